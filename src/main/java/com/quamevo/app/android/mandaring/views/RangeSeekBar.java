package com.quamevo.app.android.mandaring.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块区间选择条：在 [absoluteMin, absoluteMax] 之间选一个最小值和一个最大值（价格区间、时间段）。
 * 两个滑块用手指拖动，值变化时通知 OnRangeSeekBarChangeListener。
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T absoluteMinValue, absoluteMaxValue;
	private final double absoluteMin, absoluteMax;
	/** 两个滑块的位置，0..1 */
	private double normalizedMinValue, normalizedMaxValue;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private final float lineHeight;
	/** 0 无, 1 最小值滑块, 2 最大值滑块 */
	private int pressedThumb = 0;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context, double normalizedMin,
			double normalizedMax) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		this.absoluteMin = absoluteMinValue.doubleValue();
		this.absoluteMax = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		lineHeight = 3 * density;
		normalizedMinValue = clamp(normalizedMin);
		normalizedMaxValue = Math.max(normalizedMinValue, clamp(normalizedMax));
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	public T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	public void setSelectedMinValue(T value) {
		normalizedMinValue = Math.min(valueToNormalized(value), normalizedMaxValue);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMaxValue = Math.max(valueToNormalized(value), normalizedMinValue);
		invalidate();
	}

	private static double clamp(double d) {
		return Math.max(0d, Math.min(1d, d));
	}

	private double valueToNormalized(T value) {
		if (absoluteMax == absoluteMin) {
			return 0d;
		}
		return clamp((value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin));
	}

	/** 按最小值的类型返回，例如 Integer 区间返回四舍五入后的 Integer */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		} else if (absoluteMinValue instanceof Short) {
			return (T) Short.valueOf((short) Math.round(v));
		} else if (absoluteMinValue instanceof Byte) {
			return (T) Byte.valueOf((byte) Math.round(v));
		}
		return (T) Double.valueOf(v);
	}

	private float normalizedToScreen(double normalized) {
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double screenToNormalized(float x) {
		float width = getWidth() - 2 * thumbRadius;
		if (width <= 0) {
			return 0d;
		}
		return clamp((x - thumbRadius) / width);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		float minX = normalizedToScreen(normalizedMinValue);
		float maxX = normalizedToScreen(normalizedMaxValue);
		// 底线
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		canvas.drawRect(thumbRadius, cy - lineHeight / 2, getWidth() - thumbRadius, cy + lineHeight / 2, paint);
		// 选中区间
		paint.setColor(Color.rgb(0xe8, 0x38, 0x3d));
		canvas.drawRect(minX, cy - lineHeight / 2, maxX, cy + lineHeight / 2, paint);
		// 滑块
		drawThumb(canvas, minX, cy, pressedThumb == 1);
		drawThumb(canvas, maxX, cy, pressedThumb == 2);
	}

	private void drawThumb(Canvas canvas, float x, float cy, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? Color.rgb(0xf5, 0xc6, 0xc7) : Color.WHITE);
		canvas.drawCircle(x, cy, thumbRadius - 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.rgb(0xe8, 0x38, 0x3d));
		canvas.drawCircle(x, cy, thumbRadius - 1, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				// 按下处离哪个滑块近就拖哪个；两个重叠时向右拖的是最大值
				float dMin = Math.abs(x - normalizedToScreen(normalizedMinValue));
				float dMax = Math.abs(x - normalizedToScreen(normalizedMaxValue));
				if (dMin < dMax || (dMin == dMax && x < normalizedToScreen(normalizedMinValue))) {
					pressedThumb = 1;
				} else {
					pressedThumb = 2;
				}
				setPressed(true);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				trackTouch(x);
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE :
				if (pressedThumb != 0) {
					trackTouch(x);
				}
				return true;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				if (pressedThumb != 0) {
					trackTouch(x);
				}
				pressedThumb = 0;
				setPressed(false);
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void trackTouch(float x) {
		T oldMin = getSelectedMinValue();
		T oldMax = getSelectedMaxValue();
		double n = screenToNormalized(x);
		if (pressedThumb == 1) {
			normalizedMinValue = Math.min(n, normalizedMaxValue);
		} else if (pressedThumb == 2) {
			normalizedMaxValue = Math.max(n, normalizedMinValue);
		}
		invalidate();
		T newMin = getSelectedMinValue();
		T newMax = getSelectedMaxValue();
		if (listener != null && (!newMin.equals(oldMin) || !newMax.equals(oldMax))) {
			listener.onRangeSeekBarValuesChanged(this, newMin, newMax);
		}
	}
}
