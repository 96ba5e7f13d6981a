/*
 * Any click asks the hosting activity to retry, passing null; the cast requires the
 * FinishedFragment to be attached to an OrderListActivity.
 */
package app.payment;

import android.view.View;

import com.jalladex.custom.ui.activity.order.OrderListActivity;

class FinishedErrorClickListener implements View.OnClickListener {
    final FinishedFragment fragment;

    FinishedErrorClickListener(FinishedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((OrderListActivity)fragment.getActivity()).onRetryAction((String) null);
    }
}
