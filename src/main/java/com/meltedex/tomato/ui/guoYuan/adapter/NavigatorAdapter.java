/*
 * Supplies MagicIndicator's CommonNavigator with one colour-fading text tab per entry of titles,
 * and one rounded red line under the selected tab. getCount and getTitleView read the same list,
 * so the list must not change size without the navigator being told. Tapping a tab does nothing
 * but call setCurrentItem on the ViewPager passed in.
 */
package com.meltedex.tomato.ui.guoYuan.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.meltedex.tomato.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.util.List;

/**
 * Tab titles of the home pager; a tapped title turns the pager to its page.
 */
public class NavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * Read by index in getTitleView, so entry i is the label of pager page i.
     */
    private List<String> titles;
    private ViewPager viewPager;

    public NavigatorAdapter(List<String> titles, ViewPager viewPager) {
        this.titles = titles;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // ColorTransitionPagerTitleView blends from the normal colour to the selected colour as
        // the pager scrolls, so the two colours set below are the two ends of that fade.
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setNormalColor(context.getResources().getColor(R.color.rs_text2));
        titleView.setSelectedColor(context.getResources().getColor(R.color.tab_red));
        titleView.setTextSize(16);
        titleView.setText(titles.get(index));
        // index is final and captured, so each tab's listener jumps to its own page; for example,
        // the third tab calls setCurrentItem(2).
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY makes the line exactly lineWidth wide, here 16dp turned into pixels,
        // instead of matching the tab or text width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(UIUtil.dip2px(context, 16));
        indicator.setRoundRadius(UIUtil.dip2px(context, 2));
        indicator.setColors(context.getResources().getColor(R.color.tab_red));
        return indicator;
    }
}
