/*
 * Binds RechargeBean items to rows showing an icon, a title, an optional tag and a price button,
 * and forwards button taps by position through TextCallback. The icon field is decoded by
 * UserSession before Universal Image Loader loads it as an image address. setList swaps the rows
 * in place and redraws, while the constructor keeps the caller's list by reference.
 */
package com.meltedex.tomato.ui.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.pay.bean.RechargeBean;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.shared.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RightListAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeBean> mList;
    private LayoutInflater inflater;
    private String mWay;
    private TextCallback textcallback;

    public RightListAdapter(Context context, List<RechargeBean> list, String way, boolean isRank) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mList = list;
        mWay = way;
    }

    public void setWay(String way) {
        mWay = way;
    }

    /**
     * Empties and refills the existing list, or creates one when none was given, then redraws.
     */
    public void setList(List<RechargeBean> list) {
        if (mList != null) {
            mList.clear();
            mList.addAll(list);
        } else {
            mList = new ArrayList<RechargeBean>();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Reports zero rows while no list is set.
     */
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHold hold = null;
        RechargeBean bean = mList.get(position);
        // Inflates the layout and caches its child views on first use; recycled rows reuse the
        // ViewHold stored as the tag.
        if (convertView == null) {
            hold = new ViewHold();
            view = inflater.inflate(R.layout.right_listview_item, null);
            hold.img_1 = (ImageView) view.findViewById(R.id.img_1);
            hold.coin_count = (TextView) view.findViewById(R.id.coin_count);
            hold.btn_choose = (CheckBox) view.findViewById(R.id.btn_choose);
            hold.txt_tag = (TextView) view.findViewById(R.id.txt_tag);
            view.setTag(hold);
        } else {
            view = convertView;
            hold = (ViewHold) convertView.getTag();
        }

        if (bean != null) {
            // The icon field goes through decodeText before being used as the image URL.
            String url = UserSession.getInstance().decodeText(bean.getIco());
            ImageLoader.getInstance().displayImage(url, hold.img_1);
            // The checked flag only picks the button's background drawable; the CheckBox's own
            // checked state is not set here.
            if (bean.isChecked()) {
                hold.btn_choose.setBackgroundResource(R.drawable.tuo_yuan_y);
            } else {
                hold.btn_choose.setBackgroundResource(R.drawable.tuo_yuan_huang_black);
            }
            hold.coin_count.setText(bean.getTitle());
            String tag = bean.getSubtitle();
            // When StringUtils.isEmpty reports the subtitle empty the tag view is hidden,
            // otherwise it shows the subtitle; both branches set visibility so recycled rows carry
            // no stale tag.
            if (!StringUtils.isEmpty(tag)) {
                hold.txt_tag.setText(tag);
                hold.txt_tag.setVisibility(View.VISIBLE);
            } else {
                hold.txt_tag.setVisibility(View.GONE);
            }
            // The price reads as "¥ " followed by money, for example "¥ 6".
            hold.btn_choose.setText("¥ " + bean.getMoney());
            // Rebound on each bind so a recycled row reports its current position, always with
            // true as the flag.
            hold.btn_choose.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    textcallback.onListen(position, true);

                }
            });
        }

        return view;
    }

    /**
     * Read when the button is tapped, so it can be set after the adapter is attached.
     */
    public void setTextCallback(TextCallback textcallback) {
        this.textcallback = textcallback;
    }

    public interface TextCallback {
        public void onListen(int position, boolean bool);
    }

    class ViewHold {
        ImageView img_1;
        TextView coin_count;
        TextView txt_tag;
        CheckBox btn_choose;
    }
}
