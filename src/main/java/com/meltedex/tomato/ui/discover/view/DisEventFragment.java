/*
 * Shows a paged list of posts with filter buttons, backed by EventListPresenter and acting as its
 * IEventView. onCreateView builds the presenter with the "new" search, wires the RecyclerView and
 * buttons in initView, and asks for page 0. The presenter calls back into loadListData, showEmpty,
 * showCache, netError, showNetError, lockError and lockSuccess, which update mList and the empty
 * or error layout, and each change to mList is followed by notifyDataSetChanged. page and mTotel,
 * set when data arrives, drive onLoadMore, and pull to refresh always restarts at page 0. Image,
 * link, expand and unlock taps come back from the adapter through ClickImageListener.
 */
package com.meltedex.tomato.ui.discover.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.DisEventResponse;
import com.meltedex.tomato.database.Entity.Dynamic;
import com.meltedex.tomato.ui.SinglePreviewActivity;
import com.meltedex.tomato.ui.discover.adapter.DisEventAdapter;
import com.meltedex.tomato.ui.discover.bean.DiscoverBean;
import com.meltedex.tomato.ui.discover.presenter.EventListPresenter;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.meltedex.tomato.wdiget.SwitchImageView;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.LocalBroadcaster;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.netease.nim.demo.session.SessionHelper;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */
public class DisEventFragment extends SmartFragment implements View.OnClickListener, DisEventAdapter.ClickImageListener, IEventView {
    private Context context;
    private RecyclerView xListView;//列表组件
    private RelativeLayout empty_layout;//空状态布局
    private ImageView ivStatus;//加载图片
    private List<DiscoverBean> mList;//数据集合
    private DisEventAdapter adapter;//适配器
    public EventListPresenter mPresenter;//P层
    private CacheManager cache;
    private Dialog outDialog;
    private SwitchImageView ivZuiXin, ivReMen, ivFuJin, ivGuanzhu, ivFaBu;
    private ImageView img_btn;
    /**
     * ObjectBox box of unlocked post ids, handed to the adapter and written in lockSuccess.
     */
    private Box<Dynamic> dynamicBox; //本地数据库
    /**
     * Total reported with the last loaded page, or the cached list size, and 100 until either
     * arrives.
     */
    private int mTotel = 100;//总条数
    /**
     * Last page number received in loadListData, and onLoadMore requests the one after it.
     */
    private int page = 0;//页码

    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        View rootView = inflater.inflate(R.layout.frg_dis_event, container, false);

        mPresenter = new EventListPresenter(getActivity(), this, PrefsHelper.KEY_LAST_MODIFIED_DIS_EVEN);
        // Matches ivZuiXin, which initView switches on, so the first load agrees with the selected
        // button.
        mPresenter.setSearch("new");
        cache = CacheManager.getInstance(context);
        mList = new ArrayList<>();

        dynamicBox = ((BApplication) BApplication.appContext).getBoxStoreOrInit().boxFor(Dynamic.class);

        initView(rootView);

        // Requests the current page, which is 0 on first creation.
        getData();

