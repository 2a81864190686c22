/*
 * Binds CoverEntityModel entries to two row kinds. Entries with type 0 or 1 get a course_navi_item
 * row with a background, title, subtitle and content. Entries with a type above 1 get a
 * trial_card_item row with title, district, prices divided by 100, introduction, a favorite
 * control and, for type 3, an activity badge. Every getView call inflates a new view without
 * reusing convertView, so the shared vh field is meaningful only for the row just built. The
 * adapter registers itself with each FavoriteAreaView; changeFavStatus then rebuilds
 * CourseNavigationFragment_2_0's static favorite list, updates the model and redraws.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.CourseNavigationFragment_2_0;
import com.quamevo.app.android.mandaring.model.version3.CoverEntityModel;
import com.quamevo.app.android.mandaring.views.FavoriteAreaView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterCourseNavi extends BaseAdapter implements com.quamevo.app.android.mandaring.views.FavoriteAreaView.FavStatus {

    Context context;
    ViewHolder vh;
    ArrayList<CoverEntityModel> coverTypes;
    /**
     * Taken from the ImageLoader singleton; rows load their images through Glide.
     */
    private ImageLoader imgLoader;
    Activity activity;
    
    public void setData(ArrayList<CoverEntityModel> course_types){
    	this.coverTypes = course_types;
    }

    /**
     * Keeps the Activity that favoriteArea.setData receives; the other constructor leaves activity
     * null.
     */
    public AdapterCourseNavi(Activity activity) {
        this.context = activity;
        this.activity = activity;
        imgLoader = ImageLoader.getInstance();
    }

    /**
     * Leaves activity null, and that null is what trial rows then pass to favoriteArea.setData.
     */
    public AdapterCourseNavi(ArrayList<CoverEntityModel> course_types, Context context) {
        this.coverTypes = course_types;
        this.context = context;
        imgLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return coverTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return coverTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Types 2 and 3 build a trial card, while 0 and 1 build a course-type row.
    	return coverTypes.get(position).getType() > 1 ? getTrialCardView(position,convertView,parent) : getCourseTypeView(position,convertView,parent);
    }
    
    public View getCourseTypeView(int position, View convertView, ViewGroup parent) {

    	// convertView is ignored and a fresh layout is inflated, since the two row kinds use
    	// different layouts.
    	convertView = LayoutInflater.from(context).inflate(R.layout.course_navi_item, null);
        vh = new ViewHolder();
        vh.name = (TextView) convertView.findViewById(R.id.name);
        vh.eng_name = (TextView) convertView.findViewById(R.id.eng_name);
        vh.count = (TextView) convertView.findViewById(R.id.count);
        vh.course_bg = (ImageView) convertView.findViewById(R.id.course_bg);
        convertView.setTag(vh);
        
        CoverEntityModel type = coverTypes.get(position);

        // Rows with a null title stay as inflated. Unlike the trial branch, getBgUrl is assumed
        // non-null here.
        if (type.getTitle() != null) {
            if(!type.getBgUrl().isEmpty()){
            	Glide.with(context)
                .load(type.getBgUrl())
                .placeholder(R.drawable.place_holder_large_new)
                .into(vh.course_bg);
            }

            vh.name.setText(type.getTitle());
            vh.eng_name.setText(type.getSubTitle());
            vh.count.setText(type.getContent());
        }
        return convertView;
    }
    
    public View getTrialCardView(int position, View convertView, ViewGroup parent) {
    	convertView = LayoutInflater.from(context).inflate(R.layout.trial_card_item, null);
        vh = new ViewHolder();
        vh.cardName = (TextView) convertView.findViewById(R.id.cardName);
        vh.cardType = (TextView) convertView.findViewById(R.id.cardType);
        vh.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
        vh.cardBeforePrice = (TextView) convertView.findViewById(R.id.cardBeforePrice);
        vh.cardLaterPrice = (TextView) convertView.findViewById(R.id.cardLaterPrice);
        vh.tvIntroduce = (TextView) convertView.findViewById(R.id.tvIntroduce);
        vh.favoriteArea = (FavoriteAreaView)convertView.findViewById(R.id.favoriteArea);
        vh.course_bg = (ImageView)convertView.findViewById(R.id.card_bg);
        vh.ivActivity = (ImageView)convertView.findViewById(R.id.ivActivity);
        vh.tvActivityTitle = (TextView)convertView.findViewById(R.id.tvActivityTitle);
        vh.beforePriceLine = convertView.findViewById(R.id.beforePriceLine);
        convertView.setTag(vh);

        CoverEntityModel type = coverTypes.get(position);
        if (type.getTitle() != null) {
        	if(type.getBgUrl() != null && !type.getBgUrl().isEmpty()){
        		Glide.with(context)
	                .load(type.getBgUrl())
	                .placeholder(R.drawable.place_holder_large_new)
	                .into(vh.course_bg);
        	}
        	// An empty title hides the name view instead of leaving a blank line.
        	if(type.getTitle().isEmpty()){
        		vh.cardName.setVisibility(View.GONE);
        	}else{
        		vh.cardName.setVisibility(View.VISIBLE);
        	}
            vh.cardName.setText(type.getTitle());
            vh.cardType.setText("");
            vh.tvArea.setText(type.getCommercialDistrict());
            // Prices are integer strings divided by 100 with integer division, and an empty string
            // counts as 0. For example, costPrice "12900" and price "9900" give 129 and 99, so
            // "￥129元" is struck out. A cost of 0 or one equal to the price hides it.
            int costPrice = 0;
            if(!type.getCostPrice().isEmpty()){
            	costPrice = Integer.parseInt(type.getCostPrice())/100;
            }
            int price = 0;
            if(!type.getPrice().isEmpty()){
            	price = Integer.parseInt(type.getPrice())/100;
            }
            if(costPrice != 0 && costPrice != price){
                vh.cardBeforePrice.setText("￥" + costPrice +  "元");
                vh.beforePriceLine.setVisibility(View.VISIBLE);
            }else{
            	vh.cardBeforePrice.setText("");
            	vh.beforePriceLine.setVisibility(View.GONE);
            }
            vh.cardLaterPrice.setText("￥" + price + "元");
            
            // Gives the favorite control the activity, flag, type and id, then registers this
            // adapter and the row position so the callback can report which entry changed.
            vh.favoriteArea.setData(activity, type.getIsFavorite(),type.getType(), type.getId());
            vh.favoriteArea.setFavStatus(this);
            int pos = position;
            vh.favoriteArea.setPosition(pos);
            vh.tvIntroduce.setText(type.getSubTitle());
            
            // Type 3 shows the activity badge and repeats the title in its title view. Otherwise
            // the badge is hidden and that text is left unchanged.
            if(type.getType() == 3){
            	vh.ivActivity.setVisibility(View.VISIBLE);
            	vh.tvActivityTitle.setText(type.getTitle());
            }else{
            	vh.ivActivity.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    

    class ViewHolder {
        TextView name;
        TextView eng_name;
        TextView count;
        ImageView course_bg;
        ImageView blur_bg;
        TextView cardName;
        TextView cardType;
        TextView tvArea;
        TextView cardBeforePrice;
        TextView cardLaterPrice;
        TextView tvIntroduce;
        FavoriteAreaView favoriteArea;
        FrameLayout courseItem;
        LinearLayout trailCardItem;
        ImageView ivActivity;
        TextView tvActivityTitle;
        View beforePriceLine;
    }

	/**
	 * Rebuilds the static favorite list from coverTypes before updating the status at position, so
	 * the rebuild sees this entry's earlier flag. The status is then set and the list redrawn.
	 */
	@Override
	public void changeFavStatus(int status, int position) {
		CourseNavigationFragment_2_0.coverFavList.clear();
		CourseNavigationFragment_2_0.updateFavList(coverTypes);
		coverTypes.get(position).setIsFavorite(status);
		notifyDataSetChanged();
	}


}
