package com.quamevo.app.android.mandaring.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮。When the user taps it, the ChangeStatus listener is told the new state (1 on, 0 off) and
 * the button type given by setButtonType; setChecked from code tells nobody.
 */
public class UISwitchButton extends CheckBox {
	private ChangeStatus changeStatus;
	private int buttonType;

	public interface ChangeStatus {
		void changeStatusNofity(int status, int type);
	}

	public UISwitchButton(Context context) {
		super(context);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChangeStatus(ChangeStatus changeStatus) {
		this.changeStatus = changeStatus;
	}

	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (changeStatus != null) {
			changeStatus.changeStatusNofity(isChecked() ? 1 : 0, buttonType);
		}
		return handled;
	}
}
