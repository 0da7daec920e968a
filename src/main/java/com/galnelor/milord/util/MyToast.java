/*
 * Shows a long toast through the application instance, from literal text or a string resource id.
 */
package com.galnelor.milord.util;

import android.widget.Toast;

import com.galnelor.milord.application.MyApplication;

public class MyToast {
	public static final void show(String msg){
		Toast.makeText(MyApplication.getInstance(),msg, Toast.LENGTH_LONG).show();
	}
	
	public static final void show(int stringId){
		Toast.makeText(MyApplication.getInstance(), stringId, Toast.LENGTH_LONG).show();
	}
}
