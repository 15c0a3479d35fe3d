/*
 * Holds three independent requests. getToken posts a user id and hands the parsed NERTCTokenBean
 * to the caller's view. addSecurityBureau and exitSecurityBureau post user and channel names to
 * the create-safety and stop-safety endpoints and only log the outcome. getToken reports only
 * success to the view; its errors, cached replies and exceptions go to Log.e. The other two pass a
 * fixed string in place of a view to HttpClient.post and log to AppLogger under one tag.
 */
package com.meltedex.tomato.ui.user.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.NERTCTokenBean;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.user.view.info.NERTCTokenView;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;

import org.json.JSONObject;

/**
 * 获取网易 youxin的token
 */
public class NERTCTokenPresenter {

    /**
     * One Gson instance is shared by all getToken calls on this presenter.
     */
    private Gson gson = new Gson();

    /**
     * The view is passed per call rather than stored, and is final so the callback can use it.
     */
    public void getToken(String userid, final NERTCTokenView view) {
        try {
            JSONObject object = new JSONObject();
            object.put("userid", userid);

            HttpClient.getInstance().post(view, ApiPaths.URL_USERS_NERTCTOKEN_SET, object, new HttpCallback() {

                @Override
                protected void onError(String errMsg) {
                    Log.e("getData", errMsg);
                }

                @Override
                protected void onCache(String result) {
                    // Cached replies are only logged; they are never parsed or passed to the view.
                    Log.e("getData", result);
                }

                @Override
                protected void onSuccess(String result) {
                    NERTCTokenBean bean = gson.fromJson(result, NERTCTokenBean.class);
                    // Only a non-null parse reaches the view. Error replies and exceptions leave
                    // the view uncalled.
                    if (bean != null) {
                        view.onSuccess(bean);
                    }
                }

                @Override
                public void onNetError() {
                    super.onNetError();
                }
            });
        } catch (Exception e) {
            Log.e("getData", e.toString());
        }
    }

    /**
     * 添加监控
     */
    public void addSecurityBureau(String userid, String channelname) {
        // Returns early only when both values are empty. If just one is empty, the request is
        // still sent; for example, userid "" with channelname "room1" posts both. Null arguments
        // throw NullPointerException here, outside the try.
        if (userid.isEmpty() && channelname.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("userid", userid);
            object.put("channelname", channelname);

            // A string naming the call is passed where the other presenters pass their view.
            HttpClient.getInstance().post("addSecurityBureau", ApiPaths.URL_USERS_CREATESAFETY_SET, object, new HttpCallback() {

                @Override
                protected void onError(String errMsg) {
                    AppLogger.getInstance().log("TAGTAGTAG", errMsg);
                }

                @Override
                protected void onCache(String result) {
                    AppLogger.getInstance().log("TAGTAGTAG", result);
                }

                @Override
                protected void onSuccess(String result) {
                    AppLogger.getInstance().log("TAGTAGTAG", result);
                }

                @Override
                public void onNetError() {
                    super.onNetError();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log("TAGTAGTAG", e.toString());
        }
    }

    /**
     * 取消监控
     */
    public void exitSecurityBureau(String channelname) {
        // An empty channelname returns without a request; a null one throws NullPointerException
        // outside the try.
        if (channelname.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("channelname", channelname);

            HttpClient.getInstance().post("exitSecurityBureau", ApiPaths.URL_USERS_STOPSAFETY_SET, object, new HttpCallback() {

                @Override
                protected void onError(String errMsg) {
                    AppLogger.getInstance().log("TAGTAGTAG", errMsg);
                }

                @Override
                protected void onCache(String result) {
                    AppLogger.getInstance().log("TAGTAGTAG", result);
                }

                @Override
                protected void onSuccess(String result) {
                    AppLogger.getInstance().log("TAGTAGTAG", result);
                }

                @Override
                public void onNetError() {
                    super.onNetError();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log("TAGTAGTAG", e.toString());
        }
    }
}
