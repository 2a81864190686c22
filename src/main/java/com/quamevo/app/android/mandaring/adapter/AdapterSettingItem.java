/*
 * Builds the settings menu rows and routes taps on them. Each SettingItemModel supplies an icon
 * resource, a name, info text and a type id; getView draws these, picks divider styles by row
 * position and attaches a click listener that passes the type id to doClick. doClick maps each id
 * to a screen, first checking Utils_6am.isLogined for screens that need an account and otherwise
 * showing a login prompt whose button opens ActivityRegister. Id 7 instead opens a service dialog
 * that offers online chat or the phone call-center screen.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityCity;
import com.quamevo.app.android.mandaring.activity.ActivityFitnessMain;
import com.quamevo.app.android.mandaring.activity.ActivityMyCouponInfo;
import com.quamevo.app.android.mandaring.activity.ActivityMyFavorite;
import com.quamevo.app.android.mandaring.activity.ActivityMyWallet;
import com.quamevo.app.android.mandaring.activity.ActivityRegister;
import com.quamevo.app.android.mandaring.activity.ActivitySettingsDailCallCenter;
import com.quamevo.app.android.mandaring.activity.ActivitySettingsSubmitFeedback;
import com.quamevo.app.android.mandaring.ui.ActivityShare;
import com.quamevo.app.android.mandaring.activity.ChatActivity;
import com.quamevo.app.android.mandaring.model.versionOld.SettingItemModel;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.SelectServiceDialog;

import java.util.ArrayList;

public class AdapterSettingItem extends BaseAdapter {

	private Context context;
	/**
	 * Used to start every screen and to build the dialogs, while context serves only the inflater,
	 * icon loading and string resources.
	 */
	private Activity activity;
	private ArrayList<SettingItemModel> items;
	private LayoutInflater mInflater;
	private SelectServiceDialog phoneDialog;
	private CustomDialog dialog;

	public AdapterSettingItem(Context context, Activity activity) {
		super();
		this.context = context;
		this.activity = activity;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<SettingItemModel> items){
		this.items = items;
	}

	@Override
	public int getCount() {
		// An unset list yields an empty menu rather than an exception.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_setting, parent, false);
			vh = new ViewHolder();
			vh.itemImg = (ImageView) convertView.findViewById(R.id.itemImg);
			vh.itemName = (TextView) convertView.findViewById(R.id.itemName);
			vh.itemInfo = (TextView) convertView.findViewById(R.id.itemInfo);
			vh.divideStyle1 = convertView.findViewById(R.id.divideStyle1);
			vh.divideStyle2 = convertView.findViewById(R.id.divideStyle2);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		SettingItemModel item = items.get(position);

		// Loads the icon through Utils_6am on every bind, recycled rows included.
		vh.itemImg.setImageBitmap(Utils_6am.readBitMap_HighQuality(context, item.getResourceId()));
		vh.itemName.setText(item.getName());
		vh.itemInfo.setText(item.getInfo());

		// Type id 4 draws its info text in red (255,64,64); every other id uses grey
		// (153,153,153).
		if(item.getTypeId()==4){
			vh.itemInfo.setTextColor(Color.rgb(255, 64, 64));
		}else{
			vh.itemInfo.setTextColor(Color.rgb(153, 153, 153));
		}

		// Dividers are tied to fixed row positions, not to item types: rows 1 and 4 use the second
		// style, row 6 shows none, and every other row uses the first. Reordering the items list
		// therefore moves the dividers.
		if(position==1||position==4){
			vh.divideStyle1.setVisibility(View.GONE);
			vh.divideStyle2.setVisibility(View.VISIBLE);
		}else if(position==6){
			vh.divideStyle1.setVisibility(View.GONE);
			vh.divideStyle2.setVisibility(View.GONE);
		}else{
			vh.divideStyle1.setVisibility(View.VISIBLE);
			vh.divideStyle2.setVisibility(View.GONE);
		}

		// Copied to a final local so the anonymous listener captures this bind's id; a recycled
		// row gets a new listener each time it is rebound.
		final int id = item.getTypeId();
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doClick(id);
			}
		});
		return convertView;
	}

	/**
	 * Ids 0, 2, 3, 4 and 5 require login; 1 and 6 open their screen unconditionally; 7 shows a
	 * dialog; any other id does nothing. For example, id 3 while logged out shows the login prompt
	 * instead of ActivityMyWallet.
	 */
	public  void doClick(int id){
		Intent intent = null;
		switch (id) {
			case 0: 
				if(Utils_6am.isLogined()){
					intent = new Intent(activity, ActivityFitnessMain.class);
					activity.startActivity(intent);
				}else{
					showLoginDialog();
				}
				break;
			case 1:
				Intent city_intent = new Intent(activity, ActivityCity.class);
				activity.startActivity(city_intent);
				
				break;
			case 2: 
				if(Utils_6am.isLogined()){
					intent = new Intent(activity,
							ActivityMyFavorite.class);
					activity.startActivity(intent);
				}
				else{
					showLoginDialog();
				}
				break;
			case 3: 
				if(Utils_6am.isLogined()){
					intent = new Intent(activity, ActivityMyWallet.class);
					activity.startActivity(intent);
				}
				else{
					showLoginDialog();
				}
				break;
			case 4: 
				if(Utils_6am.isLogined()){
					intent = new Intent(activity, ActivityMyCouponInfo.class);
					activity.startActivity(intent);
				}
				else{
					showLoginDialog();
				}
				break;
			case 5:
				if(Utils_6am.isLogined()){
					intent = new Intent(activity, ActivityShare.class);
					activity.startActivity(intent);
				}
				else{
					showLoginDialog();
				}
				break;
			case 6:
				intent = new Intent(activity, ActivitySettingsSubmitFeedback.class);
				activity.startActivity(intent);
				break;
			case 7:
				// Cancel only dismisses the dialog; the online button checks login before opening
				// ChatActivity; the phone button opens the call-center screen without a login
				// check.
				SelectServiceDialog.Builder builder = new SelectServiceDialog.Builder(activity);
				builder.setCancelButton(new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.setOnlineButton(new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int whichButton) {
						if(Utils_6am.isLogined()){
							Intent imIntent = new Intent(activity, ChatActivity.class);
							activity.startActivity(imIntent);
						}
						else{
							showLoginDialog();
						}
					}
				})
				.setPhoneButton(new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(activity, ActivitySettingsDailCallCenter.class);
						activity.startActivity(intent);
					}
				});
				phoneDialog = builder.create();
				phoneDialog.show();
				break;
		}
	}
	
	/**
	 * Shows a prompt with a close button and a login button; the login button dismisses the prompt
	 * before opening ActivityRegister. Each call builds a new dialog and overwrites the dialog
	 * field.
	 */
	private void showLoginDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
		customBuilder.setTitle("温馨提示")
		.setMessage("您还尚未登录，请先登录")
		.setCloseButton("",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setButtonText(
						context.getResources().getString(
								R.string.login),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											android.content.DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent _intetn = new Intent(activity, ActivityRegister.class);
										activity.startActivity(_intetn);

									}
								});
		dialog = customBuilder.create();
		dialog.show();
	}

	private static class ViewHolder{
		ImageView itemImg;
		TextView itemName;
		TextView itemInfo;
		View divideStyle1;
		View divideStyle2;
	}
}
