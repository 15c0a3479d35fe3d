// Stand-in for NERTCVideoCall's TokenService: the app's way to get an RTC token for a user id.
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.RequestCallback;

public interface TokenService {
    void getToken(long uid, RequestCallback<String> callback);
}
