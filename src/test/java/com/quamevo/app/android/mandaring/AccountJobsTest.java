/*
 * Drives the app's account screens end to end under Robolectric: each test taps real views,
 * follows the activity each tap starts and waits for the reply from the HTTP server the app talks
 * to. A tee on System.out, set before each test and undone after it, copies all printed output
 * into mConsole. codeFor reads the SMS codes the server prints from that copy, which is how a test
 * types a correct code. logIn puts the same user id and token into UserInfoModel and into the
 * server's session store, so a test can start logged in without going through the login screens.
 * The later tests check refusals: a wrong code or password, a stale token, a nickname that is too
 * long and an unknown push.
 */
package com.quamevo.app.android.mandaring;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushConsts;
import com.quamevo.app.android.mandaring.activity.ActivityDuplicateLogin;
import com.quamevo.app.android.mandaring.activity.ActivityLogin_2_0;
import com.quamevo.app.android.mandaring.activity.ActivityMessageCenter;
import com.quamevo.app.android.mandaring.activity.ActivityMySetting;
import com.quamevo.app.android.mandaring.activity.ActivityNotificationSetting;
import com.quamevo.app.android.mandaring.activity.ActivityRegister;
import com.quamevo.app.android.mandaring.activity.ActivityRegister_step1;
import com.quamevo.app.android.mandaring.activity.ActivityRegister_step2;
import com.quamevo.app.android.mandaring.activity.ActivityRegister_step3;
import com.quamevo.app.android.mandaring.activity.ActivityRegister_step4;
import com.quamevo.app.android.mandaring.activity.ActivityResetPassword;
import com.quamevo.app.android.mandaring.activity.ActivityRetrievePassword;
import com.quamevo.app.android.mandaring.activity.ActivitySettingsDailCallCenter;
import com.quamevo.app.android.mandaring.activity.ActivitySettingsSubmitFeedback;
import com.quamevo.app.android.mandaring.activity.ActivityShowWebview;
import com.quamevo.app.android.mandaring.activity.ActivityUserInfo;
import com.quamevo.app.android.mandaring.activity.ActivityUserInfo_Edit;
import com.quamevo.app.android.mandaring.activity.ChatActivity;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs (log in by code or password, reset password, profile
 * steps, logged in elsewhere also by push, profile, messages, settings, customer service, feedback),
 * then the rules they rest on.
 */
public class AccountJobsTest extends AppTest {

	/** What the stand-in prints (the codes it "sends"), kept beside the real console. */
	private final ByteArrayOutputStream mConsole = new ByteArrayOutputStream();
	/**
	 * Holds the System.out that was in place before the tee, so restoreConsole can put it back.
	 * Without it, output after this test would keep going into this instance's buffer.
	 */
	private PrintStream mOut;

