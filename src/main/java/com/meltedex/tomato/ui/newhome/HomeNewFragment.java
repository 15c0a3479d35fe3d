/*
 * Lists newly joined people in a two-column grid with pull-to-refresh and load-more, fetched by
 * PersonListPresenter for the sex opposite the one given to newInstance. Page 0 results replace
 * mList and later pages are appended; page and total decide when load-more stops. The adapter's
 * follow action is handed to LuckPersonFragment.follow along with this fragment. Every presenter
 * callback ends by redrawing the grid and the empty label.
 */
package com.meltedex.tomato.ui.newhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.luck.LuckPersonFragment;
import com.meltedex.tomato.bean.response.DisPersonResponse;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltedex.tomato.ui.discover.presenter.PersonListPresenter;
import com.meltedex.tomato.ui.discover.view.IPersonView;
import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.luck.LuckPersonAdapter;

import java.util.ArrayList;
import java.util.List;


/**
 * The home page "新人": newly joined people of the other sex.
 */
public class HomeNewFragment extends SmartFragment implements IPersonView {
    private static final int LIMIT = 18;

    private PersonListPresenter mPresenter;
    private RecyclerView recycler;
    private TextView tvEmpty;
    private LuckPersonAdapter adapter;
    private List<DisPersonResponse.PersonBean> mList = new ArrayList<>();
    /**
     * Read from the arguments in onCreateView; newInstance is what puts it there.
     */
    private String sex;
    private int page;
    private int total;

    public static HomeNewFragment newInstance(String sex) {
        HomeNewFragment fragment = new HomeNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sex = getArguments().getString("sex");
        View root = inflater.inflate(R.layout.scr_fragment_home_list, container, false);
        recycler = root.findViewById(R.id.recycler);
        tvEmpty = root.findViewById(R.id.tv_empty);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new LuckPersonAdapter(mList, getContext());
        adapter.setOnItemClickListener(new LuckPersonAdapter.OnItemClickListener() {
            @Override
            public void takecare(String id) {
                LuckPersonFragment.follow(HomeNewFragment.this, id);
            }
        });
        recycler.setAdapter(adapter);
        mPresenter = new PersonListPresenter(getContext(), this, "last_modified_home_new");
        load(0);
        return root;
    }

    /**
     * Women ("1") see new men ("2") and the other way round.
     */
    private void load(int page) {
        // Any value other than "1", including null, asks for "1".
        String otherSex = "1".equals(sex) ? "2" : "1";
        // Passes the list type "new", with the four string arguments after it left empty.
        mPresenter.asyncGetList(otherSex, "new", "", "", "", "", page);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        load(0);
        // The indicator closes right away; the reload finishes later through loadListData.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Stops when the next page would start at or past total: with page 0, LIMIT 18 and total
        // 18, 1*18 = 18 >= 18, so no second page is requested.
        if ((page + 1) * LIMIT >= total) {
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(true);
            return;
        }
        load(page + 1);
        refreshLayout.finishLoadMore();
    }

    @Override
    public void goTop() {
        if (recycler != null) {
            recycler.scrollToPosition(0);
        }
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadListData(List<DisPersonResponse.PersonBean> list, int page, int total) {
        // Only page 0 clears the list, so a refresh replaces the grid and later pages extend it.
        if (page == 0) {
            mList.clear();
        }
        this.page = page;
        this.total = total;
        mList.addAll(list);
        showList();
    }

    @Override
    public void showEmpty(int page) {
        // An empty first page clears the old people so the empty label shows; an empty later page
        // keeps what is already loaded.
        if (page == 0) {
            mList.clear();
        }
        showList();
    }

    // Not modified: the people on screen are current
    @Override
    public void showCache() {
        showList();
    }

    @Override
    public void netError() {
        showList();
    }

    @Override
    public void showNetError() {
        showList();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending OkGo requests tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
