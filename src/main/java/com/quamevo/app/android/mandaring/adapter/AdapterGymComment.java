/*
 * Binds a list of course comments to rows of the comment layout, one row per model in the list
 * given to setData. getCount reads that list directly, so setData must run before the list first
 * asks for rows. getView reuses row views through a ViewHolder kept in each view's tag, then fills
 * the text, rating and avatar from the model at that position. Every row reports as disabled.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.version3.CourseCommentModel;
import com.quamevo.app.android.mandaring.views.GlideCircleTransform;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterGymComment extends BaseAdapter {
    private Activity activity;
    private Context context;
    private ArrayList<CourseCommentModel> comments;
    private ImageLoader imageLoader;


    /**
     * Together with isEnabled returning false for every position, no row reacts to taps or shows a
     * pressed state.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public AdapterGymComment(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setData(ArrayList<CourseCommentModel> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 评论条目布局和适配器
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // view holder部分
        ViewHolder vh;
        // The context from the constructor is cast to Activity to reach its inflater, so callers
        // must pass an Activity there or this throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        if(convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_comment, null);
            vh.user_avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            vh.userDisplayName = (TextView) convertView.findViewById(R.id.userDislpayName);
            vh.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
            vh.user_comment = (TextView) convertView.findViewById(R.id.user_comment);

            vh.comment_imgs = (LinearLayout) convertView.findViewById(R.id.comment_imgs);
            vh.user_rating = (RatingBar) convertView.findViewById(R.id.user_rating);
            vh.rating_score = (TextView) convertView.findViewById(R.id.rating_score);
            // Storing the holder in the tag lets the else branch skip the findViewById lookups for
            // recycled rows.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        imageLoader = ImageLoader.getInstance();
        final CourseCommentModel comment = comments.get(position);

        vh.user_comment.setText(comment.getCommentContent());
        vh.comment_date.setText(comment.getCommentDate());
        // The rank string must parse as an integer: for example "4" gives four stars and the label
        // "4分", while a non-numeric rank throws NumberFormatException.
        vh.user_rating.setRating(Integer.parseInt(comment.getRank()));
        vh.rating_score.setText(comment.getRank() + "分");

        // 判断是否匿名用户
        if (comment.getCommentUserName().isEmpty()) {
            vh.userDisplayName.setText("匿名用户");
        } else {
            vh.userDisplayName.setText("用户：" + comment.getCommentUserName());
        }
        // Clearing any pending Glide request and resetting to the default avatar keeps a recycled
        // row from showing the previous comment's picture, even when this comment has no head
        // image and no new load starts.
        Glide.clear(vh.user_avatar);
        vh.user_avatar.setImageResource(R.drawable.avatar_unlogin);
        if (!comment.getHeadImg().isEmpty()) {
            // The head image is cropped to a circle by GlideCircleTransform, with the default
            // avatar shown until it arrives.
            Glide.with(context)
                    .load(comment.getHeadImg())
                    .transform(new GlideCircleTransform(context))
                    .placeholder(R.drawable.avatar_unlogin)
                    .into(vh.user_avatar);
        }

        return convertView;

    }

    class ViewHolder {
        RatingBar user_rating;
        ImageView user_avatar;
        TextView userDisplayName, user_comment, comment_date, rating_score;
        LinearLayout comment_imgs;
    }

}
