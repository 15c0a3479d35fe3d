// Stand-in for Umeng share's ShareAction: shares media to a platform, answered from the platforms registered with UMShareAPI.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    /** Shares that reached their platform, oldest first (stand-in only: read by tests). */
    public static final List<ShareAction> shared = new ArrayList<>();

    public SHARE_MEDIA platform;
    public UMImage media;
    private UMShareListener callback;

    /**
     * The activity is ignored; the library's ShareAction keeps it to launch the platform.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** A registered platform takes the share (onResult), a registered error onError, any other onCancel. */
    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        // Answered on a later main-loop turn, after onStart, from the registered maps; no platform
        // app opens as in the library.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (UMShareAPI.errors.containsKey(platform)) {
                    if (callback != null) {
                        callback.onError(platform, UMShareAPI.errors.get(platform));
                    }
                } else if (UMShareAPI.accounts.containsKey(platform)) {
                    shared.add(ShareAction.this);
                    if (callback != null) {
                        callback.onResult(platform);
                    }
                } else if (callback != null) {
                    callback.onCancel(platform);
                }
            }
        });
    }
}
