package com.galnelor.milord.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Base of the screens that a swipe to the right closes. Forwards lifecycle calls to AHelp.
 */
public class BaseSlidingActivity extends FragmentActivity {
	protected String TAG;
	private AHelp help;
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		help = new AHelp();
		TAG = help.onCreate(this, savedInstanceState);
		help.initStatus(this);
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

	@Override
	protected void onResume() {
		super.onResume();
		help.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		help.onPause(this);
	}

	@Override
	protected void onDestroy() {
		help.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		help.onSaveInstanceState(this, outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		help.onRestoreInstanceState(this, savedInstanceState);
	}
}
