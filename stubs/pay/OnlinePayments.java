/*
 * Stand-in for the online payment providers (Alipay, UnionPay), a billing service that can't be
 * had here. order.OrderRequest hands it an order; it answers UNPAID. Only a test's own call to
 * answerPaid(true) makes it answer PAID. No keys, no network.
 */
package pay;

public final class OnlinePayments {
    public static final String PAID = "PAID";
    public static final String UNPAID = "UNPAID";

    private static volatile boolean paid;

    private OnlinePayments() {
    }

    /** For tests only: whether the providers answer PAID from now on. */
    public static void answerPaid(boolean value) {
        paid = value;
    }

    /**
     * Hands an order to the provider named by payType ("alipay" or "unionPay") with its description
     * and the payload the server gave for it, and returns the provider's answer.
     */
    public static String pay(String payType, String orderNum, String subject, String body,
            String payload, String money) {
        return paid ? PAID : UNPAID;
    }
}
