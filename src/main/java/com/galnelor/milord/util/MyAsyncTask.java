/*
 * The constructor creates an AsyncTask whose two steps do nothing, and the task is not started
 * here.
 */
package com.galnelor.milord.util;

import android.os.AsyncTask;

public class MyAsyncTask {
	
	public MyAsyncTask(){
		new AsyncTask<String, Void, String>(){

			@Override
			protected String doInBackground(String... params) {
				
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				
			}
			
		};
	}
	
}
