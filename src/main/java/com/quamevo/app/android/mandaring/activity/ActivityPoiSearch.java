/*
 * Searches places by keyword on a 2D AMap map, showing up to 10 results per page as markers and
 * offering suggestions while the user types. Each text change requests input tips for the keyword
 * and the city field and fills the autocomplete list. The search button builds a fresh query for
 * page 0, and the next button asks for the following page of that same query. Replies arrive
 * asynchronously in onPoiSearched, which ignores results for any other query and then draws
 * markers, lists suggested cities or reports no results. Tapping a marker opens a custom info
 * window whose button starts navigation in the AMap app.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.NaviPara;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.f.InputUtils;
import com.quamevo.app.android.mandaring.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityPoiSearch extends FragmentActivity implements TextWatcher,
        View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
        PoiSearch.OnPoiSearchListener {
    private AMap aMap;
    private AutoCompleteTextView keywordView;
    private EditText cityView;
    private String keyword = "";
    private PoiSearch.Query searchQuery;// 查询条件
    private PoiSearch poiSearch;// POI搜索
    private PoiResult searchResult;// POI搜索结果
    private ProgressDialog progressDialog = null;// 搜索时进度条
    /**
     * Zero-based page of the current query; doSearch resets it and loadNextPage advances it.
     */
    private int pageIndex = 0;// 页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poikeywordsearch_activity);
        initMap();
    }

    /**
     * 初始化 AMap 对象
     */
    private void initMap() {
        // The null check means views and listeners are wired only once per activity instance.
        if (aMap == null) {
            aMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            initViews();
        }
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        Button searchButton = (Button) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);

        Button nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        keywordView = (AutoCompleteTextView) findViewById(R.id.keyWord);
        keywordView.addTextChangedListener(this);// 添加文本输入框监听事件

        cityView = (EditText) findViewById(R.id.city);
        aMap.setOnMarkerClickListener((AMap.OnMarkerClickListener) this);
        aMap.setInfoWindowAdapter((AMap.InfoWindowAdapter) this);
    }

    // 将输入框中的内容传给开始搜索函数
    public void startSearch() {
        keyword = InputUtils.getInputText(keywordView);
        // Only the keyword is checked for emptiness; the city text is passed on as typed.
        if ("".equals(keyword)) {
            ToastUtil.show(ActivityPoiSearch.this, "请输入搜索关键字");

        } else {
            doSearch();
        }
    }

    // 下一页搜索
    public void loadNextPage() {
        // Does nothing until a first search has returned a result.
        if (searchQuery != null && poiSearch != null && searchResult != null) {
            // getPageCount() - 1 is the last zero-based page. With 3 pages and pageIndex 1, 2 > 1,
            // so page 2 is requested; at pageIndex 2 the toast appears instead. No progress dialog
            // is shown for page loads.
            if (searchResult.getPageCount() - 1 > pageIndex) {// 还有下一页时继续查询
                pageIndex++;
                searchQuery.setPageNum(pageIndex);
                poiSearch.searchPOIAsyn();
            } else {
                ToastUtil.show(this, "无搜索结果");
            }
        }
    }

    /**
     * 显示进度对话框
     */
    private void showProgress() {
        // The dialog is created once and reused, and its message is refreshed with the current
        // keyword each time.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(ActivityPoiSearch.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // Not cancelable, so it stays on screen until onPoiSearched dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在搜索:\n" + keyword);
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearch() {
        showProgress();
        // A new search resets paging and replaces both the query and the PoiSearch, so
        // onPoiSearched compares replies against this new query.
        pageIndex = 0;
        // Uses an empty category and takes the city from the city field.
        searchQuery = new PoiSearch.Query(keyword, "", cityView.getText()
                .toString());
        searchQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        searchQuery.setPageNum(pageIndex);// 设置查第一页

        poiSearch = new PoiSearch(this, searchQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        arg0.showInfoWindow();// 设置点击infowindow
        // Returning false leaves the map's default marker-click handling in place after the info
        // window is shown.
        return false;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        // getInfoWindow supplies the whole window, so no contents view is given here.
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // A new view is inflated for each marker shown. It holds the marker's title and snippet,
        // and its button keeps a reference to that marker.
        View view = getLayoutInflater().inflate(R.layout.poikeywordsearch_uri,
                null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(marker.getTitle());

        TextView snippet = (TextView) view.findViewById(R.id.snippet);
        snippet.setText(marker.getSnippet());
        ImageButton button = (ImageButton) view
                .findViewById(R.id.start_amap_app);
        // 调起高德地图app
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                startAmapApp(marker);

            }

        });
        return view;
    }

    /**
     * 调起高德地图App
     */
    public void startAmapApp(Marker marker) {
        NaviPara geoPoint = new NaviPara();
        geoPoint.setTargetPoint(marker.getPosition());
        geoPoint.setNaviStyle(4);

        try {
            // If opening navigation throws AMapException, getLatestAMapApp is called on the
            // application context instead.
            AMapUtils.openAMapNavi(geoPoint, getApplicationContext());
        } catch (AMapException e) {
            AMapUtils.getLatestAMapApp(getApplicationContext());
        }
    }

    /**
     * poi没有搜索到数据，返回一些推荐城市的信息
     */
    private void showCityList(List<SuggestionCity> cities) {
        String information = "推荐城市\n";
        // Builds one line per suggested city with its name, city code and ad code, all shown in a
        // single toast.
        for (int i = 0; i < cities.size(); i++) {
            information += "城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode()
                    + "城市编码:" + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.show(ActivityPoiSearch.this, information);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A tips request is sent on every text change, using the trimmed text and the current city
        // field; only rCode 0 replaces the autocomplete adapter with the returned tip names.
        String newText = s.toString().trim();
        Inputtips inputTips = new Inputtips(ActivityPoiSearch.this,
                new Inputtips.InputtipsListener() {

                    @Override
                    public void onGetInputtips(List<Tip> tipList, int rCode) {
                        if (rCode == 0) {// 正确返回
                            List<String> listString = new ArrayList<String>();
                            for (int i = 0; i < tipList.size(); i++) {
                                listString.add(tipList.get(i).getName());
                            }
                            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                                    getApplicationContext(),
                                    R.layout.route_inputs, listString);
                            keywordView.setAdapter(aAdapter);
                            aAdapter.notifyDataSetChanged();
                        }
                    }

                });
        try {
            inputTips.requestInputtips(newText, cityView.getText().toString());// 第一个参数表示提示关键字，第二个参数为城市
        } catch (com.amap.api.services.core.AMapException e) {
            // On an exception the request is only printed, and the suggestion list stays as it
            // was.
            e.printStackTrace();
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The dialog is hidden for every reply code, including errors.
        dismissProgress();// 隐藏对话框
        if (rCode == 0) {// 返回成功
            if (result != null && result.getQuery() != null) {
                // A reply for a query other than the current searchQuery is dropped without any
                // message.
                if (result.getQuery().equals(searchQuery)) {
                    searchResult = result;
                    List poiItems = searchResult
                            .getPois();// 取得当前页的poiitem数据
                    List<SuggestionCity> suggestionCities = searchResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        // Clearing the map removes the previous page's markers before the overlay
                        // adds this page's items and zooms to fit them.
                        aMap.clear();// 清理之前的图标
                        PoiOverlay poiOverlay = new PoiOverlay(
                                aMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showCityList(suggestionCities);
                    } else {
                        ToastUtil.show(ActivityPoiSearch.this,
                                "无搜索结果");
                    }
                }
            } else {
                ToastUtil.show(ActivityPoiSearch.this, "无搜索结果");
            }
        } else if (rCode == 27) {
            ToastUtil.show(ActivityPoiSearch.this, "网络错误");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchButton:
                startSearch();
                break;

            case R.id.nextButton:
                loadNextPage();
                break;
        }
    }
}
