/*
 * Shows one user's posted events as a paged list. onCreateView reads the user id from the
 * arguments, builds an EventListPresenter and asks it for page 0 through mHandler. The presenter
 * answers through loadListData, netError or showEmpty, and each of these posts message 1 to
 * mHandler, which pushes mList into the adapter and picks between the list, the empty view and the
 * publish prompt. Pull-to-refresh reloads page 0, and load-more asks for the next page. On one's
 * own profile a dialog opens PublishEventAct, and isPublish makes onResume reload; on another
 * user's profile a remind button posts to the server at most once per day.
 */
package com.meltedex.tomato.ui.user.view.person;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.database.Entity.Dynamic;
import com.meltedex.tomato.database.Entity.SystemBean;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.SinglePreviewActivity;
import com.meltedex.tomato.ui.discover.adapter.DiscoverPersonInfoAdapter;
import com.meltedex.tomato.ui.discover.bean.DiscoverBean;
import com.meltedex.tomato.ui.discover.presenter.EventListPresenter;
import com.meltedex.tomato.ui.discover.view.IEventView;
import com.meltedex.tomato.ui.discover.view.PublishEventAct;
import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.meltedex.tomato.utils.DateUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonEnventFragment extends SmartFragment implements View.OnClickListener, DiscoverPersonInfoAdapter.ClickImageListener, IEventView {
    private List<DiscoverBean> mList = new ArrayList<>();
    private RecyclerView listView;
    private DiscoverPersonInfoAdapter adapter;
    public EventListPresenter mPresenter;
    private View view;
    /**
     * Set to "1" only when the argument user id matches the logged-in user. It decides whether an
     * empty list shows the publish prompt ("1") or the empty view.
     */
    private String from = "2";  //1为自己的动态，2为别人的；
    private RelativeLayout empty_layout;
    private String userId = "";
    private Context context;
    /**
     * Holds the last page the presenter reported. onLoadMore adds one before asking for the next
     * page, and a page-0 report resets it to 0.
     */
    private int currentPage;  //当前页
    //发动态
    private RelativeLayout publish_layout;
    /**
     * Set when a publish option is picked, whatever the publish screen returns. onResume clears it
     * and reloads page 0 a single time.
     */
    private boolean isPublish = false; //是不是刚发布完动态
    private Dialog outDialog;

    public static final int REQUEST_CODE_PUBLISH = 101;
    private CacheManager cache;
    private int limit = 10;

    private RelativeLayout remind_layout;
    private TextView btn_remind;

    private ImageView btn_publish;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is kept in a field, so a second onCreateView returns the same
        // hierarchy, presenter and list without loading again.
        if (view == null) {
            view = inflater.inflate(R.layout.frg_people_dynamic, container, false);
            mPresenter = new EventListPresenter(getActivity(), this, "");
            Bundle bundle = getArguments();
            if (bundle != null) {
                userId = bundle.getString("info_userId");
                if (userId.equals(UserSession.getInstance().getUserId())) {
                    from = "1";
                }
                mPresenter.setTouserid(userId);
            }
            AppLogger.getInstance().log("EnventFragment  userId : " + userId);
            context = this.getActivity();
            cache = CacheManager.getInstance(context);
            // Unlocked events are stored in this ObjectBox box. The adapter receives it, and
            // lockSuccess writes to it.
            dynamicBox = ((BApplication) BApplication.appContext).getBoxStoreOrInit().boxFor(Dynamic.class);
            initView(view);
            // Loads only when nothing is held yet, so a reused fragment keeps its list.
            if (mList == null || mList.size() == 0) {
                getData();
            }
        }

        return view;
    }

    /**
     * Posting the load to mHandler starts it on the main thread after onCreateView has returned,
     * once the views are set up.
     */
    private void getData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadDate(0);
            }
        });

    }

    @Override
    public void loadData() {

    }

    @Override
    public void showCache() {

    }


    @Override
    public void showNetError() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPublish) {
            isPublish = false;
            mPresenter.loadDate(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        publish_layout = (RelativeLayout) view.findViewById(R.id.publish_layout);
        // Viewers of another user's events never see the publish prompt. showEmptyLayout keeps it
        // hidden for them as well.
        if ("2".equals(from)) {
            publish_layout.setVisibility(View.GONE);
        }
        btn_publish = view.findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPublishChoose(getActivity());
            }
        });
        // The list and adapter are built once. The adapter gets mList, the fragment itself for
        // clicks, and the Dynamic box.
        if (listView == null) {
            listView = view.findViewById(R.id.listView);
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            listView.setLayoutManager(layoutManager);
            if (adapter == null) {
                adapter = new DiscoverPersonInfoAdapter(context, mList, this, dynamicBox);
                listView.setAdapter(adapter);
            }
        }

        empty_layout = view.findViewById(R.id.empty_layout);
        remind_layout = view.findViewById(R.id.remind_layout);
        btn_remind = view.findViewById(R.id.btn_remind);
        // Users cannot remind themselves, so the button is hidden on their own profile.
        if (userId.equals(UserSession.getInstance().getUserId())) {
            btn_remind.setVisibility(View.GONE);
        }
        // The key is the class's string form followed by userId, so every viewed user has their
        // own last-remind time. A missing entry reads as 0L. The button stays active unless that
        // time falls on today.
        if (!DateUtils.isSameDay(PrefsHelper.getLong(String.valueOf(PersonEnventFragment.class) + userId, 0L), System.currentTimeMillis())) {
            btn_remind.setEnabled(true);
            btn_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemBean systemBean = DatabaseManager.getInstance().findSystem();
                    // When the system config has a non-zero QuietlyNews amount, a reward dialog is
                    // shown first and setQuietlyUser runs only on confirm. Otherwise the reminder
                    // is sent at once.
                    if (systemBean != null && systemBean.getQuietlyNews() != 0) {
                        DialogHelper.showDialogSendGoldOther(getActivity(), "打赏可以增加TA发动态的几率哦！", systemBean.getQuietlyNews() + "", new DialogHelper.DialogClickListener() {
                            @Override
                            public void confirm(int postion, Object item) {
                                setQuietlyUser();
                            }
                        });
                    } else {
                        setQuietlyUser();
                    }

                }
            });
        } else {
            // Same reminded look that setQuietlyUser applies after a successful post.
            btn_remind.setTextColor(getResources().getColor(R.color.gg_99));
            remind_layout.setBackgroundResource(R.drawable.buk);
            btn_remind.setText("今日已提醒");
            btn_remind.setEnabled(false);
        }
    }

    /**
     * Message 1 redraws after a load, an error or an empty answer. Message 3 removes the event
     * whose id is in msg.obj. Message 4 only notifies the adapter. Message 1 skips setList on an
     * empty list because showEmptyLayout then hides the list.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mList.size() > 0) {
                        adapter.setList(mList);
                    }
                    showEmptyLayout();
                    break;
                case 3:
                    String eventId = (String) msg.obj;
                    // Breaking right after the removal stops the for-each loop from reading the
                    // changed list, which would throw ConcurrentModificationException.
                    for (DiscoverBean bean : mList) {
                        if (bean.getId().equals(eventId)) {
                            mList.remove(bean);  // 删除动态
                            break;
                        }
                    }
                    adapter.setList(mList);
                    showEmptyLayout();
                    break;
                case 4:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void clickImage(ArrayList<String> imgUrls, int position) {
        // Opens the preview at the tapped image index. The zero transition turns off the screen
        // animation.
        Intent intent = new Intent(context, SinglePreviewActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("position", position);
        context.startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void clickUrl(String link) {
        HelpActivity.start(context, "动态链接", link);
    }

    @Override
    public void unlock(DiscoverBean bean, String dateId, int position) {
        // The outcome comes back through lockSuccess, or through lockError when the user has too
        // few coins.
        mPresenter.unlock(bean, dateId, position);
    }


    //要不要设置隐藏
    private void showEmptyLayout() {
        if (mList == null || mList.size() == 0) {
            if (!"1".equals(from)) {
                empty_layout.setVisibility(View.VISIBLE);
                publish_layout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            } else {
                publish_layout.setVisibility(View.VISIBLE);
                empty_layout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }

        } else {
            empty_layout.setVisibility(View.GONE);
            publish_layout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void loadListData(List<DiscoverBean> tempList, int currentPage, int limit) {
        this.currentPage = currentPage;
        if (currentPage == 0) {
            mList.clear();  //如果是刷新的
        }
        if (tempList != null) {
            mList.addAll(tempList);
        }
        mHandler.sendEmptyMessage(1);

    }

    @Override
    public void netError() {
        mHandler.sendEmptyMessage(1);

    }

    @Override
    public void lockError(DiscoverBean bean) {
        // The price shown in the pay dialog comes from bean.getRates, which must be an integer
        // string, or parseInt throws NumberFormatException.
        DialogHelper.showPayDialog(getContext(), Integer.parseInt(bean.getRates()), "金币不足哦，无法查看", new DialogHelper.DialogPayListener() {
            @Override
            public void paySuccess() {

            }

            @Override
            public void payShowExg(String gold) {
                ToastUtils.show(getContext(), gold);
            }
        });
    }

    @Override
    public void lockSuccess(DiscoverBean discoverBean, int position) {
        // Recording the id lets the adapter draw this event as unlocked. The scroll then puts the
        // unlocked item back at the top of the screen.
        dynamicBox.put(new Dynamic(discoverBean.getId()));   //解锁记录入库
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void showEmpty(int methodTag) {  //空处理
        mHandler.sendEmptyMessage(1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.getInstance().log("发布动态返回结果-----");
        if (requestCode == REQUEST_CODE_PUBLISH) {
            AppLogger.getInstance().log("发布动态返回结果-----");
        }
    }

    public void showPublishChoose(final Context mContext) {
        // Gives up when there is no context or the activity is finishing. A non-null context is
        // cast to Activity.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        outDialog = new Dialog(mContext, R.style.MyDialog);
        View v = LayoutInflater.from(mContext).inflate(R.layout.publish_dailog_choose_or, null);
        outDialog.setContentView(v);

        ImageView choose_close = (ImageView) v.findViewById(R.id.choose_close);
        choose_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.cancel();
            }
        });
        LinearLayout btn_pic = (LinearLayout) v.findViewById(R.id.btn_pic);
        btn_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.cancel();
                // Set before launching, so onResume reloads whether or not anything was published.
                isPublish = true;
                Intent intent = new Intent(mContext, PublishEventAct.class);
                // Tag "1" is sent by the picture button and "2" by the video button.
                intent.putExtra("tag", "1");
                startActivityForResult(intent, REQUEST_CODE_PUBLISH);

            }
        });
        LinearLayout btn_video = (LinearLayout) v.findViewById(R.id.btn_video);
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.cancel();
                isPublish = true;
                Intent intent = new Intent(mContext, PublishEventAct.class);
                intent.putExtra("tag", "2");
                startActivityForResult(intent, REQUEST_CODE_PUBLISH);
            }
        });
        outDialog.setCanceledOnTouchOutside(true);
        outDialog.setCancelable(true);
        outDialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    private Box<Dynamic> dynamicBox;

    /**
     * Posts touserid and mode "News". On success it stores the current time under the key read in
     * initView, so the button stays disabled for the rest of the day, even after the fragment is
     * rebuilt. Errors only show a toast, so the user can try again.
     */
    public void setQuietlyUser() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("touserid", userId);
            jsonObject.put("mode", "News");
            HttpClient.getInstance().post(this, ApiPaths.URL_USERS_QUIETLY_SET, jsonObject, new HttpCallback() {
                @Override
                protected void onError(String json) {
                    ToastUtils.show(getActivity(), "提醒失败");
                }

                @Override
                protected void onSuccess(String json) {
                    ToastUtils.show(getActivity(), "提醒成功");
                    PrefsHelper.setLong(String.valueOf(PersonEnventFragment.class) + userId, System.currentTimeMillis());
                    btn_remind.setText("今日已提醒");
                    btn_remind.setTextColor(getResources().getColor(R.color.gg_99));
                    remind_layout.setBackgroundResource(R.drawable.buk);
                    btn_remind.setEnabled(false);
                }

                @Override
                protected void onCache(String json) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this fragment, so their callbacks no longer run
        // against a destroyed view.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The spinner stops after one second, whether or not the presenter has answered by then.
        mPresenter.loadDate(0);
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number goes up before the request. loadListData then stores the page the
        // presenter reports.
        currentPage++;
        mPresenter.loadDate(currentPage);
        refreshLayout.finishLoadMore(1000);
    }
}
