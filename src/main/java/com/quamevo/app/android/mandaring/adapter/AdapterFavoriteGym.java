/*
 * Lists favourite gyms with name, business area, remaining-visit text and a background image, and
 * supports deleting a gym after a confirm dialog. The confirm button removes the gym from the
 * shared list, records it and its index, sends Protocol_Delete_Favorite through Network and
 * redraws straight away. The delegate callbacks post to the handler. Success forgets the record
 * and redraws; failure puts the gym back at its old index and shows a retry toast. A new confirmed
 * delete overwrites the record of any earlier one still waiting for an answer.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.WeakRefHandler;
import com.quamevo.app.android.mandaring.model.versionOld.FavGymModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_Delete_Favorite;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.views.CustomDialog;

import java.util.ArrayList;

public class AdapterFavoriteGym extends BaseAdapter implements Protocol_Delete_Favorite.ProtocolDeleteFavoriteDelegate {
    private LayoutInflater mLayoutInflater;
    ArrayList<FavGymModel> array_fav_gym;
    private Activity activity;
    private CustomDialog dialog;
    private double img_height;
    /**
     * Gym removed by the latest confirmed delete, plus its former row index in removedPos; the
     * record is cleared once the server answers.
     */
    private FavGymModel removedGym;
    private int removedPos;
    /**
     * DELETE_FAVORITE_SUCCESS leads to a refresh; DELETE_FAVORITE_FAILED puts the removed row
     * back and tells the user.
     */
    private static final int DELETE_FAVORITE_SUCCESS = 501;
    private static final int DELETE_FAVORITE_FAILED = 502;
    private WeakRefHandler handler = new WeakRefHandler(activity) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_FAVORITE_SUCCESS:
                    // Forgetting the record here means a later failure message cannot restore this
                    // gym.
                    removedGym = null;
                    notifyDataSetChanged();
                    break;
                case DELETE_FAVORITE_FAILED:
                    if (removedGym != null) {
                        // The index is capped at the current size so add cannot go out of range;
                        // for example, removedPos 5 with 3 rows left inserts at 3, the end.
                        array_fav_gym.add(Math.min(removedPos, array_fav_gym.size()), removedGym);
                        removedGym = null;
                        notifyDataSetChanged();
                    }
                    // The toast, which says the delete failed and asks for a retry, is shown even
                    // when there was no recorded gym to put back.
                    Toast.makeText(activity, "删除失败，请重试", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    public AdapterFavoriteGym(Context context, ArrayList<FavGymModel> gym_list, double img_height, Activity activity) {
        this.activity = activity;
        array_fav_gym = gym_list;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.img_height = img_height;
    }

    @Override
    public int getCount() {
        return array_fav_gym == null ? 0 : array_fav_gym.size();
    }

    @Override
    public Object getItem(int position) {
        return array_fav_gym.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_favorite_gym, null);
            vh.gymName = (TextView) convertView.findViewById(R.id.favorite_gym_name);
            vh.gymBaName = (TextView) convertView.findViewById(R.id.favorite_gym_baName);
            vh.gym_bg = (ImageView) convertView.findViewById(R.id.favorite_gym_background);
            vh.delete_favorite = (RelativeLayout) convertView.findViewById(R.id.delete_favorite);
            vh.relative_distance = (TextView) convertView.findViewById(R.id.relative_distance);
            vh.gym_remain_times=(TextView)convertView.findViewById(R.id.gym_remain_times);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // 删除收藏
        final int pos = position;
        LinearLayout.LayoutParams lp2;
        lp2 = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
        // Fixed 100-pixel width at full height, set again on every bind since rows are recycled.
        vh.delete_favorite.setLayoutParams(lp2);
        vh.delete_favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
                customBuilder.setTitle("温馨提示").setMessage("您是否确认删除该收藏场馆？")
                        .setCloseButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setButtonText("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position captured at bind time is used to read the model again, so
                        // the gym removed is the one now at that index.
                        FavGymModel detail = array_fav_gym.get(pos);
                        array_fav_gym.remove(detail);
                        // The gym and its index are recorded before sending so the failure path
                        // can reinsert it.
                        removedGym = detail;
                        removedPos = pos;
                        delete_Favorite(detail.getGymId());
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                dialog = customBuilder.create();
                dialog.show();
            }
        });

        FavGymModel gym = array_fav_gym.get(position);
        vh.gymName.setText(gym.getGymName());
        // The business-area name gets a fixed suffix that labels it as a business district.
        vh.gymBaName.setText(gym.getBaName() + "商圈");
        // A flag of 1 means no visit limit and shows a fixed unlimited text. Any other value shows
        // the remaining count from getTeacherLimitNum in red through an HTML font tag.
        if(gym.getShowRemainFlag()==1){
            vh.gym_remain_times.setText("该场馆不限次数");
            vh.gym_remain_times.setVisibility(View.VISIBLE);
        }else{
            vh.gym_remain_times.setText(Html.fromHtml("当前套餐剩余<font color='#ff0000'>"+gym.getTeacherLimitNum()+"</font>次"));
            vh.gym_remain_times.setVisibility(View.VISIBLE);
        }


        // Glide shows the placeholder drawable until the gym image loads.
        Glide.with(activity)
                .load(gym.getGymFavImg())
                .placeholder(R.drawable.place_holder_favorite_gym)
                .into(vh.gym_bg);

        return convertView;
    }

    /**
     * Sends the delete with the user id, token and gym id, in the order
     * Protocol_Delete_Favorite.setData takes them. An exception while building or sending is
     * reported as a failure, so the removed row is restored and the toast shown.
     */
    public void delete_Favorite(int gid) {
        try {
            Protocol_Delete_Favorite _protocol = new Protocol_Delete_Favorite();
            _protocol.setDelegate(this);

            UserInfoModel info = UserInfoModel.getInstance();
            String userId = info.getUserId();
            String token = info.token;

            int gymId = gid;

            _protocol.setData(userId, token, gymId);
            Network _network = new Network();
            _network.send(_protocol, 1);
        } catch (Exception e) {
            handler.sendEmptyMessage(DELETE_FAVORITE_FAILED);
        }
    }

    /**
     * Both callbacks only post to the handler, so list changes and the toast happen inside
     * handleMessage.
     */
    @Override
    public void deleteFavoriteSuccess() {
        handler.sendEmptyMessage(DELETE_FAVORITE_SUCCESS);
    }

    @Override
    public void deleteFavoriteFailed(String info) {
        handler.sendEmptyMessage(DELETE_FAVORITE_FAILED);
    }

    /**
     * Caches the row's child views so lookups happen once per inflated row.
     */
    class ViewHolder {
        TextView gymName;
        TextView gymBaName;
        ImageView gym_bg;
        TextView relative_distance;
        TextView gym_remain_times;
        RelativeLayout delete_favorite;

    }

}
