/*
 * Pages through a list of drawable resource ids, one image page per id. instantiateItem inflates a
 * page, sets its image, adds it to the pager at full size and returns the page view itself as the
 * key. For that reason isViewFromObject compares by identity, and destroyItem removes that same
 * view from the container.
 */
package com.meltedex.tomato.ui.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.meltedex.tomato.R;

import java.util.List;

public class RightViewPageAdapter extends PagerAdapter {
    private Context context;
    public List<Integer> mList;
    private View itemView;

    public RightViewPageAdapter(Context context, List<Integer> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // itemView keeps only the most recently created page.
        itemView = View.inflate(context, R.layout.right_gridview_item, null);
        ImageView img_1 = (ImageView) itemView.findViewById(R.id.img_1);
        img_1.setImageDrawable(context.getResources().getDrawable(mList.get(position)));
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
