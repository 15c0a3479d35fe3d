/*
 * Shows a paged feed of posts from followed people through HomeDynamicPresenter, which answers
 * through loadDynamic, loadDefault, followSuccess and the lock callbacks. Page 0 replaces mList
 * and later pages are appended; page and total decide whether load-more asks for another page.
 * When the feed ends up empty, the presenter is asked for people to recommend instead, and
 * following one of them reloads page 0. Unlocked post ids are stored in an ObjectBox Box, which
 * the adapter also receives.
 */
package com.meltedex.tomato.ui.newhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.HomeDynamicResponse;
import com.meltedex.tomato.bean.response.RecommendResponse;
import com.meltedex.tomato.database.Entity.Dynamic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltedex.tomato.ui.SinglePreviewActivity;
import com.meltedex.tomato.ui.discover.adapter.DisEventAdapter;
import com.meltedex.tomato.ui.discover.bean.DiscoverBean;
import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.newhome.presenter.HomeDynamicPresenter;
import com.meltedex.tomato.ui.newhome.view.HomeDynamicView;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * The home page "关注": posts of the people I follow; with none, people to follow.
 */
public class HomeFollowFragment extends SmartFragment implements HomeDynamicView, DisEventAdapter.ClickImageListener {
    /**
     * Page size used only to judge whether more pages exist; the presenter call passes no size.
     */
    private static final int LIMIT = 20;

    private HomeDynamicPresenter mPresenter;
    private RecyclerView recycler;
    private LinearLayout llRecommend;
    private LinearLayout llRecommendList;
    private DisEventAdapter adapter;
    private List<DiscoverBean> mList = new ArrayList<>();
    private Box<Dynamic> dynamicBox;
    /**
     * page is the last page index that returned a list, and total is the item count the server
     * reported with it.
     */
    private int page;
    private int total;

    public static HomeFollowFragment newInstance() {
        return new HomeFollowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scr_fragment_home_follow, container, false);
        recycler = root.findViewById(R.id.recycler);
        llRecommend = root.findViewById(R.id.ll_recommend);
        llRecommendList = root.findViewById(R.id.ll_recommend_list);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // dynamicBox stays null when the application returns no store; lockSuccess checks for null
        // before writing to it.
        BoxStore store = ((BApplication) BApplication.appContext).getBoxStoreOrInit();
        dynamicBox = store == null ? null : store.boxFor(Dynamic.class);
        adapter = new DisEventAdapter(getContext(), mList, this, dynamicBox);
        recycler.setAdapter(adapter);
        mPresenter = new HomeDynamicPresenter(this);
        // Asks for page 0 at once; the result arrives later through loadDynamic.
        mPresenter.getDynamic("follow", 0);
        return root;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.getDynamic("follow", 0);
        // The refresh indicator closes right away, not when the data arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Stops when the next page would start at or past total: with page 1, LIMIT 20 and total
        // 40, (1+1)*20 = 40 >= 40, so no request is sent and no-more-data is set.
        if ((page + 1) * LIMIT >= total) {
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(true);
            return;
        }
        mPresenter.getDynamic("follow", page + 1);
        refreshLayout.finishLoadMore();
    }

    @Override
    public void goTop() {
        if (recycler != null) {
            recycler.scrollToPosition(0);
        }
    }

    @Override
    public void loadDynamic(int loadedPage, HomeDynamicResponse dynamicResponse) {
        // A null response or list still lets page 0 clear the feed, but page and total are left
        // unchanged.
        List<DiscoverBean> list = dynamicResponse == null ? null : dynamicResponse.getList();
        if (loadedPage == 0) {
            mList.clear();
        }
        if (list != null) {
            page = loadedPage;
            total = dynamicResponse.getTotal();
            mList.addAll(list);
        }
        adapter.setList(mList);
        // Any load that leaves the feed empty asks for recommendations; a non-empty feed hides the
        // recommendation panel.
        if (mList.isEmpty()) {
            mPresenter.loadDefault();
        } else {
            llRecommend.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadChatList(List<String> chatList) {
    }

    /**
     * No posts to show: people to follow, each with a follow button.
     */
    @Override
    public void loadDefault(RecommendResponse recommendResponse) {
        // Old rows are removed first, so a null response leaves the panel empty with its
        // visibility unchanged.
        llRecommendList.removeAllViews();
        if (recommendResponse == null || recommendResponse.getRecommend() == null) {
            return;
        }
        for (final RecommendResponse.RecommendBean bean : recommendResponse.getRecommend()) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.scr_item_recommend, llRecommendList, false);
            TextView tvName = item.findViewById(R.id.tv_name);
            // Joins nickname, age and city; a null city becomes empty, so age 25 with no city ends
            // as "25岁  ".
            tvName.setText(bean.getNickname() + "  " + bean.getAge() + "岁  " + (bean.getCity() == null ? "" : bean.getCity()));
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.startPersonInfoAct(getContext(), bean.getUserid());
                }
            });
            item.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result comes back through followSuccess.
                    mPresenter.follow(bean.getUserid());
                }
            });
            llRecommendList.addView(item);
        }
        llRecommend.setVisibility(View.VISIBLE);
    }

    @Override
    public void lockError(DiscoverBean discoverBean) {
        // The post's rates string is parsed as the whole-number amount shown in the pay dialog;
        // both pay callbacks do nothing here.
        DialogHelper.showPayDialog(getContext(), Integer.parseInt(discoverBean.getRates()), "金币不足哦，无法查看", new DialogHelper.DialogPayListener() {
            @Override
            public void paySuccess() {
            }

            @Override
            public void payShowExg(String msg) {
            }
        });
    }

    @Override
    public void lockSuccess(DiscoverBean discoverBean, int position) {
        // Stores the unlocked post id locally, then redraws every row so the rows are rebuilt with
        // the stored unlock.
        if (dynamicBox != null) {
            dynamicBox.put(new Dynamic(discoverBean.getId()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void followSuccess(String follow) {
        // Only the result "1" counts as a follow; page 0 is then reloaded so the new person's
        // posts can take the place of the recommendations.
        if ("1".equals(follow)) {
            ToastUtils.show(getContext(), "关注成功！");
            mPresenter.getDynamic("follow", 0);
        }
    }

    @Override
    public void likeSuccess(String like, int position) {
    }

    @Override
    public void showShare(String id) {
    }

    @Override
    public void showError(String error) {
        // Empty or missing messages show no toast.
        if (!StringUtils.isEmpty(error)) {
            ToastUtils.show(getContext(), error);
        }
    }

    @Override
    public void clickImage(ArrayList<String> images, int position) {
        Intent intent = new Intent(getContext(), SinglePreviewActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void clickUrl(String url) {
        HelpActivity.start(getContext(), "动态链接", url);
    }

    @Override
    public void clickMore(int position) {
        // The expanded state lives on the bean itself, so toggling it and redrawing is all that is
        // needed.
        DiscoverBean bean = mList.get(position);
        bean.setMore(!bean.isMore());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void unlock(DiscoverBean bean, String rates, int position) {
        mPresenter.unlock(bean, rates, position);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending OkGo requests tagged with this fragment before it goes away.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
