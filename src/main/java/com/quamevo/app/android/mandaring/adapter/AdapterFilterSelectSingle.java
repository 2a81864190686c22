/*
 * Backs a single-choice filter list where every row shows a type name; only the row whose type
 * code equals typeId is coloured red, and the rest are gray. Selection is tracked in two ways.
 * setSelectedPosition clears every item's checked flag and sets one, while drawing depends only on
 * typeId, so changing the highlight means calling setTypeId and redrawing. The click listener
 * built in init re-applies the position stored by setSelectedPos and passes it to the
 * OnItemClickListener.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

public class AdapterFilterSelectSingle extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<SelectTypeCodeModel> mData;
    /**
     * Position used by the click listener; it stays -1 until setSelectedPos or setSelectedPosition
     * stores one.
     */
    private int selectedPos = -1;
    private OnItemClickListener mOnItemClickListener;
    private View.OnClickListener onClickListener;
    private int selectPos;
    private String typeId;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AdapterFilterSelectSingle(Context context, ArrayList<SelectTypeCodeModel> data, int selectedPos) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        init();
    }

    private void init() {
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A negative value means nothing is chosen, so no item is marked, but the listener
                // below is still called, with -1.
                if (selectedPos >= 0) {
                    setSelectedPosition(selectedPos);
                }
                if (mOnItemClickListener != null) {
                    // Reports the stored position rather than the row that was clicked.
                    mOnItemClickListener.onItemClick(v, selectedPos);
                }
            }
        };
    }

    /**
     * Unchecks every item first so at most one stays checked, then checks pos. A null list or a
     * pos at or past the end leaves the state alone.
     */
    public void setSelectedPosition(int pos) {
        if (mData != null && pos < mData.size()) {
            selectedPos = pos;
            unselectedAll();
            mData.get(pos).setIsChecked(true);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_filter_select_single, parent, false);
            vh = new ViewHolder();
            vh.itemName = (TextView) convertView.findViewById(R.id.itemName);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        SelectTypeCodeModel stc = mData.get(position);
        String itemName = stc.getTypeName();
        vh.itemName.setText(itemName);

        // equals is called on the item's code, so a null typeId simply leaves every row gray.
        if (stc.getTypeCode().equals(typeId)){
            vh.itemName.setTextColor(Color.rgb(255, 64, 64));
        }else{
            vh.itemName.setTextColor(Color.rgb(153, 153, 153));

        }
        return convertView;
    }

    private static class ViewHolder {
        TextView itemName;
    }

    /**
     * Splits on commas; "".split(",") yields one empty string, and trailing empty pieces are
     * dropped.
     */
    public ArrayList<String> getCode(String code) {
        ArrayList<String> objects = new ArrayList<>();
        for (String obj : code.split(",")) {
            objects.add(obj);
        }
        return objects;
    }

    /**
     * Clears every checked flag and redraws; setSelectedPosition relies on this to keep the choice
     * single.
     */
    public void unselectedAll() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setIsChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * True for an empty list or one holding only empty strings.
     */
    public boolean isAreaEmpty(ArrayList<String> codes) {
        for (String string : codes) {
            if (!string.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Exact, case-sensitive equals match over the list.
     */
    public boolean codes_contain(ArrayList<String> codes, String code) {
        for (String string : codes) {
            if (string.equals(code)) {
                return true;
            }
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * The new code is highlighted at the next redraw, for example after notifyDataSetChanged.
     */
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }
}
