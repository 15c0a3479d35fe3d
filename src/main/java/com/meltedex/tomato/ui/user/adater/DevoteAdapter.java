package com.meltedex.tomato.ui.user.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.bean.DevoteBean;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;

import java.util.List;

/**
 * Users who gave the most: place, picture, name, age and their contribution. A tap opens the
 * user's page.
 */
public class DevoteAdapter extends BaseAdapter {

    private Context mContext;
    private List<DevoteBean> mList;

    public DevoteAdapter(Context context, List<DevoteBean> list) {
        this.mContext = context;
        this.mList = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rank_info, parent, false);
        }
        final DevoteBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_sort)).setText(String.valueOf(bean.getSort()));
        Glide.with(mContext).load(UserSession.getInstance().decodeText(bean.getIcon()))
                .placeholder(R.drawable.use_head).error(R.drawable.use_head)
                .into((ImageView) convertView.findViewById(R.id.iv_header));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getNickname());
        TextView tvAge = convertView.findViewById(R.id.tv_age);
        tvAge.setText(bean.getAge());
        tvAge.setBackgroundResource("1".equals(bean.getSex()) ? R.drawable.woman_age_bg : R.drawable.man_age_bg);
        ((TextView) convertView.findViewById(R.id.tv_level)).setText("1".equals(bean.getIsauth()) ? "已认证" : "");
        ((TextView) convertView.findViewById(R.id.tv_kpi)).setText("贡献 " + bean.getIndex());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.startPersonInfoAct(mContext, bean.getUserid());
            }
        });
        return convertView;
    }
}
