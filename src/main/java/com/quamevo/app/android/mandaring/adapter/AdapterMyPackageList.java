/*
 * Lists valid packages with a name and validity text and turns a tap on a row into navigation. A
 * tap first checks login state through Utils_6am. A logged-in user has the shared
 * PricePackageInfoModel gift fields reset and is sent to the payment screen or the packages
 * screen, depending on the package's buy-now flag, with its product id and rating as extras. A
 * user who is not logged in sees a dialog instead, whose login button opens the registration
 * screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityMyPackages;
import com.quamevo.app.android.mandaring.activity.ActivityPay;
import com.quamevo.app.android.mandaring.activity.ActivityRegister;
import com.quamevo.app.android.mandaring.model.versionOld.MemberPkgValidModel;
import com.quamevo.app.android.mandaring.model.versionOld.PricePackageInfoModel;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;

import java.util.ArrayList;

public class AdapterMyPackageList extends BaseAdapter {
    private ArrayList<MemberPkgValidModel> pkgValids;
    private LayoutInflater mInflater;
    private Activity activity;
    private CustomDialog dialog;

    /**
     * The Activity is used to start the next screens and to build the dialog; the context only
     * supplies the inflater.
     */
    public AdapterMyPackageList(Context context, Activity activity) {
        this.activity = activity;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setData(ArrayList<MemberPkgValidModel> pkgValids) {
        this.pkgValids = pkgValids;
    }

    @Override
    public int getCount() {
        return  (pkgValids == null) ? 0 : pkgValids.size();
    }

    @Override
    public Object getItem(int position) {
        return pkgValids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {

            // Passing the parent with attachToRoot false keeps the row layout's own layout params
            // without adding the view to the list here.
            convertView = mInflater.inflate(R.layout.item_my_package_info, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.package_name = (TextView) convertView.findViewById(R.id.package_name);
            viewHolder.package_valid_time = (TextView) convertView.findViewById(R.id.package_valid_time);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        MemberPkgValidModel mpm = pkgValids.get(position);
        viewHolder.package_name.setText(mpm.getProductRatingTag());
        viewHolder.package_valid_time.setText(mpm.getValidityTag());
        // The click listener captures a final copy of the position and reads pkgValids only when
        // tapped, so a list swapped in through setData is indexed at that moment.
        final int pos = position;
        // A new listener is set on every bind, replacing the one a recycled row carried for its
        // earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utils_6am.isLogined()) {
                    // 禮品卡相關初始化資料
                    PricePackageInfoModel.getInstance().setGift_flag(0);
                    // Together with the flag set to 0 above, the empty phone clears any gift data
                    // left in the singleton before either screen opens.
                    PricePackageInfoModel.getInstance().setGift_phone("");
                    // 根据课程包号及评价等级来传递数据

                    if(pkgValids.get(pos).getBuyNow()==1){//1为立即购买
                        // Only a buy-now value of exactly 1 leads here; any other value opens the
                        // packages screen with the same two extras.
                        Intent pay_intent = new Intent(activity, ActivityPay.class);
                        pay_intent.putExtra("productId",pkgValids.get(pos).getProductId() );
                        pay_intent.putExtra("productRating",pkgValids.get(pos).getProductRating());
                        activity.startActivity(pay_intent);
                    }else {
                        Intent pay_intent = new Intent(activity, ActivityMyPackages.class);
                        pay_intent.putExtra("productId",pkgValids.get(pos).getProductId() );
                        pay_intent.putExtra("productRating",pkgValids.get(pos).getProductRating());
                        activity.startActivity(pay_intent);
                    }

                } else {
                    showLoginDialog();
                }
            }
        });
        return convertView;
    }
    private static class ViewHolder {
        TextView package_name;
        TextView package_valid_time;
        ImageView iv_img;
    }


    /**
     * The dialog is kept in a field. Its close button only dismisses it, while the login button
     * dismisses it and opens ActivityRegister.
     */
    private void showLoginDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
        customBuilder.setTitle("温馨提示").setMessage("您还尚未登录，请先登录").setCloseButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setButtonText(activity.getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent _intetn = new Intent(activity, ActivityRegister.class);
                activity.startActivity(_intetn);
            }
        });

        dialog = customBuilder.create();
        dialog.show();

    }
}
