/*
 * Presenter that loads a user's profile and sends a version-update request, driving an
 * IUserInfoView. getOtherPersonInfo posts a user id and optional mode and saves the returned
 * Userinfo to the local database. When that profile belongs to the logged-in user, it also copies
 * several fields into shared preferences, then passes the response to the view. checkNewVersions
 * posts a target user id and, depending on the reply's code, calls the view's checkNewVersions or
 * showError. Both methods show a load dialog first and dismiss it on success, on error replies and
 * on thrown exceptions.
 */
package com.meltedex.tomato.ui.user.presenter;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.bean.response.UserResponse;
import com.meltedex.tomato.database.Entity.Userinfo;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.user.view.info.IUserInfoView;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;

import org.json.JSONObject;

public class InfoPresenter {
    IUserInfoView mView;
    private Gson gson;

    public InfoPresenter(IUserInfoView mView) {
        this.mView = mView;
        this.gson = new Gson();
    }

    public void getOtherPersonInfo(String toUserId, String mode) {
        try {
            mView.showLoadDialog();
            JSONObject object = new JSONObject();
            object.put("userid", toUserId);
            // mode is added only when non-empty, so a null or "" mode is left out of the request.
            if (!StringUtils.isEmpty(mode)) {
                object.put("mode", mode);
            }
            HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_GET_SET, object, new HttpCallback() {

                @Override
                protected void onError(String errMsg) {
                    mView.dismissLoadDialog();
                    mView.showError(errMsg);
                }

                @Override
                public void onNetError() {
                    super.onNetError();
                    mView.showNetError();
                }

                @Override
                protected void onCache(String result) {
                }

                @Override
                protected void onSuccess(String result) {
                    mView.dismissLoadDialog();
                    // If parsing yields null or a response without Userinfo, nothing further
                    // happens and loadUserInfo is not called.
                    UserResponse response = gson.fromJson(result, UserResponse.class);
                    if (response != null && response.getUserinfo() != null) {
                        Userinfo info = response.getUserinfo();
                        // Every fetched profile is saved locally, whether or not it belongs to the
                        // logged-in user.
                        DatabaseManager.getInstance().saveUser(info);
                        // The preference writes below happen only when the stored login userid
                        // equals the fetched user's id.
                        if (PrefsHelper.getString("userid").equals(info.getUserid())) {
                            SharedPreferences.Editor editor = PrefsHelper.getPrefs().edit();
                            editor.putString("login_nickname", info.getNickname());
                            editor.putString("login_icon", info.getIcon());
                            editor.putString("money", info.getMoney());
                            editor.putString("Isauth", info.getIsauth());
                            editor.putString("Isvip", info.getIsvip());
                            editor.putString("vipexpired", info.getVipexpired());
                            editor.putString("Goddess", info.getGoddess());
                            editor.putString("Goddesstatus", info.getGoddesstatus());
                            // commit writes synchronously, and all eight keys from this editor are
                            // applied together.
                            editor.commit();
                        }
                        if (mView != null) {
                            mView.loadUserInfo(response);
                        }
                    }
                }
            });
        } catch (Exception e) {
            mView.dismissLoadDialog();
            mView.showError("失败:" + e.getMessage());
        }
    }

    public void checkNewVersions(String toUserId) {
        try {
            mView.showLoadDialog();
            JSONObject object = new JSONObject();
            object.put("touserid", toUserId);
            HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_UPDATEVERSION_SET, object, new HttpCallback() {
                @Override
                protected void onError(String errMsg) {
                    mView.dismissLoadDialog();
                    mView.showError(errMsg);
                }

                @Override
                public void onNetError() {
                    super.onNetError();
                    mView.showNetError();
                }

                @Override
                protected void onCache(String result) {
                }

                @Override
                protected void onSuccess(String result) {
                    mView.dismissLoadDialog();
                    // Parses with fastjson and reads only code and msg; code 0 means success. For
                    // example, {"code":0} calls checkNewVersions, while {"code":1,"msg":"x"} shows
                    // "x".
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                    int code = jsonObject.getInteger("code");
                    String msg = jsonObject.getString("msg");

                    if (code == 0) {
                        if (mView != null) {
                            mView.checkNewVersions();
                        }
                    } else {
                        if (mView != null) {
                            mView.showError(msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            mView.dismissLoadDialog();
            mView.showError("失败:" + e.getMessage());
        }
    }
}
