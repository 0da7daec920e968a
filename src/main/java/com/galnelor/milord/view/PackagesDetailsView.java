/*
 * Shows a package's contents as an indented, collapsible tree of text rows under a name and price
 * header. The view inflates its layout into itself and stays hidden until setData receives a
 * detail whose category list is non-empty. setData then clears the inner container and rebuilds it
 * recursively from the item tree, one nested LinearLayout per item. It also fills in the price and
 * makes a tap on the name row show or hide the whole tree. displayMean is stored before drawing
 * because createContent reads it to decide whether each item's clinical-meaning line is visible.
 */
package com.galnelor.milord.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.bean.PackagesDetail;
import com.galnelor.milord.bean.PackagesDetailItem;
import com.galnelor.milord.util.TextHelp;

import java.util.List;

public class PackagesDetailsView extends LinearLayout {
	private Context context;
	private PackagesDetail packagesDetail;
	private RelativeLayout package_name_layout;
	private ImageView package_edit_right_btn;
	private LinearLayout linearLayout;
	/**
	 * Read by createContent while the tree is drawn, so setData must assign it before calling
	 * startDraw.
	 */
	private boolean displayMean;

	public PackagesDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PackagesDetailsView(Context context) {
		super(context);
		initView(context);
	}

	/** 初始化布局 */
	private void initView(Context context) {
		// Attaching to this view lets later findViewById calls on the view find the inflated
		// children, and the view starts hidden until setData has something to show.
		LayoutInflater.from(context).inflate(R.layout.layout_package_detail, this, true);
		this.context = context;
		setVisibility(GONE);
	}

	public void setTitleName(String name) {
		// Looked up on each call, so this can run before or after setData, and it does nothing if
		// the layout has no such id.
		TextView package_name_text = (TextView) findViewById(R.id.package_name_text);
		if (package_name_text != null) {
			package_name_text.setText(name);
		}
	}

