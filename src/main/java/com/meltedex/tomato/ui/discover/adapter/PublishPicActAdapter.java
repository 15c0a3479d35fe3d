/*
 * Draws each path of the caller's list as a tile: an empty path becomes the add tile, any other a
 * Glide thumbnail with a delete button, plus a play mark for video. The tag given at construction
 * sets the mode for the whole grid and decides which OnDiffenteClick method each tap calls; to see
 * a change, the receiver must change the list and call setList or notifyDataSetChanged.
 * setDiffernClick must be called before the first tap.
 */
package com.meltedex.tomato.ui.discover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;

import java.util.List;

/**
 * Grid of local files picked for a new post: tag "1" pictures, tag "2" one video. An empty path
 * is the add tile. Every tap goes to OnDiffenteClick; the adapter itself changes no list.
 */
public class PublishPicActAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private String tag;
    /**
     * Count and add-tile flag last handed over by setNo.
     */
    private int num;
    private boolean showAdd;
    private OnDiffenteClick differnClick;

    public PublishPicActAdapter(Context context, List<String> list, int num, String tag, boolean showAdd) {
        this.mContext = context;
        this.mList = list;
        this.num = num;
        this.tag = tag;
        this.showAdd = showAdd;
    }

    public void setList(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Stores the values without redrawing; call setList or notifyDataSetChanged afterwards to
     * refresh.
     */
    public void setNo(int num, boolean showAdd) {
        this.num = num;
        this.showAdd = showAdd;
    }

    public void setDiffernClick(OnDiffenteClick differnClick) {
        this.differnClick = differnClick;
    }

    @Override
    public int getCount() {
        // The add tile counts too, since it is an entry in the list: three pictures plus an empty
        // path give 4 tiles.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the row view but looks its child views up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish_pic, parent, false);
        }
        ImageView ivPic = convertView.findViewById(R.id.iv_pic);
        TextView tvAdd = convertView.findViewById(R.id.tv_add);
        TextView tvDelete = convertView.findViewById(R.id.tv_delete);
        View ivPlay = convertView.findViewById(R.id.iv_play);
        // Any tag other than "2", null included, is treated as pictures.
        final boolean video = "2".equals(tag);
        String path = mList.get(position);
        // null also counts as empty, so a null entry becomes an add tile too.
        if (TextUtils.isEmpty(path)) {
            tvAdd.setVisibility(View.VISIBLE);
            tvAdd.setText(video ? "添加视频" : "+");
            // Every view is set in both branches, because a recycled tile may have been the other
            // kind.
            ivPic.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (video) {
                        // Passes the add tile's own index.
                        differnClick.setVideoClick(position);
                    } else {
                        differnClick.setPicClick(position);
                    }
                }
            });
            return convertView;
        }
        tvAdd.setVisibility(View.GONE);
        ivPic.setVisibility(View.VISIBLE);
        tvDelete.setVisibility(View.VISIBLE);
        // The play mark shows only in video mode.
        ivPlay.setVisibility(video ? View.VISIBLE : View.GONE);
        Glide.with(mContext).load(path).into(ivPic);
        // A tap on a picture thumbnail does nothing; only a video thumbnail sends
        // setVideoShowClick.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video) {
                    differnClick.setVideoShowClick(position);
                }
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video) {
                    differnClick.delVideoClick(position);
                } else {
                    // The same position is passed as both index and position.
                    differnClick.delPicClick(position, position);
                }
            }
        });
        return convertView;
    }

    public interface OnDiffenteClick {
        void setVideoClick(int position);

        void setPicClick(int position);

        void setVideoShowClick(int position);

        void delVideoClick(int position);

        void delPicClick(int index, int position);
    }
}
