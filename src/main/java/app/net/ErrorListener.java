/*
 * Turns a failed Volley request into an HttpResult and hands it to the request's callback, so
 * callers see failures through the same onResponse path as successes. SignedRequest builds one of
 * these per request and routes its deliverError here. The Volley error subclass picks the status
 * code and a localized message.
 */
package app.net;

import app.res.ResourceIds.StringIds;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalladex.custom.application.AppContext;

class ErrorListener implements Response.ErrorListener {
    /**
     * Read for its callback and url only when an error arrives, so a callback set later through
     * setCallback still receives the error.
     */
    final SignedRequest request;

    ErrorListener(SignedRequest request) {
        this.request = request;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();

        // With no callback the error is only printed and nothing is delivered.
        if (request.callback != null) {
            HttpResult result = new HttpResult();
            if (volleyError instanceof TimeoutError) {
                result.status = HttpResult.RESULT_TIMEOUT;
                result.msg = AppContext.getInstance().getContext().getString(StringIds.network_timeout);
            } else if (volleyError instanceof ServerError){
                result.status = HttpResult.RESULT_SERVER_ERROR;
                result.msg = AppContext.getInstance().getContext().getString(StringIds.network_service_error);
            } else if (volleyError instanceof ParseError) {
                result.status = HttpResult.RESULT_PARSE_ERROR;
                result.msg = AppContext.getInstance().getContext().getString(StringIds.network_result_parse_failed);
            }
            else {
                // Any other VolleyError, such as a no-connection or auth failure, is reported as a
                // network error.
                result.status = HttpResult.RESULT_NETWORK_ERROR;
                result.msg = AppContext.getInstance().getContext().getString(StringIds.network_disconnect);
            }
            request.callback.onResponse(request.url, result);
        }
    }
}
