/*
 * Handles the answer to a dialog, where only the positive button acts: it asks the server to
 * cancel the fragment's order and shows a progress indicator.
 */
package app.payment;

import app.net.ApiRequests;
import com.jalladex.custom.ui.DialogHelper;

class CancelOrderCallback implements DialogHelper.ButtonCallback {
    final PaymentFragment fragment;

    CancelOrderCallback(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(int which) {
        ApiRequests.cancelOrder(fragment.order.order_num, fragment.order.id, "1", fragment.paymentListener);
        fragment.showDefaultProgress();
    }

    @Override
    public void onNegative(int which) {

    }

    @Override
    public void onNeutral(int which) {

    }
}
