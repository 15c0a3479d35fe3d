/*
 * Shows people from PersonListPresenter as a stack of swipeable cards. Every presenter callback
 * ends in showCards, which appends any people it is given, clears the loading flag and shows the
 * empty label when no cards remain. A page 0 result first clears the adapter. Swiping always
 * removes the top card, and onAdapterAboutToEmpty fetches the next page when three or fewer cards
 * are left. It does not fetch while a load is running or once the total is reached.
 */
package com.meltedex.tomato.ui.luck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.DisPersonResponse;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.ui.discover.presenter.PersonListPresenter;
import com.meltedex.tomato.ui.discover.view.IPersonView;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.wdiget.cardView.SwipeFlingAdapterView;
import com.netease.nim.uikit.common.fragment.TFragment;

import java.util.List;


/**
 * Quick match (the "速配" tab): one card per person; swipe it away, tap it for the profile, or
 * follow with its heart. More people are fetched when the cards run low.
 */
public class RadarFragment extends TFragment implements IPersonView, SwipeFlingAdapterView.onFlingListener {
    private LuckCardAdapter adapter;
    private PersonListPresenter presenter;
    private TextView tvEmpty;
    private int page;
    private int total;
    /**
     * Set by load and cleared by showCards. Because onAdapterAboutToEmpty can fire on several
     * swipes in a row, this flag allows at most one request at a time.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scr_fragment_radar, container, false);
        tvEmpty = root.findViewById(R.id.tv_empty);
        SwipeFlingAdapterView swipeView = root.findViewById(R.id.swipe_view);
        adapter = new LuckCardAdapter(getContext());
        adapter.setItemOnClickListener(new LuckCardAdapter.ItemOnClickListener() {
            @Override
            public void takecare(String id) {
                LuckPersonFragment.follow(RadarFragment.this, id);
            }
        });
        swipeView.setAdapter(adapter);
        swipeView.setFlingListener(this);
        swipeView.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(MotionEvent event, View view, Object dataObject) {
                if (dataObject instanceof DisPersonResponse.PersonBean) {
                    PersonActivity.startPersonInfoAct(getContext(), ((DisPersonResponse.PersonBean) dataObject).getUserid());
                }
            }
        });
        // Tapping the empty label retries from page 0.
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(0);
            }
        });
        presenter = new PersonListPresenter(getContext(), this, "last_modified_radar");
        load(0);
        return root;
    }

    private void load(int page) {
        // Set before the request, so a callback that arrives at once still clears it afterwards.
        loading = true;
        presenter.loadDate(page);
    }


    private void showCards(List<DisPersonResponse.PersonBean> list) {
        loading = false;
        if (list != null) {
            // New people go behind the cards still showing, so the visible stack is not reordered.
            adapter.mList.addAll(list);
            adapter.notifyDataSetChanged();
        }
        tvEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadListData(List<DisPersonResponse.PersonBean> list, int page, int total) {
        if (page == 0) {
            // Only a first page drops the cards already in the stack.
            adapter.clear();
        }
        this.page = page;
        this.total = total;
        showCards(list);
    }

    @Override
    public void showEmpty(int page) {
        // Nothing is added, whatever page came back empty; the call only ends the load and updates
        // the empty label.
        showCards(null);
    }

    @Override
    public void showCache() {
        Object cached = CacheManager.getInstance(getContext()).getAsObject("DISCOVER_PERSON_LIST");
        // The cache fills the stack only while it has no cards, so cached people are never added
        // on top of cards already shown.
        if (cached instanceof DisPersonResponse && adapter.getCount() == 0) {
            showCards(((DisPersonResponse) cached).getList());
        } else {
            showCards(null);
        }
    }

    @Override
    public void netError() {
        showCards(null);
    }

    @Override
    public void showNetError() {
        showCards(null);
    }

    @Override
    public void removeFirstObjectInAdapter() {
        // The swiped card is always the top one at index 0. The left and right exit callbacks add
        // nothing to this.
        adapter.remove(0);
        tvEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLeftCardExit(Object dataObject) {
    }

    @Override
    public void onRightCardExit(Object dataObject) {
    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {
        // Fetches the next page of 18 while cards are left, until the total is reached
        if (!loading && itemsInAdapter <= 3 && (page + 1) * 18 < total) {
            // With page 0 loaded and a total of 40, 18 < 40, so page 1 loads. After page 2, 3 * 18
            // = 54 is not below 40, so loading stops.
            load(page + 1);
        }
    }

    @Override
    public void onScroll(float scrollProgressPercent, float scrollProgressPercentY) {
    }

    @Override
    public void onDestroy() {
        // Cancels the OkGo requests tagged with this fragment, follow requests included.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
