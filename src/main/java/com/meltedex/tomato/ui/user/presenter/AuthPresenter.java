/*
 * Presenter that sends a signed code request and two image uploads to the server and reports the
 * outcome to an AuthView. getCheckNum posts a phone number with a signature built from it.
 * sendImage and sendPhoneAndImage each load an image from a URI, re-encode it as a JPEG in the
 * cache directory and upload it under the "auth" key; the second also sends udid, openid, mobile
 * and code. A successful upload stores "2" under the "Isauth" preference before the view's
 * showSuccess is called.
 */
package com.meltedex.tomato.ui.user.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.user.view.info.AuthView;
import com.meltedex.tomato.utils.CacheDirUtils;
import com.meltedex.tomato.utils.SignUtils;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPresenter {
    private AuthView mView;
    private Context mContext;

    /**
     * The context is used only to get a ContentResolver for reading the chosen image.
     */
    public AuthPresenter(Context mContext, AuthView view) {
        this.mContext = mContext;
        this.mView = view;
    }

    /**
     * 绑定手机号
     *
     * @param phone 手机号码
     * @param udid  udid
     */
    public void getCheckNum(String phone, String udid) {
        // Stores the phone in UserSession before the request, so it is kept even if the request
        // later fails.
        UserSession.getInstance().setLoginPhone(phone);
        String url = ApiPaths.URL_USERS_BINDCODE_INFO;
        // The signature input is the phone, then "$#$", then "66ff", then the stored
        // login_cudtime. For example, phone 13800000000 with login_cudtime T gives
        // "13800000000$#$66ffT", which SignUtils.sign turns into the sig field.
        String sig = phone + "$#$" + "66ff" + PrefsHelper.getString("login_cudtime");
        JSONObject object = new JSONObject();
        try {
            object.put("user", phone);
            object.put("udid", udid);
            object.put("sig", SignUtils.sign(sig));
        } catch (JSONException e) {
            mView.showError(e.getMessage());
        }
        HttpClient.getInstance().post(mView, url, object, new HttpCallback() {
            @Override
            protected void onError(String errMsg) {
                mView.showError(errMsg);
            }

            @Override
            protected void onCache(String result) {
            }

            @Override
            protected void onSuccess(String result) {
                // The response body is not read; a success only calls showCode.
                mView.showCode();
            }
        });
    }

    /**
     * 上传图片
     */
    public void sendImage(String path) {
        // Loading is shown first; the upload callbacks and the catch below each dismiss it.
        mView.showLoading();
        try {
            // path must be a URI string, because it goes through Uri.parse to the ContentResolver;
            // a plain file path will not work here.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(path));
            String iconPath = CacheDirUtils.getCacheDir() + "/bg_image/";
            File imgFileDir = new File(iconPath);
            if (!imgFileDir.exists()) {
                imgFileDir.mkdirs();
            }
            // The file is named by the current time in milliseconds, for example
            // 1700000000000.jpg.
            String iconFileName = System.currentTimeMillis() + ".jpg";
            File file = new File(imgFileDir, iconFileName);
            // The image is re-encoded as JPEG at quality 68 (scale 0–100) before upload, replacing
            // its original format. The stream is closed even when writing fails.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 68, fos);
                fos.flush();
            }
            Map<String, String> map = new HashMap<>();
            // The local file path goes into the map under "auth", and the same key is passed to
            // upload as a separate argument.
            map.put("auth", file.getAbsolutePath());
            HttpClient.getInstance().upload(mView, ApiPaths.URL_USERS_UPDATE_SET, map, "auth", new HttpCallback() {

                @Override
                protected void onError(String errMsg) {
                    mView.dismissLoading();
                    mView.showError("认证失败,请重新认证");
                }

                @Override
                protected void onCache(String result) {
                }

                @Override
                protected void onSuccess(String result) {
                    mView.dismissLoading();
                    // Stores "2" as the local auth status without reading the response body.
                    PrefsHelper.setString("Isauth", "2");
                    mView.showSuccess();
                }
            });
        } catch (Exception e) {
            mView.dismissLoading();
            mView.showError("认证失败,请重新认证");
        }
    }

    /**
     * 上传认证模块信息和图片
     */
    public void sendPhoneAndImage(String udid, String openid, String mobile, String code, String path) {
        mView.showLoading();
        // Declared outside the try so the upload code below can use it; the return in the catch
        // ensures it is assigned whenever that code runs.
        File file;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(path));
            String iconPath = CacheDirUtils.getCacheDir() + "/bg_image/";
            File imgFileDir = new File(iconPath);
            if (!imgFileDir.exists()) {
                imgFileDir.mkdirs();
            }
            String iconFileName = System.currentTimeMillis() + ".jpg";
            file = new File(imgFileDir, iconFileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 68, fos);
                fos.flush();
            }
        } catch (IOException e) {
            mView.dismissLoading();
            mView.showError("认证失败,请重新认证");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("udid", udid);
        map.put("openid", openid);
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("auth", file.getAbsolutePath());
        HttpClient.getInstance().upload(mView, ApiPaths.URL_USERS_BINDING_SET, map, "auth", new HttpCallback() {

            @Override
            protected void onError(String errMsg) {
                // Unlike sendImage, this shows the server's error message instead of a fixed text.
                mView.showError(errMsg);
                mView.dismissLoading();
            }

            @Override
            protected void onCache(String result) {
            }

            @Override
            protected void onSuccess(String result) {
                mView.dismissLoading();
                PrefsHelper.setString("Isauth", "2");
                mView.showSuccess();
            }
        });

    }

}
