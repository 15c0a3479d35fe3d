/*
 * Lists greeting strings in a ListView, one text row per entry.
 */
package com.meltedex.tomato.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltedex.tomato.R;

import java.util.List;

/**
 * Greeting texts to pick from; the list's item listener sends the tapped one.
 */
public class CharHiAdapter2 extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public CharHiAdapter2(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string itself, so an item listener can take the text to send straight from
        // getItem.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_hi, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        return convertView;
    }
}
