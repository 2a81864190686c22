/*
 * Shows a paged list of comments with an overall rating and comment count, for a course or a
 * groupon as chosen by the comments_type extra. onCreate reads the extras, builds the list with a
 * tappable footer that loads the next page, and sends the first request. sendRequest picks the
 * protocol by type and advances pageStart when the network is up. The delegate callbacks store the
 * page in temps and the totals in sumCount and sumMark, then post to handler, which appends the
 * page and refreshes the list and header, or steps pageStart back on failure or an empty page.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterGymComment;
import com.quamevo.app.android.mandaring.model.version3.CourseCommentModel;
import com.quamevo.app.android.mandaring.model.version3.CourseCommentSumModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolGetCourseComments;
import com.quamevo.app.android.mandaring.protocols.version3.groupon.ProtocolGetGrouponComments;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityShowComments extends BaseActivity implements
		ProtocolGetGrouponComments.ProtocolGetGrouponCommentsDelegate,
		ProtocolGetCourseComments.ProtocolGetCourseCommentsDelegate,
		View.OnClickListener {
	private ListView list_comments;
	private AdapterGymComment adapter;
	/**
	 * Backing list handed to the adapter once; pages are appended to it, never swapped for a new
	 * list, so the adapter keeps seeing every loaded comment.
	 */
	private ArrayList<CourseCommentModel> gym_comments = new ArrayList<CourseCommentModel>();
	/**
	 * Latest page from a success callback, replaced by the protocol's list each time and read in
	 * handler.
	 */
	private ArrayList<CourseCommentModel> temps = new ArrayList<CourseCommentModel>();
	/**
	 * Next page to request, starting at 1. It is incremented after every request sent.
	 */
	private int pageStart = 1;
	/**
	 * Number of comments asked for with each request.
	 */
	private int pageSize = 15;

	private TextView gym_score, comments_count, more_comments;
	private RatingBar gym_rating;
	private String comment_failed_msg;
	private LinearLayout footerViewLayout;
	private RelativeLayout gym_comments_close_area;
	private LinearLayout llClose;
	private ImageView ivClose;

	private CustomProgressDialog progDialog = null;
	/**
	 * Totals from the latest response, parsed from strings in the callbacks; a non-numeric value
	 * makes Integer.parseInt or Double.parseDouble throw NumberFormatException there.
	 */
	private int sumCount;
	private double sumMark;
	/**
	 * Sent as the id for both course and groupon requests.
	 */
	private String courseId;
	private String coachId;
	/**
	 * Picks the protocol in sendRequest and the analytics page name; values other than
	 * COMMENT_TYPE_COURSE and COMMENT_TYPE_GROUPON send no request and log no page.
	 */
	private int comments_type;
	
	public static final int COMMENT_TYPE_COURSE=1;
	public static final int COMMENT_TYPE_GROUPON=2;
	public static final int COMMENT_TYPE_COACH=11;
	private static final int GET_COMMENT_SUCCESS = 3000;
	private static final int GET_COMMENT_FAILED = 3001;
	
	

	/**
	 * pageStart was already advanced when the request went out, so an empty page or a failure
	 * decrements it and the next tap asks for the same page again. E.g. sending page 3 makes
	 * pageStart 4; an empty reply sets it back to 3 and the footer says there are no more
	 * comments.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this) {  
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_COMMENT_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityShowComments.this);
				if (temps.size() == 0) {
					pageStart--;
					more_comments.setText("没有更多评论了");
				} else {
					more_comments.setText("加载更多");
				}
				// Appending an empty page leaves the list unchanged, but the header totals are
				// still refreshed by updateUI.
				gym_comments.addAll(temps);
				adapter.notifyDataSetChanged();
				updateUI();
				break;
			case GET_COMMENT_FAILED:
				pageStart--;
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityShowComments.this);
				Toast.makeText(ActivityShowComments.this, comment_failed_msg, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gym_comments);

		// Each id stays null if its extra is missing.
		if (getIntent().getStringExtra("courseId") != null) {
			courseId = getIntent().getStringExtra("courseId");
		}if (getIntent().getStringExtra("coachId") != null) {
			coachId = getIntent().getStringExtra("coachId");
		}
		comments_type =getIntent().getIntExtra("comments_type", 0);
		list_comments = (ListView) findViewById(R.id.comments);

		// Inflated without a parent, so the footer's root layout parameters from XML are not
		// applied.
		footerViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.show_comments_footer, null);
		more_comments = (TextView) footerViewLayout
				.findViewById(R.id.more_comments);
		// The whole footer acts as the load-more button; each tap requests the page pageStart
		// currently points to.
		footerViewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
		list_comments.addFooterView(footerViewLayout);
		llClose = (LinearLayout) findViewById(R.id.llClose);
		llClose.setOnClickListener(this);
		gym_rating = (RatingBar) findViewById(R.id.gym_rating);
		gym_score = (TextView) findViewById(R.id.gym_score);
		comments_count = (TextView) findViewById(R.id.comments_count);

		
		ivClose = (ImageView) findViewById(R.id.ivClose);
		ivClose.setOnClickListener(this);
		
		
		
		adapter = new AdapterGymComment(this, this);
		adapter.setData(gym_comments);
		list_comments.setAdapter(adapter);
		// Loads the first page, since pageStart starts at 1.
		sendRequest();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.llClose:
		case R.id.ivClose:
			finish();
			break;
		default:
			break;
		}
	}

	public void sendRequest() {

		// Each request reads pageStart as it stands, so the increment below only affects the
		// following call.
		if (comments_type == COMMENT_TYPE_COURSE) {
			requestCourseComments();

		} else if (comments_type == COMMENT_TYPE_GROUPON) {
			requestGrouponComments();
		}

		// Advances only when a request went out; a failed answer steps it back.
		if (Tools.getConnectNetState((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
			pageStart++;
		}
	}

	/**
	 * The rating bar gets sumMark cast to float, while the text shows the double as is, e.g. 4.5
	 * becomes "4.5分".
	 */
	public void updateUI() {
		gym_rating.setRating((float) sumMark);
		gym_score.setText(sumMark + "分");
		comments_count.setText(sumCount + "条评论");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (comments_type == COMMENT_TYPE_COURSE) {
			MobclickAgent.onPageStart("CourseCommentPage"); 
		}else if(comments_type == COMMENT_TYPE_GROUPON){
			MobclickAgent.onPageStart("GrouponCommentPage"); 
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (comments_type == COMMENT_TYPE_COURSE) {
		MobclickAgent.onPageEnd("CourseCommentPage"); 
		}else if(comments_type == COMMENT_TYPE_GROUPON){
			MobclickAgent.onPageEnd("GrouponCommentPage"); 
		}
	}

	/**
	 * The progress dialog appears only when a request is actually sent; offline gives a short
	 * toast, and pageStart stays put because sendRequest checks the same connectivity state.
	 */
	private void requestCourseComments() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			ProtocolGetCourseComments protocol = new ProtocolGetCourseComments();
			protocol.setDelegate(this);
			protocol.setData(UserInfoModel.getInstance().getUserId(),
					UserInfoModel.getInstance().getToken(), courseId, pageStart,
					pageSize);
			Network network = new Network();
			network.send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Same flow as requestCourseComments but with the groupon protocol; the id passed is still
	 * courseId.
	 */
	private void requestGrouponComments() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			ProtocolGetGrouponComments protocol = new ProtocolGetGrouponComments();
			protocol.setDelegate(this);
			protocol.setData(UserInfoModel.getInstance().getUserId(),
					UserInfoModel.getInstance().getToken(), courseId, pageStart,
					pageSize);
			Network network = new Network();
			network.send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getCourseCommentsSuccess(CourseCommentSumModel comment) {
		// Fields are written before the message is posted, so handler reads this page and its
		// totals.
		temps = comment.getComments();
		sumCount = Integer.parseInt(comment.getCounts());
		sumMark = Double.parseDouble(comment.getRank());
		handler.sendEmptyMessage(GET_COMMENT_SUCCESS);
	}

	@Override
	public void getCourseCommentsFailed(String errorMessage) {
		comment_failed_msg = errorMessage;
		handler.sendEmptyMessage(GET_COMMENT_FAILED);

	}

	@Override
	public void getGrouponCommentsSuccess(CourseCommentSumModel comment) {
		temps = comment.getComments();
		sumCount = Integer.parseInt(comment.getCounts());
		sumMark = Double.parseDouble(comment.getRank());
		handler.sendEmptyMessage(GET_COMMENT_SUCCESS);
	}

	@Override
	public void getGrouponCommentsFailed(String errorMessage) {
		comment_failed_msg = errorMessage;
		handler.sendEmptyMessage(GET_COMMENT_FAILED);
	}

	
}
