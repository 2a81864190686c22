/*
 * Shows the signed-in user's orders as a paged list split into two tabs, status 2 and status 1,
 * and opens course details when a row is tapped. Lifecycle, tab clicks and the pull view's refresh
 * and more callbacks reset or advance pageStart and call requestOrderList, which sends one page
 * request tagged with the status it asked for. Replies come back through protocol delegates as
 * handler messages, and the handler appends rows, advances pageStart and closes the progress
 * dialog. A page is appended only if its status still matches statusFlag, and refreshUI then swaps
 * between the list and the no-data view.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.HomeActivity;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterOrderList;
import com.quamevo.app.android.mandaring.model.version3.OrderListItemModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.order.ProtocolGetOrderList;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HomeMenuView;
import com.third_party.pulllistview.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OrderlistFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullDownView.OnPullDownListener, ProtocolGetOrderList.ProtocolGetOrderListDelegate {
	private View view;
	private WeakRefHandler handler;
	private PullDownView mPullDownView;
	private ListView lvMyOrderList;
	/**
	 * Handed to the adapter once in findView; later changes mutate this same list and call
	 * notifyDataSetChanged instead of calling setData again.
	 */
	private ArrayList<OrderListItemModel> items;
	private AdapterOrderList adapter;
	private CustomDialog dialog;

	private CustomProgressDialog progDialog;
	/**
	 * These reply codes share the handler's switch with the pull view codes 100 to 102, so all
	 * five values must stay distinct.
	 */
	private final int GET_ORDER_SUCCESS = 0;
	private final int GET_ORDER_FAILED = 1;
	private static final int WHAT_DID_LOAD_DATA = 100;
	private static final int WHAT_DID_REFRESH = 101;
	private static final int WHAT_DID_MORE = 102;

	/**
	 * Holds the last failure text between getOrderListFailed and the GET_ORDER_FAILED case, which
	 * shows it as a toast.
	 */
	private String result;

	private HomeMenuView homeMenuView;

	private LinearLayout llLogin, llSelectMenu, llNoData;
	private Button btnLogin, btnWillStart, btnFinish;
	private TextView reserveCourse;

	/**
	 * One-based number of the next page to request; reset to 1 whenever the rows are cleared.
	 */
	private int pageStart = 1;
	private int pageSIze = 16;
	/**
	 * The tab shown: 2 for btnWillStart, 1 for btnFinish; it is sent to the server as the
	 * isCompleted string.
	 */
	private int statusFlag = 2;

	public OrderlistFragment() {
		handler = new WeakRefHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_DID_LOAD_DATA:
					adapter.notifyDataSetChanged();
					mPullDownView.notifyDidLoad();
					break;
				case WHAT_DID_REFRESH:
					// 显示FootView
					mPullDownView.setFooterViewVisible(View.VISIBLE);
					// 通知UI刷新结束，可用
					mPullDownView.notifyDidRefresh();
					// 请求接口，并重新刷新数据
					pageStart = 1;
					// Clearing before the request leaves the list empty until page 1 arrives, and
					// pageStart was reset just above, so the request asks for page 1.
					items.clear();
					adapter.notifyDataSetChanged();
					requestOrderList(statusFlag);
					break;
				case WHAT_DID_MORE:
					adapter.notifyDataSetChanged();
					// 请求下一页数据
					mPullDownView.notifyDidMore();
					// pageStart was already advanced by the last accepted page, so this asks for
					// the following page.
					requestOrderList(statusFlag);
					break;
				case GET_ORDER_FAILED:
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
					refreshUI();
					break;
				case GET_ORDER_SUCCESS: {
					// The dialog is closed before the status check, so a dropped page still closes
					// it.
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					// A page asked for under the other tab is dropped.
					if (msg.arg1 != statusFlag) {
						break;
					}
					ArrayList<OrderListItemModel> temps = new ArrayList<OrderListItemModel>();
					// A null page counts as an empty one: nothing is added, but pageStart still
					// advances.
					if (msg.obj != null) {
						temps = (ArrayList<OrderListItemModel>) msg.obj;
					}
					// Example: after page 1 with 16 rows on status 2, pageStart becomes 2 and the
					// next onMore asks for rows 17 to 32.
					pageStart++;
					items.addAll(temps);
					adapter.notifyDataSetChanged();
					refreshUI();
					break;
				}
				default:
					break;
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.activity_my_orderlist, null);
		// Each new view starts on the status 2 tab, whatever tab was chosen before.
		statusFlag = 2;
		findView(view);
		return view;
	}

	public void findView(View view) {
		homeMenuView = (HomeMenuView) view.findViewById(R.id.home_menu_view);
		homeMenuView.setActivity(getActivity());
		homeMenuView.setSelect(2);

		llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
		llLogin = (LinearLayout) view.findViewById(R.id.llLogin);
		llLogin.setOnClickListener(this);
		btnLogin = (Button) view.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		reserveCourse = (TextView) view.findViewById(R.id.reserveCourse);
		reserveCourse.setOnClickListener(this);

		llSelectMenu = (LinearLayout) view.findViewById(R.id.llSelectMenu);
		btnWillStart = (Button) view.findViewById(R.id.btnWillStart);
		btnWillStart.setOnClickListener(this);
		btnFinish = (Button) view.findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(this);

		mPullDownView = (PullDownView) view.findViewById(R.id.mPullDownView);
		mPullDownView.setHeaderVisible(View.GONE);
		lvMyOrderList = mPullDownView.getListView();
		lvMyOrderList.setDividerHeight(0);
		lvMyOrderList.setOnItemClickListener(this);
		adapter = new AdapterOrderList(getActivity());
		items = new ArrayList<OrderListItemModel>();
		adapter.setData(items);
		lvMyOrderList.setAdapter(adapter);
		mPullDownView.setOnPullDownListener(this);
		mPullDownView.enableAutoFetchMore(true, 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An order_status of 1 forces the status 2 tab and is consumed here by being set back to
		// 0, so it acts only once.
		if (MainApplication.order_status == 1) {
			MainApplication.order_status = 0;
			statusFlag = 2;
			btnWillStart.setTextColor(getResources().getColor(R.color.red));
			btnFinish.setTextColor(getResources().getColor(R.color.white));
			llSelectMenu.setBackgroundResource(R.drawable.select_menu_bg_left);
		}
		// The list is always reloaded from page 1 on resume, so rows never pile up across pauses.
		pageStart = 1;
		items.clear();
		adapter.notifyDataSetChanged();
		if (Utils_6am.isLogined()) {
			llLogin.setVisibility(View.GONE);
			requestOrderList(statusFlag);
		} else {
			llLogin.setVisibility(View.VISIBLE);
		}
		// Right after a new request the list is empty, so this shows the no-data view until the
		// handler gets the page and calls refreshUI again.
		refreshUI();
		MobclickAgent.onPageStart("OrderListPage");
	}

	public void refreshUI() {
		if (items.size() == 0) {
			llNoData.setVisibility(View.VISIBLE);
			lvMyOrderList.setVisibility(View.GONE);
		} else {
			llNoData.setVisibility(View.GONE);
			lvMyOrderList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderListPage");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reserveCourse:
			HomeActivity.setTab(1);
			break;
		case R.id.btnWillStart:
			// Switching tab resets paging and clears rows before asking for page 1 of the new
			// status; a reply still in flight for the old status is then dropped by the arg1 check
			// in the handler.
			statusFlag = 2;
			btnWillStart.setTextColor(getResources().getColor(R.color.red));
			btnFinish.setTextColor(getResources().getColor(R.color.white));
			llSelectMenu.setBackgroundResource(R.drawable.select_menu_bg_left);
			pageStart = 1;
			items.clear();
			adapter.notifyDataSetChanged();
			if (Utils_6am.isLogined()) {
				requestOrderList(statusFlag);
			}
			break;
		case R.id.btnFinish:
			// Same reset as the other tab, for status 1.
			statusFlag = 1;
			btnWillStart.setTextColor(getResources().getColor(R.color.white));
			btnFinish.setTextColor(getResources().getColor(R.color.red));
			llSelectMenu.setBackgroundResource(R.drawable.select_menu_bg_right);
			pageStart = 1;
			items.clear();
			adapter.notifyDataSetChanged();
			if (Utils_6am.isLogined()) {
				requestOrderList(statusFlag);
			}
			break;
		case R.id.llLogin:
		case R.id.btnLogin:
			Intent intent = new Intent(getActivity(), ActivityRegister.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull view's list can hold header views, so the tapped position is shifted by their
		// count to index into items.
		OrderListItemModel item = items.get(position - lvMyOrderList.getHeaderViewsCount());
		Intent intent = new Intent(getActivity(), ActivityCourseDetails.class);
		intent.putExtra("courseId", item.getCourseId());
		intent.putExtra("orderId", item.getOrderId());
		intent.putExtra("type", item.getOrderType());
		intent.putExtra("fromOrder", 1);
		startActivity(intent);
	}

	/**
	 * Sends a request for page pageStart of the given status; isCompleted is captured by the
	 * delegate so the reply carries the status it was asked for.
	 */
	private void requestOrderList(final int isCompleted) {
		ConnectivityManager conMag = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(conMag);
		// With no connection only a toast is shown: no dialog opens and pageStart is unchanged.
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, getActivity(), getActivity());
			ProtocolGetOrderList protocol = new ProtocolGetOrderList();
			// The page goes to the handler with the status it was asked for.
			protocol.setDelegate(new ProtocolGetOrderList.ProtocolGetOrderListDelegate() {
				@Override
				public void getOrderListSuccess(ArrayList<OrderListItemModel> orderList) {
					handler.obtainMessage(GET_ORDER_SUCCESS, isCompleted, 0, orderList).sendToTarget();
				}

				@Override
				public void getOrderListFailed(String error) {
					// Failures go through the fragment's own callback, so result is set before the
					// handler shows it.
					OrderlistFragment.this.getOrderListFailed(error);
				}
			});
			// The user id and status are sent as strings, while the page number and size are sent
			// as ints.
			protocol.setData("" + UserInfoModel.getInstance().getUserId(), UserInfoModel.getInstance().token, pageStart, pageSIze, "" + isCompleted);
			new Network().send(protocol, 0);
		} else {
			Toast.makeText(getActivity(), AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	/************************* 刷新相关函数 *****************************/
	@Override
	public void onRefresh() {
		// The reset itself happens in the WHAT_DID_REFRESH case of the handler; the text put in
		// obj is not read there.
		Message msg = handler.obtainMessage(WHAT_DID_REFRESH);
		msg.obj = "After refresh " + System.currentTimeMillis();
		msg.sendToTarget();
	}

	/************************* 加载更多相关函数 *****************************/
	@Override
	public void onMore() {
		// The next page is requested in the WHAT_DID_MORE case of the handler, which does not read
		// obj.
		Message msg = handler.obtainMessage(WHAT_DID_MORE);
		msg.obj = "After more " + System.currentTimeMillis();
		msg.sendToTarget();
	}

	@Override
	public void getOrderListSuccess(ArrayList<OrderListItemModel> items) {
		// The page travels in msg.obj, for the shown tab. The parameter shadows the items field,
		// which only the handler appends to.
		Message message = handler.obtainMessage(GET_ORDER_SUCCESS, statusFlag, 0, items);
		message.sendToTarget();
	}

	@Override
	public void getOrderListFailed(String msg) {
		// Must be set before the message is sent, since the handler reads this field rather than
		// anything in the message.
		result = msg;
		handler.sendEmptyMessage(GET_ORDER_FAILED);
	}
}
