/*
 * Fetches a user's photo list for a photo view. Each public method posts the user id to the
 * photo-list endpoint and, on success, parses the response's Photolist field with Gson into
 * PicBean objects that go to the view's photosLoaded. Both methods send the same request and
 * differ only in error handling: getPhotoListForPrivate reports HTTP errors and unparseable
 * responses through photosFailed, while getPhotoList does not notify the view. All view callbacks
 * come from the HttpCallback, so the view hears nothing until a response arrives.
 */
package com.meltedex.tomato.ui.user.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.ui.user.bean.PicBean;
import com.meltedex.tomato.ui.user.view.photo.IphotoView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPresenter {

    IphotoView mView;
    private Context mContext;
    private CacheManager cache;

    public PhotoPresenter(IphotoView view, Context context) {
        this.mView = view;
        this.mContext = context;
        cache = CacheManager.getInstance(mContext);
    }

    /**
     * Any exception while building the body or posting is printed and swallowed, so the view then
     * gets no callback at all.
     */
    public void getPhotoList(String userid) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            HttpClient.getInstance().post(mView, ApiPaths.URL_PHOTO_LIST_INFO, jsonObject, new HttpCallback(){

                @Override
                protected void onSuccess(String response) {
                    Gson gson = new Gson();
                    try {
                        JSONObject object = new JSONObject(response);
                        // optString does not throw on a missing key, so only a response body that
                        // is not a JSON object lands in the catch below.
                        List<PicBean> list = gson.fromJson(object.optString("Photolist"),
                                new TypeToken<List<PicBean>>() {}.getType());
                        mView.photosLoaded(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onCache(String response) {

                }

                @Override
                protected void onError(String response) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPhotoListForPrivate(String userid) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            HttpClient.getInstance().post( mView, ApiPaths.URL_PHOTO_LIST_INFO, jsonObject, new HttpCallback(){

                @Override
                protected void onError(String response) {
                    mView.photosFailed(response);
                }

                @Override
                protected void onSuccess(String response) {
                    Gson gson = new Gson();
                    try {
                        JSONObject object = new JSONObject(response);
                        List<PicBean> list = gson.fromJson(object.optString("Photolist"),
                                new TypeToken<List<PicBean>>() {}.getType());
                        mView.photosLoaded(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that cannot be parsed is reported on the same path as a failed
                        // request, so the view sees one failure callback either way.
                        mView.photosFailed("获取照片失败");
                    }
                }

                @Override
                protected void onCache(String response) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
