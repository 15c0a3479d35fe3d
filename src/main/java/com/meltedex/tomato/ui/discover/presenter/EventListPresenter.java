/*
 * Builds and sends the post-list and unlock requests and turns the answers into IEventView
 * callbacks. The filter setters only change fields, so a caller sets them and then calls loadDate,
 * and every later page reuses them until changed. A page-0 request may be answered as not
 * modified, and the view then shows what it cached; only the discover feed's page 0 is written to
 * that cache. Both requests go through the shared HttpClient with the view passed along.
 */
package com.meltedex.tomato.ui.discover.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.DisEventResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.discover.bean.DiscoverBean;
import com.meltedex.tomato.ui.discover.view.IEventView;
import com.meltedex.tomato.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter of the post lists: the discover feed, a topic's posts and a user's posts. The filters
 * are kept between calls, so later pages use the same ones.
 */
public class EventListPresenter {
    // Cache of the discover feed's first page, read back by DisEventFragment.showCache
    private static final String CACHE_EVENT_LIST = "DISCOVER_EVENT_LIST";

    private IEventView mView;
    private CacheManager cache;
    private Gson gson = new Gson();
    // Prefs key under which the list's tag is kept; "" keeps none
    private String lastModifiedKey;
    /**
     * Empty values are left out of the request entirely, so clearing a filter means setting it
     * back to "".
     */
    private String search = "", location = "", topicId = "", touserid = "";

    public EventListPresenter(Context context, IEventView view, String lastModifiedKey) {
        this.mView = view;
        this.lastModifiedKey = lastModifiedKey;
        this.cache = CacheManager.getInstance(context);
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
    }

    /**
     * Loads one page of 10 posts. Only page 0 carries the list's tag, so the server can answer
     * "not modified" (showCache) for a list that has not changed.
     */
    public void loadDate(final int page) {
        JSONObject object = new JSONObject();
        try {
            // The page number itself is sent as offset, e.g. page 2 sends "2", not 20, next to a
            // fixed limit of "10".
            object.put("offset", page + "");
            object.put("limit", "10");
            if (!StringUtils.isEmpty(search))
                object.put("search", search);
            if (!StringUtils.isEmpty(location))
                object.put("location", location);
            if (!StringUtils.isEmpty(topicId))
                object.put("topicid", topicId);
            if (!StringUtils.isEmpty(touserid))
                object.put("touserid", touserid);
        } catch (JSONException e) {
            // A put of String values on a fresh JSONObject is not expected to fail; if one did,
            // the request would still go out with the keys added so far.
            e.printStackTrace();
        }
        // Stays empty for later pages and for presenters built with an empty key, so those
        // requests never take the not-modified path.
        String lastModified = "";
        if (page == 0 && !StringUtils.isEmpty(lastModifiedKey)) {
            lastModified = PrefsHelper.getString(lastModifiedKey);
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_NEWS_LIST, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                if (!StringUtils.isEmpty(lastModifiedKey)) {
                    // The session's current tag is saved after any successful answer, even an
                    // empty one, so the next page-0 request sends it.
                    PrefsHelper.setString(lastModifiedKey, UserSession.getInstance().getTag());
                }
                DisEventResponse response = gson.fromJson(result, DisEventResponse.class);
                // A null body or a missing list is handled the same as an empty list.
                List<DiscoverBean> list = response == null ? null : response.getList();
                if (list == null || list.size() == 0) {
                    // The page is passed along so the view can tell an empty first page from
                    // running out of later pages.
                    mView.showEmpty(page);
                    return;
                }
                // Only the presenter keyed with KEY_LAST_MODIFIED_DIS_EVEN writes the cache, so
                // topic and user lists never overwrite the discover feed's copy.
                if (page == 0 && PrefsHelper.KEY_LAST_MODIFIED_DIS_EVEN.equals(lastModifiedKey)) {
                    cache.put(CACHE_EVENT_LIST, response);
                }
                mView.loadListData(list, page, response.getTotal());
            }

            @Override
            protected void onError(String msg) {
                // The server's message is dropped here; connection failures come through
                // onNetError instead, which keeps HttpCallback's own handling through super before
                // telling the view.
                mView.netError();
            }

            @Override
            protected void onCache(String result) {
                mView.showCache();
            }

            @Override
            public void onNetError() {
                super.onNetError();
                mView.showNetError();
            }
        }, lastModified);
    }

    /**
     * Pays bean's price to see a locked post of userId; position is handed back on success.
     */
    public void unlock(final DiscoverBean bean, String userId, final int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("touserid", userId);
            object.put("cost", bean.getRates());
            object.put("sceneid", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_DECODE_SET, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // The local balance drops by the price once the server accepts, e.g. "50"
                    // minus "12.5" stores "37.5", and a whole result keeps a decimal, e.g. "50"
                    // minus "10" stores "40.0". If either string is not a number the balance stays
                    // as it was, yet the view is still told of success.
                    float money = Float.parseFloat(UserSession.getInstance().getMoney()) - Float.parseFloat(bean.getRates());
                    UserSession.getInstance().setMoney(money + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mView.lockSuccess(bean, position);
            }

            @Override
            protected void onError(String msg) {
                mView.lockError(bean);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }
}
