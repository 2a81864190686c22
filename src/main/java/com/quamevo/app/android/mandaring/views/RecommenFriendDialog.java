/*
 * Builds a bottom-anchored share sheet with three share rows and a cancel button, each forwarding
 * its tap to a listener supplied on the Builder. The hide flag and the optional content view are
 * read in create(). Each listener is looked up on the Builder when its row is tapped. Every row
 * reports DialogInterface.BUTTON_NEGATIVE, so callers tell taps apart by which listener fires, not
 * by the button code. No row dismisses the dialog itself; that is left to the listeners.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quamevo.app.android.mandaring.R;

public class RecommenFriendDialog extends Dialog {
	
	public RecommenFriendDialog(Context context, int theme) {
		super(context, theme);
	}

	public RecommenFriendDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private View contentView;
		private DialogInterface.OnClickListener cancelListener;
		private DialogInterface.OnClickListener friendListener;
		private DialogInterface.OnClickListener momentListener;
		private DialogInterface.OnClickListener messageListener;
		private LinearLayout llWechatFriends;
		private LinearLayout llWechatMoments;
		private LinearLayout llMessage;
		private Button btnCancel;
		/**
		 * 0 shows the message row and 1 hides it; only hideMessage changes it, and create() reads
		 * it.
		 */
		private int hideMessageFlag = 0;
		
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		
		public Builder setCancelButton(DialogInterface.OnClickListener listener) {
			this.cancelListener = listener;
			return this;
		}
		public Builder setFriendButton(DialogInterface.OnClickListener listener) {
			this.friendListener = listener;
			return this;
		}
		public Builder setMomentButton(DialogInterface.OnClickListener listener) {
			this.momentListener = listener;
			return this;
		}
		public Builder setMessageButton(DialogInterface.OnClickListener listener) {
			this.messageListener = listener;
			return this;
		}
		public Builder hideMessage(){
			this.hideMessageFlag = 1;
			return this;
		}

		@SuppressWarnings("deprecation")
		public RecommenFriendDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RecommenFriendDialog dialog = new RecommenFriendDialog(context, R.style.Dialog);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.getAttributes();
			// BOTTOM gravity pins the window to the lower screen edge, so the sheet rises from the
			// bottom.
			dialogWindow.setGravity(Gravity.BOTTOM);

			dialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.recommend_friend_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
			
			llWechatFriends = (LinearLayout)layout.findViewById(R.id.llWechatFriends);
			llWechatMoments = (LinearLayout)layout.findViewById(R.id.llWechatMoments);
			llMessage = (LinearLayout)layout.findViewById(R.id.llMessage);
			// The row is set GONE rather than INVISIBLE, so it takes no space and the rows below
			// move up.
			if(hideMessageFlag == 1){
				llMessage.setVisibility(View.GONE);
			}
			// Each listener is read from the Builder at tap time, so one set after create() still
			// takes effect. It is called without a null check, so it must be set before its row is
			// first tapped.
			llWechatFriends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					friendListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			llWechatMoments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					momentListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			llMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					messageListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			btnCancel = (Button)layout.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});

			
			// When a content view is given, it replaces every child of the content container and
			// is sized to wrap its content; otherwise the inflated content stays.
			if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, 
												new ViewGroup.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT,
														ViewGroup.LayoutParams.WRAP_CONTENT)
				);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
