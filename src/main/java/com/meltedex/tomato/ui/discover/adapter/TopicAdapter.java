/*
 * Feeds TopicInfo rows to a ListView, reusing recycled row views and handing all field filling to
 * the static bindTopic, so other lists can draw the same row without this adapter. The list starts
 * empty and is replaced whole by setList.
 */
package com.meltedex.tomato.ui.discover.adapter;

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
import com.meltedex.tomato.ui.discover.bean.TopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics in a ListView: cover, title, description and number of posts. Row taps are handled by
 * the list's own item listener.
 */
public class TopicAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty list so getCount returns 0 before setList is called.
     */
    private List<TopicInfo> mList = new ArrayList<>();

    public TopicAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<TopicInfo> list) {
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
        // The position doubles as the id, so ids do not follow a topic across setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is offered; a reused row is fully overwritten
            // because bindTopic sets every field.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic, parent, false);
        }
        bindTopic(mContext, convertView, mList.get(position));
        return convertView;
    }

    /**
     * Fills an item_topic row; the home topic list binds its rows the same way.
     */
    public static void bindTopic(Context context, View row, TopicInfo topic) {
        // The cover url is stored encoded and is decoded through the session before loading. The
        // title is wrapped in # marks, e.g. a title Travel becomes #Travel#, and the join count is
        // shown as text followed by a fixed suffix.
        Glide.with(context).load(UserSession.getInstance().decodeText(topic.getDispaly()))
                .placeholder(R.drawable.video_default).into((ImageView) row.findViewById(R.id.iv_topic));
        ((TextView) row.findViewById(R.id.tv_topic_title)).setText("#" + topic.getTitle() + "#");
        ((TextView) row.findViewById(R.id.tv_topic_desc)).setText(topic.getDesc());
        ((TextView) row.findViewById(R.id.tv_topic_join)).setText(topic.getJoin() + "人参加");
    }
}
