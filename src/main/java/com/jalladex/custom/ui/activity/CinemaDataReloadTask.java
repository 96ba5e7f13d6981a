/*
 * Runnable that loads adverts through the shared advert repository, keyed by the id of the cinema
 * currently stored in app info, doing the same work as CinemaDataLoadTask.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.application.AppContext;

class CinemaDataReloadTask implements Runnable{

    final MainActivity activity;

    CinemaDataReloadTask(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void run() {
        AppContext.getInstance().advertRepository.loadAdverts(AppContext.getInstance().appInfo.cinemaData.id);                    
    }
}
