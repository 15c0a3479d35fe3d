/*
 * Loads the user list from URL_USERS_FRIEND one page at a time, optionally filtered by a followed
 * id, and passes results or failures to an IMsgView. Each successful page is also merged into the
 * CacheKeys.FANS entry of CacheManager: page 0 replaces the entry and later pages are appended to
 * it. On success the user tag is saved under KEY_LAST_MODIFIED_FANS, and that saved value is
 * passed as the last argument of the next request.
 */
package com.meltedex.tomato.ui.message.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.FoucePersonResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.message.view.IMsgView;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.shared.CacheKeys;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class FansPresenter {

    private Gson gson;
    private IMsgView mView;
    private CacheManager cache;

    public FansPresenter(Context context, IMsgView msgView){
        this.mView = msgView;
        gson = new Gson();
        cache = CacheManager.getInstance(context);
    }

    /**
     * The page number is sent unchanged as the offset, with a fixed limit of 10. For example, page
     * 2 sends limit "10" and offset "2". followedid is added only when followId is non-empty.
     */
    public void asyncGetList(final int page, String followId) {
        JSONObject data = new JSONObject();
        try {
            data.put("limit", "10");
            data.put("offset", "" + page);
            if(!StringUtils.isEmpty(followId)){
                data.put("followedid", followId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_FRIEND, data, new HttpCallback() {
            @Override
            protected void onError(final String errMsg) {
                mView.showError(errMsg);
            }

            @Override
            protected void onSuccess(final String responseStr) {
                PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_FANS, UserSession.getInstance().getTag());
                FoucePersonResponse response = gson.fromJson(responseStr, FoucePersonResponse.class);
                // A null body or a null list counts as empty. On page 0 the view shows its empty
                // state; on later pages nothing is reported, so rows already shown stay.
                if(response != null && response.getList() != null){
                    int total = 0;
                    try {
                        // If getTotal throws, total stays 0 and the list is still loaded.
                        total = response.getTotal();
                    } catch (Exception e) {
                    }
                    mView.loadListData(page, response.getList(), total);
                    FoucePersonResponse fansResponse;
                    try {
                        // A failed read, or a cached object of another type, counts as no cache. A
                        // later page then starts the cache with only its own rows.
                        fansResponse = (FoucePersonResponse) cache.get(CacheKeys.FANS);
                    } catch (Exception e) {
                        fansResponse = null;
                    }
                    if(page == 0){
                        cache.put(CacheKeys.FANS, response);
                    }else {
                        if(fansResponse != null){
                            fansResponse.getList().addAll(response.getList());
                            cache.put(CacheKeys.FANS, fansResponse);
                        }else {
                            cache.put(CacheKeys.FANS, response);
                        }
                    }
                }else {
                    if(page == 0){
                        mView.showEmpty();
                    }
                }
            }

            @Override
            protected void onCache(String cacheStr) {
                mView.showCache();
            }

            @Override
            public void onNetError() {
                super.onNetError();
                mView.showNetError();
            }
        },PrefsHelper.getString(PrefsHelper.KEY_LAST_MODIFIED_FANS));
    }

}
