package com.meltedex.tomato.ui.shopping.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.shopping.DetailMainActivity;

/**
 * The tab row of the product pages (商品 / 详情 / 评价 / 保障): each tab switches
 * DetailMainActivity to its page.
 */
class DetailTabs {

    static void bind(final Activity activity, View root, int selected) {
        ViewGroup tabs = root.findViewById(R.id.ll_detail_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int index = i;
            tabs.getChildAt(i).setSelected(i == selected);
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof DetailMainActivity) {
                        ((DetailMainActivity) activity).changeFragment(index);
                    }
                }
            });
        }
    }
}
