/*
 * Lazily created singleton that reads the logged-in user's fields straight from PrefsHelper on
 * every call, so no screen holds a stale copy, and keeps a few fields that live only for this
 * process. Getters return "" for an unset key. decodeText turns Base64 server values into text,
 * and saveChatUser stores a call partner's fields in one batched write.
 */
package com.meltedex.tomato.shared;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The logged-in user's values (kept in PrefsHelper) and a little state of this run.
 */
public class UserSession {

    /**
     * Created on the first getInstance call, which is synchronized so two threads cannot build two
     * copies.
     */
    private static UserSession instance;

    // Shows the feedback dot on the user page
    public boolean unreadFeedback;
    // Uuid of the greeting message being sent (ChatHiActivity)
    public String pendingMessageUuid;
    // "Tag" of the last server answer, see HttpCallback
    private String tag = "";

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public String getUserId() {
        return PrefsHelper.getString("userid");
    }

    public String getLoginPhone() {
        return PrefsHelper.getString("login_phone");
    }

    public void setLoginPhone(String phone) {
        PrefsHelper.setString("login_phone", phone);
    }

    public String getMoney() {
        return PrefsHelper.getString("money");
    }

    public void setMoney(String money) {
        PrefsHelper.setString("money", money);
    }

    public String getSex() {
        return PrefsHelper.getString("sex");
    }

    public String getLongitude() {
        return PrefsHelper.getString("longitude");
    }

    public String getLatitude() {
        return PrefsHelper.getString("latitude");
    }

    public String getAddressInfo() {
        return PrefsHelper.getString("address_info");
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Server values such as picture and voice urls come Base64 encoded (UTF-8 text); text that is
     * not Base64 is returned as it is.
     */
    public String decodeText(String encoded) {
        // null passes straight through, so callers can hand in absent fields.
        if (encoded == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }

    /** Keeps the person about to be called, for the call screen's rate and balance checks. */
    public void saveChatUser(String userid, String audioStatus, String audioRate, String videoStatus,
                             String videoRate, String sex, String wealth) {
        // One editor for all seven keys, so they are written in a single commit.
        PrefsHelper.getPrefs().edit()
                .putString("chatuser_userid", userid)
                .putString("chatuser_audio_status", audioStatus)
                .putString("chatuser_audio_rate", audioRate)
                .putString("chatuser_video_status", videoStatus)
                .putString("chatuser_video_rate", videoRate)
                .putString("chatuser_sex", sex)
                .putString("chatuser_money", wealth)
                .apply();
    }
}
