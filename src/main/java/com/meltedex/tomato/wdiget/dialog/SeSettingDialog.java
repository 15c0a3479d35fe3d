/*
 * Reuses RateSettingDialog with a plain gold unit; any key other than "sevideo" gets the photo
 * title.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Fee settings of the settings page: "sephoto" is the price of private photos, "sevideo" that of
 * private videos. The key is sent as the request field and stored under the same preference name.
 */
public class SeSettingDialog extends RateSettingDialog {

    public SeSettingDialog(@NonNull Context context, String key) {
        super(context, "sevideo".equals(key) ? "私密视频收费" : "私密照片收费", key, key, "金币");
    }
}
