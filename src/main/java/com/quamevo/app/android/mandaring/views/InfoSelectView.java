/*
 * Shows a labelled row with a name, a selected value and an icon, which opens a list dialog of
 * SelectTypeCodeModel items when tapped. setSelectItems stores the host activity and the list and
 * installs the tap listener. Each tap then runs showSelectDialog, which builds a fresh dialog,
 * sizes it against the screen, and on a pick writes the item's type name into the info text and
 * its type code into typeId. typeId stays "1" until a pick or setTypeId changes it.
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

public class InfoSelectView extends RelativeLayout{
	private View view;
	private Context context;
	private RelativeLayout itemRl;
	private TextView itemName,itemInfo;
	private ImageView itemIv;
	private LayoutInflater inflater;
	private Activity activity;
	private SelectItemDialog itemDialog;
	private ArrayList<SelectTypeCodeModel> items;
	private String typeId="1";
	public InfoSelectView(Context context) {
		super(context);
		this.context=context;
		inflater = LayoutInflater.from(context);
		init(context);
	}
	public InfoSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		inflater = LayoutInflater.from(context);
		init(context);
	}
	public InfoSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context=context;
		inflater = LayoutInflater.from(context);
		init(context);
	}
	private void init(Context context){
		// Inflated with no parent, so the root's own layout attributes are dropped and the row is
		// added with this container's default parameters.
		view = inflater.inflate(R.layout.item_info_select, null);
		itemRl = (RelativeLayout)view.findViewById(R.id.itemRl);
		itemName = (TextView)view.findViewById(R.id.itemName);
		itemInfo = (TextView)view.findViewById(R.id.itemInfoTV);
		itemIv = (ImageView)view.findViewById(R.id.itemIv);
		this.addView(view);
	}
	public void setName(String name){
		itemName.setText(name);
	}
	/**
	 * Both getters trim surrounding whitespace from the displayed text.
	 */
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
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE, applied to the icon.
	 */
	public void setIv(int visiable){
		itemIv.setVisibility(visiable);
	}
	public void setTypeId(String typeId){
		this.typeId = typeId;
	}
	public String getTypeId(){
		return typeId;
	}
	
	/**
	 * Until this runs, tapping the row does nothing; showSelectDialog reads the activity and items
	 * stored here.
	 */
	public void setSelectItems(Activity activity,ArrayList<SelectTypeCodeModel> items){
		this.activity = activity;
		this.items = items;
		itemRl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showSelectDialog();
			}
		});
	}
	
	public void showSelectDialog(){
		SelectItemDialog.Builder customBuilder = new SelectItemDialog.Builder(context);
		customBuilder.setAreas(items);
		itemDialog = customBuilder.create();
		itemDialog.show();
		//调整dialog背景大小
		WindowManager m = activity.getWindowManager();
        // Width is 80% of the screen width (1080 px gives 864), and the decor view is measured at
        // exactly that width to learn the height its content wants.
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = itemDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕的80%
        View decor = itemDialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(p.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.AT_MOST));
        // A negative height is a MATCH_PARENT or WRAP_CONTENT flag rather than pixels, so the
        // measured height is used; only a value above 70% of the screen (1344 on a 1920 px screen)
        // is capped.
        int h = p.height < 0 ? decor.getMeasuredHeight() : p.height;
        if(h > (d.getHeight() * 0.7)){   
            p.height = (int) (d.getHeight() * 0.7);   //高度最多为屏幕的70%
        }
        itemDialog.getWindow().setAttributes(p);
        //设置列表的listView的item点击事件
        ListView list = customBuilder.getListView();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picked item replaces the info text and typeId before the dialog closes, so
				// getInfo and getTypeId report it afterwards.
				itemInfo.setText(items.get(position).getTypeName());
				typeId = items.get(position).getTypeCode();
				itemDialog.dismiss();
			}
		});
	}
}
