/*
 * Draws a circular progress indicator in a square whose side is the shorter of the view's width
 * and height, placed at the top-left. It draws the full ring first, then the progress from the top
 * going clockwise, and then, in STROKE style only, the percentage centred inside. The constructor
 * reads colours, sizes, max and style from the layout attributes, with dp defaults scaled by
 * screen density. The one Paint is shared by all three drawing steps, so each step sets every
 * property it relies on.
 */
package com.quamevo.app.android.mandaring.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quamevo.app.android.mandaring.R;

/**
 * 圆形进度条：a ring in roundColor, the progress as an arc (STROKE) or a filled sector (FILL) in
 * roundProgressColor, and the percentage in the middle when textIsDisplayable. Colours, widths,
 * max and style come from the RoundProgressBar attributes of the layout.
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress = 0;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFDDDDDD);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFF4040);
		// 4 * density turns 4 dp into pixels, for example 8 px at density 2.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 4 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFFFF4040);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_roundMax, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		// Half the stroke is taken off so the ring's outer edge meets the edge of the square. With
		// width 200, height 150 and roundWidth 8, centre is 75 and radius is 71, so the stroke
		// spans 67 to 75 from the centre.
		float radius = centre - roundWidth / 2;

		// 外圈
		paint.setStyle(Paint.Style.STROKE);
		// Style, width and colour are set again on every draw, because the text step of the
		// previous draw left the paint at FILL with width 0.
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// A start angle of -90 is the top of the circle, and progress 25 of max 100 gives a 90°
		// sweep. A max of 0 or less draws no arc rather than dividing by zero.
		float sweep = max > 0 ? 360f * progress / max : 0;
		// In FILL the arc is closed through the centre (useCenter true) and filled, which gives a
		// pie sector. In STROKE only the arc along the ring is drawn.
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			// The value is truncated, so progress 1 of max 3 shows 33%.
			int percent = max > 0 ? (int) (100f * progress / max) : 0;
			String text = percent + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			// x centres the measured text. y puts the baseline half the text size below the
			// centre, less half the descent, so the glyphs sit about the middle.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2 - paint.descent() / 2, paint);
		}
	}
}
