/*
 * Fills a ListView with the same rows as the discover feed by reusing DisEventAdapter.ViewHolder,
 * stored in each row's tag so recycled rows skip the view lookups. Unlike the feed, it passes the
 * topic title set through setTopicTitle, so every row shows the topic tag.
 */
package com.meltedex.tomato.ui.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meltedex.tomato.R;
import com.meltedex.tomato.database.Entity.Dynamic;
import com.meltedex.tomato.ui.discover.bean.DiscoverBean;

import java.util.List;

import io.objectbox.Box;

/**
 * Posts of one topic in a ListView; rows look and lock like the discover feed's and carry the
 * topic title.
 */
public class DiscoverListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DiscoverBean> mList;
    private ClickImageListener listener;
    private Box<Dynamic> dynamicBox;
    private String topicTitle;

    public DiscoverListAdapter(Context context, List<DiscoverBean> list, ClickImageListener listener, Box<Dynamic> dynamicBox) {
        this.mContext = context;
        this.mList = list;
        this.listener = listener;
        this.dynamicBox = dynamicBox;
    }

    public void setList(List<DiscoverBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setTopicTitle(String topicTitle) {
        // Takes effect only on rows drawn afterwards; call setList or notifyDataSetChanged to
        // redraw.
        this.topicTitle = topicTitle;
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisEventAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dis_event, parent, false);
            holder = new DisEventAdapter.ViewHolder(convertView);
            // The holder rides on the view, so a recycled convertView brings its holder back.
            convertView.setTag(holder);
        } else {
            holder = (DisEventAdapter.ViewHolder) convertView.getTag();
        }
        holder.bind(mContext, mList.get(position), position, listener, dynamicBox, topicTitle);
        return convertView;
    }

    /**
     * Adds no methods; callers name this type while bind receives it as a
     * DisEventAdapter.ClickImageListener.
     */
    public interface ClickImageListener extends DisEventAdapter.ClickImageListener {
    }
}
