// Stand-in for the NetEase IM SDK's AuthService: log in / log out of the in-memory IM.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Answers with the LoginInfo when account and token are given, else fails with code 302. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    /** The ClientType of the client that kicked this device out (0 when none did). */
    int getKickedClientType();
}
