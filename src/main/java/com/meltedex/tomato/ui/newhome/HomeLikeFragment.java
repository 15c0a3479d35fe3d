/*
 * A pager page that shows a two-column, paged list of liked profiles, with a horizontal row of
 * ability filters when sex is "2". The parent HomeFragment calls onRefresh, onLoadMore and goTop
 * on it, and its scroll listener calls back to show or hide the parent's back-to-top control.
 * HomeLikePresenter returns pages through loadData and the ability map through loadAbility; that
 * map, or the copy cached in preferences, is turned into filter chips that reload the first page
 * when tapped.
 */
package com.meltedex.tomato.ui.newhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.HomeLikeResponse;
import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.newhome.adapter.HomeAbilityAdapter;
import com.meltedex.tomato.ui.newhome.adapter.HomeLikeAdapter;
import com.meltedex.tomato.ui.newhome.presenter.HomeLikePresenter;
import com.meltedex.tomato.ui.newhome.view.HomeLikeView;
import com.meltedex.tomato.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.PrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeLikeFragment extends SmartFragment implements HomeLikeView {

    private HomeLikePresenter mPresenter;
    private RecyclerView recycler, recyclerAbility;
    /**
     * The last page number the presenter delivered to loadData; load-more asks for this value plus
     * one.
     */
    private int page = 0;
    private List<HomeLikeResponse.ListBean> mList;
    private HomeLikeAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Only set when the parent passes a layout to onRefresh or onLoadMore, so callbacks after the
     * first load in initView find it null and finish nothing.
     */
    private RefreshLayout refreshLayout;
    private String sex;
    private LinearLayout llEmpty;
    private ImageView ivStatus;
    /**
     * ability is the filter sent with every page request; abilityJson is the raw key-to-value JSON
     * behind the filter chips.
     */
    private String ability, abilityJson;

    /**
     * The sex value travels in the arguments bundle, so it is still available when the fragment is
     * recreated.
     */
    public static HomeLikeFragment newInstance(String sex) {
        HomeLikeFragment fragment = new HomeLikeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the recommend layout; the ability row in it is shown first and then hidden again
        // below when sex is not "2".
        View root = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        sex = getArguments().getString("sex");
        recyclerAbility = root.findViewById(R.id.recycler_ability);
        recyclerAbility.setVisibility(View.VISIBLE);
        recycler = root.findViewById(R.id.recycler);
        llEmpty = root.findViewById(R.id.ll_empty);
        ivStatus = root.findViewById(R.id.iv_status);
        // layoutManager is always a GridLayoutManager, so the scroll check below always uses the
        // threshold 8.
        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerAbility.setLayoutManager(manager);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs when scrolling stops or a drag starts. For example, a last
                // visible position of 9 shows the back-to-top control, and 8 or less hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE ||
                        newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (layoutManager.findLastVisibleItemPosition() > (layoutManager instanceof GridLayoutManager ? 8 : 4)) {
                        Fragment parent = getParentFragment();
                        if (parent instanceof HomeFragment)
                            ((HomeFragment) parent).isBackTop(true);
                    } else {
                        Fragment parent = getParentFragment();
                        if (parent instanceof HomeFragment)
                            ((HomeFragment) parent).isBackTop(false);
                    }
                }
            }
        });

        mPresenter = new HomeLikePresenter(this);

        if (sex.equals("2")) {
            recyclerAbility.setVisibility(View.VISIBLE);
            // The ability map cached in preferences is used when it is non-empty; otherwise it is
            // fetched, and loadAbility builds the chips when the reply comes.
            abilityJson = PrefsHelper.getStringOrDefault("key_chat_ability", "");
            if (abilityJson != null && !"".equals(abilityJson)) {
                parseJsonData();
            } else {
                mPresenter.getAbility();
            }
        } else {
            recyclerAbility.setVisibility(View.GONE);
            // Without the filter row, an empty ability string is sent with each request.
            ability = "";
        }

        mList = new ArrayList<>();
        adapter = new HomeLikeAdapter(getContext(), mList);
        recycler.setAdapter(adapter);
        // A new view starts with an empty list, so it loads again from the first page
        page = 0;
        mPresenter.loadData(page, ability);
    }

    private void parseJsonData() {
        try {
            List<String> keys = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // Each key and its value go into two parallel lists in the order the JSONObject
            // iterates them, and the adapter pairs them by index; invalid JSON only prints the
            // exception and leaves the row without an adapter.
            JSONObject jsonObject = new JSONObject(abilityJson);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                keys.add(key);
                values.add(value);
            }
            HomeAbilityAdapter chatAbilityAdapter = new HomeAbilityAdapter(getContext(), keys, values);
            recyclerAbility.setAdapter(chatAbilityAdapter);
            chatAbilityAdapter.setItemClickListener(new HomeAbilityAdapter.ItemClickListener() {
                @Override
                public void onClick(String ability) {
                    // A tapped chip becomes the filter for later refreshes and load-more calls,
                    // and the list restarts at page 0.
                    HomeLikeFragment.this.ability = ability;
                    mPresenter.loadData(0, HomeLikeFragment.this.ability);
                    // Clears the list's selected item, since the rows are about to be replaced.
                    adapter.setSelectPosition(-1);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Refresh restarts at page 0, and loadData clears the list when that page arrives.
        page = 0;
        mPresenter.loadData(page, ability);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // page itself is only advanced in loadData, once the response arrives.
        mPresenter.loadData(page + 1, ability);
    }

    @Override
    public void goTop() {
        // Null until onCreateView has run, so a goTop from the parent before that does nothing.
        if (layoutManager != null)
            layoutManager.scrollToPosition(0);
    }

    @Override
    public void showError(String msg) {
        // Both spinners are stopped even on failure, so the shared layout is not left loading.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void loadData(int page, HomeLikeResponse response) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        // Records the page that was actually delivered, so the next load-more continues from it.
        this.page = page;
        // Page 0 replaces the list, and later pages are appended; an empty or null page still
        // triggers a redraw without adding rows.
        if (page == 0)
            mList.clear();
        if (response.getList() != null && response.getList().size() > 0) {
            mList.addAll(response.getList());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadAbility(String abilityJson) {
        // The fetched map is not written back to preferences here, so this instance uses it only
        // in memory.
        this.abilityJson = abilityJson;
        parseJsonData();
    }

    @Override
    public void onDestroy() {
        // Cancels any OkGo request tagged with this fragment before the fragment is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
