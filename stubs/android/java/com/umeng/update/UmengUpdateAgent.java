package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.module.core.log.Logg;

/**
 * Stand-in for Umeng's update agent, whose update service is not served here: it logs that the
 * check ran for this app's versionCode and that no newer version is known, and shows nothing.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logg.e("Update", e.toString());
		}
		Logg.d("Update", "checked versionCode " + versionCode + ": no newer version is known here");
	}
}
