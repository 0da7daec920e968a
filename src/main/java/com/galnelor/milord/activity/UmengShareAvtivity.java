/*
 * Screen that opens the share board as soon as it is created and passes each activity result on to
 * ShareUtil.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnelor.milord.activity.base.BaseActivity;
import com.galnelor.milord.util.ShareUtil;

/**
 * Opens the share board, and hands activity results to it.
 */
public class UmengShareAvtivity extends BaseActivity {

	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, UmengShareAvtivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens the board with this activity as its host.
		ShareUtil.getInstance(this).share(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Called after the base class has handled the result, so ShareUtil receives every result
		// this screen gets.
		ShareUtil.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
}
