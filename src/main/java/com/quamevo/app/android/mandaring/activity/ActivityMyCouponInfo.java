/*
 * Shows the user's coupons and lets them redeem a coupon code. Each onResume fetches the list
 * through ProtocolGetCouponList behind a progress dialog. The add button slides an exchange panel
 * in or out, and that panel's button sends the typed code through ProtocolExchangeCoupon. The
 * delegate callbacks first store their results in the fields coupons, validCoupon and result, then
 * send a message code to handler. handleMessage reads those fields to dismiss the progress dialog,
 * redraw the list and empty state, or show the result dialog, so each field must be set before its
 * message is sent. A successful exchange starts a fresh list fetch, so the new coupon appears.
 */
package com.quamevo.app.android.mandaring.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterCoupon;
import com.quamevo.app.android.mandaring.model.version3.CouponDetailModel;
import com.quamevo.app.android.mandaring.model.version3.CouponSumInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.ui.ActivityShare;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolExchangeCoupon;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolGetCouponList;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.AddCouponDialog;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.LineTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ActivityMyCouponInfo extends BaseActivity implements
        View.OnClickListener, ProtocolGetCouponList.ProtocolGetCouponListDelegate,
        ProtocolExchangeCoupon.ProtocolExchangeCouponDelegate {
    /**
     * Codes 0 and 1 report the list fetch, and codes 10 and 11 report a code exchange;
     * handleMessage switches on them.
     */
    private static final int GET_COUPON_SUCCESS = 0;
    private static final int GET_COUPON_FAILED = 1;
    private static final int ADD_COUPON_SUCCESS = 10;
    private static final int ADD_COUPON_FAILED = 11;
    private AddCouponDialog dialog;
    private BackAreaView backImageView;
    private LineTextView couponListTitle;
    private LinearLayout noCoupon;
    private Button addCoupon, btnExchangeCoupon;
    private ImageView ivCoupon;
    private LinearLayout llContent, llExchangeCoupon;
    private EditText etExchangeCoupon;
    private TextView aboutCoupon;
    private ListView couponList;
    private AdapterCoupon adapter;
    private ArrayList<CouponDetailModel> coupons;
    /**
     * The fetch always asks for page 1 with a size of 1000, so all coupons up to 1000 arrive in a
     * single response and there is no paging.
     */
    private String pageStart = "1", pageSize = "1000";
    /**
     * 0 means the exchange panel is hidden and 1 means it is shown. The add button toggles it, and
     * a tap on llContent resets it to 0.
     */
    private int isExchangeShowFlag = 0;
    private CustomProgressDialog progDialog;
    private CustomDialog resultDialog;
    private SharePreferenceTools pref;
    /**
     * validCoupon is the valid-coupon count from the fetch summary and is shown in the title;
     * result holds the server message shown in the result dialog.
     */
    private String validCoupon, result;

    private WeakRefHandler handler = new WeakRefHandler(this) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_COUPON_SUCCESS:
                    // Every case stores the helper's return value back into progDialog, so the
                    // field always holds whatever dialog reference the helper hands back.
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyCouponInfo.this);
                    // The adapter gets the new list and is attached again on each successful
                    // fetch, replacing whatever rows were shown before.
                    adapter.setData(coupons);
                    couponList.setAdapter(adapter);
                    refreshUI();
                    break;
                case GET_COUPON_FAILED:
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyCouponInfo.this);
                    refreshUI();
                    break;
                case ADD_COUPON_SUCCESS:
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyCouponInfo.this);
                    // Refetches so a newly exchanged coupon shows up; that fetch opens its own
                    // progress dialog while the result dialog is displayed.
                    getMyCoupons();
                    showResultDialog(result);
                    break;
                case ADD_COUPON_FAILED:
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyCouponInfo.this);
                    showResultDialog(result);
                    break;
            }
        }

        ;
    };

    private void refreshUI() {
        // An empty list shows the noCoupon view and hides the title, and a non-empty list does the
        // reverse; the title text is rewritten in both cases.
        if (coupons.size() == 0) {
            noCoupon.setVisibility(View.VISIBLE);
            couponListTitle.setVisibility(View.GONE);
        } else {
            noCoupon.setVisibility(View.GONE);
            couponListTitle.setVisibility(View.VISIBLE);
        }

        // The count is wrapped in a red font tag, so with validCoupon "3" the title starts with a
        // red "3张" followed by the rest of the text.
        couponListTitle.getTextView().setText(Html.fromHtml(
                "<font color='#ff4040'>" + validCoupon + "张</font>可用优惠券"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate reloads the list every time the screen returns
        // to the front, for example after the web page or share screen closes.
        getMyCoupons();
        // The page start here and the page end in onPause form a matched pair of analytics calls
        // around each visible period.
        MobclickAgent.onPageStart("MyCouponInfoPage"); // 手动统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCouponInfoPage");
    }

    private void findView() {
        backImageView = (BackAreaView) this.findViewById(R.id.back_Image_View);
        backImageView.setActivity(this);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        llContent.setOnClickListener(this);
        noCoupon = (LinearLayout) findViewById(R.id.no_coupon);

        addCoupon = (Button) findViewById(R.id.add_coupon);
        addCoupon.setOnClickListener(this);

        // initial couponL List view.
        adapter = new AdapterCoupon(this);
        adapter.setClickFlag(false);
        couponList = (ListView) findViewById(R.id.coupon_list);
        // Starts empty and is replaced by the list delivered to getCouponListSuccess.
        coupons = new ArrayList<CouponDetailModel>();

        couponListTitle = (LineTextView) findViewById(R.id.couponListTitle);
        couponListTitle.setText("可使用优惠券");

        ivCoupon = (ImageView) findViewById(R.id.ivCoupon);
        ivCoupon.setOnClickListener(this);

        aboutCoupon = (TextView) findViewById(R.id.aboutCoupon);
        aboutCoupon.setOnClickListener(this);

        llExchangeCoupon = (LinearLayout) findViewById(R.id.llExchangeCoupon);
        etExchangeCoupon = (EditText) findViewById(R.id.etExchangeCoupon);
        btnExchangeCoupon = (Button) findViewById(R.id.btnExchangeCoupon);
        btnExchangeCoupon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_coupon:
                // The visibility is changed right after the animation starts; when hiding, the
                // panel is set to GONE at once.
                if (isExchangeShowFlag == 0) {
                    Animation anim = AnimationUtils.loadAnimation(
                            ActivityMyCouponInfo.this,
                            R.anim.coupon_exchange_show);
                    llExchangeCoupon.startAnimation(anim);
                    llExchangeCoupon.setVisibility(View.VISIBLE);
                    isExchangeShowFlag = 1;
                } else {
                    Animation anim = AnimationUtils.loadAnimation(
                            ActivityMyCouponInfo.this,
                            R.anim.coupon_exchange_gone);
                    llExchangeCoupon.startAnimation(anim);
                    llExchangeCoupon.setVisibility(View.GONE);
                    isExchangeShowFlag = 0;
                }
                break;
            case R.id.aboutCoupon:
                Intent intentCoupon = new Intent(this, ActivityShare.class);
                startActivity(intentCoupon);
                break;
            case R.id.ivCoupon:
                Intent web_intent = new Intent(this, ActivityShowWebview.class);
                web_intent.putExtra("title", "优惠券介绍");
                web_intent.putExtra("web_url",
                        "http://static.app-host.example/about/couponUsage.html");
                startActivity(web_intent);
                break;
            case R.id.coupon_protocol:
                Intent intent = new Intent(this, ActivityCouponProtocol.class);
                startActivity(intent);
                break;
            case R.id.btnExchangeCoupon:
                // Sends the trimmed text of the exchange field as the coupon code.
                addCoupon(etExchangeCoupon.getText().toString().trim());
                break;
            // Tapping the content area closes the exchange panel only when it is open; otherwise
            // the tap does nothing.
            case R.id.llContent:
                if (isExchangeShowFlag == 1) {
                    Animation anim = AnimationUtils.loadAnimation(
                            ActivityMyCouponInfo.this,
                            R.anim.coupon_exchange_gone);
                    llExchangeCoupon.startAnimation(anim);
                    llExchangeCoupon.setVisibility(View.GONE);
                    isExchangeShowFlag = 0;
                }
            default:
                break;
        }
    }

    private void getMyCoupons() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = Tools.getConnectNetState(connectivityManager);

        if (flag) {
            // The progress dialog opened here is dismissed by whichever of the two fetch outcomes
            // reaches the handler.
            progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
            ProtocolGetCouponList protocol = new ProtocolGetCouponList();
            protocol.setDelegate(this);
            protocol.setData(UserInfoModel.getInstance().getUserId(),
                    UserInfoModel.getInstance().getToken(),
                    "0",
                    pageStart,
                    pageSize);
            Network _network = new Network();
            _network.send(protocol, 0);
        } else {
            Toast.makeText(this, AppConstants.net_connect_tip,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new dialog on every call and keeps the latest one in resultDialog; its single
     * button only dismisses it.
     */
    public void showResultDialog(String msg) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder
                .setTitle("温馨提示")
                .setMessage(msg)
                .setButtonText("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        resultDialog = customBuilder.create();
        resultDialog.show();

    }

    public void showDialog() {
        AddCouponDialog.Builder customBuilder = new AddCouponDialog.Builder(
                this);
        // The shared code is cleared before the dialog opens. The bind button passes whatever
        // MainApplication.add_coupon_code holds at the moment it is clicked.
        MainApplication.add_coupon_code = "";
        customBuilder
                .setTitle("添加优惠券")
                .setLeftButton("开始绑定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addCoupon(MainApplication.add_coupon_code);
                    }
                })
                .setCloseButton("",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

        dialog = customBuilder.create();
        dialog.show();

    }

    private void addCoupon(String ticketSn) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = Tools.getConnectNetState(connectivityManager);
        if (flag) {
            progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
            // setDelegate returns the protocol itself, which allows it to be chained onto the
            // constructor.
            ProtocolExchangeCoupon _protocol = new ProtocolExchangeCoupon()
                    .setDelegate(this);
            String sid = UserInfoModel.getInstance().getUserId();
            String token = UserInfoModel.getInstance().token;
            _protocol.setData(sid, token, ticketSn);
            Network _network = new Network();
            _network.send(_protocol, 1);
        } else {
            Toast.makeText(this, AppConstants.net_connect_tip,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any open progress dialog when the activity stops, so it is not left attached
        // while the screen is hidden.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    public void getCouponListSuccess(ArrayList<CouponDetailModel> coupons,
                                     CouponSumInfoModel sum) {
        // A null list is replaced with an empty one so that refreshUI's size check shows the empty
        // state instead of failing.
        if (coupons != null) {
            this.coupons = coupons;
        } else {
            this.coupons = new ArrayList<CouponDetailModel>();
        }

        validCoupon = sum.getValid();


        handler.sendEmptyMessage(GET_COUPON_SUCCESS);
    }

    @Override
    public void getCouponListFailed(String msg) {
        // On failure the previous coupons and validCoupon are kept, so refreshUI redraws the last
        // known state.
        handler.sendEmptyMessage(GET_COUPON_FAILED);
    }

    @Override
    public void exchangeCouponSuccess(String msg) {
        // Stored before the message is sent, because the handler reads result when it shows the
        // dialog.
        result = msg;
        handler.sendEmptyMessage(ADD_COUPON_SUCCESS);

    }

    @Override
    public void exchangeCouponFailed(String msg) {
        // The failure message goes into the same result field, so both outcomes are shown through
        // the same dialog.
        result = msg;
        handler.sendEmptyMessage(ADD_COUPON_FAILED);
    }
}
