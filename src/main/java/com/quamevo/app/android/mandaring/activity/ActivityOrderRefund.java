/*
 * Shows a refund request screen for one order: it loads the refundable amount and course details
 * from the server, lets the user pick a refund reason and a refund destination, and submits both
 * choices. Each server call goes through a protocol object whose delegate is this activity. Each
 * callback stores its data in fields and posts a message code to the handler, which dismisses the
 * progress dialog and then fills in the views or shows the server's message. The order id from the
 * launching intent keys both requests, and a successful submission closes the screen.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterNofiticationItem;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.purchase.ProtocolGetPurchaseDrawbackInfo;
import com.quamevo.app.android.mandaring.protocols.version3.purchase.ProtocolPurchaseDrawback;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.OrderSubmitItemView;
import com.quamevo.app.android.mandaring.views.ShowAllListView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 申请退款
 *
 */
public class ActivityOrderRefund extends BaseActivity implements ProtocolGetPurchaseDrawbackInfo.ProtocolGetPurchaseDrawbackInfoDelegate,
        ProtocolPurchaseDrawback.ProtocolPurchaseDrawbackDelegate, View.OnClickListener {

    HeaderTitleView headTitleView;

    private AdapterNofiticationItem adapterReason;
    private AdapterNofiticationItem adapterType;
    private ArrayList<SelectTypeCodeModel> itemsReason;
    private ArrayList<SelectTypeCodeModel> itemsType;
    private ShowAllListView lvRefundReason;
    private ShowAllListView lvRefundType;
    private TextView courseName;
    private TextView courseGym;
    private TextView courseDate;
    private ImageView ivArrow;
    private RelativeLayout rlRefundReason;
    private OrderSubmitItemView orderPrice;
    private Button btnSubmit;

    /**
     * 0 while the reason list was last hidden by a tap, or has never been tapped; 1 while shown.
     * onClick flips it on each tap of the reason row.
     */
    private int refundFlag = 0;
    private String orderId;
    private static final int PURCHASE_DRAWBACK_SUCCESS = 0;
    private static final int PURCHASE_DRAWBACK_FAILED = 1;
    private static final int GET_PURCHASE_DRAWBACK_SUCCESS = 2;
    private static final int GET_PURCHASE_DRAWBACK_FAILED = 3;

    /**
     * Message text shared by the submit and info-failure callbacks; the handler reads it later
     * when showing a toast, so whichever callback ran last decides what is shown.
     */
    private String result;

    /**
     * Raw strings from the info callback, kept until the GET_PURCHASE_DRAWBACK_SUCCESS message
     * copies them into the views.
     */
    private String drawbackMount;
    private String gymName;
    private String orderName;
    private String date;
    private int drawbackType;

    private CustomProgressDialog progDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund);

        // getStringExtra returns null when the launcher omitted the extra; the value is passed
        // unchanged to both requests.
        orderId = getIntent().getStringExtra("orderId");

        // The info request starts before findView binds any views. This works because the views
        // are only touched when the handler processes the reply on the main thread, after onCreate
        // has returned.
        getPurchaseDrawbackInfo();
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderRefundPage"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderRefundPage"); //取消统计页面
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and can update views whichever thread the protocol callbacks arrive on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // A successful submission shows the server's message and then closes the screen.
                case PURCHASE_DRAWBACK_SUCCESS:
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityOrderRefund.this);
                    Toast.makeText(ActivityOrderRefund.this, result, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Unlike success, a failed submission keeps the screen open so the user can submit
                // again.
                case PURCHASE_DRAWBACK_FAILED:
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityOrderRefund.this);
                    Toast.makeText(ActivityOrderRefund.this, result, Toast.LENGTH_SHORT).show();
                    break;
                case GET_PURCHASE_DRAWBACK_SUCCESS:
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityOrderRefund.this);
                    try {
                        // Amount is in cents: "1999" shows as "19.99元", "5900" as "59元". A null or non-numeric amount
                        // throws, leaving the price row unset while the other fields still fill
                        // in.
                        orderPrice.setInfo(BigDecimal.valueOf(Integer.parseInt(drawbackMount), 2).stripTrailingZeros().toPlainString() + "元");
                    } catch (Exception e){
                    }
                    courseName.setText(orderName);
                    courseGym.setText(gymName);
                    courseDate.setText(date);
                    break;
                case GET_PURCHASE_DRAWBACK_FAILED:
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityOrderRefund.this);
                    Toast.makeText(ActivityOrderRefund.this, result, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Binds the views and builds both single-choice lists. The first entry of each list is
     * pre-checked, so a choice exists before the user touches anything.
     */
    public void findView() {
        headTitleView = (HeaderTitleView) findViewById(R.id.headTitleView);
        headTitleView.setActivity(this);
        headTitleView.setTitle("申请退款");

        courseName  = (TextView) findViewById(R.id.courseName);
        courseGym = (TextView) findViewById(R.id.courseGym);
        courseDate = (TextView) findViewById(R.id.courseDate);
        rlRefundReason = (RelativeLayout) findViewById(R.id.rlRefundReason);
        rlRefundReason.setOnClickListener(this);
        orderPrice = (OrderSubmitItemView) findViewById(R.id.orderPrice);
        orderPrice.setName("退款金额");
        ivArrow = (ImageView) findViewById(R.id.ivArrow);

        lvRefundReason = (ShowAllListView) findViewById(R.id.lvRefundReason);
        lvRefundReason.setDividerHeight(0);
        adapterReason = new AdapterNofiticationItem(this);
        itemsReason = new ArrayList<SelectTypeCodeModel>();
        // Each reason carries the numeric code that getSelect sends to the server; 其他 uses code 0.
        itemsReason.add(new SelectTypeCodeModel("用户取消课程", "1"));
        itemsReason.add(new SelectTypeCodeModel("用户订购错误", "2"));
        itemsReason.add(new SelectTypeCodeModel("场馆取消课程", "3"));
        itemsReason.add(new SelectTypeCodeModel("平台信息错误", "4"));

        itemsReason.add(new SelectTypeCodeModel("其他", "0"));

        itemsReason.get(0).setIsChecked(true);
        adapterReason.setData(itemsReason);
        adapterReason.setSingleChoiceFlag(true);
        lvRefundReason.setAdapter(adapterReason);

        lvRefundType = (ShowAllListView) findViewById(R.id.lvRefundType);
        lvRefundType.setDividerHeight(0);
        adapterType = new AdapterNofiticationItem(this);
        itemsType = new ArrayList<SelectTypeCodeModel>();
        // Destination codes are 1 and 2, so getSelect returning 0 for this list can only mean
        // nothing is checked.
        itemsType.add(new SelectTypeCodeModel("余额账户", "1"));
        itemsType.add(new SelectTypeCodeModel("付款账户", "2"));

        itemsType.get(0).setIsChecked(true);
        adapterType.setSingleChoiceFlag(true);
        adapterType.setData(itemsType);
        lvRefundType.setAdapter(adapterType);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Submits the checked destination and reason codes. The destination check runs before the
     * connectivity check, so an unchecked destination shows its own toast even when offline.
     */
    private void purchaseDrawback() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connectState = Tools.getConnectNetState(cm);
        if (getSelect(itemsType) == 0) {
            Toast.makeText(this, "请选择退款方向", Toast.LENGTH_LONG).show();
            return;
        }

        if (connectState) {
            progDialog = Utils_6am.showProgressDialog(progDialog, ActivityOrderRefund.this, this);
            ProtocolPurchaseDrawback protocol = new ProtocolPurchaseDrawback();
            protocol.setDelegate(this);
            // getSelect scans both lists again here. For the reason list, a result of 0 is sent as
            // is, whether it comes from the 其他 entry or from no checked reason.
            protocol.setData(UserInfoModel.getInstance().getUserId(), UserInfoModel.getInstance().getToken(), orderId,
                    getSelect(itemsType), getSelect(itemsReason));
            Network _network = new Network();
            _network.send(protocol, 1);
        } else {
            Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Requests the refund amount and course details. The reply arrives through
     * getPurchaseDrawbackInfoSuccess or getPurchaseDrawbackInfoFailed.
     */
    private void getPurchaseDrawbackInfo() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connectState = Tools.getConnectNetState(cm);
        if (connectState) {
            progDialog = Utils_6am.showProgressDialog(progDialog, ActivityOrderRefund.this, this);
            ProtocolGetPurchaseDrawbackInfo protocol = new ProtocolGetPurchaseDrawbackInfo();
            protocol.setDelegate(this);
            protocol.setData(UserInfoModel.getInstance().getUserId(), UserInfoModel.getInstance().getToken(), orderId);
            Network _network = new Network();
            _network.send(protocol, 0);
        } else {
            Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Callback for the submission request from ProtocolPurchaseDrawback, not the info request. It
     * stores the server message and hands off to the handler.
     */
    @Override

    public void getPurchaseDrawbackSuccess(String message) {
        result = message;
        handler.sendEmptyMessage(PURCHASE_DRAWBACK_SUCCESS);
    }

    @Override
    public void getPurchaseDrawbackFailed(String message) {
        result = message;
        handler.sendEmptyMessage(PURCHASE_DRAWBACK_FAILED);
    }

    /**
     * Returns the integer code of the first checked item, or 0 when none is checked. For example,
     * with 付款账户 checked it returns 2.
     */
    private int getSelect(ArrayList<SelectTypeCodeModel> selectItems) {
        for (SelectTypeCodeModel item : selectItems) {
            if (item.isChecked()) {
                return  Integer.parseInt(item.getTypeCode());
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                purchaseDrawback();
                break;
            case R.id.rlRefundReason:
                // The arrow mirrors the list: arrow_up while it is shown, arrow_down while it is
                // hidden.
                if (refundFlag == 0) {
                    lvRefundReason.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.drawable.arrow_up);
                    refundFlag = 1;
                } else {
                    lvRefundReason.setVisibility(View.GONE);
                    ivArrow.setImageResource(R.drawable.arrow_down);
                    refundFlag = 0;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getPurchaseDrawbackInfoSuccess(String drawbackMount, String gymName, String orderName, String date) {
        // All four fields are written before the message is sent, because the handler reads them
        // only when it processes that message.
        this.drawbackMount = drawbackMount;
        this.gymName = gymName;
        this.orderName = orderName;
        this.date = date;
        handler.sendEmptyMessage(GET_PURCHASE_DRAWBACK_SUCCESS);
    }

    @Override
    public void getPurchaseDrawbackInfoFailed(String message) {
        result = message;
        handler.sendEmptyMessage(GET_PURCHASE_DRAWBACK_FAILED);
    }
}
