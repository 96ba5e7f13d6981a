/*
 * Stand-in for the online payment providers (Alipay, UnionPay), a billing service that can't be
 * had here. order.OrderRequest hands it an order; it answers UNPAID. Only a test's own call to
 * answerPaid(true) makes it answer PAID, and then it also posts the provider's notice to the
 * notify_url in the payload the server gave (Alipay's order; UnionPay's transaction number names
 * none), off the caller's thread, as a provider does once it has the money. No keys.
 */
package pay;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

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
        if (!paid) {
            return UNPAID;
        }
        if (payload != null && payload.trim().startsWith("{")) {
            Map<?, ?> order = new Gson().fromJson(payload, Map.class);
            if (order.get("notify_url") != null) {
                notice(String.valueOf(order.get("notify_url")), "out_trade_no=" + encode(order.get("out_trade_no"))
                        + "&total_fee=" + encode(order.get("total_fee")));
            }
        }
        return PAID;
    }

    private static String encode(Object value) {
        return URLEncoder.encode(value == null ? "" : String.valueOf(value), StandardCharsets.UTF_8);
    }

    /** POSTs the notice (a form) to the merchant's notify_url on a thread of its own. */
    private static void notice(final String notifyUrl, final String form) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                    connection.getInputStream().readAllBytes();
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "provider-notice").start();
    }
}
