/*
 * Drives a checkable list of gym course types, each row showing a type name, a check mark and an
 * icon styled by its state. The adapter shares course_codes with its caller: when a row is bound,
 * a type code found in that list forces the row to checked, and unchecking a row removes its code
 * from the list. A click reads the position stored in the row's text tag, toggles that row through
 * setSelectedPosition and then passes the view and position to the registered OnItemClickListener.
 * unselectedAll clears every check mark and removes codes for all rows except the first.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.GymTypeModel;

import java.util.ArrayList;

public class AdapterGymType extends BaseAdapter{
    private LayoutInflater mInflater;
    private ArrayList<GymTypeModel> mData;
    private OnItemClickListener mOnItemClickListener;
    private View.OnClickListener onClickListener;
    private ArrayList<String> course_codes;

    /**
     * -1 means no row has been clicked yet; the field only records the last clicked position and
     * does not decide what is drawn.
     */
    private int selectedPos = -1;
    /**
     * Index i of this array and of type_unselected belongs to type code 9 + i, as computed in
     * getView.
     */
    private int[] type_selected = {
                R.drawable.gym_type_all,
                R.drawable.gym_type_fitness,
                R.drawable.gym_type_yoga,
                R.drawable.gym_type_dance,
                R.drawable.gym_type_boxing,
                R.drawable.gym_type_swim,
                R.drawable.gym_type_private
    };
    private int[] type_unselected = {
            R.drawable.gym_type_all_un,
            R.drawable.gym_type_fitness_un,
            R.drawable.gym_type_yoga_un,//瑜伽
            R.drawable.gym_type_dance_un,//舞蹈
            R.drawable.gym_type_boxing_un,//搏击
            R.drawable.gym_type_swim_un,//游泳
            R.drawable.gym_type_private_un

    };

    public AdapterGymType(Context context, ArrayList<GymTypeModel> data, ArrayList<String> course_c) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        course_codes = course_c;
        init();
    }

    /**
     * One listener is shared by every row; it finds the row through the ViewHolder in the clicked
     * view's tag, so it only works on views built by getView.
     */
    private void init() {
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                selectedPos = (Integer) viewHolder.text.getTag();
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, selectedPos);
                }

            }
        };

    }

    /**
     * A position at or beyond the list size is ignored. Checking a row does not add its code to
     * course_codes; only unchecking touches that list. The code is removed there so that the next
     * getView does not check the row again. Example: a checked row with code 11 and codes ["11"]
     * ends unchecked with codes [].
     */
    public void setSelectedPosition(int pos) {
        if (mData != null && pos < mData.size()) {
            selectedPos = pos;
            if(mData.get(pos).isChecked()) {
                mData.get(pos).setChecked(false);
                for(int i=0; i<course_codes.size(); i++) {
                    // Type codes are ints while course_codes holds strings, so each code is turned
                    // into a string before comparing, e.g. 11 becomes "11".
                    if(course_codes.get(i).equals(mData.get(pos).getTypeCode()+"")) {
                        course_codes.remove(i);
                    }
                }
            } else if(!mData.get(pos).isChecked()) {
                mData.get(pos).setChecked(true);
            }
            notifyDataSetChanged();
        }
    }



    @Override
    public int getCount() {
        return (mData == null) ? 0 : mData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gym_type_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.litsview_item_checkable_textview);
            viewHolder.sub_course_type = (TextView) convertView.findViewById(R.id.sub_course_type);
            viewHolder.checkbox = (CheckedTextView) convertView.findViewById(R.id.litsview_item_checkable_checkbox);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setTag(position);
        GymTypeModel gymTypeInfo = mData.get(position);
        String type = gymTypeInfo.getTypeName();
        viewHolder.text.setText(type);

        // Membership in course_codes only ever sets a row to checked; a row that is already
        // checked stays checked even if its code is absent.
        if(codes_contain(course_codes, gymTypeInfo.getTypeCode())) {
            gymTypeInfo.setChecked(true);
        }

        viewHolder.checkbox.setChecked(gymTypeInfo.isChecked());
        // 类型代码从9开始对应图标下标
        int index = gymTypeInfo.getTypeCode() - 9;
        // For example, type code 11 gives index 2 and the yoga icon. Codes below 9 fall back to
        // index 0, and the two arrays cover codes 9 through 15.
        index = index < 0 ? 0 : index;
        if (viewHolder.checkbox.isChecked()) {
            viewHolder.text.setTextColor(convertView.getResources().getColor(R.color.main_color));
            viewHolder.iv_icon.setImageResource(type_selected[index]);
        } else {
            viewHolder.text.setTextColor(convertView.getResources().getColor(R.color.text_subtitle_color));
            viewHolder.iv_icon.setImageResource(type_unselected[index]);
        }
        convertView.setOnClickListener(onClickListener);
        return convertView;
    }

    public boolean codes_contain(ArrayList<String> codes, int value) {
        for(String c : codes) {
            if(c.equals(value+"")) return true;
        }
        return false;
    }

    private static class ViewHolder {
        TextView text, sub_course_type;
        CheckedTextView checkbox;
        ImageView iv_icon;
    }


    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * Returns a fixed description for five known type names and an empty string for any other.
     */
    public String sub_course_type(String type) {
        return type.equals("瑜伽") ? "瑜伽、普拉提及冥想课程，包括肩颈和脊柱调理等" : (
                type.equals("武术") ? "拳术、格斗、跆拳道、巴西柔术、剑道及击剑课程等" : (
                        type.equals("舞蹈") ? "拉丁、爵士、芭蕾、国标、街舞、探戈及民族舞等" : (
                                type.equals("有氧") ? "动感单车、踏板操、搏击操及郑多燕减肥操等" : (
                                        type.equals("器械") ? "小班私教课程如NTC综合训练，减脂塑形，TRX等" : ""
                                )
                        )
                )
        );
    }
    public interface OnItemClickListener{
        public void onItemClick(View v, int pos);
    }
    /**
     * Row 0 is unchecked like the others, but its code stays in course_codes.
     */
    public void unselectedAll(){
        for(int i=0; i<mData.size(); i++){
            mData.get(i).setChecked(false);
            if(i!=0){//下标0为综合，单独处理
                for(int j=0; j<course_codes.size(); j++) {
                    if (course_codes.get(j).equals(mData.get(i).getTypeCode()+"")) {
                        course_codes.remove(j);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

}
