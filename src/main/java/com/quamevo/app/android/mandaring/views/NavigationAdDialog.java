/*
 * Builds a full-screen dialog that shows one advertisement image fetched from a URL, sized to five
 * sixths of the display width at a 496:760 aspect. The Builder collects the image URL and a close
 * listener. create() then inflates the layout, wires two close targets, sizes the image view and
 * starts an asynchronous load through the shared ImageLoader while a progress dialog spins. When
 * the load completes the bitmap is set and the ad container is made visible; on failure or
 * cancellation both the progress dialog and the ad dialog are dismissed. The dialog is returned
 * before the image arrives, so the load continues after create() returns.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.pulltozoomlistview.view.RoundImageView;
import com.quamevo.app.android.mandaring.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NavigationAdDialog extends Dialog {
	
	public NavigationAdDialog(Context context, int theme) {
		super(context, theme);
	}

	public NavigationAdDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private View contentView;
		private DialogInterface.OnClickListener closeButtonClickListener;
		/**
		 * The URL handed to ImageLoader in create(); set it through setImgUrl before create().
		 */
		private String url;
		
		/**
		 * Created lazily by showProgressDialog and reused after that, so one Builder never holds
		 * more than one progress dialog.
		 */
		private CustomProgressDialog progDialog;
		private ImageLoader imgLoader;
		private LinearLayout ad_layout;
		private RoundImageView ad_content;
		private ImageView ad_close;
		private ImageView close_area;
		
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		
		/**
		 * The listener receives the dialog and BUTTON_POSITIVE when the cross is tapped. It is
		 * called without a null check, so set it before the dialog can be tapped.
		 */
		public Builder setCloseButton(DialogInterface.OnClickListener listener) {
			closeButtonClickListener = listener;
			return this;
		}
		
		public Builder setImgUrl(String url) {
			this.url = url;
			return this;
		}

		@SuppressWarnings("deprecation")
		public NavigationAdDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final NavigationAdDialog dialog = new NavigationAdDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.ad_navigation_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
			// Touching outside the window cancels the dialog, in addition to the close area and
			// the cross.
			dialog.setCanceledOnTouchOutside(true);
			
			this.ad_layout = (LinearLayout) layout.findViewById(R.id.ad_layout);
			
			close_area = (ImageView) layout.findViewById(R.id.close_area);
			// The close area dismisses the dialog directly, without going through
			// closeButtonClickListener.
			close_area.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			//叉
			ad_close = (ImageView) layout.findViewById(R.id.ad_close);
			ad_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cross only forwards the tap; dismissing the dialog is left to the
					// listener.
					closeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			
			//广告内容
			this.ad_content = (RoundImageView) layout.findViewById(R.id.ad_content);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
			int width = wm.getDefaultDisplay().getWidth();
			width = width * 5 / 6; //496/760的图片,放置窗口的宽度 * 5 / 6
			android.view.ViewGroup.LayoutParams params = this.ad_content.getLayoutParams();			
			params.width = width;
			// Height keeps the 496:760 ratio. On a 720 px wide display the width becomes 720*5/6 =
			// 600 and the height 600*760/496 = 919 after integer division.
			params.height = width * 760 / 496;
			this.ad_content.setLayoutParams(params);
			
			//取图
			this.imgLoader = ImageLoader.getInstance();
			// The spinner is shown before the request so it covers the wait; the failure, cancel
			// and complete callbacks each hide it again.
			showProgressDialog("");
			// loadImage is not bound to a view, so onLoadingComplete places the bitmap into
			// ad_content itself.
			this.imgLoader.loadImage(this.url, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					dissmissProgressDialog();
					// A failed load leaves nothing to show, so the ad dialog closes together with
					// the spinner.
					dialog.dismiss();
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					dissmissProgressDialog();
					ad_content.setImageBitmap(loadedImage);
					ad_layout.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					dissmissProgressDialog();
					dialog.dismiss();
				}
			});
			
			dialog.setContentView(layout);
			return dialog;
		}
		
		
		/**
		 * Creates the progress dialog on the first call and shows it only when it is not already
		 * showing, so repeated calls do not stack dialogs.
		 */
		protected void showProgressDialog(String content) {
			if (progDialog == null) {
				progDialog = CustomProgressDialog.createDialog(context);
			}
			if (!progDialog.isShowing())
			{
				progDialog.show();
			}
		}
		
		protected void dissmissProgressDialog() {
			// Does nothing when showProgressDialog has never run.
			if (progDialog != null)
			{
				progDialog.dismiss();
			}
		}
	}
}
