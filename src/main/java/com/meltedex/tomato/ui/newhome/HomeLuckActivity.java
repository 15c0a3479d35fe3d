/*
 * Shows one batch of nearby people in a two-column grid, loaded by PersonListPresenter using the
 * user's stored coordinates. Each result replaces the whole list rather than adding to it, so the
 * screen only ever holds one page. The change button steps to the next page and wraps back to page
 * 0 after the last one. Every presenter callback ends by redrawing the grid and the empty label.
 */
package com.meltedex.tomato.ui.newhome;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.DisPersonResponse;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.discover.presenter.PersonListPresenter;
import com.meltedex.tomato.ui.discover.view.IPersonView;
import com.meltedex.tomato.ui.luck.LuckPersonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * "呼唤" from the home page: people nearby who can be called now; each card opens the profile or a
 * chat. "换一批" fetches the next batch.
 */
public class HomeLuckActivity extends AppCompatActivity implements IPersonView {
    /**
     * Page size used only to find the last page, where the change button wraps.
     */
    private static final int LIMIT = 18;

    private PersonListPresenter mPresenter;
    private LuckPersonAdapter adapter;
    private List<DisPersonResponse.PersonBean> mList = new ArrayList<>();
    private TextView tvEmpty;
    private int page;
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_home_luck);
        ((TextView) findViewById(R.id.tv_title)).setText("呼唤有缘人");
        tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new LuckPersonAdapter(mList, this);
        recycler.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps when the next page would start at or past total: with page 2, LIMIT 18 and
                // total 50, 3*18 = 54 >= 50, so page 0 is loaded.
                int next = (page + 1) * LIMIT >= total ? 0 : page + 1;
                load(next);
            }
        });
        mPresenter = new PersonListPresenter(this, this, "last_modified_home_luck");
        load(0);
    }

    private void load(int page) {
        // Coordinates are joined as longitude$latitude; when both are empty only "$" remains, and
        // an empty location is sent instead.
        String location = UserSession.getInstance().getLongitude() + "$" + UserSession.getInstance().getLatitude();
        mPresenter.getinitList("", "$".equals(location) ? "" : location, page);
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadListData(List<DisPersonResponse.PersonBean> list, int page, int total) {
        // Replaces rather than appends, because each batch is meant to be shown on its own.
        this.page = page;
        this.total = total;
        mList.clear();
        mList.addAll(list);
        showList();
    }

    @Override
    public void showEmpty(int page) {
        showList();
    }

    // Not modified: the people on screen are current
    @Override
    public void showCache() {
        showList();
    }

    @Override
    public void netError() {
        showList();
    }

    @Override
    public void showNetError() {
        showList();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
