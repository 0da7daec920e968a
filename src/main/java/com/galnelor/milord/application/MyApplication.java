/*
 * Application entry point that keeps itself as a static singleton, initializes the core module and
 * Jpush, and then stores default Settings on the first run, with update, sound and vibration all
 * set to open.
 */
package com.galnelor.milord.application;

import android.app.Application;

import com.galnelor.milord.bean.Settings;
import com.library.jpush.Jpush;
import com.module.core.init.CoreInit;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

/**
 * 本项目的application
 * 
 */
public class MyApplication extends Application {
	/**
	 * Set in onCreate; getInstance returns null before then.
	 */
	private static MyApplication mContext;
	private static final String TAG = "MyApplication";

	public static MyApplication getInstance() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be assigned before the StorageUtil below, which receives getInstance().
		mContext = this;
		Logg.d(TAG, "onCreate");
		CoreInit.init(this);
		
		new Jpush(this);
		StorageUtil<Settings> storageUtil = new StorageUtil<Settings>(
				Settings.class, getInstance());
		Settings settings = storageUtil.getItem();
		// Defaults are written only when no Settings are stored, so values the user has changed
		// are never overwritten.
		if (settings == null) {
			settings = new Settings();
			
			settings.update = Settings.open;

			// 开启声音功能
			settings.sound = Settings.open;

			// 开启震动功能
			settings.vibration = Settings.open;
			storageUtil.save(settings);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Logg.d(TAG, "onTerminate");
	}

}
