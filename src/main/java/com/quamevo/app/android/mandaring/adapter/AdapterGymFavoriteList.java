/*
 * Shows favorite gyms as rows with a name, a business-district label and a background picture
 * fetched through Universal Image Loader. The list is passed to the constructor and may be null,
 * in which case the adapter reports zero rows. Row views are reused through a ViewHolder. Each
 * picture loads asynchronously, and its callback writes into the row's ImageView only if that
 * view's tag still holds the URL requested for it, so a row recycled for another gym during the
 * load keeps the newer image.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.FavGymModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AdapterGymFavoriteList extends BaseAdapter {
    ArrayList<FavGymModel> array_fav_gym;
    private double img_height;

    private LayoutInflater mLayoutInflater;
    private ImageLoader imageloader;
    /**
     * Images are cached in memory and on disk and decoded at a power-of-two subsample of their
     * size. They are stored as RGB_565, which uses two bytes per pixel instead of four and drops
     * transparency.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    /**
     * The list is held by reference, so changes the caller makes to it show up once the list view
     * asks for rows again.
     */
    public AdapterGymFavoriteList(Context context, ArrayList<FavGymModel> gym_list, double h) {
        this.array_fav_gym = gym_list;
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        img_height = h;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView == null) {
            vh = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_favorite_gym, null);
            vh.gymName = (TextView) convertView.findViewById(R.id.favorite_gym_name);
            vh.gymBaName = (TextView) convertView.findViewById(R.id.favorite_gym_baName);
            vh.gym_bg = (ImageView) convertView.findViewById(R.id.favorite_gym_background);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }



        FavGymModel gym = array_fav_gym.get(position);
        vh.gymName.setText(gym.getGymName());
        vh.gymBaName.setText(gym.getBaName() + "商圈");
        imageloader = ImageLoader.getInstance();
        final ImageView gym_img_bg = vh.gym_bg;
        // The URL written into the view's tag is the key the load callback compares against; each
        // new bind overwrites it, which is how a stale callback is recognized.
        gym_img_bg.setTag(gym.getGymFavImg());
        vh.gym_bg.getTag().toString();
        final String img_tag = gym.getGymFavImg();

        // The placeholder is set before any load, so a reused row never shows the previous gym's
        // picture while waiting, or for good when this gym's URL is empty.
        vh.gym_bg.setImageResource(R.drawable.place_holder_small_new);
        if(!gym.getGymFavImg().isEmpty()) {
            // loadImage only fetches the bitmap and leaves displaying it to onLoadingComplete,
            // which is why the tag check there is needed.
            imageloader.loadImage(
                gym.getGymFavImg()
                , options
                , new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap bp) {
                    // 只在视图仍对应该图片时才显示，避免复用错位
                    if (gym_img_bg.getTag().equals(img_tag)) {
                        // CENTER_CROP is applied only together with the real bitmap, scaling it to
                        // fill the row and trimming the overflow.
                        gym_img_bg.setImageDrawable(new BitmapDrawable(bp));
                        gym_img_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }
        );
        }

        return convertView;
    }


    class ViewHolder {
        TextView gymName, gymBaName;
        ImageView gym_bg;
    }
}
