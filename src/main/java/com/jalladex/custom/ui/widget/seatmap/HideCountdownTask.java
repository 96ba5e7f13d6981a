/*
 * While layout.interactive holds, lowers layout.hideCountdown every 250 ms and, when it reaches
 * zero, sends the handler a message to hide the thumbnail.
 */
package com.jalladex.custom.ui.widget.seatmap;

/**
 * 缩略图倒计时: 每250毫秒减一, 到0时隐藏缩略图; refresh() 会重置倒计时
 */
class HideCountdownTask implements Runnable {

    static final long TICK_MILLIS = 250;

    final SeatMapLayout layout;

    HideCountdownTask(SeatMapLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        while (layout.interactive) {
            try {
                Thread.sleep(TICK_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            if (layout.hideCountdown > 0) {
                layout.hideCountdown--;
                // Fires only on the step down to zero, so a count left at zero sends nothing until
                // something raises it above zero again.
                if (layout.hideCountdown == 0) {
                    layout.handler.sendEmptyMessage(SeatMapHandler.MSG_HIDE_THUMBNAIL);
                }
            }
        }
    }
}
