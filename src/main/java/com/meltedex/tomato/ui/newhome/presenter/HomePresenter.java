/*
 * Fetches two pieces of home-screen state for HomeView. The first is the friend-completion info,
 * passed on as a raw string. The second is a count for a given category, parsed into
 * HomeCountBean. Both post JSON through HttpClient and send server errors to showError.
 */
package com.meltedex.tomato.ui.newhome.presenter;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.HomeCountBean;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.newhome.view.HomeView;
import com.meltedex.tomato.shared.ApiPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter {

    private HomeView mView;
    private Gson gson;

    public HomePresenter(HomeView view) {
        mView = view;
        gson = new Gson();
    }

    public void getFriendStatus() {
        HttpClient.getInstance().post(mView, ApiPaths.URL_HOME_FRIENDCOMPLETE_INFO, new JSONObject(), new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {

            }

            @Override
            protected void onSuccess(String response) {
                // A null body is dropped without any view call.
                if (response != null) {
                    mView.loadFriendStatus(response);
                }
            }

            @Override
            protected void onError(String serverMsg) {
                mView.showError(serverMsg);
            }
        });
    }

    /**
     * status is sent as category and echoed to loadCount alongside the status and count parsed
     * from the reply, so the view knows which category the numbers belong to.
     */
    public void getCallCount(String status) {
        JSONObject object = new JSONObject();
        try {
            object.put("category", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_HOME_COUNTGAME_INFO, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {

            }

            @Override
            protected void onSuccess(String response) {
                // The view receives both the status and the count read from the parsed bean, not
                // the raw reply.
                HomeCountBean countBean = gson.fromJson(response, HomeCountBean.class);
                mView.loadCount(status, countBean.getStatus(), countBean.getCount());
            }

            @Override
            protected void onError(String serverMsg) {
                mView.showError(serverMsg);
            }
        });
    }
}
