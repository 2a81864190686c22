/*
 * Shows a tappable favorite icon for one item and toggles that item's favorite state on the
 * server. setData stores the owning activity, the current flag, the type id and the item id, then
 * draws the icon. A click either asks the user to log in, or, if the user is logged in and online,
 * sends an add or delete request through Network with this view as delegate. The delegate
 * callbacks keep the server message in result and post a code to handler. Handler closes the
 * progress dialog, updates favFlag, the icon, the optional FavStatus listener and the shared
 * CourseNavigationFragment_2_0.coverFavList, then toasts the message.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityRegister;
import com.quamevo.app.android.mandaring.activity.CourseNavigationFragment_2_0;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.favorit.ProtocolAddFavorite;
import com.quamevo.app.android.mandaring.protocols.version3.favorit.ProtocolDeleteFavorite;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

public class FavoriteAreaView extends RelativeLayout implements View.OnClickListener,
		ProtocolAddFavorite.ProtocolAddFavoriteDelegate, ProtocolDeleteFavorite.ProtocolDeleteFavoriteDelegate {

	// 收藏未收藏状态标识
	private int favFlag;
	// 在list中或者gridview中的位置
	private int position;
	private CustomProgressDialog progDialog = null; // 进度条提示
	private CustomDialog dialog;
	/**
	 * Optional listener that gets the new flag and the stored position after each successful add
	 * or delete, so a list owner can update its own data; failed requests never call it.
	 */
	public interface FavStatus {
		public void changeFavStatus(int fav, int position);
	}

	private FavStatus favStatus;

	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private View view;

	private RelativeLayout rlFav;
	private ImageView ivFav;

	private int typeId;

	private int id;

	// /////////delete add favarite related////////////
	private String result;

	/**
	 * Message codes posted by the four delegate callbacks to handler; each one selects one branch
	 * of handleMessage.
	 */
	private final int ADD_FAVORITE_SUCCESS = 0;

	private final int ADD_FAVORITE_FAILED = 1;

	private final int DELETE_FAVORITE_SUCCESS = 2;

	private final int DELETE_FAVORITE_FAILED = 3;
	// /////////////////////////////////////

	public FavoriteAreaView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	public FavoriteAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	public FavoriteAreaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	/**
	 * Inflates item_favorite without a parent and adds it as this layout's child; the container
	 * and the icon share this view as click listener, so a tap on either one toggles.
	 */
	private void init(Context context) {

		view = inflater.inflate(R.layout.item_favorite, null);

		rlFav = (RelativeLayout) view.findViewById(R.id.rlFav);
		rlFav.setOnClickListener(this);

		ivFav = (ImageView) view.findViewById(R.id.ivFav);
		ivFav.setOnClickListener(this);

		addView(view);

	}

	/**
	 * Must be called before the view is clicked, because activity is used for the progress dialog,
	 * the offline toast and the login dialog; the icon is redrawn at once from isFav.
	 */
	public void setData(Activity activity, int isFav, int typeId, int id) {
		this.activity = activity;
		this.favFlag = isFav;
		this.typeId = typeId;
		this.id = id;

		refreshFavStatus();
	}

	public int getFavFlag() {
		return favFlag;
	}

	/**
	 * Only stores the flag; call refreshFavStatus afterwards to redraw the icon.
	 */
	public void setFavFlag(int favFlag) {
		this.favFlag = favFlag;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * A flag of 1 picks yishoucang; 0, 2 or any other value picks shoucang.
	 */
	public void refreshFavStatus() {
		if (favFlag == 1) {
			ivFav.setImageBitmap(Utils_6am.readBitMap_HighQuality(context, R.drawable.yishoucang));
		} else {
			ivFav.setImageBitmap(Utils_6am.readBitMap_HighQuality(context, R.drawable.shoucang));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlFav:
		case R.id.ivFav:
			// When not logged in, only the login dialog appears and no request is sent.
			if (Utils_6am.isLogined()) {
				if (favFlag == 1) {
					deleteFavorite();
				} else {
					addFavorite();
				}

			} else {
				showLoginDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks connectivity first; offline only shows a long toast and leaves favFlag untouched.
	 * Online it shows the progress dialog, which stays up until handler gets a result code, then
	 * sends user id, token, typeId and id as strings with this view as delegate.
	 */
	private void addFavorite() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			// 显示请等待
			progDialog = Utils_6am.showProgressDialog(progDialog, context, activity);

			ProtocolAddFavorite _protocol = new ProtocolAddFavorite();
			// 设置回调方法
			_protocol.setDelegate(this);

			// 设置数据
			_protocol.setData("" + UserInfoModel.getInstance().getUserId(), UserInfoModel.getInstance().token, "" + typeId, "" + id);

			Network _network = new Network();

			_network.send(_protocol, 1);
		} else {
			Toast.makeText(activity, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same flow as addFavorite but with a delete request; the reply comes back through
	 * deleteFavoriteSuccess or deleteFavoriteFailed.
	 */
	private void deleteFavorite() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			// 显示请等待
			progDialog = Utils_6am.showProgressDialog(progDialog, context, activity);

			ProtocolDeleteFavorite _protocol = new ProtocolDeleteFavorite();
			// 设置回调方法
			_protocol.setDelegate(this);

			// 设置数据
			_protocol
					.setData("" + UserInfoModel.getInstance().getUserId(), UserInfoModel.getInstance().token, "" + typeId, "" + id);

			Network _network = new Network();

			_network.send(_protocol, 1);
		} else {
			Toast.makeText(activity, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The close button only dismisses; the login button dismisses and starts ActivityRegister from
	 * the stored activity.
	 */
	private void showLoginDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
		customBuilder.setTitle("温馨提示").setMessage("您还尚未登录，请先登录").setCloseButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setButtonText(getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(activity, ActivityRegister.class);
				activity.startActivity(intent);
			}
		});

		dialog = customBuilder.create();
		dialog.show();
	}

	/**
	 * Created when the view is constructed, so this default Handler runs messages on that thread's
	 * looper; the delegate callbacks reach the UI only through it, whatever thread calls them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case ADD_FAVORITE_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, activity);
				// The listener is told before the icon redraws, and gets the position from
				// setPosition, or 0 if it was never set.
				favFlag = 1;
				if (favStatus != null) {
					favStatus.changeFavStatus(favFlag, position);
				}

				refreshFavStatus();
				// Records the item with a fixed type prefix of 2; for id 15 the entry is 2-15.
				CourseNavigationFragment_2_0.coverFavList.add("2-" + id);
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();

				break;
			case DELETE_FAVORITE_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, activity);
				// A successful delete sets 2 rather than 0; any value but 1 shows the plain icon
				// and makes the next click add.
				favFlag = 2;
				if (favStatus != null) {
					favStatus.changeFavStatus(favFlag, position);
				}

				refreshFavStatus();

				// Walks backwards so that removing an entry does not shift entries still to be
				// checked. Only the part after the first dash is compared, so for id 15 every
				// entry such as 2-15 or 1-15 is removed, duplicates included.
				for (int i = CourseNavigationFragment_2_0.coverFavList.size() - 1; i >= 0; i--) {
					if (CourseNavigationFragment_2_0.coverFavList.get(i).split("-")[1].equals(id + "")) {
						CourseNavigationFragment_2_0.coverFavList.remove(i);
					}
				}

				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();

				break;
			// A failure leaves favFlag, the icon and the shared list unchanged; only the dialog
			// closes and the server message is shown.
			case ADD_FAVORITE_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, activity);
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				break;

			case DELETE_FAVORITE_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, activity);
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// 增加收藏成功
	@Override
	public void addFavoriteSuccess(String msg) {
		// result is written before the code is posted so that handler toasts this reply's message.
		this.result = msg;
		handler.sendEmptyMessage(ADD_FAVORITE_SUCCESS);
		
	}

	// 增加收藏失败
	@Override
	public void addFavoriteFailed(String msg) {
		this.result = msg;
		handler.sendEmptyMessage(ADD_FAVORITE_FAILED);
	}

	@Override
	public void deleteFavoriteSuccess(String msg) {
		this.result = msg;
		handler.sendEmptyMessage(DELETE_FAVORITE_SUCCESS);
	}

	@Override
	public void deleteFavoriteFailed(String msg) {
		this.result = msg;
		handler.sendEmptyMessage(DELETE_FAVORITE_FAILED);
	}

	public void setFavStatus(FavStatus favStatus) {
		this.favStatus = favStatus;
	}
}
