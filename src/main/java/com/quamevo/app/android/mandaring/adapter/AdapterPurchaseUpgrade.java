/*
 * Lists PurchasePackageModel packages with price, name, description and a check mark, and after
 * any selection leaves exactly one of them checked. A single click listener, built once in init,
 * serves all rows; it reads the row position back from a tag that getView stores on the name view,
 * marks that package through setSelectedPosition, then passes the view and position to the
 * OnItemClickListener if one is set. The checked flags live in the model objects of the list given
 * to the constructor, and getView colours each row from them.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.PurchasePackageModel;

import java.util.ArrayList;

public class AdapterPurchaseUpgrade extends BaseAdapter {

    private ArrayList<PurchasePackageModel> combos;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    private View.OnClickListener onClickListener;
    /**
     * -1 until a row is tapped or setSelectedPosition gets a valid position; afterwards the last
     * selected index.
     */
    private int selectedPos = -1;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AdapterPurchaseUpgrade(Context context, ArrayList<PurchasePackageModel> combos) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.combos = combos;
        init();
    }

    private void init(){
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // view is the row, whose tag is the ViewHolder; the position comes from the
                // combo_name tag because the shared listener has no position of its own and rows
                // are recycled.
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                selectedPos = (int) viewHolder.combo_name.getTag();
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, selectedPos);
                }
            }
        };
    }

    /**
     * Acts only on a non-null list and a position below its size. removeAllCheck clears every flag
     * first, so the test below always finds false and checks the package: tapping row 2 while row
     * 0 is checked leaves only row 2 checked, and tapping row 2 again keeps it checked.
     */
    public void setSelectedPosition(int position) {
        if(combos!=null&& position<combos.size()) {
            selectedPos = position;
            removeAllCheck();
            if (combos.get(position).isChecked()) {
                combos.get(position).setChecked(false);
            } else {
                if (!combos.get(position).isChecked())
                    combos.get(position).setChecked(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Requires combos to be non-null; setSelectedPosition checks that before calling.
     */
    public void removeAllCheck() {
        for (int i = 0; i < combos.size(); i++) {

            combos.get(i).setChecked(false);
        }
    }
    @Override
    public int getCount() {
        return combos == null ? 0 : combos.size();
    }

    @Override
    public Object getItem(int position) {
        return combos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.purchase_upgrade_package_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.pack_price = (TextView) convertView.findViewById(R.id.pack_price);
            viewHolder.divide_line = (ImageView) convertView.findViewById(R.id.divide_line);
            viewHolder.combo_name = (TextView) convertView.findViewById(R.id.combo_name);
            viewHolder.combo_description = (TextView) convertView
                    .findViewById(R.id.combo_description);
            viewHolder.combo_checkbox = (CheckedTextView) convertView
                    .findViewById(R.id.combo_checkbox);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on every bind so a recycled row reports its current position to the shared
        // click listener.
        viewHolder.combo_name.setTag(position);
        final PurchasePackageModel combo = combos.get(position);
        // The cast applies to getPrice() before dividing by 100, so this is integer division: a
        // price of 12999 shows as ￥ 129 and the remainder is dropped.
        viewHolder.pack_price.setText("￥ "+(int)combo.getPrice()/100);
        viewHolder.combo_name.setText(combo.getPpName());
        viewHolder.combo_description.setText(combo.getPackageDescription());
        // All four colours follow the check state set here, so a recycled row drops the colours of
        // its previous package.
        viewHolder.combo_checkbox.setChecked(combo.isChecked());
        if (viewHolder.combo_checkbox.isChecked()) {
            viewHolder.combo_name.setTextColor(convertView.getResources().getColor(R.color.main_color));
            viewHolder.pack_price.setTextColor(convertView.getResources().getColor(R.color.main_color));
            viewHolder.combo_description.setTextColor(convertView.getResources().getColor(R.color.main_color));
            viewHolder.divide_line.setBackgroundColor(Color.rgb(255, 64, 64));
        }
        else {
            viewHolder.combo_name.setTextColor(convertView.getResources().getColor(R.color.text_subtitle_color));
            viewHolder.pack_price.setTextColor(convertView.getResources().getColor(R.color.text_subtitle_color));
            viewHolder.combo_description.setTextColor(convertView.getResources().getColor(R.color.text_subtitle_color));
            viewHolder.divide_line.setBackgroundColor(Color.rgb(128, 128, 128));
        }
        convertView.setOnClickListener(this.onClickListener);

        return convertView;
    }

    /**
     * Linear scan using c.equals(code); a null code gives false, but codes and its entries must be
     * non-null.
     */
    public boolean codes_contain(ArrayList<String> codes, String code){
        for(String c: codes){
            if(c.equals(code)){
                return true;
            }
        }
        return false;
    }

    private static class ViewHolder {
        TextView pack_price;
        ImageView divide_line;
        TextView combo_name;
        TextView combo_description;
        CheckedTextView combo_checkbox;
    }

    public void setOnItemClickListener(OnItemClickListener l){
        mOnItemClickListener=l;
    }
}
