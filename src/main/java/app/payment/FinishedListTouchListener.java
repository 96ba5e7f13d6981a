/*
 * Hides the soft keyboard whenever the view is touched. Returning false leaves the event
 * unconsumed, so the touched view still handles it as usual.
 */
package app.payment;

import android.view.MotionEvent;
import android.view.View;

import app.util.KeyboardUtil;

class FinishedListTouchListener implements View.OnTouchListener {
    final FinishedFragment finishedFragment;

    FinishedListTouchListener(FinishedFragment finishedFragment) {
        this.finishedFragment = finishedFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeyboardUtil.hideKeyboard(v);
        return false;
    }
}
