/*
 * Loads pages of the home "like" list filtered by an ability value, and fetches the current user's
 * ability value, sending both to HomeLikeView. getAbility reads the user id from preferences,
 * stores the returned ability under "key_chat_ability" and passes it to loadAbility. loadData
 * takes an ability string as its filter. Both methods post JSON through HttpClient, and only
 * loadData uses the Gson instance.
 */
package com.meltedex.tomato.ui.newhome.presenter;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.HomeLikeResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.newhome.view.HomeLikeView;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeLikePresenter {

    private HomeLikeView mView;
    private Gson gson;

    public HomeLikePresenter(HomeLikeView view) {
        mView = view;
        gson = new Gson();
    }

    /**
     * page is sent as offset, with a fixed limit of 20. ability is sent as the filter.
     */
    public void loadData(int page, String ability) {
        JSONObject object = new JSONObject();
        try {
            object.put("offset", page + "");
            object.put("limit", "20");
            object.put("ability", ability);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_HOME_LIKE, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {
            }

            @Override
            protected void onError(String serverMsg) {
                // A failed request and a reply that parses to null both show the same fixed
                // message, so the view cannot tell them apart.
                mView.showError("没有更多数据了");
            }

            @Override
            protected void onSuccess(String response) {
                // Gson returns null for a null or empty body, which sends control to the else
                // branch below.
                HomeLikeResponse likeResponse =
                        gson.fromJson(response, HomeLikeResponse.class);
                if (likeResponse != null) {
                    mView.loadData(page, likeResponse);
                } else {
                    mView.showError("没有更多数据了");
                }
            }
        });
    }

    public void getAbility() {

        try {

            JSONObject object = new JSONObject();
            // The user id comes from stored preferences, not from a parameter.
            object.put("userid", PrefsHelper.getString("userid"));

            HttpClient.getInstance().post(mView, ApiPaths.URL_PHOTO_CHECK_INFO, object, new HttpCallback() {
                @Override
                protected void onCache(String cacheResponse) {

                }

                @Override
                protected void onSuccess(String response) {
                    try {
                        // This object holds the parsed reply and shadows the request body above.
                        // optString yields "" when "ability" is missing, and that empty value is
                        // still stored and delivered.
                        JSONObject object = new JSONObject(response);
                        AppLogger.getInstance().log(" onSuccess   : " + object.toString());
                        String ability = object.optString("ability");
                        PrefsHelper.setString("key_chat_ability", ability);
                        mView.loadAbility(ability);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // On failure the view receives no call.
                @Override
                protected void onError(String serverMsg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
