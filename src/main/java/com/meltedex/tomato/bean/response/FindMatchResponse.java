/*
 * Serializable holder for one random match, filled from the reply's keys of the same names. Only
 * Matchval is numeric; every other value, ids and encoded urls alike, stays the string the reply
 * sent.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;

/**
 * A random match (URL_HOME_FRIENDMATCH_INFO). Userphoto and Uservoice are encoded urls;
 * Usergift is the id of the gift that unlocks the profile; Matchval is 0-100.
 */
public class FindMatchResponse implements Serializable {
    private String Userid;
    private String Userphoto;
    private String Uservoice;
    private String Usergift;
    /**
     * Defaults to 0 when the reply omits it, which cannot be told apart from a real score of 0.
     */
    private int Matchval;
    /**
     * Matchprefer and Matchhobby are kept as whole strings; nothing here splits or checks them.
     */
    private String Matchprefer;
    private String Matchhobby;

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getUserphoto() {
        return Userphoto;
    }

    public void setUserphoto(String userphoto) {
        Userphoto = userphoto;
    }

    public String getUservoice() {
        return Uservoice;
    }

    public void setUservoice(String uservoice) {
        Uservoice = uservoice;
    }

    public String getUsergift() {
        return Usergift;
    }

    public void setUsergift(String usergift) {
        Usergift = usergift;
    }

    public int getMatchval() {
        return Matchval;
    }

    public void setMatchval(int matchval) {
        Matchval = matchval;
    }

    public String getMatchprefer() {
        return Matchprefer;
    }

    public void setMatchprefer(String matchprefer) {
        Matchprefer = matchprefer;
    }

    public String getMatchhobby() {
        return Matchhobby;
    }

    public void setMatchhobby(String matchhobby) {
        Matchhobby = matchhobby;
    }
}
