/*
 * Shows the home cover page: a paged list of cover entries, topped by an endless, auto-cycling ad
 * pager and a search bar that changes style as the list scrolls. The network delegates
 * (getAdsSuccess, getCoverPageSuccess and the failure callbacks) only store data and post a
 * message, and handleMessage then updates the list, the pager, the progress dialog and the
 * no-network panel. getCoverPage and the handler share the paging state: pageStart names the next
 * page, and moreFlag lets only one cover request be outstanding at a time. The static coverFavList
 * collects favourite ids from loaded pages, and onResume copies them back into the items.
 */
package com.quamevo.app.android.mandaring.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.HomeActivity;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterCourseNavi;
import com.quamevo.app.android.mandaring.model.version3.CoverEntityModel;
import com.quamevo.app.android.mandaring.model.version3.FilterConditionModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.advertisement.ProtocolGetAds;
import com.quamevo.app.android.mandaring.protocols.version3.cover.ProtocolGetCoverPage;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HomeMenuView;
import com.quamevo.app.android.mandaring.views.NoScrollViewPager;
import com.third_party.cycleViewPager.ADInfo;
import com.third_party.pulllistview.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listeners for its own widgets and the delegates of both protocols, so every
 * callback lands on this fragment. The view is built once and kept, so list data and pager state
 * survive while the fragment is detached.
 */
