/*
 * Shows a user's photos as one row per day, each row a grid of fixed 110dp cells. setList swaps
 * the whole list of day groups and redraws. For each day, onBindViewHolder first collects the
 * photos that have an id, then adds one cell per entry to the row's grid. A photo cell passes that
 * collected list and its own index in it to the big view, so the indexes there never count the add
 * tile. The from and userId values given to the constructor go unchanged to the screens opened on
 * click.
 */
package com.meltedex.tomato.ui.user.adater;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.DensityUtil;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.bean.DatePicBean;
import com.meltedex.tomato.ui.user.bean.PicBean;
import com.meltedex.tomato.ui.user.view.photo.PhotoGridActivity;
import com.meltedex.tomato.ui.user.view.photo.ShowBigImgActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos of a user's page, one row per day (the single group of the own page has Datetime "0"
 * and no date line). A photo opens the big view of its day's photos; on the own page (from "1")
 * a photo without id is the add tile, which opens the album.
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Day groups in display order; may be null until the page supplies a list, which getItemCount
     * allows for.
     */
    private List<DatePicBean> mList;
    /**
     * Page mode as passed by the caller; "1" is the only value that shows the add tile and the
     * private label logic does not depend on it.
     */
    private String from;
    private String userId;

    /**
     * The screen's handler is not needed here: the screen redraws itself.
     */
    public PhotoListAdapter(Context context, List<DatePicBean> list, String from, String userId, Handler handler) {
        this.mContext = context;
        this.mList = list;
        this.from = from;
        this.userId = userId;
    }

    public void setList(List<DatePicBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo_day, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each row is bound from one day group, whose photo list must not be null because it is
        // iterated twice below.
        DatePicBean day = mList.get(position);
        holder.tvDate.setVisibility("0".equals(day.getDatetime()) ? View.GONE : View.VISIBLE);
        holder.tvDate.setText(day.getDatetime());
        // Holders are reused by the RecyclerView, so old cells are removed first; without this a
        // reused row would keep the previous day's photos plus the new ones.
        holder.glPhotos.removeAllViews();
        // Only photos with an id, in the day's order; this is the list the big view pages through,
        // so the add tile never appears there.
        final ArrayList<PicBean> photos = new ArrayList<>();
        for (PicBean pic : day.getList()) {
            if (!TextUtils.isEmpty(pic.getPicid())) {
                photos.add(pic);
            }
        }
        // Cell side in pixels, computed once per bind and applied to both width and height so
        // every cell is square.
        int size = DensityUtil.dp2px(110);
        for (final PicBean pic : day.getList()) {
            final boolean addTile = TextUtils.isEmpty(pic.getPicid());
            // An entry without id is only drawn on the own page; elsewhere it is skipped and adds
            // no cell.
            if (addTile && !"1".equals(from)) {
                continue;
            }
            View cell = LayoutInflater.from(mContext).inflate(R.layout.item_photo_grid, holder.glPhotos, false);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            holder.glPhotos.addView(cell, params);
            cell.findViewById(R.id.tv_add).setVisibility(addTile ? View.VISIBLE : View.GONE);
            // The shared cell layout has a tick mark for selection grids; this list never selects,
            // so it is always hidden.
            cell.findViewById(R.id.iv_tick).setVisibility(View.GONE);
            // The private label follows the photo's own flag, "1" meaning private, on every page.
            cell.findViewById(R.id.tv_private).setVisibility("1".equals(pic.getPrivate()) ? View.VISIBLE : View.GONE);
            ImageView ivPhoto = cell.findViewById(R.id.iv_photo);
            if (!addTile) {
                // The small image address is stored encoded and is decoded through the session
                // before loading; the add tile loads nothing.
                Glide.with(mContext).load(UserSession.getInstance().decodeText(pic.getSmall()))
                        .placeholder(R.drawable.video_default).into(ivPhoto);
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addTile) {
                        PhotoGridActivity.startPhotoGridActivity(mContext, userId);
                    } else {
                        // Example: a day of [add tile, A, B] gives photos [A, B], so tapping B
                        // opens the big view at index 1, not 2.
                        ShowBigImgActivity.start(mContext, photos, photos.indexOf(pic), from, userId);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The page hands over its list before it has made one
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        GridLayout glPhotos;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            glPhotos = itemView.findViewById(R.id.gl_photos);
        }
    }
}
