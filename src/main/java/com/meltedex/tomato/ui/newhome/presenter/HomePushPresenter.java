/*
 * Pages through the home push list and fetches greeting phrases for HomePushView. getPushList
 * posts category, offset and limit and parses the reply into HomePushResponse. getChatList stores
 * the raw greeting reply under "key_chat_chat_hi" and hands every top-level value to the view as a
 * string. Both use HttpClient, and the two methods are independent.
 */
package com.meltedex.tomato.ui.newhome.presenter;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.HomePushResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.newhome.view.HomePushView;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePushPresenter {

    private HomePushView mView;
    private Gson gson;

    public HomePushPresenter(HomePushView view) {
        mView = view;
        gson = new Gson();
    }

    /**
     * order is sent as category and offset as a string with a fixed limit of "20". For example,
     * offset 40 gives offset "40" and limit "20". The offset is echoed to loadPush.
     */
    public void getPushList(String order, int offset) {
        JSONObject object = new JSONObject();
        try {
            object.put("category", order);
            object.put("offset", offset + "");
            object.put("limit", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_HOME_PUSH, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {

            }

            @Override
            protected void onSuccess(String response) {
                // A null body produces no view call; a body that parses to null shows a fixed
                // message instead.
                if (response != null) {
                    HomePushResponse pushResponse = gson.fromJson(response, HomePushResponse.class);
                    if (pushResponse != null) {
                        mView.loadPush(offset, pushResponse);
                    } else {
                        mView.showError("没有更多数据了");
                    }
                }
            }

            // On failure the view receives no call.
            @Override
            protected void onError(String serverMsg) {

            }
        });
    }

    /**
     * Posts an empty body and collects every value of the reply's top-level object, in
     * key-iteration order, for loadChatList.
     */
    public void getChatList() {

        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_GREET_SET, new JSONObject(), new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {

            }

            @Override
            protected void onSuccess(String response) {
                List<String> dataList = new ArrayList<>();
                try {
                    // The raw reply is stored before parsing, so even an unparseable body is
                    // saved; the exception then only skips loadChatList.
                    PrefsHelper.setString("key_chat_chat_hi", response);
                    JSONObject jsonObject = new JSONObject(response);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // optString turns each value into a string, so a nested object or array
                        // arrives as its JSON text.
                        dataList.add(jsonObject.optString(key));
                    }
                    mView.loadChatList(dataList);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(String serverMsg) {

            }
        });
    }

}
