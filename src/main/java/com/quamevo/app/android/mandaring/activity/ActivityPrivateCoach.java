/*
 * Shows a coach's detail page: the header, a photo carousel, course list, the latest comment and a
 * favorite toggle. onCreate takes the coachId extra and requestCoachDetail sends
 * Protocol_getInstDetail. The getInstDetail and favorite callbacks only post message codes to
 * handler, which then updates views, shows result dialogs and, for the detail result, calls
 * updateUI. flag_favorite chooses between add_Favorite and delete_Favorite and is changed only
 * when a success message arrives. The carousel is endless because MyAdapter reports a huge count
 * and maps each position onto mImageViews by modulo, while onPageSelected moves the highlighted
 * dot in img_navi.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.CoachModel;
import com.quamevo.app.android.mandaring.model.versionOld.FavGymModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_addFavoriteInst;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_deleteFavInst;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getInstDetail;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.GymPhotos;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.pkmmte.view.CircularImageView;
import com.quamevo.app.android.mandaring.views.CoachCourseListView;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/***
 * 显示教练详细信息的界面
 *
 */
public class ActivityPrivateCoach extends BaseActivity implements Protocol_getInstDetail.Protocol_getInstDetailDelegate,Protocol_addFavoriteInst.Protocol_addFavoriteInstDelegate,Protocol_deleteFavInst.Protocol_deleteFavInstDelegate,View.OnClickListener,ViewPager.OnPageChangeListener{
	/**
	 * ViewPager翻页组件
	 */
	private ViewPager coach_gallary;
	/**
	 * 收藏教练按钮
	 */
	private ImageButton btn_favorite;
	/**
	 * 轮播图的页码指示
	 */
	private LinearLayout img_navi;
	/**
	 * ViewPager中显示的图片
	 */
	private ImageView[] mImageViews;
	/**
	 * The Utils_6am show and dismiss helpers both take this reference and hand one back, so the
	 * field is always reassigned from their result rather than used directly.
	 */
	private CustomProgressDialog progDialog;
	private BackAreaView back_Image_View;
	/**
	 * 标识是否已收藏：0未收藏，1已收藏
	 */
	private int flag_favorite = 0;
	/**
	 * Set to 1 in handler once the coach details have arrived and been handed to updateUI.
	 */
	private int flag = 0;
	private DisplayImageOptions options;
	/**
	 * Holds the latest favorite-result dialog; each new result message replaces it with a freshly
	 * built dialog.
	 */
	private CustomDialog dialog;
	/**
	 * 用户头像
	 */
	private CircularImageView user_avatar;
	private RelativeLayout go_comments;
	/**
	 * 教练姓名
	 */
	private TextView coach_name;
	/**
	 * 用户手机号
	 */
	private TextView user_telephone;
	/**
	 * 评论得分
	 */
	private TextView coach_score;
	/**
	 * 评论时间
	 */
	private TextView comment_date;
	/**
	 * 评论数量
	 */
	private TextView comments_count;
	/**
	 * 评论星级
	 */
	private RatingBar coach_rating;
	/**
	 * 用户评论
	 */
	private TextView user_comment;
	/**
	 * Written by getInstDetailSuccess before GET_COACHINFO_SUCCESS is posted, then read by
	 * updateUI; a null reply is replaced by an empty CoachModel.
	 */
	private CoachModel coachInfo;
	/**
	 * 教练的ID
	 */
	private String coachId;
	/**
	 * 教练的主营业务
	 */
	private TextView coach_major_business;
	private TextView open_days;
	private ImageView img_header_bg;
	private LinearLayout comment_imgs;
	/**
	 * 教练的轮播图
	 */
	private ArrayList<String> coach_photos;
	private ImageView coach_trans;
	/**
	 * 教练的简介
	 */
	private TextView tv_coach_introduce;
	private ImageLoader mAsyncImageLoader;
	private CoachCourseListView coach_courselist;
	/**
	 * 用户评论区域
	 */
	private LinearLayout coach_comment_area;
	private View coach_comment_area_divider;
	private FavGymModel gymBean;
	private LayoutInflater mInflater;
	/**
	 * Message codes for handler: the delegate callbacks send them and handleMessage switches on
	 * msg.what to pick the UI reaction.
	 */
	private static final int GET_COACHINFO_SUCCESS = 1;
	private static final int GET_COACHINFO_FAILED = 2;
	private static final int DELETE_FAVORITE_SUCCESS = 501;
	private static final int DELETE_FAVORITE_FAILED = 502;
	private static final int ADD_FAVORITE_SUCCESS = 503;
	private static final int ADD_FAVORITE_FAILED = 504;
	/**
	 * 星期几的汉字表示法
	 */
	public String[] DayInWeek = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
	private int[] imgIdArray;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_private_coach);
		// Binds the favorite button and hides it, so it stays hidden until updateUI has the
		// server's favorite state.
		InitTextView();
		// finish() only asks for the activity to close, so the remaining lines of onCreate still
		// run after this toast.
		if(this.getIntent().getStringExtra("coachId") == null){
			Toast.makeText(ActivityPrivateCoach.this, "获取数据失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		this.coachId = this.getIntent().getStringExtra("coachId");
		// The reply comes back through handler; updateUI then uses the views bound by findView and
		// the loader assigned below.
		requestCoachDetail(coachId);

		/**
		 * 创建DisplayImageOptions对象
		 */
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();

		findView();
		mAsyncImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Looks up every view updateUI fills in and registers this activity as the click listener for
	 * the comments row.
	 */
	private void findView() {
		coach_name = (TextView) this.findViewById(R.id.coach_name);
		coach_major_business = (TextView) this.findViewById(R.id.coach_major_business);
		img_navi = (LinearLayout) this.findViewById(R.id.img_navi);
		back_Image_View = (BackAreaView) this.findViewById(R.id.back_Image_View);
		back_Image_View.setActivity(this);
		tv_coach_introduce = (TextView)this.findViewById(R.id.tv_coach_introduce);
		coach_gallary = (ViewPager) this.findViewById(R.id.coach_gallary);
		go_comments = (RelativeLayout) this.findViewById(R.id.go_comments);
		go_comments.setOnClickListener(this);
		coach_courselist = (CoachCourseListView) this.findViewById(R.id.coach_courselist);

		user_avatar = (CircularImageView) this.findViewById(R.id.user_avatar);
		comments_count = (TextView) this.findViewById(R.id.comments_count);
		coach_score = (TextView) this.findViewById(R.id.coach_score);
		coach_rating = (RatingBar) this.findViewById(R.id.coach_rating);

		user_telephone = (TextView) this.findViewById(R.id.user_telephone);
		user_comment = (TextView) this.findViewById(R.id.user_comment);
		comment_date = (TextView) this.findViewById(R.id.comment_date);
		comment_imgs = (LinearLayout) this.findViewById(R.id.comment_imgs);
		coach_comment_area = (LinearLayout) this.findViewById(R.id.coach_comment_area);
		coach_comment_area_divider = this.findViewById(R.id.coach_comment_area_divider);
	}

	/**
	 * Adds one item_img dot per photo, with the child id set to its index; setImageBackground
	 * later finds iv_img inside each child to mark the current page. Old dots are removed first so
	 * a second call does not add to them.
	 */
	private void initImgNavi(final int length) {
		img_navi.removeAllViews();
		View view = null;
		LinearLayout.LayoutParams params = null;
		for (int i = 0; i < length; i++) {
			view = this.getLayoutInflater().inflate(R.layout.item_img, null);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			view.setId(i);
			ImageView view1 = (ImageView)view.findViewById(R.id.iv_img);
			img_navi.addView(view);
			
		}
	}

	/**
	 * Joins the entries with "、" between items and none after the last, e.g. ["A","B","C"] gives
	 * "A、B、C"; an empty list gives "".
	 */
	public String getTypeName(ArrayList<String> types){
		String name = "";
		for (int i =0;i < types.size(); i++) {
			name += types.get(i);
			if (i < types.size()-1) {
				name += "、";
			}
		}
		return name;
	}

	/**
	 * Fills the page from coachInfo in a fixed order: texts and course list, favorite state,
	 * carousel views and adapter, then the comment preview.
	 */
	private void updateUI() {
		String ctype = coachInfo.getInsttype();
		if(coachInfo.getInstWorkYears() != 0){
			String typeInfo = "执教" + coachInfo.getInstWorkYears() + "年(" + ctype + ")";
		}
		coach_major_business.setText(coachInfo.getInsttype());
		tv_coach_introduce.setText(coachInfo.getInstdes());
		coach_name.setText(coachInfo.getInstname());
		coach_courselist.setActivity(this, "" + coachInfo.getInstid(), 3);
		// Shows the favorite button and syncs flag_favorite with the server value: 1 means
		// favorited, any other value is treated as not favorited.
		btn_favorite.setVisibility(View.VISIBLE);
		if (coachInfo.getIsFav() == 1) {
			flag_favorite = 1;
			btn_favorite.setImageResource(R.drawable.yishoucang);
		}else{
			flag_favorite = 0;
			btn_favorite.setImageResource(R.drawable.shoucang);
		}
		/**
		 * 设置教练的轮播图片
		 */
		coach_photos = new ArrayList<String>();
		for (String s : coachInfo.getInstimgs()) {
			coach_photos.add(s);
		}
		/**
		 * 两张图片时使用4个视图，循环播放时按mImageViews[temp % mImageViews.length]取图，
		 * 这样两张图都能轮流显示
		 */
		int length = 4;
		// With two photos four views are built and views 0 to 3 load photos 0, 1, 0, 1, so each
		// pager position maps to a separate view; any other count gives one view per photo.
		if (coach_photos.size() == 2) {
			mImageViews = new ImageView[length];
		}else{
			mImageViews = new ImageView[coach_photos.size()];
			length = coach_photos.size();
		}
		// Dots follow the photo count, not the view count, so two photos still get two dots even
		// though four views exist.
		initImgNavi(coach_photos.size());
		for(int i = 0; i < length; i++){
			mImageViews[i] = new ImageView(this);
			mImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			String imageUrl = "";
			// The view index is reduced by the photo count, e.g. i = 3 with 2 photos loads photo
			// 1; with no photos length is 0 and the loop does not run.
			String imageRelativePath = coachInfo.getInstimgs().get(i % coach_photos.size());
			if (!TextUtils.isEmpty(imageRelativePath)) {
				if (imageRelativePath.startsWith("http")) {
					imageUrl = imageRelativePath;
				}else{
					imageUrl = imageRelativePath;
				}
			}

			// Glide loads each image asynchronously and shows the placeholder until the download
			// finishes.
			Glide.with(this).load(imageUrl)
					.placeholder(R.drawable.place_holder_large_new)
					.into(mImageViews[i]);
		}
		/**
		 * 设置对应的ViewPager的数据适配器
		 */
		if(mImageViews.length > 0){
			coach_gallary.setAdapter(new MyAdapter());
			coach_gallary.setOnPageChangeListener(this);
			/**
			 * 设置ViewPager的当前项
			 */
			
			if (coach_photos.size() == 1) {
				// One photo: the dots are hidden and the touch listener consumes every event, so
				// the pager cannot be swiped.
				coach_gallary.setCurrentItem(0);
				img_navi.setVisibility(View.GONE);
				/**
				 * 单张轮播图，禁止滑动
				 */
				coach_gallary.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}else{
				img_navi.setVisibility(View.VISIBLE);
				// Starting far from 0 leaves room to swipe backwards; the start index is a
				// multiple of the view count, so it maps to view 0. For example, 3 photos start at
				// item 300 (300 % 3 = 0), and 2 photos at 400 (400 % 4 = 0).
				coach_gallary.setCurrentItem(mImageViews.length * 100);
				/**
				 * 多张轮播图
				 */
				coach_gallary.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}
		}
		/**
		 * 用户的评论数据
		 */
		if (coachInfo == null || coachInfo.getCommentmark() == 0 || coachInfo.getCommentcontent() == null) {
			coach_comment_area.setVisibility(View.GONE);
			coach_comment_area_divider.setVisibility(View.GONE);
		}else{
			coach_score.setText("" + coachInfo.getCommentmark() + "分");
			// The score is used directly as the star rating and also shown as text with the "分"
			// suffix.
			coach_rating.setRating(coachInfo.getCommentmark());
			String mobile = coachInfo.getCommentmemmobil();
			if (mobile != null && mobile.length() >= 11) {
				// Keeps the first 3 and last 4 characters of an 11-character number. For example,
				// 12345678901 becomes 123****8901. A shorter value is shown as it is.
				mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
			}
			user_telephone.setText(mobile);
			user_comment.setText(coachInfo.getCommentcontent());
			comment_date.setText(coachInfo.getCommenttime());
			comments_count.setText("" + coachInfo.getInstcommentcount() + "条评论");

			// The avatar and comment thumbnails go through the Universal Image Loader instance,
			// while carousel photos use Glide.
			mAsyncImageLoader.displayImage(coachInfo.getCommentmemphoto(), user_avatar);

			coach_comment_area.setVisibility(View.VISIBLE);
			coach_comment_area_divider.setVisibility(View.VISIBLE);
			// Earlier thumbnails are removed so that calling updateUI again does not duplicate
			// them.
			comment_imgs.removeAllViews();
			/**
			 * 用户评论的图片
			 */
			if (coachInfo.getCommentimgs() != null) {
				// The shared GymPhotos instance is cleared and refilled with this comment's image
				// URLs; a thumbnail click passes only its position as the "index" extra.
				GymPhotos.getInstance().clearInstance();
				ArrayList<String> photo_urls = new ArrayList<String>();
				for (String s : coachInfo.getCommentimgs()) {
					photo_urls.add(s);
				}
				GymPhotos.getInstance().setPhotos(photo_urls);
				View view_img = null;
				LinearLayout.LayoutParams params = null;
				ImageView img = null;
				for (int i = 0; i < coachInfo.getCommentimgs().size(); i++) {
					view_img = this.getLayoutInflater().inflate(R.layout.item_comment_img, null);
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					view_img.setLayoutParams(params);
					view_img.setId(i);
					// A final copy of the loop index lets the click listener capture it, so each
					// thumbnail opens its own position.
					final int ind = i;
					view_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent show = new Intent(ActivityPrivateCoach.this, ActivityShowImage.class);
							show.putExtra("index", ind);
							startActivity(show);
						}
					});
					img = (ImageView)view_img.findViewById(R.id.iv_img);
					mAsyncImageLoader.displayImage(coachInfo.getCommentimgs().get(i), img);
					
					comment_imgs.addView(view_img);
					
				}
				
			}
		}
		
		
		
	}
	/**
	 * 初始化收藏按钮
	 */
	private void InitTextView() {
		// Hidden here; updateUI makes the button visible once the details have loaded.
		btn_favorite = (ImageButton) this.findViewById(R.id.btn_favorite);
		btn_favorite.setOnClickListener(this);
		btn_favorite.setVisibility(View.GONE);
	}
	/**
	 * 
	 * @param gymId 未使用，请求使用coachId
	 */
	private void requestCoachDetail(String gymId) {
		// With no connection only a toast is shown: no progress dialog and no request, so the page
		// keeps its empty layout and hidden favorite button.
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			// The progress dialog stays up until getInstDetailSuccess or getInstDetailFailed
			// dismisses it.
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			String studentId = UserInfoModel.getInstance().getUserId() + "";
			Protocol_getInstDetail proto = new Protocol_getInstDetail();
			proto.setDelegate(this);
			proto.setData(coachId, studentId);
			Network net = new Network();
			net.send(proto, 1);
		} else {
			Toast.makeText(ActivityPrivateCoach.this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		// One listener serves both the comments row and the favorite button, telling them apart by
		// view id.
		switch(v.getId()){
		case R.id.go_comments:
			/**
			 * 前往教练的详细的评论信息页面
			 */
			Intent go_comments = new Intent(this,ActivityShowComments.class);
			go_comments.putExtra("coachId", coachId);
			go_comments.putExtra("comments_type", ActivityShowComments.COMMENT_TYPE_COACH);
			startActivity(go_comments);
			break;
		/**
		 * 选择收藏教练时触发的事件
		 */
		case R.id.btn_favorite:
			// A visitor who is not logged in is sent to the register screen. A logged-in user gets
			// a progress dialog and an add or delete request, chosen by flag_favorite.
			if(Utils_6am.isLogined()){
				progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
				if (flag_favorite == 0) {
					add_Favorite();
				}else{
					delete_Favorite();
				}
				// Disabled until the result dialog's button is pressed, so repeated taps cannot
				// send overlapping add or delete requests.
				btn_favorite.setEnabled(false);
			} else {
				Intent fav_intent = new Intent(this, ActivityRegister.class);
				startActivity(fav_intent);
			}
			break;
		default:break;
		}
	}
	/**
	 * 发送添加到收藏的请求的详细数据
	 */
	public void add_Favorite(){
		// Sends the user id, coachId and login token; the outcome comes back through
		// addFavoriteInstSuccess or addFavoriteInstFailed.
		Protocol_addFavoriteInst _protocol = new Protocol_addFavoriteInst();
		_protocol.setDelegate(this);
		UserInfoModel info = UserInfoModel.getInstance();
		String studentId = info.getUserId();
		String token = info.token;
		_protocol.setData(studentId + "", coachId , token);
		Network net = new Network();
		net.send(_protocol, 1);
	}
	/**
	 * 发送从收藏中删除教练的请求的详细数据
	 */
	public void delete_Favorite(){
		// Same fields as add_Favorite; the outcome comes back through deleteFavInstSuccess or
		// deleteFavInstFailed.
		Protocol_deleteFavInst _protocol = new Protocol_deleteFavInst();
		_protocol.setDelegate(this);
		UserInfoModel info = UserInfoModel.getInstance();
		String studentId = info.getUserId();
		String token = info.token;
		_protocol.setData(studentId + "", coachId , token);
		Network net = new Network();
		net.send(_protocol, 1);
	}
	
	/**
	 * 在UI线程处理请求结果
	 */
	private WeakRefHandler handler = new WeakRefHandler(this) {
		// All UI changes for network results are made here, after the delegate callbacks have
		// posted their codes.
		public void handleMessage(Message msg) {
			CustomDialog.Builder customBuilder_success;
			CustomDialog.Builder customBuilder_failed;
			CustomDialog.Builder customBuilder_delete_success;
			CustomDialog.Builder customBuilder_delete_failed;
			int what=msg.what;
			switch (what) {
			case GET_COACHINFO_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityPrivateCoach.this);
				flag = 1;
				updateUI();
				break;
			/**
			 * 获取教练信息失败
			 */	
			case GET_COACHINFO_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityPrivateCoach.this);
				Toast.makeText(ActivityPrivateCoach.this, "连接失败，请您重试或检查您的网络", Toast.LENGTH_SHORT).show();
				break;
			/**
			 * 	删除收藏成功
			 */
			case DELETE_FAVORITE_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityPrivateCoach.this);
				// flag_favorite changes as soon as the delete succeeds, but the icon switches and
				// the button is enabled again only when the dialog's button is pressed.
				flag_favorite = 0;
				customBuilder_delete_success = new CustomDialog.Builder(ActivityPrivateCoach.this);
				customBuilder_delete_success
				.setTitle("删除收藏教练成功")
				.setMessage("您可以在个人中心-我的收藏-教练中查看")
				.setCloseButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								btn_favorite.setImageResource(R.drawable.shoucang);
								btn_favorite.setEnabled(true);
								dialog.dismiss();
							}
						});
				dialog = customBuilder_delete_success.create();
				dialog.show();
				break;
			/**
			 * 删除收藏失败
			 */
			case DELETE_FAVORITE_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityPrivateCoach.this);
				// On failure flag_favorite is left as it was, so the next tap retries the same
				// action.
				customBuilder_delete_failed = new CustomDialog.Builder(ActivityPrivateCoach.this);
				customBuilder_delete_failed
				.setMessage("删除收藏教练失败！\n")
				.setCloseButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								btn_favorite.setEnabled(true);
								dialog.dismiss();
							}
						});
				dialog = customBuilder_delete_failed.create();
				dialog.show();
				break;
			/**
			 * 添加收藏成功
			 */
			case ADD_FAVORITE_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityPrivateCoach.this);
				// Same pattern as a successful delete: the flag is set now, and the icon and
				// button state change when the dialog is closed.
				flag_favorite = 1;
				customBuilder_success = new CustomDialog.Builder(ActivityPrivateCoach.this);
				customBuilder_success
				.setTitle("添加收藏教练成功")
				.setMessage("您可以在个人中心-我的收藏-教练中查看")
				.setCloseButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								btn_favorite.setImageResource(R.drawable.yishoucang);
								btn_favorite.setEnabled(true);
								dialog.dismiss();
							}
						});
				dialog = customBuilder_success.create();
				dialog.show();
				break;
			/**
			 * 添加收藏失败
			 */
			case ADD_FAVORITE_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityPrivateCoach.this);
				// Built with setButtonText and an empty title, unlike the other three result
				// dialogs, which use setCloseButton.
				customBuilder_failed = new CustomDialog.Builder(ActivityPrivateCoach.this);
				customBuilder_failed
				.setTitle("")
				.setMessage("添加收藏失败！\n")
				.setButtonText("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								btn_favorite.setEnabled(true);
								dialog.dismiss();
							}
						});
				dialog = customBuilder_failed.create();
				dialog.show();
				break;
			}
		};
	};
	@Override
	public void onResume() {
		mInflater =LayoutInflater.from(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onDestroy() {
		// A progress dialog still showing is dismissed so that it does not stay attached to the
		// destroyed activity.
		if(progDialog != null && progDialog.isShowing()){
			progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
		}
		System.gc();
		super.onDestroy();
	}
	/**
	 * 释放View所指向的图片内存空间资源
	 */
	protected void releaseViewBitmap(View... view) {
		// Null views are skipped. For each remaining view the background resource is cleared, and
		// if a BitmapDrawable is still returned its callback is detached and its bitmap recycled;
		// a background of another drawable type makes the cast throw.
		for (View v : view) {
			if (null != v) {
				v.setBackgroundResource(0);
				BitmapDrawable bd = (BitmapDrawable) v.getBackground();
				if (null != bd) {
					bd.setCallback(null);
					bd.getBitmap().recycle();
				}
			}

		}
	}

	/**
	 * 
	 * 教练轮播图的ViewPager数据适配 可以实现轮播滚动
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A near-unlimited count together with the modulo in instantiateItem makes the
			// carousel wrap around in both directions.
			return Integer.MAX_VALUE;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the ImageViews themselves, so a page matches its object only by identity.
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
		}
		@Override
		public Object instantiateItem(View container, final int position) {
			try{
				((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
			}catch(Exception e){
			}
			return mImageViews[position % mImageViews.length];
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	public void onPageSelected(int arg0) {
		// The position is reduced twice: by the view count here and by the photo count in
		// setImageBackground. For example, with 2 photos, position 401 gives view 1 and then dot
		// 1.
		setImageBackground(arg0 % mImageViews.length);
	}
	private void setImageBackground(int selectItems) {
		// This second modulo lets the two-photo case, with four views, map onto its two dots.
		int i = selectItems % coach_photos.size();
		for (int i1 = 0; i1 < img_navi.getChildCount(); i1++) {
			ImageView imageView = (ImageView)img_navi.getChildAt(i1).findViewById(R.id.iv_img);
			if (i1 == i) {
				imageView.setImageResource(R.drawable.page_select);
			} else {
				imageView.setImageResource(R.drawable.page_unselect);
			}
		}
	}
	
	@Override
	public void deleteFavInstSuccess(String msg) {
		handler.sendEmptyMessage(DELETE_FAVORITE_SUCCESS);
	}
	
	@Override
	public void deleteFavInstFailed(String errorMessage) {
		handler.sendEmptyMessage(DELETE_FAVORITE_FAILED);
	}
	
	@Override
	public void addFavoriteInstSuccess(String msg) {
		handler.sendEmptyMessage(ADD_FAVORITE_SUCCESS);
	}
	
	@Override
	public void addFavoriteInstFailed(String errorMessage) {
		handler.sendEmptyMessage(ADD_FAVORITE_FAILED);
	}
	
	@Override
	public void getInstDetailSuccess(CoachModel coach) {
			// The progress dialog is dismissed here and again in handler; each call reassigns
			// progDialog from the helper's result.
			progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
			if (coach == null) {
				coachInfo = new CoachModel();
			} else {
				coachInfo = coach;
			}
			// Only the message code is sent; handler reads coachInfo, which was set just above.
			Message msg = handler.obtainMessage(GET_COACHINFO_SUCCESS);
			msg.sendToTarget();
	}


	@Override
	public void getInstDetailFailed(String errorMessage) {
		progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
		Message msg = handler.obtainMessage(GET_COACHINFO_FAILED);
		// The error text is attached to the message, but handler shows a fixed toast without
		// reading msg.obj.
		msg.obj = errorMessage;
		msg.sendToTarget();
	}

}
