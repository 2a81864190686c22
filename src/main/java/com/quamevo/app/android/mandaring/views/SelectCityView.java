/*
 * Builds a tappable row that lets the user pick one entry from a list of type-code models in a
 * popup, then shows the chosen name and keeps its code. setSelectItems stores the activity and the
 * list and arms the row's click handler. Each tap builds a new SelectItemDialog, shows it, sizes
 * its window against the display and attaches the item click handler. Picking an entry copies the
 * model's name into the info text and its code into typeId, then dismisses the popup. The name,
 * info text, type id and image visibility can also be set directly.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

public class SelectCityView extends RelativeLayout{

	private TextView itemName;
	private RelativeLayout itemRl;
	private ImageView itemIv;
	private TextView itemInfo;
	private LayoutInflater inflater;
	private View view;
	private Context context;
	private Activity activity;
	private String typeId;
	
	private SelectItemDialog itemDialog;
	
	private ArrayList<SelectTypeCodeModel> items;
	
	public SelectCityView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	public SelectCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}
	
	public SelectCityView(Context context, AttributeSet attrs, int defStyle) {
	      super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
	      init(context);
	   }

	private void init(Context context){
		view = inflater.inflate(R.layout.item_city_select, null);
		itemRl = (RelativeLayout)view.findViewById(R.id.itemRl);
		itemName = (TextView)view.findViewById(R.id.itemName);
		itemInfo = (TextView)view.findViewById(R.id.itemInfoTV);
		itemIv = (ImageView)view.findViewById(R.id.itemIv);
		addView(view);
	}
	
	public void setName(String name){
		itemName.setText(name);
	}
	
	public String getName(){
		return itemName.getText().toString().trim();
	}
	
	public void setInfo(String info){
		itemInfo.setText(info);
	}
	
	public String getInfo(){
		return itemInfo.getText().toString().trim();
	}
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
	 * row's image.
	 */
	public void setIv(int visible){
		itemIv.setVisibility(visible);
	}
	
	public void setTypeId(String id){
		this.typeId = id;
	}
	
	public String getTypeId(){
		return typeId;
	}
	
	/**
	 * Must run before showSelectDialog, which uses both activity and items; until it runs the row
	 * has no click handler.
	 */
	public void setSelectItems(Activity activity, ArrayList<SelectTypeCodeModel> items){
		this.activity = activity;
		this.items = items;
		itemRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectDialog();
			}
		});
	}
	
	/**
	 * The dialog is shown first, and only then are its window attributes changed and the list
	 * listener attached; getListView returns the list that create() inflated.
	 */
	public void showSelectDialog(){
		SelectItemDialog.Builder customBuilder = new SelectItemDialog.Builder(
				context);
		customBuilder.setAreas(items);
		itemDialog = customBuilder.create();
		itemDialog.show();
		WindowManager m = activity.getWindowManager();  
        Display d = m.getDefaultDisplay();  
        WindowManager.LayoutParams params = itemDialog.getWindow().getAttributes();  
        // Width is 80% of the display, truncated to int; for example, 1080 px gives 864.
        params.width = (int) (d.getWidth() * 0.8);
        // Caps height at 70% of the display, e.g. 1920 px gives 1344. For MATCH_PARENT and
        // WRAP_CONTENT (negative) the measured height is compared.
        View decor = itemDialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.AT_MOST));
        int h = params.height < 0 ? decor.getMeasuredHeight() : params.height;
        if(h > d.getHeight() * 0.7){
        	params.height = (int) (d.getHeight() * 0.7);
        }
        // setAttributes applies the new width, and any capped height, to the window that is
        // already showing.
        itemDialog.getWindow().setAttributes(params);
        
        ListView list = customBuilder.getListView();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes straight into items, which is the same list handed to the
				// dialog's adapter through setAreas.
				itemInfo.setText(items.get(position).getTypeName());
				typeId = items.get(position).getTypeCode();
				itemDialog.dismiss();
			}
        	
        });
	}
}
