/*
 * Shows three lists as one run of rows: guides first, then banners, then products, with positions
 * mapped to lists by subtracting the earlier lists' sizes. getItemViewType picks the list,
 * onCreateViewHolder its layout, and onBindViewHolder the item and its click target. Null lists
 * become empty ones, so every size is defined. bindProduct is shared with SgAdapter for both
 * product layouts.
 */
package com.meltedex.tomato.ui.shopping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.shopping.DetailMainActivity;
import com.meltedex.tomato.ui.shopping.bean.ShoppingMainBean;
import com.meltedex.tomato.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall's main list: guide entries, then banners, then products. Entries and banners open
 * their target; a product opens its page. A missing list counts as empty.
 */
public class ZlAdapter extends RecyclerView.Adapter<ZlAdapter.ViewHolder> {

    private static final int TYPE_GUIDE = 0;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_PRODUCT = 2;

    private Context mContext;
    private List<ShoppingMainBean.GuideinfoBean> guides;
    private List<ShoppingMainBean.F1bannerBean> banners;
    private List<ShoppingMainBean.GuidebuyBean> products;
    private String nowtime;

    public ZlAdapter(Context context, List<ShoppingMainBean.GuideinfoBean> guides, List<ShoppingMainBean.F1bannerBean> banners,
                     List<ShoppingMainBean.GuidebuyBean> products, String nowtime) {
        this.mContext = context;
        // Non-null lists are kept as given, not copied, so the caller must not change them without
        // notifying the adapter.
        this.guides = guides == null ? new ArrayList<ShoppingMainBean.GuideinfoBean>() : guides;
        this.banners = banners == null ? new ArrayList<ShoppingMainBean.F1bannerBean>() : banners;
        this.products = products == null ? new ArrayList<ShoppingMainBean.GuidebuyBean>() : products;
        this.nowtime = nowtime;
    }

    /**
     * Fills an item_sale_product or item_product row: picture, name, price and the struck-through old price.
     */
    static void bindProduct(Context context, View row, String icon, String name, String price, String cost) {
        Glide.with(context).load(icon).placeholder(R.drawable.video_default).into((ImageView) row.findViewById(R.id.iv_product));
        ((TextView) row.findViewById(R.id.tv_product_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_product_price)).setText("¥" + price);
        TextView tvCost = row.findViewById(R.id.tv_product_cost);
        // Set on every bind, so a reused row keeps its old price struck through.
        tvCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvCost.setText("¥" + cost);
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 guides, 1 banner and 3 products, positions 0 and 1 are guides, 2 is the banner,
        // and 3 to 5 are products.
        if (position < guides.size()) {
            return TYPE_GUIDE;
        }
        return position < guides.size() + banners.size() ? TYPE_BANNER : TYPE_PRODUCT;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_GUIDE ? R.layout.item_shop_guide
                : viewType == TYPE_BANNER ? R.layout.item_shop_banner : R.layout.item_product;
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_GUIDE) {
            final ShoppingMainBean.GuideinfoBean guide = guides.get(position);
            Glide.with(mContext).load(guide.getIcon()).into((ImageView) holder.itemView.findViewById(R.id.iv_guide));
            ((TextView) holder.itemView.findViewById(R.id.tv_guide)).setText(guide.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtils.openUrl(mContext, guide.getTarget());
                }
            });
        } else if (type == TYPE_BANNER) {
            // The banner index is the position minus the guide count, so position 2 in that
            // example maps to banner 0.
            final ShoppingMainBean.F1bannerBean banner = banners.get(position - guides.size());
            // The whole row is the ImageView, so item_shop_banner's root must be an ImageView or
            // this cast fails.
            Glide.with(mContext).load(banner.getIcon()).placeholder(R.drawable.video_default).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtils.openUrl(mContext, banner.getTarget());
                }
            });
        } else {
            // Position 4 in the same example gives product 4 - 2 - 1 = 1.
            final ShoppingMainBean.GuidebuyBean product = products.get(position - guides.size() - banners.size());
            bindProduct(mContext, holder.itemView, product.getProicon(), product.getProname(), product.getProprice(), product.getProcost());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ordinary products open with false and the constructor's nowtime rather than
                    // a sale end.
                    DetailMainActivity.startProduct(mContext, false, product.getProid(), nowtime, product.getProicon());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The sum matches the ranges in getItemViewType, so every position maps to exactly one
        // list.
        return guides.size() + banners.size() + products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
