/*
 * Draws an upload-state overlay on top of the image the superclass draws, chosen by the status
 * field of the UploadImageStatus last given to setProgress. While uploading it shows a dark cover
 * with a centered percentage. On success or failure it shows a filled corner dot. It draws nothing
 * while waiting or when no status is set.
 */
package com.module.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.module.core.bean.UploadImageStatus;

/**
 * An image that shows the upload state of its picture over it: a translucent cover with the
 * percent while uploading, a small green mark when uploaded, a red one when the upload failed.
 */
public class SimpleDraweeViewProgress extends SimpleDraweeView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private UploadImageStatus status;

	public SimpleDraweeViewProgress(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

	public SimpleDraweeViewProgress(Context context) {
		super(context);
	}

	public SimpleDraweeViewProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeViewProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only the reference is kept; changes to its fields show after the next invalidate.
	 */
	public void setProgress(UploadImageStatus status) {
		this.status = status;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (status == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		if (status.status == UploadImageStatus.STATUS_UPLOADING) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			canvas.drawRect(0, 0, w, h, paint);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			// Text size is a fifth of the shorter side, at least 12 px: a 200 by 150 view gives
			// 30.
			paint.setTextSize(Math.max(12, Math.min(w, h) / 5f));
			canvas.drawText(status.progress + "%", w / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		} else if (status.status == UploadImageStatus.STATUS_SUCCESS || status.status == UploadImageStatus.STATUS_FAIL) {
			float r = Math.max(6, Math.min(w, h) / 10f);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(status.status == UploadImageStatus.STATUS_SUCCESS ? 0xFF2EB82E : 0xFFE53935);
			// The dot's center sits 1.5 radii in from the bottom-right corner: 200 by 150 gives r
			// 15 and a center at 177.5, 127.5.
			canvas.drawCircle(w - r * 1.5f, h - r * 1.5f, r, paint);
		}
	}
}
