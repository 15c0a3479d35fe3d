/*
 * Shows the visitors of the own profile in pages of LIMIT rows, using a pull-to-refresh layout.
 * OnFeetPresenter does the loading and calls back through IFeetView. loadListData is called with
 * fresh pages, showError on failure, and showCache with the stored copy. page and total record the
 * last page loaded and the server's total count, and load more uses them to decide whether another
 * page exists. Every callback ends in showList, which stops both spinners and toggles the empty
 * text.
 */
package com.meltedex.tomato.ui.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.FeetResponse;
import com.meltedex.tomato.shared.CacheKeys;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.PrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.bean.FeetBean;
import com.meltedex.tomato.ui.user.presenter.OnFeetPresenter;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Footprints: who visited my profile, newest first; a row opens the visitor's profile.
 */
public class FeetOnActivity2 extends AppCompatActivity implements IFeetView {
    /**
     * Page size used only for the has-more test; it must match the page size the presenter
     * requests.
     */
    private static final int LIMIT = 20;

    private OnFeetPresenter mPresenter;
    private SmartRefreshLayout refreshLayout;
    private TextView tvEmpty;
    private List<FeetBean> mList = new ArrayList<>();
    private FeetAdapter adapter = new FeetAdapter();
    private String userid;
    /**
     * Index of the last page added to mList; 0 after a refresh.
     */
    private int page;
    /**
     * Total visitors reported by the server; 0 until the first answer arrives.
     */
    private int total;

    public static void startFeetOnAct(Context context) {
        context.startActivity(new Intent(context, FeetOnActivity2.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_list);
        ((TextView) findViewById(R.id.tv_title)).setText("足迹");
        refreshLayout = findViewById(R.id.refreshLayout);
        tvEmpty = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the row position indexes mList directly.
                PersonActivity.startPersonInfoAct(FeetOnActivity2.this, mList.get(position).getUserid());
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always reloads page 0, which replaces the list in loadListData.
                mPresenter.loadDate(0, userid);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with total 45, after page 1 we have (1+1)*20 = 40 < 45, so page 2
                // loads; after page 2, 60 >= 45 stops further loading.
                if ((page + 1) * LIMIT >= total) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                mPresenter.loadDate(page + 1, userid);
            }
        });
        // Set before the first load; the refresh listeners only run later, by which time it holds
        // the stored id.
        userid = PrefsHelper.getString("userid");
        // The key string is passed to the presenter as is.
        mPresenter = new OnFeetPresenter(this, this, "last_modified_feet");
        mPresenter.loadDate(0, userid);
    }

    private void showList() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadListData(int page, FeetResponse result) {
        // Page 0 replaces the list, so a refresh never duplicates rows; later pages are appended.
        if (page == 0) {
            mList.clear();
        }
        this.page = page;
        total = result.getTotal();
        mList.addAll(result.getList());
        showList();
    }

    @Override
    public void showError(String msg) {
        // Errors still stop the spinners and show the empty text if nothing is loaded.
        showList();
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(this, msg);
        }
    }

    @Override
    public void showCache() {
        // Reads the stored footprint response; anything of another type or without a list is
        // ignored and the current list stays.
        Object cached = CacheManager.getInstance(this).getAsObject(CacheKeys.FEET_LIST);
        if (cached instanceof FeetResponse && ((FeetResponse) cached).getList() != null) {
            mList.clear();
            mList.addAll(((FeetResponse) cached).getList());
            // The cached list has no server total, so its size is used; load more then stops at
            // once unless the cache held more than one page.
            total = mList.size();
        }
        showList();
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private class FeetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scr_item_friend, parent, false);
            }
            FeetBean bean = mList.get(position);
            // Visitor icon addresses are stored encoded and are decoded through the session before
            // loading.
            Glide.with(parent.getContext()).load(UserSession.getInstance().decodeText(bean.getIcon()))
                    .into((ImageView) convertView.findViewById(R.id.iv_header));
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getNickname());
            ((TextView) convertView.findViewById(R.id.tv_info)).setText(bean.getAge() + "岁  " + bean.getDate() + " 来访");
            return convertView;
        }
    }
}
