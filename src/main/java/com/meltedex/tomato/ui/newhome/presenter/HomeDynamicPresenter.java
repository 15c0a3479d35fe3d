/*
 * Sends the home dynamic feed's user actions to the server and reports each result to the
 * HomeDynamicView given at construction. These actions are sharing, following, unfollowing,
 * reporting, liking, paging the feed, loading recommendations, unlocking paid content and fetching
 * greeting phrases. Each method builds its own JSON body, posts it through the HttpClient
 * singleton and handles the reply in its own anonymous HttpCallback. The feed and recommendation
 * replies are parsed with the shared Gson instance. The methods can be called in any order; only
 * unlock changes local state, the balance in UserSession, and only getChatList writes to
 * preferences.
 */
package com.meltedex.tomato.ui.newhome.presenter;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.HomeDynamicResponse;
import com.meltedex.tomato.bean.response.RecommendResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.discover.bean.DiscoverBean;
import com.meltedex.tomato.ui.newhome.view.HomeDynamicView;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeDynamicPresenter {

    /**
     * Receives every result and error from the callbacks; it is set once in the constructor and
     * never replaced.
     */
    private HomeDynamicView mView;
    /**
     * Shared by getDynamic and loadDefault to map reply JSON onto response beans.
     */
    private Gson gson;

    public HomeDynamicPresenter(HomeDynamicView view) {
        mView = view;
        gson = new Gson();
    }

    /**
     * Category is fixed to "pic". On success the reply goes through UserSession.decodeText before
     * reaching showShare, and a failure reaches the view not at all.
     */
    public void share(String userid) {
        try {
            JSONObject object = new JSONObject();
            object.put("userid", userid);
            object.put("category", "pic");

            // The request is tagged with the presenter itself, while every other request in this
            // class is tagged with mView.
            HttpClient.getInstance().post(this, ApiPaths.URL_USERS_SHARE_SET, object, new HttpCallback() {
                @Override
                protected void onCache(String cacheResponse) {

                }


                @Override
                protected void onSuccess(String response) {
                    mView.showShare(UserSession.getInstance().decodeText(response));
                }

                @Override
                protected void onError(String serverMsg) {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Success calls followSuccess("0"), the same view method follow calls with "1", so that flag
     * alone tells the view which action completed.
     */
    public void unfollow(String followid) {
        JSONObject object = new JSONObject();
        try {
            object.put("followedid", followid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_UNFOLLOW_SET, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {
            }

            @Override
            protected void onError(String serverMsg) {
                mView.showError(serverMsg);
            }

            @Override
            protected void onSuccess(String response) {
                mView.followSuccess("0");
            }
        });
    }

    public void follow(String followid) {
        JSONObject object = new JSONObject();
        try {
            object.put("followedid", followid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the request body before it is sent.
        AppLogger.getInstance().log("关注 :" + object.toString());
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_FOLLOW_SET, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {
            }

            @Override
            protected void onError(String serverMsg) {
                mView.showError(serverMsg);
            }

            @Override
            protected void onSuccess(String response) {
                mView.followSuccess("1");
            }
        });
    }

    /**
     * Sends the reported user as touserid and the report type as classid. Success is shown through
     * showError with a fixed message, so the view's error display also serves as the confirmation.
     */
    public void report(String classid, String userid) {
        JSONObject object = new JSONObject();
        try {
            object.put("touserid", userid);
            object.put("classid", classid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_REPORT_SET_ALT, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {
            }

            @Override
            protected void onError(String serverMsg) {
                mView.showError(serverMsg);
            }

            @Override
            protected void onSuccess(String response) {
                mView.showError("举报成功");
            }
        });
    }

    /**
     * status goes out as sceneid and category as mode. On success the same category and list
     * position come back through likeSuccess, so the view can update that row.
     */
    public void like(int position, String userid, String status, String category) {
        try {
            JSONObject object = new JSONObject();
            object.put("touserid", userid);
            object.put("sceneid", status);
            object.put("mode", category);
            HttpClient.getInstance().post(mView, ApiPaths.URL_NEWS_LIKE_INFO, object, new HttpCallback() {
                @Override
                protected void onCache(String cacheResponse) {

                }

                @Override
                protected void onSuccess(String response) {
                    mView.likeSuccess(category, position);
                }

                @Override
                protected void onError(String serverMsg) {
                    mView.showError(serverMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * page is sent as the offset string with a fixed limit of "20", so page 3 gives offset "3" and
     * limit "20". The same page is handed back with the parsed reply so the view knows which page
     * it received.
     */
    public void getDynamic(String category, int page) {
        JSONObject object = new JSONObject();
        try {
            object.put("category", category);
            object.put("offset", page + "");
            object.put("limit", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_HOME_NEWS, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {
            }

            @Override
            protected void onError(String serverMsg) {
                mView.showError(serverMsg);
            }

            @Override
            protected void onSuccess(String response) {
                // A null body produces no view call at all, neither data nor an error.
                if (response != null) {
                    HomeDynamicResponse homeDynamicResponse =
                            gson.fromJson(response, HomeDynamicResponse.class);
                    mView.loadDynamic(page, homeDynamicResponse);
                }
            }
        });
    }

    /**
     * Posts an empty body and passes the parsed RecommendResponse to loadDefault.
     */
    public void loadDefault() {

        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_FOCUSPUSH_SET, new JSONObject(), new HttpCallback() {

            @Override
            protected void onCache(String cacheResponse) {
            }

            @Override
            protected void onError(String serverMsg) {
                mView.showError(serverMsg);
            }

            @Override
            protected void onSuccess(String response) {
                if (response != null) {
                    RecommendResponse recommendResponse =
                            gson.fromJson(response, RecommendResponse.class);
                    mView.loadDefault(recommendResponse);
                }
            }
        });
    }


    /**
     * touserid and cost both come from bean, and sceneid is fixed at "10". On failure the bean is
     * handed back through lockError so the view can restore that item.
     */
    public void unlock(DiscoverBean bean, String rates, int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("touserid", bean.getUserinfo().getUserid());
            object.put("cost", bean.getRates());
            object.put("sceneid", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_DECODE_SET, object, new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {
            }

            @Override
            protected void onError(String serverMsg) {
                mView.lockError(bean);
            }

            @Override
            protected void onSuccess(String response) {

                // Deduct the unlock cost from the locally stored balance
                float user_money = Float.parseFloat(UserSession.getInstance().getMoney());
                // Example: a stored balance of "50" and rates of "12" give 38.0, which is saved as
                // "38.0" because float concatenation keeps the decimal. A non-numeric string in
                // either value makes parseFloat throw.
                user_money -= Float.parseFloat(bean.getRates());
                UserSession.getInstance().setMoney(user_money + "");

                mView.lockSuccess(bean, position);
            }
        });
    }


    /**
     * Posts an empty body, collects every top-level value of the reply object as a string in
     * key-iteration order and passes the list to loadChatList.
     */
    public void getChatList() {

        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_GREET_SET, new JSONObject(), new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {

            }

            @Override
            protected void onSuccess(String response) {
                List<String> dataList = new ArrayList<>();
                try {
                    // The raw reply is stored before parsing, so a body that is not valid JSON is
                    // still saved; the parse exception is then caught and loadChatList is skipped.
                    PrefsHelper.setString("key_chat_chat_hi", response);
                    JSONObject jsonObject = new JSONObject(response);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        dataList.add(jsonObject.optString(key));
                    }
                    mView.loadChatList(dataList);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(String serverMsg) {

            }
        });
    }
}
