/*
 * Binds a list of person beans to card views for an AdapterView. setList, clear and remove change
 * the backing list and then call notifyDataSetChanged, so the view asks getCount and getView
 * again. getView inflates item_luck_card only for a fresh view and keeps its child views in a
 * ViewHolder stored as the view's tag. On every call it refills the avatar, name, gender badge,
 * age and auth badge from the bean at that position. Tapping the card opens that person's profile,
 * and tapping the like icon passes the user id to the ItemOnClickListener, if one is set.
 */
package com.meltedex.tomato.ui.luck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.DisPersonResponse;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.shared.UserSession;

import java.util.ArrayList;
import java.util.List;

public class LuckCardAdapter extends BaseAdapter {
    /**
     * Backing list for every position-based method. setList(null) swaps in a new instance, so any
     * outside reference to the old list stops tracking the adapter.
     */
    public ArrayList<DisPersonResponse.PersonBean> mList;
    private Context mContext;
    private ItemOnClickListener listener;


    public LuckCardAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Copies the elements into the existing list rather than keeping the caller's list, so later
     * edits to the argument do not reach the adapter; a null argument leaves the adapter empty.
     */
    public void setList(List<DisPersonResponse.PersonBean> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        } else {
            mList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Out-of-range positions are ignored without a refresh; with three items, remove(3) or
        // remove(-1) changes nothing.
        if (position > -1 && position < mList.size()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DisPersonResponse.PersonBean getItem(int position) {
        // An empty list yields null instead of an exception; a non-empty list with an out-of-range
        // position still throws from ArrayList.get.
        if (mList != null && mList.size() != 0) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a removal: after remove(0) the item that
        // was at 1 reports id 0.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        final DisPersonResponse.PersonBean bean = getItem(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_luck_card, parent, false);
            convertView.setTag(holder);
            holder.cardItemContent = convertView.findViewById(R.id.card_item_content);
            holder.ivHeader = convertView.findViewById(R.id.iv_header);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.llInfo = convertView.findViewById(R.id.ll_info);
            holder.llSex = convertView.findViewById(R.id.ll_sex);
            holder.ivSex = convertView.findViewById(R.id.iv_sex);
            holder.tvAge = convertView.findViewById(R.id.tv_age);
            holder.ivAuth = convertView.findViewById(R.id.iv_auth);
            holder.ivLike = convertView.findViewById(R.id.iv_like);
            holder.tvLocation = convertView.findViewById(R.id.tv_location);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The stored icon value is passed through UserSession.decodeText before Glide loads it
        // into the avatar.
        String icon = UserSession.getInstance().decodeText(bean.getIcon());

        Glide.with(parent.getContext())
                .load(icon)
                .into(holder.ivHeader);

        holder.tvName.setText(bean.getNickname());
        // Only sex "1" gets the women's badge; any other value, including null, falls through to
        // the men's styling.
        if ("1".equals(bean.getSex())) {
            holder.llSex.setBackgroundResource(R.drawable.woman_age_bg);
            holder.ivSex.setImageResource(R.drawable.icon_gender_women);
        } else {
            holder.llSex.setBackgroundResource(R.drawable.man_age_bg);
            holder.ivSex.setImageResource(R.drawable.icon_gender_men);
        }
        // Appending an empty string turns the age into text whatever its type, so the CharSequence
        // overload of setText is used.
        holder.tvAge.setText(bean.getAge() + "");
        // The auth badge is shown only for "1" and removed from layout (GONE) otherwise, so a
        // recycled card never keeps an earlier bean's badge.
        if (bean.getIsauth().equals("1")) {
            holder.ivAuth.setVisibility(View.VISIBLE);
        } else {
            holder.ivAuth.setVisibility(View.GONE);
        }
        // Both listeners are replaced on every bind because recycled views keep the previous
        // listeners; each one captures the final bean of this position.
        holder.cardItemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.startPersonInfoAct(parent.getContext(), bean.getUserid());
            }
        });

        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener set, taps on the like icon do nothing.
                if (listener != null) {
                    listener.takecare(bean.getUserid());
                }
            }
        });
        return convertView;
    }

    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the like icon; it receives the tapped person's user id.
     */
    public interface ItemOnClickListener {
        void takecare(String id);
    }

    /**
     * Holds child views found once at inflation, so rebinding a recycled card skips findViewById.
     */
    class ViewHolder {
        FrameLayout cardItemContent;
        ImageView ivHeader;
        TextView tvName;
        LinearLayout llInfo;
        LinearLayout llSex;
        ImageView ivSex;
        TextView tvAge;
        ImageView ivAuth;
        ImageView ivLike;
        TextView tvLocation;
    }

}
