/*
 * Shows short videos in a two-column grid, loaded page by page through RecommendVideoPresenter,
 * which answers through the IRecomVideoView callbacks. Each answer's ManVideo items are converted
 * to VideoBean and added to mList. showList then gives a copy of mList to the adapter and sets the
 * empty hint. Pull-to-refresh asks again for page 0, whose answer clears mList first. Load-more
 * asks for page + 1 until page and total show nothing is left. page, total and lastList are
 * written only by loadListData; onLoadMore reads page and total.
 */
package com.meltedex.tomato.ui.newhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.RecommVideoResopnse;
import com.meltedex.tomato.shared.CacheManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.guoYuan.adapter.VideoAdapter;
import com.meltedex.tomato.ui.guoYuan.bean.ManVideo;
import com.meltedex.tomato.ui.guoYuan.bean.VideoBean;
import com.meltedex.tomato.ui.recommend.presenter.IRecomVideoView;
import com.meltedex.tomato.ui.recommend.presenter.RecommendVideoPresenter;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page "小视频": a grid of short videos; a video opens the player.
 */
public class HomeVideoFragment extends SmartFragment implements IRecomVideoView {
    /**
     * Page size, used only here to decide whether more pages remain.
     */
    private static final int LIMIT = 20;

    private RecommendVideoPresenter mPresenter;
    private RecyclerView recycler;
    private TextView tvEmpty;
    private VideoAdapter adapter;
    /**
     * The fragment's own copy of every item shown; the adapter only ever receives snapshots of it.
     */
    private List<VideoBean> mList = new ArrayList<>();
    /**
     * The list object of the last answer, kept so that a second delivery of the very same object
     * is ignored.
     */
    private List<ManVideo> lastList;
    private Gson gson = new Gson();
    /**
     * Index of the last page received and the item count the server reported; both are 0 until the
     * first answer.
     */
    private int page;
    private int total;

    public static HomeVideoFragment newInstance() {
        return new HomeVideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scr_fragment_home_list, container, false);
        recycler = root.findViewById(R.id.recycler);
        tvEmpty = root.findViewById(R.id.tv_empty);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new VideoAdapter(getContext(), new ArrayList<VideoBean>());
        recycler.setAdapter(adapter);
        mPresenter = new RecommendVideoPresenter(getContext(), this);
        // Page 0 is requested as soon as the view exists; its result arrives through loadListData,
        // showError or showCache.
        mPresenter.loadDate(0);
        return root;
    }

    /**
     * ManVideo (the answer's type) and VideoBean (the adapter's) have the same JSON shape.
     */
    private List<VideoBean> toVideoBeans(List<ManVideo> list) {
        // The round trip through JSON copies the fields whose names match and leaves the rest of
        // each VideoBean at its defaults.
        return gson.fromJson(gson.toJson(list), new TypeToken<List<VideoBean>>() {
        }.getType());
    }

    private void showList() {
        // Because a copy is passed, later changes to mList reach the grid only at the next
        // showList.
        adapter.updateData(new ArrayList<>(mList));
        tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.loadDate(0);
        // The refresh indicator closes right away, not when the page-0 answer arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example with total 45: page 0 gives 20 < 45 and loads page 1, page 1 gives 40 < 45 and
        // loads page 2, page 2 gives 60 >= 45 and stops. Before any answer both values are 0, so
        // 20 >= 0 stops load-more at once.
        if ((page + 1) * LIMIT >= total) {
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(true);
            return;
        }
        mPresenter.loadDate(page + 1);
        refreshLayout.finishLoadMore();
    }

    @Override
    public void goTop() {
        if (recycler != null) {
            recycler.scrollToPosition(0);
        }
    }

    @Override
    public void loadListData(int page, List<ManVideo> list, int total) {
        // An answer already shown is not added again
        if (list == lastList) {
            return;
        }
        // The check above compares references, so an equal list in a new object is still appended.
        lastList = list;
        // A page-0 answer replaces the grid; any other page is appended after the items already
        // shown.
        if (page == 0) {
            mList.clear();
        }
        this.page = page;
        this.total = total;
        // A null list still updates page and total and refreshes the empty hint.
        if (list != null) {
            mList.addAll(toVideoBeans(list));
        }
        showList();
    }

    @Override
    public void showError(String msg) {
        // Re-shows whatever mList already holds, so the empty hint is right after a failed load.
        showList();
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(getContext(), msg);
        }
    }

    /**
     * Not modified: shows the videos the presenter cached.
     */
    @Override
    public void showCache() {
        Object cached = CacheManager.getInstance(getContext()).getAsObject("gy_video");
        // The cached list is used only when nothing is shown yet; otherwise the grid is re-shown
        // unchanged.
        if (mList.isEmpty() && cached instanceof RecommVideoResopnse && ((RecommVideoResopnse) cached).getList() != null) {
            mList.addAll(toVideoBeans(((RecommVideoResopnse) cached).getList()));
        }
        showList();
    }

    @Override
    public void onDestroy() {
        // Cancels OkGo requests tagged with this fragment, so their answers do not reach a
        // destroyed view.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
