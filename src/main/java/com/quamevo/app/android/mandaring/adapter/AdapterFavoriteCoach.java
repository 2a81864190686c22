/*
 * Shows the user's favourite coaches with name, type and avatar, and lets a row be deleted after a
 * confirm dialog. Deletion is optimistic: the confirm button removes the model from the shared
 * list at once, remembers it with its position, sends Protocol_deleteFavInst through Network and
 * redraws. The protocol's success or failure callback posts a message to the handler. On success
 * the handler just redraws; on failure it reinserts the remembered coach. Only one pending
 * deletion is remembered, so a second delete confirmed before the first answer replaces it.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.WeakRefHandler;
import com.quamevo.app.android.mandaring.model.versionOld.FavoriteCoachModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_deleteFavInst;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * The adapter is its own delete-protocol delegate, so the success and failure callbacks below come
 * back to this instance.
 */
public class AdapterFavoriteCoach extends BaseAdapter implements Protocol_deleteFavInst.Protocol_deleteFavInstDelegate {
    private LayoutInflater mLayoutInflater;
    private ArrayList<FavoriteCoachModel> fav_coaches;
    private ImageLoader imageloader;
    private CustomDialog dialog;
    private Activity activity;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Message codes for the handler. A success triggers a refresh; a failure puts the removed
     * row back.
     */
    private static final int DELETE_FAVORITE_SUCCESS = 501;
    private static final int DELETE_FAVORITE_FAILED = 502;
    /**
     * Coach removed by the most recent confirmed delete, kept so a failed request can restore it;
     * pendingPos holds the row index it had.
     */
    private FavoriteCoachModel pendingDelete;
    private int pendingPos;
    private WeakRefHandler handler = new WeakRefHandler(activity) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The list already lacks the row from the confirm step, so success only needs a
                // redraw.
                case DELETE_FAVORITE_SUCCESS:
                    notifyDataSetChanged();
                    break;

                case DELETE_FAVORITE_FAILED:
                    if (pendingDelete != null && fav_coaches != null) {
                        // Math.min caps the index at the current size so the reinsertion cannot
                        // throw. A coach removed from row 3 goes back at 3 if the list still has 3
                        // or more rows, or at the end if it has shrunk to 2.
                        fav_coaches.add(Math.min(pendingPos, fav_coaches.size()), pendingDelete);
                        pendingDelete = null;
                        notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public AdapterFavoriteCoach(Context context, ArrayList<FavoriteCoachModel> fav_coaches, Activity activity) {
        this.activity = activity;
        this.fav_coaches = fav_coaches;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fav_coaches == null ? 0 : fav_coaches.size();
    }

    @Override
    public Object getItem(int position) {
        return fav_coaches.get(position);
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
            convertView = mLayoutInflater.inflate(R.layout.item_favorite_coach, null);
            vh.coachName = (TextView) convertView.findViewById(R.id.favorite_gym_name);
            vh.coachCourse = (TextView) convertView.findViewById(R.id.favorite_gym_baName);
            vh.coach_avatar = (ImageView) convertView.findViewById(R.id.coach_avatar);
            vh.delete_favorite = (RelativeLayout) convertView.findViewById(R.id.delete_favorite);
            vh.relative_distance = (TextView) convertView.findViewById(R.id.relative_distance);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // 删除收藏
        final int pos = position;
        LinearLayout.LayoutParams lp2;
        // Fixed 100-pixel width at full row height, reapplied on every bind because the row view
        // may be recycled.
        lp2 = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
        vh.delete_favorite.setLayoutParams(lp2);

        vh.delete_favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
                customBuilder.setTitle("温馨提示").setMessage("您是否确认删除该收藏教练？")
                        .setCloseButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setButtonText("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // pos was captured when the row was bound, and the model is read again
                        // here, so the object removed is whatever now sits at that index.
                        FavoriteCoachModel detail = fav_coaches.get(pos);
                        fav_coaches.remove(detail);
                        // The model and its index are saved before the request is sent, so a
                        // failure callback has what it needs to undo the removal.
                        pendingDelete = detail;
                        pendingPos = pos;
                        delete_Favorite(detail.getInstructorId());
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                dialog = customBuilder.create();
                dialog.show();
            }
        });

        FavoriteCoachModel model = fav_coaches.get(position);
        vh.coachName.setText(model.getInstructorname());
        vh.coachCourse.setText(model.getInstructorType());

        // Glide shows the placeholder drawable until the head image loads.
        Glide.with(activity)
                .load(model.getInstructorHeadImg())
                .placeholder(R.drawable.place_holder_favorite_gym)
                .into(vh.coach_avatar);

        return convertView;
    }

    /**
     * Builds the delete request from the singleton user's id (turned into a string), the coach id
     * and the token. Any exception while building or sending is turned into the same failure
     * message as a server rejection, so the row is put back.
     */
    public void delete_Favorite(int id) {
        try {
            Protocol_deleteFavInst _protocol = new Protocol_deleteFavInst();
            _protocol.setDelegate(this);
            UserInfoModel info = UserInfoModel.getInstance();
            String userId = "" + info.getUserId();
            String token = info.token;

            int cid =  id;
            _protocol.setData(userId, "" + cid, token);
            Network _network = new Network();
            _network.send(_protocol, 1);
        } catch (Exception e) {
            handler.sendEmptyMessage(DELETE_FAVORITE_FAILED);
        }
    }

    /**
     * Both callbacks only post a message, leaving list changes and redraws to the handler's
     * handleMessage.
     */
    @Override
    public void deleteFavInstSuccess(String msg) {
        handler.sendEmptyMessage(DELETE_FAVORITE_SUCCESS);
    }

    @Override
    public void deleteFavInstFailed(String info) {
        handler.sendEmptyMessage(DELETE_FAVORITE_FAILED);
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        TextView coachName;
        TextView coachCourse;
        ImageView coach_avatar;
        TextView relative_distance;

        RelativeLayout delete_favorite;

    }

}
