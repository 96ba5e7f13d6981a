/*
 * When the quick-letter sidebar reports a new letter, scrolls the city list to that letter's first
 * row, using the cityIndex map kept by SelectCityActivity.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.ui.widget.QuickLetterView;

class CityLetterListener implements QuickLetterView.OnTouchingLetterChangedListener{
    final SelectCityActivity activity;

    CityLetterListener(SelectCityActivity selectCityActivity) {
        super();
        activity = selectCityActivity;
    }

    @Override
    public void onLetterChanged(String key) {
        int start = activity.cityIndex.get(key);
        activity.cityListView.setSelection(start);
    }  
}
