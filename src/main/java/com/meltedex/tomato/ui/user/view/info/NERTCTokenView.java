/*
 * Receives a NERTCTokenBean through its single onSuccess method.
 */
package com.meltedex.tomato.ui.user.view.info;

import com.meltedex.tomato.bean.response.NERTCTokenBean;

public interface NERTCTokenView {
    void onSuccess(NERTCTokenBean bean);
}
