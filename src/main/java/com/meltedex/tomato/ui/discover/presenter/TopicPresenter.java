/*
 * Loads pages of topics from the news-topic endpoint for an ITopicView and keeps a running copy in
 * CacheManager under "DISCOVER_TOPIC_LIST". loadDate posts offset and limit. On success it saves
 * the current session tag under lastModifiedKey, parses the body with Gson, merges it into the
 * cache and passes the new page to the view. Error messages go to showError and cache responses to
 * showCache, and the context is used only to obtain the cache.
 */
package com.meltedex.tomato.ui.discover.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.TopicResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.discover.bean.TopicInfo;
import com.meltedex.tomato.ui.discover.view.ITopicView;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicPresenter {
    private ITopicView mView;
    private Gson gson;
    private CacheManager cache;
    /**
     * Preference key used both to save the tag on success and to supply it as the last argument to
     * post.
     */
    private String lastModifiedKey = "";

    public TopicPresenter(Context context, ITopicView view, String lastModifiedKey) {
        this.mView = view;
        this.lastModifiedKey = lastModifiedKey;

        this.cache = CacheManager.getInstance(context);
        this.gson = new Gson();
    }

    public void loadDate(final int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike the person list, offset goes out as a JSON number, while the limit is the
            // string "10".
            jsonObject.put("offset", page);
            jsonObject.put("limit", "10");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        HttpClient.getInstance().post(mView, ApiPaths.URL_NEWS_TOPIC, jsonObject, new HttpCallback() {
            @Override
            protected void onError(String msg) {
                mView.showError(msg);
            }

            @Override
            protected void onSuccess(String response) {
                // Saved before parsing, so even an empty result updates the stored tag.
                PrefsHelper.setString(lastModifiedKey, UserSession.getInstance().getTag());
                TopicResponse bean = gson.fromJson(response, TopicResponse.class);
                if (bean != null) {
                    List<TopicInfo> datas = bean.getList();
                    if (datas != null && datas.size() > 0) {
                        // Remains 0 when getTotal throws.
                        int total = 0;
                        try {
                            total = bean.getTotal();
                        } catch (Exception ex) {
                        }

                        // A failed read counts as no cache. Page 0 replaces the cached list, and
                        // later pages are appended to it.
                        TopicResponse beancache = null;
                        try {
                            beancache = (TopicResponse) cache.getAsObject("DISCOVER_TOPIC_LIST");
                        } catch (Exception ex) {
                        }
                        if (beancache == null || page == 0) {
                            cache.put("DISCOVER_TOPIC_LIST", bean);
                        } else {
                            beancache.getList().addAll(bean.getList());
                            cache.put("DISCOVER_TOPIC_LIST", beancache);
                        }

                        // Only the newly fetched page goes to the view, and the merged list lives
                        // in the cache.
                        mView.loadListData(datas, page, total);
                    } else {
                        // Reached for a null or empty list, and a null parsed bean takes the
                        // branch below with the same call.
                        mView.showEmpty(page);
                    }
                } else {
                    mView.showEmpty(page);
                }
            }

            @Override
            protected void onCache(String response) {
                mView.showCache();
            }
        }, PrefsHelper.getString(lastModifiedKey));
    }
}
