/*
 * A settings-list row that expands into a single list of SelectTypeCodeModel choices and shows the
 * picked choice's name as its summary. setArrayList binds the list; tapping the header row
 * animates it open or shut, tracked by expandFlag. A choice tap copies its name into itemInfo and
 * its code into typeId, marks it in the adapter and collapses the list. Callers read the result
 * through getItemInfo and getTypeId, or preset the code with setTypeId.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterFilterSelectSingle;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

public class FilterSelectSingleDimensionView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private Context context;
    private View view;
    private RelativeLayout itemRl;
    private TextView itemName,itemInfo;
    private ShowAllListView lvSelect;
    private AdapterFilterSelectSingle adapter;
    private SelectItemDialog itemDialog;
    private Activity activity;
    private int expandFlag;
    /**
     * The same list object is handed to the adapter, so a row position in onItemClick indexes this
     * list directly.
     */
    private ArrayList<SelectTypeCodeModel> items;
    /**
     * "0" until a row is tapped or setTypeId is called.
     */
    private String typeId = "0";

    public FilterSelectSingleDimensionView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init(context);
    }
    public FilterSelectSingleDimensionView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init(context);
    }
    public FilterSelectSingleDimensionView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init(context);
    }

    private void init(Context context){
        view = inflater.inflate(R.layout.item_filter_select_single_dimension,null);
        itemRl = (RelativeLayout)view.findViewById(R.id.itemRl);
        itemRl.setOnClickListener(this);
        itemName = (TextView)view.findViewById(R.id.itemName);
        itemInfo = (TextView)view.findViewById(R.id.itemInfo);
        lvSelect = (ShowAllListView)view.findViewById(R.id.lvSelect);
        lvSelect.setSelector(R.drawable.listview_itemclick_gray);
        addView(view);
    }
    /**
     * Call this before the list is opened; the item click listener is attached only here.
     */
    public void setArrayList(ArrayList<SelectTypeCodeModel> items){
        this.items = items;
        adapter = new AdapterFilterSelectSingle(context,items,-1);
        lvSelect.setAdapter(adapter);
        lvSelect.setOnItemClickListener(this);
    }

    public void setScrollView(ScrollView scrollView){
        lvSelect.setScrollView(scrollView);
    }

    public void setName(String name){
        itemName.setText(name);
    }
    public void setItemInfo(String info){
        itemInfo.setText(info);
    }
    public String getItemInfo(){
        // A summary of "-" reads back as an empty string; any other text comes back trimmed, for
        // example " Yoga " gives "Yoga".
        return itemInfo.getText().toString().trim().equals("-")?"":itemInfo.getText().toString().trim();
    }
    /**
     * This stores the code only; itemInfo and the adapter's highlighted row are not changed.
     */
    public void setTypeId(String typeId){
        this.typeId = typeId;
    }
    public String getTypeId(){
        return typeId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.itemRl:
                // The list is made VISIBLE before the show animation starts; the second tap goes
                // through hideListView.
                if (expandFlag ==0){
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.filter_item_show);
                    lvSelect.setVisibility(VISIBLE);
                    lvSelect.startAnimation(anim);
                    expandFlag = 1;
                }else{
                    hideListView();
                }

                break;

        }
    }

    public void hideListView(){
        // GONE is set only when the exit animation ends, so the list stays drawn while it slides
        // away; expandFlag resets immediately.
        Animation anim =  AnimationUtils.loadAnimation(context,R.anim.filter_item_gone);
        lvSelect.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lvSelect.setVisibility(GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        expandFlag = 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping row 2 shows items[2]'s name, stores its code as typeId and passes that code to
        // the adapter to mark the row, then collapses the list.
        itemInfo.setText(items.get(position).getTypeName());
        typeId = items.get(position).getTypeCode();
        items.get(position).isChecked();
        adapter.setTypeId(typeId);
        adapter.notifyDataSetChanged();
        hideListView();
    }
}