        return rootView;
    }

    public void getData() {
        mPresenter.loadDate(page);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Used only to post the delayed hide of the back-to-top button, and onDestroy clears its
     * queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        empty_layout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);
        ivStatus = (ImageView) rootView.findViewById(R.id.iv_status);

        // The adapter receives mList and dynamicBox, and the callbacks below edit mList in place
        // and then notify the adapter.
        adapter = new DisEventAdapter(context, mList, this, dynamicBox);

        xListView = (RecyclerView) rootView.findViewById(R.id.lv_pl);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xListView.setLayoutManager(layoutManager);
        xListView.setAdapter(adapter);


        ivZuiXin = (SwitchImageView) rootView.findViewById(R.id.iv_zuixin);
        ivReMen = (SwitchImageView) rootView.findViewById(R.id.iv_remen);
        ivFuJin = (SwitchImageView) rootView.findViewById(R.id.iv_fujin);
        ivGuanzhu = (SwitchImageView) rootView.findViewById(R.id.iv_guanzhu);
        ivFaBu = (SwitchImageView) rootView.findViewById(R.id.iv_fabu);

        ivZuiXin.setOnClickListener(this);
        ivReMen.setOnClickListener(this);
        ivFuJin.setOnClickListener(this);
        ivGuanzhu.setOnClickListener(this);
        ivFaBu.setOnClickListener(this);

        // Only ivZuiXin starts on, matching the "new" search set on the presenter.
        ivZuiXin.setSwitchStatue(true);
        ivReMen.setSwitchStatue(false);
        ivFuJin.setSwitchStatue(false);
        ivGuanzhu.setSwitchStatue(false);
        ivFaBu.setSwitchStatue(false);


        //返回顶部
        img_btn = (ImageView) rootView.findViewById(R.id.img_btn);
        img_btn.setVisibility(View.GONE);
        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击 移到顶部
                xListView.smoothScrollToPosition(0);

                // The hide runs 500 ms after the smooth scroll starts, and onDestroy removes it if
                // it is still pending.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //图标消失
                        img_btn.setVisibility(View.GONE);

                    }
                }, 500);

            }
        });


        xListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //最后显示第五条 显示返回头部按钮
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.topPosition > 4) {
                    //显示
                    img_btn.setVisibility(View.VISIBLE);
                } else {
                    img_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * 图片点击事件回调
     */
    @Override
    public void clickImage(ArrayList<String> images, int position) {
        Intent intent = new Intent(context, SinglePreviewActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("position", position);
        context.startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * 页面跳转
     */
    @Override
    public void clickUrl(String url) {
        HelpActivity.start(context, "动态链接", url);
    }

    /**
     * 全文阅读
     */
    @Override
    public void clickMore(int position) {
        // Flips the expanded flag of the tapped item in place, then resets the adapter list and
        // redraws every row.
        DiscoverBean bean = mList.get(position);
        bean.setMore(!bean.isMore());
        adapter.setList(mList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 解锁
     */
    @Override
    public void unlock(final DiscoverBean bean, String userId, final int position) {
        mPresenter.unlock(bean, userId, position);
    }

    /**
     * 显示加载布局
     */
    private void showEmptyLayout() {
        //显示
        if (mList != null && mList.size() == 0) {
            // Applies only when mList is empty, and a null mList falls to the else branch.
            empty_layout.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(R.drawable.default_data);
            // A no-op listener replaces the helpdesk action that showNetError may have set, so
            // tapping the empty-data image does nothing.
            ivStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            xListView.setVisibility(View.GONE);
        } else {
            //布局消失
            empty_layout.setVisibility(View.GONE);
            xListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each filter tap first switches every other button off through resetOther, then toggles
        // the tapped one and reloads from page 0.
        switch (v.getId()) {
            case R.id.iv_fabu:
                resetOther(ivFaBu);
                // Drops the previous dialog reference, since showPublishChoose builds a new dialog
                // each time.
                if (outDialog != null) {
                    outDialog = null;
                }

                showPublishChoose(getActivity());
                break;
            case R.id.iv_fujin:
                resetOther(ivFuJin);

                ivFuJin.changeSwitchStatue();
                if (ivFuJin.getSwitchStatue()) {
                    mPresenter.setSearch("");
                    // Location is sent as longitude and latitude joined by "$", with search
                    // cleared.
                    mPresenter.setLocation(UserSession.getInstance().getLongitude() + "$" + UserSession.getInstance().getLatitude());
                } else {
                    mPresenter.setLocation("");
                    mPresenter.setSearch("");
                }
                mPresenter.loadDate(0);
                break;
            case R.id.iv_guanzhu:
                resetOther(ivGuanzhu);

                ivGuanzhu.changeSwitchStatue();
                if (ivGuanzhu.getSwitchStatue()) {
                    mPresenter.setSearch("follow");
                    mPresenter.setLocation("");
                } else {
                    // Turning this filter off clears both search and location before the reload.
                    mPresenter.setSearch("");
                    mPresenter.setLocation("");
                }
                mPresenter.loadDate(0);
                break;
            case R.id.iv_remen:
                resetOther(ivReMen);

                ivReMen.changeSwitchStatue();
                if (ivReMen.getSwitchStatue()) {
                    mPresenter.setSearch("hot");
                    mPresenter.setLocation("");
                } else {
                    mPresenter.setSearch("");
                    mPresenter.setLocation("");
                }
                mPresenter.loadDate(0);
                break;
            case R.id.iv_zuixin:
                resetOther(ivZuiXin);

                ivZuiXin.changeSwitchStatue();
                // When ivZuiXin is toggled off, search and location are left unchanged, but page 0
                // is still reloaded.
                if (ivZuiXin.getSwitchStatue()) {
                    mPresenter.setSearch("new");
                    mPresenter.setLocation("");
                }
                mPresenter.loadDate(0);
                break;
        }
    }

    /**
     * Switches off every button except the given one, and the caller toggles the given button
     * itself.
     */
    private void resetOther(SwitchImageView ivScreen) {
        List<SwitchImageView> resetList = new ArrayList<>();
        resetList.add(ivZuiXin);
        resetList.add(ivFuJin);
        resetList.add(ivFaBu);
        resetList.add(ivGuanzhu);
        resetList.add(ivReMen);
        resetList.remove(ivScreen);

        for (SwitchImageView iv : resetList) {
            iv.setSwitchStatue(false);
        }
    }

    /**
     * 界面销毁
     */
    @Override
    public void onDestroy() {
        // Cancels OkGo requests tagged with this fragment and removes all pending handler
        // callbacks, so the delayed hide cannot touch the view after destruction.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void loadListData(List<DiscoverBean> list, int page, int total) {
        // Stores the current session tag under the event list's preference key, the same key given
        // to the presenter in onCreateView.
        PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_DIS_EVEN, UserSession.getInstance().getTag());
        // Page 0 replaces the list and later pages are appended, and page is then kept for
        // onLoadMore.
        if (page == 0) {
            mList.clear();
        }
        this.page = page;
        mList.addAll(list);

        adapter.notifyDataSetChanged();
        this.mTotel = total;
        showEmptyLayout();
    }

    @Override
    public void showCache() {
        // Fills the list from the "DISCOVER_EVENT_LIST" cache entry, and a failed read counts as
        // no cache.
        DisEventResponse bean = null;
        try {
            bean = (DisEventResponse) cache.getAsObject("DISCOVER_EVENT_LIST");
        } catch (Exception ex) {
        }
        if (bean == null) {
            // With nothing cached, the tag stored under the event key is reset to empty and the
            // empty layout is shown.
            PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_DIS_EVEN, "");
            showEmptyLayout();
        } else {
            List<DiscoverBean> datas = bean.getList();
            if (datas != null && datas.size() > 0) {
                mList.clear();
                mList.addAll(datas);
                adapter.notifyDataSetChanged();
                // The total is taken as the cached count, and page is left unchanged.
                mTotel = mList.size();
            } else {
                PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_DIS_EVEN, "");
                showEmptyLayout();
            }
        }
    }

    @Override
    public void netError() {
        showEmptyLayout();
    }

    @Override
    public void lockError(DiscoverBean bean) {


        // The required amount is parsed from the bean's rates string, so a non-numeric value
        // throws NumberFormatException here.
        DialogHelper.showPayDialog(getContext(), Integer.parseInt(bean.getRates()), "金币不足哦，无法查看", new DialogHelper.DialogPayListener() {
            @Override
            public void paySuccess() {

                // After a payment, a local "update_info" broadcast is sent.
                getMoneyNumber();

            }

            @Override
            public void payShowExg(String number) {

            }
        });
    }

    private void getMoneyNumber() {
        LocalBroadcaster.getInstance(getContext()).send("update_info");
    }

    @Override
    public void lockSuccess(DiscoverBean bean, int position) {
        // Records the post id as unlocked in the local box before redrawing, then scrolls that
        // item to the top of the list.
        dynamicBox.put(new Dynamic(bean.getId()));
        adapter.notifyDataSetChanged();

        layoutManager.scrollToPositionWithOffset(position, 0);


    }

    @Override
    public void showEmpty(int page) {
        // As in loadListData, only page 0 clears, so an empty later page keeps the rows already
        // shown.
        if (page == 0) {
            mList.clear();
        }

        adapter.notifyDataSetChanged();
        showEmptyLayout();
    }

    @Override
    public void showNetError() {
        // Unlike showEmptyLayout, this leaves the list visible, and tapping the status image opens
        // a P2P session with "helpdesk1".
        empty_layout.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(R.drawable.default_page_network);
        ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionHelper.startP2PSession(getActivity(), "helpdesk1");
            }
        });
    }

    // 发布动态
    public void showPublishChoose(Context context) {
        // The context must be an Activity, and a null or finishing one shows nothing.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        outDialog = new Dialog(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.publish_dailog_choose_or, null);
        outDialog.setContentView(view);

        ImageView iv_close = (ImageView) view.findViewById(R.id.choose_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.cancel();
            }
        });

        LinearLayout llPic = (LinearLayout) view.findViewById(R.id.btn_pic);
        llPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.cancel();
                // Each option closes the dialog and starts PublishEventAct with its own type code,
                // "1" from btn_pic and "2" from btn_video.
                PublishEventAct.start(context, "1", null);
            }
        });

        LinearLayout llVideo = (LinearLayout) view.findViewById(R.id.btn_video);
        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.cancel();
                PublishEventAct.start(context, "2", null);
            }
        });

        outDialog.setCanceledOnTouchOutside(true);
        outDialog.setCancelable(true);

        outDialog.show();
    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        // Runs after 200 ms. It reloads page 0, turns load-more back on in case onLoadMore
        // switched it off, and ends the refresh without waiting for the response.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadDate(0);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.finishRefresh();
            }
        }, 200);
    }

    @Override
    public void onLoadMore(final RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                // From page 0 the next page is always requested, and otherwise loading stops once
                // page * 10 reaches mTotel. With mTotel 35, page 3 gives 30 and page 4 is
                // requested, while page 4 gives 40 and load-more is switched off.
                if (page == 0) {
                } else if ((page * 10) >= mTotel) {
                    refreshLayout.setEnableLoadMore(false);
                    return;
                }

                // The page after the last one received; loadListData moves page on when it arrives.
                mPresenter.loadDate(page + 1);
                // Called right after the request is sent, not when the page arrives.
                refreshLayout.finishLoadMore();
            }
        }, 200);
    }

}
