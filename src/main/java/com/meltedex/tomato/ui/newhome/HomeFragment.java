/*
 * Builds the home screen: a signed web banner, a five-column task menu loaded from the server, two
 * animated shortcut buttons and a tabbed pager of feed fragments under one shared pull-to-refresh
 * layout. initView wires all of it and starts the banner and menu requests. Refresh and load-more
 * gestures, tab changes and back-to-top requests are passed to whichever page is showing. The two
 * shortcut buttons ask HomePresenter for a daily use count, and loadCount and loadFriendStatus
 * pick the screen or dialog that follows.
 */
package com.meltedex.tomato.ui.newhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.HomeMenuResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.discover.adapter.ComFragmentAdapter;
import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.guoYuan.adapter.NavigatorAdapter;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.newhome.adapter.HomeMenuAdapter;
import com.meltedex.tomato.ui.newhome.presenter.HomePresenter;
import com.meltedex.tomato.ui.newhome.view.HomeView;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.SignUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.RoundWebView;
import com.meltedex.tomato.wdiget.dialog.GoldDialog;
import com.lzy.okgo.OkGo;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends TFragment implements View.OnClickListener, HomeView, OnRefreshLoadMoreListener {

    /**
     * The view fields are bound once in initView and used by the click, network and pager
     * callbacks that follow.
     */
    private LinearLayout llSearch;
    private RoundWebView banner;
    private RecyclerView recyclerMenu;
    private LinearLayout llCall, llRadom;
    private ImageView ivCall, ivRadom;
    private ImageView ivHeader;
    private MagicIndicator tabLayout;
    private ViewPager viewPager;
    private HomeMenuAdapter menuAdapter;
    private List<HomeMenuResponse.MenuBean> menuList;
    private SmartRefreshLayout refreshLayout;
    private ComFragmentAdapter pagerAdapter;
    /**
     * Kept in the same order as mDataList, so the tab title at index i belongs to the page at
     * index i.
     */
    private List<SmartFragment> fragments;
    private List<String> mDataList;
    /**
     * Updated only from onPageSelected and read by goTop; refresh and load-more use
     * viewPager.getCurrentItem() instead.
     */
    private int currentPage;
    /**
     * Read once from preferences in initView; "1" selects the topic tab and the boy header, and
     * any other value selects the video tab and the girl header.
     */
    private String sex;
    private HomePresenter mPresenter;
    /**
     * Held so onDestroyView can dismiss a dialog that is still on screen when the view goes away.
     */
    private GoldDialog goldDialog;
    private int viewindex;

    private RelativeLayout empty_layout;
    private ImageView iv_status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        initView(root);
        // The presenter is created after initView, and it is first used by the shortcut clicks,
        // which call back into loadCount and loadFriendStatus.
        mPresenter = new HomePresenter(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics library can
        // time each visit.
        MobclickAgent.onPageStart("HomeMainPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeMainPage");
    }

    private void initView(View root) {
        sex = PrefsHelper.getString("sex");
        llSearch = root.findViewById(R.id.ll_search);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        banner = root.findViewById(R.id.banner);
        recyclerMenu = root.findViewById(R.id.recycler_menu);
        llCall = root.findViewById(R.id.ll_call);
        llRadom = root.findViewById(R.id.ll_radom);
        ivCall = root.findViewById(R.id.iv_call);
        ivRadom = root.findViewById(R.id.iv_radom);
        ivHeader = root.findViewById(R.id.iv_header);
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.view_pager);
        empty_layout = root.findViewById(R.id.empty_layout);
        iv_status = root.findViewById(R.id.iv_status);
        // The menu grid shows five items per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
        recyclerMenu.setLayoutManager(manager);
        // This fragment is registered as the OnRefreshLoadMoreListener, so pull and load-more on the shared
        // refresh layout are routed through onRefresh and onLoadMore to the visible page.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        fragments = new ArrayList<>();
        mDataList = new ArrayList<>();
        // The first two pages are always present, and the third depends on sex.
        fragments.add(HomeRecommendFragment.newInstance(sex));
        fragments.add(HomeNewFragment.newInstance(sex));
        if (sex.equals("1")) {
            fragments.add(HomeTopicFragment.newInstance());
            ivHeader.setImageResource(R.drawable.home_header_boy);
        } else {
            fragments.add(HomeVideoFragment.newInstance());
            ivHeader.setImageResource(R.drawable.home_header_girl);
        }
        // Titles are added in the same order as the fragments above.
        mDataList.add("活跃");
        mDataList.add("新人");
        if (sex.equals("1")) {
            mDataList.add("话题");
        } else {
            mDataList.add("小视频");
        }
        viewindex = 2;
        // When this preference is false, the follow and like pages are appended, giving five tabs;
        // when it is true, only three tabs are built.
        boolean key_private_tuijian = PrefsHelper.getBoolean("key_private_tuijian", false);
        if (!key_private_tuijian) {
            mDataList.add("关注");
            mDataList.add("喜欢随缘");
            fragments.add(HomeFollowFragment.newInstance());
            fragments.add(HomeLikeFragment.newInstance(sex));
            viewindex = 4;
        }
        //初始化适配器
        pagerAdapter = new ComFragmentAdapter(getChildFragmentManager(), fragments, mDataList);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps every page of a five-tab pager alive, so switching tabs does not
        // rebuild a page.
        viewPager.setOffscreenPageLimit(4);

        initTab();
        // Both GIFs share these options, and DiskCacheStrategy.ALL lets Glide cache them on disk.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getContext())
                .asGif()
                .load(R.drawable.home_call)
                .apply(options)
                .into(ivCall);

        Glide.with(getContext())
                .asGif()
                .load(R.drawable.home_radom)
                .apply(options)
                .into(ivRadom);

        //监听
        llCall.setOnClickListener(this);
        // The ids in onClick tell these three views apart.
        llRadom.setOnClickListener(this);
        llSearch.setOnClickListener(this);

        //初始化webview，设置banner
        setWebView();
        //设置菜单
        setMenu();
    }

    //设置菜单
    private void setMenu() {
        // The adapter is bound to an empty list first, and the server reply later fills that same
        // list in place.
        menuList = new ArrayList<>();
        menuAdapter = new HomeMenuAdapter(getContext(), menuList);
        recyclerMenu.setAdapter(menuAdapter);
        menuAdapter.setItemOnClickListener(new HomeMenuAdapter.ItemOnClickListener() {
            @Override
            public void game(String target) {
            }
        });
        // The request body is {"category":"1"}; a JSONException from put is only printed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_HOME_TASKS_INFO, jsonObject, new HttpCallback() {
            @Override
            protected void onCache(String json) {

            }

            @Override
            protected void onError(String error) {
                // On a request error the whole menu grid is hidden rather than left empty.
                recyclerMenu.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(String json) {
                HomeMenuResponse response = new Gson().fromJson(json, HomeMenuResponse.class);
                // Null or empty replies leave the list unchanged, so the grid stays empty but
                // visible.
                if (response != null && response.getMenu() != null && response.getMenu().size() > 0) {
                    menuList.addAll(response.getMenu());
                    menuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNetError() {
                super.onNetError();

                // On a network failure the empty layout with the network image is shown, and
                // tapping that image opens a peer-to-peer chat with the "service01" account.
                empty_layout.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.default_page_network);

                iv_status.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        SessionHelper.startP2PSession(getActivity(), "service01");

                    }
                });
            }
        });
    }

    //设置webview
    private void setWebView() {
        // The banner is drawn in software, and JavaScript is enabled so the page's scripts can
        // run.
        banner.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = banner.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        banner.setWebChromeClient(new WebChromeClient());
        banner.setWebViewClient(new WebViewClient());
        // This client replaces the plain one set above. Every navigation inside the banner is
        // passed to StringUtils.openUrl, and returning true keeps the WebView on its current
        // page.
        banner.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                AppLogger.getInstance().log("showBanner 0 url : " + url);
                StringUtils.openUrl(getActivity(), url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // When the page itself fails to load, the banner shows about:blank instead of the
                // WebView error page; a failed image or script leaves the page as it is.
                if (request.isForMainFrame()) {
                    view.loadUrl("about:blank");
                }
            }
        });

        // The signed value is built from user id, login phone, "Android", the channel from
        // AppUtils, the app channel code and the app name, joined by "#", and signed with the
        // stored Token.
        String sid = SignUtils.sign(
                UserSession.getInstance().getUserId() + "#" + UserSession.getInstance().getLoginPhone() + "#Android#" +
                        AppUtils.getChannel(getContext()) + "#" + BApplication.channelCode + "#" + BApplication.appName, PrefsHelper.getString("Token"));
        // The host comes from preferences, with a built-in default when none is stored.
        String host = PrefsHelper.getStringOrDefault("host", "https://app.example");
        // Token and signature travel as query parameters of the banner URL.
        String url = host + "/homeview/?token=" + PrefsHelper.getString("Token") + "&sid=" + sid;
        // Only host and path are logged, without the query string.
        AppLogger.getInstance().log("showBanner : " + host + "/homeview/");
        banner.loadUrl(url);
    }

    //初始化tab
    private void initTab() {
        // NavigatorAdapter draws the tab titles, and ViewPagerHelper.bind keeps the indicator in
        // step with pager swipes.
        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new NavigatorAdapter(mDataList, viewPager));
        tabLayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabLayout, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs first clears any pending refresh or load-more state on the shared
                // layout, so a spinner from the previous page does not carry over.
                currentPage = position;
                if (refreshLayout != null) {
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
                // The newly selected page is scrolled to its top, and the back-to-top control is
                // hidden to match.
                fragments.get(currentPage).goTop();
                isBackTop(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //上拉加载
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more is delegated to the page that is currently visible, which finishes the layout
        // itself when its data arrives.
        fragments.get(viewPager.getCurrentItem()).onLoadMore(refreshLayout);
    }

    //下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh goes to the visible page in the same way.
        fragments.get(viewPager.getCurrentItem()).onRefresh(refreshLayout);
    }

    @Override
    public void onClick(View v) {
        // The call and encounter buttons only request a count here; the decision comes back later
        // in loadCount with the same status string.
        switch (v.getId()) {
            case R.id.ll_call:    //呼唤用户
                mPresenter.getCallCount("call");
            break;
            case R.id.ll_radom:
                mPresenter.getCallCount("friend");
                break;
            case R.id.ll_search:
                // The search entry opens HomeSearchActivity directly.
                startActivity(new Intent(getContext(), HomeSearchActivity.class));
                break;
        }
    }

    /**
     * Dismisses the gold dialog before super.onDestroyView and then cancels any OkGo request
     * tagged with this fragment.
     */
    @Override
    public void onDestroyView() {
        if (goldDialog != null && goldDialog.isShowing()) {
            goldDialog.dismiss();
        }
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Shows or hides the back-to-top control, and only when the host activity is MainActivity;
     * child pages call this from their scroll listeners.
     */
    public void isBackTop(boolean isTop) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showBackTop(isTop);
        }
    }

    /**
     * Finishes any pending refresh or load-more first, so the scroll to the top is not left under
     * a spinner.
     */
    public void goTop() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        fragments.get(currentPage).goTop();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    /**
     * A result of "yes" allows counts 0 to 7, and other results allow 0 to 2. For example, "call"
     * with "no" and count 2 opens HomeLuckActivity, while count 3 shows GoldDialog; with "yes",
     * count 8 only shows the toast.
     */
    @Override
    public void loadCount(String status, String result, int count) {
        if (status.equals("call")) {   //呼唤
            if (result.equals("yes")) {
                if (count >= 8) {
                    ToastUtils.show(getContext(), "您已用完当日特权会员机会");
                } else {
                    startActivity(new Intent(getContext(), HomeLuckActivity.class));
                }
            } else {
                if (count >= 3) {
                    goldDialog = new GoldDialog(getContext());
                    goldDialog.show();
                } else {
                    startActivity(new Intent(getContext(), HomeLuckActivity.class));
                }
            }
        } else if (status.equals("friend")) {  //邂逅
            // The encounter path follows the same limits, but it asks the presenter for the friend
            // status instead of opening a screen, and the answer arrives in loadFriendStatus.
            if (result.equals("yes")) {
                if (count >= 8) {
                    ToastUtils.show(getContext(), "您已用完当日特权会员机会");
                } else {
                    mPresenter.getFriendStatus();
                }
            } else {
                if (count >= 3) {
                    goldDialog = new GoldDialog(getContext());
                    goldDialog.show();
                } else {
                    mPresenter.getFriendStatus();
                }
            }
        }
    }

    /**
     * A status of "yes" opens RadomLabelActivity, and any other value opens RadomCompleteActivity.
     */
    @Override
    public void loadFriendStatus(String status) {
        if (status.equals("yes")) {
            startActivity(new Intent(getContext(), RadomLabelActivity.class));
        } else {
            startActivity(new Intent(getContext(), RadomCompleteActivity.class));
        }
    }
}
