package com.meltedex.tomato.net;

import org.json.JSONObject;

/**
 * Older name of HttpClient's JSON request.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void send(Object tag, String url, JSONObject params, RequestCallback callback) {
        HttpClient.getInstance().request(tag, url, params, callback);
    }
}
