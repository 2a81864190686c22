/*
 * Shows a list of cities fetched from the server. onCreate creates an empty city list and an
 * AccountHelper, finds the views and starts requestCities. The request runs only when NetworkUtil
 * reports a network; otherwise a toast is shown and nothing is loaded. The CityListRequest reports
 * back through onCitiesLoaded or onCitiesFailed. Both callbacks close the progress dialog and send
 * a message code, 3 or 4, to the handler. Taps on list items go to a CityItemClickListener built
 * with this activity.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.City;
import com.quamevo.app.android.mandaring.request.CityListRequest;
import com.quamevo.app.android.mandaring.request.CityListRequest.CityListListener;
import com.quamevo.app.android.mandaring.uitl.AccountHelper;
import com.quamevo.app.android.mandaring.util.ErrorMessages;
import com.quamevo.app.android.mandaring.util.NetworkUtil;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.views.CityAdapter;
import com.quamevo.app.android.mandaring.views.LoadingDialog;

import java.util.ArrayList;

public class ActivityCity extends Activity implements View.OnClickListener,CityListListener{
	private ImageButton backButton;
	CityAdapter cityAdapter;
	ListView cityListView;
	ArrayList<City>cities;
	AccountHelper cityStore;
	Context context;
	private LoadingDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.city);
		// The empty list exists before requestCities hands it to the request through setCities.
		cities = new ArrayList<City>();
		cityStore = new AccountHelper(context);
		initViews();
		// Setting the divider to null removes the separators between list rows.
		cityListView.setDivider(null);
		requestCities();
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
	}
	
	private void initViews(){
		cityListView = (ListView)findViewById(R.id.city_listview);
		backButton = (ImageButton)findViewById(R.id.btn_city_back);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_city_back:
			finish();
			break;
		default:
			break;
		}
	}
	
    protected void showProgress(String message) {  
        if (progressDialog == null) {  
            progressDialog = LoadingDialog.create(this);  
        }  
        if (!progressDialog.isShowing())  
            progressDialog.show();  
    }  
    
	private void requestCities(){  
		ConnectivityManager networkManager =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean networkOK = NetworkUtil.isNetworkAvailable(networkManager);  
        if (networkOK) {  
            // The dialog appears only on the network path, so dismissProgress later has nothing to
            // close when no request was sent.
            showProgress("获取城市列表中......");
            CityListRequest cityRequest = new CityListRequest();  
            cityRequest.setListener(this);  
            cityRequest.setCities(cities);  
            RequestExecutor requestExecutor = new RequestExecutor();  
            requestExecutor.execute(cityRequest,1);  
        } 
        else 
        {  
        	Toast.makeText(this, ErrorMessages.NO_NETWORK, Toast.LENGTH_LONG).show();
        }  
	}
	
	/**
	 * Initialised when the activity object is built, so it is ready before any request callback
	 * arrives.
	 */
	Handler handler = new CityHandler(this);
	
	@Override
	public void onCitiesLoaded(ArrayList<City> cities) {
		this.dismissProgress();
		// The field now points to the list the callback delivered, which may not be the list
		// passed to setCities.
		this.cities = cities;
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onCitiesFailed(String errorMessage) {
		this.dismissProgress();
		// The error text is not forwarded: only message code 4 reaches the handler.
		handler.sendEmptyMessage(4);
	}  
	
    protected void dismissProgress() {  
        if (progressDialog != null)  
            progressDialog.dismiss();  
    } 
}
