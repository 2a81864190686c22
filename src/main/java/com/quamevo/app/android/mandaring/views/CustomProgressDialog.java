package com.quamevo.app.android.mandaring.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.quamevo.app.android.mandaring.R;

/**
 * 加载中对话框：居中显示一个旋转的进度圈和"加载中..."。
 * Screens keep one instance, show it before a request and dismiss it when the answer arrives.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
