/*
 * Shows a back area and two SelectCityView rows, one for province and one for city. findView,
 * called from onCreate, gives each row its label and preset value.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.SelectCityView;

public class ActivityInputCity extends BaseActivity {

    private BackAreaView backAreaView;
    private SelectCityView scvProvince;
    private SelectCityView scvCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_city);
        findView();
    }

    public void findView() {
        backAreaView = (BackAreaView) findViewById(R.id.backAreaView);
        backAreaView.setActivity(this);
        // Both rows start with the same preset value. Nothing here changes it after findView.
        scvProvince = (SelectCityView) findViewById(R.id.scvProvince);
        scvProvince.setName("选择省份");
        scvProvince.setInfo("北京");
        scvCity = (SelectCityView) findViewById(R.id.scvCity);
        scvCity.setName("选择城市");
        scvCity.setInfo("北京");
    }
}
