/*
 * A payment screen where the user picks a product, one of its validity packages and a coupon,
 * chooses between two payment rows, and confirms an order. It can also buy the package as a gift
 * for a friend's phone number, depending on the gift flag in the shared PricePackageInfoModel.
 * Each server request is a protocol object sent through Network with this activity as its
 * delegate. The callbacks only store results in fields and post a message code, and the handler
 * then updates views and dialogs. The selection flags inside combos drive the price, deadline and
 * hint shown, and refreshNeedPay writes the chosen package id back into the shared model.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterSelectPurchase;
import com.quamevo.app.android.mandaring.adapter.AdapterSelectValidDate;
import com.quamevo.app.android.mandaring.model.versionOld.AccountChargeInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.PkgListModel;
import com.quamevo.app.android.mandaring.model.versionOld.PricePackageInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.ProductListModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_AccountValidCount;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_getBalance;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_getInviteCode;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_getValidPayInfo;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_payMonth;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_queryGiftPackageList;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_queryPackageList;
import com.quamevo.app.android.mandaring.tools.AccessUserInfoKeeper;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;
import com.quamevo.app.android.mandaring.uitl.PayManager_new;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomCancelDialog;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.ShowAllGridView;
import com.quamevo.app.android.mandaring.views.ShowAllListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Implements every delegate interface of the protocols it sends, so each request reports back to
 * this same instance through the callback methods further down.
 */
