/*
 * Shows one wiki entry, looked up by the id passed in the intent. It checks the locally stored
 * WikiDetail list first and fetches from the server only when no stored entry matches. The
 * ListView is fed from datalist: row 0 is a header built from mWikiDetail (name, standard image,
 * info pairs, interpretation tabs), and every later row is one collapsible Value of the tab chosen
 * by tabIndex. Tab clicks refill datalist and rebuild the header. The top-right button adds or
 * removes the entry as a collection on the server, then updates isCollect, the icon and the stored
 * list.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.bean.WikiDetail;
import com.galnelor.milord.bean.WikiDetail.Content;
import com.galnelor.milord.bean.WikiDetail.InterpretationModule;
import com.galnelor.milord.bean.WikiDetail.Value;
import com.galnelor.milord.http.AddCollectHttp;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.RemoveCollectHttp;
import com.galnelor.milord.http.WikiDetailHttp;
import com.galnelor.milord.util.MyToast;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;

public class WikiDetailActivity extends BaseSlidingActivity {
	private static final String itemIdTAG = "itemIdTAG";
	private MyAdapter adapter;
	private WikiDetail mWikiDetail;
	private ListView pull_scrollview;
	/**
	 * Row 0 is always null and stands for the header; rows 1 onward are the Values of the
	 * interpretation module at tabIndex.
	 */
	private List<Value> datalist;
	private String itemId;
	/**
	 * All stored entries are held here; a fetched entry is appended and the whole list is written
	 * back by saveWikiDetails.
	 */
	private List<WikiDetail> wikiDetails;
	private ImageView top_right_image;
	private LinearLayout top_right;

	/**
	 * The id is carried as an intent extra under itemIdTAG and read back in onCreate.
	 */
	public static final void startActivity(Context fatherActivity, String itemId) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, WikiDetailActivity.class);
		intent.putExtra(itemIdTAG, itemId);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wiki_detail);
		itemId = getIntent().getStringExtra(itemIdTAG);
		if ("".equals(itemId)) {
			itemId = "422B97E0-B3B6-49A0-BEE5-06105BE088CD";
			itemId = "60265EF1-3DBF-4E7D-B206-EC036FE4D3A5";
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.wiki_detail_info_title);

		datalist = new ArrayList<Value>();
		datalist.add(null);// 头部占位
		adapter = new MyAdapter();
		
		top_right_image = (ImageView) findViewById(R.id.top_right_image);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mWikiDetail != null) {
					// Disabled until the request's response comes back, which stops repeated taps
					// from sending duplicate requests. The response callbacks, or the way to
					// sign in, turn it back on.
					top_right.setEnabled(false);
					// isCollect picks which request runs, so the same button both adds and
					// removes.
					if(mWikiDetail.isCollect){
						deleteCollect();
					}else{
						addCollect();
					}
				}
			}
		});

		pull_scrollview = (ListView) findViewById(R.id.pull_scrollview);
		pull_scrollview.setAdapter(adapter);

		// Stored entries match only when their ItemID equals the lowercased id, so an entry whose
		// ItemID has upper-case letters is never found here and is fetched again.
		wikiDetails = new StorageUtil<WikiDetail>(WikiDetail.class, MyApplication.getInstance()).getItems();
		for (WikiDetail wikiDetail : wikiDetails) {
			if (wikiDetail.ItemID.equals(itemId.toLowerCase())) {
				this.mWikiDetail = wikiDetail;
				injection();
				break;
			}
		}
		// A stored entry is shown without any request, so its collect state is whatever was last
		// saved.
		if (mWikiDetail == null) {
			refreshData();
		}

	}

	/**
	 * 刷新控件数据
	 */
	private void refreshData() {
		WaitDialog.build(this).show();
		MyHttpParams params = new MyHttpParams();
		params.put("wikiId", itemId);
		// When the entity is null the dialog closes and nothing else changes, so the screen keeps
		// an empty header and the button keeps ignoring taps.
		new WikiDetailHttp().start(params, new BaseHttp.OnResponseListener<WikiDetail>() {

			@Override
			public void onResponseListener(MyHttpResponse mHttpResponse, WikiDetail entity) {
				WaitDialog.dis();
				if (entity != null) {
					mWikiDetail = entity;
					injection();
					// Saving here lets the next open with the same lowercase id skip the request.
					wikiDetails.add(entity);
					saveWikiDetails();
				}
			}
		}, this);

	}

	/**
	 * Saves the cached list, which holds mWikiDetail, so a later open shows its collect state.
	 */
	private void saveWikiDetails() {
		new StorageUtil<WikiDetail>(WikiDetail.class, MyApplication.getInstance()).save(wikiDetails);
	}

	/**
	 * 图标注入
	 */
	private void injection() {
		// Resetting to 0 keeps the header's highlighted tab in step with the Values loaded below,
		// which always come from module 0.
		tabIndex = 0;
		if (mWikiDetail.isCollect) {
			top_right_image.setImageResource(R.drawable.icon_collected);
		} else {
			top_right_image.setImageResource(R.drawable.icon_collect);
		}
		// Clearing and re-adding the placeholder keeps the header at row 0 no matter what was
		// shown before.
		datalist.clear();
		datalist.add(null);// 头部占位
		if (mWikiDetail.InterpretationModule != null) {
			for (Value value : mWikiDetail.InterpretationModule.get(0).Value) {
				datalist.add(value);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 删除收藏
	 */
	private void deleteCollect() {
		WaitDialog.build(this).show();
		MyHttpParams params = new MyHttpParams();
		// The stored ItemID is sent here, while addCollect sends the itemId from the intent.
		params.put("itemId", mWikiDetail.ItemID);
		new RemoveCollectHttp().start(params,
				new BaseHttp.OnResponseListener<Boolean>() {

					@Override
					public void onResponseListener(
							MyHttpResponse mHttpResponse, Boolean entity) {
						WaitDialog.dis();
						top_right.setEnabled(true);
						// On a null or false result the button is re-enabled but the icon and
						// isCollect stay as they were, so the user can retry.
						if (entity != null && entity) {
							MyToast.show(R.string.wiki_detail_info_collect_delete_success);
							top_right_image.setImageResource(R.drawable.icon_collect);
							mWikiDetail.isCollect = false;
							saveWikiDetails();
						}
					}
				}, this);
	}
	
	
	/**
	 * 添加到收藏
	 */
	private void addCollect() {
		StorageUtil<User> userStorage = new StorageUtil<User>(User.class, MyApplication.getInstance());
		User currentUser = userStorage.getItem();
		// With no stored user no request is made; the button is re-enabled and the login screen
		// opens instead.
		if (currentUser == null) {
			top_right.setEnabled(true);
			LoginActivity.startActivity(this);
		}else{
			
			WaitDialog.build(this).show();
			MyHttpParams params = new MyHttpParams();
			params.put("itemId", itemId);
			new AddCollectHttp().start(params,
					new BaseHttp.OnResponseListener<Boolean>() {

						@Override
						public void onResponseListener(
								MyHttpResponse mHttpResponse, Boolean entity) {
							WaitDialog.dis();
							top_right.setEnabled(true);
							if (entity != null && entity) {
								MyToast.show(R.string.wiki_detail_info_collect_add_success);
								top_right_image.setImageResource(R.drawable.icon_collected);
								mWikiDetail.isCollect = true;
								saveWikiDetails();
							}
						}
					}, this);
		}
	}










	/**
	 * convertView is never reused, so every row, header included, is rebuilt from the current data
	 * on each getView call.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Value getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			Value wikiValue = getItem(position);
			// A null item is the row-0 placeholder and becomes the header.
			if (wikiValue == null) {
				view = LayoutInflater.from(WikiDetailActivity.this).inflate(R.layout.layout_wiki_detail_item, null);
				// Before the detail loads, the header is the bare inflated layout with none of its
				// fields filled.
				if (mWikiDetail != null) {
					TextView item_name = (TextView) view.findViewById(R.id.item_name);
					TextView standard = (TextView) view.findViewById(R.id.standard);
					LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
					SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.image);
					LinearLayout interpretation = (LinearLayout) view.findViewById(R.id.interpretation);
					RelativeLayout image_layout = (RelativeLayout) view.findViewById(R.id.image_layout);
					item_name.setText(mWikiDetail.Name);
					// The image block is shown only when ViewPath is non-null and non-empty.
					if(mWikiDetail.StandardModule != null && mWikiDetail.StandardModule.ViewPath != null && !"".equals(mWikiDetail.StandardModule.ViewPath)){
						image_layout.setVisibility(View.VISIBLE);
						Uri uri = Uri.parse(mWikiDetail.StandardModule.ViewPath);
						image.setImageURI(uri);
						standard.setText(mWikiDetail.StandardModule.Standard);
					}else{
						// 数据中有不含介绍图的时候隐藏
						image_layout.setVisibility(View.GONE);
					}

					// The interpretation tabs are built inside this check, so an entry without
					// InformationModule shows no tabs.
					if (mWikiDetail.InformationModule != null) {
						final int size = mWikiDetail.InformationModule.size();
						for (int i = 0; i < size; i++) {
							final WikiDetail.InformationModule informationModule = mWikiDetail.InformationModule
									.get(i);
							LinearLayout layout_item_wiki_info = (LinearLayout) LayoutInflater.from(WikiDetailActivity.this).inflate(R.layout.layout_item_wiki_info, null);
							TextView key = (TextView) layout_item_wiki_info.findViewById(R.id.key);
							TextView value = (TextView) layout_item_wiki_info.findViewById(R.id.value);
							key.setText(informationModule.Title + ":");
							value.setText(informationModule.Content);
							infoLayout.addView(layout_item_wiki_info);
						}
						int interpretationModuleSize = mWikiDetail.InterpretationModule == null ? 0 : mWikiDetail.InterpretationModule.size();
						// A single module gets one tab styled as selected with its icon hidden and
						// no click listener, since there is nothing to switch to.
						if (interpretationModuleSize == 1) {
							final InterpretationModule interpretationModule = mWikiDetail.InterpretationModule.get(0);
							LinearLayout tabLayout = (LinearLayout) LayoutInflater.from(WikiDetailActivity.this).inflate(R.layout.layout_item_wiki_interpretation_head, null);
							TextView type_name = (TextView) tabLayout.findViewById(R.id.type_name);
							View type_view = tabLayout.findViewById(R.id.type_icon);
							type_name.setText(interpretationModule.TypeName);
							tabLayout.setBackgroundColor(getResources().getColor(R.color.package_title_layout));
							type_name.setTextColor(getResources().getColor(R.color.white));
							type_view.setVisibility(View.GONE);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.weight = 1;
							interpretation.addView(tabLayout, params);
						} else {
							// With zero modules this loop adds nothing; otherwise each module gets
							// one equal-weight tab.
							for (int i = 0; i < interpretationModuleSize; i++) {
								final int index = i;
								final InterpretationModule interpretationModule = mWikiDetail.InterpretationModule.get(i);
								LinearLayout tabLayout = (LinearLayout) LayoutInflater.from(WikiDetailActivity.this).inflate(R.layout.layout_item_wiki_interpretation_head, null);
								TextView type_name = (TextView) tabLayout.findViewById(R.id.type_name);
								View type_view = tabLayout.findViewById(R.id.type_icon);
								type_name.setText(interpretationModule.TypeName);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.weight = 1;
								tabLayout.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										
										// Setting tabIndex before notifyDataSetChanged makes the
										// rebuilt header mark this tab as selected.
										tabIndex = index;
										datalist.clear();
										datalist.add(null);// 头部占位
										for (Value value : mWikiDetail.InterpretationModule
												.get(index).Value) {
											datalist.add(value);
										}
										adapter.notifyDataSetChanged();
									}
									
								});
								interpretation.addView(tabLayout, params);
								// Example: with three tabs and tabIndex 1, tab 1 gets a white
								// background and a visible icon; tabs 0 and 2 get the gray
								// drawable and an invisible icon that still takes up space.
								if (index == tabIndex) {
									tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
									type_view.setVisibility(View.VISIBLE);
									type_name.setTextColor(getResources().getColor(R.color.package_title_layout));
								}else{
									tabLayout.setBackgroundResource(R.drawable.bg_half_board_gray);
									type_view.setVisibility(View.INVISIBLE);
									type_name.setTextColor(getResources().getColor(R.color.text_main_black));
								}
							}
							
						}
					}
				}
			} else {
				view = createBody(wikiValue,position);
			}
			return view;
		}
	}
	
	

	/**
	 * Index of the selected interpretation tab; injection resets it and tab clicks set it.
	 */
	private int tabIndex = 0;// 默认0

	/**
	 * 动态创建每个Value布局
	 */
	private LinearLayout createBody(final Value value, final int position) {
		// The row's open or closed state lives only in this view, so a rebuilt row starts again
		// from the layout's default.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_item_wiki_interpretation_body, null);
		RelativeLayout item_layout = (RelativeLayout) layout.findViewById(R.id.item_layout);
		TextView title = (TextView) layout.findViewById(R.id.title);
		SimpleDraweeView image = (SimpleDraweeView) layout.findViewById(R.id.icon);
		final LinearLayout itemBodyContainer = (LinearLayout) layout.findViewById(R.id.item);
		final ImageView right_icon = (ImageView) layout.findViewById(R.id.right_icon);
		item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The tapped header row toggles its body container and swaps the arrow icon.
				if (itemBodyContainer.getVisibility() == View.VISIBLE) {
					itemBodyContainer.setVisibility(View.GONE);
					right_icon.setImageResource(R.drawable.icon_open);
				} else {
					itemBodyContainer.setVisibility(View.VISIBLE);
					right_icon.setImageResource(R.drawable.icon_close);
					// Posting the scroll runs it after the current click finishes, so setSelection
					// sees the expanded row and brings it to the top of the list.
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							pull_scrollview.setSelection(position);
						}
					};
					Handler handler = new Handler();
					handler.post(runnable);

				}
			}
		});

		title.setText(value.Title);
		createBodyItem(itemBodyContainer, value);
		return layout;
	}

	/**
	 * 动态创建每个表单数据布局
	 * 
	 */
	private void createBodyItem(LinearLayout container, Value value) {
		// A null ContentList leaves the body container empty.
		List<Content> contentList = value.ContentList;
		if (contentList != null) {
			// 专家建议布局
			boolean expertAdvice = false;
			// The expert layout is chosen when the first Content has a non-empty nested
			// ContentList or when Title equals "专家建议"; the single | evaluates both sides, so Title
			// must be non-null whenever ContentList is.
			if (contentList.size()>0 && contentList.get(0).ContentList != null && contentList.get(0).ContentList.size()>0) {
				expertAdvice = true;
			}
			// 默认布局
			if (expertAdvice | value.Title.equals("专家建议")) {
				createExpertAdviceBodyItem(container, contentList);
			} else {
				createNormalBodyItem(container, contentList);
			}

		}
	}

	/**
	 * 创建专家建议布局
	 */
	private void createExpertAdviceBodyItem(LinearLayout container, List<Content> contentList) {

		// Each Content becomes a title and explanation block, and its own nested ContentList, if
		// any, is laid out inside it with the default layout.
		for (Content content : contentList) {
			LinearLayout bodyItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_item_wiki_interpretation_body_item_expert, null);
			TextView item_title = (TextView) bodyItem.findViewById(R.id.title);
			TextView item_content = (TextView) bodyItem.findViewById(R.id.content);
			LinearLayout item_container = (LinearLayout) bodyItem.findViewById(R.id.item_container);
			item_title.setText(content.Title);
			item_content.setText(content.Explain);
			if (content.ContentList != null) {
				createNormalBodyItem(item_container, content.ContentList);
			}
			container.addView(bodyItem);
		}

	}

	/**
	 * 创建默认布局
	 */
	private void createNormalBodyItem(LinearLayout container, List<Content> contentList) {
		// Holds the last non-empty Icon seen in this list, so repeated icons are shown once.
		String preImage = null;
		for (Content content : contentList) {
			LinearLayout bodyItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_item_wiki_interpretation_body_item, null);
			TextView item_title = (TextView) bodyItem.findViewById(R.id.title);
			TextView item_content = (TextView) bodyItem.findViewById(R.id.content);
			SimpleDraweeView item_icon = (SimpleDraweeView) bodyItem.findViewById(R.id.icon);
			item_title.setText(content.Title);
			item_content.setText(content.Explain);
			if (content.Icon != null && !"".equals(content.Icon)) {
				// Example: icons A, A, empty, A show, hide, leave the layout default, then hide,
				// because an empty icon does not reset preImage; INVISIBLE keeps the space so the
				// text stays aligned.
				if (!content.Icon.equals(preImage)) {
					item_icon.setVisibility(View.VISIBLE);
					item_icon.setImageURI(Uri.parse(content.Icon));
				} else {
					// 数据中有相同的Icon的时候隐藏
					item_icon.setVisibility(View.INVISIBLE);
				}
				preImage = content.Icon;
			}
			container.addView(bodyItem);
		}
	}

}
