/*
 * Shows search results with the searched text, held in other, coloured in each nickname.
 * updateData swaps the list and the search text together and rebinds. getList returns the very
 * list the adapter reads, so a caller that edits a row, for example after a follow, must notify
 * the adapter. Follow and recharge requests go to ItemRechargeListener with the row position. Chat
 * parses the UserSession balance and the user's voice price with toFloat and opens the chat only
 * when the balance covers the price.
 */
package com.meltedex.tomato.ui.newhome.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.SearchResponse;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.netease.nim.demo.session.SessionHelper;

import java.util.List;

/**
 * Search results. The searched text is marked in the nicknames. Follow reports the row and user
 * id; chat opens the conversation, or asks for a recharge when the balance is below the user's
 * voice price.
 */
public class HomeSearchAdapter extends RecyclerView.Adapter<HomeSearchAdapter.ViewHolder> {

    private Context mContext;
    private List<SearchResponse.ListBean> mList;
    /**
     * The searched text; null or empty turns highlighting off.
     */
    private String other;
    private ItemRechargeListener listener;

    public HomeSearchAdapter(Context context, List<SearchResponse.ListBean> list, String other) {
        this.mContext = context;
        this.mList = list;
        this.other = other;
    }

    public void updateData(List<SearchResponse.ListBean> list, String other) {
        this.mList = list;
        this.other = other;
        notifyDataSetChanged();
    }

    public List<SearchResponse.ListBean> getList() {
        return mList;
    }

    public void onItemRechargeListener(ItemRechargeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final SearchResponse.ListBean bean = mList.get(position);
        Glide.with(mContext).load(UserSession.getInstance().decodeText(bean.getIcon()))
                .placeholder(R.drawable.use_head).error(R.drawable.use_head).into(holder.ivHeader);
        // A null nickname is shown as empty text, so indexOf below never meets null.
        String name = bean.getNickname() == null ? "" : bean.getNickname();
        SpannableString spanName = new SpannableString(name);
        // indexOf is case-sensitive and finds only the first match: name "小红花" with other "红"
        // gives start 1, so only the character at index 1 is coloured.
        int start = TextUtils.isEmpty(other) ? -1 : name.indexOf(other);
        if (start >= 0) {
            spanName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tab_red)),
                    start, start + other.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tvName.setText(spanName);
        holder.tvAge.setText(bean.getAge());
        holder.tvAge.setBackgroundResource("1".equals(bean.getSex()) ? R.drawable.woman_age_bg : R.drawable.man_age_bg);
        // A null constellation shows nothing after the id, e.g. "ID:123  ".
        holder.tvInfo.setText("ID:" + bean.getUserid() + "  " + (bean.getConstell() == null ? "" : bean.getConstell()));
        // Fixed at bind time; the label and the tap below change only once the row is rebound.
        final boolean followed = "1".equals(bean.getIsfollow());
        holder.tvFollow.setText(followed ? "已关注" : "+ 关注");
        holder.tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows already followed ignore the tap, and so does every row while no listener is
                // set.
                if (!followed && listener != null) {
                    listener.follow(position, bean.getUserid());
                }
            }
        });
        holder.tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: balance "3" and rate "5" give 3 < 5, so a recharge is asked for. A
                // missing or non-numeric rate counts as 0, so the chat opens unless the balance is
                // below 0.
                if (toFloat(UserSession.getInstance().getMoney()) < toFloat(bean.getVorates())) {
                    if (listener != null) {
                        listener.recharge(position);
                    }
                } else {
                    SessionHelper.startP2PSession(mContext, "bingo" + bean.getUserid());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.startPersonInfoAct(mContext, bean.getUserid());
            }
        });
    }

    /**
     * Gives 0 for null or non-numeric text, since parseFloat throws for both.
     */
    private static float toFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeader;
        TextView tvName, tvAge, tvInfo, tvFollow, tvChat;

        ViewHolder(View itemView) {
            super(itemView);
            ivHeader = itemView.findViewById(R.id.iv_header);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAge = itemView.findViewById(R.id.tv_age);
            tvInfo = itemView.findViewById(R.id.tv_info);
            tvFollow = itemView.findViewById(R.id.tv_follow);
            tvChat = itemView.findViewById(R.id.tv_chat);
        }
    }

    public interface ItemRechargeListener {
        /**
         * Called with the row position when the balance is below the user's voice price.
         */
        void recharge(int position);

        /**
         * Called only for rows not yet followed; the row shows the change after the caller edits
         * it and rebinds.
         */
        void follow(int position, String userid);
    }
}
