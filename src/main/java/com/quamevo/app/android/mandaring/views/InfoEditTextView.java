/*
 * A labelled text-entry row: a name TextView, an EditText for the value and an optional trailing
 * icon. Callers set and read the label and the value, choose the keyboard type and show or hide
 * the icon. Values are read back trimmed.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

/**
 * 
 * 用户输入文本框
 *
 */
public class InfoEditTextView extends RelativeLayout{
    private LayoutInflater inflater;
    private Context context;
    private View view;
    private TextView itemName;
    private EditText itemInfo;
    private RelativeLayout itemRl;
    private ImageView itemIv;
    private Activity activity;
    public InfoEditTextView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init(context);
    }

    public InfoEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init(context);
    }
    public InfoEditTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init(context);
    }
    public void setActivity(Activity activity){
        this.activity = activity;
    }

    private void init(Context context){
        view = inflater.inflate(R.layout.item_info_edittext,null);
        itemRl = (RelativeLayout)view.findViewById(R.id.itemRl);
        itemName = (TextView)view.findViewById(R.id.itemName);
        itemInfo = (EditText)view.findViewById(R.id.itemInfoET);
        itemIv = (ImageView)view.findViewById(R.id.itemIv);
        addView(view);
    }
    public void setName(String name){
        itemName.setText(name);
    }
    public String getName(){
        return itemName.getText().toString().trim();
    }

    /**
     * Null and empty input both end up as an empty field, so the EditText is never given null.
     */
    public void setInfo(String info){
        if (info != null&&!info.isEmpty()){
            itemInfo.setText(info);
        }else{
            itemInfo.setText("");
        }

    }
    /**
     * type takes android.text.InputType flags, which decide the keyboard and how the text is
     * shown.
     */
    public void setInpuType(int type){
        itemInfo.setInputType(type);

    }


    /**
     * Surrounding spaces are trimmed, so "  abc " reads back as "abc" and a field of only spaces
     * reads as "".
     */
    public String getInfo(){
        return itemInfo.getText().toString().trim();
    }
    /**
     * visible takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setIv(int visible){
        itemIv.setVisibility(visible);
    }

}
