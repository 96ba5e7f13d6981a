/*
 * Any click calls onRetryAction(null) on the PaymentFragment's activity, and the cast requires
 * that activity to be an OrderListActivity.
 */
package app.payment;

import android.view.View;

import com.jalladex.custom.ui.activity.order.OrderListActivity;

class PayingErrorClickListener implements View.OnClickListener {
    final PaymentFragment fragment;

    PayingErrorClickListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((OrderListActivity)fragment.getActivity()).onRetryAction((String) null);
    }
}
