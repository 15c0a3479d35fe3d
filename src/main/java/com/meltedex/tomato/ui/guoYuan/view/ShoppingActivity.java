/*
 * Lists shop products in a multi-column pull-to-refresh list, loading ten items per page by page
 * index. requestList posts limit and offset. On success it replaces or extends mList, turns off
 * load-more once the server total is reached, and stores the parsed reply in CacheManager. It then
 * posts message 1 to mHandler, which re-binds the list and toggles the empty layout. The onCache
 * path rebuilds page 0 from that stored reply. A back-to-top button appears when scrolling stops
 * past the adapter's topPosition 6.
 */
package com.meltedex.tomato.ui.guoYuan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.ShopProductResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.guoYuan.adapter.GyWomenAdapter;
import com.meltedex.tomato.ui.guoYuan.bean.EvenInfo;
import com.meltedex.tomato.ui.guoYuan.bean.GyBean;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.meltedex.tomato.wdiget.listview.MultiColumnPullToRefreshListView;
import com.meltedex.tomato.wdiget.listview.PLA_AbsListView;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.CacheKeys;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShoppingActivity
 * @Description: 商城
 */

public class ShoppingActivity extends UI implements MultiColumnPullToRefreshListView.IXListViewListener {

  private Context mContext;
  private GyWomenAdapter adapter;
  private List<GyBean> mList;
  private Gson gson;
  private CacheManager cache;

  private MultiColumnPullToRefreshListView listView;
  private ImageView ivback;
  private RelativeLayout empty_layout;
  private ImageView img_btn;
  /**
   * Server-reported item count, or 0 if reading it throws.
   */
  private int total;
  /**
   * Last page that loaded successfully; onLoadMore requests the one after it.
   */
  private int currentPage = 0;
  private List<EvenInfo> imgList;

  public static void startShoppingAct(Context context) {
    Intent intent = new Intent(context, ShoppingActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shopping);
    mContext = this;
    gson = new Gson();
    cache = CacheManager.getInstance(this);
    initView();
    initData();
  }

  private void initData() {
    mList = new ArrayList<>();
    currentPage = 0;
    requestList(currentPage);
    // The dialog is dismissed by whichever callback or handler message runs first.
    LoadingDialog.show(this);
  }

  private void showEmptyLayout() {
    LoadingDialog.dismiss(this);
    // The empty layout is visible only when no rows are held.
    if (mList.size() == 0) {
      empty_layout.setVisibility(View.VISIBLE);
    } else {
      empty_layout.setVisibility(View.GONE);
    }
  }

  private void requestList(final int page) {

    JSONObject params = new JSONObject();
    try {
      params.put("limit", "10");
      // offset carries the page index, not a row count, and both values are sent as strings.
      params.put("offset", String.valueOf(page));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpClient.getInstance().post(this, ApiPaths.URL_SHOPS_LIST, params, new HttpCallback() {

      @Override
      protected void onError(String message) {
        LoadingDialog.dismiss(ShoppingActivity.this);
      }

      @Override
      protected void onSuccess(String response) {
        LoadingDialog.dismiss(ShoppingActivity.this);
        // currentPage moves only on success, so a failed load-more asks for the same page again
        // next time.
        currentPage = page;
        // The session tag is stored under the same preference key that is passed as the last
        // argument to post.
        PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_WOMEN, UserSession.getInstance().getTag());
        ShopProductResponse data = gson.fromJson(response, ShopProductResponse.class);
        if (data != null && data.getList() != null) {
          try {
            total = data.getTotal();
          } catch (Exception e) {
            total = 0;
          }
          // For example, page 2 with total 25 gives 30 >= 25, so load-more turns off; page 0 with
          // total 25 gives 10 < 25 and stays on.
          if (total <= (page + 1) * 10) {
            listView.setPullLoadEnable(false);
          }

          // 刷新第一页时替换旧数据
          if (page == 0) {
            mList.clear();
          }
          mList.addAll(data.getList());
          adapter.setList(mList);
          // 缓存
          cache.put(CacheKeys.SHOP_LIST, data);

        } else {
          // A reply with no body or no list also ends load-more.
          listView.setPullLoadEnable(false);
        }
        // The list and empty layout are updated through the handler, not directly in the callback.
        mHandler.sendEmptyMessage(1);
      }

      @Override
      protected void onCache(String response) {
        LoadingDialog.dismiss(ShoppingActivity.this);
        ShopProductResponse data = null;
        try {
          // A missing entry or a failed cast is swallowed, so data stays null.
          data = (ShopProductResponse) cache.get(CacheKeys.SHOP_LIST);
        } catch (Exception e) {
        }
        if (data != null) {
          // Page 0 shows the cached list again; a later page's cached rows (the last page
          // loaded) are on screen already.
          if (page == 0) {
            mList.clear();
            mList.addAll(data.getList());
          }
          adapter.setList(mList);
        } else {
          PrefsHelper.getStringOrDefault(PrefsHelper.KEY_LAST_MODIFIED_WOMEN, "");
        }
      }
    }, PrefsHelper.getString(PrefsHelper.KEY_LAST_MODIFIED_WOMEN));
  }

