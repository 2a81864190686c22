/*
 * Shows the detail page of a course (typeFlag 1) or a group-buy offer (typeFlag 2), and lets the
 * user book it, cancel an existing booking, share it to WeChat, route to the gym or contact online
 * support. The id and type are read in onCreate, and each onResume sends the detail and
 * recommendation requests, plus an order-detail request when an orderId extra is present. Each
 * protocol callback stores its result in a field and posts a code to handler, whose handleMessage
 * dismisses the progress dialog and updates the views. The gym photo pager reuses a small
 * ImageView array across an endless page count, indexed by position modulo its length.
 */
package com.quamevo.app.android.mandaring.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterCourseList;
import com.quamevo.app.android.mandaring.model.version3.CommentModel;
import com.quamevo.app.android.mandaring.model.version3.CourseDetailModel;
import com.quamevo.app.android.mandaring.model.version3.CoursePropertyModel;
import com.quamevo.app.android.mandaring.model.version3.DisplayCommentModel;
import com.quamevo.app.android.mandaring.model.version3.EquipmentModel;
import com.quamevo.app.android.mandaring.model.version3.GrouponModel;
import com.quamevo.app.android.mandaring.model.version3.GymDetailModel;
import com.quamevo.app.android.mandaring.model.version3.OrderDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolGetCourseDetail;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolGetRecommendCourseList;
import com.quamevo.app.android.mandaring.protocols.version3.groupon.ProtocolGetGroupOnDetailInfo;
import com.quamevo.app.android.mandaring.protocols.version3.groupon.ProtocolGetRecommendGrouponList;
import com.quamevo.app.android.mandaring.protocols.version3.order.ProtocolGetOrderDetail;
import com.quamevo.app.android.mandaring.protocols.version3.order.ProtocolOrderCancel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolGetIMAccount;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.pkmmte.view.CircularImageView;
import com.quamevo.app.android.mandaring.views.CustomCancelDialog;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.FavoriteAreaView;
import com.quamevo.app.android.mandaring.views.MapNaviDialog;
import com.quamevo.app.android.mandaring.views.RecommenFriendDialog;
import com.quamevo.app.android.mandaring.views.RoundProgressBar;
import com.quamevo.app.android.mandaring.views.RoutePopupWindow;
import com.quamevo.app.android.mandaring.views.SelectWechatShareWindow;
import com.quamevo.app.android.mandaring.views.ShortLineTextView;
import com.quamevo.app.android.mandaring.views.ShowAllListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//详情页
public class ActivityCourseDetails extends BaseFragmentActivity implements
		OnClickListener, ProtocolGetCourseDetail.ProtocolGetCourseDetailDelegate,
		ProtocolGetGroupOnDetailInfo.ProtocolGetGroupOnDetailInfoDelegate, PlatformActionListener,
		ProtocolOrderCancel.ProtocolOrderCancelDelegate, ProtocolGetRecommendCourseList.ProtocolGetRecommendCourseListDelegate,
		ProtocolGetOrderDetail.ProtocolGetOrderDetailDelegate, ProtocolGetRecommendGrouponList.ProtocolGetRecommendGrouponListDelegate,
		ProtocolGetIMAccount.ProtocolGetIMAccountDelegate, ViewPager.OnPageChangeListener, Handler.Callback,
		AdapterView.OnItemClickListener {
	
	private BackAreaView back_Image_View;
	/* progressbar，圆圈控件 */
	private CustomProgressDialog progDialog;
	private TextView user_telephone;
	private RatingBar gym_rating;
	private ShortLineTextView onlineService;
	private ShortLineTextView copyright;
	private ImageView courseShowImg;
	private TextView tv_time;
	private TextView tv_introduce;
	private TextView tv_introduce_full;
	private LinearLayout go_comments;
	private LinearLayout go_course_gym;
	private ImageView ivCourseGym;
	private LinearLayout llTriger;
	private LinearLayout llLimit;
	private LinearLayout llNolimit;
	private LinearLayout llAuto;
	private LinearLayout llGroup;
	private RelativeLayout getFullDes_rl;
	private ImageView getFullDes;
	private TextView courseIntroduction;
	private TextView userTips;
	private LinearLayout llUserTips;
	private ShowAllListView lvSimilarCourse;
	private FavoriteAreaView favoriteArea; //收藏
	private ImageView hasEquWifi; // 场馆设施状态
	private ImageView hasEquLock; // 场馆设施状态
	private ImageView hasEquShower; // 场馆设施状态
	private TextView hasEquWifi_tv; // 场馆设施状态
	private TextView hasEquLock_tv; // 场馆设施状态
	private TextView hasEquShower_tv; // 场馆设施状态
	private View wifi_line;//课程wi-fi下面的线
	private View lock_line;//课程lock下面的线
	private View shower_line;//课程shower下面的线
	
	
	/**
	 * Shows similarCourses in lvSimilarCourse. Its row type is chosen from typeFlag in findView,
	 * and the handler hands it the new list when recommendations arrive.
	 */
	private AdapterCourseList adapter;
	/**
	 * Replaced as a whole by the recommendation callbacks. onItemClick indexes into this field, so
	 * it has to stay the same list the adapter was last given.
	 */
	private ArrayList<CourseDetailModel> similarCourses;

	/* 首页，预订区域 */
	private RelativeLayout rl_head_area; // 课程详情的头部图片和预订按钮整体区域
	private LinearLayout ll_head_area; // 课程详情的图片信息区域
	private RelativeLayout rlRating; //星星区域
	private RelativeLayout rl_course_details_title; // 课程详情的标题

	private TextView tvCanDrawBack;//能否退款标识
	
	private int reserves_number = 0; // 多少人已预约
	private TextView comments_count; // 几条评论
	private String orderId = "";
	
	private int expand_flag = 0; //扩展信息栏  0:收起  1：展开

	private DisplayImageOptions options;

	private int vipTag = 0;

	/* scrollView -首页 */
	private ScrollView mScroolMainArea; // 课程详情的scrollview

	/**
	 * Also picks the analytics page name reported in onResume and onPause, and which of the two
	 * URL forms the share and chat paths build.
	 */
	private int typeFlag;//判断是课程还是团购，1：课程  2：团购
	/**
	 * Holds a course id or a groupon id depending on typeFlag. Every detail and recommendation
	 * request sends it as a string, and a value of 0 makes btn_ok do nothing.
	 */
	private int courseId;
	private MapNaviDialog map_dialog ; 	// navi
	private String result; 
	/**
	 * Starts as an empty GrouponModel from onCreate and is replaced by getDetailInfoSuccess.
	 * Course and groupon details both land in this one model.
	 */
	private GrouponModel courseInfo; 
	/**
	 * Null until the first detail response, then the gym embedded in courseInfo or an empty model.
	 * updateUI reads it without a null check and is only reached after that response.
	 */
	private GymDetailModel gymInfo;
	
	private ImageLoader course_imageloader;

	/* dialog -分享框 */
	private RecommenFriendDialog share_dialog ;
	/* dialog */
	private CustomDialog dialog ;
	/* dialog */
	private CustomCancelDialog cancelDialog ; 
	
	/* 详情页 */
    private TextView tv_course_name; // 课程名称/团购名称
    private TextView course_gym; // 课程所属场馆，可点击进入场馆详情
    private TextView tv_course_address;
    private TextView coursePrice;//课程价格
	private TextView courseCostPrice;//课程原价
	private View beforePriceLine;//原价删除线
    private TextView gourponRemainTime;//团购剩余时间
	private TextView comment_date; // 评论日期
	private CircularImageView user_avatar; // 评论者头像
	private TextView user_comment; // 评论内容
	private LinearLayout course_comment_area, ll_combine_course, ll_courseDesCrowd, ll_courseDesTips; // 课程评论区域，组合课程区域，适合人群，上课提示
	private LinearLayout llSimilarArea; // 相似课程区域
	private TextView similarLoading; // 加载相似课程提示字段
	private TextView remain_course_start_time; // 距离开课还有
	private TextView course_member_sum;
	private int course_member_flag;

	private Button btn_ok;
	private ImageButton btn_recommend;

	private TextView course_member_current;
	private RoundProgressBar roundBar;

	private Button btnIntroDetail;
	/**
	 * Set at the end of updateUI from the gym's latitude and longitude, and read by each
	 * navigation builder below.
	 */
	private LatLng endPoint = null; // 场馆导航终点参数

	private SelectWechatShareWindow wechatShare; // 微信分享选择框
	/**
	 * In the shown code it is used only to test whether WeChat is installed before a share; the
	 * share itself goes through ShareSDK.
	 */
	private IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

	/* 菜单窗口 -地图导航部分 */
	private RoutePopupWindow menuWindow;// 自定义的弹出框类
	private ViewPager gymGallary;
	private LinearLayout img_navi;
	/**
	 * One ImageView per gym photo, or four when there are exactly two photos. Pager positions map
	 * to it by position modulo its length.
	 */
	private ImageView mImageViews[];
	/**
	 * Photo URLs copied from courseInfo's head images. Its size sets the number of indicator dots,
	 * and it is the second modulus in setImageBackground.
	 */
	private ArrayList<String> gymPhotos;
	private LayoutInflater mInflater;
	String str_getCourseDetail = "";
	private int courseRandomNumber = 1;
	private String mOrderDate = "";
	
	/**
	 * Codes for msg.what posted to handler by the protocol callbacks, one success and failure pair
	 * per request.
	 */
	private static final int GET_COURSE_DETAIL_SUCCESS = 0;
	private static final int GET_COURSE_DETAIL_FAILED = 1;
	private static final int GET_RECOMMEND_SUCCESS = 2;
	private static final int GET_RECOMMEND_FAILED = 3;
	private static final int GET_ORDER_DETAIL_SUCCESS = 4; 
	private static final int GET_ORDER_DETAIL_FAILED = 5;
	private static final int GET_IM_ACCOUNT_SUCCESS = 6;
	private static final int GET_IM_ACCOUNT_FAILED = 7;
	private static final int MSG_TOAST = 30;
	/**
	 * The what value of the messages built by onComplete, onCancel and onError, whose arg1 is 3, 1
	 * and 2 respectively.
	 */
	private static final int MSG_ACTION_CCALLBACK = 31;
	private static final int MSG_CANCEL_NOTIFY = 32;
	/**
	 * Index 0 is Sunday, through index 6 for Saturday.
	 */
	public static final String[] dayInWeek = { "周日", "周一", "周二", "周三", "周四", "周五","周六" };

	private OrderDetailModel orderDetailModel;
	/**
	 * Copied from the order's canCancle value when the order detail arrives. btn_ok shows the
	 * cancel dialog only when this is 1 and the page was opened with fromOrder 1.
	 */
	private int isCancelCourseMode = 0; // 是否是取消模式，1=  是  ； 0=不是
	private String cancelDisplayAction = "";
	private static final int CANCEL_APPOINTMENT_SUCCESS = 40;
	private static final int CANCEL_APPOINTMENT_FAILED = 41;
	
	private int showTime = 10000;
	
	//IM登录
	private String username;
	/**
	 * getIMAccountSuccess gives username and password the same key, and both are passed to the
	 * chat screen for a guest session.
	 */
	private String password;
	
	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_details);
		// The shared ImageLoader instance loads the comment avatar and the transition image. The
		// gym photos are loaded with Glide in getGym_photo instead.
		course_imageloader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// ShareSDK is initialised here, before any share can be started from the recommend dialog.
		ShareSDK.initSDK(this);

		// Deep links carry the id as a decimal query parameter. An id that does not parse, or a
		// path naming neither "course" nor "groupon", leaves courseId 0 and typeFlag 0. In that
		// case getDetailInfo and requestRecommend send nothing, and btn_ok does nothing.
		if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
			Uri uri = getIntent().getData();
			if(uri.getPath().contains("course")){
				try{
					courseId = Integer.parseInt(uri.getQueryParameter("courseId"));
					typeFlag = 1;
				}catch(NumberFormatException e){
				}
			}
			if(uri.getPath().contains("groupon")){
				try{
					courseId = Integer.parseInt(uri.getQueryParameter("grouponId"));
					typeFlag = 2;
				}catch(NumberFormatException e){
				}
			}
		}else{
			// A plain launch defaults the id to 0 and the type to course (1).
			courseId = getIntent().getIntExtra("courseId", 0);
			typeFlag = getIntent().getIntExtra("type", 1);
		}
		mInflater = LayoutInflater.from(this);
		// Empty models let click handlers read courseInfo and orderDetailModel before any response
		// has arrived.
		this.courseInfo = new GrouponModel();
		this.orderDetailModel = new OrderDetailModel();
		// findView has to run after typeFlag is set, because it picks the adapter type from it.
		findView();
		
	}
	
	/**
	 * Copies courseInfo and gymInfo into the views. It is called from handler on
	 * GET_COURSE_DETAIL_SUCCESS, so gymInfo and its equipment model are read without checks. It
	 * ends by rebuilding the photo pager.
	 */
	private void updateUI(){

		/* 下单按钮 */
		coursePrice.setText(courseInfo.getDisplayPrice());
		// The original price is shown struck through only when it is non-empty and differs from
		// the display price. For example, a display price and cost price both "99" shows no strike
		// line.
		if(!courseInfo.getDisplayCostPrice().isEmpty() && !courseInfo.getDisplayCostPrice().equals(courseInfo.getDisplayPrice())){
			courseCostPrice.setText(courseInfo.getDisplayCostPrice());
			beforePriceLine.setVisibility(View.VISIBLE);    //显示原价删除线
		}else{
			courseCostPrice.setText("");
			beforePriceLine.setVisibility(View.GONE);    //隐藏原价删除线
		}		
		 
		// The remaining-time label is shown only for a non-null, non-empty value; otherwise it is
		// removed from the layout.
		if(courseInfo.getGourponRemainTime() != null &&  !courseInfo.getGourponRemainTime().isEmpty()){
			gourponRemainTime.setVisibility(View.VISIBLE);
			gourponRemainTime.setText(courseInfo.getGourponRemainTime());
		}else{
			gourponRemainTime.setVisibility(View.GONE);
		}
		//收藏的布局
		favoriteArea.setData(ActivityCourseDetails.this, courseInfo.getIsFavorite(), typeFlag, courseId);
		favoriteArea.setVisibility(View.VISIBLE);
		
		//无法退款标识
		if(courseInfo.getCanDrawback() == 2){
			tvCanDrawBack.setText("不可退款");
			tvCanDrawBack.setVisibility(View.VISIBLE);			
		}else{
			tvCanDrawBack.setVisibility(View.GONE);
		}		

		/* 我的预约的地方，点击进入，才可以取消 */
		if(getIntent().getIntExtra("fromOrder", 0)  == 0){
			btn_ok.setClickable(true);
			btn_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main_red)); // 进入A页面，从我的查看，就不可以预约按钮
		}

		/*  评论区域 */
		CommentModel gymComment = courseInfo.getComments();
		// displayCommentModel is null when there is no comment model. In that case, and for any
		// exception inside the try block, the comment section is skipped.
		DisplayCommentModel displayCommentModel = gymComment != null ? gymComment.getDisplayCommentModel() : null;
		try{
			if (gymComment != null && displayCommentModel.getCommentContent() != null && !displayCommentModel.getCommentContent().isEmpty()) {
				// The rank arrives as a string and is parsed for the stars. A non-numeric rank
				// throws into the empty catch, so the rest of the comment block is not applied.
				gym_rating.setRating(Float.parseFloat(gymComment.getRank()));
				// An empty user name is shown as the anonymous-user label rather than a bare
				// prefix.
				if (displayCommentModel.getCommentUser().isEmpty()) {
					user_telephone.setText("匿名用户");
				} else {
					user_telephone.setText("用户：" + displayCommentModel.getCommentUser());
				}
				user_comment.setText(displayCommentModel.getCommentContent());
				comment_date.setText(displayCommentModel.getCommentDate());
				comments_count.setText(gymComment.getCount() + "条评论");

				if (displayCommentModel.getImageThumbModel().getImage() != null
						&& !displayCommentModel.getImageThumbModel().getImage().isEmpty()) {
					course_imageloader.displayImage(displayCommentModel.getImageThumbModel().getImage(), user_avatar);
				}
				course_comment_area.setVisibility(View.VISIBLE); // 有评论，就展现
			} else {// 有评论为空的可能，没有的情况，不显示评论area
				course_comment_area.setVisibility(View.GONE);
			}
		}catch(Exception e){
		
		}
		

		/*基本信息区 */
		tv_course_name.setText(courseInfo.getGrouponName());
		course_gym.setText(gymInfo.getName());
		ivCourseGym.setVisibility(View.VISIBLE);
		tv_introduce.setText(courseInfo.getUseTips()); // 课程简要介绍
		tv_introduce_full.setText(courseInfo.getUseTips());
		tv_time.setText(courseInfo.getDate());
		// The time row is removed from the layout when the date string is empty, so no blank line
		// is left.
		if(courseInfo.getDate().isEmpty()){
			tv_time.setVisibility(View.GONE); //加为空判断
		}else{
			tv_time.setVisibility(View.VISIBLE); //加为空回复
		}
		tv_course_address.setText(gymInfo.getAddress());
		courseIntroduction.setText(courseInfo.getIntroduction().trim());
		btnIntroDetail.setVisibility(View.VISIBLE);
		
		userTips.setText(courseInfo.getUseTips().trim());
		// The tips section is shown only when the raw tips text is non-empty.
		if(!courseInfo.getUseTips().isEmpty()){
			llUserTips.setVisibility(View.VISIBLE);
		}else{
			llUserTips.setVisibility(View.GONE);
		}
		

		//改变场馆设施状态
		EquipmentModel equipmentModel = gymInfo.getEquipmentModel();
		//wifi
		if(equipmentModel.getWifi() != 1){
			hasEquWifi.setImageResource(R.drawable.wifi_no);
			hasEquWifi_tv.setTextColor(Color.rgb(148, 148, 148));
			wifi_line.setVisibility(View.VISIBLE);
		}else if(equipmentModel.getWifi() == 1){
			hasEquWifi.setImageResource(R.drawable.wifi_yes);
			hasEquWifi_tv.setTextColor(Color.rgb(255, 64, 64));
			wifi_line.setVisibility(View.GONE);
		}
		//lock
		if(equipmentModel.getLock() != 1){
			hasEquLock.setImageResource(R.drawable.lock_no);
			hasEquLock_tv.setTextColor(Color.rgb(148, 148, 148));
			lock_line.setVisibility(View.VISIBLE);
		}else if(equipmentModel.getLock() == 1){
			hasEquLock.setImageResource(R.drawable.lock_yes);
			hasEquLock_tv.setTextColor(Color.rgb(255, 64, 64));
			lock_line.setVisibility(View.GONE);
		}	
		//shower
		if(equipmentModel.getShower() != 1){
			hasEquShower.setImageResource(R.drawable.shower_no);
			hasEquShower_tv.setTextColor(Color.rgb(148, 148, 148));
			shower_line.setVisibility(View.VISIBLE);
		}else if(equipmentModel.getShower() == 1){
			hasEquShower.setImageResource(R.drawable.shower_yes);
			hasEquShower_tv.setTextColor(Color.rgb(255, 64, 64));
			shower_line.setVisibility(View.GONE);
		}
		//课程属性
		CoursePropertyModel coursePropertyModel = courseInfo.getCoursePropertyModel();
		// Without a property model, the four badges keep whatever visibility the layout gives
		// them.
		if(coursePropertyModel != null){
			if(coursePropertyModel.getIsAuto() == 1){
				llAuto.setVisibility(View.VISIBLE);
			}else{
				llAuto.setVisibility(View.GONE);
			}
			if(coursePropertyModel.getIsGroup() == 1){
				llGroup.setVisibility(View.VISIBLE);
			}else{
				llGroup.setVisibility(View.GONE);
			}
			if(coursePropertyModel.getIsTriger() == 1){
				llTriger.setVisibility(View.VISIBLE);
			}else{
				llTriger.setVisibility(View.GONE);
			}
			// Exactly one of the limited and unlimited badges is visible after this branch.
			if(coursePropertyModel.getIsLimit() == 1){
				llLimit.setVisibility(View.VISIBLE);
				llNolimit.setVisibility(View.GONE);
			}else{
				llLimit.setVisibility(View.GONE);
				llNolimit.setVisibility(View.VISIBLE);
			}			
		}		
		
		/* 地址信息 */
		endPoint = new LatLng(gymInfo.getLatitude(), gymInfo.getLongitude()); // 终点设置
		
		// Runs last, so the pager is built from the head images of the model just applied.
		getGym_photo();
		
	}

	// 场馆相册
	public void getGym_photo() {
		gymPhotos = new ArrayList<String>();
		for (String s : courseInfo.getHeadImag()) {
			gymPhotos.add(s);
		}
		// 只有两张图时复制成四张，保证循环轮播
		if (gymPhotos.size() == 2) {
			// With only two views, pages p-1 and p+1 would need the same ImageView, which cannot
			// sit in the pager twice. Four views keep any three neighbouring positions distinct,
			// for example 399, 400 and 401 map to 3, 0 and 1.
			mImageViews = new ImageView[4];
		} else {
			mImageViews = new ImageView[gymPhotos.size()];
		}
		// i is the number of views to fill: 4 for two photos, otherwise the photo count.
		int i = mImageViews.length;
		if(gymPhotos.size()!=2){
			i = gymPhotos.size();
		}
		
		// The dot count follows the photo count, not the view count, so two photos give two dots
		// for four views.
		initImgNavi(gymPhotos.size());
		for (int j = 0; j < i; j++) {
			mImageViews[j] = new ImageView(this);

			mImageViews[j].setScaleType(ScaleType.FIT_XY); // FIT_XY 拉伸填充，有变形效果

			String imageUrl = "" ;
			// j modulo the photo count repeats photos for the extra views, so views 0 to 3 get
			// photos 0, 1, 0, 1.
			String imageRelativePath = courseInfo.getHeadImag().get(j % gymPhotos.size());
			if(!TextUtils.isEmpty(imageRelativePath)){
				imageUrl = imageRelativePath;
			}
			
			try{
				/* Glide缩放开始 */
				Glide.with(this)
				.load(imageUrl) 
				.placeholder(R.drawable.place_holder_large_new) 
				.into(mImageViews[j]);
			}catch(Exception e){
				
			}		
			
		}
		// With no photos the array is empty and the pager keeps its previous adapter, or none.
		if (mImageViews.length > 0) {
			gymGallary.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
			gymGallary.setOnPageChangeListener(this);// 设置一个监听器，当ViewPager中的页面改变时调用
			// A single photo hides the dots, and a touch listener that consumes every event stops
			// the pager from swiping.
			if(gymPhotos.size() == 1){
				gymGallary.setCurrentItem(0);
				img_navi.setVisibility(View.GONE);
				gymGallary.setOnTouchListener(new OnTouchListener() { //只有一张图时拦截触摸事件，禁止滑动
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}else{
				img_navi.setVisibility(View.VISIBLE);
				// Starting at length*100, for example 300 for three photos, leaves room to swipe
				// backwards. 300 % 3 = 0 keeps the first photo as the first page shown.
				gymGallary.setCurrentItem(mImageViews.length * 100);
				gymGallary.setOnTouchListener(new OnTouchListener() { //允许滑动
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}
		}
		
		// The first transition image goes into courseShowImg, which the WeChat share methods also
		// read as the thumbnail.
		if(!courseInfo.getTransitionImag().isEmpty()){
			ImageLoader.getInstance().displayImage(courseInfo.getTransitionImag().get(0), courseShowImg);
		}
	}

	/**
	 * Rebuilds the dot row with i item_img views given ids 0 to i-1. setImageBackground later
	 * finds each dot's iv_img by child index.
	 */
	private void initImgNavi(int i) {
		img_navi.removeAllViews();
		for (int j = 0; j < i; j++) {
			View view = getLayoutInflater().inflate(R.layout.item_img, null);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			view.setId(j);
			ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
			img_navi.addView(view);
		}
	}

	//地图导航
	public void doNavigation(){
		//判断场馆详情是否获取成功
		if(gymInfo.getAddress() == null || gymInfo.getAddress().isEmpty()){
			Toast.makeText(this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
		}else{
			// Each map button passes the gym address and endPoint to the matching Utils_6am
			// helper; the close button only dismisses.
			MapNaviDialog.Builder builder = new MapNaviDialog.Builder(this);
			builder.setTitle("请选择导航方式")
					.setCloseButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					//百度导航
					.setBaiduButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils_6am.navi_by_baidu(gymInfo.getAddress(), endPoint, ActivityCourseDetails.this);
						}
					})
					//高德导航
					.setGaodeButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils_6am.navi_by_gaode(gymInfo.getAddress(), endPoint, ActivityCourseDetails.this);
						}
					})
					//腾讯导航
					.setTencentButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils_6am.navi_by_tencent(gymInfo.getAddress(), endPoint, ActivityCourseDetails.this);
						}
					})
					//谷歌导航
					.setGoogleButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils_6am.navi_by_google(gymInfo.getAddress(), endPoint, ActivityCourseDetails.this);
						}
					});
			// Kept in map_dialog so onPause can dismiss it.
			map_dialog = builder.create();
			map_dialog.show();			
		}
	}
	
	/*  基础函数 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from another screen reloads the details and
		// recommendations, and the order state for orderId launches.
		getDetailInfo(typeFlag);
		requestRecommend(typeFlag);
		// Only pages opened for an existing order carry orderId, and only those fetch the order
		// detail that drives btn_ok.
		if(getIntent().getStringExtra("orderId") != null){
			orderId = getIntent().getStringExtra("orderId");
			requestOrderDetail();
		}
		// Paired with onPageEnd in onPause on the same typeFlag test, so each page start has a
		// matching end.
		if (typeFlag == 1) {
			MobclickAgent.onPageStart("CourseDetailPage"); // 课程详情页
		}

		if (typeFlag == 2) {
			MobclickAgent.onPageStart("GrouponDetailPage"); // 团购详情页
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The login, map and share dialogs are dismissed and their references dropped, so none is
		// still showing over a paused page.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		
		if(map_dialog != null && map_dialog.isShowing()){
			map_dialog.dismiss();
		}
		map_dialog = null;
		
		if(share_dialog != null && share_dialog.isShowing()){
			share_dialog.dismiss();
		}
		share_dialog = null;
		
		if (typeFlag == 1) {
			MobclickAgent.onPageEnd("CourseDetailPage");
		}
		if (typeFlag == 2) {
			MobclickAgent.onPageEnd("GrouponDetailPage");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		Log.d("state", "destroy");
		System.gc();
		super.onDestroy();
	}

	protected void releaseViewBitmap(View... viewList) {
		for (View v : viewList) {
			if (v != null) {
				v.setBackgroundResource(0);
				BitmapDrawable bd = (BitmapDrawable) v.getBackground();
				if (bd != null) {
					bd.setCallback(null);
					bd.getBitmap().recycle();
				}
			}
		}
	}

	private void findView() {
		similarLoading = (TextView) findViewById(R.id.similarLoading);
		onlineService = (ShortLineTextView)findViewById(R.id.onlineService);
		// Clicks go to onClick, which opens chat directly for a logged-in user or fetches a guest
		// IM account first.
		onlineService.setOnClickListener(this);
		onlineService.setText("点击联系在线客服");
		onlineService.setTextColor(Color.rgb(255, 64, 64));
		
		copyright = (ShortLineTextView) findViewById(R.id.copyright);
		copyright.setText("全城热炼");
		llSimilarArea = (LinearLayout) findViewById(R.id.llSimilarArea);
		userTips = (TextView) findViewById(R.id.userTips);
		llUserTips = (LinearLayout) findViewById(R.id.llUserTips);
		courseIntroduction = (TextView) findViewById(R.id.courseIntroduction);
		btnIntroDetail = (Button) findViewById(R.id.btnIntroDetail);
		btnIntroDetail.setOnClickListener(this);
		tvCanDrawBack = (TextView) findViewById(R.id.tvCanDrawBack);
		gourponRemainTime = (TextView) findViewById(R.id.gourponRemainTime);
		//以下为课程优势四图标
		llAuto = (LinearLayout) findViewById(R.id.llAnytime);
		llGroup = (LinearLayout) findViewById(R.id.llGroup);
		llTriger = (LinearLayout) findViewById(R.id.llTriger);
		llLimit = (LinearLayout) findViewById(R.id.llLimit);
		llNolimit = (LinearLayout) findViewById(R.id.llNoLimit);
		ivCourseGym = (ImageView) findViewById(R.id.ivCourseGym);
		// 初始化课程列表适配器
		lvSimilarCourse = (ShowAllListView) findViewById(R.id.similar_course);
		similarCourses = new ArrayList<CourseDetailModel>();
		// The adapter starts with an empty list; the handler swaps in the recommendation results
		// later.
		adapter = new AdapterCourseList(this, similarCourses);
		// A typeFlag other than 1 or 2 leaves the adapter's default.
		if(typeFlag == 1){
			adapter.setType(AdapterCourseList.RECOMMEND_COURSE);
		}else if(typeFlag == 2){
			adapter.setType(AdapterCourseList.RECOMMEND_GROUPON);
		}
		lvSimilarCourse.setOnItemClickListener(this);
		lvSimilarCourse.setAdapter(adapter);
		lvSimilarCourse.setDividerHeight(0);
		favoriteArea = (FavoriteAreaView) findViewById(R.id.favoriteArea);
		
		ll_combine_course = (LinearLayout) findViewById(R.id.ll_combine_course);		
		roundBar = (RoundProgressBar) findViewById(R.id.roundBar);
		course_member_sum = (TextView) findViewById(R.id.course_member_sum);

		course_member_current = (TextView) findViewById(R.id.course_member_current);
		remain_course_start_time = (TextView) findViewById(R.id.remain_course_start_time);

		rl_head_area = (RelativeLayout) findViewById(R.id.rl_head_area);
		ll_head_area = (LinearLayout) findViewById(R.id.ll_head_area);
		rlRating = (RelativeLayout) findViewById(R.id.rlRating);
		getIntent().getIntExtra("showSNumberFlag", 0);
		getIntent().getStringExtra("surplusQuantity");

		user_avatar = (CircularImageView) findViewById(R.id.user_avatar);
		comments_count = (TextView) findViewById(R.id.comments_count);
		user_telephone = (TextView) findViewById(R.id.user_telephone);
		user_comment = (TextView) findViewById(R.id.user_comment);
		comment_date = (TextView) findViewById(R.id.comment_date);
		course_comment_area = (LinearLayout) findViewById(R.id.course_comment_area);
		coursePrice = (TextView) findViewById(R.id.coursePrice);
		courseCostPrice = (TextView) findViewById(R.id.courseBeforePrice);
		beforePriceLine = findViewById(R.id.beforePriceLine);
		
		back_Image_View = (BackAreaView) findViewById(R.id.back_Image_View);
		back_Image_View.setActivity(this);
		go_comments = (LinearLayout) findViewById(R.id.go_comments);
		go_comments.setOnClickListener(this);
		getFullDes_rl = (RelativeLayout) findViewById(R.id.getFullDes_rl);
		getFullDes_rl.setOnClickListener(this);
		getFullDes = (ImageView) findViewById(R.id.getFullDes);
		getFullDes.setOnClickListener(this);
		gym_rating = (RatingBar) findViewById(R.id.gym_rating);
		
		img_navi = (LinearLayout) findViewById(R.id.img_navi);
		gymGallary = (ViewPager) findViewById(R.id.gym_gallary);
		mScroolMainArea = (ScrollView) findViewById(R.id.scv_course_details_mainscrollarea);
		btn_recommend = (ImageButton) findViewById(R.id.btn_recommend);
		btn_recommend.setOnClickListener(this);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		ll_courseDesCrowd = (LinearLayout) findViewById(R.id.ll_courseDesCrowd);
		ll_courseDesTips = (LinearLayout) findViewById(R.id.ll_courseDesTips);

		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		course_gym = (TextView) findViewById(R.id.course_gym);
		go_course_gym = (LinearLayout) findViewById(R.id.go_course_gym);
		go_course_gym.setOnClickListener(this);
		
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_introduce_full = (TextView) findViewById(R.id.tv_introduce_full);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_course_address = (TextView) findViewById(R.id.tv_course_address);
		tv_course_address.setOnClickListener(this);
		rl_course_details_title = (RelativeLayout) findViewById(R.id.layout_course_details_title);
		
		// Both calls scroll the main area to its top when the views are first found.
		mScroolMainArea.pageScroll(View.FOCUS_UP);
		mScroolMainArea.fullScroll(View.FOCUS_UP);
        
		//场馆设施icon
		hasEquWifi = (ImageView) findViewById(R.id.hasEquWifi);
		hasEquLock = (ImageView) findViewById(R.id.hasEquLock);
		hasEquShower = (ImageView) findViewById(R.id.hasEquShower);
		hasEquWifi_tv = (TextView) findViewById(R.id.hasEquWifi_tv);
		hasEquLock_tv = (TextView) findViewById(R.id.hasEquLock_tv);
		hasEquShower_tv = (TextView) findViewById(R.id.hasEquShower_tv);
		
		wifi_line = findViewById(R.id.wifi_line);
		lock_line = findViewById(R.id.lock_line);
		shower_line = findViewById(R.id.shower_line);
		
		courseShowImg = (ImageView) findViewById(R.id.courseShowImg);
	}

	/**
	 * Applies orderDetailModel to btn_ok: the action text from the order, or the default label
	 * when that text is null or empty. The red background is used only when canCancle is 1.
	 */
	public void refreshReserveStatus(){
		if(orderDetailModel.getOrderDisplayAction() != null && !orderDetailModel.getOrderDisplayAction().isEmpty()){
			btn_ok.setText(orderDetailModel.getOrderDisplayAction());
		}else{
			btn_ok.setText("开始热炼");
		}
		if(orderDetailModel.getCanCancle() == 1){
			btn_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main_red));
		}else{
			btn_ok.setBackgroundColor(getResources().getColor(R.color.bg_gray));
		}		
	}

	/* ------------  网络请求 ---------------*/
	private void getDetailInfo(int type){
		// Type 1 requests the course detail and type 2 the groupon detail; any other type sends
		// nothing.
		if(type == 1){
			requestCourseDetail();
		}else if(type == 2){
			requestGrouponDetail();
		}
	}
	
	/**
	 * Same dispatch for the similar-items list. Either result arrives in similarCourses through
	 * its own callback.
	 */
	public void requestRecommend(int type){
		if(type == 1){
			requestRecommendCourse();
		}else if(type == 2){
			requestRecommendGroupon();
		}
	}

	private void requestCourseDetail() {
		// Each request method here checks connectivity first, shows the progress dialog, sends the
		// user id, token and an id, and hears back through its delegate. With no connection only a
		// toast is shown.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this,this);
			ProtocolGetCourseDetail protocol = new ProtocolGetCourseDetail()
					.setDelegate(this);
			// The numeric ids are turned into strings by concatenation with an empty string.
			protocol.setData(""+UserInfoModel.getInstance().getUserId(),UserInfoModel.getInstance().token, ""+courseId);
			Network _Network = new Network();
			_Network.send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	private void requestGrouponDetail() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this,this);
			ProtocolGetGroupOnDetailInfo protocol = new ProtocolGetGroupOnDetailInfo()
					.setDelegate(this);
			protocol.setData(""+UserInfoModel.getInstance().getUserId(),UserInfoModel.getInstance().token, ""+courseId);
			Network _Network = new Network();
			_Network.send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}
	
	private void requestOrderDetail() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this,this);
			ProtocolGetOrderDetail protocol = new ProtocolGetOrderDetail();
			protocol.setDelegate(this);
			// Uses the orderId copied from the intent in onResume rather than courseId.
			protocol.setData(""+UserInfoModel.getInstance().getUserId(),UserInfoModel.getInstance().token, ""+orderId);
			Network _Network = new Network();
			_Network.send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	private void requestRecommendCourse() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this,this);
			ProtocolGetRecommendCourseList protocol = new ProtocolGetRecommendCourseList();
			protocol.setDelegate(this);
			protocol.setData(""+UserInfoModel.getInstance().getUserId(),UserInfoModel.getInstance().token, ""+courseId);
			Network _Network = new Network();
			_Network.send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}
	private void requestRecommendGroupon() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this,this);
			ProtocolGetRecommendGrouponList protocol = new ProtocolGetRecommendGrouponList();
			protocol.setDelegate(this);
			protocol.setData(""+UserInfoModel.getInstance().getUserId(),UserInfoModel.getInstance().token, ""+courseId);
			Network _Network = new Network();
			_Network.send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends orderId with the user id and token; the result comes back through orderCancelSuccess
	 * or orderCancelFailed.
	 */
	private void cancelAppointment() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this,this);
			ProtocolOrderCancel protocol = new ProtocolOrderCancel().setDelegate(this);
			protocol.setData(UserInfoModel.getInstance().getUserId(), UserInfoModel.getInstance().token, orderId);
			Network _Network = new Network(); 
			_Network.send(protocol, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 取消预约之前的弹框提示
	 */
	public void showCancelConfirmDialog() {
		// Only the confirm button goes on to cancelAppointment after dismissing; the close and
		// cancel buttons just dismiss.
		CustomCancelDialog.Builder customBuilder = new CustomCancelDialog.Builder(this);
		String message = "您确认取消本次预约？";
		customBuilder.setTitle("取消确认")
				.setMessage(message)
				.setConfirmButtonText("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelAppointment();
					}
				})
				.setCloseButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelButtonText("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		cancelDialog = customBuilder.create();
		cancelDialog.show();
	}	
	
	/**
	 * 获取IM，用于在线客服
	 */
	private void requestIMAccount() {
		// Used for guests. The device id from TelephonyManager is the only data sent, and the
		// returned key later becomes both the IM username and password.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog,this,ActivityCourseDetails.this);
			ProtocolGetIMAccount protocol = new ProtocolGetIMAccount()
					.setDelegate(this);
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String device = telephonyManager.getDeviceId();
			protocol.setData(device);
			Network _Network = new Network();
			_Network.send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG)
					.show();
		}
	}
	
	private void gotoLoginActivity() {
		Intent _intent = new Intent().setClass(this, ActivityRegister.class);
		startActivity(_intent);
	}

	
	
	
	/*------------------- 事件监听器  ----------------*/
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btnIntroDetail: //课程介绍更多
			// Opens the full introduction only when the trimmed detail text is non-empty, and
			// passes the trimmed text along.
			if(!courseInfo.getIntroductionDetail().trim().isEmpty()){
				Intent intent = new Intent(ActivityCourseDetails.this, ActivityShowIntroduce.class);
				intent.putExtra("introduce", courseInfo.getIntroductionDetail().trim());
				startActivity(intent);
			}
			break;

		case R.id.go_course_gym: // 跳转到场馆详情
			Intent go_gym = new Intent(ActivityCourseDetails.this, ActivityGymDetails.class);
			String id = "";
			// The gym id is sent as an empty string when the gym has not loaded yet.
			if(gymInfo != null && gymInfo.getGymId() != null){
				id = gymInfo.getGymId();
			}
			go_gym.putExtra("gymId", id);
			startActivity(go_gym);
			break;
			
		case R.id.go_comments: //详情更多评论
			Intent go_comments = new Intent(ActivityCourseDetails.this,ActivityShowComments.class);
			// The id is sent as a string and the type as an int, which tells the comments screen
			// which kind of item to load.
			go_comments.putExtra("courseId", ""+courseId);
			go_comments.putExtra("comments_type", typeFlag);
			startActivity(go_comments);
			break;
		case R.id.onlineService://在线客服
			// A logged-in user goes straight to chat. Otherwise requestIMAccount runs, and its
			// success case in handler opens chat with the guest credentials.
			if(Utils_6am.isLogined()){
				//环信客服对接
				Intent imIntent = new Intent(ActivityCourseDetails.this,ChatActivity.class);
				String weburl = "";
				if(typeFlag == 1){
					// The link is built from the course or groupon id by typeFlag; any other type
					// leaves it empty.
					weburl = "http://mobile.app.example/course/detail?courseId=" + courseInfo.getGrouponId();
				}else if(typeFlag == 2){
					weburl = "http://mobile.app.example/groupon/detailInfo?grouponId=" + courseInfo.getGrouponId();
				}
				imIntent.putExtra("url", weburl);
				imIntent.putExtra("title", courseInfo.getGrouponName());
				imIntent.putExtra("subtitle", courseInfo.getGym().getName());
				// The first head image becomes the chat card picture, or an empty string when
				// there are none.
				imIntent.putExtra("imageUrl", courseInfo.getHeadImag().isEmpty() ? "" : courseInfo.getHeadImag().get(0));
				imIntent.putExtra("date", courseInfo.getDate());
				startActivity(imIntent);
			}else{
				requestIMAccount();
			}
			break;
		case R.id.getFullDes_rl://课程介绍全文
		case R.id.getFullDes:
			// The arrow turns 0 to 180 degrees when expanding and 180 to 360 when collapsing.
			// fillAfter keeps it at the end angle between taps.
			RotateAnimation animation = new RotateAnimation(0, 180,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			RotateAnimation animation_r = new RotateAnimation(180, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation_r.setDuration(1000);
			animation_r.setFillAfter(true);
			// The toggle state comes from the short text's visibility, so tapping the arrow or its
			// row flips between the short and full text.
			if( tv_introduce.getVisibility() == View.VISIBLE){
				getFullDes_rl.setAnimation(animation);
				animation.start();
				tv_introduce.setVisibility(View.GONE);
				tv_introduce_full.setVisibility(View.VISIBLE);
			}else{
				getFullDes_rl.setAnimation(animation_r);
				animation_r.start();
				tv_introduce.setVisibility(View.VISIBLE);
				tv_introduce_full.setVisibility(View.GONE);
			}
			break;
			
		case R.id.btn_recommend: { // 底部，推荐好友
			RecommenFriendDialog.Builder customBuilder = new RecommenFriendDialog.Builder(this);
			String weburl = "";
			if(typeFlag == 1){
				weburl = "http://mobile.app.example/course/detail?courseId=" + courseInfo.getGrouponId();
			}else if(typeFlag == 2){
				weburl = "http://mobile.app.example/groupon/detailInfo?grouponId=" + courseInfo.getGrouponId();
			}
			// Copied to a final local so the button listeners below can capture it.
			final String url = weburl;
			customBuilder
 			.setCancelButton(
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					})
				.setFriendButton(
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//启用微信分享
 
							if (api.isWXAppInstalled()) {
								shareToWechat_friend(url);
							}else{
								Toast.makeText(ActivityCourseDetails.this,
										"请先安装微信", Toast.LENGTH_SHORT)
										.show();
							}
						}
					})
					// 微信朋友圈
				.setMomentButton(
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 分享到微信朋友圈
							if (api.isWXAppInstalled()) {
								shareToWechat_monents(url);
							} else {
								Toast.makeText(
										ActivityCourseDetails.this,
										"请先安装微信", Toast.LENGTH_SHORT)
										.show();
							}
						}
					})
				.hideMessage();
			share_dialog = customBuilder.create();
			share_dialog.show();
			break;
		}
			
		case R.id.btn_ok: 
			// With no valid id, from a bad deep link or a missing extra, the button does nothing.
			if(courseId != 0){
				if(Utils_6am.isLogined()){
					//进入订单页
					if(getIntent().getIntExtra("fromOrder", 0) == 1){ //进入我的，查看预约信息
						if(isCancelCourseMode == 1){//是取消的模式
							showCancelConfirmDialog();
						}
					}else{//进入预约某个课程/场次
						Intent submit = new Intent( ActivityCourseDetails.this,ActivityOrderSubmit.class);
						
						//传入订单Intent信息
						String courseName = "";
						String courseGym = "";
						String courseDate = "";
						
						if (courseInfo.getGrouponName() != null) {
							courseName = courseInfo.getGrouponName();
						}
						if (gymInfo != null && gymInfo.getName() != null) {
							courseGym = gymInfo.getName();
						}
						if (courseInfo.getDate() != null) {
							courseDate = courseInfo.getDate();
						}
						submit.putExtra("courseName", courseName);
						submit.putExtra("courseId", courseId);
						submit.putExtra("courseGym", courseGym);
						submit.putExtra("courseDate", courseDate);
						submit.putExtra("typeFlag", typeFlag);
						// The price is divided by 100 before it is passed on, so a price of 2500
						// is sent as 25.
						submit.putExtra("price", courseInfo.getPrice()/100);
						startActivity(submit);
					}
				}else{//进入登录
					gotoLoginActivity();
				}							
			}			
			break;
		}
	}

	/**
	 * Offers a login button that opens ActivityRegister, as gotoLoginActivity does. The dialog is
	 * kept in dialog so onPause can dismiss it.
	 */
	private void showLoginDialog(){
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
			.setTitle("温馨提示")
			.setMessage("您还尚未登录，请先登录")
			.setCloseButton("",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setButtonText(getResources().getString(R.string.login),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent _intetn = new Intent(ActivityCourseDetails.this,ActivityRegister.class);
							startActivity(_intetn);
						}
					});

		dialog = customBuilder.create();
		dialog.show();
	}

	/**
	 * Shares a web-page card to a WeChat chat, titled with the course name plus a suffix and using
	 * courseShowImg as the thumbnail. The result comes back through onComplete, onCancel or
	 * onError.
	 */
	private void shareToWechat_friend(String url) {
		WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();
		wechat.setTitle(courseInfo.getGrouponName() + " 约起！");
		String text = "按次付费，精选场馆，不限次让你练的尽兴！ 快来跟我一起全城热炼吧！";
		wechat.setText(text);
		Bitmap imageData;
		try{
			// If courseShowImg holds no drawable or a non-bitmap one, the cast or the call throws
			// and the app logo is used instead.
			imageData = ((BitmapDrawable) courseShowImg.getDrawable()).getBitmap();
		}catch(Exception e){
			imageData = BitmapFactory.decodeResource(getResources(), R.drawable.logo_new);
		}
		wechat.setImageData(imageData);
		wechat.setUrl(url);
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
		weixin.setPlatformActionListener(this);
		weixin.share(wechat);
	}

	private void shareToWechat_monents(String url) {
		WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();
		// For the moments feed the whole sentence goes into the title, and no separate text is
		// set.
		String text = courseInfo.getGrouponName() + " 约起！精选场馆，按次付费，一起全城热炼！";
		wechat.setTitle(text);
		Bitmap imageData;
		try{
			imageData = ((BitmapDrawable) courseShowImg.getDrawable()).getBitmap();
		}catch(Exception e){
			imageData = BitmapFactory.decodeResource(getResources(), R.drawable.logo_new);
		}
		wechat.setImageData(imageData);
		wechat.setUrl(url);
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		Platform weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
		weixin.setPlatformActionListener(this);
		weixin.share(wechat);
	}

	 /* 地图导航部分 */
	public void navi_by_gaode() {
		// The user's current position from the MyLocationModel singleton is the route origin.
		MyLocationModel mlocation = MyLocationModel.getInstance();
		//高德地图，导航方式
		Intent route_intent = new Intent(
				Intent.ACTION_VIEW,
				android.net.Uri
						.parse("androidamap://"
								+ "route?sourceApplication=com.quamevo.app.android.mandaring.MainApplication"
								+ "&slat=" + mlocation.getLatitude() + "&slon="+ mlocation.getLongitude() 
								+ "&sname="+ Uri.encode(mlocation.getCurrent_address()) + "&dlat=" + endPoint.latitude
								+ "&dlon=" + endPoint.longitude + "&dname="+ Uri.encode(gymInfo.getAddress()) 
								+ "&dev=0&m=0&t=2&showType=1"));
		// Pinning the package means resolveActivity returns null when that map app is absent,
		// which triggers the install toast.
		route_intent.setPackage("com.autonavi.minimap");
		if (route_intent.resolveActivity(getPackageManager()) != null) {
			startActivity(route_intent);
		} else {
			Toast.makeText(this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void navi_by_baidu() {
		MyLocationModel mlocation = MyLocationModel.getInstance();
		try {
			// Intent.getIntent parses an intent: URI that carries its own scheme and package. A
			// malformed URI is only printed.
			Intent baidu_intent = Intent
					.getIntent("intent://map/direction?"
							+ "origin=latlng:"
							+ mlocation.getLatitude()
							+ ","+ mlocation.getLongitude() 
							+ "|name:"+ Uri.encode(mlocation.getCurrent_address()) 
							+ "&destination=latlng:"
							+ endPoint.latitude+","+ endPoint.longitude 
							+ "|name:"+ Uri.encode(gymInfo.getAddress()) 
							+ "&mode=driving"
							+ "&src=示例公司|全城热炼#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			if (baidu_intent.resolveActivity(getPackageManager()) != null) {
				startActivity(baidu_intent);
			} else {
				Toast.makeText(this, "请先安装百度地图", Toast.LENGTH_SHORT).show();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public void navi_by_google() {
		MyLocationModel mlocation = MyLocationModel.getInstance();
		// Start and destination are given as latitude,longitude pairs. With no package set, any
		// activity that handles the link can resolve it.
		String mapURL = "http://maps.google.com/maps?saddr="
				+mlocation.getLatitude() + "," + mlocation.getLongitude()
				+ "&daddr=" + endPoint.latitude+ "," + endPoint.longitude
				+ "&dirflg=d";
		Intent google_intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(mapURL));
		if (google_intent.resolveActivity(getPackageManager()) != null) {
			startActivity(google_intent);
		} else {
			Toast.makeText(this, "请先安装google地图", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true on the first app whose label equals appName among the ACTION_SEND text/plain
	 * handlers; it returns false when none match or the list is empty.
	 */
	private boolean checkApp(String appName) {
		boolean z = false;
		List<ResolveInfo> appList = getShareTargets(this);
		if (appList.size() > 0) {
			for (int i = 0; i < appList.size(); i++) {
				ResolveInfo tmp_ri = appList.get(i);
				ApplicationInfo apinfo = tmp_ri.activityInfo.applicationInfo;
				String tmp_appName = apinfo.loadLabel(getPackageManager())
						.toString();
				if (tmp_appName.equals(appName))
					return true;
			}
		}
		return z;
	}

	private List<ResolveInfo> getShareTargets(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		return activity.getPackageManager().queryIntentActivities(intent, 0);
	}

	/**
	 * Receives the share callbacks that UIHandler posts back to this Callback. It switches on arg1
	 * and always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.arg1) {
		case MSG_TOAST: {
			System.out.println("分享回调成功------------");
			
		}
			break;
		}
		return false;
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// arg1 3 marks a completed share; arg2 carries the action and obj the platform.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// On error, obj carries the throwable instead of the platform, and arg1 is 2.
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public void getDetailInfoSuccess(GrouponModel course) {
		// The progress dialog is dismissed here and again in the handler case.
		progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
		// A null course is replaced by empty models, so updateUI still has non-null objects to
		// read.
		if(course != null){
			this.courseInfo = course;
			this.gymInfo = course.getGym();
		}else{
			this.courseInfo = new GrouponModel();
			this.gymInfo = new GymDetailModel();
		}
		handler.sendEmptyMessage(GET_COURSE_DETAIL_SUCCESS);
	}

	@Override
	public void getDetailInfoFailed(String msg) {
		// The message is stored, but the handler's failure case shows its own fixed retry text.
		this.str_getCourseDetail = msg;
		progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
		handler.sendEmptyMessage(GET_COURSE_DETAIL_FAILED);
	}

	@Override
	public void orderCancelSuccess(String msg) {
		// result is shared by every failure and cancel callback, and the handler shows it as a
		// toast.
		result = msg; 
		handler.sendEmptyMessage(CANCEL_APPOINTMENT_SUCCESS);
	}
	
	@Override
	public void orderCancelFailed(String msg) {
		result = msg; 
		handler.sendEmptyMessage(CANCEL_APPOINTMENT_FAILED);
	}
	@Override
	public void getRecommendCourseListSuccess(
			ArrayList<CourseDetailModel> results) {
		// The results replace the list; the handler then hands the same reference to the adapter.
		this.similarCourses = results;
		handler.sendEmptyMessage(GET_RECOMMEND_SUCCESS);
	}

	@Override
	public void getRecommendCourseListFailed(String msg) {
		result = msg; 
		handler.sendEmptyMessage(GET_RECOMMEND_FAILED);
	}

	@Override
	public void getRecommendGrouponListSuccess(
			ArrayList<CourseDetailModel> results) {
		this.similarCourses = results;
		handler.sendEmptyMessage(GET_RECOMMEND_SUCCESS);
	}

	@Override
	public void getRecommendGrouponListFailed(String msg) {
		result = msg; 
		handler.sendEmptyMessage(GET_RECOMMEND_FAILED);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Opens another instance of this activity for the tapped item, keeping the current
		// typeFlag.
		Intent intent = new Intent(ActivityCourseDetails.this, ActivityCourseDetails.class);
		intent.putExtra("courseId", similarCourses.get(position).getCourseId());
		intent.putExtra("type", typeFlag);
		startActivity(intent);
	}

	@Override
	public void getOrderDetailSuccess(OrderDetailModel orderDetailModel) {
		// The handler copies this order's canCancle into isCancelCourseMode before refreshing the
		// button.
		this.orderDetailModel = orderDetailModel;	
		handler.sendEmptyMessage(GET_ORDER_DETAIL_SUCCESS);
	}
	
	@Override
	public void getOrderDetailFailed(String msg) {
		result = msg;
		handler.sendEmptyMessage(GET_ORDER_DETAIL_FAILED);
	}

	@Override
	public void getIMAccountSuccess(String huanxin_hxKey) {
		// The same key serves as both IM username and password for the guest chat session.
		this.username = huanxin_hxKey;
		this.password = huanxin_hxKey;
		handler.sendEmptyMessage(GET_IM_ACCOUNT_SUCCESS);
	}
	
	@Override
	public void getIMAccountFailed(String msg) {
		result = msg; 
		handler.sendEmptyMessage(GET_IM_ACCOUNT_FAILED);
	}

	// 图片轮播
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Maps the absolute page to a view index, which setImageBackground reduces again by the
		// photo count. Page 403 with four views gives 3, and then dot 1 of two.
		setImageBackground(arg0 % mImageViews.length);
	}

	/* 图片轮播器 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// An effectively endless count lets the pager swipe both ways from its large start
			// position.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the ImageView that instantiateItem returns.
			return arg0 == arg1;
		}

		/**
		 * Pages are left in the container, and the same ImageView comes back for any position with
		 * the same remainder.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// An exception from addView is ignored, and the view is still returned as the page
			// key.
			try {
				((ViewPager) container).addView(mImageViews[position
						% mImageViews.length], 0);
			} catch (Exception e) {
			}
			return mImageViews[position % mImageViews.length];
		}
	}

	/**
	 * Marks dot selectItems modulo the photo count as selected and every other dot as unselected.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < img_navi.getChildCount(); i++) {
			selectItems = selectItems % gymPhotos.size();
			View view = img_navi.getChildAt(i);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
			if (i == selectItems) { // 选中
				imageView.setImageResource(R.drawable.page_select);
			} else {
				imageView.setImageResource(R.drawable.page_unselect);
			}
		}
	}

	/**
	 * Handles the codes posted by the protocol callbacks, and every case dismisses the progress
	 * dialog.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCEL_APPOINTMENT_SUCCESS: {
				// After a successful cancel, the refund screen opens for the same order and this
				// page finishes, so the booking view is not left behind.
				Toast.makeText(ActivityCourseDetails.this, result, Toast.LENGTH_SHORT).show();
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				Intent intent = new Intent(ActivityCourseDetails.this,ActivityOrderRefund.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				finish();
				break;
			}
			case CANCEL_APPOINTMENT_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				Toast.makeText(ActivityCourseDetails.this, result, Toast.LENGTH_SHORT).show();
				break;
			case GET_COURSE_DETAIL_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				updateUI();
				break;
			case GET_COURSE_DETAIL_FAILED:  // 课程详情请求失败
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				Toast.makeText(ActivityCourseDetails.this, "加载失败，请您重试", Toast.LENGTH_SHORT).show();
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				break;
			case GET_RECOMMEND_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				adapter.notifyDataSetChanged();
				similarLoading.setVisibility(View.GONE);
				// The adapter receives the new list, and the whole similar section is hidden when
				// it is empty.
				adapter.setData(similarCourses);
				if(similarCourses.size() == 0 ){
					llSimilarArea.setVisibility(View.GONE);
				}else{
					llSimilarArea.setVisibility(View.VISIBLE);
				}
				break;
			case GET_RECOMMEND_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				Toast.makeText(ActivityCourseDetails.this, result, Toast.LENGTH_SHORT).show();
				// On failure the section stays visible, with its loading label changed to the
				// failure text.
				similarLoading.setText("加载失败");
				break;
			case GET_ORDER_DETAIL_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				// Must be set before refreshReserveStatus, since btn_ok's cancel branch reads it
				// on the next tap.
				isCancelCourseMode = orderDetailModel.getCanCancle();
				refreshReserveStatus();
				break;
			case GET_ORDER_DETAIL_FAILED:
				Toast.makeText(ActivityCourseDetails.this, result, Toast.LENGTH_SHORT).show();
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				break;
			case GET_IM_ACCOUNT_SUCCESS: {
				
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				// An empty key opens nothing; the dialog has already been dismissed.
				if (!username.isEmpty()) {
					//跳转到聊天界面
					Intent intent = new Intent(ActivityCourseDetails.this,ChatActivity.class);
					intent.putExtra("unlogin", 1); // 0表示登录状态，1表示非登录状态，取消用户显示
					intent.putExtra("username", username);
					intent.putExtra("password", password);
					String weburl = "";
					if(typeFlag == 1){
						 weburl = "http://mobile.app.example/course/detail?courseId=" + courseInfo.getGrouponId();
					}else if(typeFlag == 2){
						weburl = "http://mobile.app.example/groupon/detailInfo?grouponId=" + courseInfo.getGrouponId();
					}
					intent.putExtra("url", weburl);
					intent.putExtra("title", courseInfo.getGrouponName());
					intent.putExtra("subtitle", courseInfo.getGym().getName());
					// The first head image, if any, is used as the card picture
					// in chat.
					intent.putExtra("imageUrl", courseInfo.getHeadImag().isEmpty() ? "" : courseInfo.getHeadImag().get(0));
					intent.putExtra("date", courseInfo.getDate());
					startActivity(intent);
				}
				break;
			}
			case GET_IM_ACCOUNT_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCourseDetails.this);
				Toast.makeText(ActivityCourseDetails.this, result, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	// 地图导航菜单-点击监听
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_navi_gaode: {
				navi_by_gaode(); // 高德导航
				break;
			}
			case R.id.btn_navi_baidu: {
				navi_by_baidu();
				break;
			}
			default:
				break;
			}
		}
	};



}
