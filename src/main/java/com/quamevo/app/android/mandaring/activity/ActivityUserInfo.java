/*
 * Shows the signed-in member's profile and offers profile editing and logout. Each resume checks
 * connectivity and sends a member query built from the token and user id in the UserInfoModel
 * singleton. The query callbacks store the reply in memberInfo and post a message to the handler.
 * The handler's handleMessage closes the progress dialog and fills the avatar, nickname, age and
 * gender views. The edit button passes the stored fields to ActivityUserInfo_Edit. Logout
 * unregisters the client, clears cached and singleton user data, and closes the screen.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.MemberInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_unRegisterClient;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_queryMember;
import com.quamevo.app.android.mandaring.service.Service_Manager;
import com.quamevo.app.android.mandaring.tools.AccessUserInfoKeeper;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.pkmmte.view.CircularImageView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityUserInfo extends BaseActivity implements  View.OnClickListener,Protocol_unRegisterClient.ProtocolunRegisterClientDelegate,Protocol_queryMember.Protocol_queryMemberDelegate {
	private BackAreaView back_Image_View;

	private CircularImageView img_avatar;
	private TextView tv_logout,user_nickname,user_age,user_gender;
	private RelativeLayout rl_logout;
	private SharePreferenceTools pref;
	/**
	 * Null until the first query callback arrives, then never null again: a null reply or a
	 * failure stores an empty model instead.
	 */
	private MemberInfoModel memberInfo;
	private Button edit_info;
	private CustomProgressDialog progDialog;
	private ImageLoader imageLoader;
    /**
     * Message codes posted by the query callbacks and switched on in handleMessage.
     */
    private final static int GET_USERINFO_SUCCESS = 1;
    private final static int GET_USERINFO_FAILED = 2;
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			  switch(msg.what){
				  case GET_USERINFO_SUCCESS:
					  progDialog = Utils_6am.dissmissProgressDialog(progDialog,ActivityUserInfo.this);
					  // An empty head-image URL shows the built-in placeholder; otherwise
					  // ImageLoader loads the URL into the circular view.
					  if(memberInfo.getHeadImg().isEmpty()){
							   img_avatar.setImageResource(R.drawable.avatar_unlogin);
						}else{
							    imageLoader = ImageLoader.getInstance();
								imageLoader.displayImage(memberInfo.getHeadImg(),img_avatar);
							   
						}
					  user_nickname.setText(memberInfo.getNickname());
					  // The age is shown with "岁" appended, so an age of 25 becomes "25岁".
					  user_age.setText(memberInfo.getAge()+"岁");
					  // Gender 0 shows "男"; any other value shows "女".
					  if(memberInfo.getGender()==0){
						   user_gender.setText("男");
					   }else{
						   user_gender.setText("女");
					   }
				  break;
				  case GET_USERINFO_FAILED:
					  // On failure the views keep whatever they showed before. The fresh empty
					  // model still lets the edit button open the editor.
					  memberInfo = new MemberInfoModel();
					  progDialog = Utils_6am.dissmissProgressDialog(progDialog,ActivityUserInfo.this);
				  break;
			  }
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		findView();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate refreshes the profile whenever the screen comes
		// back, for example after the edit screen finishes.
		getUserInfo();
	}
	
    /**
     * 
     * 添加控件监听器
     */
	private void findView(){
	    back_Image_View=(BackAreaView)this.findViewById(R.id.back_Image_View);
        back_Image_View.setActivity(this);
		img_avatar = (CircularImageView)findViewById(R.id.img_avatar);
		edit_info = (Button)findViewById(R.id.edit_info);
		edit_info.setOnClickListener(this);
		
		rl_logout=(RelativeLayout)this.findViewById(R.id.layout_logout);
		rl_logout.setOnClickListener(this);
		tv_logout=(TextView)this.findViewById(R.id.tv_logout);
		tv_logout.setText("退出登录");
		
		user_nickname = (TextView)this.findViewById(R.id.user_nickname);
		user_age = (TextView)this.findViewById(R.id.user_age);
		user_gender = (TextView)this.findViewById(R.id.user_gender);
	}

	@Override
	public void onClick(View v) {
          switch (v.getId()){
          case R.id.edit_info:
        	  // No query reply has arrived yet, so there is nothing to pass and the tap is
        	  // ignored.
        	  if(memberInfo==null){
        		  break;
        	  }
        	  Intent edit_intent = new Intent(this,ActivityUserInfo_Edit.class);
        	  edit_intent.putExtra("nickName", memberInfo.getNickname());
        	  edit_intent.putExtra("age",memberInfo.getAge());
        	  edit_intent.putExtra("gender", memberInfo.getGender());
        	  edit_intent.putExtra("headImg", memberInfo.getHeadImg());
        	  startActivity(edit_intent);
        	  break;
          case R.id.layout_logout:
        	    Logout();
        	  break;
          
          }
		
	}
	
	/**
	 * 
	 * Logout退出登录
	 */
	private void Logout(){
		// This must run before clearInstance below, because unRegisterClient reads the user id and
		// token from the UserInfoModel singleton when it builds its request.
		unRegisterClient();
		pref = new SharePreferenceTools(this);
		pref.setCheckCityFlag(true);
		//清空登录信息缓存
		AccessUserInfoKeeper.clearUserInfo(this);
		//清空单例用户信息
		UserInfoModel usi = UserInfoModel.getInstance();
		usi.clearInstance();
		//清空数据库用户信息
		Service_Manager service_Manager = Service_Manager.getInstance();
		// The manager is given this context through init before updateDatabase runs.
		service_Manager.init(this);
		service_Manager.updateDatabase(this);
		Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
		// The screen closes whether or not the unregister request was sent or succeeded, since its
		// callbacks do nothing.
		finish();
	}
	
	
    private void getUserInfo() {
		ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		// When offline, only a toast is shown: no progress dialog appears, and the views keep
		// their current content.
		if(flag){
			progDialog = Utils_6am.showProgressDialog(progDialog, this,this);
			Protocol_queryMember _protocol = new Protocol_queryMember();
			_protocol.setDelegate(this);
			UserInfoModel usi = UserInfoModel.getInstance();
			// Concatenating with "" turns the numeric user id into the string the query takes.
			_protocol.setData(usi.token, ""+usi.getUserId());
			Network _network = new Network();
			_network.send(_protocol, 1);
		}else{
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		} 
		
	}
    
    private void unRegisterClient(){
    	ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
    	boolean flag = Tools.getConnectNetState(connectivityManager);
    	// When offline, unregistering is skipped, but Logout still clears all local login data.
    	if(flag){
    		Protocol_unRegisterClient _protocol = new Protocol_unRegisterClient();
    		_protocol.setDelegate(this);
    		UserInfoModel usi = UserInfoModel.getInstance();
    		_protocol.setStudentId(usi.getUserId());
    		_protocol.setToken(usi.token);    		
    		Log.d("clientid", MainApplication.clientId);
    		_protocol.setClientId(MainApplication.clientId);
    		Network _network = new Network();
    		_network.send(_protocol, 1);
    	}
    	else{
    		Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
    	}
    
     }

	@Override
	public void unRegisterClientSuccess() {
	}

	@Override
	public void unRegisterClientFailed(String errorMessage) {
	}

	@Override
	public void queryMemberSuccess(MemberInfoModel member) {
		// A null member is replaced by an empty model and still reported as success, so the views
		// are filled from that empty model.
		if(member!=null){
			memberInfo=member;
		}else{
	      	 memberInfo = new MemberInfoModel();
	      }
	     // View updates are left to handleMessage; this callback only stores the data and posts
	     // the message.
	     handler.sendEmptyMessage(GET_USERINFO_SUCCESS);
	}

	@Override
	public void queryMemberFailed(String errorMessage) {
		handler.sendEmptyMessage(GET_USERINFO_FAILED);
	}

}
