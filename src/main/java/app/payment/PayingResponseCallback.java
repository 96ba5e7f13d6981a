/*
 * Handles the responses to the payment fragment's signed requests, choosing a branch by the
 * request URL. A successful unfinished-order response is parsed into the fragment's orderCreate
 * and then applied. A successful cancel response clears the order and shows the no-order page. A
 * failure of either request is passed to the activity to show as a toast.
 */
package app.payment;

import app.config.AppConfig;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.util.JsonUtil;
import com.jalladex.custom.net.entity.OrderCreate;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.activity.order.OrderListActivity;

class PayingResponseCallback implements SignedRequest.ResponseCallback {
    final PaymentFragment fragment;

    PayingResponseCallback(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String url, HttpResult result) {
        // Progress is dismissed first, for every URL, including one that matches neither branch.
        fragment.dismissProgress();
        if (url.equals(AppConfig.ApiUrls.ORDER_UNFINISHED)) {
            if (result.isSuccess()) {
                // orderCreate must be assigned before applyCreatedOrder is called, because that
                // method reads it.
                fragment.orderCreate = JsonUtil.fromJson(result.data, OrderCreate.class);
                fragment.applyCreatedOrder();
            } else {
                ((BaseActivity) fragment.getActivity()).handleLoadResult(BaseActivity.MODE_TOAST, url, result);
            }
        } else if (url.equals(AppConfig.ApiUrls.ORDER_CANCEL)) {
            if (result.isSuccess()) {
                fragment.showErrorPage(fragment.getActivity().getString(ResourceIds.StringIds.has_no_order_to_pay));
                // Clears both the fragment's order and the activity's selection, so later pay and
                // cancel taps fail the null check in onClick.
                fragment.order = null;
                ((OrderListActivity) fragment.getActivity()).clearSelectedOrder();
            } else {
                ((BaseActivity) fragment.getActivity()).handleLoadResult(BaseActivity.MODE_TOAST, url, result);
            }
        }
    }
}
