/*
 * Shows a member's valid packages from MemberPkgValidModel entries, each row with name, extra
 * name, city and validity tags plus an extend button and a refund button. The refund area's
 * background reflects whether the package can be refunded, while both buttons are wired on every
 * bind. Extend opens ActivityPay; refund builds and shows a SelectPackageDialog whose two buttons
 * only dismiss it. The Activity passed in is used for intents and dialogs, the Context only to get
 * the LayoutInflater.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityPay;
import com.quamevo.app.android.mandaring.model.versionOld.MemberPkgValidModel;
import com.quamevo.app.android.mandaring.views.SelectPackageDialog;

import java.util.ArrayList;

public class AdapterPackageInfo extends BaseAdapter {

    private Activity activity;
    private ArrayList<MemberPkgValidModel> combos;
    private LayoutInflater mInflater;
    /**
     * Holds only the dialog built by the latest refund tap; each tap creates a new one and
     * overwrites this reference.
     */
    private SelectPackageDialog dialog;
    public AdapterPackageInfo(Context context, Activity a) {
        activity = a;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stored by reference; getCount treats null as no rows.
     */
    public void setData(ArrayList<MemberPkgValidModel> combos) {
        this.combos = combos;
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
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it; the list attaches the row itself.
            convertView = mInflater.inflate(R.layout.purchase_info_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.package_name = (TextView) convertView.findViewById(R.id.package_name);
            viewHolder.package_suit = (TextView) convertView.findViewById(R.id.package_suit);
            viewHolder.package_deadline = (TextView) convertView.findViewById(R.id.package_deadline);
            viewHolder.package_extra = (TextView) convertView.findViewById(R.id.package_extra);
            viewHolder.extend = (Button) convertView.findViewById(R.id.extend);
            viewHolder.rl_refund = (RelativeLayout) convertView.findViewById(R.id.rl_refund);
            viewHolder.refund = (Button) convertView.findViewById(R.id.refund);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bind rewrites all four texts and the refund background, so a recycled row shows
        // nothing from its previous package.
        final MemberPkgValidModel pack = combos.get(position);
        viewHolder.package_name.setText(pack.getProductRatingTag());
        viewHolder.package_extra.setText(pack.getProductNameExtra());
        viewHolder.package_suit.setText(pack.getCityNameTag());
        viewHolder.package_deadline.setText(pack.getValidityTag());
        if(pack.isCan_refund()){
            viewHolder.rl_refund.setBackgroundResource(R.drawable.refund_able);
        }else{
            viewHolder.rl_refund.setBackgroundResource(R.drawable.refund_unable);
        }

        // bind two button events
        viewHolder.extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The intent carries no extras, so nothing about this row's package is passed to
                // ActivityPay.
                Intent pay_intent = new Intent(activity, ActivityPay.class);
                activity.startActivity(pay_intent);
            }
        });

        viewHolder.refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // start refund
                SelectPackageDialog.Builder customBuilder = new SelectPackageDialog.Builder(
                        activity);
                // The left button and the close button, whose label is empty, both just dismiss
                // the dialog; no request is made from here.
                customBuilder
                        .setTitle("选择可退时段")
                        .setLeftButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                }).setCloseButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog = customBuilder.create();
                dialog.show();
            }
        });
        return convertView;
    }

    static private class ViewHolder {
        TextView package_name;
        TextView package_suit;
        TextView package_deadline;
        TextView package_extra;
        Button extend;
        RelativeLayout rl_refund;
        Button refund;
    }


    private String getPurchaseDate(String dateStart){
        return dateStart.split("-")[0]+"年"+dateStart.split("-")[1]+"月"+dateStart.split("-")[2]+"日";
    }

    private String getValidDate(String dateStart, String dateEnd){
        return dateStart.split("-")[0]+"年"+dateStart.split("-")[1]+"月"+dateStart.split("-")[2]
                +"日起至"+dateEnd.split("-")[0]+"年"+dateEnd.split("-")[1]+"月"+dateEnd.split("-")[2]
                +"日止";
    }
    
    /**
     * Linear scan comparing with c.equals(code): a null code simply yields false, but codes and
     * its entries must not be null, and duplicates make no difference.
     */
    public boolean codes_contain(ArrayList<String> codes, String code){
        for(String c: codes){
            if(c.equals(code)){
                return true;
            }
        }
        return false;
    }
    
}
