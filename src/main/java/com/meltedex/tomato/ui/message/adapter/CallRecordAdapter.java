/*
 * Binds stored CallRecord rows to a RecyclerView, one row per call with avatar, name, call type,
 * start time and duration. The list is held by reference and never changed here, so its owner must
 * update it and notify the adapter.
 */
package com.meltedex.tomato.ui.message.adapter;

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
import com.meltedex.tomato.database.Entity.CallRecord;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stored calls: who, voice or video, when and how long. A tap opens the person's page.
 */
public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.ViewHolder> {

    private Context mContext;
    private List<CallRecord> mList;

    public CallRecordAdapter(Context context, List<CallRecord> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_call_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CallRecord record = mList.get(position);
        // The icon value goes through UserSession.decodeText before loading. The default head
        // image covers both the loading state and a failed load.
        Glide.with(mContext).load(UserSession.getInstance().decodeText(record.getIcon()))
                .placeholder(R.drawable.use_head).error(R.drawable.use_head).into(holder.ivHeader);
        holder.tvName.setText(record.getNickname());
        // Type "2" is labelled a video call; any other value, null included, is labelled a voice
        // call.
        holder.tvType.setText("2".equals(record.getType()) ? "视频通话" : "语音通话");
        // Date reads getTime as epoch milliseconds, and the row shows it as month-day hour:minute
        // in the China locale.
        holder.tvTime.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(record.getTime())));
        long duration = record.getDuration();
        // Split into minutes and seconds, so 125 shows as "02:05". Minutes are not capped, so 6000
        // shows as "100:00".
        holder.tvDuration.setText(String.format(Locale.CHINA, "%02d:%02d", duration / 60, duration % 60));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every bind, so it always opens the person of the
                // record currently shown.
                PersonActivity.startPersonInfoAct(mContext, record.getUserid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeader;
        TextView tvName, tvType, tvTime, tvDuration;

        ViewHolder(View itemView) {
            super(itemView);
            ivHeader = itemView.findViewById(R.id.iv_header);
            tvName = itemView.findViewById(R.id.tv_name);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
