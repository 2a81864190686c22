/*
 * Collects the first step of a fitness plan: gender, height, weight and a city, district and
 * business-area choice. These are written into the shared FitnessPlanUserSelectModel before
 * ActivityFitnessPlanStep3 starts. onCreate sends a profile request and a level request, plus an
 * area-tree request when MainApplication.cityMaps is empty. Each delegate callback stores its data
 * or error in fields and posts a message code to handler. The handler marks each member request
 * done, and only when both are done does missDialog close the progress dialog and fill the form
 * through updateUI. Location choices cascade through showSelectDialog: a city pick rebuilds
 * districts and areas from map_citys and defaults to the first of each.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.AreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityDistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.DistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.FitnessPlanUserSelectModel;
import com.quamevo.app.android.mandaring.model.versionOld.MemberInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getScheduleLevel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getScheduleLevel.Protocol_getScheduleLevelDelegate;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getTrainBaseInfo;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getTrainBaseInfo.Protocol_getTrainBaseInfoDelegate;
import com.quamevo.app.android.mandaring.protocols.version3.city.ProtocolGetAreas;
import com.quamevo.app.android.mandaring.protocols.version3.city.ProtocolGetAreas.ProtocolGetAreasDelegate;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.SelectItemDialog;

import java.util.ArrayList;

public class ActivityFitnessPlanStep1 extends BaseActivity implements
		OnItemSelectedListener, OnClickListener,
		Protocol_getTrainBaseInfoDelegate, Protocol_getScheduleLevelDelegate,
		ProtocolGetAreasDelegate {

	/**
	 * Message codes posted by the delegate callbacks; the handler switches on them, so each must
	 * stay distinct.
	 */
	private static final int GET_TRAIN_INFO_SUCCESS = 0;
	private static final int GET_TRAIN_INFO_FAILED = 1;

	private static final int GET_SCHEDULE_LEVEL_SUCCESS = 2;
	private static final int GET_SCHEDULE_LEVEL_FAILED = 3;

	private static final int GET_CITY_MAP_SUCCESS = 4;
	private static final int GET_CITY_MAP_FAILED = 5;

	private EditText user_height;
	private EditText user_weight;
	private RelativeLayout rl_city;
	private RelativeLayout rl_district;
	private RelativeLayout rl_area;
	private RelativeLayout rl_gender;
	private TextView user_gender;
	private TextView user_city;
	private TextView user_district;
	private TextView user_area;

	private Button previous_step;
	private Button next_step;

	/**
	 * Each list backs one selection dialog, and the click listener indexes these fields by
	 * position, so a field must not be replaced between opening a dialog and the pick.
	 */
	private ArrayList<SelectTypeCodeModel> genders = new ArrayList<SelectTypeCodeModel>();
	private ArrayList<SelectTypeCodeModel> citys = new ArrayList<SelectTypeCodeModel>();
	private ArrayList<SelectTypeCodeModel> districts = new ArrayList<SelectTypeCodeModel>();
	private ArrayList<SelectTypeCodeModel> areas = new ArrayList<SelectTypeCodeModel>();
	/**
	 * The city, district and area tree: null until taken from the cache in onCreate or set by
	 * getAreasSuccess, and an empty list when the area request returns null.
	 */
	private ArrayList<CityDistrictAreaMapModel> map_citys;

	/**
	 * Shared instance that receives the user's choices: location codes as they are picked, body
	 * values on next step.
	 */
	private FitnessPlanUserSelectModel planSelect;
	/**
	 * The open selection dialog, kept so the item click listener can dismiss it.
	 */
	private SelectItemDialog itemDialog;

	private MemberInfoModel memberInfo = new MemberInfoModel();

	/**
	 * Error text from the latest failed callback; it is written before the failure code is posted,
	 * so the handler's toast shows it.
	 */
	private String result;
	/**
	 * Set to 1 by the handler when the profile request ends, on success or failure; missDialog
	 * waits on this and flag_level.
	 */
	private int flag_info;
	private int flag_level;

	/**
	 * Shared by all three requests; each helper call returns the dialog to keep in this field.
	 */
	private CustomProgressDialog progDialog = null;

	/**
	 * Runs the UI side of every network result; the callbacks only store data and post a code
	 * here.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_TRAIN_INFO_SUCCESS:
				flag_info = 1;
				missDialog();
				break;
			case GET_TRAIN_INFO_FAILED:
				// Failure also counts as done, so the dialog can still close and the form fills
				// from whatever memberInfo holds.
				flag_info = 1;
				Toast.makeText(ActivityFitnessPlanStep1.this, result,
						Toast.LENGTH_SHORT).show();
				missDialog();
				break;
			case GET_SCHEDULE_LEVEL_SUCCESS:
				flag_level = 1;
				// Only a successful level request makes next_step visible.
				next_step.setVisibility(View.VISIBLE);
				missDialog();
				break;
			case GET_SCHEDULE_LEVEL_FAILED:
				flag_level = 1;
				Toast.makeText(ActivityFitnessPlanStep1.this, result,
						Toast.LENGTH_SHORT).show();
				missDialog();
				break;
			case GET_CITY_MAP_SUCCESS:
				// The area tree has no flag of its own. Its result closes the progress dialog and,
				// if the form was already filled, builds the selection lists.
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityFitnessPlanStep1.this);
				// Labels and planSelect are left as updateUI set them; only the lists behind the
				// dialogs are replaced.
				if (flag_info == 1 && flag_level == 1) {
					citys = getSelectCitys(map_citys);
					districts = getSelectDistricts(map_citys, memberInfo.getCity());
					areas = getSelectAreas(map_citys, memberInfo.getCity(), memberInfo.getDistrict());
				}
				break;
			case GET_CITY_MAP_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityFitnessPlanStep1.this);
				Toast.makeText(ActivityFitnessPlanStep1.this, result,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitness_plan_step1);
		planSelect = FitnessPlanUserSelectModel.getInstance();
		// Must run before the requests, since the handler and updateUI use the views it looks up.
		findView();
		getScheduleInfo();
		getScheduleLevel();

		// Reuses the area tree cached by an earlier getAreasSuccess; an empty cache counts as
		// missing and triggers a new request.
		if (MainApplication.cityMaps == null
				|| MainApplication.cityMaps.size() == 0) {
			requestAreas();
		} else {
			map_citys = MainApplication.cityMaps;
		}

	}

	public void findView() {
		user_height = (EditText) findViewById(R.id.user_height);
		user_weight = (EditText) findViewById(R.id.user_weight);

		previous_step = (Button) findViewById(R.id.previous_step);
		previous_step.setOnClickListener(this);
		next_step = (Button) findViewById(R.id.next_step);
		next_step.setOnClickListener(this);
		rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
		rl_gender.setOnClickListener(this);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_city.setOnClickListener(this);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		rl_district.setOnClickListener(this);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		rl_area.setOnClickListener(this);
		user_gender = (TextView) findViewById(R.id.user_gender);
		user_city = (TextView) findViewById(R.id.user_city);
		user_district = (TextView) findViewById(R.id.user_district);
		user_area = (TextView) findViewById(R.id.user_area);

		// onClick maps the gender label text back to a code, so these labels must match the
		// strings compared there and set in updateUI.
		genders.add(new SelectTypeCodeModel("男", "0"));
		genders.add(new SelectTypeCodeModel("女", "1"));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 得到城市的选择
	 */
	public ArrayList<SelectTypeCodeModel> getSelectCitys(
			ArrayList<CityDistrictAreaMapModel> map) {
		// One entry per city in map order, with the name as label and the city code as value; an
		// empty map gives an empty list, and map must not be null.
		ArrayList<SelectTypeCodeModel> list = new ArrayList<SelectTypeCodeModel>();
		for (int i = 0; i < map.size(); i++) {
			CityDistrictAreaMapModel city = map.get(i);
			list.add(new SelectTypeCodeModel(city.getCityName(), city
					.getCityCode()));
		}
		return list;
	}

	/**
	 * 得到区域的选择
	 */
	public ArrayList<SelectTypeCodeModel> getSelectDistricts(
			ArrayList<CityDistrictAreaMapModel> map, String cityCode) {
		ArrayList<SelectTypeCodeModel> list = new ArrayList<SelectTypeCodeModel>();
		// Every city whose code equals cityCode contributes its districts, so duplicate codes
		// append both sets; a null cityCode matches nothing and gives an empty list.
		for (int i = 0; i < map.size(); i++) {
			CityDistrictAreaMapModel city = map.get(i);
			if (city.getCityCode().equals(cityCode)) {
				for (int j = 0; j < city.getDistricts().size(); j++) {
					DistrictAreaMapModel district = city.getDistricts().get(j);
					list.add(new SelectTypeCodeModel(district.getDistricName(),
							district.getDistricId()));
				}
			}
		}
		return list;
	}

	/**
	 * 得到商圈的选择
	 */
	public ArrayList<SelectTypeCodeModel> getSelectAreas(
			ArrayList<CityDistrictAreaMapModel> map, String cityCode,
			String districtId) {
		ArrayList<SelectTypeCodeModel> list = new ArrayList<SelectTypeCodeModel>();
		// Filters twice, by city code and then by district id; for example, city A with districts
		// 1 and 2 and districtId 2 yields only district 2's business areas.
		for (int i = 0; i < map.size(); i++) {
			CityDistrictAreaMapModel city = map.get(i);
			if (city.getCityCode().equals(cityCode)) {
				for (int j = 0; j < city.getDistricts().size(); j++) {
					DistrictAreaMapModel district = city.getDistricts().get(j);
					if (district.getDistricId().equals(districtId)) {
						for (int k = 0; k < district.getAreas().size(); k++) {
							AreaMapModel area = district.getAreas().get(k);
							list.add(new SelectTypeCodeModel(area.getBaName(),
									area.getBaCode()));
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Used when the city changes: clears the district and business area in planSelect, both option
	 * lists and both labels, and leaves the city itself.
	 */
	public void cleanSelectDistrict() {
		planSelect.setBusinessCode("");
		planSelect.setDistrict("");
		districts.clear();
		areas.clear();
        user_district.setText("");
		user_area.setText("");
	}

	/**
	 * Narrower reset for a district change: only the business area is cleared, and city and
	 * district stay.
	 */
	public void cleanSelectArea() {
		planSelect.setBusinessCode("");
		user_area.setText("");
		areas.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous_step:
			hideKeyboard();
			ActivityFitnessPlanStep1.this.finish();
			break;
		case R.id.next_step:
			// The gender code comes from the label text: "男" gives 0, and anything else, including
			// an empty label, gives 1.
			Intent intent = new Intent(ActivityFitnessPlanStep1.this,
					ActivityFitnessPlanStep3.class);
			if (user_gender.getText().toString().trim().equals("男")) {
				planSelect.setGender("0");
			} else {
				planSelect.setGender("1");
			}
			// Height and weight go in as trimmed strings with no check. Goal and level ids come
			// from the level request, so they hold whatever memberInfo had if that request failed.
			planSelect.setHeight(user_height.getText().toString().trim());
			planSelect.setWeight(user_weight.getText().toString().trim());
			planSelect.setTrainGoalId(memberInfo.getTrainGoalId());
			planSelect.setTrainLevelId(memberInfo.getTrainLevelId());
			startActivity(intent);
			break;
		case R.id.rl_gender:
			showSelectDialog(genders, 0);
			break;
		case R.id.rl_city:
			showSelectDialog(citys, 1);
			break;
		case R.id.rl_district:
			showSelectDialog(districts, 2);
			break;
		case R.id.rl_area:
			showSelectDialog(areas, 3);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the soft keyboard only when the input method is active and a focused view with a
	 * window token exists; otherwise it does nothing.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive() && this.getCurrentFocus() != null) {
			if (this.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void showSelectDialog(ArrayList<SelectTypeCodeModel> items,
			final int type) {
		SelectItemDialog.Builder customBuilder = new SelectItemDialog.Builder(
				this);
		// The dialog shows items, but the picks below are resolved against the list fields, which
		// are the same objects passed in by onClick.
		customBuilder.setAreas(items);
		itemDialog = customBuilder.create();
		itemDialog.show();

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		LayoutParams params = itemDialog.getWindow().getAttributes();
		// Sized after show to 80% of the display width and 70% of its height; on a 1080×1920
		// display that is 864×1344.
		params.width = (int) (d.getWidth() * 0.8);
		params.height = (int) (d.getHeight() * 0.7);
		itemDialog.getWindow().setAttributes(params);

		ListView list = customBuilder.getListView();
		// type says which field and label the clicked position refers to: 0 gender, 1 city, 2
		// district, 3 business area.
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 0) {
					user_gender
							.setText(genders.get(position).getTypeName());
					planSelect.setGender(genders
							.get(position).getTypeCode());
				}
				if (type == 1) {
					user_city.setText(citys.get(position).getTypeName());
					planSelect.setCity(citys.get(position)
							.getTypeCode());
					// Clearing first means a city with no districts leaves district and area
					// blank.
					cleanSelectDistrict();
					districts = getSelectDistricts(map_citys,
							planSelect.getCity());
					// Defaults to the first district and its first area. An empty list makes
					// get(0) throw, which is swallowed, so the values stay as cleared; a city
					// whose first district has no areas keeps that district and a blank area.
					try {
						planSelect.setDistrict(districts.get(0)
								.getTypeCode());
						user_district.setText(districts.get(0)
								.getTypeName());
						areas = getSelectAreas(map_citys,
								planSelect.getCity(),
								planSelect.getDistrict());
						planSelect.setBusinessCode(areas.get(0)
								.getTypeCode());
						user_area.setText(areas.get(0)
								.getTypeName());
					} catch (Exception e) {
					}

				}

				if (type == 2) {
					user_district.setText(districts.get(position)
							.getTypeName());
					planSelect.setDistrict(districts.get(position)
							.getTypeCode());
					cleanSelectArea();
					// Rebuilt from the city already in planSelect and the district just picked.
					areas = getSelectAreas(map_citys,
							planSelect.getCity(),
							planSelect.getDistrict());
					try {
						planSelect.setBusinessCode(areas.get(0)
								.getTypeCode());
						user_area.setText(areas.get(0)
								.getTypeName());
					} catch (Exception e) {
					}
				}
				if (type == 3) {
					user_area.setText(areas.get(position)
							.getTypeName());
					planSelect.setBusinessCode(areas.get(position)
							.getTypeCode());
				}

				// The dialog closes after a pick of any type.
				itemDialog.dismiss();
			}

		});
	}

	private void getScheduleInfo() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		// Without a connection only a toast is shown; flag_info then stays 0, so missDialog does
		// not reach updateUI.
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			Protocol_getTrainBaseInfo _protocol = new Protocol_getTrainBaseInfo();
			_protocol.setDelegate(this);
			// Member id and token come from the shared UserInfoModel, and the result comes back
			// through getTrainBaseInfoSuccess or getTrainBaseInfoFailed.
			String memberId = UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			_protocol.setData(memberId, token);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}

	}

	private void getScheduleLevel() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			// Same pattern as getScheduleInfo, with results coming back through
			// getScheduleLevelSuccess or getScheduleLevelFailed.
			Protocol_getScheduleLevel _protocol = new Protocol_getScheduleLevel();
			_protocol.setDelegate(this);
			String memberId = UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			_protocol.setData(memberId, token);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	private void requestAreas() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			// The area tree needs no member id or token; results come back through getAreasSuccess
			// or getAreasFailed.
			ProtocolGetAreas _protocol = new ProtocolGetAreas();
			_protocol.setDelegate(this);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called after each of the two member requests ends: the first to finish does nothing, and the
	 * second closes the dialog and fills the form.
	 */
	public void missDialog() {
		if (flag_info == 1 && flag_level == 1) {
			progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
			updateUI();
		}
	}

	public void updateUI() {
		String gender = "";
		// Gender code 0 shows "男"; any other value shows "女".
		if (memberInfo.getGender() == 0) {
			gender = "男";
		} else {
			gender = "女";
		}
		// Any exception here ends in the error toast. The selection lists are built later if the
		// area request has not finished. Fields set before the exception keep their new values.
		try {
			user_gender.setText(gender);
			// The numbers become text through string concatenation.
			user_height.setText(""+memberInfo.getHeight());
			user_weight.setText(""+memberInfo.getWeight());
			if (map_citys != null) {
	        citys = getSelectCitys(map_citys);
	        districts = getSelectDistricts(map_citys, memberInfo.getCity());
	        areas = getSelectAreas(map_citys, memberInfo.getCity(), memberInfo.getDistrict());
			}
			user_city.setText(memberInfo.getCityName());
			user_district.setText(memberInfo.getDistrictName());
			user_area.setText(memberInfo.getBusinessCodeName());
			
			// The saved location codes are copied so next step and the cascade in showSelectDialog
			// start from them; height and weight reach planSelect only on next step.
			planSelect.setCity(memberInfo.getCity());
			planSelect.setDistrict(memberInfo.getDistrict());
			planSelect.setBusinessCode(memberInfo.getBusinessCode());
			
		} catch (Exception e) {
			Toast.makeText(ActivityFitnessPlanStep1.this, "服务器数据错误，请您重试",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getScheduleLevelSuccess(MemberInfoModel member) {
		// Only the goal and level ids are taken from this result; onClick later copies them into
		// planSelect.
		memberInfo.setTrainGoalId(member.getTrainGoalId());
		memberInfo.setTrainLevelId(member.getTrainLevelId());
		handler.sendEmptyMessage(GET_SCHEDULE_LEVEL_SUCCESS);
	}

	@Override
	public void getScheduleLevelFailed(String errorMessage) {
		result = errorMessage;
		handler.sendEmptyMessage(GET_SCHEDULE_LEVEL_FAILED);
	}

	@Override
	public void getTrainBaseInfoSuccess(MemberInfoModel member) {
		// Copies the profile and location fields one by one into the activity's own memberInfo,
		// which updateUI later reads.
		memberInfo.setGender(member.getGender());
		memberInfo.setHeight(member.getHeight());
		memberInfo.setWeight(member.getWeight());
		memberInfo.setBusinessCode(member.getBusinessCode());
		memberInfo.setBusinessCodeName(member.getBusinessCodeName());
		memberInfo.setDistrict(member.getDistrict());
		memberInfo.setDistrictName(member.getDistrictName());
		memberInfo.setCity(member.getCity());
		memberInfo.setCityName(member.getCityName());
		handler.sendEmptyMessage(GET_TRAIN_INFO_SUCCESS);
	}

	@Override
	public void getTrainBaseInfoFailed(String errorMessage) {
		result = errorMessage;
		handler.sendEmptyMessage(GET_TRAIN_INFO_FAILED);
	}

	@Override
	public void getAreasSuccess(ArrayList<CityDistrictAreaMapModel> map) {
		if (map != null) {
			// A non-null tree is also cached app-wide, so a later onCreate skips the request. A
			// null result becomes an empty list that is not cached, so the location lists stay
			// empty.
			this.map_citys = map;
			MainApplication.cityMaps = map;
		} else {
			this.map_citys = new ArrayList<CityDistrictAreaMapModel>();
		}
		handler.sendEmptyMessage(GET_CITY_MAP_SUCCESS);
	}

	@Override
	public void getAreasFailed(String errorMessage) {
		result = errorMessage;
		handler.sendEmptyMessage(GET_CITY_MAP_FAILED);
	}

}
