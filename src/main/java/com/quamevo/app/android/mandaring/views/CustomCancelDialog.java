package com.quamevo.app.android.mandaring.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

/**
 * 取消/确认对话框：标题、内容、右上角关闭按钮，底部"取消"和"确定"两个按钮。
 */
public class CustomCancelDialog extends Dialog {

	public CustomCancelDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String confirmText;
		private String cancelText;
		private String closeText;
		private DialogInterface.OnClickListener confirmListener;
		private DialogInterface.OnClickListener cancelListener;
		private DialogInterface.OnClickListener closeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setConfirmButtonText(String text, DialogInterface.OnClickListener listener) {
			this.confirmText = text;
			this.confirmListener = listener;
			return this;
		}

		public Builder setCancelButtonText(String text, DialogInterface.OnClickListener listener) {
			this.cancelText = text;
			this.cancelListener = listener;
			return this;
		}

		/**
		 * The close button at the top right shows "×" when the text is empty.
		 */
		public Builder setCloseButton(String text, DialogInterface.OnClickListener listener) {
			this.closeText = text;
			this.closeListener = listener;
			return this;
		}

		public CustomCancelDialog create() {
			CustomCancelDialog dialog = new CustomCancelDialog(context, R.style.CustomDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_cancel_dialog_layout, null);
			CustomDialog.bindTitle(layout, title);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			CustomDialog.bindButton(dialog, (Button) layout.findViewById(R.id.close),
					TextUtils.isEmpty(closeText) ? "×" : closeText, closeListener,
					DialogInterface.BUTTON_NEUTRAL);
			CustomDialog.bindButton(dialog, (Button) layout.findViewById(R.id.btn_cancel), cancelText,
					cancelListener, DialogInterface.BUTTON_NEGATIVE);
			CustomDialog.bindButton(dialog, (Button) layout.findViewById(R.id.confirm_button), confirmText,
					confirmListener, DialogInterface.BUTTON_POSITIVE);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
