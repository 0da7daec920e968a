package com.galnelor.milord.activity.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Base of the screens that a swipe to the right closes; BaseFragmentActivity forwards the
 * lifecycle calls to AHelp.
 */
public class BaseSlidingActivity extends BaseFragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return slidingMenu.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	/**
	 * Bound by the layouts' back buttons.
	 */
	public void onBackButtonClick(View view) {
		finish();
	}
}
