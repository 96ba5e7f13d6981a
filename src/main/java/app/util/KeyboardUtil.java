/*
 * Shows or hides the soft keyboard for a given view through the system input method service.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void showKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A refusal from showSoftInput leads to no action, and a missing service is skipped.
        if (imm != null && ! imm.showSoftInput(view, 0)) {

        }
    }

    public static void hideKeyboard(View view) {
        // A null view returns early here, while showKeyboard has no such check.
        if (view == null)
            return;

        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
