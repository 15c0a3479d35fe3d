/*
 * Requests one page of recommended person cards and forwards the result to IRecomPersonView. Each
 * loadDate call reads the stored value under the caller's lastmodify key and passes it to
 * HttpClient.post as its last argument. A successful reply overwrites that key with the session
 * tag, is parsed into CardPersonResponse, and is handed to the view with the same page number.
 */
package com.meltedex.tomato.ui.recommend.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.CardPersonResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPersonPresenter {

    private IRecomPersonView mView;
    private final Gson gson;

    public RecommendPersonPresenter(Context context, IRecomPersonView view) {
        this.mView = view;
        gson = new Gson();
    }

    public void loadDate(final int page, final String lastmodify) {
        JSONObject orderArgs = new JSONObject();
        try {
            // limit is fixed at "20", and offset carries page as given rather than multiplied by
            // the limit.
            orderArgs.put("limit","20");
            orderArgs.put("offset",""+page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_LIST, orderArgs, new HttpCallback() {
            @Override
            protected void onError(String msg) {
                mView.showError(msg);
            }

            @Override
            protected void onSuccess(String result) {
                PrefsHelper.setString(lastmodify, UserSession.getInstance().getTag());
                CardPersonResponse response = gson.fromJson(result, CardPersonResponse.class);
                mView.loadProducts(page, response);
            }

            @Override
            protected void onCache(String result) {
                // A cached reply is not parsed here; the view is only told to show its own cache.
                mView.showCache();
            }
        }, PrefsHelper.getStringOrDefault(lastmodify, ""));
    }
}
