/*
 * Lists topics page by page and opens DisTopicActivity for the one tapped. onCreateView builds the
 * list and asks TopicPresenter for page 0. The presenter answers through ITopicView callbacks that
 * fill mList and hand it to TopicAdapter, or through showCache, which reads a TopicResponse stored
 * under "DISCOVER_TOPIC_LIST" in CacheManager. currentPage keeps the last page received so that
 * onLoadMore can ask for the next one, and page start and end are reported to MobclickAgent in
 * onResume and onPause.
 */
package com.meltedex.tomato.ui.discover.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.TopicResponse;
import com.meltedex.tomato.ui.discover.adapter.TopicAdapter;
import com.meltedex.tomato.ui.discover.bean.TopicInfo;
import com.meltedex.tomato.ui.discover.presenter.TopicPresenter;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.listview.XListView;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.PrefsHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表页面
 *
 */
public class DisTopticFragment extends TFragment implements ITopicView,
        XListView.IXListViewListener {

    private XListView xListView;
    private Context context;
    private List<TopicInfo> mList;
    private TopicPresenter topicPresenter;
    private TopicAdapter topicAdapter;
    private int currentPage;
    private CacheManager cache;
    //空页面相关
    private RelativeLayout empty_layout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.frg_dis_topic, container, false);
        topicPresenter = new TopicPresenter(getActivity(), this, PrefsHelper.KEY_LAST_MODIFIED_DIS_TOPIC);
        context = getActivity();
        cache = CacheManager.getInstance(context);
        mList = new ArrayList<>();
        currentPage = 0;
        initView(v);
        // The first request is sent after initView, so the callbacks find the list and empty view
        // already set up.
        topicPresenter.loadDate(currentPage);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicPage"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicPage");
    }

    @Override
    public void onDestroy() {
        // Cancels OkGo requests tagged with this fragment, so that no replies arrive after it is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void initView(View v) {
        empty_layout = (RelativeLayout) v.findViewById(R.id.empty_layout);
        xListView = (XListView) v.findViewById(R.id.lv_pl);
        topicAdapter = new TopicAdapter(getActivity());
        xListView.setAdapter(topicAdapter);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList == null) {
                    return;
                }
                // List positions run one ahead of mList, so tapping position 1 opens mList.get(0).
                DisTopicActivity.start(context, mList.get(position - 1));
            }
        });
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    private void showEmptyLayout() {
        if (mList != null && mList.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        xListView.setPullLoadEnable(true);
        topicPresenter.loadDate(0);
        // Indicators are stopped as soon as the request is sent; load-more is enabled again in
        // case an earlier last page turned it off.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // The page after the last one received; loadListData moves currentPage on when it arrives.
        topicPresenter.loadDate(currentPage + 1);
        onLoad();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void showError(String msg) {
        if (!StringUtils.isEmpty(msg))
            ToastUtils.show(getContext(), msg);
        showEmptyLayout();

    }


    @Override
    public void loadListData(List<TopicInfo> dataList, int page, int totalCount) {
        // currentPage follows each page that arrives, so the next load-more asks for page + 1.
        this.currentPage = page;
        //没有更多了
        if ((currentPage + 1) * 10 >= totalCount) {
            // Pages are counted as 10 rows here: with totalCount 25, page 1 gives 20 < 25 and
            // load-more stays on, while page 2 gives 30 >= 25 and turns it off.
            xListView.setPullLoadEnable(false);
        }
        // Page 0 replaces the rows, and any other page is appended to them.
        if (page == 0) {
            mList.clear();
        }
        mList.addAll(dataList);
        topicAdapter.setList(mList);
        showEmptyLayout();
    }

    @Override
    public void showEmpty(int page) {
        // An empty page after page 0 leaves the rows and the empty view as they are.
        if (page == 0) {
            showEmptyLayout();
        }
    }

    @Override
    public void showCache() {
        TopicResponse response = null;
        try {
            // Any exception while reading the cache leaves response null, so the no-cache path is
            // taken.
            response = (TopicResponse) cache.getAsObject("DISCOVER_TOPIC_LIST");
        } catch (Exception e) {

        }
        if (response == null) {
            // With no cached response, the stored last-modified value is cleared and the empty
            // view is shown.
            PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_DIS_TOPIC, "");
            showEmptyLayout();
        } else {
            List<TopicInfo> cacheTopicList = response.getList();
            if (cacheTopicList != null && cacheTopicList.size() > 0) {
                mList.clear();
                mList.addAll(cacheTopicList);
                topicAdapter.setList(mList);
                showEmptyLayout();
                // The cached rows replace the list and load-more is turned off; a pull-to-refresh
                // turns it back on.
                xListView.setPullLoadEnable(false);
            } else {
                PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_DIS_TOPIC, "");
                showEmptyLayout();
            }
        }
    }
}
