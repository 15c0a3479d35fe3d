/*
 * Shows each string of chatList in a hi_chat row and passes a tap on it to the SetOnClickItem
 * listener. The list is kept as a reference, not copied, so the row count always follows its
 * current size, and callers must notify the adapter after changing it.
 */
package com.meltedex.tomato.ui.user.view.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;

import java.util.List;

public class PersonHiAdapter extends RecyclerView.Adapter<PersonHiAdapter.ViewHolder> {
    private Context context;
    private List<String> chatList;
    /**
     * Optional and settable after construction. It is read on each tap, so while it is null, taps
     * do nothing.
     */
    private SetOnClickItem listener;

    public PersonHiAdapter(Context context, List<String> chatList) {
        this.context = context;
        this.chatList = chatList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot set to false, the row takes its layout params from the RecyclerView
        // but is left for the RecyclerView to attach.
        View view = LayoutInflater.from(context).inflate(R.layout.hi_chat, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String chat = chatList.get(position);
        // Null entries get no text and no click handler, also on a row recycled from another line.
        if (chat != null) {
            holder.tv.setText(chat);
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Passes the row's own string, captured when the row was bound, not its
                        // position.
                        listener.click(chat);
                    }
                }
            });
        } else {
            holder.tv.setText(null);
            holder.tv.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }

    /**
     * Replaces any earlier listener. Rows already bound pick up the new one on their next tap.
     */
    public void setOnClickItemListener(SetOnClickItem listener) {
        this.listener = listener;
    }

    public interface SetOnClickItem {
        void click(String chat);
    }
}
