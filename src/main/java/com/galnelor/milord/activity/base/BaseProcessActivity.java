/*
 * Step activity in a multi-screen flow that reacts to a child's RESULT_OK. Depending on the
 * request code, it either ends the whole chain or ends only itself.
 */
package com.galnelor.milord.activity.base;

import android.content.Intent;

import com.module.core.log.Logg;

/**
 * 功能向导的activity活动
 * 
 */
public class BaseProcessActivity extends BaseSlidingActivity {
	/** 页面退出事件标识 */
	public static final int exitRequestCode = 11;
	/** 结束自己的请求码 */
	public static final int finishProcessRequestCode = 12;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logg.e(TAG, "onActivityResult requestCode="+requestCode);
		// Any other result code, such as a cancel, leaves this activity open. exitRequestCode
		// makes finishAll return RESULT_OK, so a parent that launched this activity with
		// exitRequestCode also finishes, and the exit cascades up the chain.
		// finishProcessRequestCode ends only this activity.
		if (resultCode == RESULT_OK) {
			if (requestCode == exitRequestCode) {
				finishAll();
			} else if (requestCode == finishProcessRequestCode) {
				finish();
			}
		}
	}

	/**
	 * 退出整个页面
	 */
	public void finishAll() {
		setResult(RESULT_OK);
		finish();
	}
}
