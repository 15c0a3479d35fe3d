/*
 * Loads one page of recommended videos and reports it to IRecomVideoView. The stored value under
 * KEY_LAST_MODIFIED_RECOMMEND_VIDEO is passed to HttpClient.post as its last argument, and each
 * successful reply replaces that value with the session tag. A parsed reply has its list and total
 * sent to the view. A non-empty list also stores the whole response in CacheManager under
 * "gy_video".
 */
package com.meltedex.tomato.ui.recommend.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.RecommVideoResopnse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.guoYuan.bean.ManVideo;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendVideoPresenter {

    private IRecomVideoView mView;
    private Gson gson;
    private CacheManager cache;

    public RecommendVideoPresenter(Context context, IRecomVideoView view) {
        this.mView = view;
        gson = new Gson();
        cache = CacheManager.getInstance(context);
    }

    public void loadDate(final int page) {
        JSONObject args = new JSONObject();
        try {
            // Same paging as the person presenter: limit is "20", and offset is the page number
            // itself.
            args.put("limit","20");
            args.put("offset",""+page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_NEWS_VIDEO, args, new HttpCallback() {
            @Override
            protected void onError(String msg) {
                mView.showError(msg);
            }

            @Override
            protected void onSuccess(String result) {
                PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_RECOMMEND_VIDEO, UserSession.getInstance().getTag());
                RecommVideoResopnse response = gson.fromJson(result, RecommVideoResopnse.class);
                if (response != null) {
                    List<ManVideo> list = response.getList();
                    int total = 0;
                    // total stays 0 if getTotal throws, so the list is still delivered to the
                    // view.
                    try {
                        total = response.getTotal();
                    } catch (Exception e) {

                    }
                    // Null or empty lists skip the cache write, so an empty page never replaces
                    // the stored response, but they are still passed to the view, possibly as
                    // null.
                    if (list != null && list.size() > 0) {
                        cache.put("gy_video", response);
                    }
                    mView.loadListData(page, list, total);
                } else {
                    // A null parse result is reported as an error with the message 没有数据了 rather
                    // than as an empty page.
                    mView.showError("没有数据了");
                }
            }

            @Override
            protected void onCache(String result) {
                mView.showCache();
            }
        }, PrefsHelper.getStringOrDefault(PrefsHelper.KEY_LAST_MODIFIED_RECOMMEND_VIDEO, ""));



    }
}
