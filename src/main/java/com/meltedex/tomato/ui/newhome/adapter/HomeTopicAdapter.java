/*
 * Shows topics with each row's views filled by TopicAdapter.bindTopic from the whole item view,
 * and opens DisTopicActivity with the tapped TopicInfo.
 */
package com.meltedex.tomato.ui.newhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.discover.adapter.TopicAdapter;
import com.meltedex.tomato.ui.discover.bean.TopicInfo;
import com.meltedex.tomato.ui.discover.view.DisTopicActivity;

import java.util.List;

/**
 * Topics on the home page; a tap opens the topic's posts.
 */
public class HomeTopicAdapter extends RecyclerView.Adapter<HomeTopicAdapter.ViewHolder> {

    private Context mContext;
    private List<TopicInfo> mList;

    public HomeTopicAdapter(Context context, List<TopicInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TopicInfo topic = mList.get(position);
        // The holder keeps no view references; bindTopic gets the whole item view and finds its
        // own children.
        TopicAdapter.bindTopic(mContext, holder.itemView, topic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic captured at bind time is passed, so a rebind with a new list updates
                // what a tap opens.
                DisTopicActivity.start(mContext, topic);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Static and empty: it only wraps the item view for the RecyclerView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
