/*
 * A pull-to-refresh scroll view set up for pull-down refresh with the app's icon and background.
 * Its listener wrapper closes the refresh header at once, before it calls onGetNewRefresh.
 */
package com.galnelor.milord.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnelor.milord.R;

public class MyScroolView extends PullToRefreshScrollView {

	private GestureDetector mGestureDetector;

	public MyScroolView(Context context) {
		super(context);
		init();
	}

	public MyScroolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyScroolView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	/**
	 * animStyle is ignored; FLIP is always used.
	 */
	public MyScroolView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, AnimationStyle.FLIP);
		init();
	}

	private void init() {
		// 设置仅下拉刷新
		this.setMode(Mode.PULL_FROM_START);
		// 设置头部样式，在头部设置刷新状态
		getLoadingLayoutProxy()
				.setLoadingDrawable(
						this.getResources().getDrawable(R.drawable.icon_refresh));
		// 设置背景
		getRefreshableView().setBackgroundColor(
				this.getResources().getColor(R.color.login_bg));
		// 取消头部的尾部
		this.setPullToRefreshOverScrollEnabled(false);
	}

	public void startRefresh() {
	}

	/**
	 * 设置刷新监听
	 * 
	 * @param listener
	 */
	public void setMyOnRefreshListener(final OnMyRefreshListener listener) {
		setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Completing here hides the header right away, so callers never call
				// onRefreshComplete and no loading state shows while their data loads.
				MyScroolView.this.onRefreshComplete();
				listener.onGetNewRefresh();
			}
		});

	}

	public interface OnMyRefreshListener {
		public void onGetNewRefresh();
	}
}
