/*
 * A two-tab bar of RadioButtons from the inflated layout, using index constants 0 and 1.
 * setChecked checks the button for an index, and onCheckedChanged maps a newly checked button's
 * resource id back to that index for the listener.
 */
package com.galnelor.milord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.galnelor.milord.R;
import com.module.core.log.Logg;

/**
 * 套餐详情中的Tabs
 * 
 */
public class TabsPackageDetail extends RelativeLayout implements CompoundButton.OnCheckedChangeListener{
	private static final String TAG = "PackageDetailTabs";

	/**
	 * Indexes used by setChecked and reported to the listener, separate from the R.id values.
	 */
	public static final int ID_male = 0;
	public static final int ID_fmale = 1;
	
	private RadioButton tab_male, tab_fmale;

	public TabsPackageDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_tabs_packagedetail_top, this);
		tab_male = (RadioButton) findViewById(R.id.tab_male);
		tab_fmale = (RadioButton) findViewById(R.id.tab_fmale);
		tab_male.setOnCheckedChangeListener(this);
		tab_fmale.setOnCheckedChangeListener(this);
	}

	public void setChecked(int checkedId) {
		// Any other value is ignored, and re-checking the current tab fires no event.
		switch (checkedId) {
		case ID_male:
			tab_male.setChecked(true);
			break;
		case ID_fmale:
			tab_fmale.setChecked(true);
			break;
		}
	}

	private OnPackageTabChangedListener mListener;

	public interface OnPackageTabChangedListener {
		void onTabChanged(int checkedId);
	}

	public void setOnTabChangedListener(OnPackageTabChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button reports; with no listener set, nothing is logged or sent.
		if (isChecked && mListener != null) {
			Logg.d(TAG, "radiobutton checked change, isChecked=" + isChecked);
			switch (buttonView.getId()) {
			case R.id.tab_male:
				mListener.onTabChanged(ID_male);
				break;
			case R.id.tab_fmale:
				mListener.onTabChanged(ID_fmale);
				break;
			}
		}
	}
}
