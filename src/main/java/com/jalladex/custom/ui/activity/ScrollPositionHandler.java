/*
 * Polls MainActivity's scroll view after touch events and keeps its date strip pinned. It shares
 * scrollY, messageWhat and handler with ScrollTouchListener, which starts the polling. Each
 * message compares the stored scrollY with the current one, and while they differ another check is
 * posted 5 ms later. Polling therefore continues until scrolling stops, including a fling after
 * the finger lifts.
 */
package com.jalladex.custom.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.toolkit.Logs;

class ScrollPositionHandler extends Handler{

    final ScrollTouchListener owner;
    ScrollPositionHandler(ScrollTouchListener onTouchListener) {
        super();
        owner = onTouchListener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == owner.messageWhat) {
            // Equal readings mean scrolling has stopped, so no new message is posted and polling
            // ends.
            if (owner.scrollY == owner.activity.scrollView.getScrollY()) {// 停止滑动scrollY不再变化
            } else {
                owner.handler.sendMessageDelayed(owner.handler.obtainMessage(owner.messageWhat, owner.activity.scrollTouchListener), 5);
                owner.scrollY = owner.activity.scrollView.getScrollY();
                owner.activity.dateLayout.getLocationOnScreen(owner.activity.touchLocation);
                owner.activity.dateLayoutInTag.getLocationOnScreen(owner.activity.tempLocation);
                // Example: a nav bar height of 150, a date strip of 60 and a tag flow of 40 give
                // 150 − 60 − 40 = 50. With dateLayout at y = 120 and dateLayoutInTag at y = 80,
                // 120 − 50 = 70 ≤ 80, so the strip moves into the pinned container.
                int stickyTop = owner.activity.navBarHeight - owner.activity.dateList.getHeight() - owner.activity.tagNameFlow.getHeight();
                if ((owner.activity.touchLocation[1] - stickyTop) <= owner.activity.tempLocation[1]) {
                    Logs.debug("mOnScrollTouchListener", "InTag -->>");
                    if (owner.activity.dateList.getParent() != owner.activity.dateLayoutInTag) {
                        // A view can have only one parent, so the old container is emptied before
                        // dateList is added to the other. The parent check stops repeated polls
                        // from re-adding it.
                        owner.activity.dateLayout.removeAllViews();
                        owner.activity.dateLayoutInTag.addView(owner.activity.dateList);
                    }
                    if (owner.activity.topTagLayout.getVisibility() != View.VISIBLE) {
                        owner.activity.topTagLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Logs.debug("mOnScrollTouchListener", "normal -->>");
                    if (owner.activity.topTagLayout.getVisibility() == View.VISIBLE) {
                        owner.activity.topTagLayout.setVisibility(View.GONE);
                    }
                    if (owner.activity.dateList.getParent() != owner.activity.dateLayout) {
                        owner.activity.dateLayoutInTag.removeAllViews();
                        owner.activity.dateLayout.addView(owner.activity.dateList);
                    }
                }
            }
        }
    }
}
