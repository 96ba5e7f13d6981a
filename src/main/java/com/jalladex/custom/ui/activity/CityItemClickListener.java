/*
 * Handles taps on a row of SelectCityActivity's sectioned city list. The tapped City is looked up
 * in the activity's adapter by section and row. In mode 4 it is handed back to the caller as the
 * CITY result extra; in any other mode it opens cinema selection for that city. The city screen
 * then finishes in both cases, unless an unusable entry is rejected first.
 */
package com.jalladex.custom.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.toolkit.ToastUtils;
import app.util.IntentNavigator;

import com.jalladex.common.viewsupport.PinnedHeaderListView;
import com.jalladex.custom.entity.City;

class CityItemClickListener extends PinnedHeaderListView.OnItemClickListener{
    final SelectCityActivity activity;
    CityItemClickListener(SelectCityActivity selectCityActivity) {
        super();
        activity = selectCityActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int section, int position,
            long id) {
        City city = (City)activity.cityAdapter.getItem(section, position);
        // This branch sets the result without checking the city, so a null entry is returned as
        // is.
        if(activity.mode == 4){
            Intent intent = new Intent();
            intent.putExtra("CITY", city);
            activity.setResult(Activity.RESULT_OK, intent);
        }else{
            // Rejects a null city or name and the two status names shown while location is in
            // progress or has failed. It shows a prompt to choose a city and returns before
            // finish, so the screen stays open.
            if (city == null || city.name == null || city.name.equals("定位失败") || city.name.equals("定位中")) {
                ToastUtils.show(activity, "请选择城市");
                return;
            }
            IntentNavigator.openSelectCinema(activity, city, activity.mode, null);
        }   
        activity.finish();

    }

    @Override
    public void onSectionClick(AdapterView<?> parent, View view, int section,
            long id) {

        
    }
}
