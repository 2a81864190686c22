/*
 * Shows one gym's course list under a titled header. onCreate reads the "gymId" extra, asks the
 * server for the gym's details, and builds a single tab that hosts CourseListFragment. The detail
 * request answers through the Protocol_getGymDetailDelegate callbacks. These hide the loading
 * dialog and post message 1 to GymCourseHandler on success, after gymDetail is stored, or message
 * 2 with the error text on failure. updateGym reads the stored gymDetail to retitle the header and
 * build the Gym object, so it is only usable after a successful fetch. Tapping the gym-info text
 * swaps this screen for ActivityGymInfoNew.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.Gym;
import com.quamevo.app.android.mandaring.model.versionOld.GymDetailInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getGymDetail;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getGymDetail.Protocol_getGymDetailDelegate;
import com.quamevo.app.android.mandaring.service.FavoriteService;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

/**
 *课程列表
 */
public class ActivityGymCourseNew extends BaseFragmentActivity implements View.OnClickListener,Protocol_getGymDetailDelegate{

    private TextView gymInfoText,coursesText;
    
    private LayoutInflater inflater;
    private HeaderTitleView titleView;
    private ImageView headerImage;
    private Gym gym;
    private GymDetailInfoModel gymDetail;
    private FavoriteService favoriteService;
    private String gymId;
    /**
     * Tab host of this screen; initTabs assigns it from the current screen's view.
     */
    private FragmentTabHost tabHost;
    private CustomProgressDialog loadingDialog;
    

    /**
     * These three arrays are read by the same index in initTabs and createTabView. The tab count
     * comes from fragmentClasses, so tabIcons and tabTitles need at least as many entries.
     */
    private Class[] fragmentClasses = { 
    		CourseListFragment.class
    	};
    
    // 图标数组
    private int[] tabIcons = {
			R.drawable.league_tab_btn
	};

    // 标题数组
    private String[] tabTitles = { 
    		"该馆课程"
    };

    /**
     * Receives message 1 after a successful detail fetch, and message 2, with the error string in
     * obj, after a failed one.
     */
    private MessageHandler handler = new GymCourseHandler(this,this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_gym_details_header_new);
        
        initHeader();
        initViews();
        favoriteService = new FavoriteService(this);
        headerImage = (ImageView) findViewById(R.id.gym_header);
        
        // Without an id nothing can be requested, so the screen closes. The return keeps the
        // request and tab setup below from running on a finishing activity.
        if (getIntent().getStringExtra("gymId") == null) {
            Toast.makeText(this, "获取数据失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        gymId = getIntent().getStringExtra("gymId");
        System.out.println("DETAIL~~"+ gymId);
        requestGymInfo(gymId);

        initTabs();
    }

    private void initTabs() {
    	// createTabView depends on this inflater, so it must be assigned before the loop below
    	// builds the indicators.
    	inflater = LayoutInflater.from(this);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// FragmentTabHost must be set up with the fragment manager and content container before
		// any addTab call. R.id.realtabcontent is where the selected tab's fragment is placed.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = fragmentClasses.length;
		for (int i = 0; i < count; i++) {
			// The title doubles as the tab tag. The indicator shows only the icon, not the title
			// text.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i])
					.setIndicator(createTabView(i));
			
			// No argument bundle is passed, so the fragment receives no gym id from here.
			tabHost.addTab(tabSpec, fragmentClasses[i], null);
		}
		tabHost.setCurrentTab(0);
	}
    
    /**
	 * 初始化界面
	 */
	private void initViews() {
		
		gymInfoText = (TextView) findViewById(R.id.gym_infomation);
		gymInfoText.setOnClickListener(this);
		
		coursesText = (TextView) findViewById(R.id.gym_courses);
	}
	
	private View createTabView(int position) {
		View view = inflater.inflate(R.layout.tab_item_view, null);
		ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
		imageview.setImageResource(tabIcons[position]);
		return view;
	}
	
	public void updateGym() {
        // Replaces the default title set in initHeader with the fetched gym name.
        titleView.setTitle(gymDetail.getGymName());
        
        // Integer.parseInt throws NumberFormatException if gymId is not a plain decimal number,
        // for example "12a".
        gym = new Gym(Integer.parseInt(gymId), gymDetail.getGymName(),
                    gymDetail.getmGymHeaderImg(), gymDetail.getPayMode(),
                    gymDetail.getGymType(), gymDetail.getLocation());
        
    }
    
    private void initHeader() {
        titleView = (HeaderTitleView) findViewById(R.id.head_title_view);
        titleView.setActivity(this);
        titleView.setTitle("该馆课程");
    }
    
    /**
     * The gym id is sent under the "gymId" key. When offline, only a toast is shown and no
     * loading dialog opens.
     */
    private void requestGymInfo(String gymId) {
        ConnectivityManager conn = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        
        if (Tools.getConnectNetState(conn)) {
            // In Loading Status
            showLoading("获取场馆信息中......");
            
            UserInfoModel gymInfo = UserInfoModel.getInstance();
            String token = gymInfo.token;
            
            Protocol_getGymDetail request = new Protocol_getGymDetail(this);
            request.setData(token, gymId, gymInfo.getUserId());
            Network task = new Network();
            task.send(request, 1);
            
        }else {
            Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
        }
    }
	

    @Override
    public void fetchGymDetailInfoSuccess(GymDetailInfoModel result) {
        // hide the loading
        hideLoading();
        
        Message msg = handler.obtainMessage(1);
        
        // gymDetail is stored before the message is sent, so the handler already sees the new
        // detail when it processes message 1.
        this.gymDetail = result;
        msg.sendToTarget();

    }

    @Override
    public void fetchGymDetailInfoFailed(String error) {
        // hide the loading
        hideLoading();
        
        Message msg = handler.obtainMessage(2);
        msg.obj = error;
        msg.sendToTarget();

    }
    
    // in order to show something to say loading, or to block the user
    // operation
    protected void showLoading(String loadingText) {
        // The dialog is created once and then reused. setCancelable(false) keeps the back key from
        // dismissing it while a request runs.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this);
            loadingDialog.setCancelable(false);
        }

        // Repeated calls while the dialog is already up do not show it a second time.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        // Does nothing if showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
    	Intent intent;
    	switch (view.getId()) {
    		case R.id.gym_infomation: {

                
                intent = new Intent(this, ActivityGymInfoNew.class);
                // Passes the same id this screen received. The finish() below removes this screen,
                // so the two gym screens replace each other rather than stack.
                intent.putExtra("gymId", gymId);
                
                startActivity(intent);
                finish();
                break;
            }

		}
    }
    
}
