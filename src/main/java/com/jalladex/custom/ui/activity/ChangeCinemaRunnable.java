/*
 * Applies a cinema choice sent as a JSON string. The activity parses the string, and if that fails
 * nothing changes. If parsing succeeds, the activity's city and cinema ids and names are copied
 * into the app-wide current city and cinema and saved to session preferences. A CHANGE_CINEMA
 * local broadcast then announces the change, and the activity closes.
 */
package com.jalladex.custom.ui.activity;

import app.toolkit.Logs;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;

class ChangeCinemaRunnable implements Runnable{
    final PromotionDetailActivity activity;
    final String json;

    ChangeCinemaRunnable(PromotionDetailActivity promotionDetailActivity, String string) {
        super();
        activity = promotionDetailActivity;
        json = string;
    }

    @Override
    public void run() {
        Logs.error("JSNotify", "str:" + json);
        if (activity.parsePromotionParams(json)) {
            City city = AppContext.getInstance().appInfo.currentCity;
            CinemaData cinema = AppContext.getInstance().appInfo.cinemaData;
            // These objects are the same instances held in appInfo, so they change in place; the
            // later assignments store them back unchanged.
            city.id = activity.cityId;
            city.name = activity.cityName;
            cinema.id = activity.cinemaId;
            cinema.name = activity.cinemaName;
            Logs.error("parseJSONObject", "mCity.name:" + city.name + "  cinema.name:" + cinema.name);
            AppContext.getInstance().appInfo.currentCity = city;
            AppContext.getInstance().appInfo.cinemaData = cinema;
            AppContext.getInstance().sessionPrefs.setCity(city);
            AppContext.getInstance().sessionPrefs.setCinema(cinema);
            Logs.debug("onItemClick", "sendBroadcast(Const.ACTION.CHANGE_CINEMA");
            activity.sendLocalBroadcast("CHANGE_CINEMA", 0, null);
            activity.finish();
        }
    }
}
