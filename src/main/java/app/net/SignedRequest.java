/*
 * Builds a Volley GET or POST request whose URL carries the caller's parameters plus shared app
 * parameters, optionally signed, and parses the reply into an HttpResult. The constructor builds
 * the final URL through buildUrl, which calls addCommonParams and, when signing, sign over the
 * same sorted map. Success goes through parseNetworkResponse and deliverResponse to the callback.
 * Failures go through parseNetworkError and deliverError to an ErrorListener that reads this
 * object's callback and url. Caching is turned on only when the request manager reports a positive
 * duration for the bare url.
 */
package app.net;

import app.toolkit.HashUtil;
import app.toolkit.Logs;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.utils.debug.activity.DebugMessageListActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SignedRequest extends Request<HttpResult> {
    public interface ResponseCallback {
        void onResponse(String url, HttpResult result);
    }

    public static final String DEFAULT_PVER = "1.0";
    public static final String EMPTY = "";

    /**
     * Form fields for the request body; stays null unless setHeadImage is called, and Volley sends
     * no body when getParams returns null.
     */
    private Map<String, String> extraParams;

    SignedRequest.ResponseCallback callback;
    /**
     * The url as passed in, without the query string; used for the cache-duration lookup and
     * handed to callbacks, while getUrl returns the built one.
     */
    String url;

    /**
     * Cache lifetime in milliseconds, added to the current time in parseNetworkResponse.
     */
    private int cacheTime;

    /**
     * Volley is given a null error listener in the constructor, so errors reach callers only
     * through this object via deliverError.
     */
    private final ErrorListener errorListener = new ErrorListener(this);

    public SignedRequest(boolean post, String url, boolean sign, SortedMap<String, String> params, ResponseCallback callback) {
        super(post ? Method.POST : Method.GET, buildUrl(url, sign, params), null);

        this.callback = callback;
        this.url = url;

        // Looked up by the bare url, so the same duration applies whatever parameters are sent.
        this.cacheTime = AppContext.getInstance().requestManager.getCacheDuration(this.url);
        if (cacheTime > 0) {
            setShouldCache(true);
        }
    }

    public void setHeadImage(String headImg) {
        // Each call replaces the map, so only the last image value is sent.
        this.extraParams = new HashMap<>();
        extraParams.put("head_img", headImg);
    }

    /**
     * Joins every entry as key=value pairs in the map's sorted key order, after the common
     * parameters are added, and appends them to url after a '?'; entries a=1 and b=2 give
     * url?a=1&b=2.
     */
    private static String buildUrl(String url, boolean sign, SortedMap<String, String> params) {
        if (params == null) {
            params = new TreeMap<>();
        }

        addCommonParams(sign, params);

        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                } catch (Exception e) {
                }
            }
        }

        // Drops the trailing '&'; the common parameters guarantee at least one entry, so the
        // builder is never empty here.
        sb.delete(sb.length() - 1, sb.length());

        return url + "?" + sb.toString();
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Response<HttpResult> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            String responseStr = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));

            Logs.verbose("LYRequest", "Response:" + responseStr);

            DebugMessageListActivity.addMessage(this.getUrl(), responseStr);

            HttpResult result = new HttpResult(responseStr);
            // Starts from the server's cache headers; the override below applies only when a
            // duration was configured.
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(networkResponse);
            // Keep the response cached for the configured time
            if (cacheTime > 0) {
                // A cacheTime of 60000 makes the entry expire one minute after parsing; setting
                // softTtl equal means no early background refresh before then.
                entry.ttl = System.currentTimeMillis() + cacheTime;
                entry.softTtl = entry.ttl;
            }
            return Response.success(result, entry);
        } catch (Exception e) {
            // Any failure while decoding or parsing becomes a ParseError, which ErrorListener
            // reports as a parse failure.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        DebugMessageListActivity.addMessage(this.getUrl(), volleyError.toString());
        // Returned unchanged, so ErrorListener still sees the original subclass when choosing a
        // status.
        return volleyError;
    }

    @Override
    protected void deliverResponse(HttpResult response) {
        callback.onResponse(this.url, response);
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    // Extra parameters, only set through setHeadImage
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return this.extraParams;
    }

    @Override
    public Priority getPriority() {
        // Volley's queue dispatches higher-priority requests first, so these run ahead of normal
        // ones.
        return Priority.HIGH;
    }

    /**
     * Fills the map in place with source, group, session and client token; pver and city_id are
     * added only when the caller didn't supply them, so caller values win. Null values then become
     * empty strings before signing, so neither the signature input nor the URL contains the text
     * null.
     */
    private static void addCommonParams(boolean sign, SortedMap<String, String> params) {
        // System related data
        com.jalladex.custom.entity.AppInfo appInfo = AppContext.getInstance().appInfo;
        String source = appInfo.sourceChannel;
        String group = appInfo.httpGroup;
        String versionName = appInfo.versionName;
        String sessionId = appInfo.getSessionId();
        String cityid = appInfo.getCityId();

        // add to the param item
        params.put("source", source);
        params.put("group", group);
        if (!params.containsKey("pver")) {
            params.put("pver", DEFAULT_PVER);
        }
        params.put("", versionName);
        params.put("session_id", sessionId);
        params.put("client_id", appInfo.getUserToken());
        if (!params.containsKey("city_id")) {
            params.put("city_id", cityid);
        }

        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) {
                param.setValue("");
            }
        }

        if (sign) {
            params.put("", sign(params));
        }
    }

    /**
     * Joins the already complete, sorted map the same way buildUrl does, URL-decodes the joined
     * text and hashes it twice with HashUtil. The result is put back into the map, so it is sent
     * in the URL.
     */
    private static String sign(SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }
        sb.delete(sb.length() - 1, sb.length());

        String originParams = URLDecoder.decode(sb.toString());
        String encodeStr = HashUtil.hash(originParams);
        encodeStr = HashUtil.hash(encodeStr + EMPTY);
        return encodeStr;
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey();
    }
}