	@Before
	public void teeConsole() {
		mOut = System.out;
		final PrintStream real = mOut;
		// Each byte goes to the real console and then to mConsole. write is synchronized so the
		// two writes stay together when several threads print at once. Autoflush pushes each
		// println through, so codeFor sees a line as soon as it is printed.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b) {
				real.write(b);
				mConsole.write(b);
			}
		}, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(mOut);
	}

	/** The last code the server printed for the mobile, null if none yet. */
	private String codeFor(String mobile) {
		// JUnit makes a new instance for each test, so mConsole holds only this test's output. The
		// loop keeps the last match, so after a second request the newer code wins: if "code for
		// 13800000001: 123456" and later "code for 13800000001: 654321" were printed, the result
		// is 654321.
		Matcher m = Pattern.compile("code for " + mobile + ": (\\d{6})").matcher(mConsole.toString());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	private HomeActivity openProfileTab() throws Exception {
		// The city config is written before the activity is built, so HomeActivity starts with
		// 北京/010 already chosen. The extra Navi=3 selects the tab that the tests read the profile
		// from.
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 3);
		// setup() takes the activity through create, start and resume. Each call gives a new
		// activity, which is why tests call this again to see the state that a finished screen
		// left behind.
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	private static void logIn(String userId, String token) {
		// The token goes into the app's singleton and into the server's session store under the
		// same user id, so the requests the screens send pass the session check.
		// messagesWithAStaleTokenShowTheServerMessage instead uses a token that was never added
		// here.
		UserInfoModel.getInstance().setUserId(userId);
		UserInfoModel.getInstance().setToken(token);
		server.getStore().addSession(token, userId);
	}

	@Test
	public void logInWithTheSmsCodeShowsTheUserOnTheProfileTab() throws Exception {
		final HomeActivity home = openProfileTab();
		// While logged out, the tab shows 登录 / 注册 straight away, with no waiting.
		assertTrue(texts(home).contains("登录 / 注册"));
		// Tapping the user row while logged out raises a dialog, and its confirm button opens
		// ActivityRegister, the code login screen.
		home.findViewById(R.id.rlUserInfo).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.confirm_button).performClick();
		final ActivityRegister register = follow(home);

		((EditText) register.findViewById(R.id.et_verify_phone_num)).setText("13800000001");
		register.findViewById(R.id.btn_getpassword).performClick();
		// The code is read from the console, so the test waits until the server has printed one
		// for this mobile.
		waitFor(() -> codeFor("13800000001") != null);
		// The 60 s countdown runs on the button.
		final TextView getCode = (TextView) register.findViewById(R.id.btn_getpassword);
		waitFor(() -> getCode.getText().toString().startsWith("已发送("));
		// The button stays disabled while the countdown runs, so no second request can be made
		// from it.
		assertFalse(getCode.isEnabled());

		((EditText) register.findViewById(R.id.et_login_code)).setText(codeFor("13800000001"));
		register.findViewById(R.id.pay_btn_submit).performClick();
		waitFor(() -> register.isFinishing());
		// The server maps mobile 13800000001 to user 1001, whose nickname 健身达人 the next check
		// waits for.
		assertEquals("1001", UserInfoModel.getInstance().getUserId());

		// Back on the profile tab: the profile of the user who logged in.
		final HomeActivity again = openProfileTab();
		waitFor(() -> texts(again).contains("健身达人"));
	}

	/** Taps the row of a list that shows the text, as a user taps a menu entry. */
	static void tapRow(Activity activity, String text) {
		// The matching TextView may have no listener of its own, so the walk climbs through the
		// parents to the nearest view that has one and clicks that view.
		View v = findText(activity.getWindow().getDecorView(), text);
		assertNotNull("no \"" + text + "\" on screen", v);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Searches depth-first in child order and compares the whole text. The first match wins, so a
	 * text shown twice on screen always resolves to the earlier one.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void editedNicknameShowsOnTheProfileTab() throws Exception {
		// User 1002 has no nickname on the server, so the tab shows 未设置昵称 until the edit is saved.
		logIn("1002", "tk-1002");
		final HomeActivity home = openProfileTab();
		waitFor(() -> texts(home).contains("未设置昵称"));

		home.findViewById(R.id.rlUserInfo).performClick();
		final ActivityUserInfo_Edit edit = follow(home);
		// The form opens with the gender the server holds for 1002, which is female, so tapping
		// male is a real change that the older screen must then show as 男.
		assertTrue(((CompoundButton) edit.findViewById(R.id.rb_female)).isChecked());
		((EditText) edit.findViewById(R.id.et_nickname)).setText("小明");
		edit.findViewById(R.id.rb_male).performClick();
		edit.findViewById(R.id.btn_save).performClick();
		waitFor(() -> edit.isFinishing());

		final HomeActivity again = openProfileTab();
		waitFor(() -> texts(again).contains("小明"));
		// Edited again from 我的: the form starts from the saved nickname.
		again.findViewById(R.id.rlUserInfo).performClick();
		final ActivityUserInfo_Edit second = follow(again);
		assertEquals("小明", ((EditText) second.findViewById(R.id.et_nickname)).getText().toString());
		// The older profile screen reads the same profile through apiMember/queryMember.
		final ActivityUserInfo info = Robolectric.buildActivity(ActivityUserInfo.class).setup().get();
		waitFor(() -> texts(info).contains("小明"));
		assertTrue(texts(info).contains("男"));
	}

	@Test
	public void logoutBringsBackTheLoginButton() throws Exception {
		logIn("1001", "tk-1001");
		final ActivityUserInfo info = Robolectric.buildActivity(ActivityUserInfo.class).setup().get();
		waitFor(() -> texts(info).contains("健身达人"));
		// Logout finishes the screen at once, which is why isFinishing is checked without waiting.
		info.findViewById(R.id.layout_logout).performClick();
		assertTrue(info.isFinishing());

		final HomeActivity home = openProfileTab();
		// A freshly built tab shows the login entry and no longer the nickname, so the stored user
		// was cleared.
		assertTrue(texts(home).contains("登录 / 注册"));
		assertFalse(texts(home).contains("健身达人"));
	}

	@Test
	public void signedInElsewhereClearsTheUserAndOffersTheLogin() throws Exception {
		logIn("1001", "tk-1001");
		// The user is already cleared once ActivityDuplicateLogin is set up, before the dialog is
		// answered. Confirming then starts ActivityRegister and finishes this screen.
		ActivityDuplicateLogin dup = Robolectric.buildActivity(ActivityDuplicateLogin.class).setup().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("检测到您在其他地方登录，是否重新登录？",
				((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		assertTrue(UserInfoModel.getInstance().getUserId() == null
				|| UserInfoModel.getInstance().getUserId().isEmpty());

		ask.findViewById(R.id.confirm_button).performClick();
		assertEquals(ActivityRegister.class.getName(),
				shadowOf(dup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dup.isFinishing());
	}

	/** A message as the push service's broadcast brings it to the app. */
	private static void push(String payload) throws Exception {
		// The intent carries the push SDK's message command and the payload as UTF-8 bytes.
		// advance(0) follows so the receiver has handled the message before the caller goes on.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.placeholderAppId")
				.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
				.putExtra("payload", payload.getBytes("UTF-8")));
		advance(0);
	}

	@Test
	public void pushedSignedInElsewhereAsksOnTheNextScreenThenAPushedPageOpens() throws Exception {
		logIn("1001", "tk-1001");
		// A notification push adds one to the unread count, which the tab's badge shows as 1.
		push("{\"type\":\"notification\"}");
		final HomeActivity home = openProfileTab();
		waitFor(() -> texts(home).contains("健身达人"));
		assertEquals("1", ((TextView) home.findViewById(R.id.tv_message_count)).getText().toString());

		// A logout push shows nothing by itself. The next screen started, settings here, clears
		// the user and asks.
		push("{\"type\":\"logout\"}");
		home.findViewById(R.id.mySetting).performClick();
		ActivityMySetting setting = follow(home);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("检测到您在其他地方登录，是否重新登录？",
				((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		assertTrue(UserInfoModel.getInstance().getUserId().isEmpty());
		ask.findViewById(R.id.confirm_button).performClick();

		// This push arrives while the ActivityRegister started by the confirm is on top, and the
		// page opens from there with the pushed title and URL.
		push("{\"type\":\"show_webView\",\"web_title\":\"周末瑜伽节\",\"web_url\":\"http://m.example/yoga\"}");
		ActivityRegister register = follow(setting);
		ActivityShowWebview web = follow(register);
		assertTrue(texts(web).contains("周末瑜伽节"));
		assertEquals("http://m.example/yoga",
				shadowOf((WebView) web.findViewById(R.id.show_webView)).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		logIn("1001", "tk-1001");
		HomeActivity home = openProfileTab();
		// A ListView makes views only for the rows on screen, so the menu is scrolled to its last
		// row and given 100 ms before tapRow looks for 意见反馈 among the views.
		ListView menu = (ListView) home.findViewById(R.id.lvSetting);
		menu.setSelection(menu.getCount() - 1);
		advance(100);
		tapRow(home, "意见反馈");
		final ActivitySettingsSubmitFeedback feedback = follow(home);

		((EditText) feedback.findViewById(R.id.et_suggest)).setText("希望增加晚上的课程");
		// The counter shows what is left of 200 characters: the 9 characters of 希望增加晚上的课程 leave
		// 191.
		assertEquals("191/200", ((TextView) feedback.findViewById(R.id.text_num)).getText().toString());
		((EditText) feedback.findViewById(R.id.etContactInfo)).setText("13800000001");
		feedback.findViewById(R.id.btn_commit_suggest).performClick();
		waitFor(() -> feedback.isFinishing());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The server prints each feedback with the user id of its session, so this line shows the
		// feedback arrived as user 1001.
		assertTrue(mConsole.toString().contains("feedback from 1001: 希望增加晚上的课程"));
	}

	@Test
	public void messagesListTheUsersNotificationsNewestFirst() throws Exception {
		logIn("1001", "tk-1001");
		SharePreferenceTools pref = new SharePreferenceTools(RuntimeEnvironment.getApplication());
		// Three unread messages are stored first. Opening the message center must reset that count
		// to 0, and user 1001 has four messages on the server.
		pref.setMessageCount(3);
		HomeActivity home = openProfileTab();
		home.findViewById(R.id.myMessage).performClick();
		final ActivityMessageCenter messages = follow(home);

		final ListView list = (ListView) messages.findViewById(R.id.messageList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertTrue(texts(messages).contains("您预订的动感单车课程已成功，请准时到场"));
		assertEquals(0, pref.getMessageCount());
	}

	@Test
	public void clearCacheAndAPushSwitchThatStaysOff() throws Exception {
		logIn("1001", "tk-1001");
		HomeActivity home = openProfileTab();
		// A 4096-byte file in the cache directory makes the shown cache size something other than
		// 0K before the clean.
		Files.write(new File(home.getCacheDir(), "img.cache").toPath(), new byte[4096]);
		home.findViewById(R.id.mySetting).performClick();
		final ActivityMySetting setting = follow(home);
		assertFalse(texts(setting).contains("0K"));

		setting.findViewById(R.id.cleanMemory).performClick();
		// The clean asks for confirmation first, and the size reads 0K only after confirm.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		assertTrue(texts(setting).contains("0K"));

		setting.findViewById(R.id.notificationSetting).performClick();
		ActivityNotificationSetting notify = follow(setting);
		final CheckBox coupon = (CheckBox) notify.findViewById(R.id.notifyCoupon);
		// The switches start from settings loaded from the server, so the test waits for coupon to
		// be on before turning it off.
		waitFor(() -> coupon.isChecked());
		coupon.performClick();
		notify.findViewById(R.id.btnSave).performClick();
		waitFor(() -> "设置已保存".equals(ShadowToast.getTextOfLatestToast()));
		notify.finish();

		// A new screen loads the saved settings again: order stays on and coupon stays off, which
		// shows that the save reached the server.
		ActivityNotificationSetting reopened = Robolectric.buildActivity(ActivityNotificationSetting.class).setup().get();
		final CheckBox order = (CheckBox) reopened.findViewById(R.id.notifyOrder);
		waitFor(() -> order.isChecked());
		assertFalse(((CheckBox) reopened.findViewById(R.id.notifyCoupon)).isChecked());
	}

	@Test
	public void passwordLoginFromTheSignInScreenShowsTheUser() throws Exception {
		HomeActivity home = openProfileTab();
		home.findViewById(R.id.rlUserInfo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		ActivityRegister register = follow(home);
		register.findViewById(R.id.btn_login).performClick();
		final ActivityLogin_2_0 login = follow(register);

		// 123456 is the password the server holds for 13800000001, which is user 1001.
		final HomeActivity again = logInWithPassword(login, "13800000001", "123456");
		waitFor(() -> texts(again).contains("健身达人"));
		// The push service's client id goes with the login.
		assertFalse(MainApplication.clientId.isEmpty());
		// The server prints the client id it receives with the login, so finding it on the console
		// shows that it was sent.
		assertTrue(mConsole.toString().contains("clientId=" + MainApplication.clientId));
	}

	/** Types the phone and password on the password login and follows it to 我的. */
	private HomeActivity logInWithPassword(final ActivityLogin_2_0 login, String mobile, String password)
			throws Exception {
		((EditText) login.findViewById(R.id.et_verify_phone_num)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// The login screen finishes itself on success, and the activity it started, the 我的 tab, is
		// what this helper returns.
		waitFor(() -> login.isFinishing());
		awaitAnswers();
		return follow(login);
	}

	/** From the password login: 忘记密码, the SMS code (or another), the new password twice. */
	private ActivityResetPassword resetPassword(String mobile, boolean rightCode, String password)
			throws Exception {
		ActivityLogin_2_0 login = Robolectric.buildActivity(ActivityLogin_2_0.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		final ActivityRetrievePassword retrieve = follow(login);
		((EditText) retrieve.findViewById(R.id.et_verify_phone_num)).setText(mobile);
		retrieve.findViewById(R.id.btn_getpassword).performClick();
		waitFor(() -> codeFor(mobile) != null);
		String code = codeFor(mobile);
		((EditText) retrieve.findViewById(R.id.et_login_code)).setText(
				rightCode ? code : code.equals("000000") ? "111111" : "000000");
		retrieve.findViewById(R.id.btn_submit).performClick();
		ActivityResetPassword reset = follow(retrieve);
		((EditText) reset.findViewById(R.id.et_new_password)).setText(password);
		((EditText) reset.findViewById(R.id.et_confirm_password)).setText(password);
		// Returns right after the tap without waiting, so each caller waits for its own outcome,
		// either the screen finishing or an error toast.
		reset.findViewById(R.id.btn_submit).performClick();
		return reset;
	}

	@Test
	public void resetPasswordWithTheSmsCodeThenLogInWithIt() throws Exception {
		// Changes the password of 13800000003, so 13800000001 keeps 123456 for the other tests
		// that log in with it.
		final ActivityResetPassword reset = resetPassword("13800000003", true, "abc123");
		waitFor(() -> reset.isFinishing());
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		// On success the reset screen leads back to the password login, where the new password is
		// then used.
		ActivityLogin_2_0 login = follow(reset);

		final HomeActivity home = logInWithPassword(login, "13800000003", "abc123");
		// 13800000003 has no nickname on the server.
		waitFor(() -> texts(home).contains("未设置昵称"));
		assertEquals("13800000003", UserInfoModel.getInstance().getMobile());
	}

	@Test
	public void profileStepsEndOnTheDashboard() throws Exception {
		ActivityRegister_step1 step1 = Robolectric.buildActivity(ActivityRegister_step1.class).setup().get();
		// Each step's next button starts the following step. The start button on step 4 goes to
		// Navigation and finishes that step.
		step1.findViewById(R.id.next_step).performClick();
		ActivityRegister_step2 step2 = follow(step1);
		step2.findViewById(R.id.next_step).performClick();
		ActivityRegister_step3 step3 = follow(step2);
		step3.findViewById(R.id.next_step).performClick();
		ActivityRegister_step4 step4 = follow(step3);
		step4.findViewById(R.id.start).performClick();
		assertEquals(Navigation.class.getName(),
				shadowOf(step4).getNextStartedActivity().getComponent().getClassName());
		assertTrue(step4.isFinishing());

		// "跳过" on a step goes to the dashboard as well.
		step2.findViewById(R.id.skip).performClick();
		assertEquals(Navigation.class.getName(),
				shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void customerServiceByPhoneOrChat() throws Exception {
		logIn("1001", "tk-1001");
		HomeActivity home = openProfileTab();
		ListView menu = (ListView) home.findViewById(R.id.lvSetting);
		// Uses the same scrolling as feedbackIsSentAndTheScreenCloses, so 联系客服 has a row view to
		// tap.
		menu.setSelection(menu.getCount() - 1);
		advance(100);

		tapRow(home, "联系客服");
		// The dialog offers phone or online service. Phone opens the dial screen, whose call
		// button starts ACTION_CALL with tel: followed by the shown number.
		ShadowDialog.getLatestDialog().findViewById(R.id.llPhoneService).performClick();
		ActivitySettingsDailCallCenter dial = follow(home);
		String number = ((TextView) dial.findViewById(R.id.tv_service_phone)).getText().toString();
		assertFalse(number.isEmpty());
		dial.findViewById(R.id.tv_call).performClick();
		Intent call = shadowOf(dial).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());

		// home is tapped again for a second dialog, this time choosing online chat, whose message
		// box must be visible.
		tapRow(home, "联系客服");
		ShadowDialog.getLatestDialog().findViewById(R.id.llOnlineService).performClick();
		ChatActivity chat = follow(home);
		assertTrue(chat.findViewById(R.id.et_sendmessage).isShown());
	}

	// ---- rules the jobs rest on

	@Test
	public void wrongCodeShowsTheServerMessage() throws Exception {
		final ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		((EditText) register.findViewById(R.id.et_verify_phone_num)).setText("13900000009");
		register.findViewById(R.id.btn_getpassword).performClick();
		waitFor(() -> codeFor("13900000009") != null);
		// Any six digits other than the issued code will do; the choice is the same as in
		// resetPassword.
		String wrong = codeFor("13900000009").equals("000000") ? "111111" : "000000";
		((EditText) register.findViewById(R.id.et_login_code)).setText(wrong);
		register.findViewById(R.id.pay_btn_submit).performClick();
		// The toast carries the server's message; the screen stays open and no user is stored.
		waitFor(() -> "验证码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		assertTrue(UserInfoModel.getInstance().getUserId() == null
				|| UserInfoModel.getInstance().getUserId().isEmpty());
	}

	/** A login on another device ends this one's session: the profile tab shows why and offers the login. */
	@Test
	public void loginElsewhereEndsTheSessionOnThisDevice() throws Exception {
		// This device logs in with a code first and so holds a session on the server.
		final ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		((EditText) register.findViewById(R.id.et_verify_phone_num)).setText("13800000001");
		register.findViewById(R.id.btn_getpassword).performClick();
		waitFor(() -> codeFor("13800000001") != null);
		((EditText) register.findViewById(R.id.et_login_code)).setText(codeFor("13800000001"));
		register.findViewById(R.id.pay_btn_submit).performClick();
		waitFor(() -> register.isFinishing());

		// The other device asks for a code and logs in with it.
		post("/user/register", "{\"mobile\":\"13800000001\"}");
		// The other device's register request printed a newer code for the same mobile, and
		// codeFor returns that last one.
		String code = codeFor("13800000001");
		// The login sends the MD5 of the code as the password. "code":1 in the reply means it was
		// accepted, which ends this device's session.
		assertTrue(post("/user/login", "{\"mobile\":\"13800000001\",\"password\":\""
				+ Tools.md5String(code) + "\"}").contains("\"code\":1"));

		final HomeActivity home = openProfileTab();
		// Opening the tab uses the old token, which the server now refuses with this message, and
		// the tab falls back to 登录 / 注册.
		waitFor(() -> "您的账号已在其他地方登录，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(home).contains("登录 / 注册"));
	}

	@Test
	public void profileTheServerRefusesKeepsTheEditScreenOpen() throws Exception {
		logIn("1001", "tk-1001");
		final ActivityUserInfo_Edit edit = Robolectric.buildActivity(ActivityUserInfo_Edit.class).setup().get();
		((EditText) edit.findViewById(R.id.et_nickname)).setText("一个非常非常非常非常非常非常长的健身房会员昵称");
		edit.findViewById(R.id.btn_save).performClick();
		// The server refuses a nickname longer than 20 characters; its message is shown and the
		// edit screen stays open.
		waitFor(() -> "昵称不能超过20个字".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void messagesWithAStaleTokenShowTheServerMessage() throws Exception {
		UserInfoModel.getInstance().setUserId("1001");
		// This token was never added to the server's sessions, so the list request is refused and
		// the adapter is never set.
		UserInfoModel.getInstance().setToken("not-a-session");
		final ActivityMessageCenter messages = Robolectric.buildActivity(ActivityMessageCenter.class).setup().get();
		waitFor(() -> "您还尚未登录，请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, ((ListView) messages.findViewById(R.id.messageList)).getAdapter());
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() throws Exception {
		ActivityLogin_2_0 login = Robolectric.buildActivity(ActivityLogin_2_0.class).setup().get();
		((EditText) login.findViewById(R.id.et_verify_phone_num)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_password)).setText("654321");
		login.findViewById(R.id.btnLogin).performClick();
		// 654321 is not the password of 13800000001, so the login is refused.
		waitFor(() -> "验证码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertTrue(UserInfoModel.getInstance().getUserId() == null
				|| UserInfoModel.getInstance().getUserId().isEmpty());
	}

	@Test
	public void wrongResetCodeShowsTheServerMessageAndKeepsThePassword() throws Exception {
		ActivityResetPassword reset = resetPassword("13800000001", false, "abc123");
		waitFor(() -> "验证码错误，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		// The failed reset left the password as it was, so a login with the MD5 of 123456 still
		// returns "code":1.
		assertTrue(post("/user/login", "{\"mobile\":\"13800000001\",\"password\":\""
				+ Tools.md5String("123456") + "\"}").contains("\"code\":1"));
	}

	@Test
	public void aPushOfAnUnknownKindChangesNothing() throws Exception {
		logIn("1001", "tk-1001");
		// Sends a known shape with an unknown type, then a payload that is not JSON. Neither one
		// shows a dialog, starts a screen, logs the user out or adds to the unread count.
		push("{\"type\":\"coupon\",\"web_url\":\"http://m.example/x\"}");
		push("not a message");
		ActivityMySetting setting = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(null, shadowOf(setting).getNextStartedActivity());
		assertEquals("1001", UserInfoModel.getInstance().getUserId());
		assertEquals(0, new SharePreferenceTools(setting).getMessageCount());
	}

	/** The older path: the flag makes the next screen that resumes log out and ask to log in again. */
	@Test
	public void signedInElsewhereFlagAsksOnTheNextScreen() throws Exception {
		logIn("1001", "tk-1001");
		// logout_flag is a static int. Setting it to 1 makes the next screen that resumes clear
		// the user, reset the flag to 0 and show the dialog.
		MainApplication.logout_flag = 1;
		ActivityMySetting setting = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("检测到您在其他地方登录，是否重新登录？",
				((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		assertEquals(0, MainApplication.logout_flag);
		assertTrue(UserInfoModel.getInstance().getUserId() == null
				|| UserInfoModel.getInstance().getUserId().isEmpty());
		ask.findViewById(R.id.confirm_button).performClick();
		assertEquals(ActivityRegister.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	/** A request straight to the stand-in, as another device would send it. */
	private static String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + server.getPort() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		// readAllBytes reads the whole reply body, which is then decoded as UTF-8.
		String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
		c.disconnect();
		return body;
	}
}
