/*
 * Lets the user rate and comment on a gym whose id, name and address come from Intent extras.
 * Submitting checks the star rating and the network connection, shows a progress dialog and sends
 * Protocol_addGymComment through Network with the trimmed text and the whole-star score. The
 * delegate callbacks post codes to handler, which dismisses the dialog and then reacts to the
 * result.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

/***
 * @Description 场馆评分类
 */

public class ActivityRatingGym extends BaseActivity implements View.OnClickListener,
        Protocol_addGymComment.Protocol_addGymCommentDelegate {

    /**
     * Message codes posted by the two protocol callbacks to handler.
     */
    private static final int ADD_COMMENT_SUCCESS = 0;
    private static final int ADD_COMMENT_FAILED = 1;

    private RatingBar gym_rating;
    private EditText comment;
    private HeaderTitleView header_title;
    private Button submit;
    private TextView gymName;
    private TextView gymAddress;
    /**
     * Read from the "gymId" extra and sent unchanged with the request.
     */
    private String gymId;

    private CustomProgressDialog progDialog;

    /**
     * Set by addCommentFailed just before it posts, so handler has the text when it shows the
     * toast.
     */
    private String add_comment_failed_msg; // 点评失败的返回信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rating_gym);

        gymId = getIntent().getStringExtra("gymId");
        findView();
    }

    private void findView() {
        gymName = (TextView) findViewById(R.id.gym_name);
        // Name and address come straight from extras and are only displayed, never sent.
        gymName.setText(getIntent().getStringExtra("gymName"));

        gymAddress = (TextView) findViewById(R.id.gym_address);
        gymAddress.setText(getIntent().getStringExtra("gymAddress"));

        comment = (EditText) findViewById(R.id.gym_comment);
        gym_rating = (RatingBar) findViewById(R.id.gym_rating);
        header_title = (HeaderTitleView) findViewById(R.id.head_title_view);
        header_title.setActivity(this);
        header_title.setTitle("场馆评价");

        submit = (Button) findViewById(R.id.rating_submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rating_submit:
                // A zero rating shows a toast instead of sending. The screen closes once the
                // request succeeds.
                if (gym_rating.getRating() == 0) {
                    Toast.makeText(ActivityRatingGym.this, "您还没有评分，无法提交", Toast.LENGTH_SHORT).show();
                } else {
                    addComments();
                }
                break;
            // Finishes the activity without sending anything.
            case R.id.rating_return:
                finish();
                break;
            default:
                break;
        }
    }

    private void addComments() {
        // Checks connectivity first; when offline, the user gets a toast and no dialog opens.
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = Tools.getConnectNetState(connectivityManager);
        if (flag) {
            progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
            Protocol_addGymComment _protocol = new Protocol_addGymComment();
            _protocol.setDelegate(this);
            UserInfoModel usi = UserInfoModel.getInstance();
            String comments = comment.getText().toString().trim();
            // The user id is turned into a string, and the rating is cut to whole stars, so 4.5 is
            // sent as 4.
            _protocol.setParams(usi.getUserId() + "", usi.token, comments, gymId, 1, (int) gym_rating.getRating());
            Network _network = new Network();
            _network.send(_protocol, 1);
        } else {
            Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress dialog is dismissed before the switch, so either result code closes it.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // Success shows a fixed message and closes the screen. Failure shows the text passed to addCommentFailed.
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }
            switch (msg.what) {
                case ADD_COMMENT_SUCCESS:
                    Toast.makeText(ActivityRatingGym.this, "评价成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case ADD_COMMENT_FAILED:
                    Toast.makeText(ActivityRatingGym.this, add_comment_failed_msg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void addCommentSuccess() {
        // Success carries no server text, so handler shows a fixed message.
        handler.sendEmptyMessage(ADD_COMMENT_SUCCESS);
    }

    @Override
    public void addCommentFailed(String errorMessage) {
        add_comment_failed_msg = errorMessage;
        handler.sendEmptyMessage(ADD_COMMENT_FAILED);
    }
}
