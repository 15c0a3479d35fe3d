/*
 * Presenter that loads pages of user rows from URL_USERS_FOOTPRINT, shows them through an
 * IFeetView and keeps a running copy of the loaded pages in CacheManager under FEET_LIST. Each
 * request sends the value stored under lastModifiedKey, and each successful reply overwrites that
 * preference with the session tag. A non-empty page 0 replaces the cached copy, and later
 * non-empty pages are appended to it.
 */
package com.meltedex.tomato.ui.user.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.FeetResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.user.bean.FeetBean;
import com.meltedex.tomato.ui.user.view.IFeetView;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.CacheKeys;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnFeetPresenter {
    private Gson gson;
    private IFeetView mView;
    private CacheManager cache;
    /**
     * The preference key under which this presenter reads and writes its last-modified value. The
     * caller supplies it, so each instance can use its own key.
     */
    private String lastModifiedKey = "";

    public OnFeetPresenter(Context context, IFeetView view, String lastModifiedKey) {
        this.mView = view;
        this.lastModifiedKey = lastModifiedKey;
        gson = new Gson();
        cache = CacheManager.getInstance(context);
    }

    public void loadDate(final int page, String userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("limit", "20");
            // page is sent as offset, so page 3 becomes "3", with a fixed limit of "20".
            object.put("offset", String.valueOf(page));
            // visitedid is added only for a non-empty userId; otherwise the request leaves it out.
            if (!StringUtils.isEmpty(userId)) {
                object.put("visitedid", userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_FOOTPRINT, object, new HttpCallback() {

            @Override
            protected void onError(String errMsg) {
                mView.showError(errMsg);
            }

            @Override
            protected void onCache(String result) {
                mView.showCache();
            }

            @Override
            protected void onSuccess(String result) {
                // Saved before parsing, so even a reply with an empty list updates the value sent
                // on the next request.
                PrefsHelper.setString(lastModifiedKey, UserSession.getInstance().getTag());
                FeetResponse response = gson.fromJson(result, FeetResponse.class);
                if (response != null) {
                    List<FeetBean> list = response.getList();
                    if (list != null && list.size() > 0) {
                        mView.loadListData(page, response);
                        // Page 0 restarts the cache. For example, loading pages 0, 1 and 2 with 20
                        // items each leaves 60 items cached.
                        if (page == 0) {
                            cache.put(CacheKeys.FEET_LIST, response);
                        } else {
                            FeetResponse feetResponse = null;
                            try {
                                feetResponse = (FeetResponse) cache.get(CacheKeys.FEET_LIST);
                            } catch (Exception e) {
                            }
                            if (feetResponse != null) {
                                // Appends to the list inside the object read from the cache, then
                                // puts that object back.
                                feetResponse.getList().addAll(response.getList());
                                cache.put(CacheKeys.FEET_LIST, feetResponse);
                            } else {
                                cache.put(CacheKeys.FEET_LIST, response);
                            }
                        }
                    } else {
                        mView.showError("");
                    }
                } else {
                    mView.showError("");
                }
            }
        }, PrefsHelper.getStringOrDefault(lastModifiedKey, ""));
    }

}
