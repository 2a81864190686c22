/*
 * Builds a plain list dialog whose rows come from a list of type-code models shown through
 * AdapterSelectItem. Callers set the list with setAreas, call create(), and then fetch the
 * ListView with getListView to attach their own item click handler, because the dialog sets none.
 * Touching outside the window cancels it.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterSelectItem;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

public class SelectItemDialog extends Dialog {
	
	public SelectItemDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectItemDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		
		private ListView item_list;
		private ImageView close;
		private AdapterSelectItem adapter;
		
		private ArrayList<SelectTypeCodeModel> areas;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * Returns nothing, unlike the other setters, so it cannot be chained. Call it before
		 * create(), which passes the list to the adapter.
		 */
		public void setAreas(ArrayList<SelectTypeCodeModel> areas){
			this.areas = areas;
		}

		public Builder setTitle(int title) {
			// Resolves the string resource through the builder's context at call time.
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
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
		
		/**
		 * Null until create() runs, because the list is looked up there; each create() replaces it
		 * with the new dialog's list.
		 */
		public ListView getListView(){
			return item_list;
		}

		public SelectItemDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SelectItemDialog dialog = new SelectItemDialog(context, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.select_item_layout, null);
			item_list = (ListView)layout.findViewById(R.id.item_list);
			// A new adapter is built on every create() and gets the list that setAreas stored at
			// that moment.
			adapter = new AdapterSelectItem(context);
			adapter.setData(areas);
			item_list.setAdapter(adapter);
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
