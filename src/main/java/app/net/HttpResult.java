/*
 * Turns a server reply of the form shown in the class comment into public fields. status is always
 * read and codeUrl is read in both cases; data is read only on success, and msg and errCode
 * otherwise. The other RESULT_ codes let locally built results, such as the offline reply in
 * ApiRequests, use the same field.
 */
package app.net;

import app.toolkit.Logs;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据封装类。
 * 用于表示请求返回结果。
 * 比如：{"status":1,"data":"OK"}
 * 比如：{"status":0,"msg":"error message"}
 */
public class HttpResult
{
    public int status;
    public String msg;
    public String data;
    public int errCode;
    public String codeUrl;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 0;
    public static final int RESULT_TIMEOUT = 2;
    public static final int RESULT_SERVER_ERROR = 3;
    public static final int RESULT_NETWORK_ERROR = 4;
    public static final int RESULT_PARSE_ERROR = 5;
    public static final int RESULT_SESSION_EXPIRED = 205;
    public static final int RESULT_PROMOTION_INVALID = 700;


    public HttpResult()
    {
    }

    /**
     * optInt gives 0 for a missing status, which reads as RESULT_FAILURE. optString gives an empty
     * string for a missing msg, so the decode in the log line still has input. Non-JSON text
     * throws JSONException.
     */
    public HttpResult(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        this.status = json.optInt("status");
        this.codeUrl = json.optString("codeurl");
        if (status == RESULT_SUCCESS) {
            this.data = json.optString("data");
        } else {
            this.msg = json.optString("msg");
            this.errCode = json.optInt("errcode");
            Logs.error("HttpResult", "errcode:"+ this.errCode +"  msg:"+ URLDecoder.decode(this.msg));
        }
    }


    public boolean isSuccess(){
        return status == RESULT_SUCCESS;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", errcode=" + errCode +
                '}';
    }
}
