/*
 * Splash screen that loads project configuration, refreshes the signed-in user when one is stored,
 * and then opens either the guide or the main screen. Control runs from onPostCreate to the
 * ProjectConfig.init callback, then to an optional GetLoginInfoHttp call, then to goToActivity.
 * goToActivity posts to the handler no sooner than three seconds after the start. The handler
 * chooses the destination through UserGuideUtil, whose preference file records the app version
 * code and whether the guide was shown.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.application.ProjectConfig;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetLoginInfoHttp;
import com.galnelor.milord.util.ImageUtil;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Receives the message posted by goToActivity; onDestroy clears any pending message so that it
	 * never reaches a destroyed splash.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Nothing opens once the user has left the splash.
			if (!isFinishing()) {
				if (UserGuideUtil.shouldShowUserGuide(WelcomeActivity.this)) {
					Logg.e(TAG, "start GuideActivity");
					GuideActivity.startActivity(WelcomeActivity.this, true, 0);
				} else {
					Logg.e(TAG, "start MainActivity");
					MainActivity.startActivity(WelcomeActivity.this);
				}
				// The splash finishes after it launches either screen, so pressing back does not
				// return to it.
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageUtil.GetPic.deleteImage();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The start time is taken before the configuration and network work, so their duration
		// counts toward the three-second minimum.
		final long startTime = System.currentTimeMillis();
		ProjectConfig.init(new ProjectConfig.CallBack() {
			@Override
			public void onCallback() {
				User currentUser = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
				if (currentUser != null) {
					// The stored avatar URL is evicted from Fresco's image cache so that the
					// avatar is loaded fresh the next time it is shown.
					Fresco.getImagePipeline().evictFromCache(Uri.parse(currentUser.avatarUrl));
					MyHttpParams params = new MyHttpParams();
					new GetLoginInfoHttp().start(params, new BaseHttp.OnResponseListener<User>() {
						@Override
						public void onResponseListener(MyHttpResponse response, User user) {
							// Navigation goes ahead whatever the reply is, so a failed refresh
							// does not block startup.
							goToActivity(startTime);
						}
					}, null);
				} else {
					goToActivity(startTime);
				}

			}
		});
	}

	// Keeps the welcome screen visible for at least 3 seconds from startTime
	private void goToActivity(long startTime) {
		long nowTime = System.currentTimeMillis();
		long timeDifference = nowTime - startTime;
		long waitTimeDifference = 3000;

		// For example, 1200 ms elapsed gives a delay of 1800 ms, while 3500 ms elapsed posts the
		// message at once.
		if (timeDifference >= waitTimeDifference) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessageDelayed(0, waitTimeDifference - timeDifference);
		}
	}

	public static class UserGuideUtil {

		private static final String PREF_NAME = "config_user_guide";
		private static final String KEY_VERSION = "key_version";
		private static final String KEY_HAS_SHOWEN = "key_has_showen";

		/**
		 * Returns false only when the stored version is at least the installed version code and
		 * the shown flag is set. For example, stored 5 with app 6 returns true, so the guide
		 * appears again after the version code rises.
		 */
		public static boolean shouldShowUserGuide(Context context) {
			int appVersionCode = 0;
			try {
				// If the lookup fails, the code stays 0, so any stored version passes the
				// comparison and only the shown flag decides.
				appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			int configVersion = sp.getInt(KEY_VERSION, 0);
			if (configVersion >= appVersionCode) {
				boolean hasShowen = sp.getBoolean(KEY_HAS_SHOWEN, false);
				if (hasShowen)
					return false;
			}
			return true;
		}

		/**
		 * True once any nonzero version code has been stored by updateUserGuideShowed.
		 */
		public static boolean isUserGuideUpgrade(Context context) {
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			int configVersion = sp.getInt(KEY_VERSION, 0);
			return configVersion != 0;
		}

		public static void updateUserGuideShowed(Context context) {
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			int appVersionCode = 0;
			try {
				appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// commit() writes synchronously, so both values are saved before this method returns.
			sp.edit().putInt(KEY_VERSION, appVersionCode).putBoolean(KEY_HAS_SHOWEN, true).commit();
		}
	}

}
