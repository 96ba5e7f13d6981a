/*
 * Text watcher that asks FinishedFragment to schedule a search after every edit; the two other
 * callbacks do nothing.
 */
package app.payment;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    /**
     * The fragment whose scheduleSearch runs after each change.
     */
    final FinishedFragment fragment;

    SearchTextWatcher(FinishedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 输入停顿后再搜索
        fragment.scheduleSearch();
    }
}
