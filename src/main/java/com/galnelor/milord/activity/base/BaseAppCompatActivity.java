/*
 * AppCompat base that creates an AHelp in onCreate, keeps its returned name as TAG, tints the
 * system bars and forwards every later lifecycle callback to the helper.
 */
package com.galnelor.milord.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity{
	protected String TAG;
	/**
	 * Private, so subclasses cannot reach the helper directly.
	 */
	private AHelp help;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		help = new AHelp();
		TAG = help.onCreate(this, savedInstanceState);
		// Runs after super.onCreate and the helper setup, so the bars are tinted on every
		// creation, including recreations.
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
