/*
 * Immutable event carrying one int code, fixed in the constructor and read back through getCode.
 */
package com.meltedex.tomato.bean;

/**
 * EventBus event for the safety record of a video call: code 0 stops it, any other code starts it.
 */
public class SecurityBureauEvent {

    private int code;

    public SecurityBureauEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
