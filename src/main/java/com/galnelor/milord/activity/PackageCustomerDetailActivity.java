/*
 * Shows a package's check items split into those already selected (itemSelected "1") and the rest,
 * and sends the whole selection to PackageOrderActivity. startActivity passes a PackagesDetail as
 * an extra and starts this screen for exitRequestCode. onCreate reads that extra, fills the two
 * CheckItemListViews and sums the preselected prices into selectPrice. It then wires the confirm
 * button and the lower list's listener. That listener adds the price it reports to the fixed
 * selectPrice, and a RESULT_OK from the order flow is passed up and closes the screen.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.bean.PackagesDetail;
import com.galnelor.milord.bean.PackagesDetailCheckItem;
import com.galnelor.milord.view.CheckItemListView;

import java.util.ArrayList;
import java.util.List;

public class PackageCustomerDetailActivity extends BaseProcessActivity {
		
	/**
	 * Extra key shared by startActivity and onCreate; both sides must use this same string.
	 */
	private static final String PackageTAG = "PackagesDetailCheckItem";
	private PackagesDetail packagesDetail;
	private Button comfirm;
	private String comfirmStringFormat;
	private TextView totle_price;
	private String packagePriceFormat;
	private CheckItemListView checkItemListView;
	private CheckItemListView checkItemListView_hasSelect;
	private List<PackagesDetailCheckItem> mItems;
	private List<PackagesDetailCheckItem> mHasSelectItems;
	/**
	 * Sum of itemPrice over the already-selected items, computed once in onCreate; it stays fixed
	 * while new picks change only the shown total.
	 */
	private int selectPrice = 0;
	/**
	 * Count of already-selected items; it is substituted into the package_ok format for the
	 * initial button text.
	 */
	private int selectSize = 0;
	/**
	 * Uses exitRequestCode, which onActivityResult below checks for.
	 */
	public static final void startActivity(Activity fatherActivity, PackagesDetail packagesDetail) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, PackageCustomerDetailActivity.class);
		intent.putExtra(PackageTAG, packagesDetail);
		fatherActivity.startActivityForResult(intent, exitRequestCode);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a screen started with exitRequestCode returns RESULT_OK, this screen also reports
		// RESULT_OK and closes, so the OK passes back through every screen that was stacked.
		if (resultCode == RESULT_OK && requestCode == exitRequestCode){
			setResult(RESULT_OK);
			finish();
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packagecustomer_detail);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.package_customer_title);
		comfirm = (Button) findViewById(R.id.comfirm);
		totle_price = (TextView) findViewById(R.id.totle_price);
		checkItemListView_hasSelect = (CheckItemListView) findViewById(R.id.checkItemListView_hasSelect);
		TextView checkitem_text = (TextView) checkItemListView_hasSelect.findViewById(R.id.checkitem_text);
		checkitem_text.setText(R.string.book_customer_hasselect);
		checkItemListView = (CheckItemListView) findViewById(R.id.checkItemListView);
		TextView checkitem_text2 = (TextView) checkItemListView.findViewById(R.id.checkitem_text);
		checkitem_text2.setText(R.string.book_customer_newselect);
		//1.获得页面跳转传值
		{
			// This screen expects the extra written by startActivity, since the next lines read
			// packagesDetail.itemList directly.
			packagesDetail = getIntent().getParcelableExtra(PackageTAG);
			selectSize = 0;
			selectPrice = 0;
			mItems = new ArrayList<PackagesDetailCheckItem>();
			mHasSelectItems = new ArrayList<PackagesDetailCheckItem>();
			// With a null itemList both lists stay empty, confirm keeps its layout state, and the
			// button text and total are formatted from zero.
			if (packagesDetail.itemList != null) {
				comfirm.setEnabled(true);
				for (PackagesDetailCheckItem mPackagesDetailCheckItem : packagesDetail.itemList) {
					// Only the exact string "1" counts as selected; any other value, null
					// included, puts the item in the selectable list.
					if ("1".equals(mPackagesDetailCheckItem.itemSelected)) {
						mHasSelectItems.add(mPackagesDetailCheckItem);
						try {
							// A price that is not an integer string throws, and the catch skips
							// it, so prices "100", "abc" and "50" give a selectPrice of 150.
							selectPrice = selectPrice + Integer.valueOf(mPackagesDetailCheckItem.itemPrice).intValue();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mItems.add(mPackagesDetailCheckItem);
					}
				}
				selectSize = mHasSelectItems.size();
				checkItemListView_hasSelect.setData(mHasSelectItems, true, true);
				checkItemListView.setData(mItems, false, true);
			}
			comfirmStringFormat = getResources().getString(R.string.package_ok);
			comfirm.setText(String.format(comfirmStringFormat, selectSize));
			packagePriceFormat = getResources().getString(R.string.package_price);
			totle_price.setText(String.format(packagePriceFormat, selectPrice));
		}
		//2.下单按钮
		{
			comfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//下单
					PackagesDetail mPackagesDetail = new PackagesDetail();
					mPackagesDetail.itemList = new ArrayList<PackagesDetailCheckItem>();
					//1.已经选择的自作
					for (PackagesDetailCheckItem mPackagesDetailCheckItem : mHasSelectItems) {
						mPackagesDetail.itemList.add(mPackagesDetailCheckItem);
					}
					//2.新选择的自作
					for (PackagesDetailCheckItem mPackagesDetailCheckItem : checkItemListView.getSelectItem()) {
						mPackagesDetail.itemList.add(mPackagesDetailCheckItem);
					}
					PackageOrderActivity.startActivity(PackageCustomerDetailActivity.this, mPackagesDetail,true);
				}
			});
		}
		//3.设置选择加钱选项
		{
			checkItemListView.setOnSelectItemListener(new CheckItemListView.OnSelectItemListener() {
				@Override
				public void onSelectItem(int selectSize, int selectPrice) {
					if (selectSize > 0) {
						comfirm.setText(comfirmStringFormat+"("+selectSize+ "推荐)");
					} else {
						comfirm.setText(comfirmStringFormat);
					}
					try {
						totle_price.setText(String.format(packagePriceFormat,
								(PackageCustomerDetailActivity.this.selectPrice + selectPrice)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			//设置选择加钱选项
			checkItemListView_hasSelect.setOnSelectItemListener(null);
		}
	}
	@Override
	public void onBackButtonClick(View v) {
		// finish without setResult, so the caller's onActivityResult does not see RESULT_OK and
		// stays open.
		finish();
	}
}
