/*
 * Shows one topic's detail screen: a header with the topic image, title, description and
 * participant count above a paged, pull-to-refresh list of posts. onCreate reads the TopicInfo
 * extra, gives its id to EventListPresenter and asks for page 0. The presenter answers through the
 * IEventView callbacks, which fill mList and push it into DiscoverListAdapter. mList is shared by
 * the adapter callbacks, those presenter callbacks and the result handler, while currentPage keeps
 * the last page received so onLoadMore can ask for the next one. Unlocked posts are recorded by id
 * in an ObjectBox Box<Dynamic>, and the adapter is built with that same box.
 */
package com.meltedex.tomato.ui.discover.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.database.Entity.Dynamic;
import com.meltedex.tomato.ui.SinglePreviewActivity;
import com.meltedex.tomato.ui.discover.adapter.DiscoverListAdapter;
import com.meltedex.tomato.ui.discover.bean.DiscoverBean;
import com.meltedex.tomato.ui.discover.bean.TopicInfo;
import com.meltedex.tomato.ui.discover.presenter.EventListPresenter;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.wdiget.listview.XListView;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.LocalBroadcaster;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.uikit.common.activity.UI;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class DisTopicActivity extends UI implements DiscoverListAdapter.ClickImageListener, IEventView, XListView.IXListViewListener {
    private Context context;
    private XListView xListView;
    private List<DiscoverBean> mList;
    private DiscoverListAdapter adapter;
    private EventListPresenter mPresenter;
    private int currentPage;
    private Dialog outDialog;
    private Box<Dynamic> dynamicBox;
    private TopicInfo topicInfo;
    private RelativeLayout empty_layout;
    private ImageView ivStatus;
    private ImageView topic_image;
    private TextView title;
    private TextView display;
    private TextView join;
    private TextView publish;
    private ImageView back_btn;

    /**
     * Passes the topic as a Serializable extra under "topicInfo"; onCreate reads it back under the
     * same key, so the two must stay in step.
     */
    public static void start(Context context, TopicInfo info) {
        Intent intent = new Intent(context, DisTopicActivity.class);
        intent.putExtra("topicInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        context = this;
        mList = new ArrayList<DiscoverBean>();
        mPresenter = new EventListPresenter(context, this, PrefsHelper.KEY_LAST_MODIFIED_DIS_TOPIC2);
        topicInfo = (TopicInfo) getIntent().getSerializableExtra("topicInfo");
        // With no topic there is nothing to query or show, so the activity finishes before any
        // view is built; initView must come after topicInfo is set because the header reads it.
        if (topicInfo != null) {
            mPresenter.setTopicId(topicInfo.getId());
            // The box has to exist before initView, because the adapter is constructed with it.
            dynamicBox = ((BApplication) BApplication.appContext).getBoxStoreOrInit().boxFor(Dynamic.class);
            initView();
            getData();
        } else {
            finish();
        }

    }

    public void getData() {
        // currentPage is reset along with the request, so a later onLoadMore asks for page 1.
        currentPage = 0;
        mPresenter.loadDate(currentPage);
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publish = (TextView) findViewById(R.id.publish);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishChoose(context);
            }
        });

        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        ivStatus = (ImageView) findViewById(R.id.iv_status);

        // The header is inflated without a parent and added to the list at the end of initView, so
        // it scrolls together with the posts.
        View header = LayoutInflater.from(context).inflate(R.layout.frg_topic_header, null);
        topic_image = (ImageView) header.findViewById(R.id.topic_image);
        title = (TextView) header.findViewById(R.id.title);
        display = (TextView) header.findViewById(R.id.display);
        join = (TextView) header.findViewById(R.id.join);

        //加载图片
        String path = UserSession.getInstance().decodeText(topicInfo.getDispaly());
        ImageLoader.getInstance().displayImage(path, topic_image);
        title.setText(topicInfo.getTitle());
        display.setText(topicInfo.getDesc());
        join.setText(topicInfo.getJoin() + "人参加");

        adapter = new DiscoverListAdapter(context, mList, this, dynamicBox);
        adapter.setTopicTitle(topicInfo.getTitle());
        xListView = (XListView) findViewById(R.id.lv_pl);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.addHeaderView(header);
    }

    @Override
    public void clickImage(ArrayList<String> list, int position) {
        Intent intent = new Intent(context, SinglePreviewActivity.class);
        intent.putExtra("images", list);
        intent.putExtra("position", position);
        context.startActivity(intent);
        // Passing 0 for both animations turns off the transition into the preview screen.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void clickUrl(String url) {
        HelpActivity.start(context, "动态链接", url);
    }

    @Override
    public void clickMore(int position) {
        // position is used directly as an index into mList; the post's expanded flag is flipped
        // and the whole list is handed to the adapter again so it redraws.
        DiscoverBean bean = mList.get(position);
        bean.setMore(!bean.isMore());
        adapter.setList(mList);

    }

    private void showEmptyLayout() {
        // The empty view depends only on whether mList has rows; the status image is not changed
        // here.
        if (mList.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadListData(List<DiscoverBean> dataList, int page, int totalCount) {
        this.currentPage = page;
        // Both the refresh and load-more indicators are stopped before the page is applied or
        // rejected.
        onLoad();
        // Once the adapter holds totalCount rows, a later page is not applied; page 0 always
        // replaces the rows.
        if (page != 0 && adapter.getCount() >= totalCount) {
            // For example, with totalCount 20 and 20 rows already shown, page 2 turns load-more
            // off here and its rows are dropped, although currentPage has already become 2.
            xListView.setPullLoadEnable(false);
            return;
        }
        if (page == 0) {
            mList.clear();
        }
        mList.addAll(dataList);
        // The adapter is handed mList itself, so the page-0 clear and later additions act on the
        // list it shows.
        adapter.setList(mList);
    }

    @Override
    public void showCache() {
        // No cached rows are restored on this screen; the stored last-modified value for this list
        // is cleared and only the empty view is updated.
        PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_DIS_TOPIC2, "");
        showEmptyLayout();
    }

    @Override
    public void netError() {
        onLoad();
        showEmptyLayout();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Load-more is switched back on because an earlier end-of-list may have turned it off;
        // currentPage is not reset here but becomes 0 when the page-0 reply reaches loadListData.
        xListView.setPullLoadEnable(true);
        mPresenter.loadDate(0);
        // The indicators are stopped right after the request is sent, without waiting for the
        // reply.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one received; loadListData moves currentPage on when
        // it arrives.
        mPresenter.loadDate(currentPage + 1);

    }

    @Override
    public void lockError(final DiscoverBean bean) {
        // rates is the coin price shown in the pay dialog; Integer.parseInt throws
        // NumberFormatException if the string is not a whole number.
        int rates = Integer.parseInt(bean.getRates());
        DialogHelper.showPayDialog(this, rates, "金币不足哦，无法查看", new DialogHelper.DialogPayListener() {
            @Override
            public void paySuccess() {
                // After a successful payment, the "update_info" local broadcast is sent so
                // receivers can reload the user's data.
                DisTopicActivity.this.getMoneyNumber();
            }

            @Override
            public void payShowExg(String msg) {
                ToastUtils.show(context, msg);
            }
        });
    }

    public void getMoneyNumber() {
        LocalBroadcaster.getInstance(this).send("update_info");
    }

    @Override
    public void lockSuccess(DiscoverBean bean, int position) {
        // Records the post id as unlocked in the same box the adapter holds, then redraws so the
        // adapter can show the post as unlocked.
        dynamicBox.put(new Dynamic(bean.getId()));
        adapter.notifyDataSetChanged();
        try {
            // If jumping back to the unlocked post throws, the list falls back to the top.
            xListView.setSelection(position);
        } catch (Exception e) {
            xListView.setSelection(0);
        }
    }

    @Override
    public void unlock(DiscoverBean bean, String userId, int position) {
        mPresenter.unlock(bean, userId, position);
    }

    @Override
    public void showEmpty(int page) {
        // An empty page after page 0 only stops the indicators; only an empty first page turns off
        // load-more and updates the empty view.
        onLoad();
        if (page == 0) {
            xListView.setPullLoadEnable(false);
            showEmptyLayout();
        }
    }

    @Override
    public void showNetError() {
        // The empty view is shown with the network image whatever mList holds.
        empty_layout.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(R.drawable.default_page_network);
    }

    public void showPublishChoose(Context context) {
        // No dialog is shown while the activity is finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }
        outDialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.publish_dailog_choose_or, null);

        TextView tv = (TextView) view.findViewById(R.id.do_title_1);
        tv.setText("发布话题");
        outDialog.setContentView(view);

        ImageView closeBtn = (ImageView) view.findViewById(R.id.choose_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                outDialog.cancel();
            }
        });
        LinearLayout btn_pic_ll = (LinearLayout) view.findViewById(R.id.btn_pic);
        btn_pic_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                outDialog.cancel();
                // The picture button passes "1" and the video button passes "2" as the publish
                // type, each together with this topic.
                PublishEventAct.start(context, "1", topicInfo);
            }
        });
        LinearLayout btn_video_ll = (LinearLayout) view.findViewById(R.id.btn_video);
        btn_video_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                outDialog.cancel();
                PublishEventAct.start(context, "2", topicInfo);

            }
        });

        outDialog.setCanceledOnTouchOutside(true);
        outDialog.setCancelable(true);
        outDialog.show();
    }

    @Override
    public void onDestroy() {
        // An open dialog is dismissed before the activity is destroyed so its window does not
        // outlive the activity.
        if (outDialog != null && outDialog.isShowing()) {
            outDialog.dismiss();
        }
        outDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode: a result of 110 carrying "newid" removes
        // the post with that id.
        switch (resultCode) {
            case 110: {
                if (data == null)
                    return;
                String did = data.getStringExtra("newid");
                for (DiscoverBean bean : mList) {
                    if (bean.getId().equals(did)) {
                        mList.remove(bean);
                        // Breaking right after remove ends the for-each loop before its iterator
                        // is used again, which would otherwise throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                adapter.setList(mList);
            }
            break;
        }
    }
}
