/*
 * RecyclerView adapter that shows person beans as rows with a rounded avatar, name, gender badge,
 * an age line with an auth marker, and a signature. It holds the caller's list rather than a copy,
 * so after changing that list the caller must call the adapter's notify methods. The Glide request
 * options are built once in the constructor and reused on every bind. Tapping a row opens that
 * person's profile, and tapping the like icon opens a one-to-one chat session with them.
 */
package com.meltedex.tomato.ui.luck;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.DisPersonResponse;
import com.meltedex.tomato.shared.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.netease.nim.demo.session.SessionHelper;

import java.util.List;

public class LuckPersonAdapter extends RecyclerView.Adapter<LuckPersonAdapter.ViewHolder> {
    /**
     * The same instance the constructor received; getItemCount and onBindViewHolder read it
     * directly.
     */
    private List<DisPersonResponse.PersonBean> mList;
    private Context mContext;
    private RequestOptions options;
    private OnItemClickListener listener;

    public LuckPersonAdapter(List<DisPersonResponse.PersonBean> list, Context context) {
        mList = list;
        mContext = context;
        // Avatars are cropped to 6 dp rounded corners and requested at 200×200 px; the placeholder
        // and error drawables are both set to use_head on the same options object.
        options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(6.0F)))
                .override(200, 200);
        options.placeholder(R.drawable.use_head);
        options.error(R.drawable.use_head);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_luck_person, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bean is read again on every bind, so a recycled holder always shows the item at its
        // current position.
        final DisPersonResponse.PersonBean bean = mList.get(position);

        // The stored icon value is passed through UserSession.decodeText before Glide loads it.
        String icon = UserSession.getInstance().decodeText(bean.getIcon());
        Glide.with(mContext)
                .load(icon)
                .apply(options)
                .into(holder.ivHeader);

        holder.tvName.setText(bean.getNickname());
        String isauth = bean.getIsauth();
        // Only sex "1" gets the women's badge; any other value, including null, falls through to
        // the men's styling.
        if ("1".equals(bean.getSex())) {
            holder.llSex.setBackgroundResource(R.drawable.woman_age_bg);
            holder.ivSex.setImageResource(R.drawable.icon_gender_women);
        } else {
            holder.llSex.setBackgroundResource(R.drawable.man_age_bg);
            holder.ivSex.setImageResource(R.drawable.icon_gender_men);
        }
        // For example, age 22 with isauth "1" shows "22岁|已认证", and any other isauth value shows
        // just "22岁".
        holder.ageCity.setText(bean.getAge() + "岁" + ("1".equals(isauth) ? "|已认证" : ""));
        holder.tvAge.setText(bean.getAge());
        // A null or empty signature uses INVISIBLE rather than GONE, so the view keeps its space
        // in the layout.
        if (TextUtils.isEmpty(bean.getTxtsign())) {
            holder.txtSign.setVisibility(View.INVISIBLE);
        } else {
            holder.txtSign.setVisibility(View.VISIBLE);
            holder.txtSign.setText(bean.getTxtsign());
        }
        // Listeners are replaced on every bind so that a recycled holder acts on its current bean
        // rather than a previous one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.startPersonInfoAct(mContext, bean.getUserid());
            }
        });
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat account id is the person's user id with the fixed prefix "bingo" in
                // front of it.
                SessionHelper.startP2PSession(mContext, "bingo" + bean.getUserid());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each row's child views once when the row is inflated, so binding can reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHeader, ivSex, ivLike;
        private TextView tvName;
        private TextView tvAge, ageCity, txtSign;
        private LinearLayout llSex;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHeader = itemView.findViewById(R.id.iv_header);
            tvName = itemView.findViewById(R.id.tv_name);
            llSex = itemView.findViewById(R.id.ll_sex);
            ivSex = itemView.findViewById(R.id.iv_sex);
            tvAge = itemView.findViewById(R.id.tv_age);
            ageCity = itemView.findViewById(R.id.tv_agecity);
            txtSign = itemView.findViewById(R.id.txt_sign);
            ivLike = itemView.findViewById(R.id.iv_like);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void takecare(String id);
    }

}
