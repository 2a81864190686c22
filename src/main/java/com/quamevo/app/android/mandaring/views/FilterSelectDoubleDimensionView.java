/*
 * A settings-list row that lets the user pick a district and then one of that district's areas,
 * and shows the pair as its summary text. setArrayList turns the DistrictAreaMapModel list into
 * district rows. Tapping the header row shows or hides the panel that holds both lists. A district
 * tap fills the area list from that district. An area tap writes "district area" into itemInfo,
 * stores the area code as typeId and collapses the panel. Callers read the result back through
 * getItemInfo and getTypeId.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterFilterSelectSingle;
import com.quamevo.app.android.mandaring.model.versionOld.AreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.DistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

/**
 * 
 * 筛选项的ItemView（区域 + 商圈两级选择）
 *
 */
public class FilterSelectDoubleDimensionView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private Context context;
    private View view;
    private RelativeLayout itemRl;
    private TextView itemName,itemInfo;
    private LinearLayout llSelect;
    private ShowAllListView lvDistricts,lvAreas;
    private AdapterFilterSelectSingle adapterDistricts,adapterAreas;
    private SelectItemDialog itemDialog;
    private Activity activity;
    /**
     * 0 means the panel is collapsed and 1 means it is expanded; onClick sets it to 1 when it
     * expands the panel and hideListView puts it back to 0.
     */
    private int expandFlag;
    private ArrayList<DistrictAreaMapModel> items;
    /**
     * Both lists are cleared and refilled in place, never replaced, so an adapter built over one
     * of them sees the new rows once notifyDataSetChanged runs.
     */
    private ArrayList<SelectTypeCodeModel> itemDistricts = new ArrayList<>(),itemAreas = new ArrayList<>();
    /**
     * typeId keeps "0" until an area row is tapped; tapping only a district changes districtName
     * but leaves typeId and itemInfo as they were.
     */
    private String typeId = "0",districtName = "",areaName = "";

    public FilterSelectDoubleDimensionView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init(context);
    }
    public FilterSelectDoubleDimensionView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init(context);
    }
    public FilterSelectDoubleDimensionView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init(context);
    }

    private void init(Context context){
        view = inflater.inflate(R.layout.item_filter_select_double_dimension,null);
        itemRl = (RelativeLayout)view.findViewById(R.id.itemRl);
        itemRl.setOnClickListener(this);
        itemName = (TextView)view.findViewById(R.id.itemName);
        itemInfo = (TextView)view.findViewById(R.id.itemInfo);
        llSelect = (LinearLayout)view.findViewById(R.id.llSelect);
        lvDistricts = (ShowAllListView)view.findViewById(R.id.lvDistricts);
        lvDistricts.setSelector(R.drawable.listview_itemclick_gray);
        lvAreas = (ShowAllListView)view.findViewById(R.id.lvAreas);
        lvAreas.setSelector(R.drawable.listview_itemclick_gray);
        addView(view);
    }
    /**
     * Call this before the user opens the panel, because the click listeners for both lists are
     * attached here; lvAreas has no adapter until a district is tapped, so the area list starts
     * empty.
     */
    public void setArrayList(ArrayList<DistrictAreaMapModel> items){
        this.items = items;
        getDistricts();
        adapterDistricts = new AdapterFilterSelectSingle(context,itemDistricts,-1);
        lvDistricts.setAdapter(adapterDistricts);
        lvDistricts.setOnItemClickListener(this);
        lvAreas.setOnItemClickListener(this);
    }

    public void setScrollView(ScrollView scrollView){
        lvDistricts.setScrollView(scrollView);
        lvAreas.setScrollView(scrollView);
    }

    public void setName(String name){
        itemName.setText(name);
    }
    public void setItemInfo(String info){
        itemInfo.setText(info);
    }
    public String getItemInfo(){
        return itemInfo.getText().toString().trim();
    }
    public String getTypeId(){
        return typeId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.itemRl:
                // The panel is made VISIBLE before the show animation starts, so the animation has
                // something to draw.
                if (expandFlag ==0){
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.filter_item_show);
                    llSelect.setVisibility(VISIBLE);
                    llSelect.startAnimation(anim);
                    expandFlag = 1;
                }else{
                    hideListView();
                }

                break;

        }
    }

    public void hideListView(){
        // The panel stays visible while the exit animation plays and only becomes GONE in
        // onAnimationEnd; expandFlag drops to 0 at once, so a header tap during the animation
        // starts the show animation again.
        Animation anim =  AnimationUtils.loadAnimation(context,R.anim.filter_item_gone);
        llSelect.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llSelect.setVisibility(GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        expandFlag = 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lvDistricts:
                // The district row is highlighted by both position and code. Then itemAreas is
                // refilled for the same position, and a new areas adapter is bound so the second
                // list shows only that district's areas.
                districtName = itemDistricts.get(position).getTypeName();
                adapterDistricts.setSelectedPos(position);
                adapterDistricts.setTypeId(itemDistricts.get(position).getTypeCode());
                adapterDistricts.notifyDataSetChanged();
                getAreas(position);
                adapterAreas = new AdapterFilterSelectSingle(context, this.itemAreas,-1);
                lvAreas.setAdapter(adapterAreas);
                adapterAreas.notifyDataSetChanged();
                break;
            case R.id.lvAreas:

                // For district "A" and area "B", itemInfo shows "A B" and typeId becomes the
                // area's code; the area's code is also passed to the adapter to mark the chosen
                // row before the panel collapses.
                areaName = itemAreas.get(position).getTypeName();
                itemInfo.setText(districtName + " " + areaName);
                typeId = itemAreas.get(position).getTypeCode();
                adapterAreas.setTypeId(typeId);
                adapterAreas.notifyDataSetChanged();
                hideListView();
                break;
            default:
                break;
        }
    }
    /**
     * Rows are added in the same order as items, so a district row's position is also its index in
     * items, which getAreas relies on.
     */
    private void getDistricts(){
        itemDistricts.clear();
        for (DistrictAreaMapModel dis:items){
            SelectTypeCodeModel type = new SelectTypeCodeModel(dis.getDistricName(),dis.getDistricId());
            itemDistricts.add(type);
        }
    }
    /**
     * position must be a valid index into items (a district row position); an empty area list for
     * that district leaves lvAreas with no rows.
     */
    private void getAreas(int position){
        itemAreas.clear();
        for (AreaMapModel area:items.get(position).getAreas()){
            SelectTypeCodeModel type = new SelectTypeCodeModel(area.getBaName(),area.getBaCode());
            itemAreas.add(type);
        }
    }
}
