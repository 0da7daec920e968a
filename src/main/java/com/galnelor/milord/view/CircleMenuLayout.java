/*
 * Holds an optional centre child plus one inflated item per WikiType, rebuilt by
 * setMenuItemIconsAndTexts. Measuring sizes every child against a square side. Layout places the
 * centre in the middle and spaces the items at equal angles clockwise from the top, each pushed
 * out until it touches the edge. Clicks go to the one listener, and items report their WikiType.
 */
package com.galnelor.milord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.bean.WikiType;

import java.util.List;

/**
 * The wiki categories' icons and names laid out on a circle, the first at the top, around a centre
 * view (the layout's own child in XML, if it has one).
 */
public class CircleMenuLayout extends ViewGroup {
	/** The drawable of each WikiType.icon, 1 to 18; 0 (the filler type) has none. */
	private static final int[] ICONS = { R.drawable.icon_wiki_type_1, R.drawable.icon_wiki_type_2,
			R.drawable.icon_wiki_type_3, R.drawable.icon_wiki_type_4, R.drawable.icon_wiki_type_5,
			R.drawable.icon_wiki_type_6, R.drawable.icon_wiki_type_7, R.drawable.icon_wiki_type_8,
			R.drawable.icon_wiki_type_9, R.drawable.icon_wiki_type_10, R.drawable.icon_wiki_type_11,
			R.drawable.icon_wiki_type_12, R.drawable.icon_wiki_type_13, R.drawable.icon_wiki_type_14,
			R.drawable.icon_wiki_type_15, R.drawable.icon_wiki_type_16, R.drawable.icon_wiki_type_17,
			R.drawable.icon_wiki_type_18 };

	public interface OnMenuItemClickListener {
		void itemClick(WikiType wikiType);

		void itemCenterClick(View view);
	}

	private OnMenuItemClickListener listener;
	private View center;

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first XML child becomes the centre and is kept in a field, because rebuilding the
		// menu removes it with every other child.
		if (getChildCount() > 0) {
			center = getChildAt(0);
			center.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.itemCenterClick(view);
					}
				}
			});
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	public void setMenuItemIconsAndTexts(List<WikiType> wikiTypes) {
		removeAllViews();
		if (center != null) {
			// Re-added first so the centre stays at index 0, ahead of the items.
			addView(center);
		}
		for (final WikiType wikiType : wikiTypes) {
			View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_circle_menu_item, this, false);
			// Icons outside 1 to the array length, such as 0, keep the item layout's default
			// image.
			if (wikiType.icon > 0 && wikiType.icon <= ICONS.length) {
				((ImageView) item.findViewById(R.id.circle_menu_item_image)).setImageResource(ICONS[wikiType.icon - 1]);
			}
			((TextView) item.findViewById(R.id.circle_menu_item_text)).setText(wikiType.className);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.itemClick(wikiType);
					}
				}
			});
			addView(item);
		}
	}

	/** Square; an item takes a fifth of the side across and a seventh down, the centre two fifths. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(size, size);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With a 700 px side, the centre is 280x280 and each item 140x100.
			int width = child == center ? size * 2 / 5 : size / 5;
			int height = child == center ? size * 2 / 5 : size / 7;
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		// Only the items share the circle; count is at least 1 whenever the angle below is
		// computed.
		int count = getChildCount() - (center == null ? 0 : 1);
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = cx;
			int y = cy;
			if (child != center) {
				// Index 0 gets -π/2, the top. With 6 items, index 1 gets -π/6, upper right, and
				// the rest follow clockwise because y grows downward.
				double angle = 2 * Math.PI * index++ / count - Math.PI / 2;
				// as far out as the item still fits
				x += (int) ((cx - w / 2) * Math.cos(angle));
				// The radius differs per axis: side 700 with an item of 140x100 gives cx 350, an x
				// reach of 280 and a y reach of 300, so the top item's top edge lands on 0.
				y += (int) ((cy - h / 2) * Math.sin(angle));
			}
			child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		}
	}
}
