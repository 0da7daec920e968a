/*
 * A two-state switch: an ImageView cursor slides inside a RelativeLayout track, and the track
 * background shows the on or off drawable. Taps, drags and clicks on the view all end in
 * changeChecked, which picks a direction and runs cursorMove's 100 ms TranslateAnimation. When the
 * animation ends, the new cursor bounds are stored in the shared cursor_* fields and a delayed
 * handler message lays the cursor out there, so it stays where the animation stopped; isChecked is
 * flipped and the listener told only at that point. setChecked instead places the cursor at once,
 * with no animation and no listener call.
 */
package com.galnelor.milord.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnelor.milord.R;

public class SwitchView extends LinearLayout implements View.OnClickListener {
	private Context context;
	/**
	 * The single message mHandler handles; it is sent after each slide animation ends.
	 */
	private static final int HANDLE_LAYOUT_CURSOR = 100;
	private RelativeLayout sv_container;
	private ImageView iv_switch_cursor;
	private Animation animation;
	private boolean isChecked = true;// 默认是开的
	/**
	 * Track edges and cursor bounds in the parent's coordinates. They are refreshed in onLayout
	 * and setChecked, changed while dragging and when an animation ends, and read by the handler
	 * to place the cursor.
	 */
	private int bg_left, bg_right, cursor_left, cursor_top, cursor_right, cursor_bottom;
	/**
	 * Raw screen X at touch down and touch up; their difference decides tap versus drag.
	 */
	private float startX, endX;
	/**
	 * Example: down at 200 and up at 203 is 3 px, under 5, so it counts as a tap and toggles.
	 */
	private static final float DISTANCE = 5;// 滑动不足5个像素距离就算单击
	private OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * Set in changeChecked before the animation and read when it ends; it is false when the cursor
	 * only snaps back to its current side, so no flip and no listener call happen.
	 */
	private boolean checkedChange = false;// 选中状态是否发生变化
	private int margin = 1;// 边距为1个像素
	/**
	 * FLAG_MOVE_LEFT slides the cursor left (off). FLAG_MOVE_RIGHT slides it right (on).
	 */
	private int currentFlag = FLAG_MOVE_LEFT;// 1是往左移动（关闭），2是往右移动（打开）
	
	private static final int FLAG_MOVE_LEFT = 1;
	private static final int FLAG_MOVE_RIGHT = 2;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout to the switch and returns the switch
		// itself, which is why onClick's v == this test matches.
		View view = inflater.inflate(R.layout.layout_switch_view, this);
		view.setOnClickListener(this);
		sv_container = (RelativeLayout) view.findViewById(R.id.sv_container);
		iv_switch_cursor = (ImageView) view.findViewById(R.id.iv_switch_cursor);
		// The cursor's touch listener returns true for every event, so it consumes its own
		// touches; a tap on the cursor is detected in ACTION_UP, not in onClick.
		iv_switch_cursor.setClickable(false);
		iv_switch_cursor.setOnTouchListener(new OnTouchListener() {
			// Raw X of the previous event, so each MOVE applies only the delta since the last one.
			int lastX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					startX = event.getRawX();
					lastX = (int) event.getRawX();
					// Top and bottom captured here stay fixed for the whole drag.
					cursor_left = v.getLeft();
					cursor_top = v.getTop();
					cursor_right = v.getRight();
					cursor_bottom = v.getBottom();
					break;
				case MotionEvent.ACTION_MOVE:
					// Example: lastX 100 and now 112 gives dx 12, moving the cursor 12 px right.
					int dx = (int) event.getRawX() - lastX;

					cursor_left = v.getLeft() + dx;
					cursor_right = v.getRight() + dx;
					// Clamp at the left end: with bg_left 0 and margin 1, a cursor_left of -4
					// becomes 1, and the right edge is rebuilt from the width.
					if (cursor_left <= (bg_left + margin)) {
						cursor_left = bg_left + margin;
						cursor_right = cursor_left + v.getWidth();
					}
					if (cursor_right >= (bg_right - margin)) {
						cursor_right = bg_right - margin;
						cursor_left = cursor_right - v.getWidth();// 一倍的大小
					}
					v.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
					lastX = (int) event.getRawX();
					// The background follows whether the cursor's midpoint is past half the track
					// width; this is only a preview, and the state is committed on release.
					float center = (float) ((bg_right - bg_left) / 2.0);
					float cursor_center = (float) ((cursor_right - cursor_left) / 2.0);
					if ((cursor_left + cursor_center) > center) {
						sv_container.setBackgroundResource(R.drawable.bg_switch_on);
					} else {
						sv_container.setBackgroundResource(R.drawable.bg_switch_off);
					}
					break;
				case MotionEvent.ACTION_UP:
					endX = event.getRawX();
					// A short movement toggles the current state; a longer one settles to
					// whichever side the cursor's midpoint is on.
					if (Math.abs(startX - endX) < DISTANCE) {
						changeChecked(!isChecked);
					} else {
						calculateIscheck();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture settles the same way as a drag release.
					calculateIscheck();
					break;
				}
				return true;
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each layout pass re-reads the bounds, which are zero before the first layout, and snaps
		// the cursor to the current state.
		super.onLayout(changed, l, t, r, b);
		// 获取所在容器的大小，必须等加载完成之后才能使用如下方法获取
		bg_left = sv_container.getLeft();
		bg_right = sv_container.getRight();
		// 获取游标初始的位置
		cursor_left = iv_switch_cursor.getLeft();
		cursor_top = iv_switch_cursor.getTop();
		cursor_right = iv_switch_cursor.getRight();
		cursor_bottom = iv_switch_cursor.getBottom();
		// 初试显示状态
		setChecked(isChecked());
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			changeChecked(!isChecked);
		}
	}

