/*
 * Shows the order that the hosting OrderListActivity has selected, with pay and cancel buttons, or
 * an error page when no order is selected. restoreState calls loadOrder. Paying sends an
 * unfinished-order request for the order number and shows progress. PayingResponseCallback later
 * writes orderCreate and calls applyCreatedOrder, which copies the server's values into order and
 * opens the payment screen. Cancelling first asks for confirmation. The package-private fields
 * order, orderCreate and paymentListener are the state this fragment shares with its callback
 * classes.
 */
package app.payment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.order.view.OrderDetailView;
import app.res.ResourceIds;
import app.util.IntentNavigator;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderCreate;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.activity.order.OrderListActivity;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

public class PaymentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The selected order. Null means there is nothing to pay, and onClick then ignores both
     * buttons. PayingResponseCallback sets it to null after a successful cancel.
     */
    Order order;

    /**
     * Holds the parsed server reply; it is valid only after PayingResponseCallback assigns it.
     */
    OrderCreate orderCreate;

    private View contentPage;

    private View errorPage;

    private RelativeLayout payingLayout;

    private OrderDetailView payingView;

    private TextView payButton;

    private TextView cancelButton;

    private ViewGroup rootLayout;

    /**
     * One callback instance, bound to this fragment, handles every request this fragment sends.
     */
    SignedRequest.ResponseCallback paymentListener = new PayingResponseCallback(this);

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.fragment_order_paying;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, View rootView) {
        rootLayout = (ViewGroup) rootView;
        contentPage = rootView.findViewById(ResourceIds.ViewIds.order_paying_content_page);
        payingLayout = (RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.order_paying_layout);
        payButton = (TextView) rootView.findViewById(ResourceIds.ViewIds.order_paying_go);
        cancelButton = (TextView) rootView.findViewById(ResourceIds.ViewIds.order_paying_cancel);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        payingView = new OrderDetailView(getActivity(), 2);
        payingView.hideGoodsSelector();
        // The detail view is built in code, and only its itemView goes into payingLayout.
        payingLayout.addView(payingView.itemView);
    }

    @Override
    protected void bindNavBar(NavBarLayout navBar) {
    }

    @Override
    protected void bindListeners() {
        ThemeColors.applyMainButton(payButton);
        ThemeColors.applyMainButton(cancelButton);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        loadOrder();
    }

    @Override
    protected void loadData() {

    }

    public void loadOrder() {
        // The host must be an OrderListActivity for this cast to succeed.
        order = ((OrderListActivity)getActivity()).getSelectedOrder();
        if (order != null) {
            // Shows the content page, hides any error page shown earlier, and binds the order into
            // the detail view.
            contentPage.setVisibility(View.VISIBLE);
            if (errorPage != null) {
                errorPage.setVisibility(View.GONE);
            }
            payingView.bindData(order);
            payingView.itemView.setVisibility(View.VISIBLE);
        } else {
            showErrorPage(getActivity().getString(ResourceIds.StringIds.has_no_order_to_pay));
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.order_paying_go) {
            if (order != null) {
                // The request is sent before the progress indicator appears;
                // PayingResponseCallback dismisses it when the response arrives.
                ApiRequests.unfinishedOrder(order.order_num, paymentListener);
                showDefaultProgress();
            }
        } else if (id == ResourceIds.ViewIds.order_paying_cancel) {
            if (order != null) {
                // Cancelling goes through a confirmation dialog; what runs on confirmation is in
                // CancelOrderCallback.
                DialogHelper.showConfirmDialog(getActivity(), 0,
                        getActivity().getString(ResourceIds.StringIds.warm_tip),
                        getActivity().getString(ResourceIds.StringIds.cancel_order_warning),
                        0, new CancelOrderCallback(this));
            }
        }
    }

    /**
     * Requires a non-null order and an already assigned orderCreate. The server's total_price
     * fills both total_money and order_money, and total_fee fills both total_fee and order_fee.
     */
    final void applyCreatedOrder() {
        order.order_num = orderCreate.order_num;
        order.total_money = orderCreate.total_price;
        order.total_fee = orderCreate.total_fee;
        order.order_money = orderCreate.total_price;
        order.order_fee = orderCreate.total_fee;
        order.ticket_price = orderCreate.ticket_price;
        order.allow_member = "1";
        order.is_member_only = "0";
        order.server_time = orderCreate.server_time;
        order.order_create_time = orderCreate.order_create_time;
        order.is_app_cardPay_verify = orderCreate.is_app_cardPay_verify;
        // Only the first bound card is taken. A null or empty list leaves order.bind_cards as it
        // was.
        if (orderCreate.bind_cards != null && orderCreate.bind_cards.size() > 0) {
            order.bind_cards = orderCreate.bind_cards.get(0);
        }

        // Opens the payment screen with the order after it has been updated.
        IntentNavigator.openOrderPayment(getActivity(), order);
    }

    public void showErrorPage(String warningText) {
        // The error page is inflated and added to rootLayout on the first call only. Later calls
        // reuse it and just update its text and visibility.
        if (errorPage == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            errorPage = inflater.inflate(ResourceIds.LayoutIds.layout_error_page, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(errorPage, layoutParams);
        }

        contentPage.setVisibility(View.GONE);

        TextView warningTextView = (TextView) errorPage.findViewById(ResourceIds.ViewIds.error_page_warning);
        warningTextView.setTextColor(ThemeColors.getDefaultTextColor());

        // Null or empty text hides the warning line, and the error image is still shown.
        if (TextUtils.isEmpty(warningText)) {
            warningTextView.setVisibility(View.GONE);
        } else {
            warningTextView.setText(warningText);
        }

        // One listener serves the page, the text and the image, so a tap on any of them has the
        // same effect.
        PayingErrorClickListener clickListener = new PayingErrorClickListener(this);
        errorPage.setOnClickListener(clickListener);
        warningTextView.setOnClickListener(clickListener);

        ImageView errorImage = (ImageView) errorPage.findViewById(ResourceIds.ViewIds.error_page_image);
        errorImage.setImageResource(ResourceIds.DrawableIds.home_icon_error);
        errorImage.setOnClickListener(clickListener);

        errorPage.setVisibility(View.VISIBLE);
    }
}
