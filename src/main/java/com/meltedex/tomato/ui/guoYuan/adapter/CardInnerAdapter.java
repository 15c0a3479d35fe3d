/*
 * Draws one swipe card per CardInfo with photo, name, age badge, signature and a follow button,
 * reusing recycled views. setList copies the given list and remove drops one entry and redraws, so
 * the cards change only through these two calls. The follow button picks one of two listeners by
 * the attention flag read when the card was bound, then passes the card's position so the screen
 * can act on the same entry in its own list.
 */
package com.meltedex.tomato.ui.guoYuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.CardInfo;
import com.meltedex.tomato.shared.OnItemClickListener;
import com.meltedex.tomato.shared.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe cards of people. The adapter keeps its own copy of the list, so the screen removes the top
 * card from both. The follow button reports the card's position to the follow or the unfollow
 * listener, after the card's attention flag.
 */
public class CardInnerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount is 0 before setList.
     */
    private List<CardInfo> mList = new ArrayList<>();
    private OnItemClickListener takeCareListener;
    private OnItemClickListener cancleTakeCareListener;

    public CardInnerAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<CardInfo> list) {
        // Copied, so remove here leaves the caller's list alone and the caller's later edits do
        // not reach the cards.
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Later positions shift down by one, e.g. removing 0 from three cards makes the old card 1
        // the new card 0; a position out of range throws IndexOutOfBoundsException.
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void setOnTakeCareClickListener(OnItemClickListener listener) {
        takeCareListener = listener;
    }

    public void setcancleTakeCareClickListener(OnItemClickListener listener) {
        cancleTakeCareListener = listener;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card_inner, parent, false);
        }
        CardInfo card = mList.get(position);
        // The photo url is decoded through the session first; the default head picture shows while
        // loading and on failure.
        Glide.with(mContext).load(UserSession.getInstance().decodeText(card.getDispaly()))
                .placeholder(R.drawable.use_head).error(R.drawable.use_head)
                .into((ImageView) convertView.findViewById(R.id.iv_card));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(card.getNickname());
        TextView tvAge = convertView.findViewById(R.id.tv_age);
        tvAge.setText(card.getAge());
        // Sex "1" picks the woman badge; any other value, null included, picks the man badge.
        tvAge.setBackgroundResource("1".equals(card.getSex()) ? R.drawable.woman_age_bg : R.drawable.man_age_bg);
        ((TextView) convertView.findViewById(R.id.txt_sign)).setText(card.getTxtsign());
        TextView tvCare = convertView.findViewById(R.id.tv_care);
        // Only the exact text "true" counts as followed, so null or "1" do not. The flag is fixed
        // for this binding, so after a follow the button keeps its old text and listener until the
        // list is updated and the row rebound.
        final boolean followed = "true".equals(card.getAttention());
        tvCare.setText(followed ? "已关注" : "+ 关注");
        tvCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickListener listener = followed ? cancleTakeCareListener : takeCareListener;
                if (listener != null) {
                    // The position is the one at bind time; it stays in step with the list because
                    // every remove redraws all rows.
                    listener.onClick(v, position);
                }
            }
        });
        return convertView;
    }
}
