/*
 * Wraps a bound AIDL encryption service. The constructor binds to AidlService, and on connection
 * the callback stub is registered with the service. action stores the listener and sends the text
 * to the service; the result returns asynchronously through the stub to the most recently stored
 * listener. onDestory unregisters the stub, then unbinds.
 */
package com.galnelor.milord.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.health.lib_service.AidlService;
import com.health.lib_service.IServiceAidlInterface;
import com.health.lib_service.IServiceAidlInterface_callback;
import com.module.core.log.Logg;

public class MyEnService {
	
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; null means no call can be
	 * made.
	 */
	private IServiceAidlInterface myServiceAIDL;
	/**
	 * Replaced by each action call, so a result still pending from an earlier call reaches the
	 * newest listener.
	 */
	private onEncryptionListener mListener;
	
	private IServiceAidlInterface_callback remoteCallback;
	
	public MyEnService(Context context){
		// Built before binding, so the stub already exists when onServiceConnected registers it.
		remoteCallback = new IServiceAidlInterface_callback.Stub() {
			
			@Override
			public void onCallback(String pass) throws RemoteException {
				Logg.e("MyEnService", "IServiceAidlInterface_callback pass");
				if(mListener != null){
					mListener.onEncryptionCallback(pass);
				}
			}
		};
		
		onCreate(context);
	}
	
	public void onCreate(Context context) {
		
		Intent intent = new Intent(context,AidlService.class);
		// Binding completes asynchronously, so an action made right after construction finds no
		// connection and gets null.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void onDestory(Context context){
		try {
			// Unregistered first, while the service is still bound (if it ever connected).
			if (myServiceAIDL != null) {
				myServiceAIDL.unregisterClient(remoteCallback);
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		// Unbinding still runs if unregistering threw.
		context.unbindService(serviceConnection);
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logg.e("MyEnService", "onServiceConnected");
			myServiceAIDL = IServiceAidlInterface.Stub.asInterface(service);
			try {
				myServiceAIDL.registerClient(remoteCallback);
				Logg.e("MyEnService", "onServiceConnected registerClient");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			myServiceAIDL = null;
		}
	};
	
	public void action(String pass,onEncryptionListener listener){
		this.mListener = listener;
		// myServiceAIDL is null before onServiceConnected and after a disconnect: the listener
		// then gets null, as for a failed call.
		if (myServiceAIDL == null) {
			listener.onEncryptionCallback(null);
			return;
		}
		try {
			Logg.e("MyEnService", "action");
			// The result does not come back from this call but later through
			// remoteCallback.onCallback.
			myServiceAIDL.encryption(pass);
		} catch (RemoteException e) {
			e.printStackTrace();
			// A failed remote call also reports null, so the listener sees null whenever no result
			// is possible.
			listener.onEncryptionCallback(null);
		}
	}
	
	public interface onEncryptionListener{
		void onEncryptionCallback(String result);
	}
}
