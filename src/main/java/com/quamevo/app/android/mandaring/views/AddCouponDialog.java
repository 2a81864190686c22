package com.quamevo.app.android.mandaring.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;

/**
 * 添加优惠券对话框：输入优惠券码，点"开始绑定"。
 * The typed code is kept in MainApplication.add_coupon_code, where the button's listener reads it.
 */
public class AddCouponDialog extends Dialog {

	public AddCouponDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String leftText;
		private String closeText;
		private DialogInterface.OnClickListener leftListener;
		private DialogInterface.OnClickListener closeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setLeftButton(String text, DialogInterface.OnClickListener listener) {
			this.leftText = text;
			this.leftListener = listener;
			return this;
		}

		public Builder setCloseButton(String text, DialogInterface.OnClickListener listener) {
			this.closeText = text;
			this.closeListener = listener;
			return this;
		}

		public AddCouponDialog create() {
			AddCouponDialog dialog = new AddCouponDialog(context, R.style.CustomDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.add_coupon_dialog_layout, null);
			CustomDialog.bindTitle(layout, title);
			EditText etCode = (EditText) layout.findViewById(R.id.et_coupon_code);
			etCode.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					MainApplication.add_coupon_code = s.toString().trim();
				}
			});
			CustomDialog.bindButton(dialog, (Button) layout.findViewById(R.id.close),
					TextUtils.isEmpty(closeText) ? "×" : closeText, closeListener,
					DialogInterface.BUTTON_NEGATIVE);
			CustomDialog.bindButton(dialog, (Button) layout.findViewById(R.id.btn_coupon_submit), leftText,
					leftListener, DialogInterface.BUTTON_POSITIVE);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
