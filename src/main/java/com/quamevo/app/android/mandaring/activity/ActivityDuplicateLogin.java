/*
 * Handles a login detected on another device. On creation it shows a yes/no dialog and, without
 * waiting for an answer, logs the local user out. Logout asks the server to unregister this client
 * when a network is up, then sets the check-city preference and clears the stored and in-memory
 * user info. "Yes" opens the register screen and finishes; "No" only finishes; both dismiss the
 * dialog first.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolUnRegisterClient;
import com.quamevo.app.android.mandaring.tools.AccessUserInfoKeeper;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.views.CustomDialog;

// 检测到在其他地方登录，提示是否重新登录(点击"是"时跳转到登录界面)
public class ActivityDuplicateLogin extends BaseActivity implements ProtocolUnRegisterClient.ProtocolUnRegisterClientDelegate {

  private CustomDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Logout runs right after the dialog is shown, so the user is signed out whichever button is
    // later pressed.
    showDialog();
    Logout();
  }
  /**重复登录退出*/
  private void unRegisterClient() {
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    // Without a connection no unregister request is sent, and only a long toast is shown; Logout
    // still clears the local user data.
    boolean flag = Tools.getConnectNetState(connectivityManager);
    if (flag) {
      ProtocolUnRegisterClient _protocol = new ProtocolUnRegisterClient();
      _protocol.setDelegate(this);
      UserInfoModel userInfo = UserInfoModel.getInstance();
      // Reads the id and token before Logout clears the user model, so the request carries the
      // values of the session being ended.
      _protocol.setData(userInfo.getUserId(), userInfo.getToken(), MainApplication.clientId,"1");
      Network _network = new Network();
      _network.send(_protocol, 1);
    } else {
      Toast.makeText(ActivityDuplicateLogin.this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
    }
  }


  /**
   * Overrides the base activity's showDialog and keeps the created dialog in the field.
   */
  @Override
  public void showDialog() {
    CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
    customBuilder.setTitle("温馨提示").setMessage("检测到您在其他地方登录，是否重新登录？").setCloseButton("否", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityDuplicateLogin.this.finish();
      }
    }).setButtonText("是", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent login_intent = new Intent(ActivityDuplicateLogin.this, ActivityRegister.class);
        startActivity(login_intent);
        ActivityDuplicateLogin.this.finish();
      }	  
    });
    dialog = customBuilder.create();
    dialog.show();
  }

  public void Logout() {
    // Must come first, because it reads the user id and token that the following lines clear.
    unRegisterClient();
    SharePreferenceTools pref = new SharePreferenceTools(this);
    pref.setCheckCityFlag(true);
    AccessUserInfoKeeper.clearUserInfo(this);
    UserInfoModel usi = UserInfoModel.getInstance();
    usi.clearInstance();
  }

  /**
   * Both results are ignored; the local logout does not depend on the server's answer.
   */
  @Override
  public void unRegisterClientSuccess(String msg) {
  }

  @Override
  public void unRegisterClientFailed(String errorMessage) {
  }
}
