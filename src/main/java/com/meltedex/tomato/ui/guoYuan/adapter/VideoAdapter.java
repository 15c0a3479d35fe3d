/*
 * Shows a list of VideoBean items as RecyclerView rows, each with a video thumbnail, the
 * uploader's avatar on a sex-dependent background, and the uploader's nickname. onCreateViewHolder
 * inflates item_video, and the ViewHolder finds the four views once. onBindViewHolder fills those
 * views from the item at that position and attaches click handlers. Tapping the card starts
 * PlayOnVideoActivity; tapping the avatar or nickname opens PersonActivity for that user.
 */
package com.meltedex.tomato.ui.guoYuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.guoYuan.bean.VideoBean;
import com.meltedex.tomato.ui.guoYuan.view.PlayOnVideoActivity;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.wdiget.RoudImagView.RoundedImageView;
import com.meltedex.tomato.shared.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import com.meltedex.tomato.shared.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class  VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder>{

    private Context mContext;
    /**
     * Stored by reference and not copied, so updateData also changes the list the caller passed
     * in.
     */
    private List<VideoBean> mList;
    private RequestOptions options;


    public VideoAdapter(Context mContext, List<VideoBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // Built once and applied to every thumbnail load, with video_default as both the
        // placeholder and the error drawable.
        options = new RequestOptions();
        options.placeholder(R.drawable.video_default);
        options.error(R.drawable.video_default);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoBean video = mList.get(position);
        // The thumbnail and avatar strings go through UserSession's decodeText before loading. The
        // thumbnail loads through Glide with the shared options, and the avatar through Universal
        // Image Loader.
        String image = UserSession.getInstance().decodeText(video.getVideoinfo().getThumbnail());
        Glide.with(mContext).load(image).apply(options).into(holder.ivIcon);
        String userIcon = UserSession.getInstance().decodeText(video.getUserinfo().getIcon());
        ImageLoader.getInstance().displayImage(userIcon, holder.ivHeader);
        // The literal comes first, so a null sex takes the blue branch instead of throwing. Only
        // the exact string "1" gets pink.
        if ("1".equals(video.getUserinfo().getSex())) {
            holder.ivHeader.setBackground(mContext.getResources().getDrawable(R.drawable.abc_oval_gg_pink));
        } else {
            holder.ivHeader.setBackground(mContext.getResources().getDrawable(R.drawable.abc_oval_gg_blue));
        }
        holder.ivHeader.setCornerRadius(DensityUtil.dp2px(30.0F));
        holder.ivHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Appending an empty string makes a null nickname show as the text null.
        holder.tvName.setText(video.getUserinfo().getNickname() + "");

        // Each bind creates new listeners that capture this position's video, which replaces the
        // previous ones, so a recycled row acts on the item it now shows.
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoUrl = UserSession.getInstance().decodeText(video.getVideoinfo().getOriginal());
                 // Only the original URL is decoded here; the icon and thumbnail are passed on as
                 // stored.
                 PlayOnVideoActivity.start(mContext, videoUrl, video.getUserinfo().getUserid(), video.getId(), video.getUserinfo().getSex(), video.getUserinfo().getAge(), video.getUserinfo().getIcon(), video.getUserinfo().getNickname(), video.getRates(), video.getVideoinfo().getThumbnail());
            }
        });
        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.startPersonInfoAct(mContext, video.getUserinfo().getUserid());
            }
        });
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 PersonActivity.startPersonInfoAct(mContext,video.getUserinfo().getUserid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Clears mList, refills it from the given list, then redraws every row.
     */
    public void updateData(List<VideoBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The casts require item_video to hold a CardView, ImageView, RoundedImageView and TextView
     * under these ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView iconLayout;
        ImageView ivIcon;
        RoundedImageView ivHeader;
        TextView tvName;


        public ViewHolder(View itemView) {
            super(itemView);
            iconLayout = (CardView) itemView.findViewById(R.id.icon_layout);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ivHeader = (RoundedImageView) itemView.findViewById(R.id.iv_header);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }


}
