/*
 * Renders a report as stacked sections, one section for each test group in each category, with a
 * row for each result inside it. setData clears the view and builds the warning, down and up icon
 * spans once per call; those shared spans are used for every flagged row, and then the tree is
 * walked from category to group to item. Each row shows the name, the result and an optional
 * reference range. A trend of "1" or "2" marks the row with icons, and a non-empty wikiId makes
 * the row open the matching wiki page when tapped.
 */
package com.galnelor.milord.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.WikiDetailActivity;
import com.galnelor.milord.bean.ReportDetail;
import com.galnelor.milord.bean.ReportDetail.Category;
import com.galnelor.milord.bean.ReportDetail.Category.Items;
import com.galnelor.milord.bean.ReportDetail.Category.Items.Item;

/**
 * @description 报告病种条目布局
 */
public class ReportDetailsView extends LinearLayout {
	private Context context;
	private ReportDetail reportDetail;
	/**
	 * Built in setData before any drawing, because setEnd attaches these spans while the rows are
	 * created.
	 */
	private ImageSpan image_waring;
	private ImageSpan image_down;
	private ImageSpan image_up;

	public ReportDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ReportDetailsView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
	}

	public void setData(ReportDetail outReportDetail) {
		this.reportDetail = outReportDetail;
		// Earlier rows are removed first, so calling setData again replaces the report instead of
		// adding to it.
		removeAllViews();
		Drawable icon_waringDrawable = getResources().getDrawable(R.drawable.icon_waring);
		// An ImageSpan draws its drawable within the bounds it is given, and using the intrinsic
		// size keeps each icon at its natural size.
		icon_waringDrawable.setBounds(0, 0, icon_waringDrawable.getIntrinsicWidth(), icon_waringDrawable.getIntrinsicHeight());
		image_waring = new ImageSpan(icon_waringDrawable, ImageSpan.ALIGN_BASELINE);

		Drawable icon_downDrawable = getResources().getDrawable(R.drawable.icon_down);
		icon_downDrawable.setBounds(0, 0, icon_downDrawable.getIntrinsicWidth(), icon_downDrawable
				.getIntrinsicHeight());
		image_down = new ImageSpan(icon_downDrawable, ImageSpan.ALIGN_BASELINE);

		Drawable icon_upDrawable = getResources().getDrawable(R.drawable.icon_up);
		icon_upDrawable.setBounds(0, 0, icon_upDrawable.getIntrinsicWidth(), icon_upDrawable.getIntrinsicHeight());
		image_up = new ImageSpan(icon_upDrawable, ImageSpan.ALIGN_BASELINE);
		drawCategory(this);
	}

	private void drawCategory(LinearLayout linearLayout) {
		// A null report or category list leaves the view empty, because removeAllViews has already
		// run.
		if (reportDetail == null || reportDetail.categoryList == null) {
			return;
		}
		for (Category category : reportDetail.categoryList) {
			drawItems(linearLayout, category);
		}
	}

	private void drawItems(LinearLayout linearLayout, Category category) {
		if (category == null || category.itemsList == null) {
			return;
		}
		for (Items items : category.itemsList) {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_report_detail_items, null, false);
			TextView textView = (TextView) view.findViewById(R.id.items_name);
			textView.setText(items.itemName);
			// The rows of this group go into the section's inner container, under the group
			// heading.
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.report_detailsview);
			drawItem(layout, items);
			linearLayout.addView(view);
		}
	}

	private void drawItem(LinearLayout layout, Items items) {
		if (items == null || items.itemList == null) {
			return;
		}
		for (final Item item : items.itemList) {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_report_detail_item, null, false);
			TextView item_name = ((TextView) view.findViewById(R.id.item_name));
			TextView item_value = ((TextView) view.findViewById(R.id.item_value));
			TextView item_trand = ((TextView) view.findViewById(R.id.item_trand));
			ImageView right = ((ImageView) view.findViewById(R.id.right));
			item_name.setText(item.itemName);
			item_value.setText(item.itemResult);
			// The range row shows only for a non-null, non-empty value and is prefixed with a
			// localized label.
			if (item.itemRange != null && !"".equals(item.itemRange)) {
				item_trand.setVisibility(View.VISIBLE);
				item_trand.setText(getResources().getString(R.string.health_report_trand) + item.itemRange);
			} else {
				item_trand.setVisibility(View.GONE);
			}

			//异常
			if ("1".equals(item.itemResultTrend) || "2".equals(item.itemResultTrend)) {
				setEnd(item_name, item.itemName, image_waring);
				if ("1".equals(item.itemResultTrend)) {
					setEnd(item_value, item.itemResult, image_down);
				} else {
					setEnd(item_value, item.itemResult, image_up);
				}
			}
			// The arrow and the tap both depend on wikiId, so only rows with a non-empty id look
			// tappable and open the wiki page.
			if (item.wikiId != null && !"".equals(item.wikiId)) {
				right.setVisibility(View.VISIBLE);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WikiDetailActivity.startActivity(context, item.wikiId);
					}
				});
			} else {
				right.setVisibility(View.GONE);
			}
			layout.addView(view);

		}
	}

	/**
	 * Appends two spaces and lets the icon span cover them, so the image replaces those spaces;
	 * e.g. "ALT" has length 3, and the span covers positions 3 to 5 of "ALT  ". An empty string
	 * leaves the text unchanged, and orgStr must not be null.
	 */
	private void setEnd(TextView textView, String orgStr, ImageSpan span) {
		int length = orgStr.length();
		if (length > 0) {
			String finalStr = orgStr + "  ";
			SpannableString builder = new SpannableString(finalStr);
			builder.setSpan(span, length, length + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(builder);
		}
	}
}
