package com.meltedex.tomato.ui.user.adater;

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
import com.meltedex.tomato.bean.response.BlacklistResponse;
import com.meltedex.tomato.shared.UserSession;

import java.util.List;

/**
 * Blocked users: picture and name, with a button that asks to remove the block.
 */
public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.ViewHolder> {

    private Context mContext;
    private List<BlacklistResponse.BlackBean> mList;
    private OnItemClickListener listener;

    public BlacklistAdapter(Context context, List<BlacklistResponse.BlackBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void updateData(List<BlacklistResponse.BlackBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_blacklist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BlacklistResponse.BlackBean bean = mList.get(position);
        Glide.with(mContext).load(UserSession.getInstance().decodeText(bean.getIcon()))
                .placeholder(R.drawable.use_head).error(R.drawable.use_head).into(holder.ivHeader);
        holder.tvName.setText(bean.getNickname());
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.delete(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeader;
        TextView tvName, tvDelete;

        ViewHolder(View itemView) {
            super(itemView);
            ivHeader = itemView.findViewById(R.id.iv_header);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDelete = itemView.findViewById(R.id.tv_delete);
        }
    }

    public interface OnItemClickListener {
        void delete(BlacklistResponse.BlackBean blackBean);
    }
}
