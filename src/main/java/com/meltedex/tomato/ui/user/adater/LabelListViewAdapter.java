package com.meltedex.tomato.ui.user.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltedex.tomato.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Labels in rows of up to four. A tap ticks or unticks a label and reports its row and its place
 * in the row, counted from 1.
 */
public class LabelListViewAdapter extends BaseAdapter {

    private static final int[] LABEL_IDS = {R.id.tv_label1, R.id.tv_label2, R.id.tv_label3, R.id.tv_label4};

    private Context mContext;
    private List<List<String>> mList;
    /**
     * Ticked labels as row * 4 + index.
     */
    private Set<Integer> checked = new HashSet<>();
    /**
     * Number of ticked labels, as last reported by the screen.
     */
    private int selected;
    private TextCallback textCallback;

    public LabelListViewAdapter(Context context, List<List<String>> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setTextCallback(TextCallback textCallback) {
        this.textCallback = textCallback;
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_label_row, parent, false);
        }
        List<String> labels = mList.get(position);
        for (int i = 0; i < LABEL_IDS.length; i++) {
            TextView tvLabel = convertView.findViewById(LABEL_IDS[i]);
            if (i >= labels.size()) {
                tvLabel.setVisibility(View.INVISIBLE);
                continue;
            }
            final int index = i + 1;
            final int id = position * 4 + index;
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(labels.get(i));
            tvLabel.setSelected(checked.contains(id));
            tvLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checked.remove(id)) {
                        v.setSelected(false);
                        if (textCallback != null) {
                            textCallback.onReduceListen(position, index);
                        }
                    } else {
                        checked.add(id);
                        v.setSelected(true);
                        if (textCallback != null) {
                            textCallback.onSumListen(position, index);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public interface TextCallback {
        void onSumListen(int position, int index);

        void onReduceListen(int position, int index);
    }
}
