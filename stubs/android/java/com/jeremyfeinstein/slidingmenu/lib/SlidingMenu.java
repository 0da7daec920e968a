package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SlidingMenu library, which is not served: it keeps only the swipe-back side.
 * The activity hands it its touch events; a swipe to the right over a third of the screen closes
 * the activity, unless the gesture starts on an ignored view.
 */
public class SlidingMenu {
	private final Activity activity;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final int touchSlop;
	private float startX, startY;
	private boolean ignored, dragging;

	public SlidingMenu(Activity activity) {
		this.activity = activity;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	/**
	 * Returns true when the event belongs to a swipe, which the activity then keeps from its views.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		View content = activity.getWindow().getDecorView();
		float dx = event.getRawX() - startX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getRawX();
			startY = event.getRawY();
			dragging = false;
			ignored = isOnIgnoredView((int) startX, (int) startY);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !ignored && dx > touchSlop && dx > 2 * Math.abs(event.getRawY() - startY)) {
				dragging = true;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				activity.getWindow().superDispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (dragging) {
				content.setTranslationX(Math.max(0, dx));
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			content.setTranslationX(0);
			if (event.getActionMasked() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3) {
				activity.finish();
			}
			return true;
		default:
			return dragging;
		}
	}

	private boolean isOnIgnoredView(int x, int y) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			if (view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
				return true;
			}
		}
		return false;
	}
}
