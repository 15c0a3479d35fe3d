/*
 * Shows one user's photos in a RecyclerView and offers a once-per-day "remind" button for that
 * user. onCreateView inflates the layout once, reads the "info_from" and "info_userId" arguments,
 * builds the views and asks PhotoPresenter for the photo list. Results arrive through the
 * IphotoView callbacks photosLoaded and photosFailed, which rebuild mList on mhandler and send
 * message 1; that message binds the list to the adapter and toggles the empty layout. A broadcast
 * receiver reloads the list on photo-related actions until onDestroy unregisters it and cancels
 * this fragment's OkGo requests.
 */
package com.meltedex.tomato.ui.user.view.person;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.database.Entity.SystemBean;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.user.adater.PhotoListAdapter;
import com.meltedex.tomato.ui.user.bean.DatePicBean;
import com.meltedex.tomato.ui.user.bean.PicBean;
import com.meltedex.tomato.ui.user.presenter.PhotoPresenter;
import com.meltedex.tomato.ui.user.view.photo.IphotoView;
import com.meltedex.tomato.utils.DateUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PhotoFragment extends SmartFragment implements View.OnClickListener, IphotoView {

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. The same handler is given to PhotoListAdapter, so the adapter can also send it
     * messages.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is gone or finishing, every message is dropped, so no view is
            // touched after teardown.
            if(getActivity()==null||getActivity().isFinishing()){
                return;
            }
            switch (msg.what) {
                case 1:
                    AppLogger.getInstance().log("initData  : --------------- mhandler=1 ");
                    // The adapter usually already exists from initView; in that case only its list
                    // is swapped for the freshly built mList.
                    if (adapter == null) {
                        adapter = new PhotoListAdapter(context, mList, from, userId, mhandler);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setList(mList);
                    }
                    showEmptyLayout();
                    break;
                case 2:
                    // Message 2 is not sent in this class; it only makes the list visible.
                    listView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private View view;
    private Context context;
    public PhotoPresenter mPresenter;
    private BroadcastReceiver receiver;
    private RecyclerView listView;
    private List<DatePicBean> mList;
    private PhotoListAdapter adapter;
    private String from;
    private String userId;
    private RelativeLayout empty_layout;
    private RelativeLayout remind_layout;
    private TextView btn_remind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The inflated view is cached in a field, so a repeat call returns the same view and does
        // not build a second presenter or receiver.
        if (view == null) {
            view = inflater.inflate(R.layout.frg_user_photo, container, false);
            mPresenter = new PhotoPresenter(this, context);
            Bundle arg = getArguments();
            if (arg != null) {
                from = arg.getString("info_from");
                userId = arg.getString("info_userId");
            }
            initView(view);
            if (mList == null || mList.size() == 0) {
                mList = new ArrayList<DatePicBean>();
                initData();
            }
            registerBrodcat();
        }
        return view;
    }

    private void initData() {
        AppLogger.getInstance().log("initData  : --------------- ");
        // Posting defers the request until the current main-thread message, such as onCreateView
        // or onReceive, has returned.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.getPhotoList(userId);
            }
        });
    }

    @Override
    public void showLoadDialog() {
    }

    @Override
    public void dismissLoadDialog() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        if (listView == null) {
            listView = (RecyclerView) view.findViewById(R.id.pic_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),  LinearLayoutManager.VERTICAL, false);
            listView.setLayoutManager(layoutManager);
            if (adapter == null) {
                adapter = new PhotoListAdapter(context, mList, from, userId, mhandler);
                listView.setAdapter(adapter);
            }
        }
        empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        remind_layout = (RelativeLayout) view.findViewById(R.id.remind_layout);
        btn_remind = (TextView) view.findViewById(R.id.btn_remind);

        // Viewing your own photos hides the remind button, since it only makes sense for another
        // user.
        if (userId.equals(UserSession.getInstance().getUserId())){
            btn_remind.setVisibility(View.GONE);
        }
        // The key is the class's string form plus userId, so each viewed user keeps their own
        // timestamp. For example, a reminder sent at 10:00 leaves the button disabled if the
        // screen is reopened at 18:00 the same day.
        if (DateUtils.isSameDay(PrefsHelper.getLong(PhotoFragment.class + userId, 0), System.currentTimeMillis())){
            btn_remind.setTextColor(getResources().getColor(R.color.gg_99));
            remind_layout.setBackgroundResource(R.drawable.buk);
            btn_remind.setText("今日已提醒");
            btn_remind.setEnabled(false);
        } else {
            btn_remind.setEnabled(true);
            btn_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SystemBean systemBean = DatabaseManager.getInstance().findSystem();
                    // A non-zero quietlyPhoto value is passed to the gold-sending dialog, and the
                    // reminder is sent only after confirm. A missing SystemBean or a zero value
                    // sends it at once.
                    if (systemBean != null && systemBean.getQuietlyPhoto() != 0){
                        DialogHelper.showDialogSendGoldOther(getActivity(), "打赏可以增加TA发靓照的几率哦！", systemBean.getQuietlyPhoto() + "", new DialogHelper.DialogClickListener() {
                            @Override
                            public void confirm(int state, Object object) {
                                setQuietlyUser();
                            }
                        });
                    } else {
                        setQuietlyUser();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void photosFailed(final String result) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                // Only mode "1" rebuilds the list on failure: one group with datetime "0" holding
                // a single empty PicBean. In other modes the old list stays and only the toast is
                // shown.
                if ("1".equals(from)) {
                    PicBean picBean = new PicBean();
                    List<PicBean> picList = new ArrayList<>();
                    picList.add(picBean);
                    List<DatePicBean> lists = new ArrayList<>();
                    DatePicBean datePicBean = new DatePicBean();
                    datePicBean.setDatetime("0");
                    datePicBean.setList(picList);
                    lists.add(datePicBean);
                    mList = lists;
                    AppLogger.getInstance().log("mhandler photosFailed()  1");
                    mhandler.sendEmptyMessage(1);
                }
            }
        });
        // The toast is shown on the calling thread straight away, not through mhandler.
        tips(result);
    }


    public void tips(String msg) {
        ToastUtils.show(context, msg);
    }

    @Override
    public void photosLoaded(final List<PicBean> result) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                // Mode "1" puts everything in one group with datetime "0". It starts with a
                // placeholder PicBean stamped with the current time, followed by the results in
                // reverse order. For example, results [A, B, C] become [placeholder, C, B, A].
                if ("1".equals(from)) {
                    if (mList != null) {
                        mList.clear();
                    }
                    PicBean picBean = new PicBean();
                    List<PicBean> picList = new ArrayList<>();
                    picBean.setDatetime(System.currentTimeMillis() + "");
                    picList.add(picBean);
                    if (result != null && result.size() != 0) {
                        for (int i = result.size() - 1; i >= 0; i--) {
                            picList.add(result.get(i));
                        }
                    }
                    List<DatePicBean> lists = new ArrayList<>();
                    DatePicBean datePicBean = new DatePicBean();
                    datePicBean.setDatetime("0");
                    datePicBean.setList(picList);
                    lists.add(datePicBean);
                    mList = lists;
                    AppLogger.getInstance().log("mhandler photosLoaded()  1");
                    mhandler.sendEmptyMessage(1);
                } else {
                    // Other modes group the pictures by datetime through changeToDate.
                    if(mList != null){
                        mList.clear();
                    }
                    AppLogger.getInstance().log("mhandler photosLoaded()  1");
                    mList = changeToDate(result);
                    mhandler.sendEmptyMessage(1);
                }
            }
        });
    }

    private void registerBrodcat() {
        // Prevents a second registration when this is called again.
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Any of these five actions triggers a full reload through the presenter.
                if (action.equals("com.meltedex.tomato.ACTION_ADD_PHOTO")
                        || action.equals("com.meltedex.tomato.ACTION_ADD_PHOTO_PRIVATE")
                        || action.equals("com.meltedex.tomato.ACTION_SET_PHOTO_PRIVATE")
                        || action.equals("com.meltedex.tomato.ACTION_DELETE_PHOTO")
                        || action.equals("com.meltedex.tomato.ACTION_GIFT_LIKE")
                ) {
                    initData();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meltedex.tomato.ACTION_ADD_PHOTO");
        filter.addAction("com.meltedex.tomato.ACTION_ADD_PHOTO_PRIVATE");
        filter.addAction("com.meltedex.tomato.ACTION_SET_PHOTO_PRIVATE");
        filter.addAction("com.meltedex.tomato.ACTION_DELETE_PHOTO");
        filter.addAction("com.meltedex.tomato.ACTION_GIFT_LIKE");
        // Registered on the activity, so it must be unregistered in onDestroy or it outlives the
        // fragment.
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * The loop walks the input backwards, so within each group the pictures appear in reverse
     * input order. Groups come out in HashMap key order, which is unspecified. For example,
     * [A(d1), B(d2), C(d1)] gives d1:[C, A] and d2:[B], in either group order. A null input gives
     * an empty list, and a null datetime becomes its own key.
     */
    public List<DatePicBean> changeToDate(List<PicBean> pictures) {
        if (pictures != null) {
            // group the pictures by their datetime
            final int len = pictures.size();
            Map<String, List<PicBean>> map = new HashMap<String, List<PicBean>>();
            PicBean picture;
            for (int i = len - 1; i >= 0; i--) {
                picture = pictures.get(i);
                String datetime = picture.getDatetime();
                if (map.containsKey(datetime)) {
                    map.get(datetime).add(picture);
                } else {
                    List<PicBean> sameTime = new ArrayList<PicBean>();
                    sameTime.add(picture);
                    map.put(datetime, sameTime);
                }
            }

            List<DatePicBean> groups = new ArrayList<DatePicBean>();
            DatePicBean group;
            Set<String> datetimes = map.keySet();
            String datetime;
            Iterator<String> it = datetimes.iterator();
            while (it.hasNext()) {
                datetime = it.next();
                group = new DatePicBean();
                group.setDatetime(datetime);
                group.setList(map.get(datetime));
                groups.add(group);
            }
            return groups;
        }
        return new ArrayList<DatePicBean>();
    }

    private void showEmptyLayout() {
        // The empty layout appears only for a non-null, empty list. In mode "1" the list always
        // holds one group, so the layout stays hidden.
        if(mList != null && mList.size() == 0){
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Sends touserid and mode "photo" to the quietly-set endpoint. The JSONException that
     * JSONObject.put can throw is caught and printed.
     */
    public void setQuietlyUser() {
        try {
            JSONObject data = new JSONObject();
            data.put("touserid", userId);
            data.put("mode", "photo");
            // The fragment is passed as the first argument, and onDestroy cancels OkGo requests
            // tagged with this fragment.
            HttpClient.getInstance().post(this, ApiPaths.URL_USERS_QUIETLY_SET, data, new HttpCallback() {
                @Override
                protected void onSuccess(String msg) {
                    ToastUtils.show(getActivity(), "提醒成功");
                    // Stores the same per-user key that initView checks, so the disabled state
                    // survives reopening the screen until the day changes.
                    PrefsHelper.setLong(PhotoFragment.class + userId, System.currentTimeMillis());
                    btn_remind.setTextColor(getResources().getColor(R.color.gg_99));
                    remind_layout.setBackgroundResource(R.drawable.buk);
                    btn_remind.setText("今日已提醒");
                    btn_remind.setEnabled(false);
                }


                @Override
                protected void onError(String msg) {
                    ToastUtils.show(getActivity(), "提醒失败");
                }

                @Override
                protected void onCache(String msg) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        // Cancels OkGo requests tagged with this fragment before the receiver and views go away.
        OkGo.getInstance().cancelTag(this);
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // No reload happens here; the refresh indicator just closes after 1000 ms.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // There is no paging, so loading more ends at once.
        refreshLayout.finishLoadMore();
    }

}
