/*
 * Bound to the looper of the thread that constructs it, it takes MSG_HIDE_THUMBNAIL from the
 * countdown thread and hides the seat map's thumbnail view there; other codes are ignored.
 */
package com.jalladex.custom.ui.widget.seatmap;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 在主线程隐藏座位缩略图
 */
class SeatMapHandler extends Handler {

    public static final int MSG_HIDE_THUMBNAIL = 0;

    final SeatMapLayout layout;

    SeatMapHandler(SeatMapLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_HIDE_THUMBNAIL) {
            layout.seatMapData.thumbnailView.setVisibility(View.GONE);
        }
    }
}
