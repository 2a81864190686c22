/*
 * Binds a list of SelectTypeCodeModel entries to rows that show a name and a checked or unchecked
 * box image, and toggles an entry's checked flag when its row is tapped. The checked state lives
 * in the model objects, so the caller's list sees every change. In single-choice mode a tap first
 * clears every entry and then toggles the tapped one. After each tap the AllSelectNotify listener,
 * if set, gets the adapter's type, and the list is redrawn.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

import java.util.ArrayList;

public class AdapterNofiticationItem extends BaseAdapter {

    /**
     * Held by reference from setData and must be set before the list asks for rows, as getCount
     * reads its size directly.
     */
    ArrayList<SelectTypeCodeModel> items;
    Context mContext;
    /**
     * Reassigned on each getView call, so it only holds the holder of the row bound last; the
     * click handler uses pos and items, not this field.
     */
    ViewHolder vh;
    private AllSelectNotify allSelectNotify;
    /**
     * Only read when it is passed to judgeSelectAll after a tap.
     */
    private int type;


    private boolean singleChoiceFlag = false;

    public AdapterNofiticationItem() {
    }

    public AdapterNofiticationItem(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<SelectTypeCodeModel> items) {
        this.items = items;
    }

    public AdapterNofiticationItem setActivity(Activity context) {
        this.mContext = context;
        return this;
    }

    public AllSelectNotify getAllSelectNotify() {
        return allSelectNotify;
    }

    public void setAllSelectNotify(AllSelectNotify allSelectNotify) {
        this.allSelectNotify = allSelectNotify;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int pos = position;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notification, null);

            vh = new ViewHolder();
            vh.itemName = (TextView) convertView.findViewById(R.id.itemName);
            vh.itemIv = (ImageView) convertView.findViewById(R.id.itemIv);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        final SelectTypeCodeModel item = items.get(position);
        vh.itemName.setText(item.getTypeName());

        // The box image is picked from the model's flag on every bind, so a recycled row never
        // keeps the image of the entry it showed before.
        if (item.isChecked()) {
            vh.itemIv.setImageBitmap(Utils_6am.readBitMap_HighQuality(this.mContext, R.drawable.check_box_btn_checked));
        } else {
            vh.itemIv.setImageBitmap(Utils_6am.readBitMap_HighQuality(this.mContext, R.drawable.check_box_btn_n));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Order matters: with single choice on, tapping an already checked entry clears it
                // here and the toggle below sets it back to true, so it stays selected; with
                // single choice off the tap simply flips that one entry.
                unSelectAll();
                items.get(pos).setIsChecked(!items.get(pos).isChecked());
                if (allSelectNotify != null) {
                    allSelectNotify.judgeSelectAll(type);
                }

                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void unSelectAll() {
        if (singleChoiceFlag) {
            for (SelectTypeCodeModel item : items) {
                item.setIsChecked(false);
            }
        }
    }


    class ViewHolder {
        TextView itemName;
        ImageView itemIv;
    }

    public boolean isSingleChoiceFlag() {
        return singleChoiceFlag;
    }

    public void setSingleChoiceFlag(boolean single_flag) {
        singleChoiceFlag = single_flag;
    }


    /**
     * interface to communicate current selection state
     */
    public interface AllSelectNotify {
        public void judgeSelectAll(int type);
    }
}
