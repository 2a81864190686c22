/*
 * Lets the user enter a coupon code and exchange it over the network, then opens the pay screen on
 * success. A click on the submit button runs submitCoupon, which reads the stored user info and
 * calls requestExchange; that checks connectivity, builds a ProtocolExchangeCoupon with this
 * activity as its delegate and sends it. The delegate callbacks do no UI work themselves: they
 * post message 1 (success) or 2 (failure, with the error text) to the handler, whose handleMessage
 * shows the toast and, on success, switches screens.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolExchangeCoupon;
import com.quamevo.app.android.mandaring.tools.AccessUserInfoKeeper;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

public class ActivityCouponAdd extends BaseActivity implements View.OnClickListener,ProtocolExchangeCoupon.ProtocolExchangeCouponDelegate {

    /** 优惠券编码  */
    private EditText couponCodeInput;
    
    /** 提交 按钮  */
    private Button submitButton;
    private HeaderTitleView headerTitleView;
    /** 兑换成功的优惠码 */
    private String couponCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_add);
        
        initViews();
        setListeners();
    }
   
    private void initViews() {

    	couponCodeInput = (EditText) findViewById(R.id.et_coupon_code);
    	
    	submitButton = (Button) findViewById(R.id.btn_coupon_submit);
    	
    	headerTitleView = (HeaderTitleView)findViewById(R.id.head_title_view);
        headerTitleView.setActivity(this);
        headerTitleView.setTitle("兑换优惠券");
    }
	
    void setListeners(){
    	submitButton.setOnClickListener(this);
    }
    
    /***
     * 递交优惠券
     */
    private void submitCoupon() {
    	UserInfoModel userInfo;
    	
    	String code=couponCodeInput.getText().toString().trim();
    	// The text is trimmed first, so input of only spaces counts as empty and shows the prompt
    	// instead of sending a request.
    	if(code!=null && !"".equals(code)){
    		userInfo= AccessUserInfoKeeper.readUserInfo(this);
    		// The request carries the stored user's id and token along with the code.
    		requestExchange(userInfo.getUserIdAsInt(), code,userInfo.getToken());
    	}
    	else{
    		//输入为空
    		Toast.makeText(this, "请输入兑换码", Toast.LENGTH_LONG).show();
    	}
    	
    }
    
    void requestExchange(int userId,String code,String uKey){
    	ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);	
		
        // With no connection the method returns before a request exists, so neither delegate
        // callback will fire and only the tip toast appears.
        if(!Tools.getConnectNetState(cm)){
        	Toast.makeText(this,AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
        	return;
        }
        // setDelegate returns the request itself, which lets it be chained; the delegate is what
        // later receives exchangeCouponSuccess or exchangeCouponFailed.
        ProtocolExchangeCoupon request=new ProtocolExchangeCoupon().setDelegate(this);
        request.setData(String.valueOf(userId), uKey, code);
        new Network().send(request, 1);
    }
    
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id){
		case R.id.btn_coupon_submit:
			submitCoupon();
			//隐藏键盘
        	InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm1.hideSoftInputFromWindow(couponCodeInput.getWindowToken(), 0);
			break;
		}
	}


	@Override
	public void exchangeCouponFailed(String error) {
		// Message code 2 carries the error string in obj, which the handler casts back to String.
		Message msg=handler.obtainMessage(2, error);
		handler.sendMessage(msg);
	}


	@Override
	public void exchangeCouponSuccess(String msg) {
		// The server's message text is dropped; only code 1 is posted.
		handler.sendEmptyMessage(1);
	}
	
	private WeakRefHandler handler =new WeakRefHandler(this){
    	@Override
		public void handleMessage(Message m){
			switch(m.what){
			case 1:
				Toast.makeText(ActivityCouponAdd.this, "兑换成功", Toast.LENGTH_SHORT).show();
				couponCode = couponCodeInput.getText().toString().trim();
				//隐藏键盘
	        	InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	imm2.hideSoftInputFromWindow(couponCodeInput.getWindowToken(), 0);
	        	//结束当前页面，打开支付（兑换）页面
	        	Intent intent=new Intent(ActivityCouponAdd.this,ActivityPay.class);
				startActivity(intent);
	        	// Finishing after starting the pay screen removes this screen from the back stack,
	        	// so going back from payment does not return to it.
	        	finish();
				break;
			case 2:
				String error=(String)m.obj;
				Toast.makeText(ActivityCouponAdd.this,"优惠码兑换失败: "+error,Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

}
