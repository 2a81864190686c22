package com.quamevo.app.android.mandaring.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;

/**
 * “我的”页的列表：自带列表头（setting_top_img：头图、头像、昵称、性别、未读消息数），
 * 在顶部继续下拉时头图被拉高，松手后恢复原高。
 */
public class ExpandHeadImgListView extends ListView {

	private View headerView;
	private ImageView headImg;
	private TextView tvMessageCount;
	private int headImgHeight;

	public ExpandHeadImgListView(Context context) {
		super(context);
		init(context);
	}

	public ExpandHeadImgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerView = LayoutInflater.from(context).inflate(R.layout.setting_top_img, this, false);
		headImg = (ImageView) headerView.findViewById(R.id.setting_header_img);
		tvMessageCount = (TextView) headerView.findViewById(R.id.tv_message_count);
		addHeaderView(headerView, null, false);
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setImageId(int resId) {
		headImg.setImageResource(resId);
	}

	/**
	 * 重新读取未读消息数，0 时隐藏角标。
	 */
	public void refreshMessageCount() {
		int count = new SharePreferenceTools(getContext()).getMessageCount();
		if (count > 0) {
			tvMessageCount.setText(String.valueOf(count));
			tvMessageCount.setVisibility(View.VISIBLE);
		} else {
			tvMessageCount.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// 在顶部继续下拉（deltaY < 0）时把头图拉高一半的拉动距离
		if (isTouchEvent && deltaY < 0) {
			ViewGroup.LayoutParams lp = headImg.getLayoutParams();
			if (headImgHeight == 0) {
				headImgHeight = headImg.getHeight();
			}
			if (headImgHeight > 0 && lp.height < headImgHeight * 2) {
				lp.height = Math.max(lp.height, headImgHeight) - deltaY / 2;
				headImg.setLayoutParams(lp);
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
				scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& headImgHeight > 0) {
			ViewGroup.LayoutParams lp = headImg.getLayoutParams();
			lp.height = headImgHeight;
			headImg.setLayoutParams(lp);
		}
		return super.onTouchEvent(ev);
	}
}
