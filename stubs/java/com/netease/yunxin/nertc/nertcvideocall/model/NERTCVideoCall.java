// Stand-in for NERTCVideoCall: the video-call component; here it only keeps the app's token service.
package com.netease.yunxin.nertc.nertcvideocall.model;

public class NERTCVideoCall {
    private static final NERTCVideoCall instance = new NERTCVideoCall();

    public static NERTCVideoCall sharedInstance() {
        return instance;
    }

    /** The service that answers RTC tokens (stand-in: readable so tests can ask it). */
    public TokenService tokenService;

    public void setTokenService(TokenService tokenService) {
        this.tokenService = tokenService;
    }
}
