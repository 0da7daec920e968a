package com.galnelor.milord.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.galnelor.milord.application.MyApplication;
import com.module.core.log.Logg;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {

	/**
	 * Takes pictures from the camera or the gallery. Its temporary files live in one folder.
	 */
	public static class GetPic {

		// 请求码：不与页面自己的 11、12、88、99 冲突，且在 FragmentActivity 允许的 16 位内
		private static final int CAMERA = 3101;
		private static final int CAMERA_CUT = 3102;
		private static final int GALLERY = 3103;
		private static final int GALLERY_CUT = 3104;
		private static final int CROP = 3105;
		private static final int MULTI = 3106;

		/**
		 * The file the camera or the crop is writing to. Lost if the process dies meanwhile.
		 */
		private static File pending;

		public interface OnImageGetListener {
			/**
			 * Absolute local file paths, never empty.
			 */
			void onImageGetListener(List<String> paths);
		}

		private static File tempDir() {
			Context context = MyApplication.getInstance();
			File base = context.getExternalCacheDir();
			File dir = new File(base != null ? base : context.getCacheDir(), "pic");
			dir.mkdirs();
			return dir;
		}

		private static File newTempFile(String prefix) {
			return new File(tempDir(), prefix + System.currentTimeMillis() + ".jpg");
		}

		/**
		 * Deletes the temporary files of earlier camera shots and crops.
		 */
		public static void deleteImage() {
			File[] files = tempDir().listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}

		/**
		 * One picture from the camera or the gallery, then cropped square when needCut.
		 */
		public static void action(Activity activity, boolean fromCamera, boolean needCut) {
			if (fromCamera) {
				pending = newTempFile("camera_");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(pending));
				start(activity, intent, needCut ? CAMERA_CUT : CAMERA);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				start(activity, intent, needCut ? GALLERY_CUT : GALLERY);
			}
		}

		/**
		 * Up to max pictures from the gallery.
		 */
		public static void action(Activity activity, int max) {
			Intent intent = new Intent(activity, PhotoSelectorActivity.class);
			intent.putExtra("key_max", max);
			start(activity, intent, MULTI);
		}

		/**
		 * Call from every onActivityResult. Answers only the requests started here, and only when
		 * the result is RESULT_OK.
		 */
		@SuppressWarnings("unchecked")
		public static void onGetPicByResult(Activity activity, int requestCode, int resultCode, Intent data,
				OnImageGetListener listener) {
			if (resultCode != Activity.RESULT_OK || requestCode < CAMERA || requestCode > MULTI) {
				return;
			}
			List<String> paths = new ArrayList<String>();
			switch (requestCode) {
			case CAMERA:
			case CROP:
				if (pending != null && pending.length() > 0) {
					paths.add(pending.getAbsolutePath());
				}
				pending = null;
				break;
			case CAMERA_CUT:
				File shot = pending;
				if (shot != null && shot.length() > 0 && !crop(activity, fileUri(shot))) {
					paths.add(shot.getAbsolutePath());
				}
				break;
			case GALLERY:
			case GALLERY_CUT:
				Uri uri = data == null ? null : data.getData();
				if (uri == null || (requestCode == GALLERY_CUT && crop(activity, uri))) {
					break;
				}
				String path = toPath(activity, uri);
				if (path != null) {
					paths.add(path);
				}
				break;
			case MULTI:
				List<PhotoModel> photos = data == null ? null : (List<PhotoModel>) data.getSerializableExtra("photos");
				if (photos != null) {
					for (PhotoModel photo : photos) {
						paths.add(photo.getOriginalPath());
					}
				}
				break;
			}
			if (!paths.isEmpty() && listener != null) {
				listener.onImageGetListener(paths);
			}
		}

		/**
		 * Starts the system crop. False when no app can crop; the caller then uses the picture as is.
		 */
		private static boolean crop(Activity activity, Uri source) {
			pending = newTempFile("crop_");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(source, "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(pending));
			if (start(activity, intent, CROP)) {
				return true;
			}
			pending = null;
			return false;
		}

		private static boolean start(Activity activity, Intent intent, int requestCode) {
			try {
				activity.startActivityForResult(intent, requestCode);
				return true;
			} catch (ActivityNotFoundException e) {
				Logg.e("GetPic", "no activity for " + intent.getAction());
			} catch (SecurityException e) {
				// 相机权限未授予
				Logg.e("GetPic", "" + e.getMessage());
			}
			return false;
		}

		/**
		 * file:// Uri for the camera and the crop. No FileProvider is declared, so the check that
		 * forbids such Uris from Android 7 on is switched off.
		 */
		private static Uri fileUri(File file) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			}
			return Uri.fromFile(file);
		}

		/**
		 * The local file of a picked picture: its MediaStore path when readable, else a copy in the
		 * temporary folder. Null when it cannot be read.
		 */
		private static String toPath(Context context, Uri uri) {
			if ("file".equals(uri.getScheme())) {
				return uri.getPath();
			}
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(0);
					if (path != null && new File(path).canRead()) {
						return path;
					}
				}
			} catch (Exception e) {
				// 没有 DATA 列或没有权限，改为复制
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			File copy = newTempFile("pick_");
			InputStream in = null;
			OutputStream out = null;
			try {
				in = context.getContentResolver().openInputStream(uri);
				if (in == null) {
					return null;
				}
				out = new FileOutputStream(copy);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return copy.getAbsolutePath();
			} catch (Exception e) {
				Logg.e("GetPic", "copy failed: " + e.getMessage());
				copy.delete();
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
}
