/*
 * Requests one page of a ranking board from the users-top endpoint and reports the outcome to an
 * IrankingView, with one view call for each HttpClient outcome. asyncGetList builds a JSON body
 * and posts it along with a marker that PrefsHelper stores under the lastmodify key. On success it
 * saves the session tag under that same key, then parses the reply into a RankingListBean. Each
 * call overwrites the stored period and category.
 */
package com.meltedex.tomato.ui.ranking.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.ranking.bean.RankingListBean;
import com.meltedex.tomato.ui.ranking.view.IrankingView;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingPresenter {
    private Gson gson;
    private IrankingView mView;
    private String category;
    private String period;

    public RankingPresenter(Context context, IrankingView view) {
        this.mView = view;
        gson = new Gson();
    }

    /**
     * 获取榜数据，每次查询 20 条
     *
     * @param period     榜时期，如 day
     * @param category   榜类型
     * @param page       分页偏移，0 开始
     * @param lastmodify 缓存标记所用的键
     */
    public void asyncGetList(final String period, final String category, final int page,final String lastmodify) {
        this.category = category;
        this.period = period;
        JSONObject jo = new JSONObject();
        try {
            // Both values are sent as strings; offset carries the page value unchanged, so page 2
            // sends "2", not 40.
            jo.put("limit","20");
            jo.put("offset",page+"");
            // category and period are sent only as a pair; if either is empty, neither is added
            // and only limit and offset go out.
            if (!StringUtils.isEmpty(period) && !StringUtils.isEmpty(category)) {
                jo.put("category", this.category);
                jo.put("period", this.period);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_TOP, jo, new HttpCallback() {
            @Override
            protected void onError(String msg) {
                mView.showError(msg);
            }

            @Override
            protected void onSuccess(String data) {
                PrefsHelper.setString(lastmodify, UserSession.getInstance().getTag());
                // Gson returns null for null or empty data, and DayFragment then turns off
                // load-more instead of updating its list.
                RankingListBean listBean = gson.fromJson(data, RankingListBean.class);
                mView.loadListData(page, listBean);
            }

            @Override
            protected void onCache(String data) {
                // Only signals the view; the cached data itself is not parsed or passed on.
                mView.showCache();
            }

            @Override
            public void onNetError() {
                super.onNetError();
                mView.showNetError();
            }
        },PrefsHelper.getStringOrDefault(lastmodify, ""));
    }
}
