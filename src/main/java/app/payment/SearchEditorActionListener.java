/*
 * When the keyboard's search action is pressed, hides the keyboard and asks the fragment to
 * schedule a search; other actions are ignored.
 */
package app.payment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.KeyboardUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final FinishedFragment fragment;

    SearchEditorActionListener(FinishedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtil.hideKeyboard(v);
            fragment.scheduleSearch();
        }
        // Returning false even after a search lets the default editor action handling still run.
        return false;
    }
}
