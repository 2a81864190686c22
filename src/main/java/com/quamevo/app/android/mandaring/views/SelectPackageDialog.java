/*
 * Builds a list dialog like SelectItemDialog, but with a title text and the layout added at full
 * width and wrapped height. Callers pass the rows through setAreas and a title through setTitle
 * before create(). create() binds the list to a new AdapterSelectItem and writes the title.
 * Touching outside the window cancels the dialog.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterSelectItem;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

public class SelectPackageDialog extends Dialog {
	
	public SelectPackageDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectPackageDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnClickListener itemClickListener;
		
		private ListView item_list;
		private ImageView close;
		private AdapterSelectItem adapter;
		
		private ArrayList<SelectTypeCodeModel> areas;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * Not chainable; call it before create(), which hands the list to a new adapter.
		 */
		public void setAreas(ArrayList<SelectTypeCodeModel> areas){
			this.areas = areas;
		}

		/**
		 * Resolves the string resource through the builder's context at call time, not in
		 * create().
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setLeftButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setLeftButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setCloseButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		@SuppressWarnings("deprecation")
		public SelectPackageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SelectPackageDialog dialog = new SelectPackageDialog(context, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.select_item_layout, null);
			item_list = (ListView)layout.findViewById(R.id.item_list);
			adapter = new AdapterSelectItem(context);
			// The adapter takes the list held when create() ran; calling setAreas afterwards only
			// changes the builder's field, not the adapter of a dialog already built.
			adapter.setData(areas);
			item_list.setAdapter(adapter);
			
			// The layout is attached at full width and wrapped height; its title view then
			// receives the builder's title, which is null when setTitle was never called.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
			
			((TextView) layout.findViewById(R.id.title)).setText(title);
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
