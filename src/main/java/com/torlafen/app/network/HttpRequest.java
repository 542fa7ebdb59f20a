/*
 * A Volley request that sends a string map as form parameters, parses the reply body as a JSON
 * object and wraps it in ResponseData. Volley calls getParams when building the body and
 * parseNetworkResponse on the raw reply. It then calls deliverResponse with the parsed result only
 * if parsing succeeded. Every parse failure becomes a ParseError that goes to the error listener
 * passed to the constructor.
 */
package com.torlafen.app.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.torlafen.app.business.data.ResponseData;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest extends Request<ResponseData>{

    private final static String TAG = HttpRequest.class.getSimpleName();
    private final Response.Listener<ResponseData> mListener;
    /**
     * Returned unchanged by getParams; Volley encodes it into the body for methods that carry one,
     * and a null map sends no parameters.
     */
    private HashMap<String, String> postPara;

    public HttpRequest(int method, String url, HashMap<String, String> para,
                       Response.Listener<ResponseData> listener, Response.ErrorListener errlistener) {
        super(method, url, errlistener);
        mListener = listener;
        this.postPara = para;
        // Sets a fixed 5 second first timeout with Volley's default retry count and backoff
        // multiplier, so the single retry waits 10 seconds.
        setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Works like the first constructor, but takes the timeout in seconds. A time of 30 gives 30000
     * ms, and values above 2147483 overflow the int multiplication.
     */
    public HttpRequest(int method, String url, HashMap<String, String> para,
                       Response.Listener<ResponseData> listener, Response.ErrorListener errlistener, int time) {
        super(method, url, errlistener);
        mListener = listener;
        this.postPara = para;
        // time is given in seconds
        setRetryPolicy(new DefaultRetryPolicy(time * 1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    @Override
    protected void deliverResponse(ResponseData response) {
        // The listener must be non-null, since it is called without a check.
        mListener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return postPara;
    }

    @Override
    public Response<ResponseData> parseNetworkResponse(NetworkResponse response) {

        Response<ResponseData> result;

        try {
            if (response.data == null || TextUtils.isEmpty(response.data.toString())) {
                // A missing body is reported as a ParseError wrapping a NullPointerException
                // instead of being thrown.
                result = Response.error(new ParseError(new NullPointerException("data is null")));
            } else {
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                // The body must be a JSON object; an array or plain text throws JSONException and
                // ends in a ParseError.
                JSONObject js = new JSONObject(jsonString);
                // ensure a "data" field is always present
                if (!js.has("data")) {
                    // For example, {"code":0} becomes {"code":0,"data":""} before ResponseData is
                    // built.
                    js.put("data", "");
                }

                ResponseData resp = new ResponseData(js);
                result = Response.success(resp,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
