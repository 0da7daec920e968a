/*
 * Bound service that hashes a string with SHA-256 and sends the lowercase hex result to every
 * callback registered at that moment. Clients bind through onBind, register a callback, then call
 * encryption. The result comes back through onCallback, not as a return value. The
 * RemoteCallbackList holds callbacks shared across binder threads.
 */
package com.health.lib_service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encrypts a text with a SHA-256 digest (as hex) and gives the result to every registered client.
 */
public class AidlService extends Service {
	private final RemoteCallbackList<IServiceAidlInterface_callback> clients = new RemoteCallbackList<IServiceAidlInterface_callback>();

	private final IServiceAidlInterface.Stub binder = new IServiceAidlInterface.Stub() {
		@Override
		public void registerClient(IServiceAidlInterface_callback callback) {
			clients.register(callback);
		}

		@Override
		public void unregisterClient(IServiceAidlInterface_callback callback) {
			clients.unregister(callback);
		}

		@Override
		public void encryption(String pass) {
			String result = digest(pass);
			// beginBroadcast takes a snapshot of the registered callbacks, and finishBroadcast
			// must follow before another broadcast can begin.
			int count = clients.beginBroadcast();
			for (int i = 0; i < count; i++) {
				// A client whose call fails is skipped, so the rest still receive the result.
				try {
					clients.getBroadcastItem(i).onCallback(result);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			clients.finishBroadcast();
		}
	};

	/**
	 * Each of the 32 hash bytes becomes two hex digits, so the result is always 64 characters;
	 * text must not be null.
	 */
	static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
