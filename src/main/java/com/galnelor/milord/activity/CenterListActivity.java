/*
 * Lists Center entries from GetExaminListHttp, filters them by a search box, and stores the tapped
 * one under the tag "selectTag" before closing. The start position comes from the intent. A
 * longitude of "0" instead asks MapHelp for a fix, which then re-runs init(). The saved list shows
 * first. Each init() response replaces both lists, saves them and keeps a stored selection valid.
 * list holds every center and filterDateList the shown ones; the adapter reads only
 * filterDateList.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Center;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetExaminListHttp;
import com.galnelor.milord.http.UrlList;
import com.galnelor.milord.util.ChineseSpelling;
import com.galnelor.milord.util.MapHelp;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;

public class CenterListActivity extends BaseSlidingActivity {
	private static final String longitudeTAG = "longitudeTAG";
	private static final String latitudeTAG = "latitudeTAG";
	private MyListView listview;
	private EditText mClearEditText;
	private ChineseSpelling chineseSpelling;
	private List<Center> list;
	private List<Center> filterDateList;
	private SortAdapter adapter;
	private MapHelp help;
	private String longitude;
	private String latitude;
	private double[] start;

	public static final void startActivity(Activity fatherActivity,
			String longitude, String latitude) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, CenterListActivity.class);
		intent.putExtra(longitudeTAG, longitude);
		intent.putExtra(latitudeTAG, latitude);
		fatherActivity.startActivity(intent);
	}

	/**
	 * init runs here because onCreate has by now created listview, adapter and mClearEditText,
	 * which its response handler uses.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		listview.startRefresh();
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_list);
		((TextView) findViewById(R.id.title))
				.setText(R.string.center_list_title);
		longitude = getIntent().getStringExtra(longitudeTAG);
		latitude = getIntent().getStringExtra(latitudeTAG);
		try {
			// Any value other than "0" is parsed. A missing or unparsable value throws, is
			// printed, and leaves start null; init still sends the raw strings.
			if (!"0".equals(longitude)) {
				start = new double[] { Double.valueOf(latitude),
						Double.valueOf(longitude) };
			} else {
				help = new MapHelp(new MapHelp.OnGetLocationListener() {
					@Override
					public void onGetLocationListener(Double geoLat,
							Double geoLng) {
						start = new double[] { geoLat, geoLng };
						// The list is asked for again with the fix.
						latitude = geoLat + "";
						longitude = geoLng + "";
						init();
						help.stopLocation();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		chineseSpelling = new ChineseSpelling();
		// StorageUtil may return null when nothing was saved, and that becomes an empty list so
		// later loops and clear() calls work.
		list = new StorageUtil<Center>(Center.class, MyApplication
				.getInstance()).getItems();
		if (null==list) {
			list = new ArrayList<Center>();
		}
		filterDateList = new ArrayList<Center>();
		for (Center center : list) {
			filterDateList.add(center);
		}
		listview = (MyListView) findViewById(R.id.list);
		listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start() {
			@Override
			public void onGetNewRefresh() {
				init();
			}
		});
		adapter = new SortAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// The click position runs one ahead of filterDateList, so position 1 selects index
				// 0. The choice replaces whatever is stored under "selectTag".
				Center center = filterDateList.get(position - 1);
				new StorageUtil<Center>(Center.class,
						MyApplication.getInstance()).saveByTag(center,
						"selectTag");
				finish();
			}
		});
		ImageView delete = (ImageView) findViewById(R.id.delete);
		mClearEditText = (EditText) findViewById(R.id.filter_edit);
		TextHelp.checkInput(mClearEditText, delete, null, 1);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				String filterStr = s.toString();
				// Each change rebuilds filterDateList from the full list. A name matches if it
				// contains the text, ignoring case, or if chineseSpelling.getSelling(name) starts
				// with it, ignoring case. For example, "ab" matches "XaBc" because "XABC" contains
				// "AB".
				filterDateList.clear();
				if (TextUtils.isEmpty(filterStr)) {
					for (Center sortModel : list) {
						filterDateList.add(sortModel);
					}
				} else {
					for (Center sortModel : list) {
						String name = sortModel.cName;
						if (name.toUpperCase().indexOf(filterStr.toUpperCase()) != -1
								|| chineseSpelling.getSelling(name)
										.toUpperCase()
										.startsWith(filterStr.toUpperCase())) {
							filterDateList.add(sortModel);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void init() {
		MyHttpParams params = new MyHttpParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		new GetExaminListHttp().start(params,
				new BaseHttp.OnResponseListener<List<Center>>() {
					@Override
					public void onResponseListener(MyHttpResponse response,
							List<Center> t) {
						// A null result leaves both lists and storage as they were; only the
						// refresh indicator stops.
						listview.onRefreshComplete();
						if (null != t) {
							list.clear();
							filterDateList.clear();
							for (Center center : t) {
								list.add(center);
								filterDateList.add(center);
							}
							new StorageUtil<Center>(Center.class,
									MyApplication.getInstance()).save(list);
							Center center = new StorageUtil<Center>(
									Center.class, MyApplication.getInstance())
									.getItemByTag("selectTag");
							// If the stored selection, compared with Center's equals, is missing
							// from the new list, the first center with recommend set replaces it.
							// With none recommended, the old one stays.
							if (!list.contains(center)) {
								for (Center centerTemp : t) {
									if (centerTemp.recommend) {
										new StorageUtil<Center>(Center.class,
												MyApplication.getInstance())
												.saveByTag(centerTemp,
														"selectTag");
										break;
									}
								}
							}
							adapter.notifyDataSetChanged();
							// The filter text still in the box applies to the new list too.
							mClearEditText.setText(mClearEditText.getText());
							// Puts the cursor back at the end of the restored text.
							mClearEditText.setSelection(mClearEditText.length());
						}
					}
				}, this);
	}

	class SortAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public SortAdapter() {
			this.layoutInflater = LayoutInflater
					.from(CenterListActivity.this);
		}

		@Override
		public int getCount() {
			return filterDateList.size();
		}

		@Override
		public Center getItem(int position) {
			return filterDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.layout_item_center, null);
				vh.name = (TextView) convertView.findViewById(R.id.title);
				vh.head = (LinearLayout) convertView.findViewById(R.id.head);
				vh.head_text = (TextView) convertView
						.findViewById(R.id.head_text);
				vh.address = (TextView) convertView.findViewById(R.id.address);
				vh.item_icon = (SimpleDraweeView) convertView.findViewById(R.id.item_icon);
				vh.navigation = (ImageView) convertView
						.findViewById(R.id.navigation);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final Center center = getItem(position);
			vh.name.setText(center.cName);
			
			// The navigation button opens MapActivity for this row's center and is hidden when the
			// address is null or empty.
			if ((null==center.address)||("".equals(center.address))) {
				vh.navigation.setVisibility(View.GONE);
			}else {
				vh.navigation.setVisibility(View.VISIBLE);
			}
			vh.address.setText(center.address);
			vh.item_icon.setImageURI(Uri.parse(UrlList.baseUrl+center.cIcon));
			// The sortName header shows only on the first row carrying that sortName. With
			// sortNames A, A, B, rows 0 and 2 show a header and row 1 does not.
			int currentSection = filterDateList.indexOf(center);
			int section = getPositionForSection(center.sortName);

			if (currentSection == section) {
				vh.head.setVisibility(View.VISIBLE);
				vh.head_text.setText(center.sortName);
			} else {
				vh.head.setVisibility(View.GONE);
			}
			vh.navigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MapActivity.startActivity(CenterListActivity.this, center);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView name;
			LinearLayout head;
			TextView head_text;
			TextView address;
			SimpleDraweeView item_icon;
			ImageView navigation;
		}

		/**
		 * Scans filterDateList from the top and returns the first index whose sortName equals
		 * text, or -1 if there is none.
		 */
		public int getPositionForSection(String text) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = filterDateList.get(i).sortName;
				if (sortStr.equals(text)) {
					return i;
				}
			}
			return -1;
		}
	}

}
