/*
 * Binds timed-sale products with ZlAdapter.bindProduct, the same filler the mall's product rows
 * use, and opens DetailMainActivity on a tap. The single countdown string from the constructor is
 * passed for every item, while ZlAdapter passes its nowtime with a false flag. The list is kept as
 * given and read directly by position.
 */
package com.meltedex.tomato.ui.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.shopping.DetailMainActivity;
import com.meltedex.tomato.ui.shopping.bean.ShoppingMainBean;

import java.util.List;

/**
 * Timed-sale products in a row; a tap opens the product as a limited offer ending at the sale's
 * end time.
 */
public class SgAdapter extends RecyclerView.Adapter<SgAdapter.ViewHolder> {

    private Context mContext;
    private List<ShoppingMainBean.TimebuyBean> mList;
    /**
     * One sale end for the whole row; every product's page gets this same value.
     */
    private String countdown;

    public SgAdapter(Context context, List<ShoppingMainBean.TimebuyBean> list, String countdown) {
        this.mContext = context;
        this.mList = list;
        this.countdown = countdown;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sale_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ShoppingMainBean.TimebuyBean bean = mList.get(position);
        // The row layout must hold the ids bindProduct looks up, which item_sale_product provides.
        ZlAdapter.bindProduct(mContext, holder.itemView, bean.getProicon(), bean.getProname(), bean.getProprice(), bean.getProcost());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The true flag with countdown marks the timed sale; ZlAdapter's products call the
                // same method with false and nowtime.
                DetailMainActivity.startProduct(mContext, true, bean.getProid(), countdown, bean.getProicon());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
