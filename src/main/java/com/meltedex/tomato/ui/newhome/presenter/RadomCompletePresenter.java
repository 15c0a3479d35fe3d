/*
 * Fetches the gift list, and uploads a picture and a voice clip, with or without a gift id, for
 * RadomCompleteView. The gift request carries the last-modified tag stored in preferences. A fresh
 * reply stores the UserSession tag and caches its "Giftlist" JSON under "GIFT_LIST_MESSAGE"; when
 * the cache path runs, that stored JSON is read back instead. Both gift paths treat each key's
 * value as a JSON array of GiftBean, sort each group by ascending price and append the groups in
 * key order. The two uploads build multipart OkGo requests directly against the stored host
 * instead of going through HttpClient.
 */
package com.meltedex.tomato.ui.newhome.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.newhome.view.RadomCompleteView;
import com.meltedex.tomato.ui.user.bean.GiftBean;
import com.meltedex.tomato.utils.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RadomCompletePresenter {

    private RadomCompleteView mView;
    private Gson gson;

    public RadomCompletePresenter(RadomCompleteView view) {
        mView = view;
        gson = new Gson();
    }

    public void getGiftData() {

        try {
            JSONObject object = new JSONObject();
            // Category is fixed to "1" for this list.
            object.put("category", "1");

            // The last stored tag is sent along so the cached gift list can be used when unchanged
            HttpClient.getInstance().post(mView, ApiPaths.URL_GIFT_LIST_INFO, object, new HttpCallback() {
                @Override
                protected void onError(String serverMsg) {
                    mView.showError("获取礼物失败");
                }

                @Override
                protected void onCache(String cacheResponse) {
                    List<GiftBean> dataList = new ArrayList<>();
                    String response = CacheManager.getInstance(BApplication.appContext).get("GIFT_LIST_MESSAGE");
                    if (!StringUtils.isEmpty(response) && response != null) {
                        CacheManager.getInstance(BApplication.appContext).put("GIFT_LIST_MESSAGE", response);
                        JSONObject tempObject = null;
                        try {
                            tempObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Groups are sorted one by one, not as a whole. Example: {"a":[price 5,
                        // price 2], "b":[price 1]} gives prices 2, 5, 1 in that order.
                        Iterator<String> iterator = tempObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String json = tempObject.optString(key);
                            Type listType = new TypeToken<List<GiftBean>>() {
                            }.getType();
                            List<GiftBean> list = gson.fromJson(json, listType);
                            Collections.sort(list, new PriceOrder());
                            dataList.addAll(list);
                        }
                        mView.loadGiftList(dataList);
                    }
                }

                @Override
                protected void onSuccess(String response) {
                    // The tag is saved before the body is parsed, so it is updated even when
                    // parsing then fails.
                    PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_GIFT, UserSession.getInstance().getTag());
                    List<GiftBean> dataList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString gives "" when "Giftlist" is absent. That empty string is
                        // cached and then fails to parse, and the caught exception means
                        // loadGiftList is not called.
                        String message = jsonObject.optString("Giftlist");
                        if (message != null) {
                            CacheManager.getInstance(BApplication.appContext).put("GIFT_LIST_MESSAGE", message);
                            JSONObject tempObject = new JSONObject(message);
                            Iterator<String> iterator = tempObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String json = tempObject.optString(key);
                                Type listType = new TypeToken<List<GiftBean>>() {
                                }.getType();
                                List<GiftBean> list = gson.fromJson(json, listType);
                                Collections.sort(list, new PriceOrder());
                                dataList.addAll(list);
                            }
                            mView.loadGiftList(dataList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, PrefsHelper.getStringOrDefault(PrefsHelper.KEY_LAST_MODIFIED_GIFT, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders gifts by ascending integer price. For example, prices "30" and "5" give 25, so the
     * "5" gift sorts first. A price that is not an integer string makes parseInt throw, which
     * aborts the sort.
     */
    public class PriceOrder implements Comparator<GiftBean> {

        @Override
        public int compare(GiftBean o1, GiftBean o2) {
            return Integer.parseInt(o1.getPrice()) -
                    Integer.parseInt(o2.getPrice());
        }
    }

    /**
     * Posts a multipart request to the host stored under "host", or to the fixed default host,
     * with giftid and the two files. It is tagged with the view.
     */
    public void uploadInfoAndGift(String giftid, String headimg, String voice) {
        PostRequest request = OkGo.<String>post(PrefsHelper.getStringOrDefault("host",
                "https://api.service.example") + ApiPaths.URL_HOME_FRIENDCOMPLETE_INFO).tag(mView);
        request.isMultipart(true);
        try {
            // new File throws NullPointerException for a null path. That is caught, and the
            // request is still sent with whatever parameters were already added.
            File params_img = new File(headimg);
            File params_voice = new File(voice);
            request.params("giftid", giftid);
            request.params("uppic", params_img, params_img.getName());
            request.params("upvoice", params_voice, params_voice.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success only signals uploadSuccess; the reply body is not read.
        request.execute(new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {

            }

            @Override
            protected void onSuccess(String response) {
                mView.uploadSuccess();
            }

            @Override
            protected void onError(String serverMsg) {
                mView.showError(serverMsg);
            }
        });
    }

    /**
     * Same multipart upload as uploadInfoAndGift but without a giftid field.
     */
    public void uploadInfo(String headimg, String voice) {
        PostRequest request = OkGo.<String>post(PrefsHelper.getStringOrDefault("host",
                "https://api.service.example") + ApiPaths.URL_HOME_FRIENDCOMPLETE_INFO).tag(mView);
        request.isMultipart(true);
        try {
            File params_img = new File(headimg);
            File params_voice = new File(voice);
            request.params("uppic", params_img, params_img.getName());
            request.params("upvoice", params_voice, params_voice.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.execute(new HttpCallback() {
            @Override
            protected void onCache(String cacheResponse) {

            }

            @Override
            protected void onSuccess(String response) {
                mView.uploadSuccess();
            }

            @Override
            protected void onError(String serverMsg) {
                mView.showError(serverMsg);
            }
        });
    }
}
