/*
 * Binds a list of RechargeBean items to recharge option rows and reports row taps through
 * TextCallback. The first row uses a separate flash-sale layout with a live countdown when its
 * seckill flag is "1"; every other row uses the standard layout. In both layouts a title and
 * subtitle are shown, with one substring optionally colored by a "text@color" rule. The checked
 * flag picks the row border, a non-empty tags value reveals a rotated label, and the price is
 * prefixed with a yuan sign.
 */
package com.meltedex.tomato.ui.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.pay.bean.RechargeBean;
import com.meltedex.tomato.wdiget.textview.RotateTextView;
import com.meltedex.tomato.shared.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class RechargeListAdapter extends BaseAdapter {
    private List<RechargeBean> mList;
    private LayoutInflater inflater;
    /**
     * Scratch holder for the colored title or subtitle, replaced each time a coloring rule
     * applies; it carries nothing from one row to the next.
     */
    private SpannableString msp = null;
    int msPerSecond = 1000;
    int msPerMinute = 1 * 1000 * 60;
    int msPerHour = 1 * 1000 * 60 * 60;
    int msPerDay = 1 * 1000 * 60 * 60 * 24;
    /**
     * Screen density read once in the constructor and compared against 2 and 3 when the rotated
     * label is shown.
     */
    private float density;
    private TextCallback textcallback;

    /**
     * Empties and refills the existing list when there is one, otherwise creates a new ArrayList,
     * then redraws the rows.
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
     * Keeps the given list by reference and takes the inflater and the display density from the
     * context.
     */
    public RechargeListAdapter(Context c, List<RechargeBean> list, boolean isRank,
                               Handler handler) {
        inflater = LayoutInflater.from(c);
        this.mList = list;
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        density = dm.density;
    }

    /**
     * Reports zero rows while no list has been supplied.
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

    /**
     * The position is used as the id, so ids change whenever rows shift.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHold hold = null;
        RechargeBean bean = mList.get(position);
        // A new row inflates the layout and caches its child views in a ViewHold stored as the
        // row's tag; a recycled row reads them back from that tag.
        if (convertView == null) {
            hold = new ViewHold();
            view = inflater.inflate(R.layout.recharge_listview_item, null);
            hold.money = (TextView) view.findViewById(R.id.money);
            hold.rotateText = (RotateTextView) view
                    .findViewById(R.id.rotateText);
            hold.cv_countdownViewTest1 = (CountdownView) view
                    .findViewById(R.id.cv_countdownViewTest1);
            hold.mmatch01 = (TextView) view.findViewById(R.id.mmatch01);
            hold.mmatch02 = (TextView) view.findViewById(R.id.mmatch02);
            hold.smatch01 = (TextView) view.findViewById(R.id.smatch01);
            hold.smatch02 = (TextView) view.findViewById(R.id.smatch02);
            hold.right_layout01 = (RelativeLayout) view
                    .findViewById(R.id.right_layout01);
            hold.right_layout02 = (RelativeLayout) view
                    .findViewById(R.id.right_layout02);
            hold.container_layout = (RelativeLayout) view
                    .findViewById(R.id.container_layout);
            hold.tv_time_end = (TextView) view.findViewById(R.id.tv_time_end);
            view.setTag(hold);
        } else {
            view = convertView;
            hold = (ViewHold) convertView.getTag();
        }
        // Stamps the row position on the countdown view at each bind; the end listener below
        // checks that this tag is present before swapping views.
        hold.cv_countdownViewTest1.setTag(R.id.name,position);

        if (bean != null) {
            // Only the first row with seckill "1" gets the flash-sale layout; because rows are
            // recycled, each branch sets the visibility of both layouts so no stale layout
            // remains.
            if (position == 0 && bean.getSeckill() != null
                    && "1".equals(bean.getSeckill())) {
                hold.right_layout01.setVisibility(View.VISIBLE);
                hold.right_layout02.setVisibility(View.GONE);
                // 设置标题 带颜色
                hold.mmatch01.setText(bean.getTitle());
                // The plain title is set first so it stays if the colored text is not found.
                // tmatch splits at "@" into the text to color and a color string for
                // Color.parseColor; for example, title "Get 20% more" with "20%@#FF0000" gives
                // start 4 and end 7, and only the first "20%" is colored.
                if (bean.getTmatch() != null && !"".equals(bean.getTmatch())
                        && bean.getTmatch().contains("@")) {
                    msp = new SpannableString(bean.getTitle());
                    String[] s = bean.getTmatch().split("@");
                    int start = bean.getTitle().indexOf(s[0]);
                    if (start >= 0) {
                        int end = start + s[0].length();
                        msp.setSpan(new ForegroundColorSpan(Color.parseColor(s[1])),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hold.mmatch01.setText(msp);
                    }

                }
                // The subtitle follows the same coloring rule, driven by smatch.
                hold.smatch01.setText(bean.getSubtitle());
                if (bean.getSmatch() != null && !"".equals(bean.getSmatch())
                        && bean.getSmatch().contains("@")) {
                    msp = new SpannableString(bean.getSubtitle());
                    String[] s = bean.getSmatch().split("@");
                    int start = bean.getSubtitle().indexOf(s[0]);
                    if (start >= 0) {
                        int end = start + s[0].length();
                        msp.setSpan(new ForegroundColorSpan(Color.parseColor(s[1])),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hold.smatch01.setText(msp);
                    }
                }
                // countdown holds an end time in whole seconds and must be a decimal number for
                // parseLong; subtracting the current second and multiplying by 1000 gives the
                // milliseconds left, so an end of 1000060 with a current time of 1000000 gives
                // 60000.
                if (bean.getCountdown() != null
                        && !"".equals(bean.getCountdown())) {
                    // When a countdown exists, the subtitle, colored or not, is replaced by a
                    // fixed countdown label.
                    hold.smatch01.setText("倒计时");
                    long countDown = (Long.parseLong(bean.getCountdown()) - System
                            .currentTimeMillis() / 1000) * 1000;
                    AppLogger.getInstance().log(
                            "countDown:" + countDown);
                    // A positive remainder starts the timer and shows it; zero or less shows the
                    // ended text instead.
                    if (countDown > 0) {
                        hold.cv_countdownViewTest1.setVisibility(View.VISIBLE);
                        hold.tv_time_end.setVisibility(View.GONE);
                        hold.cv_countdownViewTest1.start(countDown);
                        // hold is assigned in two branches above, so the anonymous listener needs
                        // this effectively final copy to reach the row's views.
                        ViewHold viewHold = hold;
                        // When the timer runs out, the countdown view is hidden and the ended text
                        // is shown.
                        hold.cv_countdownViewTest1.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                if (cv.getTag(R.id.name) != null) {
                                    viewHold.cv_countdownViewTest1.setVisibility(View.GONE);
                                    viewHold.tv_time_end.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        hold.cv_countdownViewTest1.setVisibility(View.GONE);
                        hold.tv_time_end.setVisibility(View.VISIBLE);

                    }
                } else {
                    // Without a countdown both timer views are hidden, so a recycled row keeps
                    // neither.
                    hold.cv_countdownViewTest1.setVisibility(View.GONE);
                    hold.tv_time_end.setVisibility(View.GONE);
                }

            } else {
                // Standard layout for every other row, applying the same title and subtitle
                // coloring to mmatch02 and smatch02.
                hold.right_layout01.setVisibility(View.GONE);
                hold.right_layout02.setVisibility(View.VISIBLE);

                // 设置标题 带颜色
                hold.mmatch02.setText(bean.getTitle());
                if (bean.getTmatch() != null && !"".equals(bean.getTmatch())
                        && bean.getTmatch().contains("@")) {
                    msp = new SpannableString(bean.getTitle());
                    String[] s = bean.getTmatch().split("@");
                    int start = bean.getTitle().indexOf(s[0]);
                    if (start >= 0) {
                        int end = start + s[0].length();
                        msp.setSpan(
                                new ForegroundColorSpan(Color.parseColor(s[1])),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hold.mmatch02.setText(msp);
                    }
                }
                hold.smatch02.setText(bean.getSubtitle());
                if (bean.getSmatch() != null && !"".equals(bean.getSmatch())
                        && bean.getSmatch().contains("@")) {
                    msp = new SpannableString(bean.getSubtitle());
                    String[] s = bean.getSmatch().split("@");
                    int start = bean.getSubtitle().indexOf(s[0]);
                    if (start >= 0) {
                        int end = start + s[0].length();
                        msp.setSpan(
                                new ForegroundColorSpan(Color.parseColor(s[1])),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hold.smatch02.setText(msp);
                    }
                }
            }

            // The listener is replaced on every bind so a recycled row reports its current
            // position; the flag passed is always true.
            hold.container_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    textcallback.onListen(position, true);
                }
            });
            // Checked rows get the white border drawable; unchecked rows have their background
            // cleared with resource 0.
            if (bean.isChecked()) {
                if (position == 0) {
                    hold.container_layout.setBackgroundResource(R.drawable.btn_side_white);
                } else {
                    hold.container_layout.setBackgroundResource(R.drawable.btn_side_white);
                }
            } else {
                if (position == 0) {
                    hold.container_layout.setBackgroundResource(0);
                } else {
                    hold.container_layout.setBackgroundResource(0);
                }
            }
            // A non-empty tags value shows the rotated label, whose text comes from label, and
            // switches the price background; the else branch resets both for recycled rows.
            if (bean.getTags() != null && !"".equals(bean.getTags())) {
                hold.rotateText.setVisibility(View.VISIBLE);
                hold.rotateText.setText(bean.getLabel());
                hold.money.setBackgroundResource(R.drawable.money_bg);
                // The label is tilted 45 degrees only at densities of exactly 2 or 3; at any other
                // density its angle is left unchanged.
                if (density == 2) {
                    hold.rotateText.setDegrees(45);
                } else if (density == 3) {
                    hold.rotateText.setDegrees(45);
                }
            } else {
                hold.rotateText.setVisibility(View.GONE);
                hold.money.setBackgroundResource(R.drawable.money_bg1);
            }
            // The price is the money string after a yuan sign, for example "¥30".
            hold.money.setText("¥" + bean.getMoney());

        }

        return view;

    }

    /**
     * The callback is read when a row is tapped, so it can be set after rows are drawn.
     */
    public void setTextCallback(TextCallback textcallback) {
        this.textcallback = textcallback;
    }

    /**
     * Receives the tapped row's position; this adapter always passes true as the flag.
     */
    public interface TextCallback {
        public void onListen(int position, boolean bool);
    }

    /**
     * Holds each row's child views so recycled rows skip repeated findViewById lookups.
     */
    class ViewHold {
        TextView money;
        RotateTextView rotateText;
        CountdownView cv_countdownViewTest1;
        RelativeLayout right_layout01, right_layout02, container_layout;
        TextView mmatch01, smatch01, mmatch02, smatch02, tv_time_end;
    }
}
