/*
 * Lets a list be refreshed by dragging a header down from its top and extended by loading more
 * from its bottom. Touch callbacks from the list grow or shrink the header by half of each move
 * delta. On release a daemon Timer task steps the header every 10 ms, either back to zero or down
 * to the 105-pixel refresh height, and posts each step to mUIHandler, which makes the view
 * changes. Reaching the refresh height fires onRefresh once, and the host calls notifyDidRefresh
 * to collapse the header. onMore fires from a footer click or bottom overscroll and is blocked by
 * mIsFetchMoreing until notifyDidMore.
 */
package com.quamevo.app.android.mandaring.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.tools.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Vertical layout of a pull-down header above a CustomScrollOverListView that has a "load more"
 * footer. The list reports edge overscroll and touches here, and the header is resized by
 * changing its layout height.
 */
@SuppressLint("SimpleDateFormat")
public class CustomPullDownView extends LinearLayout
		implements CustomScrollOverListView.OnScrollOverListener {

	private static final String TAG = "PullDownView";
	/**
	 * Header states: idle, open but below the refresh height, and at or past it;
	 * checkHeaderViewState moves between the last two.
	 */
	private static final int HEADER_VIEW_STATE_IDLE = 0;
	private static final int HEADER_VIEW_STATE_NOT_OVER_HEIGHT = 1;
	private static final int HEADER_VIEW_STATE_OVER_HEIGHT = 2;

	private OnPullDownListener mOnPullDownListener;

	private CustomScrollOverListView mListView;

	private View mHeaderView;
	private View mFooterView;
	
	private ImageView mHeaderArrowView;
	private TextView mFooterTextView;

	private TextView mHeaderTextView;
	private TextView mHeaderViewDateView;

	private RotateAnimation mRotateOTo180Animation;
	private RotateAnimation mRotate180To0Animation;

	private LinearLayout.LayoutParams mHeaderViewParams;
	private LinearLayout.LayoutParams mFooterViewParams;

	/**
	 * Current header height in pixels. Touch callbacks and timer threads change it, and
	 * setHeaderHeight applies it on the handler thread.
	 */
	private int mHeaderIncremental;
	private int mFooterIncremental;
	private int mHeaderViewState = HEADER_VIEW_STATE_IDLE;
	
	/**
	 * Set by ShowHeaderViewTask when a refresh starts and cleared only by WHAT_DID_REFRESH; while
	 * set, pull-downs are ignored.
	 */
	private boolean mIsRefreshing;
	/**
	 * Set when onMore is fired and cleared only by notifyDidMore, so a second load cannot start
	 * while one is running.
	 */
	private boolean mIsFetchMoreing;
	/**
	 * True between onMotionDown and onMotionUp; a running timer task cancels itself on seeing it,
	 * so a new touch stops the header animation.
	 */
	private boolean mIsDown;
	/**
	 * Set once the header has been pushed fully closed in the current gesture; the rest of that
	 * gesture's moves are consumed.
	 */
	private boolean mIsPullUpDone;
	
	private boolean mEnableAutoFetchMore;
	
	private float mMotionDownLastY;
	
	private AnimationDrawable refresh_anim ;
	
	public CustomScrollOverListView getmListView() {
		return mListView;
	}

	public void setmListView(CustomScrollOverListView mListView) {
		this.mListView = mListView;
	}

	/**
	 * Raw-pixel distance from the touch-down point that a finger must travel before onMotionMove
	 * resizes the header.
	 */
	private static final int START_PULL_DEVIATION = 50;
	
	/**
	 * Release at or above this height triggers a refresh, and the header rests at this height
	 * while refreshing.
	 */
	private static final int DEFAULT_HEADER_VIEW_HEIGHT = 105;

	/**
	 * Pixels removed per timer step, and also the milliseconds between steps.
	 */
	private static final int AUTO_INCREMENTAL = 10;
	
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;
	private static final int WHAT_SET_HEADER_HEIGHT = 4;
	private static final int WHAT_DID_MORE = 5;
	private static final int WHAT_SET_FOOTER_HEIGHT = 44;

	/**
	 * Created on the thread that constructs the view; every view change requested from Timer
	 * threads passes through these messages.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SET_HEADER_HEIGHT:
				setHeaderHeight(mHeaderIncremental);
				break;
            case WHAT_SET_FOOTER_HEIGHT:
                setHeaderHeight(mFooterIncremental);
                break;
			case WHAT_DID_LOAD_DATA:
				mHeaderViewParams.height = 0;
				mHeaderTextView.setText("下拉可以刷新");
				mHeaderArrowView.setVisibility(View.GONE);
				mHeaderTextView.setVisibility(View.GONE);
				break;
			// Ends a refresh: clears the flag and state, and collapses the header at once, since
			// setHeaderHeight(0) also zeroes mHeaderIncremental.
			case WHAT_DID_REFRESH:
				mIsRefreshing = false;
				mHeaderViewState = HEADER_VIEW_STATE_IDLE;
				mHeaderArrowView.setVisibility(View.GONE);
				mHeaderTextView.setVisibility(View.GONE);
				setHeaderHeight(0);
				break;
			// Hides the arrow and label before calling onRefresh on this handler's thread.
			case WHAT_ON_REFRESH:
				mHeaderArrowView.setVisibility(View.GONE);
				mHeaderTextView.setVisibility(View.GONE);
				mOnPullDownListener.onRefresh();
				break;
			case WHAT_DID_MORE:
				mIsFetchMoreing = false;
				break;
			}
		}
	};

	public CustomPullDownView(Context context) {
		super(context);
		initHeaderViewAndFooterViewAndListView(context);
	}

	public CustomPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderViewAndFooterViewAndListView(context);
	}
	
	/**
	 * Each notify method only posts a message, so it may be called from any thread.
	 */
	public void notifyDidLoad() {
		mUIHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
	}

	public void notifyDidRefresh() {
		mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
	}

	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * The index is passed to the list only when enabling; disabling just clears the flag.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		if (enable) {
			MyLog.e("enableAutoFetchMore", "0");
			this.mListView.setBottomPosition(index);
		}else{
			MyLog.e("enableAutoFetchMore", "1");
		}
		this.mEnableAutoFetchMore = enable;
	}

	/**
	 * Builds the header first so it sits above the list, adds the footer to the list so it scrolls
	 * with the rows, and installs a no-op listener so callbacks have a target before
	 * setOnPullDownListener.
	 */
	private void initHeaderViewAndFooterViewAndListView(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pulldown_header, null);
		mHeaderViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(mHeaderView, mHeaderViewParams);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
		mHeaderArrowView = (ImageView) mHeaderView.findViewById(R.id.pulldown_header_arrow);
		mHeaderArrowView.setBackgroundResource(R.anim.shuaxin_round);
		// the arrow background is the refresh animation
		if (mHeaderArrowView.getBackground() instanceof AnimationDrawable) {
			refresh_anim = (AnimationDrawable) mHeaderArrowView.getBackground();
		}
		
		mHeaderTextView.setVisibility(View.GONE);
		mHeaderArrowView.setVisibility(View.GONE);
		
		mRotateOTo180Animation = new RotateAnimation(0, 180,  
		        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  
		        0.5f);  
		mRotateOTo180Animation.setDuration(250);
		mRotateOTo180Animation.setFillAfter(true);
		
		mRotate180To0Animation = new RotateAnimation(180, 0,  
		        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  
		        0.5f);  
		mRotate180To0Animation.setDuration(250);
		mRotate180To0Animation.setFillAfter(true);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
		mFooterViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		
		// A footer tap starts a load only when none is running.
		mFooterView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mIsFetchMoreing) {
					if (!mIsFetchMoreing) {
						mIsFetchMoreing = true;
						mOnPullDownListener.onMore();
					}
				}
			}
		});
		
		// The list reports edge overscroll and touches back through this view's
		// OnScrollOverListener methods; a cache color hint of 0 keeps rows transparent while
		// scrolling.
		mListView = new CustomScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		mListView.setCacheColorHint(0);
		mListView.setSelector(R.drawable.listview_itemclick);
		mListView.addFooterView(mFooterView);
		addView(mListView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		mOnPullDownListener = new OnPullDownListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onMore() {
			}
		};
	}

	/**
	 * Reaching 105 px switches to over-height once and changes the label. Dropping below switches
	 * to not-over-height only from over-height, since idle is excluded, so a header that never
	 * reached the threshold stays idle.
	 */
	private void checkHeaderViewState() {
		if (mHeaderViewParams.height >= DEFAULT_HEADER_VIEW_HEIGHT) {
			if (mHeaderViewState != HEADER_VIEW_STATE_OVER_HEIGHT) {
				mHeaderViewState = HEADER_VIEW_STATE_OVER_HEIGHT;
				mHeaderTextView.setText("松开立即刷新");
				if (refresh_anim != null) {
					refresh_anim.start();
				}
			}
		} else {
			if (mHeaderViewState != HEADER_VIEW_STATE_NOT_OVER_HEIGHT && mHeaderViewState != HEADER_VIEW_STATE_IDLE) {
				mHeaderViewState = HEADER_VIEW_STATE_NOT_OVER_HEIGHT;
				mHeaderTextView.setText("下拉可以刷新");
				if (refresh_anim != null) {
					refresh_anim.start();
				}
			}
		}
	}
	
	public void hideHeaderView(){
		mHeaderArrowView.setVisibility(View.GONE);
		mHeaderTextView.setVisibility(View.GONE);
	}
	
	private Bitmap getImageFromAssetsFile(String fileName)   
    {   
        Bitmap image = null;   
        AssetManager am = getResources().getAssets();   
        try  
        {   
            InputStream is = am.open(fileName);   
            image = BitmapFactory.decodeStream(is);   
            is.close();   
        }   
        catch (IOException e)  
        {   
            e.printStackTrace();   
        }   
  
        return image;   
    }   

	/**
	 * Keeps mHeaderIncremental and the layout params in step and reapplies the params so the
	 * header is laid out again.
	 */
	private void setHeaderHeight(int height) {
		mHeaderIncremental = height;
		mHeaderViewParams.height = mHeaderIncremental;
		mHeaderView.setLayoutParams(mHeaderViewParams);
	}
	

	/**
	 * 1 shows the footer text, worded by whether the shared location has a nonzero longitude; 0
	 * hides it; any other value changes nothing.
	 */
	public void setFooterViewVisible(int visi){
		if (visi == 1) {
			MyLocationModel myLocation = MyLocationModel.getInstance();
	    	if(myLocation.getLongitude()!=0){
	    		mFooterTextView.setText("该区域没有其他课程了");
	    	}else{
	    		mFooterTextView.setText("今天已经没有其他课程了");
	    	}
			mFooterTextView.setVisibility(View.VISIBLE);
		}
		if (visi == 0){
			mFooterTextView.setVisibility(View.GONE);
		}
		
	}

	/**
	 * True when fewer data rows are visible than exist, footer excluded. With positions 0 to 9
	 * visible, one footer and 21 entries, it compares 9 visible with 20 total and returns true;
	 * with 5 rows and the footer all visible it compares 5 with 5 and returns false.
	 */
	private boolean isFillScreenItem() {
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int lastVisiblePostion = mListView.getLastVisiblePosition()
				- mListView.getFooterViewsCount();
		int visibleItemCount = lastVisiblePostion - firstVisiblePosition + 1;
		int totalItemCount = mListView.getCount() - mListView.getFooterViewsCount();
		if (visibleItemCount < totalItemCount) {
			return true;
		}
		return false;
	}

	/**
	 * Ignored during a refresh or when the list has no data rows. The delta is made positive and
	 * halved, rounding up, so a delta of -7 adds 4 pixels; the header therefore only grows here.
	 */
	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		
		if(mIsRefreshing)
		{
			return false;
		}
		
		if(mListView.getCount()-mListView.getFooterViewsCount()==0)
		{
			return false;
		}
		
		int incremental = Math.abs(delta);
		incremental = (int) Math.ceil(incremental / 2.0);
		mHeaderIncremental += incremental;
		if (mHeaderIncremental >= 0) {
			setHeaderHeight(mHeaderIncremental);
			checkHeaderViewState();
		}
		
        return true;
	}

	/**
	 * Fires onMore only when auto-fetch is on, no load is running and the list holds more rows
	 * than are visible.
	 */
	@Override
	public boolean onListViewBottomAndPullUp(int delta) {
		if (!mEnableAutoFetchMore || mIsFetchMoreing) {
			return false;
		}
		if (isFillScreenItem()) {
			mIsFetchMoreing = true;
			mOnPullDownListener.onMore();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Records the raw down position for the START_PULL_DEVIATION check and returns false so the
	 * list still handles the touch.
	 */
	@Override
	public boolean onMotionDown(MotionEvent ev) {
		mIsDown = true;
		mIsPullUpDone = false;
		mMotionDownLastY = ev.getRawY();
		return false;
	}

	/**
	 * Moves are consumed without effect until the finger is 50 px from the down point, or after
	 * the header closed earlier in this gesture. An open header shrinks by half of a negative
	 * delta; reaching zero resets it to idle and ends pull-up for the gesture. Any other move
	 * returns false.
	 */
	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		if (mIsPullUpDone
				|| (int) Math.abs(ev.getRawY() - mMotionDownLastY) < START_PULL_DEVIATION) {
			return true;
		}
		
		int incremental = Math.abs(delta);
		incremental = (int) Math.ceil(incremental / 2.0);
		if (mHeaderViewParams.height > 0 && delta < 0) {
			mHeaderIncremental -= incremental;
			if (mHeaderIncremental > 0) {
				setHeaderHeight(mHeaderIncremental);
				checkHeaderViewState();
			} else {
				mHeaderViewState = HEADER_VIEW_STATE_IDLE;
				mHeaderIncremental = 0;
				setHeaderHeight(mHeaderIncremental);
				mIsPullUpDone = true;
			}
			return true;
		}
		return false;
	}

	/**
	 * An open header is compared with 105 px. From 45 px the hide task steps through 35, 25, 15
	 * and 5, then clamps to 0. From 160 px the show task steps through 150 down to 110, then
	 * clamps to 105 and starts the refresh. Each release creates its own daemon Timer.
	 */
	@Override
	public boolean onMotionUp(MotionEvent ev) {
		mIsDown = false;
		if (mHeaderViewParams.height > 0) {
			int height = mHeaderIncremental - DEFAULT_HEADER_VIEW_HEIGHT;
			Timer timer = new Timer(true);
			if (height < 0) {
				timer.scheduleAtFixedRate(new HideHeaderViewTask(), 0, AUTO_INCREMENTAL);
			} else {
                timer.scheduleAtFixedRate(new ShowHeaderViewTask(), 0, AUTO_INCREMENTAL);
			}
			return true;
		}
		return false;
	}
	

	/**
	 * Runs on a Timer thread; it changes only the height value and leaves resizing to the handler.
	 */
	class HideHeaderViewTask extends TimerTask {

		@Override
		public void run() {
			if (mIsDown) {
				this.cancel();
			} else {
				mHeaderIncremental -= AUTO_INCREMENTAL;
				if (mHeaderIncremental > 0) {
					mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
				} else {
					mHeaderIncremental = 0;
					mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
					this.cancel();
				}
			}
		}
	}

	/**
	 * Clamps at the refresh height and fires WHAT_ON_REFRESH only when no refresh is already
	 * running, so onRefresh runs once per pull.
	 */
	class ShowHeaderViewTask extends TimerTask {

		@Override
		public void run() {
			if (mIsDown) {
				this.cancel();
			} else {
				mHeaderIncremental -= AUTO_INCREMENTAL;
				if (mHeaderIncremental > DEFAULT_HEADER_VIEW_HEIGHT) {
					mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
				} else {
					mHeaderIncremental = DEFAULT_HEADER_VIEW_HEIGHT;
					mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
					if (!mIsRefreshing) {
						mIsRefreshing = true;
						mUIHandler.sendEmptyMessage(WHAT_ON_REFRESH);
					}
					this.cancel();
				}
			}
		}
    }


    class HideFooterViewTask extends TimerTask {
        @Override
        public void run() {
            if (!mIsDown) {
                this.cancel();
            } else {
                mFooterIncremental -= AUTO_INCREMENTAL;
                if (mHeaderIncremental > 0) {
                    mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
                } else {
                    mFooterIncremental = 0;
                    mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
                    this.cancel();
                }
            }
        }
    }

    class ShowFooterViewTask extends TimerTask {
        @Override
        public void run() {
            if (!mIsDown) {
                this.cancel();
            } else {
                mFooterIncremental -= AUTO_INCREMENTAL;
                if (mHeaderIncremental > DEFAULT_HEADER_VIEW_HEIGHT) {
                    mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
                } else {
                    mFooterIncremental = DEFAULT_HEADER_VIEW_HEIGHT;
                    mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
                    if (!mIsRefreshing) {
                        mIsRefreshing = true;
                        mUIHandler.sendEmptyMessage(WHAT_ON_REFRESH);
                    }
                    this.cancel();
                }
            }
        }
    }

	/**
	 * After onRefresh or onMore the host must call notifyDidRefresh or notifyDidMore; until then
	 * the matching flag stays set and later pulls or loads are ignored.
	 */
	public interface OnPullDownListener {
		void onRefresh();
		void onMore();
	}

}
