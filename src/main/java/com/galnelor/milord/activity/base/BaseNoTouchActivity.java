/*
 * Adds system bar tinting to BaseActivity. help only exists after super.onCreate, so initStatus
 * must come after that call.
 */
package com.galnelor.milord.activity.base;

import android.os.Bundle;

/**
 * 这个类封装父activity用的，不要直接使用
 * 
 */
public class BaseNoTouchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		help.initStatus(this);
	}
}
