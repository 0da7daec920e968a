/*
 * Shows one package as two swipeable pages, male and female variants, each a DetailFragment that
 * loads its own package detail over HTTP and lets the user add check items before ordering.
 * onCreate reads the Packages extra, titles the screen, and links the ViewPager and the top tabs
 * so each follows the other. Each fragment requests GetPackageDetailHttp by its package id, fills
 * its views, and records a non-empty packageMean on the activity, where both pages share it.
 * Confirm sends the fetched detail with the picked items to PackageOrderActivity, and a RESULT_OK
 * from that flow is passed up by onActivityResult.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseFragmentActivity;
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.bean.Packages;
import com.galnelor.milord.bean.PackagesDetail;
import com.galnelor.milord.fragment.BaseFragment;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetPackageDetailHttp;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.CheckItemListView;
import com.galnelor.milord.view.PackagesDetailsView;
import com.galnelor.milord.view.TabsPackageDetail;
import com.galnelor.milord.view.listview.MyScroolView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

public class PackageDetailActivity extends BaseFragmentActivity {
		
	/**
	 * Extra key for the Packages object; it differs from the key used by
	 * PackageCustomerDetailActivity.
	 */
	private static final String PackageTAG = "PackageTAG";
	private Packages packages;
	
	private ViewPager mViewPager;
	/**
	 * Page 0 is the male package and page 1 the female one; COUNT matches the two cases in
	 * getItem, and any other position returns null.
	 */
	class PackagePagerAdapter extends FragmentPagerAdapter {
		public static final int COUNT = 2;

		public PackagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				// Reads the activity's packages field, which onCreate sets before the adapter is
				// attached.
				fragment = new DetailFragment(packages.malePackageId,packages.malePackageName,packages.malePackagePrice);
				break;
			case 1:
				fragment = new DetailFragment(packages.femalePackageId,packages.femalePackageName,packages.femalePackagePrice);
				break;
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return COUNT;
		}
	}
	private PackagePagerAdapter mAdapter;
	//Fragment-------------------------------------------------------------------------------------
	public static class DetailFragment extends BaseFragment<Void>{
		private String packagesId;
		private String packagesName;
		private String packagesPrice;
		
		private MyScroolView pull_scrollview;
		private PackagesDetailsView packagesDetailsView;
		private CheckItemListView checkItemListView;
		private Button comfirm;
		private String comfirmStringFormat;
		private TextView totle_price;
		private String packagePriceFormat;
		private PackagesDetail mPackagesDetail;
		private TextView package_detail_content;
		
		/**
		 * No-argument constructor for when the framework re-creates the fragment; the values then
		 * come from the arguments bundle read in onViewCreated.
		 */
		public DetailFragment() {
		}
		public DetailFragment(String packagesId,String packagesName,String packagesPrice) {
			this.packagesId = packagesId;
			this.packagesName = packagesName;
			this.packagesPrice = packagesPrice;
			// Kept as arguments too, for the page that the fragment manager re-creates.
			Bundle args = new Bundle();
			args.putStringArray("package", new String[]{packagesId, packagesName, packagesPrice});
			setArguments(args);
		}
		@Override
		public void setData(Void data) {
			
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_package_detail, container, false);
		}
		@Override
		public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The fields are reloaded from the arguments so a re-created page has the same values;
			// the index order id, name, price must match the array built in the constructor.
			String[] args = getArguments().getStringArray("package");
			packagesId = args[0];
			packagesName = args[1];
			packagesPrice = args[2];
			package_detail_content = (TextView) view.findViewById(R.id.package_detail_content);
			comfirm = (Button) view.findViewById(R.id.comfirm);
			totle_price = (TextView) view.findViewById(R.id.totle_price);
			packagesDetailsView = (PackagesDetailsView) view.findViewById(R.id.packagesDetailsView);
			checkItemListView = (CheckItemListView) view.findViewById(R.id.checkItemListView);
			pull_scrollview = (MyScroolView) view.findViewById(R.id.pull_scrollview);
			//1.下单按钮
			{
				// Before the detail loads, the button shows the plain format and the total is
				// formatted with the package's own price string.
				comfirmStringFormat = getResources().getString(R.string.package_ok);
				comfirm.setText(comfirmStringFormat);
				packagePriceFormat = getResources().getString(R.string.package_price);
				totle_price.setText(String.format(packagePriceFormat, packagesPrice));
				comfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//下单
						mPackagesDetail.itemList = checkItemListView.getSelectItem();
						PackageOrderActivity.startActivity(getActivity(), mPackagesDetail,false);
					}
				});
			}
			//2.初始化组件
			{
				pull_scrollview.setMyOnRefreshListener(new MyScroolView.OnMyRefreshListener() {
					@Override
					public void onGetNewRefresh() {
						initData();
					}
				});
				checkItemListView.setOnSelectItemListener(new CheckItemListView.OnSelectItemListener() {
					@Override
					public void onSelectItem(int selectSize, int selectPrice) {
						if (selectSize > 0) {
							comfirm.setText(comfirmStringFormat+"("+selectSize+"推荐)");
						} else {
							comfirm.setText(comfirmStringFormat);
						}
						try {
							int basePrice = 0;
							// Commas are stripped before parsing, so "1,280" gives 1280, and picks
							// worth 200 show 1480; a missing or empty price gives a base of 0, and
							// a parse failure leaves the old total text.
							if (mPackagesDetail!=null&&mPackagesDetail.packagePrice!=null&&!"".equals(mPackagesDetail.packagePrice)) {
								basePrice = Integer.valueOf(mPackagesDetail.packagePrice.replace(",", ""));
							} 
							totle_price.setText(String.format(packagePriceFormat,
									(basePrice + selectPrice)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			{
				// The first load is requested directly, and startRefresh shows the refresh state
				// that onRefreshComplete ends when the response arrives.
				initData();
				pull_scrollview.startRefresh();
			}
		}
		private void initData(){
			MyHttpParams params = new MyHttpParams();
			params.put("packageId", packagesId);
			new GetPackageDetailHttp().start(params, new BaseHttp.OnResponseListener<PackagesDetail>() {
				@Override
				public void onResponseListener(MyHttpResponse response,PackagesDetail packagesDetail) {
					// The refresh state ends on every response; a null detail leaves the views and
					// mPackagesDetail as they were.
					pull_scrollview.onRefreshComplete();
					if (packagesDetail != null) {
						comfirm.setEnabled(true);
						mPackagesDetail = packagesDetail;
						// The list entry's id, name and price overwrite the response's, so the
						// order and the base price use the values passed from the list.
						mPackagesDetail.packageId = packagesId;
						mPackagesDetail.packageName = packagesName;
						mPackagesDetail.packagePrice = packagesPrice;
						// The cast expects the fragment to be hosted by PackageDetailActivity.
						PackageDetailActivity activity = (PackageDetailActivity) getActivity();
						if (!TextHelp.checkEmpty(mPackagesDetail.packageMean)) {
							activity.packageMean = mPackagesDetail.packageMean;
						}
						package_detail_content.setText(activity.packageMean);
						if (packagesDetailsView != null && mPackagesDetail != null) {
							packagesDetailsView.setData(mPackagesDetail,true);
							checkItemListView.setData(mPackagesDetail.itemList, false, true);
						}
					}
				}
			}, getActivity());
		}
	}
	//Fragment-------------------------------------------------------------------------------------
	private TabsPackageDetail top_tabs;
	/**
	 * Uses exitRequestCode. The OK result from the order flow is passed back through
	 * onActivityResult.
	 */
	public static final void startActivity(Activity fatherActivity,Packages packages) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, PackageDetailActivity.class);
		intent.putExtra(PackageTAG, packages);
		fatherActivity.startActivityForResult(intent, BaseProcessActivity.exitRequestCode);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == BaseProcessActivity.exitRequestCode){
			setResult(RESULT_OK);
			finish();
		}
	}
    /**
     * Last non-empty packageMean from either page's response; a page whose response has none shows
     * this shared value, or null before any has arrived.
     */
    private String packageMean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_detail);
		//1.获得页面跳转传值
		{
			packages = getIntent().getParcelableExtra(PackageTAG);
			((TextView)findViewById(R.id.title)).setText(packages.displayName);
		}
		//2.初始化ViewPager--Fragment
		{
			mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
			// A limit of 2 keeps both pages alive, so each loads its detail once at creation and
			// keeps its picks while the user switches tabs.
			mViewPager.setOffscreenPageLimit(2);
			mAdapter = new PackagePagerAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
		}
		//3.页面切换监听
		{
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageSelected(int index) {
					// Relies on top_tabs being assigned below before any page change is
					// reported.
					top_tabs.setChecked(index);
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
		//4.TOP_TABS切换监听
		{
			top_tabs = (TabsPackageDetail) findViewById(R.id.top_tabs);
			top_tabs.setOnTabChangedListener(new TabsPackageDetail.OnPackageTabChangedListener() {
				@Override
				public void onTabChanged(int tabId) {
					// false jumps straight to the page without the scroll animation.
					mViewPager.setCurrentItem(tabId,false);
				}
			});
		}
	}
	public void onBackButtonClick(View v) {
		// Closes without setting a result, so the caller does not treat this as a finished order.
		finish();
	}
}
