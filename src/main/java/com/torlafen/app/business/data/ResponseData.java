package com.torlafen.app.business.data;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server answer {"code":int,"message":string,"data":object}. parseData turns data into the given
 * class; a data that is not an object (e.g. "" or null) gives null.
 */
public class ResponseData {

    private static final Gson GSON = new Gson();

    public int code;
    public String message;
    public Object parsedData;
    private Object data;

    public ResponseData(JSONObject json) throws JSONException {
        code = json.getInt("code");
        message = json.optString("message");
        data = json.opt("data");
    }

    public <T> T parseData(Class<T> cls) {
        T result = null;
        if (data instanceof JSONObject) {
            result = GSON.fromJson(data.toString(), cls);
        }
        parsedData = result;
        return result;
    }
}
