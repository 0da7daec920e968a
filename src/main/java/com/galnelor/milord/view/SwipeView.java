/*
 * ViewDragHelper drags the content child horizontally between 0 and minus the action width. Every
 * move lands in offset, and the status and listener calls are derived from it. Layout puts the
 * action against the right edge and re-applies offset to the content, since the frame layout
 * returns the content to its rest position on every pass. open() and close() start a settle that
 * computeScroll keeps running frame by frame, and fastClose() stops it and moves the content
 * directly.
 */
package com.galnelor.milord.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * List row that slides its content left to show actions. First child: the action area, laid out
 * against the right edge with its own width (give it wrap_content). Second child: the content,
 * drawn over it, so it needs a background.
 */
public class SwipeView extends FrameLayout {

	public enum SwipeStatus {
		Open, Close, Swiping
	}

	/**
	 * onSwiping is told only when a finger starts moving the row, not while open()/close() animate.
	 */
	public interface OnSwipeStatusChangeListener {
		void onOpen(SwipeView swipeView);

		void onClose(SwipeView swipeView);

		void onSwiping(SwipeView swipeView);
	}

	private ViewDragHelper dragHelper;
	private SwipeStatus status = SwipeStatus.Close;
	private OnSwipeStatusChangeListener listener;
	// 内容的左边位置：0 为关闭，-actionWidth 为打开
	private int offset;
	private int actionWidth;
	private float downX, downY;

	public SwipeView(Context context) {
		this(context, null);
	}

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public void setOnSwipeStatusChangeListener(OnSwipeStatusChangeListener listener) {
		this.listener = listener;
	}

	public SwipeStatus getSwipeStatus() {
		return status;
	}

	/**
	 * Slides open. Does nothing before the first layout.
	 */
	public void open() {
		slideTo(-actionWidth);
	}

	public void close() {
		slideTo(0);
	}

	/**
	 * Closes at once, without animation.
	 */
	public void fastClose() {
		// Stops any running settle first; otherwise it would keep moving the content after the
		// jump.
		dragHelper.abort();
		View content = content();
		if (content != null) {
			content.offsetLeftAndRight(-offset);
		}
		offset = 0;
		// Reports onClose if the row was open or mid-swipe.
		updateStatus(false);
	}

	private View action() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View content() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private void slideTo(int left) {
		View content = content();
		if (content == null) {
			return;
		}
		// Returns true while the content still has to move, and computeScroll then drives the
		// remaining frames.
		if (dragHelper.smoothSlideViewTo(content, left, content.getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View action = action();
		View content = content();
		if (action == null) {
			return;
		}
		// 操作区靠右，内容保持当前滑动位置
		int end = getWidth() - getPaddingRight();
		action.layout(end - action.getMeasuredWidth(), action.getTop(), end, action.getBottom());
		actionWidth = action.getMeasuredWidth();
		// If the action area got narrower, an offset past its new width is pulled back: width 150
		// and offset -200 become -150.
		offset = Math.max(offset, -actionWidth);
		content.offsetLeftAndRight(offset);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 竖向滑动留给列表
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				return false;
			}
			break;
		}
		// Intercepts only once the helper has started a drag, so taps still reach the content's
		// children.
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		dragHelper.processTouchEvent(ev);
		// Consumes every event so the helper sees the whole gesture through ACTION_UP.
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void updateStatus(boolean byFinger) {
		// Only the two end positions are Open and Close; anything between is Swiping.
		SwipeStatus now = offset == 0 ? SwipeStatus.Close
				: offset == -actionWidth ? SwipeStatus.Open : SwipeStatus.Swiping;
		if (now == status) {
			return;
		}
		status = now;
		if (listener == null) {
			return;
		}
		if (now == SwipeStatus.Open) {
			listener.onOpen(this);
		} else if (now == SwipeStatus.Close) {
			listener.onClose(this);
		} else if (byFinger) {
			listener.onSwiping(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// No drag until a layout has measured a non-empty action area.
			return child == content() && actionWidth > 0;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return actionWidth;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the content within the action width: with a width of 200, a drag to -260 stops
			// at -200 and a drag to 40 stays at 0.
			return Math.max(-actionWidth, Math.min(0, left));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return child.getTop();
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			// 横向拖动开始后不让列表抢走事件
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			offset = left;
			// The helper is in STATE_DRAGGING only while a finger holds the view, not while
			// settling.
			updateStatus(dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// 快速甩动按方向，否则超过一半即打开
			boolean open;
			if (Math.abs(xvel) > dragHelper.getMinVelocity()) {
				open = xvel < 0;
			} else {
				// On a slow release with a width of 200, offset -120 opens and -80 closes.
				open = offset < -actionWidth / 2;
			}
			dragHelper.settleCapturedViewAt(open ? -actionWidth : 0, releasedChild.getTop());
			ViewCompat.postInvalidateOnAnimation(SwipeView.this);
		}
	}
}
