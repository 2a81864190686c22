/*
 * Backs a multi-select list of course types, where each row toggles a checked flag and a list of
 * selected type codes is kept in step with those flags. A row click reads the row position stored
 * as a tag on the row's title view, flips that item through setSelectedPosition, then reports the
 * position to any registered OnItemClickListener. Each bind in getView reloads the code list from
 * the comma-separated string held by FilterConditionModelOld. It then marks items whose code
 * appears there and colours the title by the resulting checkbox state.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.CourseTypeModel;
import com.quamevo.app.android.mandaring.model.versionOld.FilterConditionModelOld;

import java.util.ArrayList;

public class AdapterCourseType extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<CourseTypeModel> mData;
    /**
     * Last position toggled by a click or by setSelectedPosition; it is -1 until the first
     * selection.
     */
    private int selectedPos = -1;
    /**
     * Selected type codes. It starts as the caller's list, but each getView replaces it with a new
     * list parsed from the filter singleton, so adds and removes made after a bind go to that new
     * list.
     */
    private ArrayList<String> course_codes;
    private OnItemClickListener mOnItemClickListener;
    private View.OnClickListener onClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AdapterCourseType(Context context, ArrayList<CourseTypeModel> data, ArrayList<String> course_codes) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        this.course_codes = course_codes;
        init();

    }

    private void init() {
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                // The title view's tag holds the adapter position written in getView, so the click
                // maps to whichever row is currently bound to this recycled view.
                selectedPos = (Integer) viewHolder.text.getTag();

                setSelectedPosition(selectedPos);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, selectedPos);
                }
            }
        };
    }

    /**
     * Toggles one item. A checked item is unchecked and its code is removed from the code list; an
     * unchecked one is checked and its code is appended; then the list is redrawn. A null data
     * list or a position at or past the end leaves everything unchanged.
     */
    public void setSelectedPosition(int pos) {
        if (mData != null && pos < mData.size()) {
            selectedPos = pos;
            if (mData.get(pos).isChecked()) {
                mData.get(pos).setChecked(false);
                for(int i=0;i<course_codes.size();i++){
                    if(course_codes.get(i).equals(mData.get(pos).getTypeCode())){
                        course_codes.remove(i);
                    }
                }
            } else if (!mData.get(pos).isChecked()){
                course_codes.add(mData.get(pos).getTypeCode());
                mData.get(pos).setChecked(true);

            }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_course_type_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.litsview_item_checkable_textview);
            viewHolder.sub_course_type = (TextView) convertView.findViewById(R.id.sub_course_type);
            viewHolder.checkbox = (CheckedTextView) convertView.findViewById(R.id.litsview_item_checkable_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Re-parsed on every bind so rows follow the shared filter string; for example "a,b"
        // yields ["a","b"], and items with code a or b are then shown checked.
        course_codes = getCode(FilterConditionModelOld.getInstance().getSelect_course_type_code());
        viewHolder.text.setTag(position);
        CourseTypeModel model = mData.get(position);
        String type = model.getTypeName();
        viewHolder.text.setText(type);
        viewHolder.sub_course_type.setText(model.getDescription());
        if(model.getTypeCode().equals("-1")||model.getTypeCode().equals("-2") ){
            viewHolder.sub_course_type.setVisibility(View.GONE);
        }
        else {
            viewHolder.sub_course_type.setVisibility(View.GONE);
        }
        // This only ever sets the flag; an item whose code is absent from the filter string keeps
        // whatever flag it already had.
        if(codes_contain(course_codes,model.getTypeCode()))
        {
            model.setChecked(true);
        }

        viewHolder.checkbox.setChecked(model.isChecked());

        //没有任何选中项且编码为空时，第一项显示为选中
        if(position==0&&noneChecked()&&isAreaEmpty(course_codes)){
            // Only the checkbox is forced on; the item's own flag stays false, so noneChecked
            // keeps returning true. An empty filter string parses to [""], which isAreaEmpty
            // treats as empty, so the first row shows checked by default.
            viewHolder.checkbox.setChecked(true);
        }

        // The colour follows the checkbox rather than the model, so the first-row default above is
        // also drawn in the main colour.
        if (viewHolder.checkbox.isChecked()) {
            viewHolder.text.setTextColor(convertView.getResources().getColor(R.color.main_color));
        } else {
            viewHolder.text.setTextColor(convertView.getResources().getColor(R.color.text_subtitle_color));
        }

        convertView.setOnClickListener(onClickListener);

        return convertView;
    }

    private static class ViewHolder {
        TextView text;
        TextView sub_course_type;
        CheckedTextView checkbox;
    }

    /**
     * Splits on commas. "".split(",") gives one empty string, and trailing empty pieces are
     * dropped, so "a,," gives ["a"].
     */
    public ArrayList<String> getCode(String code){
        ArrayList<String> objects = new ArrayList<>();
        for(String obj:code.split(",")){
            objects.add(obj);
        }
        return objects;
    }

    private boolean noneChecked(){
        for(CourseTypeModel courseTypeModel:mData){
            if(courseTypeModel.isChecked()){
                return false;
            }
        }
        return true;
    }

    /**
     * Clears every item's flag but strips codes only for items after position 0, so the first
     * item's code stays in the code list.
     */
    public void unselectedAll() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setChecked(false);
            if(i!=0){
                for (int j = 0; j < course_codes.size(); j++) {
                    if (course_codes.get(j).equals(mData.get(i).getTypeCode())) {
                        course_codes.remove(j);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True when the list has no entries or holds only empty strings, which is what an empty filter
     * string parses to.
     */
    public boolean isAreaEmpty(ArrayList<String> codes){
        for(String string:codes){
            if(!string.isEmpty()){
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan with equals, so the match is exact and case-sensitive.
     */
    public boolean codes_contain(ArrayList<String> codes,String code){
        for(String string:codes){
            if(string.equals(code)){
                return true;
            }
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }
}
