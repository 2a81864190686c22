package com.quamevo.app.android.mandaring.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两边带短横线的文字（—— 文字 ——）, used for "点击联系在线客服" and the copyright line. The lines take
 * the text colour and sit left and right of the centred text.
 */
public class ShortLineTextView extends TextView {
	private Paint linePaint = new Paint();

	public ShortLineTextView(Context context) {
		super(context);
	}

	public ShortLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float lineLength = 24 * density;
		float gap = 8 * density;
		float textWidth = getPaint().measureText(getText().toString());
		float centreX = getWidth() / 2f;
		float y = getHeight() / 2f;
		linePaint.setColor(getCurrentTextColor());
		linePaint.setStrokeWidth(density);
		float left = centreX - textWidth / 2 - gap;
		float right = centreX + textWidth / 2 + gap;
		canvas.drawLine(left - lineLength, y, left, y, linePaint);
		canvas.drawLine(right, y, right + lineLength, y, linePaint);
	}
}
