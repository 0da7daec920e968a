/*
 * Shows a collapsible list of check items, each row with a name, a formatted price, an optional
 * mean line and an optional checkbox. setData fills it: it stores the flags that createItemView
 * reads, resets the selection, rebuilds the rows through startDraw and, when checkboxes are
 * hidden, writes the summed price into the header. Tapping a row toggles its item in hasAddItems
 * and reports the new count and total to the OnSelectItemListener; tapping the header collapses or
 * expands the rows.
 */
package com.galnelor.milord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.bean.PackagesDetailCheckItem;
import com.galnelor.milord.util.TextHelp;

import java.util.ArrayList;
import java.util.List;

public class CheckItemListView extends LinearLayout {
	private String CheckItemListViewTAG = "CheckItemListViewTAG";
	private Context context;
	private List<PackagesDetailCheckItem> checkItems;
	private List<PackagesDetailCheckItem> hasAddItems;
	private RelativeLayout checkItem_name_layout;
	private LinearLayout contentLayout;
	private ImageView checkitem_edit_right_btn;
	/**
	 * Boxed; assigned in setData before startDraw runs, since createItemView unboxes it.
	 */
	private Boolean mHideCheckBox;
	private boolean displayMean = false;
	public CheckItemListView(Context context) {
		super(context);
		initView(context);
	}
	
	public CheckItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
	
	public static interface OnSelectItemListener {
		/**
		 * count is the number of selected items and allPrice the sum of their prices with commas
		 * removed.
		 */
		public void onSelectItem(int count, int allPrice);
	}

	private OnSelectItemListener listener;

	public void setOnSelectItemListener(OnSelectItemListener listener) {
		this.listener = listener;
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_checkitems_detail, this, true);
		this.context = context;
		hasAddItems = new ArrayList<PackagesDetailCheckItem>();
		// Stays hidden until setData supplies a non-empty list.
		setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * @param hideCheckBox 	是否需要隐藏 checkBox
	 * @param displayMean 	 是否需要显示 Mean
	 */
	public void setData(List<PackagesDetailCheckItem> checkItems, boolean hideCheckBox, boolean displayMean) {
		if (checkItems == null) {
			setVisibility(View.GONE);
			return;
		}
		
		if (checkItems.size() > 0) {
			setVisibility(View.VISIBLE);
		}else {
			setVisibility(View.GONE);
		}
		mHideCheckBox = hideCheckBox;
		this.checkItems = checkItems;
		this.displayMean = displayMean;
		// A fresh list on each call clears the selection, so a list obtained earlier from
		// getSelectItem no longer reflects later taps.
		this.hasAddItems = new ArrayList<PackagesDetailCheckItem>();
		if (this.checkItems == null) {
			this.checkItems = new ArrayList<PackagesDetailCheckItem>();
		}
		contentLayout = (LinearLayout) findViewById(R.id.check_item_listview);
		// Runs after the flags above are set, because each row reads mHideCheckBox and displayMean
		// as it is built.
		startDraw(contentLayout);
		
		checkItem_name_layout = (RelativeLayout) findViewById(R.id.checkItem_name_layout);
		checkitem_edit_right_btn = (ImageView) findViewById(R.id.checkitem_edit_right_btn);
		if (hideCheckBox) {
			TextView checkitemprice_text = (TextView) findViewById(R.id.checkitemprice_text);
			String stringFormat = getResources().getString(R.string.order_num);
			int price = 0;
			for (PackagesDetailCheckItem checkItem : checkItems) {
				// Commas are stripped before parsing, so "1,200" counts as 1200; a price that
				// still doesn't parse throws NumberFormatException out of setData.
				price += Integer.parseInt(checkItem.itemPrice.replace(",", ""));
			}
			String sFinal = String.format(stringFormat ,price);
			checkitemprice_text.setText(sFinal);
		}
		
		checkItem_name_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contentLayout.getVisibility() == View.VISIBLE) {
					contentLayout.setVisibility(View.GONE);
					checkitem_edit_right_btn.setImageResource(R.drawable.icon_status_hiden);
				}else {
					contentLayout.setVisibility(View.VISIBLE);
					checkitem_edit_right_btn.setImageResource(R.drawable.icon_status_show);
				}
			}
		});
	}
	
	public List<PackagesDetailCheckItem> getSelectItem() {
		return hasAddItems;
	}

	private void startDraw(LinearLayout linearLayout) {
		// Clearing first keeps repeated setData calls from stacking rows.
		linearLayout.removeAllViews();
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		for (final PackagesDetailCheckItem checkItem : checkItems) {
			linearLayout.addView(createItemView(checkItem));
		}
	}
	
	private LinearLayout createItemView(final PackagesDetailCheckItem item) {
		final LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_item_checkitem, null);
		final ImageView checkbox = (ImageView) itemLayout.findViewById(R.id.checkbox);// 是否点击
		TextView title = (TextView) itemLayout.findViewById(R.id.title);// 标题
		TextView price = (TextView) itemLayout.findViewById(R.id.price);// 价格
		TextView mean = (TextView) itemLayout.findViewById(R.id.mean);// Mean
		
		// 设置界面显示的内容
		title.setText(item.itemName);
		String stringFormat = getResources().getString(R.string.package_add_checkitem_price);
		String sFinal = String.format(stringFormat ,item.itemPrice);
		price.setText(sFinal);
		mean.setText(getContext().getResources().getString(R.string.package_add_checkitem_mean) + item.itemMean);
		if (mHideCheckBox) { // 是否隐藏 checkBox
			checkbox.setVisibility(View.GONE);
		}else {
			checkbox.setVisibility(View.VISIBLE);
		}
		 
		// The mean line needs both a non-empty itemMean, as judged by TextHelp.checkEmpty, and
		// displayMean.
		if (!TextHelp.checkEmpty(item.itemMean) && displayMean) {	// 是否显示 
			mean.setVisibility(View.VISIBLE);
		}else {
			mean.setVisibility(View.GONE);
		}
		
		/** 监听作用 - 点击是否选中 */
		itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Membership goes by the list's contains and remove, so tapping the same row twice
				// deselects it and restores the off image.
				if (hasAddItems.contains(item)) {
					hasAddItems.remove(item);
					checkbox.setImageResource(R.drawable.checkbox_off_background);
				} else {
					hasAddItems.add(item);
					checkbox.setImageResource(R.drawable.checkbox_on_background);
				}
				// 通知调用者选中的checkbox个数及总价
				if (CheckItemListView.this.listener != null) {
					// The total is recomputed from the whole selection on each tap: with "1,200"
					// and "300" selected the listener gets (2, 1500); a price that fails to parse
					// is logged and left out.
					int price = 0;
					for (final PackagesDetailCheckItem checkItem : hasAddItems) {
						try {
							price = price + Integer.parseInt(checkItem.itemPrice.replace(",", ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					CheckItemListView.this.listener.onSelectItem(hasAddItems.size(), price);
				}
			}
		});
		return itemLayout;
	}
}
