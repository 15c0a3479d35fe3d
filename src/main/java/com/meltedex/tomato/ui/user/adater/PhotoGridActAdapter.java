package com.meltedex.tomato.ui.user.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.OnItemClickListener;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.bean.PicBean;

import java.util.List;

/**
 * A user's photo grid. In the own album (from "1") cell 0 is the add tile. Every tap goes to the
 * photo listener with its position.
 */
public class PhotoGridActAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<PicBean> mList;
    protected String from;
    protected OnItemClickListener photoClickListener;

    public PhotoGridActAdapter(Context context, List<PicBean> list, String from) {
        this.mContext = context;
        this.mList = list;
        this.from = from;
    }

    public void setList(List<PicBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setPhotoClickListener(OnItemClickListener listener) {
        photoClickListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_grid, parent, false);
        }
        bindPhoto(convertView, mList.get(position), position == 0 && "1".equals(from));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener != null) {
                    photoClickListener.onClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Shows either the add tile or the photo with its private mark; the tick stays hidden.
     */
    protected void bindPhoto(View cell, PicBean bean, boolean addTile) {
        ImageView ivPhoto = cell.findViewById(R.id.iv_photo);
        cell.findViewById(R.id.tv_add).setVisibility(addTile ? View.VISIBLE : View.GONE);
        ivPhoto.setVisibility(addTile ? View.GONE : View.VISIBLE);
        cell.findViewById(R.id.tv_private).setVisibility(!addTile && "1".equals(bean.getPrivate()) ? View.VISIBLE : View.GONE);
        cell.findViewById(R.id.iv_tick).setVisibility(View.GONE);
        if (!addTile) {
            Glide.with(mContext).load(UserSession.getInstance().decodeText(bean.getSmall()))
                    .placeholder(R.drawable.video_default).into(ivPhoto);
        }
    }
}
