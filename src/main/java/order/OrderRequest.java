/*
 * Starts an online payment through OnlinePayments.pay, which hands back its answer directly, then
 * routes on that answer. A PAID answer opens the recharge success page when a member card was
 * given, or the order's pay-success page otherwise. Any other answer shows a recharge or ticket
 * failure toast. The card field alone decides which of the two flows applies.
 */
package order;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import app.res.ResourceIds.StringIds;
import app.toolkit.ToastUtils;
import app.util.IntentNavigator;

import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;

import pay.OnlinePayments;

/**
 * 把订单交给在线支付（支付宝、银联），并处理支付结果：
 * 支付成功进入购票结果页（会员卡充值进入充值结果页），未支付则提示
 */
public class OrderRequest {
    private final FragmentActivity activity;
    private final Order order;
    private final String subject;
    private final MemberCard card;

    /**
     * @param order   购票订单
     * @param subject 订单标题
     * @param card    充值的会员卡，购票时为null
     */
    public OrderRequest(FragmentActivity activity, Order order, String subject, MemberCard card) {
        this.activity = activity;
        this.order = order;
        this.subject = subject;
        this.card = card;
    }

    /**
     * 发起支付
     *
     * @param body     订单描述
     * @param orderNum 订单号
     * @param payType  支付方式：alipay、unionPay
     * @param payload  服务器返回的支付信息
     * @param money    支付金额
     */
    public void pay(String body, String orderNum, String payType, String payload, String money) {
        // The answer comes back as the return value, so the result is handled before pay() itself
        // returns; money is passed on as given, with no check here.
        String answer = OnlinePayments.pay(payType, orderNum, subject, body, payload, money);
        onPayResult(answer);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付结果由pay()直接返回，不经页面返回
    }

    private void onPayResult(String answer) {
        // Calling equals on the PAID constant means a null answer counts as unpaid instead of
        // throwing.
        boolean paid = OnlinePayments.PAID.equals(answer);
        if (card != null) {
            if (paid) {
                IntentNavigator.openCardRechargeSuccess(activity, card);
            } else {
                ToastUtils.show(activity, StringIds.order_recharge_failure_warning);
            }
        } else if (paid) {
            IntentNavigator.openOrderPaySuccess(activity, order);
        } else {
            ToastUtils.show(activity, StringIds.order_ticket_buy_failure);
        }
    }
}
