package com.meltedex.tomato.ui.user.adater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;

/**
 * Past withdrawal accounts. Each entry is "entityName,entityId,mobile"; a tap hands the three
 * parts to the listener.
 */
public class ExchargeHistoryAdapter extends RecyclerView.Adapter<ExchargeHistoryAdapter.ViewHolder> {

    private String[] entries;
    private OnItemClickListener listener;

    public ExchargeHistoryAdapter(String[] entries) {
        this.entries = entries;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_hi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // split with limit -1 keeps empty parts, so a short entry still gives three fields.
        String[] parts = (entries[position] + ",,").split(",", -1);
        final String entityName = parts[0];
        final String entityId = parts[1];
        final String mobile = parts[2];
        holder.tvEntry.setText(entityName + "  " + entityId);
        holder.tvEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click(entityName, entityId, mobile);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvEntry;

        ViewHolder(View itemView) {
            super(itemView);
            tvEntry = (TextView) itemView;
        }
    }

    public interface OnItemClickListener {
        void click(String entityName, String entityId, String mobile);
    }
}
