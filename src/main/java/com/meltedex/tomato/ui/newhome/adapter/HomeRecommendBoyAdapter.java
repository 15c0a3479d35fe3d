/*
 * Binds each user's card: decoded icon, name, age on a sex-coloured badge, city, online mark, and
 * the voice and video prices. The two price labels are also the call buttons: each passes the
 * whole bean to the PhoneCall listener. A tap anywhere else on the card opens PersonActivity.
 * HomeRecommendGirlAdapter reuses all of this unchanged.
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
import com.meltedex.tomato.bean.response.HomePushResponse;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;

import java.util.List;

/**
 * Active users in a two-column grid: picture, name, age, city and the voice and video prices. The
 * call buttons hand the user to PhoneCall; a tap elsewhere opens the user's page.
 */
public class HomeRecommendBoyAdapter extends RecyclerView.Adapter<HomeRecommendBoyAdapter.ViewHolder> {

    private Context mContext;
    private List<HomePushResponse.ListBean> mList;
    /**
     * Optional; while none is set, tapping a price label does nothing.
     */
    private PhoneCall listener;

    public HomeRecommendBoyAdapter(Context context, List<HomePushResponse.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setCallListener(PhoneCall listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomePushResponse.ListBean bean = mList.get(position);
        // The icon is decoded by UserSession before loading; use_head covers loading and failure.
        Glide.with(mContext).load(UserSession.getInstance().decodeText(bean.getIcon()))
                .placeholder(R.drawable.use_head).error(R.drawable.use_head).into(holder.ivHeader);
        holder.tvName.setText(bean.getNickname());
        holder.tvAge.setText(bean.getAge());
        // Sex "1" picks the woman badge; every other value picks the man badge.
        holder.tvAge.setBackgroundResource("1".equals(bean.getSex()) ? R.drawable.woman_age_bg : R.drawable.man_age_bg);
        holder.tvCity.setText(bean.getCity());
        // Only "1" shows the online mark; any other value hides it.
        holder.tvOnline.setVisibility("1".equals(bean.getOnline()) ? View.VISIBLE : View.GONE);
        // The label shows the formatted price, e.g. a rate of "5" gives "语音 5金币/分".
        holder.tvAudio.setText("语音 " + price(bean.getVorates()));
        holder.tvVideo.setText("视频 " + price(bean.getVirates()));
        holder.tvAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.audioCall(bean);
                }
            }
        });
        holder.tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.videoCall(bean);
                }
            }
        });
        // Covers the picture too, since it has no tap of its own.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.startPersonInfoAct(mContext, bean.getUserid());
            }
        });
    }

    /**
     * Only the exact string "0" counts as free; every other value gets the per-minute unit, e.g.
     * "5" becomes "5金币/分".
     */
    private static String price(String rate) {
        return "0".equals(rate) ? "免费" : rate + "金币/分";
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeader;
        TextView tvName, tvAge, tvCity, tvOnline, tvAudio, tvVideo;

        ViewHolder(View itemView) {
            super(itemView);
            ivHeader = itemView.findViewById(R.id.iv_header);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAge = itemView.findViewById(R.id.tv_age);
            tvCity = itemView.findViewById(R.id.tv_city);
            tvOnline = itemView.findViewById(R.id.tv_online);
            tvAudio = itemView.findViewById(R.id.tv_audio);
            tvVideo = itemView.findViewById(R.id.tv_video);
        }
    }

    /**
     * Both methods get the full bean, so the receiver has the user id and both prices.
     */
    public interface PhoneCall {
        void audioCall(HomePushResponse.ListBean bean);

        void videoCall(HomePushResponse.ListBean bean);
    }
}