	private void calculateIscheck() {
		// Example: track 0..120 gives center 60; a 40 px cursor at left 50 has its midpoint at 70,
		// which is greater than 60, so it goes on.
		float center = (float) ((bg_right - bg_left) / 2.0);
		float cursor_center = (float) ((cursor_right - cursor_left) / 2.0);
		if ((cursor_left + cursor_center) > center) {// 游标移动过中间位置
			changeChecked(true);
		} else {
			changeChecked(false);
		}
	}

	private void changeChecked(boolean isChecked) {
		// The target may equal the current state; the cursor then just slides back to its side.
		checkedChange = (this.isChecked != isChecked);
		if (isChecked) {
			currentFlag = FLAG_MOVE_RIGHT;
		}else{
			currentFlag = FLAG_MOVE_LEFT;
		}
		cursorMove();
	}

	private void cursorMove() {
		animation = null;
		int slide;
		if (currentFlag == FLAG_MOVE_LEFT) {// 游标靠向左侧
			// Distance from the cursor to its resting edge. Example: bg 0..120, margin 1, cursor
			// 10..50 moving right gives slide 119 - 50 = 69.
			slide = (cursor_left - bg_left - margin);
			animation = new TranslateAnimation(0, -slide, 0, 0);
		} else {
			slide = bg_right - this.margin - cursor_right;
			animation = new TranslateAnimation(0, slide, 0, 0);
		}
		animation.setDuration(100);
		animation.setInterpolator(new LinearInterpolator());// 匀速移动
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 状态移动完成，同步位置
				if (currentFlag == FLAG_MOVE_LEFT) {// 游标靠向左侧
					// Moving left, this gives cursor_left = bg_left + margin.
					cursor_left = cursor_left - slide;
					cursor_right = cursor_left + iv_switch_cursor.getWidth();
				} else {
					cursor_right = bg_right - margin;
					cursor_left = cursor_right - iv_switch_cursor.getWidth();
				}
				// 游标移动是以改变iv_switch_cursor的参数实现的，所以要请求重新布局
				// 消息处理
				mHandler.sendEmptyMessageDelayed(HANDLE_LAYOUT_CURSOR, 5);
				// 更改当前的选中状态
				if (checkedChange) {
					// Toggling is correct here because checkedChange is true only when the target
					// differs from the current state.
					isChecked = !isChecked;
					if (onCheckedChangeListener != null) {
						onCheckedChangeListener.onCheckedChanged(isChecked);
					}
				}
			}
		});
		iv_switch_cursor.startAnimation(animation);
	}

	/**
	 * Created with the default constructor, so it runs on the looper of the thread that builds the
	 * view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_LAYOUT_CURSOR:
				// 等动画执行完毕后，请求重新布局，并改变背景
				iv_switch_cursor.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
				if (isChecked) {
					sv_container.setBackgroundResource(R.drawable.bg_switch_on);
				} else {
					sv_container.setBackgroundResource(R.drawable.bg_switch_off);
				}
				break;
			}
		};
	};

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		// Current bounds are read first so the cursor can be placed from the live layout.
		bg_left = sv_container.getLeft();
		bg_right = sv_container.getRight();
		cursor_left = iv_switch_cursor.getLeft();
		cursor_top = iv_switch_cursor.getTop();
		cursor_right = iv_switch_cursor.getRight();
		cursor_bottom = iv_switch_cursor.getBottom();
		if (this.isChecked != isChecked && onCheckedChangeListener != null) {
		}
		this.isChecked = isChecked;// 更新当前选中状态
		if (isChecked) {// 移动位置，这样如果采用xml中性位置设置的话，容易找不到游标的中心位置
			// 打开
			cursor_left = bg_right - margin - iv_switch_cursor.getWidth();
			cursor_right = bg_right - margin;
			iv_switch_cursor.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
			sv_container.setBackgroundResource(R.drawable.bg_switch_on);
		} else {
			// 关闭
			int slide = cursor_left - bg_left - margin;
			cursor_left = cursor_left - slide;
			cursor_right = cursor_left + iv_switch_cursor.getWidth();
			iv_switch_cursor.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
			sv_container.setBackgroundResource(R.drawable.bg_switch_off);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
}
