/*
 * Drives the account tab: a list with an expandable header (avatar and name), seven fixed rows,
 * and three clickable areas for profile, messages and settings. Each onResume writes the stored
 * city into row 0 and then, depending on login state, either resets the header and account rows or
 * sends four separate network requests for member info, balance, coupons and favorites. Each
 * protocol callback stores its reply in a field and posts a bare message code. The handler reads
 * that field, updates the header or one row, and calls notifyDataSetChanged.
 */
package com.quamevo.app.android.mandaring.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterSettingItem;
import com.quamevo.app.android.mandaring.model.version3.CouponDetailModel;
import com.quamevo.app.android.mandaring.model.version3.CouponSumInfoModel;
import com.quamevo.app.android.mandaring.model.version3.FavoritListModel;
import com.quamevo.app.android.mandaring.model.version3.UserDetailInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.SettingItemModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.favorit.ProtocolGetFavoritList;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolGetBalance;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolGetCouponList;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolGetUserInfo;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.pkmmte.view.CircularImageView;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.ExpandHeadImgListView;
import com.quamevo.app.android.mandaring.views.HomeMenuView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SettingsFragment extends Fragment implements View.OnClickListener,
		ProtocolGetUserInfo.ProtocolGetUserInfoDelegate,
		ProtocolGetBalance.ProtocolGetBalanceDelegate,
		ProtocolGetFavoritList.ProtocolGetFavoritListDelegate,
		ProtocolGetCouponList.ProtocolGetCouponListDelegate {

	private View view;
	private ExpandHeadImgListView lvSetting;
	/**
	 * Rows in the order built by initList. Indices 0 to 3 (city, favorites, balance, coupons) are
	 * written by position, so reordering initList changes which row each refresh writes to.
	 */
	private ArrayList<SettingItemModel> items;
	private AdapterSettingItem adapter;

	private CustomProgressDialog progDialog;
	private CircularImageView settingAvatar;
	private TextView tvSettingGender;
	private TextView tvUsernameTure;
	/**
	 * Starts as an empty model and is replaced by each user-info success callback. onClick reads
	 * it for the edit screen's extras.
	 */
	private UserDetailInfoModel memberInfo = new UserDetailInfoModel();

	private RelativeLayout myMessage, mySetting, rlUserInfo;

	private SharePreferenceTools pref;
	private ImageLoader imageLoader;
	private HomeMenuView homeMenuView;

	/**
	 * Error text from the failed user-info callback. It travels through this field because the
	 * posted message carries only its code.
	 */
	private String result;
	/**
	 * Message codes for handler. Each success code tells the handler to read the field that the
	 * matching callback set just before posting.
	 */
	private static final int GET_MEMBERINFO_SUCCESS = 1;
	private static final int GET_MEMBERINFO_FAILED = 2;
	private static final int GET_BALANCE_SUCCESS = 3;
	private static final int GET_BALANCE_FAILED = 4;
	private static final int GET_FAVORITE_SUCCESS = 5;
	private static final int GET_FAVORITE_FAILED = 6;
	private static final int GET_COUPON_SUCCESS = 7;
	private static final int GET_COUPON_FAILED = 8;
	private CustomDialog dialog;

	/**
	 * Raw strings from the callbacks, held until the handler formats them into rows 1 to 3.
	 */
	private String balance;
	private String favoriteAmount;
	private String couponAmount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_settings, null);
		pref = new SharePreferenceTools(getActivity());
		// findView creates items, lvSetting and adapter, which onResume relies on, so it must run
		// here before the fragment resumes.
		findView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserSettingsPage");
		// Fallback city name used when no city config is stored.
		String city = "北京";
		if (pref.getCityConfig() != null) {
			city = pref.getCityConfig().city_name;
		}
		items.get(0).setInfo(city);
		lvSetting.refreshMessageCount();
		// A logged-out user gets the reset header and empty rows. A logged-in user triggers four
		// independent requests whose replies are handled separately, each touching only its own
		// row or the header.
		if (!Utils_6am.isLogined()) {
			refreshUI_failed();
		} else {
			getMemberInfo();
			getBalance();
			getCouponList();
			getFavoriteList();
		}
	}

	private void refreshUI_success() {

		if (memberInfo.getNickName().isEmpty()) {
			tvUsernameTure.setText(R.string.username);
		} else {
			tvUsernameTure.setText(memberInfo.getNickName());
		}

		// Gender code "1" or "2" selects one of two labels; any other code leaves the earlier
		// text. Either way the view is hidden right after.
		if (memberInfo.getGender().equals("1")) {
			tvSettingGender.setText("性别：男");
		} else if (memberInfo.getGender().equals("2")) {
			tvSettingGender.setText("性别：女");
		}
		tvSettingGender.setVisibility(View.GONE);

		// Only a non-null, non-empty image URL is loaded. It is also stored as userAvatar in the
		// UserInfoModel singleton. Otherwise the logged-out placeholder is shown.
		if (memberInfo.getImageThumbModel().getImage() != null
				&& !memberInfo.getImageThumbModel().getImage().isEmpty()) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(memberInfo.getImageThumbModel().getImage(),
					settingAvatar);
			UserInfoModel.getInstance().userAvatar = memberInfo
					.getImageThumbModel().getImage();
		} else {
			settingAvatar.setImageResource(R.drawable.avatar_unlogin);
		}
		// When the fragment is detached, it returns before using the window service, and the
		// adapter is not refreshed.
		if (getActivity() == null) {
			return;
		}
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size, blurred by the RenderScript intrinsic at
	 * radius 25. The input bitmap is recycled, so callers must not use it afterwards. It needs an
	 * attached activity for the RenderScript context.
	 */
	@SuppressLint("NewApi")
	public Bitmap blurBitmap(Bitmap bitmap) {

		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Initialize RenderScript and the script to be used
		RenderScript rs = RenderScript.create(getActivity()
				.getApplicationContext());
		ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
				Element.U8_4(rs));
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
		script.setRadius(25f);
		script.setInput(allIn);
		script.forEach(allOut);
		allOut.copyTo(outBitmap);
		bitmap.recycle();
		rs.destroy();
		return outBitmap;
	}

	/**
	 * Scales both axes by the same factor with filtering. For example, scale 0.5 turns a 200x100
	 * bitmap into 100x50. The source bitmap is not modified.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * Every network callback routes its view update through this handler, which is bound to the
	 * looper of the thread that creates this fragment.
	 */
	private WeakRefHandler handler = new WeakRefHandler(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MEMBERINFO_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						getActivity());
				refreshUI_success();
				break;
			case GET_MEMBERINFO_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						getActivity());
				// The toast needs a context. When the fragment is detached, this branch skips both
				// the toast and the reset.
				if (getActivity() == null) {
					break;
				}
				Toast.makeText(SettingsFragment.this.getActivity(), result,
						Toast.LENGTH_SHORT).show();
				refreshUI_failed();
				break;
			case GET_BALANCE_SUCCESS:
				refreshBalance();
				break;
			case GET_BALANCE_FAILED:
				break;
			case GET_COUPON_SUCCESS:
				refreshCoupon();
				break;
			case GET_COUPON_FAILED:
				break;
			case GET_FAVORITE_SUCCESS:
				refreshFavorite();
				break;
			// Failures of the three count requests are ignored, so the row keeps whatever it
			// showed before.
			case GET_FAVORITE_FAILED:
				break;
			}
		};
	};

	private void refreshFavorite() {
		// Row 1 shows the favorite total with a count suffix, so a total of 3 becomes "3个".
		items.get(1).setInfo(favoriteAmount + "个");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Integer.parseInt throws NumberFormatException for a null, empty or decimal balance string,
	 * and that would happen inside handleMessage.
	 */
	private void refreshBalance() {
		// The balance is in hundredths: "1999" is shown as "19.99元", "5900" as "59元".
		items.get(2).setInfo(BigDecimal.valueOf(Integer.parseInt(balance), 2).stripTrailingZeros().toPlainString() + "元");
		adapter.notifyDataSetChanged();
	}

	private void refreshCoupon() {
		// Row 3 shows the coupon total exactly as the server returned it, followed by a suffix.
		items.get(3).setInfo(couponAmount + "张");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Resets the header to the logged-out avatar and login prompt and clears rows 1 to 3. Row 0
	 * (city) is kept because onResume fills it regardless of login.
	 */
	private void refreshUI_failed() {
		settingAvatar.setImageResource(R.drawable.avatar_unlogin);
		tvUsernameTure.setText(R.string.setting_login);
		items.get(1).setInfo("");
		items.get(2).setInfo("");
		items.get(3).setInfo("");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("UserSettingsPage");
	}

	private void findView() {
		pref = new SharePreferenceTools(getActivity());
		homeMenuView = (HomeMenuView) view.findViewById(R.id.home_menu_view);
		homeMenuView.setActivity(getActivity());
		homeMenuView.setSelect(3);
		lvSetting = (ExpandHeadImgListView) view.findViewById(R.id.lvSetting);
		lvSetting.setDividerHeight(0);
		// items is null until initList runs, so initList must come before setData.
		initList();
		
		adapter = new AdapterSettingItem(getActivity(),getActivity());
		adapter.setData(items);

		LinearLayout footerViewLayout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.course_type_footer, null);
		// The footer is added before setAdapter because older ListView versions throw if a footer
		// is added afterwards.
		lvSetting.addFooterView(footerViewLayout);
		lvSetting.setImageId(R.drawable.setting_header_bg);
		lvSetting.setAdapter(adapter);

		// Avatar, gender and name views come from the list's header view. The three clickable
		// areas are looked up in the fragment layout itself.
		settingAvatar = (CircularImageView) lvSetting.getHeaderView()
				.findViewById(R.id.setting_avatar);
		tvSettingGender = (TextView) lvSetting.getHeaderView().findViewById(
				R.id.tv_setting_gender);
		tvUsernameTure = (TextView) lvSetting.getHeaderView().findViewById(
				R.id.tv_setting_username);
		rlUserInfo = (RelativeLayout) view.findViewById(R.id.rlUserInfo);
		myMessage = (RelativeLayout) view.findViewById(R.id.myMessage);
		mySetting = (RelativeLayout) view.findViewById(R.id.mySetting);

		rlUserInfo.setOnClickListener(this);
		myMessage.setOnClickListener(this);
		mySetting.setOnClickListener(this);
	}

	/**
	 * Builds seven fixed rows, each with an icon, a title, empty info text and an id from 1 to 7.
	 * The info text is filled in later by position.
	 */
	private void initList() {
		items = new ArrayList<SettingItemModel>();
		items.add(new SettingItemModel(R.drawable.setting_location, "所在城市",
				"", 1));
		items.add(new SettingItemModel(R.drawable.setting_favorite, "我的收藏",
				"", 2));
		items.add(new SettingItemModel(R.drawable.setting_balance, "余额", "", 3));
		items.add(new SettingItemModel(R.drawable.setting_coupon, "优惠券", "",
				4));
		items.add(new SettingItemModel(R.drawable.setting_recommend, "推荐好友",
				"", 5));
		items.add(new SettingItemModel(R.drawable.setting_feedback, "意见反馈", "",
				6));
		items.add(new SettingItemModel(R.drawable.setting_phone, "联系客服", "", 7));
	}

	@Override
	public void onClick(View v) {
		// Profile and messages require login and show the login dialog otherwise. Settings opens
		// for everyone.
		switch (v.getId()) {
		case R.id.rlUserInfo:
			if (Utils_6am.isLogined()) {
				Intent userInfo_intent = new Intent(getActivity(),
						ActivityUserInfo_Edit.class);
				// The extras carry memberInfo as of the last successful fetch, or an empty model
				// if none has succeeded.
				userInfo_intent.putExtra("name", memberInfo.getNickName());
				userInfo_intent.putExtra("age", memberInfo.getAge());
				userInfo_intent.putExtra("gender", memberInfo.getGender());
				userInfo_intent.putExtra("headImg", memberInfo
						.getImageThumbModel().getImage());
				startActivity(userInfo_intent);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.myMessage:
			if (Utils_6am.isLogined()) {
				Intent message_intent = new Intent(getActivity(),
						ActivityMessageCenter.class);
				startActivity(message_intent);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.mySetting:
			Intent setting_intent = new Intent(getActivity(),
					ActivityMySetting.class);
			startActivity(setting_intent);
			break;
		}
	}

	/**
	 * The close button only dismisses. The login button dismisses and then opens the registration
	 * screen. The created dialog is kept in the dialog field.
	 */
	private void showLoginDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				getActivity());
		customBuilder
				.setTitle("温馨提示")
				.setMessage("您还尚未登录，请先登录")
				.setCloseButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				})
				.setButtonText(
						getResources().getString(R.string.login),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
								Intent _intetn = new Intent(getActivity(),
										ActivityRegister.class);
								startActivity(_intetn);
							}
						});
		dialog = customBuilder.create();
		dialog.show();
	}

	/**
	 * Reads versionName from the package manager and prefixes a label. Any exception is printed
	 * and yields an empty string, including the NullPointerException raised when there is no
	 * activity.
	 */
	public String getVersion() {
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			String version = info.versionName;
			return "当前版本 ： " + version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Only this request shows the progress dialog, and the handler dismisses it on either
	 * user-info outcome. Without a connection, a long toast is shown and nothing is sent.
	 */
	private void getMemberInfo() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog,
					getActivity(), getActivity());
			ProtocolGetUserInfo _protocol = new ProtocolGetUserInfo();
			_protocol.setDelegate(this);
			_protocol.setData("" + UserInfoModel.getInstance().getUserId(),
					UserInfoModel.getInstance().token);
			new Network().send(_protocol, 0);
		} else {
			Toast.makeText(getActivity(), AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the same connectivity check and user id/token pair as getMemberInfo, but shows no
	 * progress dialog.
	 */
	private void getBalance() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			ProtocolGetBalance _protocol = new ProtocolGetBalance();
			_protocol.setDelegate(this);
			_protocol.setData("" + UserInfoModel.getInstance().getUserId(),
					UserInfoModel.getInstance().token);
			new Network().send(_protocol, 0);
		} else {
			Toast.makeText(getActivity(), AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	private void getCouponList() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			ProtocolGetCouponList _protocol = new ProtocolGetCouponList();
			_protocol.setDelegate(this);
			_protocol.setData("" + UserInfoModel.getInstance().getUserId(),
					UserInfoModel.getInstance().token, "0", "1", "100");
			new Network().send(_protocol, 0);
		} else {
			Toast.makeText(getActivity(), AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	private void getFavoriteList() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			ProtocolGetFavoritList _protocol = new ProtocolGetFavoritList();
			_protocol.setDelegate(this);
			_protocol.setData("" + UserInfoModel.getInstance().getUserId(),
					UserInfoModel.getInstance().token, "1", "100");
			new Network().send(_protocol, 0);
		} else {
			Toast.makeText(getActivity(), AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A null model is replaced by an empty one, so refreshUI_success always has an object to read.
	 */
	@Override
	public void getUserInfoSuccess(UserDetailInfoModel userDetailInfoModel) {
		if (userDetailInfoModel != null) {
			memberInfo = userDetailInfoModel;
		} else {
			memberInfo = new UserDetailInfoModel();
		}
		handler.sendEmptyMessage(GET_MEMBERINFO_SUCCESS);
	}

	@Override
	public void getUserInfoFailed(String msg) {
		result = msg;
		handler.sendEmptyMessage(GET_MEMBERINFO_FAILED);
	}

	@Override
	public void getBalanceSuccess(String balance) {
		this.balance = balance;
		handler.sendEmptyMessage(GET_BALANCE_SUCCESS);
	}

	@Override
	public void getBalanceFailed(String msg) {
		handler.sendEmptyMessage(GET_BALANCE_FAILED);
	}

	@Override
	public void getFavoritListSuccess(FavoritListModel favorit) {
		// Turns the numeric favorite total into the string that refreshFavorite displays.
		favoriteAmount = favorit.getCounts().getTotal() + "";
		handler.sendEmptyMessage(GET_FAVORITE_SUCCESS);
	}

	@Override
	public void getFavoritListFailed(String msg) {
		handler.sendEmptyMessage(GET_FAVORITE_FAILED);
	}

	@Override
	public void getCouponListSuccess(ArrayList<CouponDetailModel> coupons,
			CouponSumInfoModel sum) {
		// Keeps only the summary total. The coupon list itself is not used here.
		couponAmount = sum.getTotal();
		handler.sendEmptyMessage(GET_COUPON_SUCCESS);
	}

	@Override
	public void getCouponListFailed(String msg) {
		handler.sendEmptyMessage(GET_COUPON_FAILED);
	}
}
