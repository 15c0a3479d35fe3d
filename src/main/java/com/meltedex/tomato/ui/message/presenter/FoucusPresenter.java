/*
 * Pages through the user list from URL_USERS_FRIEND for an IMsgView and keeps the pages loaded so
 * far in the CacheKeys.FOCUS entry of CacheManager. Page 0 replaces that entry and later pages are
 * appended to it. On success the user tag is saved under KEY_LAST_MODIFIED_FOCUS and sent as the
 * last argument of the next list request. It also sets an alias for a followed user through
 * URL_USERS_ALIAS_SET and reports success back to the view by list position.
 */
package com.meltedex.tomato.ui.message.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.FoucePersonResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.message.view.IMsgView;
import com.meltedex.tomato.shared.CacheKeys;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class FoucusPresenter {

    private Gson gson;
    private IMsgView mView;
    private CacheManager cache;

    public FoucusPresenter(Context context, IMsgView msgView){
        this.mView = msgView;
        gson = new Gson();
        cache = CacheManager.getInstance(context);
    }

    /**
     * Sends limit "10" and the page number itself as the offset, so page 3 sends offset "3".
     * Unlike FansPresenter, it never sends followedid.
     */
    public void asyncGetList(final int page) {
        JSONObject data = new JSONObject();
        try {
            data.put("limit","10");
            data.put("offset", ""+page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView,ApiPaths.URL_USERS_FRIEND, data, new HttpCallback() {
            @Override
            protected void onError(final String errMsg) {
                mView.showError(errMsg);
            }

            @Override
            protected void onSuccess(final String responseStr) {
                PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_FOCUS, UserSession.getInstance().getTag());
                FoucePersonResponse response = gson.fromJson(responseStr, FoucePersonResponse.class);
                // With no body or no list, only page 0 shows the empty state. Later pages report
                // nothing, so the rows already loaded stay.
                if(response != null && response.getList() != null){
                    int total = 0;
                    try {
                        total = response.getTotal();
                    } catch (Exception e) {
                    }
                    mView.loadListData(page, response.getList(), total);
                    FoucePersonResponse focusResponse;
                    try {
                        // Any failure to read or cast the cached entry falls back to null. A later
                        // page then stores just its own rows.
                        focusResponse = (FoucePersonResponse) cache.get(CacheKeys.FOCUS);
                    } catch (Exception e) {
                        focusResponse = null;
                    }
                    if(page == 0){
                        cache.put(CacheKeys.FOCUS, response);
                    }else {
                        if(focusResponse != null){
                            focusResponse.getList().addAll(response.getList());
                            cache.put(CacheKeys.FOCUS, focusResponse);
                        }else {
                            cache.put(CacheKeys.FOCUS, response);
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
        },PrefsHelper.getString(PrefsHelper.KEY_LAST_MODIFIED_FOCUS));
    }

    /**
     * position is not sent to the server; it only comes back through setAlisaSuccess so the view
     * can update that row. Network errors go to HttpCallback's own onNetError, since this callback
     * does not override it, and a cached reply does nothing.
     */
    public void setAlisa(final int position, String followedId, String aliasName){
        JSONObject data = new JSONObject();
        try {
            data.put("followedid", followedId);
            data.put("aliasname",aliasName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView,ApiPaths.URL_USERS_ALIAS_SET, data, new HttpCallback(){

            @Override
            protected void onError(String errMsg) {
                mView.showError(errMsg);
            }

            @Override
            protected void onSuccess(String responseStr) {
                mView.setAlisaSuccess(position);
            }

            @Override
            protected void onCache(String cacheStr) {

            }

        });

    }

}
