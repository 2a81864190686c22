/*
 * Turns the canvas by degrees about the view's centre and then lets TextView draw its content.
 * Because View.draw paints the background before onDraw, only what TextView draws in onDraw is
 * rotated, and the background stays upright.
 */
package com.quamevo.app.android.mandaring.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

/**
 * 旋转的TextView：the text is drawn turned by degrees about the view's centre (attribute degree,
 * or setDegrees).
 */
public class RotateTextView extends TextView {
	private int degrees;

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
		degrees = a.getInteger(R.styleable.RotateTextView_degree, 0);
		a.recycle();
	}

	public void setDegrees(int degrees) {
		this.degrees = degrees;
		// invalidate makes onDraw run again with the new angle. No new layout is requested, so the
		// view keeps its size when the text turns.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore bracket the rotation, so the canvas matrix is back to normal for
		// whatever draws after this view's content.
		canvas.save();
		canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
