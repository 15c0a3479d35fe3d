/*
 * Fetches pages of people from the users-people endpoint for an IPersonView, filtered by the
 * criteria currently held in the presenter's string fields. asyncGetList and getinitList overwrite
 * those fields and then call loadDate, which builds a JSON body from the non-empty ones and posts
 * it. On success the response is parsed with Gson, merged into the "DISCOVER_PERSON_LIST" entry of
 * CacheManager and handed to the view. Errors, cache responses and network failures each go to a
 * different view method. The filter fields persist between calls, so a request reuses any value
 * not reset since the last one.
 */
package com.meltedex.tomato.ui.discover.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.DisPersonResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.discover.view.IPersonView;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonListPresenter {
    private Context mContext;
    private IPersonView mView;
    private Gson gson;
    private CacheManager cache;

    /**
     * Preference key under which the session tag is saved after each successful response, and from
     * which it is read back as the last argument of every post.
     */
    private String lastModifiedKey = "";
    private String userid = "";

    /**
     * Filter values, where an empty string means the field is left out of the request body. mProv
     * is sent under the "authen" key, and neither method below assigns rates, so it keeps its
     * initial empty value.
     */
    private String mSext = "", mTime = "", mCity = "", mProv = "", mLocation = "", search = "", rates = "";

    public PersonListPresenter(Context context, IPersonView view, String lastModifiedKey) {
        this.mContext = context;
        this.mView = view;
        this.lastModifiedKey = lastModifiedKey;
        this.gson = new Gson();
        this.cache = CacheManager.getInstance(mContext);
    }

    public void loadDate(final int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The page number goes out as a string offset with a fixed limit of 18, so page 2
            // starts the body as {"offset":"2","limit":"18"}.
            jsonObject.put("offset", page + "");
            jsonObject.put("limit", "18");

            if (!StringUtils.isEmpty(mSext))
                jsonObject.put("sex", mSext);

            if (!StringUtils.isEmpty(mTime))
                jsonObject.put("time", mTime);

            if (!StringUtils.isEmpty(mCity))
                jsonObject.put("city", mCity);

            if (!StringUtils.isEmpty(mProv))
                jsonObject.put("authen", mProv);

            if (!StringUtils.isEmpty(mLocation))
                jsonObject.put("location", mLocation);

            if (!StringUtils.isEmpty(userid))
                jsonObject.put("userid", userid);

            if (!StringUtils.isEmpty(search))
                jsonObject.put("search", search);

            if (!StringUtils.isEmpty(rates))
                jsonObject.put("rates", rates);

        } catch (JSONException e) {
            // A JSONException skips only the remaining puts, and the request is still sent with
            // whatever was added.
            e.printStackTrace();
        }

        // The tag last stored under lastModifiedKey is passed along with the request.
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_PEOPLE, jsonObject, new HttpCallback() {
            @Override
            protected void onError(String msg) {
                mView.netError();
            }

            @Override
            protected void onSuccess(String response) {
                // The session tag is saved before parsing, so it is stored even when the result
                // turns out empty.
                PrefsHelper.setString(lastModifiedKey, UserSession.getInstance().getTag());
                DisPersonResponse bean = gson.fromJson(response, DisPersonResponse.class);
                if (bean != null) {
                    List<DisPersonResponse.PersonBean> datas = bean.getList();
                    if (datas != null && datas.size() > 0) {
                        // Stays 0 if getTotal throws, and the view then receives a total of 0.
                        int total = 0;
                        try {
                            total = bean.getTotal();
                        } catch (Exception ex) {
                        }

                        // A failed cache read counts as no cache. Page 0, like the first
                        // non-empty response, is stored as is, and later pages are appended to it.
                        DisPersonResponse beancache = null;
                        try {
                            beancache = (DisPersonResponse) cache.getAsObject("DISCOVER_PERSON_LIST");
                        } catch (Exception ex) {
                        }
                        if (beancache == null || page == 0) {
                            cache.put("DISCOVER_PERSON_LIST", bean);
                        } else {
                            beancache.getList().addAll(bean.getList());
                            cache.put("DISCOVER_PERSON_LIST", beancache);
                        }

                        // The view receives only the newly fetched page, not the merged cached
                        // list.
                        mView.loadListData(datas, page, total);

                    } else {
                        // Reached for a null or empty list, and the page number is passed so the
                        // view can tell a first page from a later one.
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

            @Override
            public void onNetError() {
                // The base HttpCallback handling runs first, then the view shows its network-error
                // state.
                super.onNetError();
                mView.showNetError();
            }
        }, PrefsHelper.getString(lastModifiedKey));

    }

    /**
     * Replaces the six filter fields, including with empty strings, and loads the given page,
     * while search and rates keep their previous values.
     */
    public void asyncGetList(String sext, String time, String city, String prov, String location, String userid, int page) {
        this.mSext = sext;
        this.mTime = time;
        this.mCity = city;
        this.mProv = prov;
        this.mLocation = location;
        this.userid = userid;
        loadDate(page);
    }

    /**
     * Starts a search by setting search and location and clearing every other filter except rates,
     * then loads the page.
     */
    public void getinitList(String search, String location, int page) {
        this.search = search;
        this.mLocation = location;
        this.mSext = "";
        this.mTime = "";
        this.mCity = "";
        this.mProv = "";
        this.userid = "";
        loadDate(page);
    }
}
