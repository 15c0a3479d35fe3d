/*
 * Wraps a single token String, which stays null until setToken is called.
 */
package com.meltedex.tomato.bean.response;

public class NERTCTokenBean {
    private String Token;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

}
