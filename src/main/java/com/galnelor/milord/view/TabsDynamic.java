/*
 * A horizontally scrolling tab strip built from a list of Tab items. setTab inflates the layout,
 * splits the screen width by the number of tabs to show at once, and fills a RadioGroup with one
 * RadioButton of that width per tab, checking the first. The indicator ImageView gets the same
 * width; setChecked slides it under the chosen tab with a 100 ms animation and then posts a smooth
 * scroll of the strip. Checking a button reports its index in tab_radio to the listener.
 */
package com.galnelor.milord.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnelor.milord.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态宽度的tab组件
 * 
 */
public class TabsDynamic extends HorizontalScrollView implements CompoundButton.OnCheckedChangeListener {
	private View view;
	private int windowWidth = 0;// 屏幕宽度
	private int count;// 同屏显示的标签个数
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private int currentIndicatorLeft = 0;
	private int indicatorWidth;
	private LayoutInflater mInflater;
	private OnTabsDynamicChangedListener mListener;
	private List<RadioButton> tab_radio;

	public TabsDynamic(Context context) {
		super(context);
	}

	public TabsDynamic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before setChecked or any check event, because tab_radio, the views and the widths
	 * are created here.
	 */
	public void setTab(List<Tab> tabs, int count, Activity context) {
		tab_radio = new ArrayList<RadioButton>();
		mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.layout_tabs_top_dynamic, null);
		addView(view);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		this.count = count;
		// Example: 5 requested with 3 tabs gives 3. An empty list makes this.count 0, and the
		// division below then throws ArithmeticException.
		if (count > tabs.size()) {
			this.count = tabs.size();
		}
		// Example: 1080 px wide with 4 per screen gives 270 px per tab and for the indicator.
		indicatorWidth = windowWidth / this.count;// 屏幕宽度按同屏个数等分
		init(tabs);
		setHorizontalScrollBarEnabled(false);
	}

	private void init(List<Tab> tabs) {
		rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) view.findViewById(R.id.iv_nav_indicator);
		initIndicatorWidth();
		initNavigationHSV(tabs);
	}

	/**
	 * 初始化提示符宽度
	 */
	private void initIndicatorWidth() {
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
	}

	/**
	 * 初始化标签
	 * 
	 * @param tabs
	 */
	private void initNavigationHSV(List<Tab> tabs) {
		rg_nav_content.removeAllViews();
		RadioButton rb;
		Tab tab;
		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			tab = tabs.get(i);
			rb = (RadioButton) mInflater.inflate(R.layout.layout_tabs_top_dynamic_item, null);
			// The id is the position, so the index passed to setChecked, this id and
			// moveAnimation's multiplier all agree.
			rb.setId(i);
			rb.setText(tab.text);
			if(tab.drawID!=0){
				rb.setBackgroundResource(tab.drawID);//设置背景
			}
			rb.setOnCheckedChangeListener(this);
			// The listener is attached first, so checking button 0 here already calls
			// onCheckedChanged, which reports 0 if a listener was set before setTab.
			rb.setChecked(i == 0);
			rb.setLayoutParams(new FrameLayout.LayoutParams(indicatorWidth, FrameLayout.LayoutParams.MATCH_PARENT));
			tab_radio.add(i, rb);
			rg_nav_content.addView(rb);
		}
	}

	/**
	 * Scroll target written by moveAnimation and read later by runnable.
	 */
	private int scrollX;
	
	private void moveAnimation(int checkedId) {
		// The animation starts from the previous offset; setFillAfter keeps the indicator drawn
		// there, since its layout position never changes, and currentIndicatorLeft tracks that
		// offset.
		TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, indicatorWidth * checkedId, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_nav_indicator.startAnimation(animation);
		currentIndicatorLeft = indicatorWidth * checkedId;
		// Example with width 270: tab 3 gives 810 - 540 = 270; tabs 0 and 1 give -540, which
		// smoothScrollTo clamps to the start.
		scrollX = (checkedId > 1 ? currentIndicatorLeft : 0) - indicatorWidth * 2;
		// Posting runs the scroll after the current message has been handled.
		this.post(runnable);
	}

	/**
	 * scroll to scrollX
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			TabsDynamic.this.smoothScrollTo(scrollX, 0);
		}
	};

	public interface OnTabsDynamicChangedListener {
		void onTabChanged(int pos);
	}

	public static class Tab {
		/** id字符 */
		public String id;
		/** 文字内容 */
		public String text;
		/** 背景图片 */
		public int drawID;

		public Tab(String id, String text,int drawID) {
			super();
			this.id = id;
			this.text = text;
			this.drawID = drawID;
		}
	}

	public void setOnTabChangedListener(OnTabsDynamicChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && mListener != null) {
			// Position in tab_radio, which matches the order of the tab list.
			int index = tab_radio.indexOf(buttonView);
			mListener.onTabChanged(index);
		}
	}

	public void setChecked(int checkedId) {
		for (RadioButton rb : tab_radio) {
			rb.setChecked(false);
		}
		// An index out of range throws IndexOutOfBoundsException; checking fires onCheckedChanged
		// and reports the index.
		tab_radio.get(checkedId).setChecked(true);
		moveAnimation(checkedId);
	}
}
