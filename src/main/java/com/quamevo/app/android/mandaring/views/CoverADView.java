/*
 * Holds one shared cover-advertisement carousel: a process-wide instance keeps the inflated
 * carousel view, the source ad list and the CycleViewPager that shows them. Callers first pass an
 * activity to setActivity, which inflates the carousel layout once, then set the ads and the
 * pager, then call initialize. initialize copies the ads, builds a wrap-around list of image views
 * with the activity from setActivity, and configures the pager for automatic and manual cycling. A
 * tap on a page opens ActivityShowWebview with that ad's title and link.
 */
package com.quamevo.app.android.mandaring.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityShowWebview;
import com.third_party.cycleViewPager.ADInfo;
import com.third_party.cycleViewPager.CycleViewPager;
import com.third_party.cycleViewPager.CycleViewPager.ImageCycleViewListener;
import com.third_party.cycleViewPager.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public class CoverADView {
	// 封面广告
	private View cycleView ;
	/**
	 * Shared by every getInstance caller until clearInstance drops it.
	 */
	private static CoverADView coverADView ;
	/**
	 * Page images in pager order, including one extra copy at each end so the pager can wrap.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Copies of ads in display order, rebuilt by initialize and handed to the pager with views.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Source ad list supplied by the caller; initialize reads it but never changes it.
	 */
	private ArrayList<ADInfo> ads = new ArrayList<ADInfo>();
	private CycleViewPager cycleViewPager ;
	private Activity activity ;
	private Context context ;
	// 点击广告的处理
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Pages open only while cycling is on and an activity has been set; the title and link
			// travel as the "title" and "web_url" extras.
			if (cycleViewPager.isCycle() && activity != null) {
				position = position - 1 ;
				Intent ad_intent = new Intent(activity, ActivityShowWebview.class);
				ad_intent.putExtra("title", info.getTitle());
				ad_intent.putExtra("web_url", info.getAdLinkUrl());
				activity.startActivity(ad_intent);
			}
		}
	};
	
	/**
	 * Created on first call; later calls return the same object until clearInstance runs.
	 */
	public static CoverADView getInstance(){
		if(coverADView == null){
			coverADView = new CoverADView();
		}
		return coverADView ;
	}
	
	/**
	 * Only the static reference is cleared, so the next getInstance builds a fresh object with no
	 * inflated view, pager or ads.
	 */
	public void clearInstance(){
		coverADView = null ;
	}
	
	/**
	 * The carousel view is inflated from the first activity only; later calls replace the activity
	 * and context but keep that view.
	 */
	public void setActivity(Activity act , Context con){
		this.activity = act ;
		this.context = con ;
		if(cycleView == null){
			cycleView = act.getLayoutInflater().inflate(R.layout.cycle_view_layout, null) ;
		}
	}
	
	public View getCycleView() {
		return cycleView;
	}

	public void setCycleView(View cycleView) {
		this.cycleView = cycleView;
	}

	@SuppressLint("NewApi")
	public void initialize(){

        // infos is rebuilt from ads on every call. The image URL, link URL and title are copied
        // over.
        infos.clear();
        for (int i=0 ; i<ads.size();i++){
            ADInfo adInfo = new ADInfo() ;
			adInfo.setAdImgUrl(ads.get(i).getAdImgUrl());
			adInfo.setAdLinkUrl(ads.get(i).getAdLinkUrl());
			adInfo.setTitle(ads.get(i).getTitle());
            infos.add(adInfo) ;
        }
		for(ImageView view : views){
			view = null ;
		}
		views.clear();
		// ads must hold at least one entry, since an empty list makes infos.get(-1) throw here.
		// For ads A, B, C the views become C, A, B, C, A: five views for three infos, so swiping
		// past either end lands on a copy of the opposite end.
		views.add(ViewFactory.getImageView(activity, infos.get(infos.size() - 1).getAdImgUrl()));
		for (int i=0;i<infos.size();i++){
				views.add(ViewFactory.getImageView(activity, infos.get(i).getAdImgUrl()));
		}
		views.add(ViewFactory.getImageView(activity, infos.get(0).getAdImgUrl()));

		// The pager is configured only once it is set and its handler, view pager and indicator
		// layout all exist; otherwise the lists are rebuilt but nothing is shown.
		if(cycleViewPager != null){
			if(cycleViewPager.getHandler()!= null && cycleViewPager.getViewPager() != null && cycleViewPager.getIndicatorLayout() != null){
				cycleViewPager.setCycle(true);
				cycleViewPager.setData(views, infos, mAdCycleViewListener);
				cycleViewPager.setWheel(true);
				cycleViewPager.setTime(MainApplication.adCycleInterval);// 滚动间隔时间
				cycleViewPager.setScrollable(true);// 手动循环
				cycleViewPager.setIndicatorCenter();
				// With fewer than two ads, manual scrolling and the automatic wheel are switched
				// off and a very long interval is set, so a single ad stays put.
				if (ads.size() < 2) {
					cycleViewPager.setScrollable(false);// 当图片只有一张时不进行手动循环
					cycleViewPager.setWheel(false);// 没有图片就不轮播
					cycleViewPager.setTime(9999999);// 就只显示一张图片
				}
			}
		}
	}
	
	public List<ImageView> getViews() {
		return views;
	}
	public void setViews(List<ImageView> views) {
		this.views = views;
	}
	public List<ADInfo> getInfos() {
		return infos;
	}
	public void setInfos(List<ADInfo> infos) {
		this.infos = infos;
	}
	public ArrayList<ADInfo> getAds() {
		return ads;
	}
	public void setAds(ArrayList<ADInfo> ads) {
		this.ads = ads;
	}

	public CycleViewPager getCycleViewPager() {
		return cycleViewPager;
	}

	public void setCycleViewPager(CycleViewPager cycleViewPager) {
		this.cycleViewPager = cycleViewPager;
	}

	public ImageCycleViewListener getmAdCycleViewListener() {
		return mAdCycleViewListener;
	}

	public void setmAdCycleViewListener(
			ImageCycleViewListener mAdCycleViewListener) {
		this.mAdCycleViewListener = mAdCycleViewListener;
	}
	
}
