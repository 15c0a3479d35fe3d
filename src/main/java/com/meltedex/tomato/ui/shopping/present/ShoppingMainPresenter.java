package com.meltedex.tomato.ui.shopping.present;

import com.google.gson.Gson;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.ui.shopping.bean.ShoppingMainBean;
import com.meltedex.tomato.ui.shopping.view.ShoppingMainView;

import org.json.JSONObject;

/**
 * Loads the mall home: banners, the timed sale and the product lists.
 */
public class ShoppingMainPresenter {
    private ShoppingMainView mView;

    public ShoppingMainPresenter(ShoppingMainView view) {
        this.mView = view;
    }

    public void getMianData() {
        HttpClient.getInstance().post(mView, ApiPaths.URL_SHOP_MAIN, new JSONObject(), new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                mView.showMain(new Gson().fromJson(result, ShoppingMainBean.class));
            }

            @Override
            protected void onError(String msg) {
                mView.showError(msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }
}
