/*
 * Shows a swipeable stack of person cards that are loaded page by page through GuoyuanPresenter,
 * which calls back into loadProducts and showError. mList is kept in the same order as the
 * adapter, and removeFirstObjectInAdapter drops the head of both when a card leaves. Each swipe in
 * either direction bumps swipedCount, and crossing the page threshold asks the presenter for the
 * next page. The follow and unfollow buttons on a card post that card's user id, and on success
 * set the card's attention flag to "true" or "false" and refresh the adapter. onDestroy cancels
 * OkGo requests tagged with this activity.
 */
package com.meltedex.tomato.ui.guoYuan.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.CardInfo;
import com.meltedex.tomato.bean.response.CardPersonResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.guoYuan.adapter.CardInnerAdapter;
import com.meltedex.tomato.ui.guoYuan.bean.GmanInfo;
import com.meltedex.tomato.ui.guoYuan.presenter.GuoyuanPresenter;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.wdiget.cardView.SwipeFlingAdapterView;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.OnItemClickListener;
import com.meltedex.tomato.shared.ApiPaths;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonCardAct extends UI implements View.OnClickListener, IGuoYView,
        SwipeFlingAdapterView.OnItemClickListener, SwipeFlingAdapterView.onFlingListener {

  private SwipeFlingAdapterView swipeView;
  private CardInnerAdapter adapter;
  private Context mContext;
  /**
   * Cards in adapter order; the positions reported by the adapter's button listeners index into
   * this list.
   */
  private List<CardInfo> mList;
  private List<String> userIdList;

  private GuoyuanPresenter mPresenter;
  /**
   * Offset of the last page whose reply reached loadProducts, not of the last page requested.
   */
  private int currentPage;
  /**
   * Only ever incremented in the shown code, so it counts every card swiped since the activity was
   * created.
   */
  private int swipedCount = 0;
  private int limit = 20;

  private ImageView nav_left_img;

  public static void startPersonCardAct(Context context) {
    Intent intent = new Intent(context, PersonCardAct.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    setContentView(R.layout.activity_gy_person_card);
    mList = new ArrayList<>();
    userIdList = new ArrayList<>();
    // Created before initData, which uses it; replies come back through the IGuoYView methods this
    // activity implements.
    mPresenter = new GuoyuanPresenter(this);
    initView();
    initData();
  }

  private void initView() {
    nav_left_img = (ImageView) findViewById(R.id.nav_left_img);
    nav_left_img.setOnClickListener(this);

    swipeView = (SwipeFlingAdapterView) findViewById(R.id.swipe_view);
    swipeView.setFlingListener(this);
    swipeView.setOnItemClickListener(this);
    adapter = new CardInnerAdapter(mContext);
    // The clicked position is turned into a user id by reading mList, so mList must stay aligned
    // with the adapter.
    adapter.setOnTakeCareClickListener(new OnItemClickListener() {

      @Override
      public void onClick(View view, int position) {
        if (mList != null) {
          onTakeCare(mList.get(position).getUserid(), position);
        }
      }
    });
    adapter.setcancleTakeCareClickListener(new OnItemClickListener() {
      @Override
      public void onClick(View view, int position) {
        if (mList != null) {
          cancleTakeCare(mList.get(position).getUserid(), position);
        }
      }
    });
    swipeView.setAdapter(adapter);
  }

  private void initData() {
    currentPage = 0;
    // The reply for offset 0 clears mList in loadProducts before the cards are added.
    mPresenter.loadProducts(currentPage);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    OkGo.getInstance().cancelTag(this);
    super.onDestroy();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.nav_left_img:
        back();
        break;
    }
  }

  @Override
  public void removeFirstObjectInAdapter() {
    // The adapter loses its first item first; the size check keeps an empty mList from throwing.
    adapter.remove(0);
    if (mList.size() > 0) {
      mList.remove(0);
    }
  }

  @Override
  public void onLeftCardExit(Object dataObject) {
    swipedCount += 1;
    // swipedCount counts cards swiped away in either direction, and limit is the page size assumed here.
    // With currentPage 0 the next page is requested once 20 cards are gone; with currentPage 1,
    // once 40 are gone.
    if (swipedCount >= limit * (currentPage + 1)) {
      mPresenter.loadProducts(currentPage + 1);
    }
  }

  @Override
  public void onRightCardExit(Object dataObject) {
    swipedCount += 1;
    // A right swipe counts the same as a left one and uses the same threshold.
    if (swipedCount >= limit * (currentPage + 1)) {
      mPresenter.loadProducts(currentPage + 1);
    }
  }

  @Override
  public void onAdapterAboutToEmpty(int itemsInAdapter) {
  }

  @Override
  public void onScroll(float scrollProgressPercent, float scrollProgressPercentY) {
  }

  /**
   * item事件
   *
   * @param motionEvent
   * @param view
   * @param avatarView
   */
  @Override
  public void onItemClicked(MotionEvent motionEvent, View view, Object avatarView) {
  }

  @Override
  public void listData(GmanInfo gmanInfo) {
  }

  @Override
  public void loadProducts(int offset, CardPersonResponse response) {
    // Moving currentPage raises the threshold; once page 1 arrives, the next request waits for 40
    // swipes.
    currentPage = offset;
    if (offset == 0) {
      // Page 0 replaces the stack instead of appending to it.
      mList.clear();
    }
    List<CardInfo> list = response.getList();
    // A reply with a null list leaves both mList and the adapter unchanged.
    if (list != null) {
      mList.addAll(list);
      adapter.setList(mList);
    }
  }

  @Override
  public void showError(String error) {
    // Null or empty error text produces no toast.
    if(!StringUtils.isEmpty(error)){
      ToastUtils.show(PersonCardAct.this, error);
    }
  }

  /**
   * @Title: 关注接口 
   * @return void
   */
  private void onTakeCare(final String userId, final int position) {

    try {
      JSONObject json = new JSONObject();
      // The request body is a JSON object with the single field followedid.
      json.put("followedid", userId);// 被关注人的id
      HttpClient.getInstance().post(this, ApiPaths.URL_USERS_FOLLOW_SET, json,
                                    new HttpCallback() {

                                      @Override
                                      protected void onError(String message) {
                                        // Cards may have been swiped away while the request was
                                        // pending, so the position is checked before indexing.
                                        if (position >= mList.size()) {
                                          return;
                                        }
                                        // An error whose text contains this marker still marks the
                                        // card as followed; any other error is only shown.
                                        if (message.contains("已关注")) {
                                          mList.get(position).setAttention("true");
                                          adapter.notifyDataSetChanged();
                                          ToastUtils.show(mContext, message);
                                        } else {
                                          ToastUtils.show(mContext, message);
                                        }
                                      }

                                      @Override
                                      protected void onSuccess(String response) {
                                        if (position >= mList.size()) {
                                          return;
                                        }
                                        // The attention flag is stored as the string "true", not
                                        // as a boolean.
                                        mList.get(position).setAttention("true");
                                        adapter.notifyDataSetChanged();
                                        ToastUtils.show(mContext, "关注成功！");
                                      }

                                      @Override
                                      protected void onCache(String response) {

                                      }
                                    });
    } catch (Exception e) {
      // A failure to build or send the request is only printed, and the card keeps its state.
      e.printStackTrace();
    }

  }

  /**
   * @Title: 取消关注接口 
   * @return void
   */
  private void cancleTakeCare(final String userId, final int position) {

    try {
      JSONObject json = new JSONObject();
      json.put("followedid", userId);// 被关注人的id
      HttpClient.getInstance().post(this, ApiPaths.URL_USERS_UNFOLLOW_SET, json,
                                    new HttpCallback() {

                                      @Override
                                      protected void onError(String message) {
                                        // A failed unfollow shows fixed text and leaves the card's
                                        // flag unchanged.
                                        ToastUtils.show(mContext, "取消关注失败！");
                                      }

                                      @Override
                                      protected void onSuccess(String response) {
                                        if (position >= mList.size()) {
                                          return;
                                        }
                                        // Sets the flag back to the string "false" so the adapter
                                        // can draw the follow state again.
                                        mList.get(position).setAttention("false");
                                        adapter.notifyDataSetChanged();
                                        ToastUtils.show(mContext, "取消关注成功！");
                                      }

                                      @Override
                                      protected void onCache(String response) {

                                      }
                                    });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
