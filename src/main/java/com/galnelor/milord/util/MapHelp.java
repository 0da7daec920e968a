package com.galnelor.milord.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galnelor.milord.application.MyApplication;
import com.module.core.log.Logg;

/**
 * Finds the device's position once with the platform's LocationManager. The answer always comes
 * later on the main thread, so callers may use the MapHelp they assigned from this constructor.
 * Without the location permission or an enabled provider it never answers.
 */
public class MapHelp implements LocationListener {

	public interface OnGetLocationListener {
		void onGetLocationListener(Double latitude, Double longitude);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LocationManager manager;
	private final OnGetLocationListener listener;
	// 已回调或已停止
	private boolean done;

	public MapHelp(OnGetLocationListener listener) {
		this.listener = listener;
		manager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
		// 先用最近一次的位置，取较新的那个
		Location last = null;
		for (String provider : providers) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			} catch (RuntimeException e) {
				// 没有权限（SecurityException）或没有这个定位方式
				Logg.e("MapHelp", provider + ": " + e.getMessage());
			}
		}
		if (last != null) {
			onLocationChanged(last);
			return;
		}
		for (String provider : providers) {
			try {
				if (manager.isProviderEnabled(provider)) {
					manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
				}
			} catch (RuntimeException e) {
				Logg.e("MapHelp", provider + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Stops locating; no answer comes after this.
	 */
	public void stopLocation() {
		done = true;
		if (manager != null) {
			manager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(final Location location) {
		// 总是投递到主线程，只回调一次
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (done) {
					return;
				}
				stopLocation();
				listener.onGetLocationListener(location.getLatitude(), location.getLongitude());
			}
		});
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
