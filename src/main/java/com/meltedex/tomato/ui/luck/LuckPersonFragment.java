/*
 * Loads people page by page from PersonListPresenter into a two-column grid, with pull-to-refresh
 * and load-more. The fragment and its adapter share mList. Each presenter callback (loadListData,
 * showEmpty, showCache, netError, showNetError) changes that list, notifies the adapter and ends
 * in finishLoading, which stops both spinners and shows the empty label when nothing is listed.
 * The page and total from the last response decide whether load-more asks for another page. The
 * static follow method posts a follow request for any fragment passed to it.
 */
package com.meltedex.tomato.ui.luck;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.DisPersonResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.CacheManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.meltedex.tomato.ui.discover.presenter.PersonListPresenter;
import com.meltedex.tomato.ui.discover.view.IPersonView;
import com.meltedex.tomato.utils.ToastUtils;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * People list (the "活跃" tab, and the people page of the discover tab): a grid of users from
 * PersonListPresenter; a card opens the profile or a chat, its heart follows the user.
 */
public class LuckPersonFragment extends TFragment implements IPersonView {
    /**
     * Page size that the load-more check assumes. With page 1 loaded and a total of 36, (1 + 1) *
     * 18 = 36 is not below 36, so no third page is requested.
     */
    private static final int LIMIT = 18;
    // Set by MainActivity while the discover tab that holds this page is on screen
    public boolean isPageOnScreen;

    private SmartRefreshLayout refreshLayout;
    private TextView tvEmpty;
    private LuckPersonAdapter adapter;
    /**
     * Handed to the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<DisPersonResponse.PersonBean> mList = new ArrayList<>();
    private PersonListPresenter presenter;
    private int page;
    private int total;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scr_fragment_person_list, container, false);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        tvEmpty = root.findViewById(R.id.tv_empty);
        RecyclerView recycler = root.findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new LuckPersonAdapter(mList, getContext());
        adapter.setOnItemClickListener(new LuckPersonAdapter.OnItemClickListener() {
            @Override
            public void takecare(String id) {
                // Passes this fragment as the request's tag, so onDestroy's cancelTag also cancels
                // pending follows.
                follow(LuckPersonFragment.this, id);
            }
        });
        recycler.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts at page 0, which loadListData treats as a full
                // replacement of the list.
                presenter.loadDate(0);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if ((page + 1) * LIMIT >= total) {
                    refreshLayout.finishLoadMore();
                    // Ends the footer and marks the list as finished until a page 0 result calls
                    // resetNoMoreData.
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                presenter.loadDate(page + 1);
            }
        });
        // Each list gives the presenter its own key string; RadarFragment passes
        // "last_modified_radar", while both read the same "DISCOVER_PERSON_LIST" cache entry in
        // showCache.
        presenter = new PersonListPresenter(getContext(), this, "last_modified_luck_person");
        presenter.loadDate(0);
        return root;
    }

    /** Follows the user with the fragment as the request's tag; RadarFragment and HomeNewFragment share it. */
    public static void follow(final Fragment fragment, String userid) {
        JSONObject object = new JSONObject();
        try {
            // The request body is {"followedid": userid}.
            object.put("followedid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(fragment, ApiPaths.URL_USERS_FOLLOW_SET, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                ToastUtils.show(fragment.getContext(), "关注成功！");
            }

            @Override
            protected void onError(String msg) {
                ToastUtils.show(fragment.getContext(), msg);
            }

            // Left empty, so only the network result produces a toast.
            @Override
            protected void onCache(String result) {
            }
        });
    }

    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Runs at the end of every callback, so the empty label always matches the list after a
        // load or an error.
        tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadListData(List<DisPersonResponse.PersonBean> list, int page, int total) {
        // Page 0 replaces the list and clears the no-more-data mark left by an earlier end of
        // list.
        if (page == 0) {
            mList.clear();
            refreshLayout.resetNoMoreData();
        }
        this.page = page;
        this.total = total;
        mList.addAll(list);
        adapter.notifyDataSetChanged();
        finishLoading();
    }

    @Override
    public void showEmpty(int page) {
        // An empty first page clears the grid. An empty later page keeps the people already listed
        // and only marks the end.
        if (page == 0) {
            mList.clear();
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.setNoMoreData(true);
        }
        finishLoading();
    }

    /**
     * Not modified: shows the people kept by the presenter's cache.
     */
    @Override
    public void showCache() {
        Object cached = CacheManager.getInstance(getContext()).getAsObject("DISCOVER_PERSON_LIST");
        if (cached instanceof DisPersonResponse && ((DisPersonResponse) cached).getList() != null) {
            mList.clear();
            mList.addAll(((DisPersonResponse) cached).getList());
            // total becomes the cached count for the load-more check. With 18 cached people and
            // page 0, (0 + 1) * 18 >= 18, so no next page is asked for.
            total = mList.size();
            adapter.notifyDataSetChanged();
        }
        finishLoading();
    }

    @Override
    public void netError() {
        finishLoading();
    }

    @Override
    public void showNetError() {
        finishLoading();
        // The label keeps this text from then on and is visible only while the list is empty.
        tvEmpty.setText("网络连接失败，下拉重试");
    }

    @Override
    public void onDestroy() {
        // Cancels the OkGo requests tagged with this fragment, follow requests included.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
