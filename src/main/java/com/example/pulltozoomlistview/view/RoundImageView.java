/*
 * Clips whatever the ImageView draws to a rounded rectangle that covers the whole view. onLayout
 * keeps rect equal to the view bounds, and draw uses two stacked offscreen layers. The first layer
 * receives a white rounded rectangle. The second layer receives the normal image, and its SRC_IN
 * paint keeps only the pixels that fall inside that shape.
 */
package com.example.pulltozoomlistview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
	   private final RectF rect = new RectF();
	   /**
	    * Starts at 40 and is multiplied by the screen density in initPaints, so on a density of
	    * 2.0 it becomes 80 pixels.
	    */
	   private float radius = 40f;
	private final Paint xferPaint = new Paint();  
	private final Paint backgroundPaint = new Paint();
	
	public RoundImageView(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  initPaints();
	}

	private void initPaints() {
		xferPaint.setAntiAlias(true);
		xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(Color.WHITE);
		// radius is given in dp and converted to pixels
		radius = radius * getResources().getDisplayMetrics().density;
	}

	/**
	 * The new value is stored as given, with no density scaling, and invalidate() redraws the view
	 * with it.
	 */
	public void setRectAdius(float radius){
		this.radius = radius;
		invalidate(); 
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = getWidth();
		int h = getHeight();
		// rect stays empty until the first layout, and both layers and the rounded shape are
		// bounded by it.
		rect.set(0, 0, w, h);
	}
	@Override
	public void draw(Canvas canvas) { 
	  // The order matters: the mask layer is filled first, so that restoring the SRC_IN layer
	  // composites the image only where the mask is opaque; the outer restore then writes the
	  // clipped result to the screen.
	  canvas.saveLayer(rect,backgroundPaint,Canvas.ALL_SAVE_FLAG);
	  canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
	  canvas.saveLayer(rect, xferPaint, Canvas.ALL_SAVE_FLAG);
	  super.draw(canvas);
	  canvas.restore();
	  canvas.restore(); 
	}
	 
	 
}
