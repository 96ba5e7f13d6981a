/*
 * Runnable that asks the shared advert repository to load adverts for the cinema id currently held
 * in the app info.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.application.AppContext;

class CinemaDataLoadTask implements Runnable{
    final MainActivity activity;

    CinemaDataLoadTask(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void run() {
        AppContext.getInstance().advertRepository.loadAdverts(AppContext.getInstance().appInfo.cinemaData.id);                        
    }
}
