// Stand-in for the photoselector library's PhotoSelectorActivity (the library is not served): a plain list of the device's pictures to tick.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * In: int extra "key_max" (at most that many ticked, default 1). Out on OK: RESULT_OK with extra
 * "photos", an ArrayList of PhotoModel.
 */
public class PhotoSelectorActivity extends Activity {

	private final List<String> paths = new ArrayList<String>();
	private ListView listView;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = getIntent().getIntExtra("key_max", 1);
		loadPaths();

		List<String> names = new ArrayList<String>();
		for (String path : paths) {
			names.add(new File(path).getName());
		}
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 超过上限则取消这一项
				if (listView.isItemChecked(position) && checkedPositions().size() > max) {
					listView.setItemChecked(position, false);
					Toast.makeText(PhotoSelectorActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
				for (int position : checkedPositions()) {
					photos.add(new PhotoModel(paths.get(position)));
				}
				Intent data = new Intent();
				data.putExtra("photos", photos);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	/**
	 * Newest pictures first. Empty without the storage permission.
	 */
	private void loadPaths() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					paths.add(path);
				}
			}
		} catch (SecurityException e) {
			// 没有读取权限
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private List<Integer> checkedPositions() {
		List<Integer> positions = new ArrayList<Integer>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < checked.size(); i++) {
			if (checked.valueAt(i)) {
				positions.add(checked.keyAt(i));
			}
		}
		return positions;
	}
}
