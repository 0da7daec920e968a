/*
 * A bottom bar of four RadioButtons from the inflated layout that maps between their resource ids
 * and the index constants 0 to 3 in both directions. setChecked checks the button for an index,
 * and onCheckedChanged turns a newly checked button back into an index for the listener, so a
 * selection made in code is reported the same way as a tap.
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
 * 主页中的Tabs
 * 
 */
public class TabsHome extends RelativeLayout implements CompoundButton.OnCheckedChangeListener{
	private static final String TAG = "HomeTabs";

	/**
	 * Positions passed to setChecked and reported to the listener; they are separate from the R.id
	 * values.
	 */
	public static final int ID_book = 0;
	public static final int ID_report = 1;
	public static final int ID_wiki = 2;
	public static final int ID_circle = 3;
	
	private RadioButton book, report, wiki,circle;

	public TabsHome(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_tabs_main_bottom, this);
		book = (RadioButton) findViewById(R.id.tab_book);
		report = (RadioButton) findViewById(R.id.tab_report);
		wiki = (RadioButton) findViewById(R.id.tab_wiki);
		circle = (RadioButton) findViewById(R.id.tab_circle);
		book.setOnCheckedChangeListener(this);
		report.setOnCheckedChangeListener(this);
		wiki.setOnCheckedChangeListener(this);
		circle.setOnCheckedChangeListener(this);
	}

	public void setChecked(int checkedId) {
		// Any other value does nothing, and checking an already checked button fires no event.
		switch (checkedId) {
		case ID_book:
			book.setChecked(true);
			break;
		case ID_report:
			report.setChecked(true);
			break;
		case ID_wiki:
			wiki.setChecked(true);
			break;
		case ID_circle:
			circle.setChecked(true);
			break;
		}
	}

	private OnHomeTabChangedListener mListener;

	public interface OnHomeTabChangedListener {

		void onTabChanged(int checkedId);
	}

	public void setOnTabChangedListener(OnHomeTabChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button reports, so the tab being unchecked stays silent; with no
		// listener, nothing is logged or reported.
		if (isChecked && mListener != null) {
			Logg.d(TAG, "radiobutton checked change, isChecked=" + isChecked);
			switch (buttonView.getId()) {
			case R.id.tab_book:
				mListener.onTabChanged(ID_book);
				break;
			case R.id.tab_report:
				mListener.onTabChanged(ID_report);
				break;
			case R.id.tab_wiki:
				mListener.onTabChanged(ID_wiki);
				break;
			case R.id.tab_circle:
				mListener.onTabChanged(ID_circle);
				break;
			}
		}
	}
}
