/*
 * Shows a pull-to-refresh list of tools loaded from ToolHttp, and opens a tapped tool's url in
 * MyWebview. onCreate attaches the adapter to an empty list, wires the refresh gesture to
 * initData, starts the refresh indicator and loads once. Each response ends the refresh and
 * replaces the list contents. The inner adapter reads the same tools field for its rows.
 */
package com.galnelor.milord.activity;

import android.content.Context;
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
import com.galnelor.milord.bean.Tool;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.ToolHttp;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具列表
 */
public class ToolListActivity extends BaseSlidingActivity {
	private MyListView listview;
	/**
	 * Shared between the response callback, which fills it, and the adapter and click handler,
	 * which read it. It is never reassigned after onCreate.
	 */
	private List<Tool> tools;
	private HelpListAdapter adapter;

	public static final void startActivity(Context fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, ToolListActivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_list);
		// 初始化头部
		((TextView) findViewById(R.id.title)).setText(R.string.tool_title);
		tools = new ArrayList<Tool>();
		listview = (MyListView) findViewById(R.id.list);
		adapter = new HelpListAdapter();
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start() {

			@Override
			public void onGetNewRefresh() {
				initData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 是列表头部
				if (position > 0 && tools.size() > position - 1) {
					// Rows are offset by one, so position 3 opens tools.get(2). The size check
					// ignores clicks past the last loaded tool.
					Tool tool = tools.get(position - 1);
					MyWebview.loadUrl(ToolListActivity.this,tool.url,null);
				}
			}
		});
		listview.startRefresh();
		initData();
	}

	private void initData() {
		MyHttpParams params = new MyHttpParams();
		new ToolHttp().start(params, new BaseHttp.OnResponseListener<List<Tool>>() {
			@Override
			public void onResponseListener(MyHttpResponse myHttpResponse, List<Tool> outTools) {
				listview.onRefreshComplete();
				// Cleared before copying, so each response replaces the list rather than appending
				// to it; a null result leaves the list empty.
				tools.clear();
				if (outTools != null) {
					for (Tool tool : outTools) {
						tools.add(tool);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}, this);
	}

	/**
	 * 工具列表适配器
	 */
	public class HelpListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tools.size();
		}

		@Override
		public Tool getItem(int index) {
			return tools.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Ids are simply the row positions.
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled: a new view is inflated and its TextView cached in a ViewHolder
			// tag only when convertView is null. Reused views just get the new name.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(ToolListActivity.this).inflate(R.layout.layout_item_help, null);
				vh.name = ((TextView) convertView.findViewById(R.id.name));
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();
			Tool tool = getItem(position);
			vh.name.setText(tool.name);
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}

}
