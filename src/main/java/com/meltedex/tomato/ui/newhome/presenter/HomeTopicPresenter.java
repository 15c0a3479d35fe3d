/*
 * Loads pages of topics for HomeTopicView. It posts offset and limit through HttpClient and parses
 * the reply into TopicResponse with Gson. The page number is echoed back with the data.
 */
package com.meltedex.tomato.ui.newhome.presenter;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.TopicResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.newhome.view.HomeTopicView;
import com.meltedex.tomato.shared.ApiPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTopicPresenter {

    private HomeTopicView mView;
    private Gson gson;

    public HomeTopicPresenter(HomeTopicView view) {
        mView = view;
        gson = new Gson();
    }

    /**
     * page is sent as the offset string with a fixed limit of "20", so page 2 gives offset "2" and
     * limit "20".
     */
    public void loadData(int page) {
        JSONObject object = new JSONObject();
        try {
            object.put("offset", page + "");
            object.put("limit", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_NEWS_TOPIC, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {
            }

            @Override
            protected void onError(String serverMsg) {
                // A failed request and a reply that parses to null both show this same fixed
                // message.
                mView.showError("没有更多数据了");
            }

            @Override
            protected void onSuccess(String response) {
                // Gson returns null for a null or empty body, which sends control to the else
                // branch.
                TopicResponse topicResponse =
                        gson.fromJson(response, TopicResponse.class);
                if (topicResponse != null) {
                    mView.loadData(page, topicResponse);
                } else {
                    mView.showError("没有更多数据了");
                }
            }
        });
    }
}
