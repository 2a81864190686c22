/*
 * Lets the user rate and comment on a gym identified by intent extras. Submitting with zero stars
 * is refused with a toast. Otherwise, if the network is up, a comment request is sent with the
 * user id, token, trimmed comment, gym id and integer rating. The success and failure callbacks
 * only post messages 0 and 1 to RatingMessageHandler.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_addGymComment;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

public class ActivityRating extends BaseActivity implements OnClickListener, Protocol_addGymComment.Protocol_addGymCommentDelegate {
	
	private HeaderTitleView headerView;
	private Button submitButton;
	private TextView gymNameText, gymAddressText;
	private RatingBar ratingBar;
	private EditText commentInput;
	/**
	 * Taken from the "gymId" extra; it is null when the extra is absent.
	 */
	private String gymId;
	
	CustomProgressDialog loadingDialog;
	
	String errorMessage;
	private MessageHandler handler = new RatingMessageHandler(this, this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating);
		
		this.gymId = getIntent().getStringExtra("gymId");
		initViews();
	}
	
	private void initViews() {
		gymNameText = (TextView) this.findViewById(R.id.gym_name);
		// The name and address are shown directly from the extras, with nothing fetched.
		gymNameText.setText(getIntent().getStringExtra("gymName"));
		gymAddressText = (TextView) this.findViewById(R.id.gym_address);
		gymAddressText.setText(getIntent().getStringExtra("gymAddress"));
		commentInput = (EditText) this.findViewById(R.id.gym_comment);
		ratingBar = (RatingBar) this.findViewById(R.id.gym_rating);
		
		headerView = (HeaderTitleView) this.findViewById(R.id.head_title_view);
		headerView.setActivity(this);
		headerView.setTitle("场馆评价");
		
		submitButton = (Button) this.findViewById(R.id.rating_submit);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rating_return: {
				finish();
				break;
			}
			
			case R.id.rating_submit: {
				// A rating of 0 means no star was selected.
				if (ratingBar.getRating() == 0) {
					Toast.makeText(this, "您还没有评分，无法提交", Toast.LENGTH_SHORT).show();
				} else {
					submitRating();
				}
				break;
			}
			
			default:
				break;
		}
	}
	
	protected void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	private void submitRating() {
		
		// With no connection, only a toast is shown; no request is sent and no dialog appears.
		final boolean isConnected = Tools.getConnectNetState((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));// 判断有无网络
		if (isConnected) {
			this.showLoading("提交中..");
			Protocol_addGymComment request = new Protocol_addGymComment();
			request.setDelegate(this);
			UserInfoModel gi = UserInfoModel.getInstance();
			String comment = commentInput.getText().toString().trim();
			// The float rating is cast to int, so a 3.5-star rating is sent as 3.
			request.setParams(new StringBuilder(String.valueOf(gi.getUserIdAsInt())).toString(), gi.token, comment, gymId, 1, (int) ratingBar.getRating());
			new Network().send(request, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void addCommentSuccess() {
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void addCommentFailed(String message) {
		// Stored before the message is posted, so the handler can read the text when it handles
		// code 1.
		this.errorMessage = message;
		handler.sendEmptyMessage(1);
	}
}
