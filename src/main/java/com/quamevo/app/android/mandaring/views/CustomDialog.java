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
 * 提示对话框（标题、内容、底部按钮）。Builder gives one bottom button plus the close button at the
 * top right; ConfirmDialogBuilder gives a positive and a negative button. Each button calls its
 * listener with the dialog, and the listener decides whether to dismiss it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Shows the text on the button and forwards clicks to the listener with the given which; a
	 * button without a listener is hidden.
	 */
	static void bindButton(final Dialog dialog, Button button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		if (listener == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(dialog, which);
			}
		});
	}

	/**
	 * An empty title hides the title line.
	 */
	static void bindTitle(View layout, String title) {
		TextView tvTitle = (TextView) layout.findViewById(R.id.dialog_title);
		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(title);
		}
	}

	/**
	 * 一个底部按钮 + 右上角关闭按钮。The close button shows its text, or "×" when the text is empty.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String buttonText;
		private String closeText;
		private DialogInterface.OnClickListener buttonListener;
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

		public Builder setButtonText(String text, DialogInterface.OnClickListener listener) {
			this.buttonText = text;
			this.buttonListener = listener;
			return this;
		}

		public Builder setCloseButton(String text, DialogInterface.OnClickListener listener) {
			this.closeText = text;
			this.closeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
			bindTitle(layout, title);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.close),
					TextUtils.isEmpty(closeText) ? "×" : closeText, closeListener,
					DialogInterface.BUTTON_NEGATIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.confirm_button), buttonText,
					buttonListener, DialogInterface.BUTTON_POSITIVE);
			layout.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
			layout.findViewById(R.id.dialog_split_v).setVisibility(View.GONE);
			if (buttonListener == null) {
				layout.findViewById(R.id.dialog_button_group).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}

	/**
	 * 确认对话框：确定/取消两个按钮（没有关闭按钮）。setConfirmListener is a positive button labelled "确定".
	 */
	public static class ConfirmDialogBuilder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public ConfirmDialogBuilder(Context context) {
			this.context = context;
		}

		public ConfirmDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public ConfirmDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public ConfirmDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public ConfirmDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public ConfirmDialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
			return setPositiveButton("确定", listener);
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
			bindTitle(layout, title);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			layout.findViewById(R.id.close).setVisibility(View.GONE);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_cancel), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.confirm_button), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			// The divider stands between the two buttons only when both are shown.
			if (positiveListener == null || negativeListener == null) {
				layout.findViewById(R.id.dialog_split_v).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		public CustomDialog build() {
			return create();
		}
	}
}
