/*
 * Callbacks a blacklist screen implements to receive paged results, load failures, the cache case
 * and deletion outcomes.
 */
package com.meltedex.tomato.ui.user.view;

import com.meltedex.tomato.bean.response.BlacklistResponse;

public interface BlacklistView {
    void loadBlackData(int page, BlacklistResponse blacklistResponse);

    void netError(String msg);

    void deleteSuccess(BlacklistResponse.BlackBean blackBean);

    void deleteError(String error);

    void showCache();
}
