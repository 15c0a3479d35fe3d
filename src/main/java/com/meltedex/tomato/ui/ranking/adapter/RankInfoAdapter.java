/*
 * Binds RankingBean rows to item_rank_info views for a ListView, with the index label chosen once
 * from the board tag given to the constructor. setList swaps in a new list and redraws; each row
 * sets every field and its click listener again, so reused views never keep an earlier user's
 * data.
 */
package com.meltedex.tomato.ui.ranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.ranking.bean.RankingBean;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking rows below the top three: place, picture, name, age, level and the board's index
 * (tag 1 charm, 2 generosity, 3 goddess, 4 god, other talent). A tap opens the user's page.
 */
public class RankInfoAdapter extends BaseAdapter {

    private Context mContext;
    private String kpiName;
    private List<RankingBean> mList = new ArrayList<>();

    /**
     * Any tag other than "1" to "4", null included, gets the talent label.
     */
    public RankInfoAdapter(Context context, String tag) {
        this.mContext = context;
        if ("1".equals(tag)) {
            kpiName = "魅力指数";
        } else if ("2".equals(tag)) {
            kpiName = "慷慨指数";
        } else if ("3".equals(tag)) {
            kpiName = "女神指数";
        } else if ("4".equals(tag)) {
            kpiName = "男神指数";
        } else {
            kpiName = "才华指数";
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show on the next redraw.
     */
    public void setList(List<RankingBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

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
        // Views are reused when given, so every field below is set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rank_info, parent, false);
        }
        final RankingBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_sort)).setText(bean.getSortid());
        // The icon text passes through UserSession.decodeText before loading; the default head
        // shows while loading and when loading fails.
        Glide.with(mContext).load(UserSession.getInstance().decodeText(bean.getIcon()))
                .placeholder(R.drawable.use_head).error(R.drawable.use_head)
                .into((ImageView) convertView.findViewById(R.id.iv_header));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getNickname());
        TextView tvAge = convertView.findViewById(R.id.tv_age);
        tvAge.setText(bean.getAge());
        // Sex "1" gets the woman background; any other value, null included, gets the man one.
        tvAge.setBackgroundResource("1".equals(bean.getSex()) ? R.drawable.woman_age_bg : R.drawable.man_age_bg);
        ((TextView) convertView.findViewById(R.id.tv_level)).setText("LV." + bean.getLevel());
        // A null or empty kpi shows as 0, so an empty value on the charm board reads as the charm
        // label followed by 0.
        String kpi = bean.getKpi() == null || bean.getKpi().isEmpty() ? "0" : bean.getKpi();
        ((TextView) convertView.findViewById(R.id.tv_kpi)).setText(kpiName + " " + kpi);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reused row's listener is replaced here, so a tap always opens the user now
                // bound to it.
                PersonActivity.startPersonInfoAct(mContext, bean.getUserid());
            }
        });
        return convertView;
    }
}
