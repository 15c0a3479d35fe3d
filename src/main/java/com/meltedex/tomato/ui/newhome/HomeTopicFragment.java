/*
 * Shows a vertical list of topics that HomeTopicPresenter loads page by page. The first page is
 * requested as soon as the view is built, refresh and load-more arrive through SmartFragment's
 * callbacks, and the presenter answers through loadData or showError. The page counter changes
 * only when a page arrives, because loadData stores the page number it was given.
 */
package com.meltedex.tomato.ui.newhome;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.TopicResponse;
import com.meltedex.tomato.ui.discover.bean.TopicInfo;
import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.newhome.adapter.HomeTopicAdapter;
import com.meltedex.tomato.ui.newhome.presenter.HomeTopicPresenter;
import com.meltedex.tomato.ui.newhome.view.HomeTopicView;
import com.meltedex.tomato.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeTopicFragment extends SmartFragment  implements HomeTopicView {
    private RecyclerView recycler;
    private LinearLayout llEmpty;
    private ImageView ivStatus;
    private HomeTopicAdapter adapter;
    private HomeTopicPresenter mPresenter;
    private List<TopicInfo> mList;
    private RefreshLayout refreshLayout;
    private int page = 0;
    public static HomeTopicFragment newInstance(){
        return new HomeTopicFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        recycler=root.findViewById(R.id.recycler);
        llEmpty=root.findViewById(R.id.ll_empty);
        ivStatus=root.findViewById(R.id.iv_status);
        LinearLayoutManager manager=new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        mPresenter=new HomeTopicPresenter(this);
        mList=new ArrayList<>();
        adapter=new HomeTopicAdapter(getContext(),mList);
        recycler.setAdapter(adapter);
        // The first request is made before any refresh controller is stored, so loadData skips
        // stopping the spinners for it.
        mPresenter.loadData(page);
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Keeps the controller so loadData and showError can end its spinners. It stays null until
        // the first refresh or load-more, so an error on the first load only shows a toast.
        this.refreshLayout=refreshLayout;
        page=0;
        mPresenter.loadData(page);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.refreshLayout=refreshLayout;
        // Asks for the next page without changing page, so a failed load-more leaves the counter
        // where it was and the next attempt asks for the same page.
        mPresenter.loadData(page+1);
    }

    @Override
    public void showError(String msg) {
        if(refreshLayout!=null){
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        if (!TextUtils.isEmpty(msg))
            ToastUtils.show(getContext(),msg);
    }

    @Override
    public void loadData(int page, TopicResponse data) {
        if(refreshLayout!=null){
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        // Example: with page 2 shown, load-more asks for 3. Success stores 3, while an error
        // leaves 2.
        this.page=page;
        // Page 0 replaces the list, and later pages are appended. A null or empty list adds
        // nothing, but a cleared page 0 still leaves the list empty.
        if(page==0){
            mList.clear();
        }
        if(data.getList()!=null&&data.getList().size()>0){
            mList.addAll(data.getList());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Pending OkGo requests tagged with this fragment are cancelled before the fragment is
        // torn down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
