/*
 * Subclasses implement the three String callbacks. OkGo calls the Response overloads here, which
 * unwrap the envelope and route to them. Every HTTP or parse failure funnels through onNetError,
 * which by default reports a fixed message through onError(String).
 */
package com.meltedex.tomato.net;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.meltedex.tomato.shared.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server envelope {"Status","Message","Tag","Values"} and calls back on the main thread:
 * Status "200" -> onSuccess(Values), "304" -> onCache(Values), anything else -> onError(Message).
 * A failed connection or an HTTP status other than 200 ends in onNetError().
 */
public abstract class HttpCallback extends StringCallback {

    protected abstract void onSuccess(String response);

    protected abstract void onError(String msg);

    protected abstract void onCache(String response);

    /**
     * Override to handle connection failures apart from server messages; otherwise both arrive at
     * onError(String).
     */
    public void onNetError() {
        onError("网络连接失败，请检查网络");
    }

    @Override
    public void onSuccess(Response<String> response) {
        if (response.code() != 200) {
            onNetError();
            return;
        }
        JSONObject envelope;
        try {
            // A body that is not a JSON object is treated as a network failure, not as a server
            // error.
            envelope = new JSONObject(response.body());
        } catch (JSONException e) {
            onNetError();
            return;
        }
        // The list tag is kept for the caller, which stores it as its next Last-Modified value
        if (envelope.has("Tag")) {
            UserSession.getInstance().setTag(envelope.optString("Tag"));
        }
        String status = envelope.optString("Status");
        if ("200".equals(status)) {
            // Missing or null Values become "{}" for 200 but "" for 304, so onSuccess always gets
            // JSON text to parse.
            onSuccess(valuesText(envelope, "{}"));
        } else if ("304".equals(status)) {
            onCache(valuesText(envelope, ""));
        } else {
            // optString yields "" when Message is absent, so onError can receive an empty text.
            onError(envelope.optString("Message"));
        }
    }

    @Override
    public void onError(Response<String> response) {
        onNetError();
    }

    // A JSON string value is passed as the string itself, anything else as its JSON text
    private static String valuesText(JSONObject envelope, String absent) {
        Object values = envelope.opt("Values");
        if (values == null || values == JSONObject.NULL) {
            return absent;
        }
        // Values "abc" gives abc without quotes; {"a":1} gives its JSON text.
        return values instanceof String ? (String) values : values.toString();
    }
}
