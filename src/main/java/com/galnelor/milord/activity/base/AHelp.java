/*
 * Shared lifecycle helper that the activity base classes hold and call from their own callbacks.
 * onCreate fixes the screen to portrait and merges any saved state into the launch intent's
 * extras, and onSaveInstanceState copies those extras back out, so intent extras survive a
 * recreation. onResume and onPause pair page start/end calls with UmengAgent's resume/pause calls.
 * initStatus tints the status and navigation bars.
 */
package com.galnelor.milord.activity.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.galnelor.milord.R;
import com.galnelor.milord.util.UmengAgent;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Activity的help
 * 
 */
public class AHelp {

	/**
	 * Returns this helper's simple class name, which each base class stores as its TAG.
	 */
	public String onCreate(Activity activity, Bundle savedInstanceState) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// savedInstanceState is null on a first launch, so the merge only happens on recreation;
		// saved keys replace intent extras of the same name.
		if (activity.getIntent() != null && savedInstanceState != null) {
			activity.getIntent().putExtras(savedInstanceState);
		}
		return this.getClass().getSimpleName();
	}

	public void initStatus(Activity activity){
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        // The same tint colour is applied to both bars enabled above.
        tintManager.setTintColor(activity.getResources().getColor(R.color.tabbar_blue));
	}
	
	protected void onResume(Activity activity) {
		// The page start is reported before the resume, and onPause below reports the page end
		// before the pause, keeping the pairs in matching order.
		UmengAgent.onPageStart(getClass().getSimpleName());
		UmengAgent.onResume(activity);
	}

	protected void onPause(Activity activity) {
		UmengAgent.onPageEnd(getClass().getSimpleName());
		UmengAgent.onPause(activity);
	}

	protected void onDestroy() {
		
	}

	protected void onSaveInstanceState(Activity activity, Bundle outState) {
		if (outState != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
			outState.putAll(activity.getIntent().getExtras());
		}
	}

	protected void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
		if (activity.getIntent() != null && savedInstanceState != null) {
			activity.getIntent().putExtras(savedInstanceState);
		}
	}
}
