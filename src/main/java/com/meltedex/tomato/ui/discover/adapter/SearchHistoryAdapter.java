/*
 * Shows a list of SearchHistory records in a RecyclerView, one row per record with its text and a
 * delete control. The caller supplies the list at construction and replaces it through updateData,
 * which redraws every row; the adapter never edits the list itself. Both taps go to one
 * OnItemClickListener, so the screen decides whether to reuse or remove the record and then hands
 * back a new list.
 */
package com.meltedex.tomato.ui.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.database.Entity.SearchHistory;

import java.util.List;

/**
 * Past search texts: a tap reuses one, the cross deletes it.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to it show only after updateData
     * or another notify call.
     */
    private List<SearchHistory> mList;
    private OnItemClickListener listener;

    public SearchHistoryAdapter(Context context, List<SearchHistory> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Swaps in the new list and reports the whole set changed, so every visible row is rebound at
     * once with no per-item animation.
     */
    public void updateData(List<SearchHistory> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured as final so both click handlers report the record bound to this row; rebinding
        // a recycled holder replaces both handlers, so a reused row never reports an old record.
        final SearchHistory history = mList.get(position);
        holder.tvHistory.setText(history.getHistory());
        holder.tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on either control do nothing.
                if (listener != null) {
                    listener.click(history);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.delete(history);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHistory, tvDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvHistory = itemView.findViewById(R.id.tv_history);
            tvDelete = itemView.findViewById(R.id.tv_delete);
        }
    }

    public interface OnItemClickListener {
        void click(SearchHistory searchHistory);

        void delete(SearchHistory searchHistory);
    }
}
