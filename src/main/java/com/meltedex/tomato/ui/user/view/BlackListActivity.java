/*
 * Shows the user's blacklist as a four-column grid with pull-to-refresh and load-more paging, fed
 * by a BlacklistPresenter built with this activity as its view. The page field tracks the last
 * page asked for and is overwritten by the page each response reports. Page 0 replaces the list,
 * while later pages append to it. The total in each response decides when load-more is switched
 * off. A deleted entry is removed locally only once deleteSuccess arrives.
 */
package com.meltedex.tomato.ui.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.BlacklistResponse;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.meltedex.tomato.ui.user.adater.BlacklistAdapter;
import com.meltedex.tomato.ui.user.presenter.BlacklistPresenter;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.netease.nim.uikit.common.activity.UI;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends UI implements View.OnClickListener, BlacklistView {

    private ImageView ivBack;
    private RecyclerView recyclerview;
    private BlacklistPresenter mPresenter;
    private BlacklistAdapter mAdapter;
    private List<BlacklistResponse.BlackBean> mList;
    private int page = 0, mTotal = 100;
    private ImageView emptyLayout;
    private SmartRefreshLayout refreshLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_black_list);
        mPresenter = new BlacklistPresenter(this, this);
        initView();
        initData();

    }

    /**
     * The loading dialog is shown before the first request. Every callback that ends a load
     * dismisses it; the delete callbacks do not.
     */
    private void initData() {
        LoadingDialog.show(this);
        mList = new ArrayList<>();
        if (mAdapter == null) {
            mAdapter = new BlacklistAdapter(this, mList);
        } else {
            mAdapter.updateData(mList);
        }
        recyclerview.setAdapter(mAdapter);
        page = 0;
        mPresenter.getBlacklistData(page);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // The page is advanced before the request, so a failed load-more leaves it one
                // ahead. netError then stops further load-more when items exist.
                page++;
                mPresenter.getBlacklistData(page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.resetNoMoreData();
                // Refresh asks for page 0 without touching the page field; the field is reset when
                // the page-0 response arrives and clears the list.
                mPresenter.getBlacklistData(0);
            }
        });

        mAdapter.setOnItemClickListener(new BlacklistAdapter.OnItemClickListener() {
            @Override
            public void delete(BlacklistResponse.BlackBean blackBean) {
                mPresenter.deleteBlack(blackBean);
            }
        });

    }

    private void initView() {


        ivBack = (ImageView) findViewById(R.id.iv_back);
        emptyLayout = (ImageView) findViewById(R.id.empty_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerview = findViewById(R.id.recyclerview);


        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        ivBack.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }


    @Override
    public void loadBlackData(int page, BlacklistResponse blacklistResponse) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingDialog.dismiss(this);
        // Adopts the page the response belongs to, which keeps paging in step after a refresh.
        this.page = page;
        if (page == 0 )
            mList.clear();

        int total;
        // A response whose total cannot be read counts as 0, which switches load-more off below.
        try {
            total = blacklistResponse.getTotal();
        } catch (Exception e) {
            total = 0;
        }
        this.mTotal = total;
        // Assumes 20 items per page. With a total of 35, page 1 gives 35 <= 20, which is false, so
        // load-more stays on; page 2 gives 35 <= 40, which stops it.
        if (mTotal <= page * 20) {
            refreshLayout.setNoMoreData(true);
        }
        List<BlacklistResponse.BlackBean> list = blacklistResponse.getList();
        mList.addAll(list);
        mAdapter.updateData(mList);
    }

    @Override
    public void netError(String msg) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingDialog.dismiss(this);
        // With nothing loaded, the grid is swapped for the empty image; otherwise the loaded items
        // stay and load-more is turned off.
        if (mList.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }


    @Override
    public void deleteSuccess(BlacklistResponse.BlackBean blackBean) {
        // List.remove(Object) drops the first element equal to the bean, which means the same
        // object unless BlackBean overrides equals.
        mList.remove(blackBean);
        mAdapter.updateData(mList);
    }

    @Override
    public void deleteError(String error) {
        ToastUtils.show(this, "" + error);
    }

    @Override
    public void showCache() {
        // The cache case shows the empty image regardless of what is already listed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        LoadingDialog.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        LoadingDialog.dismiss(this);
        super.onDestroy();
    }
}
