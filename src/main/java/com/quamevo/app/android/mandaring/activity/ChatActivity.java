/*
 * Runs a one-to-one text chat with the customer-service IM account KEFU. onCreate picks the IM
 * credentials, shows the optional product card, binds MessageAdapter to mList and starts the IM
 * login. The login and send callbacks post codes to the handler, which sets isLogined, clears the
 * input box or toasts errors. refreshList copies the conversation's messages from this user or
 * KEFU into mList, and the adapter renders them as sent or received rows. Sending is refused until
 * login has succeeded; onDestroy drops pending handler messages and logs out only after a
 * successful login.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.views.BackAreaView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 在线客服：环信（EaseMob）客服聊天界面。
 * Logs in to the IM with the guest account passed by the caller (unlogin = 1, username, password)
 * or with the logged-in user's hxKey, and chats with the customer-service account. When opened
 * from a course/groupon detail page the extras url/title/subtitle/imageUrl/date are shown as a
 * product card that can be sent as a message carrying those fields as attributes.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/** 客服账号 */
	public static final String KEFU = "kefu";

	/**
	 * Handler codes; SEND_SUCCESS carries in arg1 whether the text box should be cleared.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAILED = 2;
	private static final int SEND_SUCCESS = 3;
	private static final int SEND_FAILED = 4;

	private BackAreaView backAreaView;
	private LinearLayout productCard;
	private ListView listView;
	private EditText et_sendmessage;
	private Button btn_send;
	private Button btn_send_product;

	private int unlogin;
	private String imUser;
	private String url, title, subtitle, imageUrl, date;
	/**
	 * Set only by LOGIN_SUCCESS on the handler; it gates sendMessage and the logout in onDestroy.
	 */
	private boolean isLogined = false;

	private EMConversation conversation;
	/**
	 * The filtered copy of the conversation that the adapter reads; refreshList refills it in
	 * place, so the adapter keeps the same list.
	 */
	private List<EMMessage> mList = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	private WeakRefHandler handler = new WeakRefHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				isLogined = true;
				// The list stays empty until login, since refreshList runs only here and after a
				// successful send.
				refreshList();
				break;
			case LOGIN_FAILED:
				// msg.obj is the error text from the IM callback.
				Toast.makeText(ChatActivity.this, "连接客服失败：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case SEND_SUCCESS:
				// arg1 = 1: 文字消息发送成功，清空输入框
				if (msg.arg1 == 1) {
					et_sendmessage.setText("");
				}
				refreshList();
				break;
			case SEND_FAILED:
				Toast.makeText(ChatActivity.this, "发送失败：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		backAreaView = (BackAreaView) findViewById(R.id.backAreaView);
		backAreaView.setActivity(this);
		productCard = (LinearLayout) findViewById(R.id.ll_product_card);
		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		btn_send_product = (Button) findViewById(R.id.btn_send_product);
		btn_send_product.setOnClickListener(this);

		// 0表示登录状态，1表示非登录状态（游客：用服务器分配的环信账号，不显示用户）
		unlogin = getIntent().getIntExtra("unlogin", 0);
		String password;
		if (unlogin == 1) {
			imUser = getIntent().getStringExtra("username");
			password = getIntent().getStringExtra("password");
		} else {
			// The server issues one hxKey per user; it is both the IM name and the password, as
			// for the guest accounts.
			imUser = UserInfoModel.getInstance().getHxKey();
			password = imUser;
		}

		// 商品卡片：从课程/团购详情进入时才有
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		subtitle = getIntent().getStringExtra("subtitle");
		imageUrl = getIntent().getStringExtra("imageUrl");
		date = getIntent().getStringExtra("date");
		// The card is made visible only when a title extra is present; the other fields are set as
		// they arrive, possibly null.
		if (title != null) {
			productCard.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_product_title)).setText(title);
			((TextView) findViewById(R.id.tv_product_subtitle)).setText(subtitle);
			((TextView) findViewById(R.id.tv_product_date)).setText(date);
			ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findViewById(R.id.iv_product_image));
		}

		// The conversation is fetched before login; refreshList reads its messages again on each
		// call.
		conversation = EMChatManager.getInstance().getConversation(KEFU);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);

		EMChatManager.getInstance().login(imUser, password, new EMCallBack() {
			public void onSuccess() {
				handler.sendEmptyMessage(LOGIN_SUCCESS);
			}

			public void onError(int code, String message) {
				handler.obtainMessage(LOGIN_FAILED, message).sendToTarget();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removing pending messages first keeps login or send results that arrive after
		// destruction from touching the finished views.
		handler.removeCallbacksAndMessages(null);
		if (isLogined) {
			EMChatManager.getInstance().logout();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send: {
			String content = et_sendmessage.getText().toString().trim();
			// Blank or whitespace-only input sends nothing.
			if (content.length() == 0) {
				return;
			}
			sendMessage(EMMessage.createTxtSendMessage(content, KEFU), 1);
			break;
		}
		case R.id.btn_send_product: {
			// 文字是卡片内容，各字段另作为消息属性带给客服
			StringBuilder sb = new StringBuilder(title);
			appendLine(sb, subtitle);
			appendLine(sb, date);
			appendLine(sb, url);
			EMMessage message = EMMessage.createTxtSendMessage(sb.toString(), KEFU);
			message.setAttribute("url", url);
			message.setAttribute("title", title);
			message.setAttribute("subtitle", subtitle);
			message.setAttribute("imageUrl", imageUrl);
			message.setAttribute("date", date);
			// isText is 0, so the input box keeps whatever the user typed.
			sendMessage(message, 0);
			break;
		}
		}
	}

	/**
	 * Adds a newline only before a non-empty part, so the card text has no blank lines.
	 */
	private static void appendLine(StringBuilder sb, String line) {
		if (line != null && line.length() > 0) {
			sb.append('\n').append(line);
		}
	}

	/**
	 * isText = 1 clears the input box once the message is sent.
	 */
	private void sendMessage(EMMessage message, final int isText) {
		// Before login succeeds, or after it failed, the message is neither sent nor queued; the
		// user only gets a toast.
		if (!isLogined) {
			Toast.makeText(this, "未连接客服，无法发送", Toast.LENGTH_SHORT).show();
			return;
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
				// arg1 carries isText through to the handler; arg2 is unused.
				handler.obtainMessage(SEND_SUCCESS, isText, 0).sendToTarget();
			}

			public void onError(int code, String message) {
				handler.obtainMessage(SEND_FAILED, message).sendToTarget();
			}
		});
	}

	/**
	 * Reloads the conversation with the customer-service account: what this IM account sent
	 * there and what the service sent.
	 */
	private void refreshList() {
		mList.clear();
		for (EMMessage m : conversation.getAllMessages()) {
			// Messages in the conversation from any other sender are skipped.
			if (imUser.equals(m.getFrom()) || KEFU.equals(m.getFrom())) {
				mList.add(m);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 消息列表：自己发的靠右，客服发的靠左。
	 */
	private class MessageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Shows month, day and time, without the year.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make ListView recycle sent and received rows separately. getView
			// relies on this, since it picks the layout by type only when convertView is null.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// 1 means received from KEFU; 0 covers everything else, including this user's own
			// messages.
			return KEFU.equals(mList.get(position).getFrom()) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = mList.get(position);
			boolean received = getItemViewType(position) == 1;
			if (convertView == null) {
				convertView = inflater.inflate(received ? R.layout.row_received_message
						: R.layout.row_sent_message, parent, false);
			}
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_userid = (TextView) convertView.findViewById(R.id.tv_userid);
			TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			tv_time.setText(format.format(new Date(message.getMsgTime())));
			String name;
			if (received) {
				name = "客服";
			} else {
				// 游客不显示用户
				name = unlogin == 1 ? "" : MainApplication.currentUserNick;
			}
			tv_userid.setText(name);
			// The name line is hidden for guests and when no nickname is set.
			tv_userid.setVisibility(name == null || name.length() == 0 ? View.GONE : View.VISIBLE);
			tv_text.setText(message.getText());
			return convertView;
		}
	}
}
