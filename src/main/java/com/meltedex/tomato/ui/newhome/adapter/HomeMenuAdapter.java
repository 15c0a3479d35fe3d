/*
 * Loads each menu entry's icon with Glide and shows its title. A tap passes the entry's target
 * string to the listener's game method; without a listener the tap does nothing.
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
import com.meltedex.tomato.bean.response.HomeMenuResponse;

import java.util.List;

/**
 * Menu grid: icon and title; a tap hands the entry's Target to the listener.
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference; entries the owner adds or removes show only after it notifies the
     * adapter.
     */
    private List<HomeMenuResponse.MenuBean> mList;
    private ItemOnClickListener listener;

    public HomeMenuAdapter(Context context, List<HomeMenuResponse.MenuBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeMenuResponse.MenuBean menu = mList.get(position);
        Glide.with(mContext).load(menu.getIcon()).into(holder.ivIcon);
        holder.tvTitle.setText(menu.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The target is passed on unchanged, null included.
                    listener.game(menu.getTarget());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_menu_icon);
            tvTitle = itemView.findViewById(R.id.tv_menu_title);
        }
    }

    public interface ItemOnClickListener {
        /**
         * Receives the target of every entry, whatever it leads to.
         */
        void game(String target);
    }
}
