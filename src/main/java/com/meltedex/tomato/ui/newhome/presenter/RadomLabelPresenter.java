/*
 * Fetches label options from the server and submits a chosen preference and hobby to get a match,
 * reporting each result to a RadomLabelView. getLabel posts an empty JSON body, reads the
 * "preference" and "hobby" fields (each is itself a JSON object in string form) and flattens them
 * into two string maps for loadLabel. putLabel posts the two chosen values and decodes the reply
 * into a FindMatchResponse with the one Gson instance kept in the presenter. Both requests hand
 * the view to HttpClient and send failures to showError, and their cache callbacks do nothing.
 */
package com.meltedex.tomato.ui.newhome.presenter;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.FindMatchResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.newhome.view.RadomLabelView;
import com.meltedex.tomato.shared.ApiPaths;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RadomLabelPresenter {
    private RadomLabelView mView;
    private Gson gson;


    public RadomLabelPresenter(RadomLabelView view) {
        this.mView = view;
        gson = new Gson();
    }

    public void getLabel() {
        HttpClient.getInstance().post(mView, ApiPaths.URL_HOME_FRIENDLABEL_INFO, new JSONObject(), new HttpCallback() {
            @Override
            protected void onError(String error) {
                mView.showError(error);
            }

            @Override
            protected void onSuccess(String data) {
                Map<String, String> pMap = new HashMap<>();
                Map<String, String> hMap = new HashMap<>();

                try {

                    JSONObject jo = new JSONObject(data);
                    // If either field is not valid JSON object text, the JSONObject constructor
                    // below throws and the catch ends parsing.
                    String preference = jo.optString("preference");
                    String hobby = jo.optString("hobby");


                    JSONObject joP = new JSONObject(preference);
                    Iterator<String> iteratorPre = joP.keys();

                    // Copies each key with its value as a string, so {"1":"Movies"} becomes the
                    // entry 1 → Movies; HashMap keeps no key order.
                    while (iteratorPre.hasNext()) {
                        String key = iteratorPre.next();
                        String value = joP.getString(key);
                        pMap.put(key, value);
                    }


                    JSONObject joH = new JSONObject(hobby);
                    Iterator<String> iteratorHo = joH.keys();

                    while (iteratorHo.hasNext()) {
                        String key = iteratorHo.next();
                        String value = joH.getString(key);
                        hMap.put(key, value);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // This runs even after a parse failure, so the view gets whatever entries were
                // read before it, which may be two empty maps.
                mView.loadLabel(pMap, hMap);
            }

            @Override
            protected void onCache(String data) {
            }
        });
    }

    public void find() {

    }

    public void putLabel(String preference, String hobby) {
        JSONObject object = new JSONObject();
        try {
            object.put("preference", preference);
            object.put("hobby", hobby);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.getInstance().post(mView, ApiPaths.URL_HOME_FRIENDMATCH_INFO, object, new HttpCallback() {
            @Override
            protected void onError(String error) {
                mView.showError(error);
            }

            @Override
            protected void onSuccess(String data) {
                // A null body counts as no match and goes to showError with a fixed message
                // instead of loadFindMatch.
                if (data != null) {

                    FindMatchResponse response = gson.fromJson(data, FindMatchResponse.class);
                    mView.loadFindMatch(response);

                } else {
                    mView.showError("暂未匹配到合适人选");
                }

            }

            @Override
            protected void onCache(String data) {
            }
        });
    }


}
