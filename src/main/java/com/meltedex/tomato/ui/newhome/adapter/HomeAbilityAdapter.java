/*
 * Shows ability names as chips and reports the id behind the tapped one. ids and names are
 * parallel lists matched by position, and the item count comes from names. selected holds the
 * tapped position, or -1 for none. A tap stores it and rebinds every row so only that chip is
 * marked, then passes the id at that position to the listener.
 */
package com.meltedex.tomato.ui.newhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;

import java.util.List;

/**
 * Ability chips: names are shown, the tapped chip is marked and its id goes to the listener.
 */
public class HomeAbilityAdapter extends RecyclerView.Adapter<HomeAbilityAdapter.ViewHolder> {

    private Context mContext;
    private List<String> ids;
    private List<String> names;
    /**
     * -1 marks no chip; only a tap changes it.
     */
    private int selected = -1;
    private ItemClickListener listener;

    public HomeAbilityAdapter(Context context, List<String> ids, List<String> names) {
        this.mContext = context;
        this.ids = ids;
        this.names = names;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tvLabel.setText(names.get(position));
        holder.tvLabel.setSelected(position == selected);
        holder.tvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding all rows is what unmarks the chip that was selected before.
                selected = position;
                notifyDataSetChanged();
                if (listener != null) {
                    // ids must be at least as long as names, or a tap on a trailing chip throws
                    // IndexOutOfBoundsException.
                    listener.onClick(ids.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLabel;

        ViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tv_label);
        }
    }

    public interface ItemClickListener {
        /**
         * Receives the entry from ids, not the shown name.
         */
        void onClick(String ability);
    }
}