public class CourseNavigationFragment_2_0 extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener,
        ProtocolGetAds.ProtocolGetAdsDelegate, ProtocolGetCoverPage.ProtocolGetCoverPageDelegate,
        PullDownView.OnPullDownListener {

    /**
     * Supplies the configured city. Its city_code selects the ads and cover pages, and
     * reloadForCity uses it to detect a city change.
     */
    private SharePreferenceTools pref;

    private HomeMenuView homeMenuView;
    private LinearLayout llNoWifi;
    private Button btnNoWifi;

    /**
     * Holds entries of the form "2-<id>", added by updateFavList and read by containId. Being
     * static, it outlives the fragment, so it is cleared on first view creation and on each
     * refresh.
     */
    public static ArrayList<String> coverFavList = new ArrayList<String>();
    private ImageView ivIntroduce;
    private LinearLayout llKeywordSearchStyle1;
    private FrameLayout llKeywordSearchStyle2;
    private LinearLayout llkeywordSearchStyle3;
    private ImageView ivNearbySearch;
    private PullDownView mPullDownView;
    private ListView lvTypes;
    private LinearLayout hearderViewLayout;

    private LinearLayout imgNavi;
    private NoScrollViewPager adGallery;
    private ImageView ivScale2;

    private AdapterCourseNavi adapter;
    /**
     * Backing list handed to the adapter in findView. Pages are appended to it, and it is cleared
     * rather than replaced so the adapter keeps pointing at it.
     */
    private ArrayList<CoverEntityModel> coverTypes;
    /**
     * Pager pages: four views when there are exactly two ads, otherwise one per ad.
     */
    private ImageView[] mImageViews;

    /**
     * Absolute pager position, kept by onPageSelected and advanced by the auto-cycle runnable.
     */
    private int currentItem = 0;
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * infos holds the copies that the pager and its dots use; ads holds the last list the ad
     * protocol delivered.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ArrayList<ADInfo> ads = new ArrayList<ADInfo>();

    /**
     * City code the current list was loaded for. It starts empty, so the first reloadForCity with
     * a configured city counts as a change.
     */
    private String current_city = "";
    private View view;
    /**
     * runFlag becomes 1 once the auto-cycle is posted, so later ad loads do not start a second
     * chain. runningFLag set to 1 stops the chain at its next run.
     */
    private int runFlag = 0;
    private int runningFLag = 0;

    /**
     * 0 while search style 1 shows, 1 after the list scrolled past the threshold and styles 2 and
     * 3 took over. It makes each switch run once per crossing.
     */
    private int animFlag = 0;

    /**
     * 1 while a cover request is outstanding. getCoverPage sends nothing while it is set, and
     * every cover answer resets it to 0.
     */
    private int moreFlag = 0;

    // Set when a refresh finds a cover request still in flight: its answer is dropped and page 1
    // is requested in its place.
    private boolean coverRestart = false;


    private CustomProgressDialog progDialog;

    /**
     * Next page to request, counted from 1. It grows by one only after a successful page, so after
     * page 1 the next call asks for page 2 with size 10.
     */
    private int pageStart = 1;
    private int pageSize = 10;

    /**
     * Message codes for handleMessage: 0 to 3 are posted by the protocol callbacks, and 10 to 12
     * concern the pull-down list.
     */
    private static final int GET_COVER_SUCCESS = 0;
    private static final int GET_COVER_FAILED = 1;
    private static final int GET_AD_LIST_SUCCESS = 2;
    private static final int GET_AD_LIST_FAILED = 3;

    private static final int WHAT_DID_LOAD_DATA = 10;
    private static final int WHAT_DID_REFRESH = 11;
    private static final int WHAT_DID_MORE = 12;

    protected WeakReference<View> mRootView;

    /**
     * All UI changes that follow network answers or pull events run in this handleMessage; the
     * callbacks only post here.
     */
    private WeakRefHandler handler = new WeakRefHandler(getActivity()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The pager header is added once, and only when there are ads, so an empty ad list
                // leaves the list without the pager.
                case GET_AD_LIST_SUCCESS:// 获取广告列表成功
                    if (lvTypes.getHeaderViewsCount() == 0 && ads.size() > 0) {
                        lvTypes.addHeaderView(hearderViewLayout);
                    }
                    if (ads.size() > 0) {
                        initialize();
                    }
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog,
                            getActivity());
                    break;
                case GET_AD_LIST_FAILED:// 获取广告列表失败
                    // result is the message getAdsFailed stored just before posting.
                    Toast.makeText(getActivity(), result,
                            Toast.LENGTH_SHORT).show();
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog,
                            getActivity());
                    break;
                case GET_COVER_SUCCESS:

                    progDialog = Utils_6am.dissmissProgressDialog(progDialog,
                            getActivity());

                    // A refresh reset to page 1 while an older request was running. That older
                    // answer is discarded and, with moreFlag cleared, page 1 is fetched now.
                    if (coverRestart) {
                        coverRestart = false;
                        moreFlag = 0;
                        getCoverPage();
                        break;
                    }
                    // A null page is treated as empty, yet it still moves pageStart on.
                    ArrayList<CoverEntityModel> temps = new ArrayList<CoverEntityModel>();
                    if(msg.obj != null){
                        temps = (ArrayList<CoverEntityModel>) msg.obj;
                    }
                    // Appending and then advancing means a successful page 1 leaves pageStart at 2
                    // for the next onMore.
                    coverTypes.addAll(temps);
                    pageStart += 1;
                    adapter.notifyDataSetChanged();

                    llNoWifi.setVisibility(View.GONE);
                    lvTypes.setVisibility(View.VISIBLE);
                    moreFlag = 0;
                    break;
                case GET_COVER_FAILED:// 获取列表失败
                    progDialog = Utils_6am.dissmissProgressDialog(progDialog,
                            getActivity());
                    if (coverRestart) {
                        coverRestart = false;
                        moreFlag = 0;
                        getCoverPage();
                        break;
                    }
                    Toast.makeText(getActivity(),
                            "加载失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();

                    // The no-network panel with its retry button replaces the list.
                    llNoWifi.setVisibility(View.VISIBLE);
                    lvTypes.setVisibility(View.GONE);
                    moreFlag = 0;

                    break;

                case WHAT_DID_LOAD_DATA:

                    adapter.notifyDataSetChanged();
                    mPullDownView.notifyDidLoad();
                    break;
                case WHAT_DID_REFRESH:
                    // Resets to page 1 and empties the list. If moreFlag is 1, the getCoverPage
                    // below sends nothing, and coverRestart makes the pending answer trigger the
                    // page-1 request instead. With no request pending, page 1 is sent at once.
                    mPullDownView.setFooterViewVisible(View.VISIBLE);
                    mPullDownView.notifyDidRefresh();
                    pageStart = 1;
                    coverTypes.clear();
                    adapter.notifyDataSetChanged();
                    coverRestart = moreFlag == 1;
                    getCoverPage();
                    requestAdList();
                    coverFavList.clear();
                    break;
                case WHAT_DID_MORE:
                    // Requests page pageStart; this does nothing while a request is outstanding.
                    adapter.notifyDataSetChanged();
                    mPullDownView.notifyDidMore();
                    getCoverPage();
                    break;
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once. Later calls reuse it, so list items, pager and
        // paging state carry over.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_courselist_2_0, null);
            pref = new SharePreferenceTools(getActivity());
            pageStart = 1;

            findView(view);
            requestAdList();
            runningFLag = 0;
            coverFavList.clear();
        }

        // The kept view may still sit in the previous container, and a view with a parent cannot
        // be added elsewhere, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        reloadForCity();
        return view;
    }

    /**
     * The city check for the kept view: runs from onCreateView and, as HomeActivity keeps its
     * tabs and shows them again, from onHiddenChanged.
     */
    private void reloadForCity() {
        try {
            // A changed city code restarts paging from page 1 on an empty list. With the same
            // city, a fetch happens only when nothing is loaded yet. Any exception is swallowed.
            if (pref.getCityConfig() != null && !current_city.equals(pref.getCityConfig().city_code)) {
                current_city = pref.getCityConfig().city_code;
                coverTypes.clear();
                pageStart = 1;
                adapter.notifyDataSetChanged();
                getCoverPage();
            } else {
                if (coverTypes.size() == 0) {
                    getCoverPage();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab again repeats the city check, since onCreateView is not called for a
        // hidden fragment.
        if (!hidden) {
            reloadForCity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the shared favourite ids back onto the loaded items, so changes to coverFavList
        // while this page was away show up.
        updateFavStatus();

        // Analytics page timing, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("CoverPage");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoverPage");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the auto-cycle runnable at its next run; the view itself is kept for reuse.
        runningFLag = 1;
    }

    @SuppressLint("NewApi")
    private void initialize() {
        // Only the image and link URLs are copied into infos.
        infos.clear();
        for (int i = 0; i < ads.size(); i++) {
            ADInfo info = new ADInfo();
            info.setAdImgUrl(ads.get(i).getAdImgUrl());
            info.setAdLinkUrl(ads.get(i).getAdLinkUrl());
            infos.add(info);
        }
        // 两张广告时创建四个ImageView以便循环滑动
        int length = 4;
        // With two ads, four views are made, mapped by i % 2 to ads 0, 1, 0, 1, so neighbouring
        // pager positions never need the same view. Three ads give three views.
        if (infos.size() == 2) {
            mImageViews = new ImageView[length];
        } else {
            mImageViews = new ImageView[infos.size()];
            length = infos.size();
        }
        // Dots follow the ad count, not the view count.
        initImgNavi(infos.size());


        for (int i = 0; i < length; i++) {
            mImageViews[i] = new ImageView(getActivity());
            mImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);

            String imageUrl = "";
            // i % infos.size() maps the extra views for two ads back onto their ad. An empty path
            // leaves imageUrl empty.
            String imageRelativePath = infos.get(i % infos.size()).getAdImgUrl();
            if (!TextUtils.isEmpty(imageRelativePath)) {
                imageUrl = imageRelativePath;
            }
            // index is captured per view, so each click opens the link of the ad that view shows.
            final int index = i;
            mImageViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent ad_intent = new Intent(getActivity(),
                            ActivityShowWebview.class);
                    ad_intent.putExtra(
                            "title",
                            infos.get(index % infos.size())
                                    .getTitle());

                    ad_intent
                            .putExtra(
                                    "web_url",
                                    infos.get(index
                                            % infos.size())
                                            .getAdLinkUrl());
                    startActivity(ad_intent);
                }
            });

            Glide.with(this).load(imageUrl).placeholder(R.drawable.place_holder_large_new).into(mImageViews[i]);
        }
        if (mImageViews.length > 0) {
            adGallery.setAdapter(new MyAdapter());
            adGallery.setOnPageChangeListener(this);
            // One ad: no dots and swiping is disabled. More ads: start far into the endless range
            // so the user can also swipe backwards. With three views the start is 300, and 300 % 3
            // = 0 shows the first ad.
            if (infos.size() == 1) {
                adGallery.setCurrentItem(0);
                imgNavi.setVisibility(View.GONE);
                adGallery.setNoScroll(true);
            } else {
                imgNavi.setVisibility(View.VISIBLE);
                adGallery.setCurrentItem(mImageViews.length * 100);
                adGallery.setNoScroll(false);
            }
        }
        // Auto-cycling starts once per fragment, and only with two or more ads.
        if (runFlag == 0 && infos.size() > 1) {
            handler.postDelayed(runnable, MainApplication.adCycleInterval);
            runFlag = 1;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int postion) {
        // Position is first reduced to a view index, then setImageBackground reduces it to an ad
        // index. With two ads and four views, position 403 gives 403 % 4 = 3, then 3 % 2 = 1,
        // which lights the second dot.
        setImageBackground(postion % mImageViews.length);
        currentItem = postion;
    }

    /**
     * 初始化小图标导航
     *
     * @param length
     */
    private void initImgNavi(int length) {
        // Rebuilt from scratch on each ad load; each dot's id is its index.
        imgNavi.removeAllViews();
        for (int i = 0; i < length; i++) {
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.item_img, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setId(i);

            ImageView view1 = (ImageView) view.findViewById(R.id.iv_img);
            imgNavi.addView(view);
        }
    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < imgNavi.getChildCount(); i++) {
            // Reducing by the ad count is needed because the caller passes a view index, which can
            // exceed the dot count when two ads use four views.
            selectItems = selectItems % infos.size();
            View view = imgNavi.getChildAt(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
            if (i == selectItems) {
                imageView.setImageResource(R.drawable.page_select);
            } else {
                imageView.setImageResource(R.drawable.page_unselect);
            }
        }
    }

    private void requestAdList() {
        // Without a connection only a tip is shown and no state changes. The city code is set on
        // the request only when a city is configured.
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = Tools.getConnectNetState(cm);
        if (flag) {
            progDialog = Utils_6am.showProgressDialog(progDialog, getActivity(),
                    getActivity());
            ProtocolGetAds _protocol = new ProtocolGetAds();
            _protocol.setDelegate(this);
            if (pref.getCityConfig() != null) {
                _protocol.setData((pref.getCityConfig().city_code));
            }
            Network _network = new Network();
            _network.send(_protocol, 0);
        } else {
            Toast.makeText(getActivity(), AppConstants.net_connect_tip,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void getCoverPage() {
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = Tools.getConnectNetState(cm);
        if (flag) {
            progDialog = Utils_6am.showProgressDialog(progDialog, getActivity(),
                    getActivity());

            ProtocolGetCoverPage _protocol = new ProtocolGetCoverPage();
            _protocol.setDelegate(this);
            // Without a configured city, this fixed code is sent.
            String city = "010";
            if(pref.getCityConfig() != null){
                city = pref.getCityConfig().getCity_code();
            }
            _protocol.setData(
                    UserInfoModel.getInstance().getUserId(),
                    UserInfoModel.getInstance().getToken(),
                    city,
                    MyLocationModel.getInstance().getLongitude() +"",
                    MyLocationModel.getInstance().getLatitude() +"",
                    pageStart+"",
                    pageSize+"");

            // Sends only when no cover request is outstanding, and sets moreFlag so onMore,
            // refresh or retry cannot overlap it. The handler resets moreFlag on success or
            // failure.
            if (moreFlag == 0) {
                Network _network = new Network();
                _network.send(_protocol, 0);
                moreFlag = 1;
            }
        } else {
            // No connection: the no-network panel is shown, and the list is left as it is.
            llNoWifi.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), AppConstants.net_connect_tip,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void findView(View view) {

        homeMenuView = (HomeMenuView) view.findViewById(R.id.home_menu_view);
        homeMenuView.setActivity(getActivity());
        homeMenuView.setSelect(0);


        llNoWifi = (LinearLayout) view.findViewById(R.id.llNoWifi);
        btnNoWifi = (Button) view.findViewById(R.id.btnNoWifi);
        btnNoWifi.setOnClickListener(this);

        ivIntroduce = (ImageView) view.findViewById(R.id.home_introduce);
        ivIntroduce.setOnClickListener(this);

        ivScale2 = (ImageView) view.findViewById(R.id.ivScale2);

        llKeywordSearchStyle1 = (LinearLayout) view
                .findViewById(R.id.keyword_search_style1);
        llKeywordSearchStyle1.setOnClickListener(this);

        llKeywordSearchStyle2 = (FrameLayout) view
                .findViewById(R.id.keyword_search_style2);
        llKeywordSearchStyle2.setOnClickListener(this);

        llkeywordSearchStyle3 = (LinearLayout) view
                .findViewById(R.id.keyword_search_style3);

        ivNearbySearch = (ImageView) view.findViewById(R.id.nearby_search);
        ivNearbySearch.setOnClickListener(this);


        mPullDownView = (PullDownView) view
                .findViewById(R.id.mPullDownView);
        mPullDownView.setOnPullDownListener(this);
        // The pull-to-refresh header is hidden. Loading more at the bottom stays, with auto fetch
        // enabled at the end of findView.
        mPullDownView.setHeaderVisible(View.GONE);
        //不显示顶部刷新
        lvTypes = mPullDownView.getListView();
        lvTypes.setDividerHeight(0);

        // The ad header is inflated here but added to the list only when ads arrive.
        hearderViewLayout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.course_type_header, null);
        imgNavi = (LinearLayout) hearderViewLayout.findViewById(R.id.imgNavi);

        adGallery = (NoScrollViewPager) hearderViewLayout.findViewById(R.id.adList);

        LinearLayout footerViewLayout = (LinearLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.course_type_footer, null);

        lvTypes.addFooterView(footerViewLayout);

        lvTypes.setSelector(R.drawable.listview_itemclick);
        lvTypes.setOnItemClickListener(this);
        // The search bar style depends on how far the first row has scrolled up, checked only
        // while that row is the first visible item.
        lvTypes.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                Animation animShrink = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.shrink_hori);
                animShrink.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the shrink ends, style 3 is hidden and the small icon is shown.
                        llkeywordSearchStyle3.setVisibility(View.GONE);
                        ivScale2.setVisibility(View.VISIBLE);
                    }
                });

                Animation animExpand = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.expand_hori);

                // getTop gives the upward offset in pixels. For example, a first row at top -300
                // gives 300, which is past 250 and switches to styles 2 and 3. Falling back under
                // 250 restores style 1 with the expand animation.
                if (firstVisibleItem == 0) {

                    if (getTop() < 250 && animFlag == 1) {

                        llKeywordSearchStyle2.setVisibility(View.GONE);
                        ivScale2.setVisibility(View.GONE);
                        llKeywordSearchStyle1.setVisibility(View.VISIBLE);

                        llKeywordSearchStyle1.startAnimation(animExpand);

                        animFlag = 0;

                    }

                    if (getTop() > 250 && animFlag == 0) {
                        llkeywordSearchStyle3.setVisibility(View.VISIBLE);
                        llKeywordSearchStyle2.setVisibility(View.VISIBLE);
                        llKeywordSearchStyle1.setVisibility(View.GONE);

                        llkeywordSearchStyle3.startAnimation(animShrink);

                        animFlag = 1;
                    }
                }
            }
        });

        // The adapter gets coverTypes itself, so later additions appear after
        // notifyDataSetChanged.
        coverTypes = new ArrayList<CoverEntityModel>();
        adapter = new AdapterCourseNavi(getActivity());
        adapter.setData(coverTypes);
        lvTypes.setAdapter(adapter);
        mPullDownView.enableAutoFetchMore(true, 1);
    }

    /**
     * Returns 1 minus the first row's upward offset over 300 px, clamped: offset 0 gives 1, offset
     * 150 gives 0.5, and 300 or more gives 0. With no row it returns 0.
     */
    public float getScrollAlpha() {
        View c = lvTypes.getChildAt(0);
        /**
         * 这个方法，缺陷，第一行布局的高度，不能超过一屏的高度
         */
        if (c == null) {
            return 0;
        }
        float top = c.getTop();
        float alpha1;

        alpha1 = -top / (300f);
        if (alpha1 > 1) {
            alpha1 = 1f;
        }
        if (alpha1 < 0) {
            alpha1 = 0f;
        }
        return 1 - alpha1;
    }

    /**
     * Distance in pixels the first visible row has moved above the list top; 0 when there is no
     * row.
     */
    public float getTop() {
        View c = lvTypes.getChildAt(0);
        if (c == null) {
            return 0;
        }
        float top = 1f * ((float) c.getTop());
        return -top;

    }

    @Override
    public void onClick(View v) {
        // btnNoWifi retries the cover page; both search styles open keyword search.
        switch (v.getId()) {
            case R.id.nearby_search:// 搜索健身房
                Intent search_intent = new Intent(getActivity(),
                        ActivityAroundGymSearch.class);
                getActivity().startActivity(search_intent);

                break;
            case R.id.btnNoWifi:
                getCoverPage();
                break;
            case R.id.keyword_search_style1:
            case R.id.keyword_search_style2:// 关键词搜索，根据输入的关键字返回相关的搜索内容
                Intent keyword_search = new Intent(getActivity(),
                        ActivityKeywordSearch.class);
                getActivity().startActivity(keyword_search);
                break;
            case R.id.home_introduce:
                ivIntroduce.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置滚动的准备
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Moves one page right and reschedules itself after MainApplication.adCycleInterval.
            // Once runningFLag is 1 it neither moves nor reposts, which ends the chain.
            if (runningFLag == 0) {
                currentItem = currentItem + 1;
                adGallery.setCurrentItem(currentItem);
                if (handler != null) {
                    handler.postDelayed(this, MainApplication.adCycleInterval);
                }
            }
        }
    };

    /**
     * 轮播列表控件的填充器
     *
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Near-endless count; positions are reduced modulo the view count.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(mImageViews[position
                        % mImageViews.length], 0);
            } catch (Exception e) {
            }
            return mImageViews[position % mImageViews.length];
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long id) {
        // Positions include header rows, so the header count is subtracted. The range check skips
        // header and footer rows.
        if (coverTypes != null && coverTypes.size() > 0
                && (position - lvTypes.getHeaderViewsCount() < coverTypes
                .size() && position >= lvTypes.getHeaderViewsCount())) {
            final CoverEntityModel coverEntityModel = coverTypes.get(position
                    - lvTypes.getHeaderViewsCount());

            // Type 1 switches HomeActivity to tab 1, stores the title, id and needInstructor plus
            // one in FilterConditionModel, and sets course_refresh_flag. Type 2 opens course
            // details with id and type. Other types do nothing.
            if (coverEntityModel.getType() == 1) {
                HomeActivity activity = (HomeActivity) getActivity();
                HomeActivity.setTab(1);
                FilterConditionModel.getInstance().setFilterFlag(1);
                FilterConditionModel.getInstance().setCourseTypeName(coverEntityModel.getTitle());
                FilterConditionModel.getInstance().setCourseTypeCode(coverEntityModel.getId() + "");
                FilterConditionModel.getInstance().setIsInstructor(coverEntityModel.getNeedInstructor()+1);

                MainApplication.course_refresh_flag = 1;
            } else if (coverEntityModel.getType() == 2) {
                Intent groupon_intent = new Intent(getActivity(),
                        ActivityCourseDetails.class);
                groupon_intent.putExtra("courseId", coverEntityModel.getId());
                groupon_intent.putExtra("type", coverEntityModel.getType());
                startActivity(groupon_intent);
            }
        }
    }

    /**
     * 广告列表的数据返回
     *
     * @param ads
     */
    @Override
    public void getAdsSuccess(ArrayList<ADInfo> ads) {
        // A null list becomes empty, so the handler sees size 0 and adds no header.
        if (ads != null) {
            this.ads = ads;
        } else {
            this.ads = new ArrayList<ADInfo>();
        }

        handler.sendEmptyMessage(GET_AD_LIST_SUCCESS);
    }

    /**
     * Set by getAdsFailed and read by the handler's failure toast.
     */
    private String result;

    /**
     * 广告列表获取失败
     */
    @Override
    public void getAdsFailed(String errorMessage) {
        result = errorMessage;
        handler.sendEmptyMessage(GET_AD_LIST_FAILED);
    }

    /**
     * 课程，团购列表获取成功
     */
    @Override
    public void getCoverPageSuccess(final ArrayList<CoverEntityModel> covers) {
        // Favourite ids are gathered before posting. The page itself, null included, goes to the
        // handler through msg.obj.
        if (covers != null) {
            updateFavList(covers);
        }

        Message msg = handler.obtainMessage(GET_COVER_SUCCESS, covers);
        msg.sendToTarget();
    }

    /**
     * Appends "2-" plus the id of each type-2 cover marked favourite (isFavorite 1). Duplicates
     * are not removed.
     */
    public static void updateFavList(final ArrayList<CoverEntityModel> covers) {
        for (CoverEntityModel coverEntityModel : covers) {
            if (coverEntityModel.getType() == 2
                    && coverEntityModel.getIsFavorite() == 1) {
                coverFavList.add("2-" + coverEntityModel.getId());
            }
        }
    }

    public void updateFavStatus() {
        // Every item is reset to 2 and set to 1 only if its id is in coverFavList, so the shared
        // list alone decides.
        for (int i = 0; i < coverTypes.size(); i++) {
            coverTypes.get(i).setIsFavorite(2);
            if(containId(coverTypes.get(i).getId())) {
                coverTypes.get(i).setIsFavorite(1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public boolean containId(int id){
        boolean b = false;
        // Compares the part after the first "-" with the id as text: "2-15" matches id 15. The
        // prefix is not checked.
        for(String s : coverFavList){
            String[] ss = s.split("-");
            if(ss[1].equals(id+"")){
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * 课程，团购列表获取失败
     */
    @Override
    public void getCoverPageFailed(String result) {
        // The message text is not passed on; the handler shows its own toast.
        handler.sendEmptyMessage(GET_COVER_FAILED);
    }

    /**
     * 下拉刷新监听事件
     */
    @Override
    public void onRefresh() {

        // Posts to the handler so the reload runs in handleMessage.
        Message msg = handler.obtainMessage(WHAT_DID_REFRESH);
        msg.obj = "After refresh " + System.currentTimeMillis();
        msg.sendToTarget();
    }

    /**
     * 上拉更多监听事件
     */
    @Override
    public void onMore() {
        // Posts to the handler, which asks for the next page.
        Message msg = handler.obtainMessage(WHAT_DID_MORE);
        msg.obj = "After more " + System.currentTimeMillis();
        msg.sendToTarget();
    }

}
