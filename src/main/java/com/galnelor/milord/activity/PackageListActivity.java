package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.application.ProjectConfig;
import com.galnelor.milord.bean.Center;
import com.galnelor.milord.bean.Packages;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetPackageListHttp;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of packages, ProjectConfig.NUM per request. When a center is passed, the list is
 * filtered by that center's cid.
 */
public class PackageListActivity extends BaseProcessActivity {
		
	private static final String CenterTAG = "CenterTAG";
	private Center center;
	private ArrayList<Packages> list;
	private PackageAdapter adapter;
	private MyListView listview;
	private int page = 1;
	public static final void startActivity(Context fatherActivity, Center currentCenter) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, PackageListActivity.class);
		// With no center, no extra is put. center then stays null, no cid is sent and the center
		// name is not set.
		if (currentCenter!=null) {
			intent.putExtra(CenterTAG, currentCenter);
		}
		fatherActivity.startActivity(intent);
	}
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The first load runs after onCreate has built the list view and the adapter.
		listview.startRefresh();
		page = 1;
		initData();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_list);
		{
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(R.string.book_item_package);
			center = getIntent().getParcelableExtra(CenterTAG);
			if (center!=null ) {
				TextView centerName = (TextView)findViewById(R.id.center_name);
				centerName.setText(center.cName);
			}
		}
		{
			listview = (MyListView) findViewById(R.id.list);
			listview.addFootView();
			list = new ArrayList<Packages>();
			adapter = new PackageAdapter();
			listview.setAdapter(adapter);
			
			listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both() {
				@Override
				public void onGetNewRefresh() {
					Logg.e(TAG, "onPullUpToRefresh");
					page = 1;
					initData();
				}
				@Override
				public void onGetOldRefresh() {
					Logg.e(TAG, "onPullDownToRefresh");
					// The next page is appended to what is already shown.
					page++;
					initData();
				}
			});
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// list positions are offset by one leading row
					if (list!=null&&position>=1&&list.size()>position-1) {
						Packages packages = list.get(position-1);
						PackageDetailActivity.startActivity(PackageListActivity.this,packages);
					} 
				}
			});
		}
	}
	private void initData(){
		// The page this request asks for: page may change before the answer comes.
		final int asked = page;
		MyHttpParams params = new MyHttpParams();
		if (center!=null) {
			params.put("cid", center.cid);
		}
		params.put("page", page);
		// The end-of-list check below uses the same page size.
		params.put("nums", ProjectConfig.NUM);
		new GetPackageListHttp().start(params, new BaseHttp.OnResponseListener<List<Packages>>() {
			@Override
			public void onResponseListener(MyHttpResponse response,List<Packages> packages) {
				listview.onRefreshComplete();
				// An older page asked for before a refresh has no place in the refreshed list.
				if (asked>page) {
					return;
				}
				if (PackageListActivity.this!=null&&list!=null && packages!=null) {
					// Page 1 replaces the contents of the list, and later pages are appended to
					// it.
					if (asked==1) {
						list.clear();
					}
					for (Packages mPackage : packages) {
						list.add(mPackage);
					}
					adapter.notifyDataSetChanged();
					// A page shorter than NUM marks the end of the list. If the last page holds
					// exactly NUM, one more request returns an empty page, and that marks the end.
					if (packages.size()<ProjectConfig.NUM) {
						listview.noMoreFootView();
					}
				} else if (asked>1) {
					// A failed older page is asked for again by the next load.
					page = asked-1;
				}
			}
		}, PackageListActivity.this);
	}
	public class PackageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// list is created in onCreate before the adapter is attached, so it is never null
			// here.
			return list.size();
		}
		@Override
		public Packages getItem(int position) {
			return list.get(position);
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
				convertView = LayoutInflater.from(PackageListActivity.this).inflate(R.layout.layout_item_package, null);
				vh.name = (TextView) convertView.findViewById(R.id.title);
				vh.price= (TextView) convertView.findViewById(R.id.price);
				vh.detail= (TextView) convertView.findViewById(R.id.detail);
				vh.package_tagurl= (SimpleDraweeView) convertView.findViewById(R.id.package_tagurl);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Packages packages = getItem(position);
			vh.name.setText(packages.displayName);
			
			if (packages.packageMean!=null&&!"".equals(packages.packageMean)) {
				vh.detail.setText(packages.packageMean);
			}else {
				// Two line breaks keep the row height steady when there is no description.
				vh.detail.setText("\n\n");
			}
			if (packages.tagUrl!=null && !"".equals(packages.tagUrl)) {
				vh.package_tagurl.setImageURI(Uri.parse(packages.tagUrl));
			} else {
				// A recycled row may still show another package's tag.
				vh.package_tagurl.setImageURI((Uri) null);
			}
			// Builds the male price, then ";", then the female price, each as label + price + "元".
			// For example, prices 980 and 1080 give label980元;label1080元.
			vh.price.setText(getResources().getText(R.string.package_item_male)+packages.malePackagePrice+"元");
			vh.price.append(";");
			vh.price.append(getResources().getText(R.string.package_item_fmale)+packages.femalePackagePrice+"元");
			return convertView;
		}
		class ViewHolder {
			TextView name,price,detail;
			SimpleDraweeView package_tagurl;
		}
	}
}
