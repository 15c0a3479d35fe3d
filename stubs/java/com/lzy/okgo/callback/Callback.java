// Stand-in for OkGo 3.x (com.lzy.okgo.callback.Callback): the result callback of a request.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Only three methods here; OkGo's Callback also has onStart, onFinish, cache and progress
 * callbacks.
 */
public interface Callback<T> {

    /** Runs on the network thread and turns the raw response into the body type. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    /** Runs on the main thread. */
    void onSuccess(Response<T> response);

    /** Runs on the main thread after a transport failure or a non-2xx HTTP status. */
    void onError(Response<T> response);
}