	public void setData(final PackagesDetail outPackagesDetail, boolean displayMean) {
		// Null detail, null list and empty list all hide the view and return early, leaving any
		// earlier rows, price and click listener as they were.
		if (outPackagesDetail == null || outPackagesDetail.categoryList == null || outPackagesDetail.categoryList.size() == 0) {
			setVisibility(GONE);
			return;
		} else {
			setVisibility(VISIBLE);
		}
		linearLayout = (LinearLayout) findViewById(R.id.packages_detailsview);
		packagesDetail = outPackagesDetail;
		this.displayMean = displayMean;
		// Clearing first means a repeated setData replaces the earlier tree instead of appending a
		// second copy.
		linearLayout.removeAllViews();
		startDraw(linearLayout);

		package_name_layout = (RelativeLayout) findViewById(R.id.package_name_layout);
		package_edit_right_btn = (ImageView) findViewById(R.id.edit_right_btn);
		TextView package_price = (TextView) findViewById(R.id.package_price);
		String stringFormat = getResources().getString(R.string.order_num_package);
		// packagePrice fills the placeholder in the localized price string.
		String sFinal = String.format(stringFormat, packagesDetail.packagePrice);
		package_price.setText(sFinal);

		// Replaced on every setData, and the toggle hides only the tree while the header row stays
		// visible, swapping the arrow icon to match.
		package_name_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (linearLayout.getVisibility() == View.VISIBLE) {
					linearLayout.setVisibility(View.GONE);
					package_edit_right_btn.setImageResource(R.drawable.icon_status_hiden);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
					package_edit_right_btn.setImageResource(R.drawable.icon_status_show);
				}
			}
		});
	}

	private void startDraw(LinearLayout linearLayout) {
		// The root container gets level-0 padding (left 20, top 0, bottom 5) before the top-level
		// items are added into it.
		configLayout(linearLayout, 0);
		drawCategory(linearLayout, packagesDetail.categoryList, 0);
	}

	/**
	 * Recursive, and level is the depth. Each item's children go inside that item's own layout, so
	 * left padding adds up: a depth-1 item starts 20 + 20 + 40 px in from this view. Recursion
	 * stops at a null itemList.
	 */
	private void drawCategory(LinearLayout parent, List<PackagesDetailItem> categoryList, final int level) {
		if (categoryList == null) {
			return;
		}
		int size = categoryList.size();
		for (int i = 0; i < size; i++) {
			PackagesDetailItem item = categoryList.get(i);
			// Each item gets its own container holding its title, its meaning and its whole
			// subtree, so a subtree is added to the parent only once it is fully built.
			LinearLayout layout = new LinearLayout(context);
			configLayout(layout, level);
			createContent(layout, item, level, i);
			drawCategory(layout, item.itemList, level + 1);
			parent.addView(layout);
		}
	}

	/**
	 * Padding is in raw pixels, so it is not scaled by screen density: level 0 uses left 20 and
	 * top 0, every deeper level uses left 40 and top 5, and bottom is always 5.
	 */
	private void configLayout(LinearLayout parent, final int level) {
		parent.setOrientation(LinearLayout.VERTICAL);
		int left = 40, top = 5, right = 0, bottom = 5;
		if (level == 0) {
			top = 0;
			left = 20;
		}
		parent.setPadding(left, top, right, bottom);
	}

	private void createContent(LinearLayout layout, PackagesDetailItem item, final int level, final int index) {
		boolean isTitle = level == 0;
		if (isTitle) {
			// Dividers go only between top-level groups, so the first group (index 0) has none
			// above it.
			if (index != 0) {
				TextView divider = new TextView(context);
				// A one-pixel-high, full-width line with 20 px margins on every side, coloured
				// from a resource.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
				params.setMargins(20, 20, 20, 20);
				divider.setLayoutParams(params);
				divider.setBackgroundColor(getContext().getResources().getColor(R.color.login_bg));
				layout.addView(divider);
			}
		}
		int left = 20, top = 5, right = 20, bottom = 0;
		// An item with an empty name gets no title row, but its meaning can still be shown below.
		if (!TextHelp.checkEmpty(item.name)) {
			TextView titleView = new TextView(context);
			titleView.setPadding(left, top, right, bottom);
			Resources res = getContext().getResources();
			int color_big = res.getColor(R.color.text_main_black);

			// The dimensions are read as pixel sizes and applied with COMPLEX_UNIT_PX so they are
			// not scaled a second time; level-0 titles use the medium size and are wrapped in 【】,
			// and deeper ones use the default size.
			float f_big = res.getDimensionPixelSize(R.dimen.text_size_medium);
			float f_small = res.getDimensionPixelSize(R.dimen.text_size_default);
			titleView.setTextColor(color_big);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isTitle ? f_big : f_small);
			if (isTitle) {
				titleView.setText("【" + item.name + "】");
			} else {
				titleView.setText(item.name);
			}

			if (titleView != null) {
				layout.addView(titleView);
			}
		}

		if (!TextHelp.checkEmpty(item.mean)) {
			TextView meanView = new TextView(context);
			meanView.setText("临床意义:" + item.mean);
			// Zero top padding keeps the meaning tight under the title, and the left and right
			// padding stay at 20 to line up with it.
			top = 0;
			meanView.setPadding(left, top, right, bottom);
			meanView.setTextColor(getContext().getResources().getColor(R.color.text_support_black));
			if (meanView != null) {
				layout.addView(meanView);
			}
			// mean is already known to be non-empty here, so only displayMean decides whether the
			// added row shows or stays GONE.
			if (!TextHelp.checkEmpty(item.mean) && displayMean) {
				meanView.setVisibility(View.VISIBLE);
			} else {
				meanView.setVisibility(View.GONE);// 判断临意义是否为空以及对话框判断是否显示
			}

		}
	}
}
