package com.galnelor.milord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A body figure drawn as plain shapes, one per tappable part. A tap tells the listener the id of the
 * part under it: a bodyPartId of the bodylist asset, or "-1" / "-2" for the man's / woman's head;
 * null off the parts. Parts are placed in fractions of the view's width and height.
 */
public class BodyView extends View {

	public interface OnClickBodyPartListener {
		void onClickBodyPart(String bodyPartId);
	}

	private static final int[] COLORS = { 0xFFEF9A9A, 0xFF90CAF9, 0xFFA5D6A7, 0xFFFFE082, 0xFFCE93D8,
			0xFF80CBC4, 0xFFFFAB91, 0xFFB0BEC5 };

	private static class Part {
		String id;
		RectF area;
		boolean oval;
	}

	private final List<Part> parts = new ArrayList<Part>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnClickBodyPartListener listener;

	public BodyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnClickBodyPartListener(OnClickBodyPartListener listener) {
		this.listener = listener;
	}

	/** Parts added later are drawn over earlier ones and win a tap. A null id is drawn gray and not tappable. */
	protected void addPart(String id, float left, float top, float right, float bottom, boolean oval) {
		Part part = new Part();
		part.id = id;
		part.area = new RectF(left, top, right, bottom);
		part.oval = oval;
		parts.add(part);
	}

	/** The front figure: head, neck, chest, abdomen, lower abdomen, arms and legs. */
	protected void front(String head, String neck, String chest, String abdomen, String lower, String limbs) {
		figure(head, neck, limbs);
		addPart(chest, 0.33f, 0.17f, 0.67f, 0.33f, false);
		addPart(abdomen, 0.33f, 0.33f, 0.67f, 0.47f, false);
		addPart(lower, 0.33f, 0.47f, 0.67f, 0.54f, false);
	}

	/** The back figure: head, neck, back, waist, arms and legs. */
	protected void back(String head, String neck, String back, String waist, String limbs) {
		figure(head, neck, limbs);
		addPart(back, 0.33f, 0.17f, 0.67f, 0.37f, false);
		addPart(waist, 0.33f, 0.37f, 0.67f, 0.54f, false);
	}

	private void figure(String head, String neck, String limbs) {
		addPart(head, 0.40f, 0f, 0.60f, 0.13f, true);
		addPart(neck, 0.46f, 0.13f, 0.54f, 0.17f, false);
		addPart(limbs, 0.20f, 0.17f, 0.31f, 0.50f, false);
		addPart(limbs, 0.69f, 0.17f, 0.80f, 0.50f, false);
		addPart(limbs, 0.34f, 0.54f, 0.49f, 0.98f, false);
		addPart(limbs, 0.51f, 0.54f, 0.66f, 0.98f, false);
	}

	/** The head seen close: face, ears, eyes, nose and mouth. */
	protected void head(String face, String eyes, String earNoseThroat, String mouth) {
		addPart(face, 0.15f, 0.05f, 0.85f, 0.95f, true);
		addPart(earNoseThroat, 0.08f, 0.35f, 0.17f, 0.60f, true);
		addPart(earNoseThroat, 0.83f, 0.35f, 0.92f, 0.60f, true);
		addPart(eyes, 0.28f, 0.32f, 0.45f, 0.42f, true);
		addPart(eyes, 0.55f, 0.32f, 0.72f, 0.42f, true);
		addPart(earNoseThroat, 0.45f, 0.42f, 0.55f, 0.60f, false);
		addPart(mouth, 0.38f, 0.68f, 0.62f, 0.78f, true);
	}

	private RectF scaled(Part part) {
		return new RectF(part.area.left * getWidth(), part.area.top * getHeight(), part.area.right * getWidth(),
				part.area.bottom * getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One colour per part id, so the pieces of one part (both arms and legs...) look alike.
		List<String> ids = new ArrayList<String>();
		for (Part part : parts) {
			if (part.id != null && !ids.contains(part.id)) {
				ids.add(part.id);
			}
			paint.setColor(part.id == null ? Color.LTGRAY : COLORS[ids.indexOf(part.id) % COLORS.length]);
			if (part.oval) {
				canvas.drawOval(scaled(part), paint);
			} else {
				canvas.drawRect(scaled(part), paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			String id = null;
			for (int i = parts.size() - 1; i >= 0; i--) {
				if (scaled(parts.get(i)).contains(event.getX(), event.getY())) {
					id = parts.get(i).id;
					break;
				}
			}
			listener.onClickBodyPart(id);
		}
		return true;
	}
}
