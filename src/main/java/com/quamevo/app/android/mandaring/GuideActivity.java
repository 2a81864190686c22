/*
 * Pages through the five images in GUIDE_IMAGES with a ViewPager. When the start button is
 * pressed, it opens ActivityCity and closes itself. The adapter makes a fresh ImageView for each
 * page and returns that view as the page key. That is why isViewFromObject compares by identity
 * and destroyItem removes the key itself.
 */
package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.quamevo.app.android.mandaring.activity.ActivityCity;
import com.quamevo.app.android.mandaring.activity.BaseActivity;

/**
 * 引导界面: shown on the first start only. The intro images are paged; the start button on the
 * last page opens the city picker.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] GUIDE_IMAGES = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3, R.drawable.guide4, R.drawable.guide5 };

	private ViewPager viewPager;
	private Button btnBegin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		btnBegin = (Button) findViewById(R.id.begin);
		btnBegin.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDE_IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GuideActivity.this);
				// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(GUIDE_IMAGES[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The button is shown only while the last index, here 4, is selected, and is hidden on
		// every other page. onCreate does not set its visibility before the first page change.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页显示开始按钮
				btnBegin.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 第一次启动时还没有选择城市，进入城市选择
		startActivity(new Intent(GuideActivity.this, ActivityCity.class));
		// finish takes the guide off the back stack, so pressing back on the city screen does not
		// return here. The transition override runs after both calls so that it applies to this
		// switch.
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
