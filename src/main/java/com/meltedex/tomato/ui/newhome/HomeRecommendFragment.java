/*
 * Shows recommended users in a two-column grid, fetched page by page through a presenter, and lets
 * the viewer start an audio or video call from any card. The "sex" argument, read once in
 * initView, picks the girl or boy adapter, and later decides which adapter loadPush notifies; both
 * backing lists receive the same items. Refresh and load-more go through the SmartFragment
 * callbacks, which keep the RefreshLayout and move page before asking the presenter; loadPush and
 * showError dismiss the loading dialog and finish that layout again. A call tap saves the chosen
 * user into UserSession, then doAudio or doVideo checks gender and coin balance and either dials
 * through AVChatKit or opens a pay dialog.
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
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.HomePushResponse;
import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.newhome.adapter.HomeRecommendBoyAdapter;
import com.meltedex.tomato.ui.newhome.adapter.HomeRecommendGirlAdapter;
import com.meltedex.tomato.ui.newhome.presenter.HomePushPresenter;
import com.meltedex.tomato.ui.newhome.view.HomePushView;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.PrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends SmartFragment implements HomePushView {

    /**
     * Set from the "sex" argument: "1" selects the girl adapter and any other value the boy
     * adapter. It must be non-null before loadPush runs, because loadPush calls equals on it.
     */
    private String sex;

    private HomePushPresenter mPresenter;
    private RecyclerView recycler;
    private GridLayoutManager layoutManager;

    /**
     * Both lists are filled with the same items; only the one whose adapter was created is ever
     * displayed.
     */
    private List<HomePushResponse.ListBean> girlList;
    private List<HomePushResponse.ListBean> boyList;
    private HomeRecommendGirlAdapter girlAdapter;
    private HomeRecommendBoyAdapter boyAdapter;

    /**
     * Null until the first pull-to-refresh or load-more, because the first load in initData starts
     * without it; that is why every use below checks for null.
     */
    private RefreshLayout refreshLayout;
    /**
     * Zero-based page index sent to the presenter; page 0 means a fresh list that replaces the old
     * items.
     */
    private int page = 0;

    private LinearLayout llEmpty;
    private ImageView ivStatus;

    /**
     * Puts sex into the arguments bundle that initView reads back. A fragment built with the plain
     * constructor has no arguments, and getArguments() would then return null in initView.
     */
    public static HomeRecommendFragment newInstance(String sex) {
        HomeRecommendFragment homeRecommendFragment = new HomeRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        homeRecommendFragment.setArguments(bundle);
        return homeRecommendFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        // initView has to run first, because the request from initData answers through loadPush,
        // which needs sex, the lists and the adapter in place.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Dismissed again in loadPush, showError or onDestroyView, whichever comes first.
        LoadingDialog.show(getContext());
        mPresenter = new HomePushPresenter(this);
        // The first load always asks for page 0, so loadPush clears both lists before adding.
        mPresenter.getPushList("push", page);
    }

    private void initView(View view) {
        sex = getArguments().getString("sex");
        girlList = new ArrayList<>();
        boyList = new ArrayList<>();

        recycler = view.findViewById(R.id.recycler);
        llEmpty = view.findViewById(R.id.ll_empty);
        ivStatus = view.findViewById(R.id.iv_status);

        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(layoutManager);

        if (sex.equals("1")) {
            girlAdapter = new HomeRecommendGirlAdapter(getContext(), girlList);
            recycler.setAdapter(girlAdapter);
            girlAdapter.setCallListener(new HomeRecommendGirlAdapter.PhoneCall() {
                @Override
                public void audioCall(HomePushResponse.ListBean bean) {
                    // Stores the tapped user in the session before dialing. The call target is the
                    // user id with a fixed prefix, and the user's audio rate is passed on as the
                    // price.
                    UserSession.getInstance().saveChatUser(
                            bean.getUserid(), "0",
                            bean.getVorates(), "0", bean.getVirates(),
                            bean.getSex(), bean.getWealth());
                    doAudio("bingo" + bean.getUserid(), bean.getVorates());
                }

                @Override
                public void videoCall(HomePushResponse.ListBean bean) {
                    UserSession.getInstance().saveChatUser(
                            bean.getUserid(), "0",
                            bean.getVorates(), "0", bean.getVirates(),
                            bean.getSex(), bean.getWealth());
                    doVideo("bingo" + bean.getUserid(), bean.getVirates());
                }
            });

        } else {
            // Same call wiring as the girl branch; only the adapter class differs.
            boyAdapter = new HomeRecommendBoyAdapter(getContext(), boyList);
            recycler.setAdapter(boyAdapter);
            boyAdapter.setCallListener(new HomeRecommendBoyAdapter.PhoneCall() {
                @Override
                public void audioCall(HomePushResponse.ListBean bean) {
                    UserSession.getInstance().saveChatUser(
                            bean.getUserid(), "0",
                            bean.getVorates(), "0", bean.getVirates(),
                            bean.getSex(), bean.getWealth());

                    doAudio("bingo" + bean.getUserid(), bean.getVorates());
                }

                @Override
                public void videoCall(HomePushResponse.ListBean bean) {
                    UserSession.getInstance().saveChatUser(
                            bean.getUserid(), "0",
                            bean.getVorates(), "0", bean.getVirates(),
                            bean.getSex(), bean.getWealth());

                    doVideo("bingo" + bean.getUserid(), bean.getVirates());
                }
            });
        }

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //静止后、拖拽（手指触屏）时
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Checked only when scrolling stops or a drag starts. An index above 8 makes
                    // the parent HomeFragment show its back-to-top state, and anything else hides
                    // it. With two columns, index 8 is the first card of the fifth row, so the
                    // flag turns on once the second card of that row (index 9) or any later card
                    // is visible.
                    if (layoutManager.findLastVisibleItemPosition() > 8) {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment instanceof HomeFragment) {
                            ((HomeFragment) parentFragment).isBackTop(true);
                        }

                    } else {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment instanceof HomeFragment) {
                            ((HomeFragment) parentFragment).isBackTop(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Decides whether to place a video call to chatNim. Same-sex pairs, judged by the stored "sex"
     * and "chatuser_sex" preferences, are refused with a toast. A caller whose stored sex is "1"
     * is checked against preference values only; any other caller's UserSession balance is tested
     * against the rate passed in as money.
     */
    private void doVideo(String chatNim, String money) {
        //同性之间不允许视频聊天
        if (PrefsHelper.getString("sex")
                .equals(PrefsHelper.getString("chatuser_sex"))) {
            ToastUtils.show(getActivity(), "抱歉，同性不允许音视频通话");
            return;
        }

        if (PrefsHelper.getString("sex").equals("1")) {

            // The call goes through only if the stored "chatuser_money" is strictly greater than
            // the stored "Virates"; a value that is not a number makes parseFloat throw.
            float my = Float.parseFloat(PrefsHelper.getString("chatuser_money"));
            float you = Float.parseFloat(PrefsHelper.getString("Virates"));
            if (my > you) {
                AVChatKit.outgoingCall(getActivity(), chatNim,
                        UserInfoHelper.getUserDisplayName(chatNim), ChannelType.VIDEO.getValue());
            } else {
                ToastUtils.show(getActivity(), "对方金币不足，去【赚佣金】发推荐套餐充币");
            }
            return;
        }

        float myMoney = Float.parseFloat(UserSession.getInstance().getMoney());
        // The default of 10 is kept when money is not an integer string, for example "12.5".
        int youMoney = 10;
        try {
            youMoney = Integer.parseInt(money);
        } catch (NumberFormatException e) {
        }
        // A rate of 0 means the call costs nothing, so it is placed at once.
        if (youMoney == 0) {
            AVChatKit.outgoingCall(getActivity(), chatNim,
                    UserInfoHelper.getUserDisplayName(chatNim), ChannelType.VIDEO.getValue());
            return;
        }
        // The balance must be more than twice the rate. Balance 25 with rate 10 gives 2.5 and
        // dials; balance 20 gives exactly 2 and falls through to the pay dialog.
        if (myMoney / youMoney > 2) {
            AVChatKit.outgoingCall(getActivity(), chatNim,
                    UserInfoHelper.getUserDisplayName(chatNim), ChannelType.VIDEO.getValue());
            return;
        }

        // The dialog asks for twice the rate, matching the threshold above: a rate of 10 shows 20.
        DialogHelper.showPayDialog(getActivity(), youMoney * 2,
                "抱歉！您的金币不足需要充值金币才能与对方视频聊天哦！", new DialogHelper.DialogPayListener() {
                    @Override
                    public void paySuccess() {

                    }

                    @Override
                    public void payShowExg(String type) {
                        ToastUtils.show(getContext(), type);
                    }
                });
    }

    /**
     * Follows the same steps as doVideo for audio calls, using the "Vorates" preference, a default
     * rate of 5 and a lower balance threshold.
     */
    private void doAudio(String chatNim, String money) {
        //同性之间不允许语音聊天
        if (PrefsHelper.getString("sex")
                .equals(PrefsHelper.getString("chatuser_sex"))) {
            ToastUtils.show(getActivity(), "抱歉，同性不允许音视频通话");
            return;
        }

        if (PrefsHelper.getString("sex").equals("1")) {
            float my = Float.parseFloat(PrefsHelper.getString("chatuser_money"));
            float you = Float.parseFloat(PrefsHelper.getString("Vorates"));
            if (my > you) {
                AVChatKit.outgoingCall(getActivity(), chatNim,
                        UserInfoHelper.getUserDisplayName(chatNim), ChannelType.AUDIO.getValue());
            } else {
                ToastUtils.show(getActivity(), "对方金币不足，去【赚佣金】发推荐套餐充币");
            }
            return;
        }

        float myMoney = Float.parseFloat(UserSession.getInstance().getMoney());
        int youMoney = 5;
        try {
            youMoney = Integer.parseInt(money);
        } catch (NumberFormatException e) {
        }
        if (youMoney == 0) {
            AVChatKit.outgoingCall(getActivity(), chatNim,
                    UserInfoHelper.getUserDisplayName(chatNim), ChannelType.AUDIO.getValue());
            return;
        }
        // Audio only needs the balance to exceed the rate once: balance 6 with rate 5 dials, while
        // balance 5 opens the pay dialog asking for 5.
        if (myMoney > youMoney) {
            AVChatKit.outgoingCall(getActivity(), chatNim,
                    UserInfoHelper.getUserDisplayName(chatNim), ChannelType.AUDIO.getValue());
            return;
        }

        DialogHelper.showPayDialog(getActivity(), youMoney,
                "抱歉！您的金币不足需要充值金币才能与对方语音聊天哦！", new DialogHelper.DialogPayListener() {
                    @Override
                    public void paySuccess() {

                    }

                    @Override
                    public void payShowExg(String type) {
                        ToastUtils.show(getContext(), type);
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        page = 0;
        mPresenter.getPushList("push", page);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        page = page + 1;
        mPresenter.getPushList("push", page);
    }

    @Override
    public void showError(String text) {
        LoadingDialog.dismiss(getContext());
        // A failed load-more gives its page back, so the next load-more asks for it again
        if (page > 0) {
            page--;
        }
        // Both finish calls run because the failure may belong to either a refresh or a load-more.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        ToastUtils.show(getContext(), text);
    }

    @Override
    public void loadChatList(List<String> list) {

    }

    @Override
    public void loadPush(int loadedPage, HomePushResponse bean) {
        LoadingDialog.dismiss(getContext());
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }

        if (loadedPage == 0) {
            girlList.clear();
            boyList.clear();
        }
        List<HomePushResponse.ListBean> list = bean.getList();

        // A null or empty page tells the layout that no more data exists, so load-more stops. On
        // the first load refreshLayout is still null, and nothing is marked.
        if (list != null && list.size() > 0) {
            girlList.addAll(list);
            boyList.addAll(list);
        } else {
            if (refreshLayout != null) {
                refreshLayout.setNoMoreData(true);
            }
        }

        // Only the adapter chosen in initView exists, so only that one is notified. The empty view
        // is shown when the active list holds no items after this page.
        if (sex.equals("1")) {
            girlAdapter.notifyDataSetChanged();
            if (girlList.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                llEmpty.setVisibility(View.GONE);
            }
        } else {
            boyAdapter.notifyDataSetChanged();
            if (boyList.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                llEmpty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog in case a request is still open, and cancels any OkGo requests tagged
        // with this fragment object.
        LoadingDialog.dismiss(getContext());
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void goTop() {
        // Before onCreateView the layout manager is null, and the call does nothing.
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }
}
