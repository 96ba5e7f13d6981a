package com.jalladex.custom.ui.activity;

import app.toolkit.Logs;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;

class ChangeCinemaRunnable implements Runnable{
    final PromotionDetailActivity.JSNotify notify;
    final String json;

    ChangeCinemaRunnable(PromotionDetailActivity.JSNotify jSNotify, String string) {
        super();
        notify = jSNotify;
        json = string;
    }

    @Override
    public void run() {
        Logs.error("JSNotify", "str:" + json);
        if (notify.activity.parsePromotionParams(json)) {
            City city = AppContext.getInstance().appInfo.currentCity;
            CinemaData cinema = AppContext.getInstance().appInfo.cinemaData;
            city.id = notify.activity.cityId;
            city.name = notify.activity.cityName;
            cinema.id = notify.activity.cinemaId;
            cinema.name = notify.activity.cinemaName;
            Logs.error("parseJSONObject", "mCity.name:" + city.name + "  cinema.name:" + cinema.name);
            AppContext.getInstance().appInfo.currentCity = city;
            AppContext.getInstance().appInfo.cinemaData = cinema;
            AppContext.getInstance().sessionPrefs.saveCity(city);
            AppContext.getInstance().sessionPrefs.saveCinema(cinema);
            Logs.debug("onItemClick", "sendBroadcast(Const.ACTION.CHANGE_CINEMA");
            notify.activity.sendBroadcast2("CHANGE_CINEMA", 0, null);
            notify.activity.finish();
        }
    }
}
