/*
 * Custom view that draws a round gauge: a light disc clipped to a circle, a sine-shaped water
 * surface whose height follows progress over maxProgress, an optional arc ring starting at the
 * top, and optional centered text. Each setter stores its value and calls invalidate, so all
 * drawing happens in onDraw. Once animateWave is called, every onDraw shifts the wave phase and
 * schedules the next frame, which keeps the wave moving.
 */
package com.health.lib_wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress: a circle filled by a moving water wave up to the progress, with an outer ring
 * (showProgress) and a text in the middle (showNumerical). Driven through its setters.
 */
public class WaterWaveProgress extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path wave = new Path();
	private final RectF oval = new RectF();

	private int progress;
	private int maxProgress = 100;
	private String text = "";
	private boolean showProgress = true;
	private boolean showNumerical = true;
	private boolean animating;
	// 波浪的水平偏移，0 到 1
	private float offset;

	public WaterWaveProgress(Context context) {
		this(context, null);
	}

	public WaterWaveProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke width and text size are given in dp and scaled to pixels by the screen density.
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4 * density);
		ringPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		bgPaint.setColor(Color.rgb(0xe3, 0xf2, 0xfd));
		wavePaint.setColor(Color.rgb(0x64, 0xb5, 0xf6));
		textPaint.setColor(Color.rgb(0x0d, 0x47, 0xa1));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * density);
	}

	/** Starts the wave moving. */
	public void animateWave() {
		animating = true;
		invalidate();
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		invalidate();
	}

	public void setShowNumerical(boolean showNumerical) {
		this.showNumerical = showNumerical;
		invalidate();
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	/** The filled part is progress of maxProgress; text is shown in the middle. */
	public void setProgress(int progress, String text) {
		this.progress = progress;
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float ring = ringPaint.getStrokeWidth();
		// r leaves room for the ring's stroke, so the arc stays inside the view.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - ring;
		// level is the filled fraction, capped at 1, and 0 when maxProgress is not positive; 30 of
		// 120 gives 0.25.
		float level = maxProgress > 0 ? Math.min(1f, progress / (float) maxProgress) : 0f;
		// With cy 150, r 100 and level 0.25, the surface lies at 150 + 100 - 50 = 200, a quarter
		// of the diameter above the bottom.
		float waterTop = cy + r - 2 * r * level;
		float amplitude = r / 12f;

		canvas.save();
		Path circle = new Path();
		// The clip circle is one stroke width smaller than r, so the water never runs under the
		// ring.
		circle.addCircle(cx, cy, r - ring, Path.Direction.CW);
		canvas.clipPath(circle);
		canvas.drawCircle(cx, cy, r, bgPaint);
		wave.reset();
		wave.moveTo(cx - r, cy + r);
		for (float x = cx - r; x <= cx + r; x += 4) {
			// One full sine period spans the diameter, shifted sideways by offset.
			double angle = 2 * Math.PI * ((x - cx + r) / (2 * r) + offset);
			wave.lineTo(x, waterTop + (float) (amplitude * Math.sin(angle)));
		}
		wave.lineTo(cx + r, cy + r);
		wave.close();
		canvas.drawPath(wave, wavePaint);
		canvas.restore();

		if (showProgress) {
			oval.set(cx - r, cy - r, cx + r, cy + r);
			canvas.drawArc(oval, -90, 360 * level, false, ringPaint);
		}
		if (showNumerical && text != null) {
			canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
		if (animating) {
			// Adding 0.02 every 40 ms frame moves the wave one full period in 50 frames, about two
			// seconds.
			offset = (offset + 0.02f) % 1f;
			postInvalidateDelayed(40);
		}
	}
}