  private void onLoad() {
    // Stops both the pull-down and the load-more indicators.
    listView.stopRefresh();
    listView.stopLoadMore();
  }

  private void initView() {
    empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
    listView = (MultiColumnPullToRefreshListView) findViewById(R.id.list);

    listView.setOnScrollListener(new MultiColumnPullToRefreshListView.OnXScrollListener() {

      /**
       * 判断是否显示 返回顶部按钮
       */
      @Override
      public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          // topPosition is read from the adapter; the button shows only when scrolling is idle and
          // past position 6.
          if (adapter.topPosition > 6) {
            img_btn.setVisibility(View.VISIBLE);
          } else {
            img_btn.setVisibility(View.GONE);
          }
        } else {
          img_btn.setVisibility(View.GONE);
        }
      }

      @Override
      public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {

      }

      @Override
      public void onXScrolling(View view) {

      }
    });

    img_btn = (ImageView) this.findViewById(R.id.img_btn);
    img_btn.setVisibility(View.GONE);
    img_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // 返回列表的顶部
        listView.smoothScrollToPosition(0);
        // 500 ms after the smooth scroll starts, the list is set to the top directly and the
        // button is hidden.
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            listView.setSelectionFromTop(0, 0);
            img_btn.setVisibility(View.GONE);
          }
        }, 500);
      }
    });

    adapter = new GyWomenAdapter(mContext, mList);
    listView.setAdapter(adapter);
    listView.setXListViewListener(this);
    listView.setPullRefreshEnable(true);
    listView.setPullLoadEnable(true);

    ivback = (ImageView) findViewById(R.id.iv_back);
    ivback.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void onRefresh() {
    // A refresh always asks for page 0, and a successful reply clears the old rows. Load-more,
    // turned off at the end of the list, is on again.
    listView.setPullLoadEnable(true);
    requestList(0);
    // The indicators stop as soon as the request is sent, not when the reply arrives.
    onLoad();
  }

  @Override
  public void onLoadMore() {
    onLoad();
    // The page after the last one received; onSuccess moves currentPage on when it arrives.
    requestList(currentPage + 1);
  }

  @Override
  protected void onDestroy() {
    // Cancels OkGo requests tagged with this activity so their callbacks do not touch views after
    // destruction.
    OkGo.getInstance().cancelTag(this);
    LoadingDialog.dismiss(this);
    super.onDestroy();
  }

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Only message 1 is handled, sent after each list reply. It re-binds the list and shows or
      // hides the empty layout.
      if (msg.what == 1) {
        adapter.setList(mList);

        listView.setVisibility(View.VISIBLE);
        showEmptyLayout();
      }
    }
  };
}
