/*
 * Binds GyBean products to recycled rows with picture, name and price, and opens the product page
 * when a row is tapped. The list is held by reference and replaced by setList, and may be null
 * until then. Each getView records its position in topPosition for the list screen to read.
 */
package com.meltedex.tomato.ui.guoYuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.guoYuan.bean.GyBean;
import com.meltedex.tomato.ui.shopping.DetailMainActivity;

import java.util.List;

/**
 * Products of the shop list; a tap opens the product's page.
 */
public class GyWomenAdapter extends BaseAdapter {

    /**
     * Position of the row bound last; the list shows its back-to-top button once it passes 6.
     */
    public int topPosition;
    private Context mContext;
    private List<GyBean> mList;

    public GyWomenAdapter(Context context, List<GyBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setList(List<GyBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // ShoppingActivity builds the adapter before its list exists
        return mList == null ? 0 : mList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Set first on every bind, so it holds the most recently drawn row, which while scrolling
        // up is near the top of the screen rather than the bottom.
        topPosition = position;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product, parent, false);
        }
        final GyBean bean = mList.get(position);
        // Decoded once and used for both the picture load and the product page, so the detail
        // screen gets the url already decoded.
        final String pic = UserSession.getInstance().decodeText(bean.getPicurl());
        Glide.with(mContext).load(pic).placeholder(R.drawable.video_default)
                .into((ImageView) convertView.findViewById(R.id.iv_product));
        ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(bean.getProname());
        ((TextView) convertView.findViewById(R.id.tv_product_price)).setText("¥" + bean.getMoney());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is replaced on every bind, so a recycled row always opens the
                // product it currently shows.
                DetailMainActivity.startProduct(mContext, false, bean.getProid(), "", pic);
            }
        });
        return convertView;
    }
}
