/*
 * Base for fragment-hosting activities. It builds an AHelp in onCreate, stores the returned name
 * as TAG, tints the system bars and forwards the later lifecycle callbacks to the helper, in the
 * same order as the other base classes.
 */
package com.galnelor.milord.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * fragment的Activity基类
 * 
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected String TAG;
	private AHelp help;

	/**
	 * Only defers to the default back handling, which pops the fragment back stack before
	 * finishing.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		help = new AHelp();
		TAG = help.onCreate(this, savedInstanceState);
		// Tinting follows super.onCreate, so the window already exists when the tint manager
		// attaches.
		help.initStatus(this);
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
