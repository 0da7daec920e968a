/*
 * A pull-to-refresh list wired for pull-down refresh, plus an optional footer whose text doubles
 * as the load-more state. After addFootView, displayFootView sets the refresh text and
 * noMoreFootView sets the no-more text. The two-callback listener then asks for older data when
 * scrolling stops at the last row while the footer shows the refresh text. A pull-down shows the
 * refresh text again.
 */
package com.galnelor.milord.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnelor.milord.R;
import com.module.core.log.Logg;

/**
 * 自定义listview
 */
public class MyListView extends PullToRefreshListView {
	/**
	 * The comparison in the scroll listener reads this text, so changing it switches load-more on
	 * or off.
	 */
	private TextView footTextView;
	private LinearLayout footView;
	private int y = 0;
	private int x = 0;

	public MyListView(Context context) {
		super(context);
		init();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyListView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	/**
	 * animStyle is ignored; every instance built here uses FLIP.
	 */
	public MyListView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, AnimationStyle.FLIP);
		init();
	}

	/**
	 * Shared by all constructors, so every instance starts in PULL_FROM_START mode with the
	 * refresh icon and background.
	 */
	private void init() {
		// 设置仅下拉刷新
		this.setMode(Mode.PULL_FROM_START);
		// 设置listview的头部样式，在头部设置刷新状态
		getLoadingLayoutProxy()
				.setLoadingDrawable(
						this.getResources().getDrawable(R.drawable.icon_refresh));
		// 设置背景
		getRefreshableView().setBackgroundColor(
				this.getResources().getColor(R.color.login_bg));
		// 取消头部的尾部
		this.setPullToRefreshOverScrollEnabled(false);

		this.setShowIndicator(false);

		// The value is in pixels, not dp.
		this.setMinimumHeight(50);
	}

	/**
	 * 为listview添加底部刷新加载提示
	 */
	public void addFootView() {
		// Call this before the footer methods below; while footView is null they do nothing.
		footView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.layout_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.footview_text);
		// 添加listview底部
		getRefreshableView().addFooterView(footView);
	}

	public void startRefresh() {
	}

	/**
	 * 显示footview
	 */
	public void displayFootView() {
		if (footView != null) {
			footView.setVisibility(View.VISIBLE);
			// Setting this exact string re-arms the idle-scroll load-more check.
			footTextView.setText(R.string.footview_refresh);
		}
	}

	/**
	 * 当没有更多时，全部加载完成
	 */
	public void noMoreFootView() {
		if (footView != null) {
			footView.setVisibility(View.VISIBLE);
			// Any text other than the refresh string stops further load-more calls from scrolling.
			footTextView.setText(R.string.footview_nomore);
		}
	}

	/**
	 * 隐藏footview
	 */
	public void hideFootView() {
		if (footView != null) {
			// Only visibility changes; the footer text and the load-more state stay as they were.
			footView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置刷新监听
	 * 
	 * @param listener
	 */
	public void setMyOnRefreshListener(final OnMyRefreshListener_start listener) {
		// Use this for pull-down only; no scroll listener is attached, so the footer never
		// triggers loading.
		setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				Logg.e("", "onGetNewRefresh");

				listener.onGetNewRefresh();
			}
		});

	}

	/**
	 * A caller passing an OnMyRefreshListener_both gets this more specific overload.
	 */
	public void setMyOnRefreshListener(final OnMyRefreshListener_both listener) {
		setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logg.e("", "onGetNewRefresh");
				if (footView != null) {
					// Resets the footer to the refresh text, so load-more works again after
					// noMoreFootView.
					MyListView.this.displayFootView();
				}
				listener.onGetNewRefresh();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logg.e("", "onGetOldRefresh");
				// Reached only by pulling from the end, which init's PULL_FROM_START mode does not
				// allow unless the mode is changed.
				listener.onGetOldRefresh();
			}
		});

		// Replaces any scroll listener set before on this view.
		setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case OnScrollListener.SCROLL_STATE_FLING: {

					break;
				}
				case OnScrollListener.SCROLL_STATE_IDLE: {
					// 滑到底部且底部提示为加载中时，加载更多
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (footView != null) {
							if (footTextView
									.getText()
									.toString()
									.equals(MyListView.this
											.getResources()
											.getString(
													R.string.footview_refresh))) {
								Logg.e("", "onGetOldRefresh");
								listener.onGetOldRefresh();
							}
						}

					}
					break;
				}
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {

					break;
				}

				}
			}

			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
	}

	public interface OnMyRefreshListener_start {
		public void onGetNewRefresh();

	}

	public interface OnMyRefreshListener_both extends OnMyRefreshListener_start {
		public void onGetOldRefresh();
	}

}
