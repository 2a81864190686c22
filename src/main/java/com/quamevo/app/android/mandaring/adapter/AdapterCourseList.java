/*
 * Binds CourseDetailModel entries to item_course rows: Glide image, time range, district, name,
 * gym, rank, three property badges, and a price with an optional struck-through original price.
 * The type set through setType decides which price fields are read and how rows look. Favorites
 * use price and costPrice and grey out expired courses. The other listing types use the display
 * prices, and the two recommend types hide the divider on the last row. The type defaults to 0,
 * which matches no branch, so the price views are only set after setType chooses a listed
 * constant. getEndTime adds a minute count to an HH:mm string, and drawRectCorner builds a
 * one-color rounded-rectangle drawable.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.version3.CourseDetailModel;
import com.quamevo.app.android.mandaring.model.version3.CoursePropertyModel;

import java.util.ArrayList;

public class AdapterCourseList extends BaseAdapter {

    private Context context;
    ArrayList<CourseDetailModel> courselist;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds one of the constants below; the default 0 matches none of them.
     */
    private int type;//用于区分推荐课程，团购课程
    public static final int FAVORITE_COURSE = 12;
    public static final int RECOMMEND_COURSE = 10;
    public static final int RECOMMEND_GROUPON = 11;
    public static final int COURSE_LIST = 13;
    public static final int SEARCH_RESULT = 14;


    public AdapterCourseList(Context context, ArrayList<CourseDetailModel> course_page) {
        this.context = context;
        this.courselist = course_page;
        // Fetched once from the context and reused for every inflate.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Replaces the list reference without calling notifyDataSetChanged.
     */
    public void setData(ArrayList<CourseDetailModel> courselist){
    	this.courselist = courselist ;
    }

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return courselist == null ? 0 : courselist.size();
    }

    @Override
    public Object getItem(int position) {
        return courselist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_course, null);
            vh.courseImg = (ImageView) convertView.findViewById(R.id.courseImg);
            vh.courseName = (TextView) convertView.findViewById(R.id.courseName);
            vh.courseDate = (TextView) convertView.findViewById(R.id.courseDate);
            vh.courseGym = (TextView) convertView.findViewById(R.id.courseGym);
            vh.isAuto = (ImageView) convertView.findViewById(R.id.isAuto);
            vh.isGroup = (ImageView) convertView.findViewById(R.id.isGroup);
            vh.isTriger = (ImageView) convertView.findViewById(R.id.isTriger);
            vh.relativeDistance = (TextView) convertView.findViewById(R.id.relativeDistance);
            vh.course_mark = (TextView) convertView.findViewById(R.id.course_mark);
            vh.courseArea = (TextView) convertView.findViewById(R.id.courseArea);
            vh.coursePrice = (TextView) convertView.findViewById(R.id.coursePrice);
            vh.courseBeforePrice = (TextView) convertView.findViewById(R.id.courseBeforePrice);
            vh.beforePriceLine = convertView.findViewById(R.id.beforePriceLine);
            vh.divideline = convertView.findViewById(R.id.divideline);
            // Records the layout's original text colors on first inflate, so favorite rows for
            // live courses can restore them after a recycled view was greyed out.
            vh.courseNameColors = vh.courseName.getTextColors();
            vh.courseDateColors = vh.courseDate.getTextColors();
            vh.courseGymColors = vh.courseGym.getTextColors();
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        CourseDetailModel course = courselist.get(position);


        String str_starttime = course.getStartTime();
        String str_endtime = course.getEndTime();
        // An empty end time shows only the start time; both times are assumed non-null.
        if (str_endtime.isEmpty()) {
            vh.courseDate.setText(course.getStartTime());
        } else {
            vh.courseDate.setText(str_starttime + " - " + str_endtime);
        }
        vh.courseArea.setText(course.getCommercialDistrict());

        // The placeholder shows until the image loads; Glide ties the request to the ImageView, so
        // a recycled row's earlier load is replaced.
        Glide.with(context)
                .load(course.getCourseImage())
                .placeholder(R.drawable.place_holder_small_new)
                .into(vh.courseImg);
        
        //我的收藏
        if(type == AdapterCourseList.FAVORITE_COURSE){
        	// An expired favorite is greyed out, and its price is replaced by a fixed
        	// closed-course notice with the original price hidden.
        	if(course.getIsExpired() == 1){
        		vh.courseName.setTextColor(context.getResources().getColor(R.color.text_subtitle_color));
        		vh.courseDate.setTextColor(context.getResources().getColor(R.color.text_subtitle_color));
        		vh.courseGym.setTextColor(context.getResources().getColor(R.color.text_subtitle_color));
        		vh.coursePrice.setText("该课程已关闭");
        		vh.courseBeforePrice.setVisibility(View.GONE);
        		vh.beforePriceLine.setVisibility(View.GONE);
        	}else{
        		// Restores the colors cached at inflate time, because this view may have been
        		// greyed for an expired course earlier.
        		vh.courseName.setTextColor(vh.courseNameColors);
        		vh.courseDate.setTextColor(vh.courseDateColors);
        		vh.courseGym.setTextColor(vh.courseGymColors);
        		vh.coursePrice.setText(course.getPrice());
                vh.courseBeforePrice.setText(course.getCostPrice());
                // The struck original price shows only when costPrice is non-empty and differs
                // from price. For example, price "99" with costPrice "129" shows both, while
                // costPrice "99" or "" hides it.
                if (!course.getCostPrice().isEmpty() && !course.getPrice().equals(course.getCostPrice())) {
                	vh.beforePriceLine.setVisibility(View.VISIBLE);
                	vh.courseBeforePrice.setVisibility(View.VISIBLE);
                }else {
                	vh.beforePriceLine.setVisibility(View.GONE);
                	vh.courseBeforePrice.setVisibility(View.GONE);
                }
        	}
        }
        else if (type == AdapterCourseList.RECOMMEND_COURSE || type == AdapterCourseList.COURSE_LIST || type == AdapterCourseList.SEARCH_RESULT) {
            // Recommended, course-list and search rows use the display prices under the same
            // strike-through rule.
            vh.coursePrice.setText(course.getDisplayPrice());
            vh.courseBeforePrice.setText(course.getDisplayCostPrice());
            if (!course.getDisplayCostPrice().isEmpty() && !course.getDisplayPrice().equals(course.getDisplayCostPrice())) {
            	vh.beforePriceLine.setVisibility(View.VISIBLE);
            	vh.courseBeforePrice.setVisibility(View.VISIBLE);
            }else {
            	vh.beforePriceLine.setVisibility(View.GONE);
            	vh.courseBeforePrice.setVisibility(View.GONE);
            }
        } else if (type == AdapterCourseList.RECOMMEND_GROUPON) {
            // Groupon rows apply the same display-price rule as the branch above.
            vh.coursePrice.setText(course.getDisplayPrice());
            vh.courseBeforePrice.setText(course.getDisplayCostPrice());
            if (!course.getDisplayCostPrice().isEmpty() && !course.getDisplayPrice().equals(course.getDisplayCostPrice())) {
                vh.beforePriceLine.setVisibility(View.VISIBLE);
                vh.courseBeforePrice.setVisibility(View.VISIBLE);
            } else {
                vh.beforePriceLine.setVisibility(View.GONE);
                vh.courseBeforePrice.setVisibility(View.GONE);
            }
        }
        // Only the two recommend types touch the divider, hiding it on the last row. Other types
        // keep the layout's or the recycled view's state.
        if (type == AdapterCourseList.RECOMMEND_COURSE || type == AdapterCourseList.RECOMMEND_GROUPON) {
            if(position == (courselist.size() - 1)){
                vh.divideline.setVisibility(View.GONE);
            }else{
                vh.divideline.setVisibility(View.VISIBLE);
            }
        }
        String rank = "";
        // The rank is assigned inside the condition; rank "4.8" shows as "|  4.8分", and a null or
        // empty rank hides the mark.
        if ((rank = course.getRank()) != null && !rank.isEmpty()) {
            vh.course_mark.setText("|  " + rank + "分");
            vh.course_mark.setVisibility(View.VISIBLE);
        } else {
            vh.course_mark.setVisibility(View.GONE);
        }
        vh.courseName.setText(course.getCourseName());
        String gymName = course.getCourseGym();
        // A null or empty gym name clears the text, so a recycled row does not keep an old gym.
        if (TextUtils.isEmpty(gymName)) {
            vh.courseGym.setText("");
        } else {
            vh.courseGym.setText(gymName);
        }
        // Assumes a non-null property model; each badge shows only when its flag is exactly 1.
        CoursePropertyModel coursePropertyModel = course.getCoursePropertyModel();
        if (coursePropertyModel.getIsAuto() == 1) {
            vh.isAuto.setVisibility(View.VISIBLE);
        } else {
            vh.isAuto.setVisibility(View.GONE);
        }
        if (coursePropertyModel.getIsGroup() == 1) {
            vh.isGroup.setVisibility(View.VISIBLE);
        } else {
            vh.isGroup.setVisibility(View.GONE);
        }
        if (coursePropertyModel.getIsTriger() == 1) {
            vh.isTriger.setVisibility(View.VISIBLE);
        } else {
            vh.isTriger.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Splits starttime into hour and minute and adds duration minutes. One carry is enough,
     * because the minute sum is at most 59 + 59. For example, "09:45" + "90" gives hour 10 and
     * minute 75, which carries to "11:15". Hours are not wrapped, so "23:30" + "60" gives "24:30".
     * A non-numeric part throws NumberFormatException, and a missing colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getEndTime(String starttime, String duration) {
        String endtime = "";
        int time_hour = Integer.parseInt(starttime.split(":")[0]);
        int time_min = Integer.parseInt(starttime.split(":")[1]);

        time_hour += Integer.parseInt(duration) / 60;
        time_min += Integer.parseInt(duration) % 60;
        if (time_min > 59) {
            time_hour += 1;
            time_min -= 60;
        }
        // Pads the hour, then the minute below, to two digits.
        if (time_hour < 10)
            endtime += "0" + time_hour;
        else {
            endtime += time_hour;
        }
        endtime += ":";
        if (time_min < 10)
            endtime += "0" + time_min;
        else {
            endtime += time_min;
        }

        return endtime;
    }

    class ViewHolder {
        ImageView courseImg;
        TextView courseName;
        TextView courseDate;
        TextView courseGym;
        ImageView isAuto;
        ImageView isGroup;
        ImageView isTriger;
        TextView relativeDistance;
        TextView course_mark;
        TextView courseArea;
        TextView coursePrice;
        TextView courseBeforePrice;
        View beforePriceLine;
        View divideline;
        ColorStateList courseNameColors;
        ColorStateList courseDateColors;
        ColorStateList courseGymColors;
    }

    /**
     * @param picw           完成圆角矩形的宽度
     * @param pich           完成圆角矩形的高度
     * @param color          填充的颜色
     * @param outerRadiusRat 圆角的大小
     * @return 所画图片
     */
    public Drawable drawRectCorner(int picw, int pich, String color,
                                   float outerRadiusRat) {
        // Fills a picw × pich pixel array with the one parsed color. Color.parseColor throws
        // IllegalArgumentException for an unknown color string.
        int[] pix = new int[picw * pich];
        for (int y = 0; y < pich; y++)
            for (int x = 0; x < picw; x++) {
                int index = y * picw + x;
                pix[index] = Color.parseColor(color);
            }
        Bitmap bp = Bitmap.createBitmap(picw, pich, Bitmap.Config.ARGB_8888);
        bp.setPixels(pix, 0, picw, 0, 0, picw, pich);
        Drawable imageDrawable = new BitmapDrawable(bp);

        // The rounded rectangle drawn here acts only as a mask; its red color is irrelevant
        // because SRC_IN keeps the source color and uses only the destination's coverage.
        Bitmap output = Bitmap.createBitmap(picw, pich, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // 去锯齿
        RectF outerRect = new RectF(0, 0, picw, pich);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFF0000);
        canvas.drawRoundRect(outerRect, outerRadiusRat, outerRadiusRat, paint);

        // The layer is saved with this SRC_IN paint, so on restore the colored bitmap is
        // composited only where the rounded mask was drawn, taking its corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        imageDrawable.setBounds(0, 0, picw, pich);
        canvas.saveLayer(outerRect, paint, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        imageDrawable.draw(canvas);
        canvas.restore();
        return new BitmapDrawable(output);
    }

}
