package com.meltedex.tomato.net;

/**
 * Callback of RequestManager.send; same contract as HttpCallback.
 */
public abstract class RequestCallback extends HttpCallback {
}
