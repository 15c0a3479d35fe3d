// Stand-in for the NetEase IM SDK's ClientType: the kinds of client an account can be logged in on.
package com.netease.nimlib.sdk.auth;

public class ClientType {
    public static final int Windows = 4;
    public static final int Web = 16;
    public static final int REST = 32;
}
