/*
 * Multi-select list of business areas in which row 0 is an "all" entry and rows from 1 onward are
 * single areas. Selection is kept in two places: the isSelected flag on each BusinessAreaModel and
 * the areas_code list of codes. A click toggles the row or selects everything, then
 * checkSelectedState marks row 0 selected only when every area code is in areas_code. Each getView
 * call rebuilds areas_code from the comma-separated codes held by FilterCondition_GymModel (type
 * 1) or FilterConditionModelOld. Highlighting and the per-row flags are then reapplied from that
 * list.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.BusinessAreaModel;
import com.quamevo.app.android.mandaring.model.versionOld.FilterConditionModelOld;
import com.quamevo.app.android.mandaring.model.versionOld.FilterCondition_GymModel;

import java.util.ArrayList;

public class AdapterBusinessArea2_0 extends BaseAdapter
{
    private LayoutInflater mInflater;
    private ArrayList<BusinessAreaModel> mInfo;
    /**
     * -1 until the first click, then the index of the clicked row.
     */
    private int selectedPos = -1;

    /**
     * May stay null; clicks then only change the selection.
     */
    private OnItemClickListener mOnItemClickListener;

    public static interface OnItemClickListener
    {
        public void onItemClick(View view, int position);
    }

    private View.OnClickListener onClickListener;
    private ArrayList<String> areas_code;
    private int type_flag = 0; //1为使用场馆筛选条件，其他为旧版筛选条件

    /**
     * The context is used only to get the inflater. areas_code is kept by reference until getView
     * replaces it.
     */
    public AdapterBusinessArea2_0(Context context, ArrayList<BusinessAreaModel> datalist, ArrayList<String> areas_code)
    {
        mInfo = datalist;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.areas_code = areas_code;
        init();
    }

    public void setType(int type)  //1为使用场馆筛选条件，其他为旧版筛选条件
    {
        this.type_flag = type;
    }

    private void init()
    {
        onClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The row index comes from the text view's tag set in getView. 0 selects all,
                // values above 0 toggle a single area, and negative values are ignored.
                ViewHolder vHolder = (ViewHolder) v.getTag();
                selectedPos = (Integer) (vHolder.text.getTag());
                if(selectedPos ==0) //即点击了全部分店时
                {
                    selectedAll();
                    checkSelectedState();
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, selectedPos);

                } else if (selectedPos > 0)
                {
                    setSelectedPosition(selectedPos);
                    checkSelectedState();
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, selectedPos);
                }
            }
        };
    }

    /**
     * Returns 0 and marks row 0 selected when every code from row 1 onward is in areas_code;
     * otherwise returns 1 and clears row 0. Example: with areas A, B and C and codes [A, B], C is
     * missing, so the result is 1. With only row 0 the loop never runs and the result is 0.
     */
    public int checkSelectedState()
    {
        int flag = 0;
        for (int i = 1; i < mInfo.size(); i++)
        {
            if (!codes_contain(areas_code, mInfo.get(i).getBACode()))
            {
                flag = 1;
            }
        }
        if (flag == 1)
        {
            mInfo.get(0).setIsSelected(false);
        } else
        {
            mInfo.get(0).setIsSelected(true);
        }
        notifyDataSetChanged();
        return flag;
    }


    /**
     * 点击全部分店时
     */
    public void selectedAll()
    {
        // The list is cleared first and then refilled with the code of every row from 1 onward.
        // isExist stops two rows with the same code from adding it twice.
        areas_code.clear();
        for (int i = 0; i < mInfo.size(); i++)
        {
            mInfo.get(i).setIsSelected(true);
            if (i != 0 && !isExist(mInfo.get(i).getBACode()))
            {
                areas_code.add(mInfo.get(i).getBACode());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True when some but not all areas are chosen. For example, 4 rows (3 areas) with 2 chosen
     * gives 2 > 0 and 2 < 3, so the result is true.
     */
    public boolean isHalf()
    {
        int result = 0;
        for (int i = 1; i < mInfo.size(); i++)
        {
            if (isExist(mInfo.get(i).getBACode()))
                result++;
        }
        return result > 0 && result < mInfo.size() - 1;
    }

    public boolean isExist(String code)
    {
        boolean flag = false;
        for (int i = 0; i < areas_code.size(); i++)
        {
            if (code.equals(areas_code.get(i)))
                return true;
        }
        return flag;
    }

    /**
     * 点击不限时
     */
    public void unselectedAll()
    {
        for (int i = 0; i < mInfo.size(); i++)
        {
            mInfo.get(i).setIsSelected(false);
            if (i != 0)
            {
                for (int j = 0; j < areas_code.size(); j++)
                {
                    if (areas_code.get(j).equals(mInfo.get(i).getBACode()))
                        areas_code.remove(j);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Toggles one row: a selected row is deselected and its code removed, and an unselected row
     * has its code appended and is selected. A pos not below the list size is ignored.
     */
    public void setSelectedPosition(int pos)
    {
        if (mInfo != null && pos < mInfo.size())
        {
            selectedPos = pos;
            if (mInfo.get(pos).isIsSelected())
            {
                mInfo.get(pos).setIsSelected(false);
                for (int i = 0; i < areas_code.size(); i++)
                {
                    if (areas_code.get(i).equals(mInfo.get(pos).getBACode()))
                    {
                        areas_code.remove(i);
                    }
                }
            } else if (!mInfo.get(pos).isIsSelected())
            {
                areas_code.add(mInfo.get(pos).getBACode());
                mInfo.get(pos).setIsSelected(true);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return mInfo == null ? 0 : mInfo.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mInfo.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public ArrayList<String> getAreas_code()
    {
        return areas_code;
    }

    public void setAreas_code(ArrayList<String> areas_code)
    {
        this.areas_code = areas_code;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vHolder;

        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.business_area_item, parent, false);

            vHolder = new ViewHolder();
            vHolder.text = (TextView) convertView.findViewById(R.id.litsview_item_checkable_textview);
            vHolder.often_use = (ImageView) convertView.findViewById(R.id.often_use);
            vHolder.checkbox = (CheckedTextView) convertView.findViewById(R.id.litsview_item_checkable_checkbox);
            vHolder.all_area = (ImageView) convertView.findViewById(R.id.litsview_item_bArea_all);
            convertView.setTag(vHolder);
        } else
        {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // Replaces areas_code with a freshly parsed list on every draw, so the singleton's string
        // decides highlighting, not the list used by earlier clicks.
        if(type_flag == 1){
            areas_code = getCode(FilterCondition_GymModel.getInstance().getSelect_bAreas_code());
        }else{
            areas_code = getCode(FilterConditionModelOld.getInstance().getSelect_bAreas_code());
        }

        // Read back by the click listener to find the row index.
        vHolder.text.setTag(position);
        BusinessAreaModel baInfo = mInfo.get(position);
        String BAText = baInfo.getBAName();
        vHolder.text.setText(BAText);
        vHolder.text.setTextColor(Color.rgb(128, 128, 128));
        // Row 0 is highlighted when all areas are chosen and drawn in the lighter grey otherwise.
        if (position == 0)
        {
            if (checkSelectedState() == 0)
                vHolder.text.setTextColor(Color.rgb(255, 64, 64));
            if (checkSelectedState() == 1)
                vHolder.text.setTextColor(Color.rgb(167, 167, 167));
        }
        // A row whose code is in the list is highlighted and flagged selected. Other rows except
        // row 0 are greyed and deselected, while row 0 keeps the flag set by checkSelectedState.
        if (codes_contain(areas_code, baInfo.getBACode()))
        {
            vHolder.text.setTextColor(Color.rgb(255, 64, 64));
            baInfo.setIsSelected(true);
        } else if (position != 0)
        {
            vHolder.text.setTextColor(Color.rgb(167, 167, 167));
            baInfo.setIsSelected(false);
        }

        vHolder.checkbox.setChecked(baInfo.isIsSelected());
        // The entry with code "-10" is shown checked when the list holds no non-empty code; for
        // example, an empty singleton string parses to [""], which counts as empty.
        if (mInfo.get(position).getBACode().equals("-10") && isAreaEmpty(areas_code))
        {
            vHolder.checkbox.setChecked(true);
        }
        Log.d("Code", mInfo.get(position).getBACode());
        Log.d("Code", mInfo.get(position).getBAName());
        convertView.setOnClickListener(onClickListener);

        return convertView;
    }

    /**
     * True for an empty list or a list holding only empty strings.
     */
    public boolean isAreaEmpty(ArrayList<String> codes)
    {
        for (String c : codes)
        {
            if (!c.isEmpty())
                return false;
        }
        return true;
    }

    public boolean codes_contain(ArrayList<String> codes, String code)
    {
        boolean flag = false;
        for (String c : codes)
        {
            if (c.equals(code))
                return true;
        }
        return flag;
    }

    private static class ViewHolder
    {
        TextView text;
        ImageView often_use;
        CheckedTextView checkbox;
        ImageView all_area;
    }

    /**
     * Splits on commas, so "a,b" gives [a, b] and "" gives [""]. String.split drops trailing empty
     * parts, so "a," gives [a].
     */
    public ArrayList<String> getCode(String code)
    {
        ArrayList<String> codes = new ArrayList<String>();
        String[] codes_s = code.split(",");

        for (String c : codes_s)
        {
            codes.add(c);
        }

        return codes;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }

}
