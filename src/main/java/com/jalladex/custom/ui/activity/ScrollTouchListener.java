/*
 * Touch listener on MainActivity's scroll view. It starts the polling done by
 * ScrollPositionHandler and holds the scrollY, what code and handler that the handler reads and
 * updates.
 */
package com.jalladex.custom.ui.activity;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener{
    final MainActivity activity;
    int scrollY;
    int messageWhat;
    Handler handler;

    ScrollTouchListener(MainActivity mainActivity) {
        super();
        activity = mainActivity;
        scrollY = 0;
        // Fixed what code that ScrollPositionHandler matches so it only handles its own polling
        // messages.
        messageWhat = -9983761;
        handler = new ScrollPositionHandler(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            handler.sendMessageDelayed(handler.obtainMessage(messageWhat, v), 5);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.sendMessageDelayed(handler.obtainMessage(messageWhat, v), 5);
        }
        // Returning false leaves the event unconsumed, so the scroll view still scrolls normally.
        return false;
    }
        
}
