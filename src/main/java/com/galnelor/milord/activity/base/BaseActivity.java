/*
 * Plain Activity base that creates an AHelp in onCreate, keeps the name it returns as TAG and
 * forwards each lifecycle callback to it. It leaves the system bars untinted; BaseNoTouchActivity
 * adds that.
 */
package com.galnelor.milord.activity.base;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity{
	protected String TAG;
	/**
	 * Protected so that subclasses can make more helper calls after super.onCreate.
	 */
	protected AHelp help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		help = new AHelp();
		TAG = help.onCreate(this, savedInstanceState);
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
		// The helper runs before the framework tears the activity down.
		help.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// super runs first, so the framework's own state is in outState before the intent extras
		// are added.
		super.onSaveInstanceState(outState);
		help.onSaveInstanceState(this, outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		help.onRestoreInstanceState(this, savedInstanceState);
	}
}
