/*
 * Lists the entries of one wiki category passed as a parcelable in the intent. The entries are
 * sorted by name with Chinese-locale collation, shown through a holder-based adapter, and a tapped
 * row opens the detail screen with that entry's wikiId.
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
import com.galnelor.milord.bean.WikiType;
import com.galnelor.milord.bean.WikiTypeComitem;
import com.galnelor.milord.view.listview.MyListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class WikiListActivity extends BaseSlidingActivity {
	private static final String wikiTypeTAG = "wikiTypeTAG";
	private MyAdapter adapter;
	private WikiType mWikiType;
	private MyListView pull_scrollview;

	/**
	 * The collator orders names by Chinese locale rules rather than by raw character codes.
	 */
	private Collator cmp = Collator.getInstance(Locale.CHINA);

	/**
	 * Only the sign of the collator result is passed on. A null name sorts before every named
	 * item.
	 */
	private Comparator<WikiTypeComitem> pinyinComparator = new Comparator<WikiTypeComitem>() {
		@Override
		public int compare(WikiTypeComitem object1, WikiTypeComitem object2) {
			if (object1.wikiName != null && object2.wikiName != null) {
				if (cmp.compare(object1.wikiName, object2.wikiName) > 0) {
					return 1;
				} else if (cmp.compare(object1.wikiName, object2.wikiName) < 0) {
					return -1;
				}
			}
			// Reached when a name is null or the collator calls two names equal. Example: null
			// against "a" gives 0 - 1 = -1, two nulls give 0, and two equal names give 1 - 1 = 0.
			return (object1.wikiName == null ? 0 : 1) - (object2.wikiName == null ? 0 : 1);
		}
	};

	public static final void startActivity(Context fatherActivity,
										   WikiType wikiType) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, WikiListActivity.class);
		intent.putExtra(wikiTypeTAG, wikiType);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wiki_list);
		mWikiType = getIntent().getParcelableExtra(wikiTypeTAG);
		TextView title = (TextView) findViewById(R.id.title);
		// The category name comes straight from the parcelable, so a category must be passed in
		// the intent.
		title.setText(mWikiType.className);

		// Replacing a null list with an empty one lets the sort and the adapter run without a null
		// check.
		if (mWikiType.comitem == null) {
			mWikiType.comitem = new ArrayList<WikiTypeComitem>();
		}
		Collections.sort(mWikiType.comitem, pinyinComparator);// 排序
		adapter = new MyAdapter();
		adapter.notifyDataSetChanged();
		pull_scrollview = (MyListView) findViewById(R.id.pull_scrollview);
		pull_scrollview.setAdapter(adapter);
		pull_scrollview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The click position is taken as one past the list index, so position 1 opens item
				// 0 and the last valid position equals the list size.
				if (mWikiType.comitem.size()>=position) {
					WikiDetailActivity.startActivity(WikiListActivity.this, mWikiType.comitem.get(position-1).wikiId);
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mWikiType.comitem.size();
		}

		@Override
		public WikiTypeComitem getItem(int position) {
			return mWikiType.comitem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder stored in the view's tag saves a findViewById lookup each time a recycled
			// row is bound.
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(WikiListActivity.this)
						.inflate(R.layout.layout_wiki_item, null);
				vh.title = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			WikiTypeComitem comitem = getItem(position);
			vh.title.setText(comitem.wikiName);
			return convertView;
		}

		class ViewHolder {
			TextView title;
		}
	}

}