public class ActivityPay extends BaseActivity implements View.OnClickListener,
        Protocol_AccountValidCount.ProtocolAccountValidCountDelegate, Protocol_getBalance.Protocol_GetBalanceDelegate,
        PayManager_new.PayDelegate, Protocol_getInviteCode.Protocol_getInviteCodeDelegate,
        Protocol_payMonth.ProtocolPayMonthDelegate, Protocol_queryPackageList.Protocol_queryPackageListDelegate,
        Protocol_queryGiftPackageList.Protocol_queryGiftPackageListDelegate,
        Protocol_getValidPayInfo.Protocol_getValidPayInfoDelegate {

    /**
     * Also used by refreshDeadline, which retitles the header according to the gift flag.
     */
    private HeaderTitleView header_title;
    private ShowAllGridView grid_packages; // 套餐
    private ShowAllListView list_valid_date; // 支付项
    private RelativeLayout pay_rl_deadline;
    private TextView tv_deadline; // 到期时间
    private TextView tv_balance; // 余额
    private ImageView switch_balance;
    private int balance_flag = 0; // 0时不想抵用余额，1时则想用余额抵套餐费
    private RelativeLayout pay_rl_wechat; // 微信支付
    private RelativeLayout pay_rl_alipay; // 支付宝支付
    private ImageView ali_img, wechat_img;
    private Button btn_submit; // 提交支付
    private TextView friend_phone;
    private LinearLayout gift_friend_ll;
    private TextView pay_tv_coupon;
    private TextView discount_amount;
    private TextView pay_tv_hint;//价格描述

    private RelativeLayout rl_coupon;
    private CustomProgressDialog progDialog;
    private CustomCancelDialog cancelDialog;
    private CustomDialog dialog;
    private int notifyFlag;
    private String notifyMessage;


    /**
     * Each product holds its own package list. The click handlers clear every flag and then set
     * one product and one of its packages, so getSelectPkg and getSelectPruduct find a single
     * match. The reference is replaced when a package list arrives.
     */
    private ArrayList<ProductListModel> combos = new ArrayList<ProductListModel>();
    private AdapterSelectPurchase pAdapter;
    private AdapterSelectValidDate vAdapter;
    private String validDate; // 有效期
    private String balance; // 余额
    private int balance_amount; // 余额
    private String payAmount; // 单价
    private int payAmount_int; // 单价
    private String needpay; // 需支付
    private int needpay_amount; // 需支付
    private String couponID; // 选择的优惠券ID
    private int couponMoney; // 选择的优惠券金额
    /**
     * Set to 1 by the first payment row and to 2 by the second in onClick; pay_bill treats any
     * value other than 1 as the WeChat choice.
     */
    private int payType = 1; // 选择的支付类型
    private String pay_failed_msg = "";
    /**
     * The shared singleton. Its gift flag switches this screen between buying for oneself and
     * gifting to a friend, and it receives the package id and pay amount chosen here.
     */
    private PricePackageInfoModel pricePackageInfo;

    /**
     * Message codes for the handler come in success and failure pairs grouped by tens;
     * SELECT_COUPON is used only as the activity request code for the coupon picker.
     */
    private static final int GET_VALID_DATE_SUCCESS = 0;
    private static final int GET_VALID_DATE_FAILED = 1;
    private static final int GET_BALANCE_SUCCESS = 10;
    private static final int GET_BALANCE_FAILED = 11;
    private static final int PAYMENT_SUCCESS = 20;
    private static final int PAYMENT_COMFORMING = 21;
    private static final int PAYMENT_FAILED = 22;
    private static final int PAY_MONTH_SUCCESS = 30;
    private static final int PAY_MONTH_FAILED = 31;
    private static final int SELECT_COUPON = 70;
    private static final int GET_PACKAGE_SUCCESS = 40;
    private static final int GET_PACKAGE_FAILED = 41;
    private static final int GET_INVITECODE_SUCCESS = 50;
    private static final int GET_INVITECODE_FAILED = 51;
    private static final int GET_VALID_PAY_SUCCESS = 60;
    private static final int GET_VALID_PAY_FAILED = 61;

    /**
     * Used here only by pay_bill, to check whether the WeChat app is installed.
     */
    private IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");

    /**
     * Set true when the account validity request succeeds, and false when it fails.
     */
    private boolean is_member = false;
    private int wx_flag = 0;
    private int vip_flag = 0;

    /**
     * Every delegate callback posts one of the codes above to this handler, and all view, adapter
     * and dialog work for the results happens here rather than in the callbacks.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Success and failure are handled the same way: the deadline text is refreshed
                // from the selected package's validity tag, not from the returned account date.
                case GET_VALID_DATE_SUCCESS:
                    for (ProductListModel plm : combos) {
                        if (plm.isSelected()) {
                            for (PkgListModel pkg : plm.getPkgList()) {
                                if (pkg.isSelected()) {
                                    refreshDeadline(pkg);
                                }
                            }
                        }
                    }
                    break;
                case GET_VALID_DATE_FAILED:
                    for (ProductListModel plm : combos) {
                        if (plm.isSelected()) {
                            for (PkgListModel pkg : plm.getPkgList()) {
                                if (pkg.isSelected()) {
                                    refreshDeadline(pkg);
                                }
                            }
                        }
                    }
                    break;
                // The balance string and the needpay value were computed in getBalanceSuccess. The
                // button text is then recomputed from the selected package, and the progress
                // dialog is closed.
                case GET_BALANCE_SUCCESS:
                    tv_balance.setText(balance);
                    refreshNeedPay(getSelectPkg());
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityPay.this);
                    break;
                case GET_BALANCE_FAILED:
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityPay.this);
                    break;
                case PAYMENT_SUCCESS:
                    showPayResultDialog("支付成功");
                    break;
                case PAYMENT_COMFORMING:
                    Toast.makeText(ActivityPay.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    break;
                case PAYMENT_FAILED:
                    // Re-enables the submit button that onClick disabled, so the user can retry
                    // after a failure.
                    btn_submit.setClickable(true);
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(ActivityPay.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                case PAY_MONTH_SUCCESS:
                    btn_submit.setClickable(true);
                    // The gift alert wins if either the package is a gift or the app-wide flag is
                    // set. The app-wide flag is cleared here so that onResume does not show the
                    // alert a second time.
                    if (pricePackageInfo.getGift_flag()==1 || (MainApplication.show_gift_alert==1))
                    {
                        MainApplication.show_gift_alert = 0;
                        showGiftAlert();
                    }
                    else
                    {
                        showPayResultDialog("支付成功");
                    }
                    break;
                case PAY_MONTH_FAILED:
                    btn_submit.setClickable(true);
                    Toast.makeText(ActivityPay.this, pay_failed_msg, Toast.LENGTH_SHORT).show();
                    break;
                // Rebuilds both adapters from the new combos list; the package list adapter is
                // given the packages of the product marked selected by queryPackageListSuccess.
                case GET_PACKAGE_SUCCESS:
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityPay.this);
                    pAdapter = new AdapterSelectPurchase(ActivityPay.this, combos);
                    grid_packages.setAdapter(pAdapter);

                    vAdapter = new AdapterSelectValidDate(ActivityPay.this);
                    for (ProductListModel plm : combos) {
                        if (plm.isSelected()) {
                            vAdapter.setData(plm.getPkgList());
                            list_valid_date.setAdapter(vAdapter);
                        }
                    }
                    refreshDeadline(getSelectPkg());
                    // Uses the first product's first package, which queryPackageListSuccess marked
                    // as selected.
                    refreshNeedPay(combos.get(0).getPkgList().get(0));
                    refreshHint();
                    break;
                case GET_PACKAGE_FAILED:
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityPay.this);
                    break;
                case GET_INVITECODE_SUCCESS:
                    break;
                case GET_INVITECODE_FAILED:
                    break;
                // A dialog appears only when the server's notify flag is 1. Confirming it goes
                // straight to pay_bill, and cancelling it re-enables the submit button.
                case GET_VALID_PAY_SUCCESS:
                    if (notifyFlag==1)
                    {
                        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                                ActivityPay.this);
                        customBuilder
                                .setTitle("温馨提示")
                                .setMessage(notifyMessage)
                                .setButtonText("确定支付",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                pay_bill("");
                                            }
                                        })
                                .setCloseButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                btn_submit.setClickable(true);
                                            }
                                        });
                        dialog = customBuilder.create();
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Must be read before the package request, because the gift flag chooses between the
        // normal and gift package queries and decides whether the deadline row shows.
        pricePackageInfo = PricePackageInfoModel.getInstance();

        pay_rl_deadline = (RelativeLayout)findViewById(R.id.pay_rl_deadline);
        if (pricePackageInfo.getGift_flag()==0)
        {
            requestPurchasePackage();
            pay_rl_deadline.setVisibility(View.VISIBLE);
        }
        else
        {
            requestGiftPurchasePackage();
            pay_rl_deadline.setVisibility(View.GONE);
        }
        // The package request is sent before the views are looked up. Its result is applied later
        // through the handler, by which point findView has run.
        findView();
        setListener();

    }

    /**
     * Besides binding views and item listeners, this reads the package amount from the launching
     * intent and fires the deadline, balance and pay-info requests.
     */
    private void findView() {
        pay_tv_hint = (TextView)findViewById(R.id.pay_tv_hint);
        grid_packages = (ShowAllGridView) findViewById(R.id.grid_packages);
        grid_packages.setOnItemClickListener(new AdapterView.OnItemClickListener() {



            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Selecting a product first clears every product and package flag, then marks the
                // tapped product and its first package. The price, deadline and hint are
                // refreshed, and the package list is switched to that product's packages.
                if (combos != null && combos.size() > 0 && (position - 1) < combos.size()) {
                    for (ProductListModel plm : combos) {
                        plm.setSelected(false);
                        for (PkgListModel pkg : plm.getPkgList()) {
                            pkg.setSelected(false);
                        }
                    }
                    combos.get(position).setSelected(true);
                    pAdapter.notifyDataSetChanged();
                    // Fails if the tapped entry has an empty package list, as the padding entry
                    // added in queryPackageListSuccess does.
                    PkgListModel pkg = combos.get(position).getPkgList().get(0);
                    pkg.setSelected(true);
                    vAdapter.notifyDataSetChanged();
                    refreshNeedPay(pkg);
                    refreshDeadline(pkg);
                    refreshHint();
                    vAdapter.setData(combos.get(position).getPkgList());
                    vAdapter.notifyDataSetChanged();
                }
            }
        });

        switch_balance = (ImageView) findViewById(R.id.switch_balance);
        switch_balance.setOnClickListener(this);

        discount_amount = (TextView)findViewById(R.id.discount_amount);

        list_valid_date = (ShowAllListView) findViewById(R.id.valid_date);
        list_valid_date.setSelector(R.drawable.listview_itemclick);
        // A package tap changes only the packages of the currently selected product. The chosen
        // package then drives the need-pay amount and the deadline text.
        list_valid_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                for (ProductListModel plm : combos) {
                    if (plm.isSelected()) {
                        for (PkgListModel model : plm.getPkgList()) {
                            model.setSelected(false);
                        }
                        plm.getPkgList().get(position).setSelected(true);
                        PkgListModel pkg = plm.getPkgList().get(position);
                        vAdapter.notifyDataSetChanged();
                        refreshNeedPay(pkg);
                        refreshDeadline(pkg);
                    }
                }

            }
        });

        gift_friend_ll = (LinearLayout)findViewById(R.id.gift_friend_ll);
        // Shows the friend's phone number row only in gift mode.
        if (pricePackageInfo.getGift_flag()==1)
            gift_friend_ll.setVisibility(View.VISIBLE);
        else
            gift_friend_ll.setVisibility(View.GONE);
        friend_phone = (TextView)findViewById(R.id.friend_phone);
        friend_phone.setText(pricePackageInfo.getGift_phone());

        tv_deadline = (TextView) findViewById(R.id.pay_tv_deadline);
        requestDeadline();

        tv_balance = (TextView) findViewById(R.id.pay_tv_balance);

        // The intent extra defaults to 0, and payAmount_int is that value divided by 100 with
        // truncation. For example, 9950 gives 99 and 50 gives 0.
        payAmount = "" + getIntent().getIntExtra("pricePackageMount", 0);

        payAmount_int = Integer.parseInt(payAmount) / 100;
        // Stores the raw undivided amount, as a string, in the shared model.
        pricePackageInfo.setGift_payAmount(""+payAmount);
        requestBalance();
        requestValidInfo();
        pay_tv_coupon = (TextView) findViewById(R.id.pay_tv_coupon);
        rl_coupon = (RelativeLayout) findViewById(R.id.pay_rl_coupon);
        header_title = (HeaderTitleView) findViewById(R.id.head_title_view);
        header_title.setActivity(this);
        header_title.setTitle("支付");

        btn_submit = (Button) findViewById(R.id.pay_btn_submit);

        pay_rl_alipay = (RelativeLayout)findViewById(R.id.pay_rl_alipay);
        pay_rl_alipay.setOnClickListener(this);
        pay_rl_wechat = (RelativeLayout)findViewById(R.id.pay_rl_wechat);
        pay_rl_wechat.setOnClickListener(this);

        ali_img = (ImageView)findViewById(R.id.ali_img);
        wechat_img = (ImageView)findViewById(R.id.wechat_img);
    }

    void setListener() {
        btn_submit.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
    }

    /**
     * Central click handler for the two payment rows, the coupon row, the balance switch and the
     * submit button.
     */
    @Override
    public void onClick(View v) {
        Intent it_city;
        switch (v.getId()) {
            case R.id.pay_rl_alipay:
                payType = 1;
                ali_img.setImageResource(R.drawable.check_box_btn_checked);
                wechat_img.setImageResource(R.drawable.check_box_btn_n);
                break;
            case R.id.pay_rl_wechat:
                payType = 2;
                ali_img.setImageResource(R.drawable.check_box_btn_n);
                wechat_img.setImageResource(R.drawable.check_box_btn_checked);
                break;
            // Passes the id of the selected package to the coupon screen; an empty string is sent
            // when nothing is selected. The result arrives in onActivityResult under
            // SELECT_COUPON.
            case R.id.pay_rl_coupon:
                it_city = new Intent(ActivityPay.this, ActivityPackageCoupon.class);
                String pId = "";
                for (int i=0;i<combos.size();i++)
                {
                    for (int j=0;j<combos.get(i).getPkgList().size();j++)
                    {
                        if (combos.get(i).getPkgList().get(j).isSelected())
                        {
                            pId = "" + combos.get(i).getPkgList().get(j).getPackageId();
                        }
                    }
                }

                it_city.putExtra("packageID", pId);
                startActivityForResult(it_city, SELECT_COUPON);
                break;
            // Flips balance_flag between 0 and 1, swaps the switch image, and recomputes the
            // button text. refreshNeedPay itself does not read this flag.
            case R.id.switch_balance:
                if (balance_flag == 0) {
                    switch_balance.setImageResource(R.drawable.balance_off);
                    balance_flag = 1;
                    refreshNeedPay(getSelectPkg());
                } else if (balance_flag == 1) {
                    switch_balance.setImageResource(R.drawable.balance_on);
                    balance_flag = 0;
                    refreshNeedPay(getSelectPkg());
                }
                break;
            case R.id.pay_btn_submit:
                // Disabled until a dialog's cancel, a failure message or onResume enables it
                // again, which blocks repeated taps while the confirm dialog is open.
                btn_submit.setClickable(false);
                showPayConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_COUPON:
                // A null intent, as when the coupon screen returns no result, leaves the previous
                // coupon in place. A missing amount extra counts as 0.
                if (data != null) {
                    couponID = data.getStringExtra("couponID");
                    couponMoney = data.getIntExtra("couponMoney", 0);
                    refreshCouponMoney();
                    refreshNeedPay(getSelectPkg());
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-sends the deadline, invite code, balance and pay-info requests each time the screen
        // returns to the foreground. It then handles at most one app-wide flag, in the order
        // shown, clearing it after use.
        btn_submit.setClickable(true);
        requestDeadline();
        requestInviteCode();
        requestBalance();
        requestValidInfo();
        // A set finish flag shows the success dialog, which closes this screen when confirmed; the
        // plain WeChat flag is only cleared.
        if (MainApplication.wechat_finish_flag==1)
        {
            showPayResultDialog("支付成功");
            MainApplication.wechat_finish_flag = 0;
        }
        else if (MainApplication.wechat_flag==1)
        {
            MainApplication.wechat_flag = 0;
        }
        else if (MainApplication.show_gift_alert==1)
        {
            showGiftAlert();
            MainApplication.show_gift_alert = 0;
        }
    }

    /**
     * Sends the normal package query when the network is connected, showing a progress dialog
     * until GET_PACKAGE_SUCCESS or GET_PACKAGE_FAILED closes it. Without a connection it only
     * shows a toast.
     */
    private void requestPurchasePackage()
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean flag = Tools.getConnectNetState(connectivityManager);
        if (flag) {
            progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
            Protocol_queryPackageList proto = new Protocol_queryPackageList();
            proto.setDelegate(this);
            // Default city code, used when no city configuration is stored.
            String city = "010";
            SharePreferenceTools pref = new SharePreferenceTools(this);
            if (pref.getCityConfig() != null) {
                city = pref.getCityConfig().getCity_code();
            }
            proto.setData(city, "" + UserInfoModel.getInstance().getUserId(),pricePackageInfo.getGift_flag());
            new Network().send(proto, 1);
        } else {
            Toast.makeText(ActivityPay.this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as requestPurchasePackage, but it uses the gift query and also sends the friend's
     * phone number from the shared model.
     */
    private void requestGiftPurchasePackage()
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean flag = Tools.getConnectNetState(connectivityManager);
        if (flag) {
            progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
            Protocol_queryGiftPackageList proto = new Protocol_queryGiftPackageList();
            proto.setDelegate(this);
            String city = "010";
            SharePreferenceTools pref = new SharePreferenceTools(this);
            if (pref.getCityConfig() != null) {
                city = pref.getCityConfig().getCity_code();
            }
            proto.setData(city, "" + UserInfoModel.getInstance().getUserId(),pricePackageInfo.getGift_flag(),pricePackageInfo.getGift_phone());
            new Network().send(proto, 1);
        } else {
            Toast.makeText(ActivityPay.this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirming this dialog finishes the activity, so it is shown only for final results.
     */
    public void showPayResultDialog(String msg)
    {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                ActivityPay.this);
        customBuilder
                .setTitle("支付结果")
                .setMessage(msg)
                .setButtonText("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
        dialog = customBuilder.create();
        dialog.show();
    }

    /**
     * Like showPayResultDialog, confirming finishes the activity.
     */
    private void showGiftAlert()
    {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                ActivityPay.this);
        customBuilder
                .setTitle("温馨提示")
                .setMessage("您已成功赠送给您的好友套餐。")
                .setButtonText("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
        dialog = customBuilder.create();
        dialog.show();
    }

    /**
     * 请求账户有效期
     */
    private void requestDeadline() {
        // The result reaches requestAccountSuccess or requestAccountFailed, which both lead to
        // refreshDeadline through the handler.
        Protocol_AccountValidCount _protocol = new Protocol_AccountValidCount();
        _protocol.setDelegate(this);
        UserInfoModel info = UserInfoModel.getInstance();
        String token = info.token;
        String studentId = info.getUserId();
        _protocol.setData(token, studentId);
        Network network = new Network();
        network.send(_protocol, 1);
    }

    /**
     * Takes the package to display. It sets the header title from the gift flag on each call, so
     * the header keeps the title given in findView only until the first refresh.
     */
    private void refreshDeadline(PkgListModel pkg) {
        if (PricePackageInfoModel.getInstance().getGift_flag()==1)
            header_title.setTitle("赠送好友");
        else
            header_title.setTitle("购买套餐");
        tv_deadline.setText(pkg.getValidityTag());
    }

    /**
     * 获取邀请码
     */
    private void requestInviteCode() {
        // On success the invite code is stored in the shared user info model.
        Protocol_getInviteCode _protocol = new Protocol_getInviteCode();
        _protocol.setDelegate(this);
        UserInfoModel info = UserInfoModel.getInstance();
        String token = info.token;
        String studentId = info.getUserId();
        _protocol.setData(token, studentId);
        Network network = new Network();
        network.send(_protocol, 1);
    }

    /**
     * 获取账户余额
     */
    private void requestBalance() {
        // Both results come back through getBalanceSuccess or getBalanceFailed, and either one
        // closes the progress dialog in the handler.
        Protocol_getBalance _protocol = new Protocol_getBalance();
        _protocol.setDelegate(this);
        UserInfoModel info = UserInfoModel.getInstance();
        String token = info.token;
        String studentId = info.getUserId();
        _protocol.setData(token, studentId);
        Network network = new Network();
        network.send(_protocol, 1);
    }

    /**
     * 获取支付提示信息
     */
    private void requestValidInfo() {
        Protocol_getValidPayInfo _protocol = new Protocol_getValidPayInfo();
        _protocol.setDelegate(this);
        UserInfoModel info = UserInfoModel.getInstance();
        String token = info.token;
        String studentId = info.getUserId();
        // The package id comes from the launching intent and defaults to 0 when absent.
        int pid = getIntent().getIntExtra("pricePackageId", 0);
        _protocol.setData("" + studentId, token, "" + pid);
        Network network = new Network();
        network.send(_protocol, 1);
    }

    /**
     * Takes the friend's phone for gift orders, or an empty string otherwise. It is called from
     * both confirm dialogs and from the notify dialog.
     */
    private void pay_bill(String phone) {
        if (balance_flag == 1) {
        }

        // 选择微信支付但未安装微信
        if (payType != 1 && !api.isWXAppInstalled()) {
            Toast.makeText(ActivityPay.this, "请您先安装微信", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the order summary from the selected product and the current needpay_amount. The gift
     * version adds the friend's phone number and passes it on to pay_bill. Both close buttons
     * re-enable the submit button.
     */
    public void showPayConfirmDialog() {
        CustomCancelDialog.Builder customBuilder = new CustomCancelDialog.Builder(ActivityPay.this);

        String message = "";
        if (PricePackageInfoModel.getInstance().getGift_flag()==0)
        {
            message = message + "套餐名称：" + getSelectPruduct().getProductName()+"\n";
            message = message + "套餐所在城市：" + getSelectPruduct().getCityNameTag()+"\n";
            message = message + "支付金额：" + needpay_amount + "元";

            customBuilder
                    .setTitle("订单确认")
                    .setMessage(message)
                    .setConfirmButtonText("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    pay_bill("");
                                }
                            }).setCloseButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            btn_submit.setClickable(true);
                        }
                    }).setCancelButtonText("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            btn_submit.setClickable(true);
                        }
                    });
        }
            else
        {
            message = message + "套餐名称：" + getSelectPruduct().getProductName()+"\n";
            message = message + "好友手机号码：" + friend_phone.getText().toString().trim()+"\n";
            message = message + "套餐使用城市：" + getSelectPruduct().getCityNameTag()+"\n";
            message = message + "支付金额：" + needpay_amount + "元";

            customBuilder
                    .setTitle("订单确认")
                    .setMessage(message)
                    .setConfirmButtonText("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String phone = friend_phone.getText().toString().trim();
                                    pay_bill(phone);
                                }
                            }).setCloseButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            btn_submit.setClickable(true);
                        }
                    }).setCancelButtonText("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            btn_submit.setClickable(true);
                        }
                    });
        }



        cancelDialog = customBuilder.create();
        // Touching outside cannot dismiss the dialog, because that would leave the submit button
        // disabled with no button press to enable it again.
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
    }

    /**
     * 获取渠道号，自定义的
     */
    public static final String getAppChannel(Context context) {
        // Returns the placeholder text shown when the context is null or the package lookup
        // throws; otherwise it returns the meta-data string stored under the given key.
        String channel = "exception";
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * Builds the monthly payment request from the stored user info, the shared package model and
     * the intent's package id. The gift branch differs only in passing the friend's phone instead
     * of an empty string.
     */
    private void doPayMonth() {
            Protocol_payMonth _protocol = new Protocol_payMonth();
            _protocol.setDelegate(this);
            UserInfoModel usi = AccessUserInfoKeeper.readUserInfo(ActivityPay.this);
            UserInfoModel uinfo = UserInfoModel.getInstance();
            try {
                // If setting the parameters throws, the exception is printed and the request is
                // still sent with whatever parameters were set.
                if (PricePackageInfoModel.getInstance().getGift_flag()==0)
                {
                    _protocol.setParams(DES3Utils.encode("" + usi.getUserId()), usi.getToken(),
                            uinfo.getInviteCode_source(), getIntent().getIntExtra("pricePackageId", 0),
                            pricePackageInfo.getUpgrade(),pricePackageInfo.getPayOrderId(),pricePackageInfo.getPayMount(), "",getAppChannel(this));
                }
                else
                {
                    _protocol.setParams(DES3Utils.encode("" + usi.getUserId()), usi.getToken(),
                            uinfo.getInviteCode_source(), getIntent().getIntExtra("pricePackageId", 0),
                            pricePackageInfo.getUpgrade(),pricePackageInfo.getPayOrderId(),pricePackageInfo.getPayMount(), friend_phone.getText().toString().trim(),getAppChannel(this));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Network network = new Network();
            network.send(_protocol, 1);

    }

    @Override
    public void requestAccountSuccess(AccountChargeInfoModel chargeinfo) {
        // A null charge info still posts the success message, leaving validDate and is_member
        // unchanged.
        if (null != chargeinfo) {
            validDate = chargeinfo.getAccountValidDate();
            is_member = true;
        }
        handler.sendEmptyMessage(GET_VALID_DATE_SUCCESS);
    }

    /**
     * Closes the progress dialog directly from the callback and posts the error text as the
     * message object.
     */
    @Override
    public void requestAccountFailed(String errorMessage) {
        progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
        is_member = false;
        Message msg = handler.obtainMessage(GET_VALID_DATE_FAILED, errorMessage);
        msg.sendToTarget();
    }

    /**
     * The balance string must parse as an integer, and it is divided by 100 with truncation. For
     * example, "5000" gives 50, so with payAmount_int at 99 needpay becomes "49元", and a balance
     * of 120 gives "0元".
     */
    @Override
    public void getBalanceSuccess(String sbalance) {
        int money = Integer.parseInt(sbalance) / 100;
        balance_amount = money;
        balance = money + "元";

        if (money >= payAmount_int)
            needpay = "0元";
        else
            needpay = (payAmount_int - money) + "元";

        handler.sendEmptyMessage(GET_BALANCE_SUCCESS);
    }

    @Override
    public void getBalanceFailed(String errorMessage) {
        handler.sendEmptyMessage(GET_BALANCE_FAILED);
    }

    /**
     * The three payment-result callbacks only forward to the handler: success shows the result
     * dialog, pending shows a toast, and failure shows the error and re-enables submit.
     */
    @Override
    public void paySuccess() {
        Message msg = handler.obtainMessage(PAYMENT_SUCCESS);
        msg.sendToTarget();

    }

    @Override
    public void payResultConfiming() {
        Message msg = handler.obtainMessage(PAYMENT_COMFORMING);
        msg.sendToTarget();

    }

    @Override
    public void payFailed(String errorMsg) {
        Message msg = handler.obtainMessage(PAYMENT_FAILED, errorMsg);
        msg.sendToTarget();

    }

    /**
     * Stores the returned tag in vip_flag; the handler then decides between the gift alert and the
     * success dialog.
     */
    @Override
    public void payMonthSuccess(int vipTag) {

        vip_flag = vipTag;
        handler.sendEmptyMessage(PAY_MONTH_SUCCESS);
    }

    /**
     * Keeps the server message in a field, because the handler's toast reads pay_failed_msg rather
     * than the message object.
     */
    @Override
    public void payMonthFailed(String msg) {
        pay_failed_msg = msg;
        handler.sendEmptyMessage(PAY_MONTH_FAILED);
    }

    /**
     * Only the invite code is kept, in the shared user info model; the other text arguments are
     * not used here.
     */
    @Override
    public void getInvideCodeSuccess(String description, String inviteCode, String WXDescription,
                                     String WXShareCircleTitle, String WXShareFriendContent, String WXShareFriendTitle, String WXShareCircleContent) {
        UserInfoModel userInfo = UserInfoModel.getInstance();
        userInfo.setInviteCode(inviteCode);
        Log.d("inviteCode", inviteCode);
        handler.sendEmptyMessage(GET_INVITECODE_SUCCESS);
    }

    @Override
    public void getInvideCodeFailed(String errorMessage) {
        handler.sendEmptyMessage(GET_INVITECODE_FAILED);

    }

    /**
     * Stores the flag and text that the handler uses to decide on the extra confirmation dialog.
     */
    @Override
    public void getValidPayInfoSuccess(int flag, String notify_msg) {
        notifyFlag = flag;
        notifyMessage = notify_msg;
        handler.sendEmptyMessage(GET_VALID_PAY_SUCCESS);
    }

    /**
     * A failure posts nothing, so no notify dialog appears.
     */
    @Override
    public void getValidPayInfoFailed(String errorMessage) {
    }
    /**
     * Replaces combos with the delivered list, marks the first product and its first package as
     * selected, and pads the list before the handler rebuilds the adapters.
     */
    @Override
    public void queryPackageListSuccess(ArrayList<ProductListModel> pkgs) {
        // Empties the previous list object before the field is pointed at the new one.
        combos.clear();
        combos = pkgs;

        if (combos.size() > 0)
            combos.get(0).setSelected(true);
        combos.get(0).getPkgList().get(0).setSelected(true);
        // 套餐数为奇数时补一个空白项，使网格填满
        ProductListModel plm = new ProductListModel();
        // The padding entry has an empty package list, so getSelectPkg and getSelectPruduct never
        // match it. For example, three products become four entries, while four stay four.
        plm.setProductName("-100");
        plm.setPkgList(new ArrayList<PkgListModel>());
        if (combos.size() % 2 == 1) {
            combos.add(plm);
        }


        handler.sendEmptyMessage(GET_PACKAGE_SUCCESS);
    }

    @Override
    public void queryPackageListFailed(String errorMessage) {
        handler.sendEmptyMessage(GET_PACKAGE_FAILED);
    }

    /**
     * Scans every package of every product and returns the last one marked selected. If none is
     * selected, it returns a new empty PkgListModel instead of null, so callers can use the result
     * directly.
     */
    public PkgListModel getSelectPkg() {
        PkgListModel pkg = new PkgListModel();
        for (int i=0;i<combos.size();i++)
        {
            for (int j=0;j<combos.get(i).getPkgList().size();j++)
            {
                if (combos.get(i).getPkgList().get(j).isSelected())
                    pkg = combos.get(i).getPkgList().get(j);
            }
        }
        return pkg;
    }

    /**
     * Returns the product that owns the last selected package, or a new empty ProductListModel
     * when no package is selected.
     */
    public ProductListModel getSelectPruduct() {
        ProductListModel pkg = new ProductListModel();
        for (int i=0;i<combos.size();i++)
        {
            for (int j=0;j<combos.get(i).getPkgList().size();j++)
            {
                if (combos.get(i).getPkgList().get(j).isSelected())
                    pkg = combos.get(i);
            }
        }
        return pkg;
    }

    /**
     * Updates the coupon label and the discount label from couponMoney. The capped discount
     * computed in between is not displayed.
     */
    public void refreshCouponMoney()
    {

        pay_tv_coupon.setText("优惠" + couponMoney + "元");
        int discount  =0;
        discount = couponMoney + balance_amount;
        if (discount>getSelectPkg().getDiscountPrice()/100)
            discount = getSelectPkg().getDiscountPrice()/100;
        discount_amount.setText(couponMoney + "元");
    }

    /**
     * Shows the reminder of the product marked selected; if no product is selected, the hint keeps
     * its previous text.
     */
    public void refreshHint()
    {
        for (int i=0;i<combos.size();i++)
        {
            if (combos.get(i).isSelected())
                pay_tv_hint.setText(combos.get(i).getReminder());
        }
    }

    /**
     * Converts the package price with integer division by 100 and subtracts the coupon, floored at
     * 0. For example, 9900 with a coupon of 20 gives 79, and with a coupon of 120 it gives 0.
     */
    public void refreshNeedPay(PkgListModel pkg)
    {
        needpay_amount = pkg.getDiscountPrice()/100 - couponMoney;

        if (needpay_amount<0)
            needpay_amount = 0;

        btn_submit.setText("需支付：" + needpay_amount + "元");

        // Keeps the shared model's package id in step with every price refresh, so later steps
        // that read the model see the package last shown.
        pricePackageInfo.setPackageId(pkg.getPackageId());
    }
}
