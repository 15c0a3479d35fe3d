/*
 * Shows the shop home screen: a top banner, a flash-sale row with a countdown and a vertical list
 * of featured products. findView wires the views and asks ShoppingMainPresenter for data. The
 * presenter answers through showMain or showError, and showMain passes each part of the
 * ShoppingMainBean to its own init method. The same countdown string from the bean feeds the timer
 * and both adapters.
 */
package com.meltedex.tomato.ui.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.shopping.adapter.SgAdapter;
import com.meltedex.tomato.ui.shopping.adapter.ZlAdapter;
import com.meltedex.tomato.ui.shopping.bean.ShoppingMainBean;
import com.meltedex.tomato.ui.shopping.present.ShoppingMainPresenter;
import com.meltedex.tomato.ui.shopping.view.ShoppingMainView;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.netease.nim.uikit.common.activity.UI;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ShoppingMainActivity extends UI implements ShoppingMainView {
    private SmartRefreshLayout refreshLayout;
    private ImageView ivBack;
    private Banner banner;
    private CountdownView cvCountdown;
    private RecyclerView sgRecyclerview;
    private RecyclerView zlRecyclerview;
    private ShoppingMainPresenter presenter;
    private SgAdapter sgAdapter;
    private ZlAdapter zlAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_main);
        findView();
    }

    private void findView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        ivBack = findViewById(R.id.iv_back);
        banner = findViewById(R.id.banner);
        cvCountdown = findViewById(R.id.cv_countdown);
        sgRecyclerview = findViewById(R.id.sg_recyclerview);
        zlRecyclerview = findViewById(R.id.zl_recyclerview);
        //横向布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        sgRecyclerview.setLayoutManager(linearLayoutManager);
        //垂直布局
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        zlRecyclerview.setLayoutManager(linearLayoutManager2);
        //头部刷新
        RefreshHeader refreshHeader = new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(refreshHeader);
        //底部刷新
        RefreshFooter refreshFooter = new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(refreshFooter);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        presenter = new ShoppingMainPresenter(this);
        // Loading starts at once, and results arrive through the ShoppingMainView callbacks below.
        presenter.getMianData();
    }

    /**
     * 主要商品
     */
    private void initProductItem(List<ShoppingMainBean.GuideinfoBean> guideInfoBeans,
                                 List<ShoppingMainBean.F1bannerBean> f1BannerBeans,
                                 List<ShoppingMainBean.GuidebuyBean> guidebuyBeans, String nowtime) {
        // The adapter is built only on the first call. Later calls reattach that first adapter
        // with its original data, and the new lists are not used.
        if (zlAdapter == null) {
            zlAdapter = new ZlAdapter(this, guideInfoBeans, f1BannerBeans, guidebuyBeans, nowtime);
        }
        zlRecyclerview.setAdapter(zlAdapter);
    }

    /**
     * 限时特卖
     */
    private void initLimitShop(List<ShoppingMainBean.TimebuyBean> timeBuyBeans, String serverTime) {
        // With no flash-sale list, neither the countdown nor the row is set up.
        if (timeBuyBeans != null) {
            // serverTime is treated as an end time in epoch seconds. If it is 3600 seconds after
            // the device clock, the timer starts at 3,600,000 ms. A null or non-numeric string
            // makes parseLong throw.
            long time = Long.parseLong(serverTime);
            long nowTime = System.currentTimeMillis() / 1000;
            long countdown = (time - nowTime) * 1000;
            cvCountdown.start(countdown);
            cvCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {

                }
            });
            // As with the product list, the adapter is created once and keeps the first list and
            // server time.
            if (sgAdapter == null) {
                sgAdapter = new SgAdapter(this, timeBuyBeans, serverTime);
            }
            sgRecyclerview.setAdapter(sgAdapter);
        }
    }

    /**
     * banner
     */
    private void initBanner(List<ShoppingMainBean.TopbannerBean> topbanner) {
        banner.setIndicatorGravity(BannerConfig.CENTER);
        // An empty or missing list hides the banner instead of starting it.
        if (topbanner != null && topbanner.size() > 0) {
            List<String> imagePaths = new ArrayList<>();
            for (ShoppingMainBean.TopbannerBean topbannerBean : topbanner) {
                imagePaths.add(topbannerBean.getIcon());
            }
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(imagePaths);
            // A click opens the target of the banner item at the same position, since imagePaths
            // follows topbanner's order.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    //跳转
                    StringUtils.openUrl(ShoppingMainActivity.this, topbanner.get(position).getTarget());
                }
            });
            banner.isAutoPlay(true);
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        // Stops the banner's auto-play so it does not keep cycling after the screen closes.
        banner.stopAutoPlay();
        super.onDestroy();
    }

    @Override
    public void showMain(ShoppingMainBean shoppingMainBean) {
        // A null bean is ignored, and the screen is left as it was.
        if (shoppingMainBean != null) {
            initBanner(shoppingMainBean.getTopbanner());
            initLimitShop(shoppingMainBean.getTimebuy(), shoppingMainBean.getCountdown());
            // The countdown string is also passed to the product adapter as its current time.
            initProductItem(shoppingMainBean.getGuideinfo(), shoppingMainBean.getF1banner(), shoppingMainBean.getGuidebuy(), shoppingMainBean.getCountdown());
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(this, msg);
    }
}
