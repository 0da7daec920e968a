/*
 * Lists the signed-in user's health reports. startActivity sends a user without a stored phone to
 * login instead. Each onResume shows the pull-to-refresh animation and fetches the list again, so
 * a report uploaded from UploadReportPicActivity appears on return. The adapter reads the shared
 * reports list, which only a successful response replaces, and names each row by looking up the
 * report's mid among the stored family members.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.FamilyMember;
import com.galnelor.milord.bean.Report;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetReportListHttp;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 体检报告列表
 */
public class ReportListActivity extends BaseSlidingActivity {
	private MyListView listview;
	/**
	 * Shared with the adapter and filled only by initData. It is cleared and refilled in place, so
	 * the adapter's reference stays valid.
	 */
	private List<Report> reports;
	private ReportListAdapter adapter;
	/**
	 * Read once in onCreate, so changes to the stored user appear only when the screen is created
	 * again.
	 */
	private List<FamilyMember> memberList;

	public static final void startActivity(Activity fatherActivity) {
		User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
		// A stored phone is the sign-in test. Without one, login opens in place of the list.
		if (user != null && user.phone != null) {
			Intent intent = new Intent();
			intent.setClass(fatherActivity, ReportListActivity.class);
			fatherActivity.startActivity(intent);
		} else {
			LoginActivity.startActivity(fatherActivity);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_list);
		((TextView) findViewById(R.id.title)).setText(R.string.health_report);
		findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadReportPicActivity.startActivity(ReportListActivity.this);
			}
		});
		memberList = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem().memberList;
		reports = new ArrayList<Report>();
		listview = (MyListView) findViewById(R.id.list);
		adapter = new ReportListAdapter();
		listview.setAdapter(adapter);
		listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start() {
			@Override
			public void onGetNewRefresh() {
				initData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (position > 0 && reports.size() > position - 1) {
					// Example: a tap at position 1 opens reports.get(0).
					Report report = reports.get(position - 1);
					// "0": a report made of uploaded pictures
					if ("0".equals(report.type)) {
						UploadReportPicActivity.startActivity(ReportListActivity.this, report);
					} else {
						ReportDetailActivity.startActivity(ReportListActivity.this, report);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh runs on every resume, not only the first, which keeps the list current after
		// returning from another screen.
		listview.startRefresh();
		initData();
	}

	private void initData() {
		new GetReportListHttp().start(new MyHttpParams(), new BaseHttp.OnResponseListener<List<Report>>() {
			@Override
			public void onResponseListener(MyHttpResponse myHttpResponse, List<Report> outReports) {
				// The refresh animation stops even when the request fails.
				listview.onRefreshComplete();
				// A null result leaves the old rows in place rather than emptying the list.
				if (outReports != null) {
					reports.clear();
					reports.addAll(outReports);
					adapter.notifyDataSetChanged();
				}
			}
		}, this);
	}

	public class ReportListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reports.size();
		}

		@Override
		public Report getItem(int position) {
			return reports.get(position);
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
				convertView = LayoutInflater.from(ReportListActivity.this).inflate(R.layout.layout_item_report, null);
				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Report report = getItem(position);
			// Cleared first because the view may be recycled, so a report whose mid matches no
			// member must not show an earlier row's name.
			vh.name.setText("");
			if (memberList != null) {
				for (FamilyMember member : memberList) {
					if (member.mid.equals(report.mid)) {
						vh.name.setText(member.getName());
						break;
					}
				}
			}
			try {
				// report.date is in seconds
				vh.time.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(report.date) * 1000)));
			} catch (Exception e) {
				// A date that fails to parse is logged, and the time text is left as it was.
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView time;
		}
	}
}
