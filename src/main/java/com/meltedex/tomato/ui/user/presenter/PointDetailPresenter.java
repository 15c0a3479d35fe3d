/*
 * Requests one page of records from the users' income endpoint for a month. It parses the whole
 * response with a shared Gson into a PointDetailResponse and passes that, with the requested page,
 * to the view's loadListData; request errors go to showError.
 */
package com.meltedex.tomato.ui.user.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.PointDetailResponse;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.ui.user.view.IPointDetailView;

import org.json.JSONException;
import org.json.JSONObject;

public class PointDetailPresenter {

    private IPointDetailView mView;
    private Gson gson;

    public PointDetailPresenter(Context context, IPointDetailView view) {
        this.mView = view;
        gson = new Gson();
    }

    public void loadDate(final int page, String month){

        JSONObject object = new JSONObject();
        try {
            object.put("limit", "20");
            // The page value is sent unchanged as the offset, alongside a fixed limit of 20, so
            // page 3 sends offset "3". A null month is sent as an empty string.
            object.put("offset", String.valueOf(page));
            object.put("month", month == null ? "" : month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_INCOME, object, new HttpCallback(){


            @Override
            protected void onError(String response) {
                mView.showError(response);
            }

            @Override
            protected void onSuccess(String response) {
                PointDetailResponse details = gson.fromJson(response, PointDetailResponse.class);
                // A null parse result is dropped without telling the view.
                if(details != null) {
                    mView.loadListData(page, details);
                }
            }

            @Override
            protected void onCache(String response) {

            }
        });

    }

}
