/*
 * Makes a ScrollView whose header image stretches when the user pulls down and springs back on
 * release. setImageView must run before any touch, because it loads the bitmap, fits it to the
 * screen width and records the resting matrix and size that the handler later restores. A drag
 * starts on ACTION_DOWN only while the image's top is not above the window, and ACTION_MOVE
 * enlarges the image from the matrix recorded then. ACTION_UP posts BACK_SCALE, which shrinks the
 * image in 20 ms steps, and isBacking blocks new drags until that ends.
 */
package com.quamevo.app.android.mandaring.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

public class MyScrollView extends ScrollView{

	private View inner;
	private float y;
	private Rect normal = new Rect();
	private Matrix matrix = new Matrix();// 矩阵
	private Matrix currentMatrix = new Matrix();// 矩阵
	private Matrix defaultMatrix = new Matrix();// 矩阵
	private int mode = 0;// 移动模式
	private final int MODE_DRAG = 1;
	private PointF startPoint = new PointF();// 起点
	private ImageView imageView;
	private float scaleY = 0;
	private boolean isBacking = false;
	private float imgHeight,imgWidth;
	private Context context;
	private Bitmap bmp;
	private static final int size = 4;
	private int displayWidth;
	
	public MyScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
	}
	
	public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
        //这里需要修改图片
        bmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.train_goal_bg_1);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        // The scale fits the bitmap to the screen width: a 540 px bitmap on a 1080 px screen gives
        // 2, so imgWidth becomes 1080, while imgHeight is whatever Utils_6am.Dp2Px returns for
        // 220, whatever the bitmap's height.
        float scale = (float)displayWidth / bmp.getWidth();
        matrix.postScale(scale, scale, 0, 0);
        imageView.setImageMatrix(matrix);
        defaultMatrix.set(matrix);
        imgHeight = Utils_6am.Dp2Px(context, 220);
        imgWidth = bmp.getWidth()*scale;
        imageView.setLayoutParams(new FrameLayout.LayoutParams((int)imgWidth,(int)imgHeight));
    }
    
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// While the spring-back runs, a new touch does not start a drag, so the handler's
				// size and matrix changes are not overwritten.
				if(isBacking){
					return super.onTouchEvent(ev);
				}
				int[] location = new int[2];
				imageView.getLocationInWindow(location);
				if (location[1] >= 0) {
				   mode = MODE_DRAG;
				   currentMatrix.set(imageView.getImageMatrix());// 记录ImageView当期的移动位置
				   startPoint.set(ev.getX(), ev.getY());// 开始点
				}
				break;
			case MotionEvent.ACTION_UP:
			    mHandler.sendEmptyMessage(BACK_SCALE);
			    // 继续执行下面的重置
			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if(mode == 1){
				   float deltaX = ev.getX() - startPoint.x;// 得到x轴的移动距离
				   float deltaY = ev.getY() - startPoint.y;// 得到y轴的移动距离
				   // The test amounts to deltaY <= imgHeight, so scale = 1 + deltaY / (2 *
				   // imgHeight) tops out at 1.5; with imgHeight 600, a deltaY of 300 gives 1.25.
				   // Past the limit, or on upward moves, the last size stays.
				   if (imgHeight+ deltaY/2 <= 1.5*imgHeight){
						matrix.set(currentMatrix);
						float scale = (imgHeight+ deltaY/2)/imgHeight;
						if (deltaY > 0) {
						    // scaleY keeps the last downward pull, so BACK_SCALE starts from the
						    // size the drag left.
						    scaleY = deltaY;
						    imageView.setLayoutParams(new FrameLayout.LayoutParams(
						            (int)(imgWidth*scale),(int)(imgHeight*scale)));
						    //注意中心点的换算
						    matrix.postScale(scale, scale, imgWidth / 2, 0);
						    imageView.setImageMatrix(matrix);
						}
				   }
				}
				break;
			    default:
				break;
		}
		return super.onTouchEvent(ev);
	}
	
	private static final int BACK_SCALE = 0;
    /**
     * Built without a Looper argument, so it runs on the thread that constructs the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case BACK_SCALE:
            {
                // Each step reuses the drag formula and then sets scaleY = scaleY / 2 - 1: from
                // 300 it goes 149, 73.5, 35.75, 16.9, 7.4, 2.7 and 0.36, then turns negative. That
                // gives eight shrinking frames before the else branch restores the stored size and
                // defaultMatrix.
                float scale = (imgHeight+scaleY/2)/imgHeight;
                if (scaleY > 0) {
                    isBacking = true;
                    matrix.set(currentMatrix);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            (int)(imgWidth*scale),(int)(imgHeight*scale)));
                    matrix.postScale(scale, scale, imgWidth / 2, 0);
                    imageView.setImageMatrix(matrix);
                    scaleY = scaleY/2 - 1;
                    mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
                } else {
                    scaleY = 0;
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            (int)imgWidth,(int)imgHeight));
                    matrix.set(defaultMatrix);
                    imageView.setImageMatrix(matrix);
                    isBacking = false;
                }
                break;
            }
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

}
