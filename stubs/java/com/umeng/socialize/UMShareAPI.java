// Stand-in for Umeng share's UMShareAPI: social sign-in, answered from the platform accounts registered with the stand-in.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    /** The signed-in account of each platform on this device ("openid"/"id", "name", "gender", ...). */
    static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<>();
    /** Platforms that answer with an error. */
    static final Map<SHARE_MEDIA, Throwable> errors = new HashMap<>();

    /** Stand-in only: platform answers sign-in and share with account; a null account removes it. */
    public static void register(SHARE_MEDIA platform, Map<String, String> account) {
        errors.remove(platform);
        if (account == null) {
            accounts.remove(platform);
        } else {
            accounts.put(platform, new HashMap<>(account));
        }
    }

    /** Stand-in only: platform answers sign-in and share with error. */
    public static void registerError(SHARE_MEDIA platform, Throwable error) {
        accounts.remove(platform);
        errors.put(platform, error);
    }

    /**
     * The context is ignored; one shared instance is always returned.
     */
    public static UMShareAPI get(Context context) {
        return instance;
    }

    /**
     * Signs in with platform: the registered account answers onComplete, a registered error
     * onError, and a platform with neither onCancel (the user backed out).
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        // No sign-in screen opens as in the library; the answer comes from the registered maps,
        // and the listener gets a copy of the account, so its changes never reach the map.
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errors.containsKey(platform)) {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, errors.get(platform));
                } else if (accounts.containsKey(platform)) {
                    listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<>(accounts.get(platform)));
                } else {
                    listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
                }
            }
        });
    }

    /** The platforms' sign-in screens report back here; the stand-in opens none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Frees what the activity held; the stand-in holds nothing per activity. */
    public void release() {
    }
}
