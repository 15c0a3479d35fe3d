/*
 * Binds each user's picture, name, age, city with an auth mark, and signature into a card.
 * selectPosition, -1 for none, decides the one card that is marked and shows its chat button.
 * Tapping a card's body stores its position and rebinds every card. The picture and the chat
 * button have their own taps: the picture opens PersonActivity for the user id, and the chat
 * button opens a peer-to-peer chat.
 */
package com.meltedex.tomato.ui.newhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.HomeLikeResponse;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.netease.nim.demo.session.SessionHelper;

import java.util.List;

/**
 * "喜欢随缘" users in a grid. A tap selects a card and shows its chat button; the picture opens
 * the user's page. setSelectPosition(-1) clears the selection.
 */
public class HomeLikeAdapter extends RecyclerView.Adapter<HomeLikeAdapter.ViewHolder> {

    private Context mContext;
    private List<HomeLikeResponse.ListBean> mList;
    private int selectPosition = -1;

    public HomeLikeAdapter(Context context, List<HomeLikeResponse.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Only stores the value; cards change at their next bind, so the caller must notify the
     * adapter.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_like, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final HomeLikeResponse.ListBean bean = mList.get(position);
        // The icon goes through UserSession.decodeText before loading; use_head shows while
        // loading and when loading fails.
        Glide.with(mContext).load(UserSession.getInstance().decodeText(bean.getIcon()))
                .placeholder(R.drawable.use_head).error(R.drawable.use_head).into(holder.ivHeader);
        holder.tvName.setText(bean.getNickname());
        holder.tvAge.setText(bean.getAge());
        // Sex "1" gets the woman background; any other value, null included, gets the man one.
        holder.tvAge.setBackgroundResource("1".equals(bean.getSex()) ? R.drawable.woman_age_bg : R.drawable.man_age_bg);
        // An isauth of "1" appends the mark, e.g. "北京 | 已认证"; any other value shows the city
        // alone.
        holder.tvCity.setText(bean.getCity() + ("1".equals(bean.getIsauth()) ? " | 已认证" : ""));
        holder.txtSign.setText(bean.getTxtsign());
        holder.tvChat.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == selectPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding all cards hides the chat button of the card that was selected before.
                selectPosition = position;
                notifyDataSetChanged();
            }
        });
        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.startPersonInfoAct(mContext, bean.getUserid());
            }
        });
        holder.tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat account is the user id with "bingo" in front.
                SessionHelper.startP2PSession(mContext, "bingo" + bean.getUserid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeader;
        TextView tvName, tvAge, tvCity, txtSign, tvChat;

        ViewHolder(View itemView) {
            super(itemView);
            ivHeader = itemView.findViewById(R.id.iv_header);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAge = itemView.findViewById(R.id.tv_age);
            tvCity = itemView.findViewById(R.id.tv_city);
            txtSign = itemView.findViewById(R.id.txt_sign);
            tvChat = itemView.findViewById(R.id.tv_chat);
        }
    }
}
