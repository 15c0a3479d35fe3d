/*
 * Presenter that fetches pages of blacklist entries and deletes single entries, reporting both to
 * a BlacklistView. getBlacklistData posts an offset and a fixed limit, parses the reply with Gson
 * and hands only non-empty pages to loadBlackData. deleteBlack posts one entry's id and passes the
 * same bean back to deleteSuccess once the server accepts it.
 */
package com.meltedex.tomato.ui.user.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.BlacklistResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.user.view.BlacklistView;
import com.meltedex.tomato.shared.ApiPaths;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistPresenter {
    private Gson gson;
    /**
     * The page size sent with each request, kept as the string "20".
     */
    private String limit = "20";
    private BlacklistView mView;

    public BlacklistPresenter(Context context, BlacklistView view) {
        this.mView = view;
        gson = new Gson();
    }

    public void getBlacklistData(int page) {
        JSONObject object = new JSONObject();
        try {
            // The page number is sent as a string, so page 2 becomes "2".
            object.put("offset", page + "");
            object.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_BLACK, object, new HttpCallback() {

            @Override
            protected void onError(String errMsg) {
                mView.netError(errMsg);
            }

            @Override
            protected void onCache(String result) {
                // A cached reply only calls showCache; the cached body is not parsed here.
                mView.showCache();
            }

            @Override
            protected void onSuccess(String result) {
                BlacklistResponse response = gson.fromJson(result, BlacklistResponse.class);
                if (response != null) {
                    List<BlacklistResponse.BlackBean> list = response.getList();
                    // An empty or missing list is reported as netError with an empty message, the
                    // same way as a reply that parses to null.
                    if (list != null && list.size() > 0) {
                        mView.loadBlackData(page, response);
                    } else {
                        mView.netError("");
                    }
                } else {
                    mView.netError("");
                }
            }
        });
    }

    /**
     * bean is final so the callback can hand this same instance to deleteSuccess.
     */
    public void deleteBlack(final BlacklistResponse.BlackBean bean) {
        JSONObject object = new JSONObject();
        try {
            object.put("blackid", bean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_DELBLACK_SET, object, new HttpCallback() {

            @Override
            protected void onError(String errMsg) {
                mView.deleteError(errMsg);
            }

            @Override
            protected void onCache(String result) {
            }

            @Override
            protected void onSuccess(String result) {
                mView.deleteSuccess(bean);
            }
        });
    }

}
