/*
 * Runs filtered searches and follows users from the results for HomeSearchView. search builds its
 * body from the filter arguments plus the stored "sex" preference, which picks one of two fields.
 * It posts the body and parses the reply into SearchResponse. follow posts the target user id and
 * returns the list position on success. Failures in both show fixed messages rather than the
 * server's text.
 */
package com.meltedex.tomato.ui.newhome.presenter;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.SearchResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.newhome.view.HomeSearchView;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchPresenter {

    private HomeSearchView mView;
    private Gson gson;

    public HomeSearchPresenter(HomeSearchView view) {
        mView = view;
        gson = new Gson();
    }

    public void search(String callrate, String richer, String online, String city, String other, int page) {
        JSONObject object = new JSONObject();
        try {
            // When the stored sex is "1" only the richer filter is sent, otherwise only callrate,
            // so the server never receives both.
            if (PrefsHelper.getString("sex").equals("1")) {
                object.put("richer", richer);
            } else {
                object.put("callrate", callrate);
            }
            object.put("city", city);
            object.put("online", online);
            object.put("other", other);
            // page is sent as the offset string with a fixed limit of "20", so page 0 gives offset
            // "0".
            object.put("offset", page + "");
            object.put("limit", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_HOME_SEARCH, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {
            }

            @Override
            protected void onError(String serverMsg) {
                // A failed request and a reply that parses to null both show the same fixed
                // message.
                mView.showError("没有搜索结果");
            }

            @Override
            protected void onSuccess(String response) {
                SearchResponse searchResponse =
                        gson.fromJson(response, SearchResponse.class);
                if (searchResponse != null) {
                    mView.loadSearch(searchResponse);
                } else {
                    mView.showError("没有搜索结果");
                }
            }
        });
    }

    /**
     * The position is kept only by this callback and handed back to followSuccess, so the view can
     * update that row.
     */
    public void follow(int position, String userid) {
        JSONObject object = new JSONObject();
        try {
            object.put("followedid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_FOLLOW_SET, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {
            }

            @Override
            protected void onError(String serverMsg) {
                // Shows a fixed message here, not the server's error text.
                mView.showError("关注失败");
            }

            @Override
            protected void onSuccess(String response) {
                mView.followSuccess(position);
            }
        });
    }
}
