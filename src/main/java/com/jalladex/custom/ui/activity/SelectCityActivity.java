/*
 * Shows a city picker, which is a pinned-header city list with a quick-letter index. initData
 * reads the mode and an optional preselected city from the launching intent, builds the adapter,
 * and starts an asynchronous city-list request. SelectCityResponseHandler handles the response.
 * Item clicks and letter touches go to separate listener objects that each receive this activity.
 * A retry shows the progress indicator again and repeats the same request.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalladex.common.viewsupport.PinnedHeaderListView;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.QuickLetterView;

import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.net.ApiRequests;
import app.net.SignedRequest;
import app.order.view.CityAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCityActivity extends BaseActivity {

    /**
     * findCityByName iterates this list, so it must be non-null by the time that method runs.
     */
    ArrayList<City> cities;
    QuickLetterView letterView;
    PinnedHeaderListView cityListView;
    CityAdapter cityAdapter;
    /**
     * Read from the "STATUS" extra; a value of 1 suppresses the up navigation in bindListeners.
     */
    int mode;
    HashMap<String, Integer> cityIndex;
    private String locatingText = "定位中";

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_select_city;
    }

    @Override
    protected void initViews() {
        letterView = (QuickLetterView) findViewById(ViewIds.select_city_quick_letter);
        cityListView = (PinnedHeaderListView) findViewById(ViewIds.select_city_list_view);
    }

    @Override
    protected void onExtraInit() {
        super.onExtraInit();

    }

    @Override
    protected void initData() {

        cityIndex = new HashMap<String, Integer>();

        Intent intent = getIntent();
        // A missing extra gives 0, so the up arrow is shown by default.
        mode = intent.getIntExtra("STATUS", 0);

        City city = (City) intent.getSerializableExtra("CITY");

        // When no city is passed, the app's current city is used as the adapter's highlighted
        // city.
        if (city == null) {
            city = AppContext.getInstance().appInfo.currentCity;
        }

        cityAdapter = new CityAdapter(this, city);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(itemClickListener);
        // The letter index starts empty.
        ArrayList<String> letterList = new ArrayList<String>();
        letterView.setLetters(this, letterList);
        letterView.setOnTouchingLetterChangedListener(letterListener);
        letterView.setVisibility(View.VISIBLE);
        // Progress is shown before the asynchronous request so the empty list is not presented as
        // final.
        showDefaultProgress();
        ApiRequests.cityList(cityDataCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void bindListeners() {
        navBar.setTitle(StringIds.select_city_title);
        if (mode != 1) {
            navBar.setHomeAsUp(this);
        }
    }

    @Override
    public void onReceive(String action, int notifyID, Bundle data) {
        super.onReceive(action, notifyID, data);
    }

    private PinnedHeaderListView.OnItemClickListener itemClickListener = new CityItemClickListener(this);

    private QuickLetterView.OnTouchingLetterChangedListener letterListener = new CityLetterListener(this);

    /**
     * Returns the first city whose name occurs inside the given text; for example, "杭州市" matches a
     * city named "杭州". List order decides which city wins.
     */
    private City findCityByName(String name) {
        for (City c : cities) {
            if (name.contains(c.name)) {
                return c;
            }
        }
        // Never returns null; a fresh City with only the failure name set stands for no match.
        City c = new City();
        c.name = "定位失败";
        return c;
    }

    /** data 回调 */

    private SignedRequest.ResponseCallback cityDataCallback = new SelectCityResponseHandler(this);

    @Override
    public void onRetryAction(String action) {
        super.onRetryAction(action);
        showDefaultProgress();
        // 调用重新请求数据
        ApiRequests.cityList(cityDataCallback);
    }
}
