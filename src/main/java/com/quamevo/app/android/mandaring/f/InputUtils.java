package com.quamevo.app.android.mandaring.f;

import android.widget.EditText;

/**
 * 输入框工具.
 */
public class InputUtils {

	/** The trimmed text of the field, "" when it holds none. */
	public static String getInputText(EditText editText) {
		if (editText == null || editText.getText() == null) {
			return "";
		}
		return editText.getText().toString().trim();
	}
}
