package app.payment;

import app.net.ApiRequests;
import com.jalladex.custom.ui.DialogFactory;

class CancelOrderCallback implements DialogFactory.ButtonCallback {
    final PaymentFragment fragment;

    CancelOrderCallback(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(int which) {
        ApiRequests.cancelMyOrder(fragment.order.order_num, fragment.order.id, "1", fragment.paymentListener);
        fragment.showDefaultProgress();
    }

    @Override
    public void onNegative(int which) {

    }

    @Override
    public void onNeutral(int which) {

    }
}
