/*
 * Shows OrderListItemModel orders, each row with a status, title, subtitle, content text, refund
 * button and course image. Each bind sets the texts, then picks colours, labels, visibility and
 * click targets from the order's status, refund flags and content. Taps start ActivityOrderRefund
 * with the order id and title, or, for orders whose status is 3, ActivityRatingCourse with course,
 * order and gym details. Click handlers read items at tap time, so they use the list passed to
 * setData as it stands when the user taps.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityOrderRefund;
import com.quamevo.app.android.mandaring.activity.ActivityRatingCourse;
import com.quamevo.app.android.mandaring.model.version3.OrderListItemModel;

import java.util.ArrayList;

public class AdapterOrderList extends BaseAdapter {

    ArrayList<OrderListItemModel> items;
    private Context context;
    private LayoutInflater mLayoutInflater;

    public AdapterOrderList(Context context) {
        this.context = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Stored by reference; getCount treats null as an empty list, while getItem and getView need
     * it set.
     */
    public void setData(ArrayList<OrderListItemModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.item_order, null);

            viewHolder.orderStatusString = (TextView) convertView.findViewById(R.id.orderStatusString);
            viewHolder.orderTitle = (TextView) convertView.findViewById(R.id.orderTitle);
            viewHolder.orderSubtitle = (TextView) convertView.findViewById(R.id.orderSubtitle);
            viewHolder.orderContent = (TextView) convertView.findViewById(R.id.orderContent);
            viewHolder.orderRefund = (TextView) convertView.findViewById(R.id.orderRefund);
            viewHolder.orderImg = (ImageView) convertView.findViewById(R.id.courseImg);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderListItemModel item = items.get(position);
        viewHolder.orderStatusString.setText(item.getOrderStatusString());
        viewHolder.orderTitle.setText(item.getOrderTitle());
        viewHolder.orderSubtitle.setText(item.getOrderSubtitle());
        viewHolder.orderContent.setText(item.getOrderContent());

        // Set on every bind because rows are recycled; the handler reads items.get(position) when
        // tapped, not the item bound here.
        viewHolder.orderRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityOrderRefund.class);
                intent.putExtra("orderId", items.get(position).getOrderId());
                intent.putExtra("courseName", items.get(position).getOrderTitle());
                context.startActivity(intent);
            }
        });
        // Status 3 replaces the content text set above with a fixed label in the main colour and
        // makes it open the rating screen.
        if (item.getOrderStatus() == 3) {
            viewHolder.orderContent.setTextColor(context.getResources().getColor(R.color.main_color));
            viewHolder.orderContent.setText("去评价");
            viewHolder.orderContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityRatingCourse.class);
                    intent.putExtra("courseId", items.get(position).getCourseId());
                    intent.putExtra("orderId", items.get(position).getOrderId());
                    intent.putExtra("orderType", items.get(position).getOrderType());
                    intent.putExtra("courseDate", items.get(position).getOrderSubtitle());
                    intent.putExtra("courseName", items.get(position).getOrderTitle());
                    intent.putExtra("gymName", items.get(position).getGymName());
                    context.startActivity(intent);
                }
            });

        } else {
            // A recycled row may still carry the rating listener; setting a listener, even null,
            // marks a View clickable, so setClickable(false) has to come after it.
            viewHolder.orderContent.setTextColor(context.getResources().getColor(R.color.text_subtitle_color));
            viewHolder.orderContent.setOnClickListener(null);
            viewHolder.orderContent.setClickable(false);
        }

        // Statuses 1 and 3 show the status text in the main colour; any other value uses the
        // subtitle colour.
        if (item.getOrderStatus() == 1 || item.getOrderStatus() == 3) {
            viewHolder.orderStatusString.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            viewHolder.orderStatusString.setTextColor(context.getResources().getColor(R.color.text_subtitle_color));
        }
        // canDrawback 1 shows the refund button and hides the content text, but the visibility of
        // orderContent chosen here is always replaced by the check further down.
        if (item.getCanDrawback() == 1) {
            viewHolder.orderRefund.setVisibility(View.VISIBLE);
            viewHolder.orderContent.setVisibility(View.GONE);
        } else {
            viewHolder.orderRefund.setVisibility(View.GONE);
            viewHolder.orderContent.setVisibility(View.VISIBLE);
        }
        // drawbackStatus 1 and 2 each get their own fixed label and any other value gets a third;
        // the label is set even when the button is hidden.
        if(item.getDrawbackStatus() == 1){
            viewHolder.orderRefund.setText("退款中");
        }else if (item.getDrawbackStatus()==2){
            viewHolder.orderRefund.setText("已退款");
        }else{
            viewHolder.orderRefund.setText("申请退款");
        }

        // getOrderContent must not be null. This step always sets the final visibility of
        // orderContent: it is hidden only when the content is empty and the status is above 3, so
        // status 4 with empty content hides it, while status 3 with empty content keeps the rating
        // label visible.
        if (item.getOrderContent().isEmpty() && item.getOrderStatus() > 3) {
            viewHolder.orderContent.setVisibility(View.GONE);
        } else {
            viewHolder.orderContent.setVisibility(View.VISIBLE);
        }

        // getImgUrl must not be null. An empty URL loads no image and shows the placeholder.
        if(!item.getImgUrl().isEmpty()) {
            Glide.with(context).load(item.getImgUrl()).placeholder(R.drawable.place_holder_small_new).into(viewHolder.orderImg);
        } else {
            // Loading null through Glide still targets this ImageView, so an image an earlier
            // order left in the recycled row is replaced.
            Glide.with(context).load((String) null).placeholder(R.drawable.place_holder_small_new).into(viewHolder.orderImg);
        }

        return convertView;
    }


    class ViewHolder {
        TextView orderStatusString;
        TextView orderTitle;
        TextView orderSubtitle;
        ImageView orderImg;
        TextView orderContent;
        TextView orderRefund;
    }
}
