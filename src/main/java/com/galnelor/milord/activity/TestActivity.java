/*
 * Wires a test screen whose buttons each exercise one part of the app: sharing, Fresco image
 * loading, OkHttp GET and POST, gallery and multi-photo picking, local storage, location, storage
 * paths, ImageUtil picture capture and a few other screens. Pickers are started with request codes
 * 88 and 99, and onActivityResult routes their results. Photos from code 88 are uploaded one after
 * another through sendPicture. The single gallery image from code 99 is uploaded directly. Both
 * paths end in postPicture, which sends the file through ImageHeadSendHttp.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Center;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.ImageHeadSendHttp;
import com.galnelor.milord.util.ImageUtil;
import com.galnelor.milord.util.MapHelp;
import com.galnelor.milord.util.MyToast;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.http.MyOkHttpClient;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.List;

public class TestActivity extends BaseSlidingActivity {
	/**
	 * Kept as a field rather than a local so that the location callback built in the test8 handler
	 * can reach this instance and stop location updates.
	 */
	private MapHelp mapHelp;
	/**
	 * Static launcher: callers pass any Context, and no extras are set on the intent.
	 */
	public static final void startActivity(Context fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, TestActivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		ImageView test = (ImageView) findViewById(R.id.test);
		test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengShareAvtivity.startActivity(TestActivity.this);
			}
		});
		// Loads a remote image by URL into the Fresco view as soon as the screen is created,
		// without waiting for a click.
		SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.my_image_view);
		Uri uri = Uri.parse("https://raw.githubusercontent.com/facebook/fresco/gh-pages/static/fresco-logo.png");
		draweeView.setImageURI(uri);

		Button test2 = (Button) findViewById(R.id.test2);
		test2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plain GET request whose response text is only logged.
				MyOkHttpClient.get("https://raw.github.com/square/okhttp/master/README.md", new MyOkHttpClient.OnHttpResponseListener() {
					@Override
					public void onHttpResponseListener(String respose) {
						Logg.e("", "respose2:" + respose);
					}
				});
			}
		});

		Button test3 = (Button) findViewById(R.id.test3);
		test3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same URL as test2, but sent by POST with username and password form fields; the
				// reply is only logged.
				MyHttpParams params = new MyHttpParams();
				params.put("username", "1");
				params.put("password", "2");
				MyOkHttpClient.post("https://raw.github.com/square/okhttp/master/README.md", params, new MyOkHttpClient.OnHttpResponseListener() {
					@Override
					public void onHttpResponseListener(String respose) {
						Logg.e("", "respose2:" + respose);
					}
				}, null);
			}
		});

		Button test4 = (Button) findViewById(R.id.test4);
		test4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system image picker. Request code 99 selects the gallery branch in
				// onActivityResult, which resolves the returned content URI to a file path.
				Intent getImageByalbum = new Intent(Intent.ACTION_PICK, null);
				getImageByalbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(getImageByalbum, 99);
			}
		});

		Button test5 = (Button) findViewById(R.id.test5);
		test5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the multi-photo selector with at most 10 picks under "key_max". Request
				// code 88 makes onActivityResult read the "photos" extra and upload the picks in
				// order.
				Intent intent = new Intent(TestActivity.this, PhotoSelectorActivity.class);
				intent.putExtra("key_max", 10);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 88);
			}
		});

		Button test7 = (Button) findViewById(R.id.test7);
		test7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores three User records with uids "1", "2" and "3", then logs every uid the
				// storage returns, showing what the store holds after the writes.
				StorageUtil<User> storageUtil = new StorageUtil<User>(User.class, MyApplication.getInstance());
				User user = new User();
				user.uid = "1";
				storageUtil.add(user);

				user = new User();
				user.uid = "2";
				storageUtil.add(user);

				user = new User();
				user.uid = "3";
				storageUtil.add(user);

				List<User> users = storageUtil.getItems();
				for (User u : users) {
					Logg.e("xxxx", "user.uid=" + u.uid);
				}
			}
		});

		Button test8 = (Button) findViewById(R.id.test8);
		test8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a new MapHelp and overwrites the field. The callback shows the
				// coordinates as a toast, then calls stopLocation on whatever instance the field
				// holds at that moment.
				mapHelp = new MapHelp(new MapHelp.OnGetLocationListener() {

					@Override
					public void onGetLocationListener(Double geoLat, Double geoLng) {
						MyToast.show(geoLat + " " + geoLng);
						mapHelp.stopLocation();
					}
				});
			}
		});

		Button test10 = (Button) findViewById(R.id.test10);
		test10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 得到当前外部存储设备的目录
				// ( SDCARD )
				boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

				// Paths are logged only when external storage reports MEDIA_MOUNTED; otherwise the
				// click does nothing.
				if (sdCardExist) {
					File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
					File dir = Environment.getDataDirectory();
					File file = Environment.getRootDirectory();

					Logg.e("", "getExternalStorageDirectory(): " + sdDir.toString());
					Logg.e("", "getDataDirectory(): " + dir.toString());
					Logg.e("", "getRootDirectory(): " + file.toString());
				}

			}
		});

		Button test11 = (Button) findViewById(R.id.test11);
		test11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buttons test11 to test14 call GetPic.action with each combination of its two
				// boolean flags: (true,false), (true,true), (false,false) and (false,true). The
				// chosen picture comes back through onActivityResult.
				ImageUtil.GetPic.action(TestActivity.this, true, false);
			}
		});
		Button test12 = (Button) findViewById(R.id.test12);
		test12.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageUtil.GetPic.action(TestActivity.this, true, true);
			}
		});
		Button test13 = (Button) findViewById(R.id.test13);
		test13.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageUtil.GetPic.action(TestActivity.this, false, false);
			}
		});
		Button test14 = (Button) findViewById(R.id.test14);
		test14.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageUtil.GetPic.action(TestActivity.this, false, true);
			}
		});
		Button test15 = (Button) findViewById(R.id.test15);
		test15.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UploadReportPicActivity.startActivity(TestActivity.this);
			}
		});
		Button test16 = (Button) findViewById(R.id.test16);
		test16.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the map centred on a fixed coordinate pair, passed as strings in the
				// Center bean.
				Center center=new Center();
				center.latitude="39.989614";
				center.longitude="116.481763";
				MapActivity.startActivity(TestActivity.this,center);
			}
		});
		
		Button test17 = (Button) findViewById(R.id.test17);
		test17.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WikiDetailActivity.startActivity(TestActivity.this,"");
			}
		});
		
	}

	/**
	 * Every result goes first to ImageUtil.GetPic.onGetPicByResult, before resultCode is checked.
	 * Its listener uploads only the first path in the list, with imageType "1", and logs the
	 * returned URL. The local switch below runs only for RESULT_OK and handles codes 88 and 99;
	 * any other code matches neither case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ImageUtil.GetPic.onGetPicByResult(this, requestCode, resultCode, data, new ImageUtil.GetPic.OnImageGetListener() {
			@Override
			public void onImageGetListener(List<String> path) {
				Logg.e("", "path=" + path);
				MyHttpParams params = new MyHttpParams();
				params.put("image", path.get(0));
				params.put("imageType", "1");
				new ImageHeadSendHttp().start(params, new BaseHttp.OnResponseListener<String>() {
					@Override
					public void onResponseListener(MyHttpResponse myHttpResponse, String result) {
						Logg.e("", "url=" + result);
					}
				}, TestActivity.this);
			}
		});
		if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
			return;
		}
		Logg.e("", "onActivityResult:" + requestCode);
		switch (requestCode) {
		case 88:
			// The selector returns its picks as a Serializable list under "photos". A null list
			// skips the upload, and otherwise uploading starts at index 0.
			List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
			if (photos != null) {
				Logg.e("", "onActivityResult:" + photos.size());
				sendPicture(photos, 0);
			}
			break;
		case 99:
			// Queries the media store for the DATA column of the picked URI and moves the cursor
			// to its first row before reading the file path. That path is then uploaded with a
			// listener that ignores the reply.
			String[] proj = { MediaStore.Images.Media.DATA };

			// 好像是android多媒体数据库的封装接口，具体的看Android文档
			Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
			// 获得图片路径所在列的索引值
			int photocolumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			cursor.moveToFirst();
			String path = cursor.getString(photocolumn);

			postPicture(path, new MyOkHttpClient.OnHttpResponseListener() {
				@Override
				public void onHttpResponseListener(String respose) {

				}
			});
			break;
		}
	}

	/**
	 * Uploads photos one at a time: the next index is sent only from inside the previous response
	 * callback, so uploads never overlap. With three photos it posts index 0, then 1, then 2, and
	 * stops there because 2 is not less than 3 - 1. index must be a valid position in photos.
	 */
	private void sendPicture(final List<PhotoModel> photos, final int index) {
		postPicture(photos.get(index).getOriginalPath(), new MyOkHttpClient.OnHttpResponseListener() {
			@Override
			public void onHttpResponseListener(String respose) {
				Logg.e("", "respose2:" + respose);
				if (index < photos.size() - 1) {
					sendPicture(photos, index + 1);
				}
			}
		});
	}

	/**
	 * Builds the upload params, with the file path under "image" and imageType "1". It logs upload
	 * progress as a percent and a done flag, and hands the response string to the caller's
	 * listener.
	 */
	private void postPicture(String filePath, final MyOkHttpClient.OnHttpResponseListener listener) {
		MyHttpParams params = new MyHttpParams();
		params.put("image", filePath);
		params.put("imageType", "1");
		MyOkHttpClient.ProgressRequestListener progressRequestListener = new MyOkHttpClient.ProgressRequestListener() {
			@Override
			public void onRequestProgress(int persent, boolean done) {
				Logg.e("", "done:" + done + " persent:" + persent);
			}
		};
		new ImageHeadSendHttp().start(params, new BaseHttp.OnResponseListener<String>() {
			@Override
			public void onResponseListener(MyHttpResponse myHttpResponse, String result) {
				listener.onHttpResponseListener(result);
			}
		}, progressRequestListener, this);
	}
}
