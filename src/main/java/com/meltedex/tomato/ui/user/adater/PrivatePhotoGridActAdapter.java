/*
 * Turns the photo grid into a multi-select picker for private photos. The parent adapter builds
 * each cell; this subclass then shows a tick on every cell except the first and replaces its click
 * handler. Each tap flips the photo's selected flag, redraws the grid, and reports how many photos
 * are ticked.
 */
package com.meltedex.tomato.ui.user.adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.user.bean.PicBean;

import java.util.List;

/**
 * The photo grid for choosing private photos: cell 0 (add tile) goes to the photo listener, a
 * photo is ticked or unticked and the number of ticked photos goes to TextCallback.
 */
public class PrivatePhotoGridActAdapter extends PhotoGridActAdapter {

    private TextCallback textCallback;

    public PrivatePhotoGridActAdapter(Context context, List<PicBean> list, String from) {
        super(context, list, from);
    }

    public void setTextCallback(TextCallback textCallback) {
        this.textCallback = textCallback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The parent builds and fills the cell first, so only the tick and the click handler
        // differ here.
        View cell = super.getView(position, convertView, parent);
        // Cell 0 keeps the parent's view and click handler untouched, with no tick shown.
        if (position == 0) {
            return cell;
        }
        final PicBean bean = mList.get(position);
        ImageView ivTick = cell.findViewById(R.id.iv_tick);
        ivTick.setVisibility(View.VISIBLE);
        // The tick image is chosen from the bean's flag on every bind, so it stays right when
        // cells are recycled.
        ivTick.setImageResource(bean.isSelected() ? R.drawable.content_ic_tick_s : R.drawable.content_ic_tick);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setSelected(!bean.isSelected());
                // Redraws the whole grid so this cell's tick image is picked again from the new
                // flag.
                notifyDataSetChanged();
                if (textCallback != null) {
                    int count = 0;
                    // Counting starts at 1 so cell 0 is never counted; for example, ticks on cells
                    // 2 and 5 report 2.
                    for (int i = 1; i < mList.size(); i++) {
                        if (mList.get(i).isSelected()) {
                            count++;
                        }
                    }
                    textCallback.onListen(count);
                }
            }
        });
        return cell;
    }

    public interface TextCallback {
        void onListen(int count);
    }
}
