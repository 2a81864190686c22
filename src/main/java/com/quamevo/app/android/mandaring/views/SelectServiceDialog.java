/*
 * Builds a bottom-anchored sheet offering online service, phone service and cancel, with each tap
 * forwarded to a listener set on the Builder. create() pins the window to the bottom, inflates the
 * layout at full width and wrapped height, wires the three rows and can swap in a caller's content
 * view. All three rows report DialogInterface.BUTTON_NEGATIVE, so the listener that fires
 * identifies the choice. None of the rows dismisses the dialog on its own.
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

public class SelectServiceDialog extends Dialog {
	
	public SelectServiceDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectServiceDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private View contentView;
		private DialogInterface.OnClickListener onlineListener;
		private DialogInterface.OnClickListener phoneListener;
		private DialogInterface.OnClickListener cancelListener;
		private LinearLayout llOnlineService;
		private LinearLayout llPhoneService;
		private Button btnCancel;
		
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		
		/**
		 * Listeners are read from the Builder when a row is tapped, not in create(), so they can
		 * be set after the dialog is built.
		 */
		public Builder setCancelButton(DialogInterface.OnClickListener listener) {
			this.cancelListener = listener;
			return this;
		}
		public Builder setOnlineButton(DialogInterface.OnClickListener listener) {
			this.onlineListener = listener;
			return this;
		}
		public Builder setPhoneButton(DialogInterface.OnClickListener listener) {
			this.phoneListener = listener;
			return this;
		}

		@SuppressWarnings("deprecation")
		public SelectServiceDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SelectServiceDialog dialog = new SelectServiceDialog(context, R.style.Dialog);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.getAttributes();
			// BOTTOM gravity makes the window sit at the lower screen edge.
			dialogWindow.setGravity(Gravity.BOTTOM);

			dialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.select_service_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
			
			llOnlineService = (LinearLayout)layout.findViewById(R.id.llOnlineService);
			llPhoneService = (LinearLayout)layout.findViewById(R.id.llPhoneService);
			llOnlineService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called without a null check, so it must be set before this
					// row is first tapped; the same holds for the phone and cancel rows.
					onlineListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			llPhoneService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			btnCancel = (Button)layout.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});

			// The content container is emptied, and the caller's view added at wrapped size, only
			// when a content view was given; otherwise the inflated content stays.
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
