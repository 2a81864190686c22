/*
 * Shows one gym's details, loaded from the server by the id passed in the "gymId" extra. onCreate
 * binds the views and sends a ProtocolGetGymDetailInfo request. This activity is the request's
 * delegate, so its callbacks store the model in gymInfo and post a message to the handler. On
 * success the handler fills keyWord and endPoint and then runs updateUI. The navigation and phone
 * views read that same state later, so they only act fully once the detail has arrived. onPause
 * closes any open navigation dialog.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.version3.GymDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.gym.ProtocolGetGymDetailInfo;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.CustomStaticMapView;
import com.quamevo.app.android.mandaring.views.MapNaviDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityGymDetails extends BaseActivity implements
        ProtocolGetGymDetailInfo.ProtocolGetGymDetailInfoDelegate, View.OnClickListener {

    /**
     * Message codes posted by the delegate callbacks. handleMessage switches on them, so the UI
     * work for a result runs there.
     */
    private static final int GET_GYM_DETAIL_SUCCESS = 1;
    private static final int GET_GYM_DETAIL_FAILED = 2;

    // member variable
    private String mGymId;
    private CustomProgressDialog progDialog;
    
    private TextView gymName;
    private TextView gymAddress;
    private TextView gymTel;

    private ImageView ivTel;
    private ImageView ivNavigation;
    private Button btnNavigation;
    private CustomStaticMapView mapGym;
    private BackAreaView backImageView;

    /**
     * Stays empty until a successful load. doNavigation treats an empty value as "no data yet", so
     * a gym with no address also never gets a navigation dialog.
     */
    private String keyWord = "";
    /**
     * Destination passed to every navigation helper. It is null until the success message has been
     * handled.
     */
    private LatLng endPoint = null;
    private MapNaviDialog dialogMap;
    private GymDetailModel gymInfo;

    /**
     * WeakRefHandler is built with this activity. The success branch reads gymInfo from the field,
     * not from the message, so the callback must set it before posting.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_GYM_DETAIL_SUCCESS:
                    // The callback has already dismissed the dialog once. Storing the helper's
                    // return value keeps the progDialog field matching what the helper hands back.
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog,
                            ActivityGymDetails.this);
                    // 导航目的地
                    endPoint = new LatLng(gymInfo.getLatitude(), gymInfo.getLongitude());
                    // Also acts as the search keyword for every map choice. If the address is null
                    // or empty, later navigation taps only show a toast.
                    keyWord = gymInfo.getAddress();
                    updateUI();
                    break;
                case GET_GYM_DETAIL_FAILED:
                    // A fixed message is shown here, and the text put in msg.obj is not read.
                    Toast.makeText(ActivityGymDetails.this, "连接失败，请您重试或检查您的网络", Toast.LENGTH_SHORT).show();
                default:
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_info);
        // Without a gym id there is nothing to load, so the activity closes. The return keeps
        // findView and the request from running on a finishing activity.
        if (getIntent().getStringExtra("gymId") == null) {
            Toast.makeText(this, "获取数据失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mGymId = getIntent().getStringExtra("gymId");
        findView();
        requestGymDetail(mGymId);
    }

    private void findView() {
        gymName = (TextView) findViewById(R.id.gymName);
        backImageView = (BackAreaView) findViewById(R.id.back_Image_View);
        backImageView.setActivity(this);
        gymAddress = (TextView) findViewById(R.id.gymAddress);
        gymTel = (TextView) findViewById(R.id.gymTel);
        ivNavigation = (ImageView) findViewById(R.id.ivNavigation);
        ivNavigation.setOnClickListener(this);
        ivTel = (ImageView) findViewById(R.id.ivTel);
        ivTel.setOnClickListener(this);
        btnNavigation = (Button) findViewById(R.id.btnNavigation);
        btnNavigation.setOnClickListener(this);
        mapGym = (CustomStaticMapView) findViewById(R.id.mapGym);
    }

    /**
     * Joins the names with "、" between them, so ["a","b","c"] gives "a、b、c", one item gives just
     * that item, and an empty list gives "".
     */
    public String getTypeName(ArrayList<String> types) {
        String name = "";
        for (int i = 0; i < types.size(); i++) {
            name += types.get(i);
            if (i < types.size() - 1) {
                name += "、";
            }
        }
        return name;
    }

    /**
     * Expects gymInfo to be set. A gym without telephone entries leaves the number empty.
     */
    private void updateUI() {
        gymName.setText(gymInfo.getName());
        // The map view takes longitude first, while the LatLng built in the handler takes latitude
        // first.
        mapGym.setDestination(this, gymInfo.getLongitude(), gymInfo.getLatitude());
        gymAddress.setText(gymInfo.getAddress());
        ArrayList<String> phones = gymInfo.getGymTelephone();
        gymTel.setText(phones == null || phones.isEmpty() ? "" : phones.get(0));
    }

    private void requestGymDetail(String gymId) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // When offline, no request is sent and no dialog is shown. The screen stays with empty
        // fields and navigation stays blocked.
        boolean flag = Tools.getConnectNetState(connectivityManager);
        if (flag) {
            // This dialog is dismissed in both the success callback and the failure callback.
            progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
            // Credentials come from the shared user singleton and are sent along with the gym id.
            String studentId = UserInfoModel.getInstance().getUserId();
            String token = UserInfoModel.getInstance().token;
            ProtocolGetGymDetailInfo proto = new ProtocolGetGymDetailInfo();
            proto.setDelegate(this);
            proto.setData(studentId, token, gymId);
            Network _network = new Network();
            _network.send(proto, 0);
        } else {
            Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivNavigation:
            // Both the navigation icon and the navigation button open the same provider dialog.
            case R.id.btnNavigation:
                doNavigation();
                break;
            case R.id.ivTel:
                Intent intent = new Intent(ActivityGymDetails.this,
                        ActivitySettingsDailCallCenter.class);
                // Before the detail arrives, or for a gym without a number, the dial screen keeps
                // its own number.
                if (gymInfo != null && gymInfo.getGymTelephone() != null && !gymInfo.getGymTelephone().isEmpty()) {
                    intent.putExtra("gym_phone", gymInfo.getGymTelephone().get(0));
                }
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    public void doNavigation() {
        // Guards every provider choice against a missing destination, because keyWord is only set
        // by a successful load.
        if (keyWord == null || keyWord.isEmpty()) {
            Toast.makeText(this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }

        MapNaviDialog.Builder builder = new MapNaviDialog.Builder(this);
        builder.setTitle("请选择导航方式")
                // 关闭按钮
                .setCloseButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setBaiduButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Utils_6am.navi_by_baidu(keyWord, endPoint, ActivityGymDetails.this);
                    }
                })
                .setGaodeButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Utils_6am.navi_by_gaode(keyWord, endPoint, ActivityGymDetails.this);
                    }
                })
                .setTencentButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Utils_6am.navi_by_tencent(keyWord, endPoint, ActivityGymDetails.this);
                    }
                })
                .setGoogleButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Utils_6am.navi_by_google(keyWord, endPoint, ActivityGymDetails.this);
                    }
                });
        // Kept in a field so onPause can dismiss it. Each tap builds a fresh dialog.
        dialogMap = builder.create();
        dialogMap.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the analytics page span that onPause closes with the same page name.
        MobclickAgent.onPageStart("GymDetailPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog when the screen leaves the foreground and drops the reference. The
        // next tap then creates a new one.
        if ((dialogMap != null && dialogMap.isShowing())) {
            dialogMap.dismiss();
        }
        dialogMap = null;
        MobclickAgent.onPageEnd("GymDetailPage");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getGymDetailInfoSuccess(GymDetailModel gym) {

        progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
        Message msg = handler.obtainMessage(GET_GYM_DETAIL_SUCCESS);
        // A null result is replaced with an empty model, so the handler and updateUI always get a
        // non-null gymInfo.
        if (gym == null) {
            gymInfo = new GymDetailModel();
        } else {
            gymInfo = gym;
        }
        // Posted only after gymInfo is assigned, because the handler reads the field rather than
        // anything in the message.
        msg.sendToTarget();
    }

    @Override
    public void getGymDetailInfoFailed(String errorMessage) {
        progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
        Message msg = handler.obtainMessage(GET_GYM_DETAIL_FAILED);
        // The error text goes with the message, but the handler's failure branch does not use it.
        msg.obj = errorMessage;
        msg.sendToTarget();
    }

}
