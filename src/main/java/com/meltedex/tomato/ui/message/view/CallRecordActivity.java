package com.meltedex.tomato.ui.message.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.message.adapter.BaseFragmentPagerAdapter;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.List;

/**
 * Two pages of call records, with a back button and a clear button that clears only the page now
 * shown.
 */
public class CallRecordActivity extends UI implements View.OnClickListener {

    private TabLayout tabIndicator;
    private ImageView ivBack;
    private TextView tvClear;
    private ViewPager viewPager;
    private BaseFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);
        findView();
    }

    private void findView() {
        tabIndicator = findViewById(R.id.tab_indicator);
        ivBack = findViewById(R.id.iv_back);
        tvClear = findViewById(R.id.tv_clear);
        viewPager = findViewById(R.id.view_pager);
        ivBack.setOnClickListener(this);
        tvClear.setOnClickListener(this);

        // Page i of fragments has the title at index i of typeList. Keep them in the same order:
        // incoming first under "接听", outgoing second under "拨打".
        fragments = new ArrayList<>();
        fragments.add(new CallIncomingFragment());
        fragments.add(new CallOutFragment());
        List<String> typeList = new ArrayList<>();
        typeList.add("接听");
        typeList.add("拨打");
        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments, typeList);
        viewPager.setAdapter(pagerAdapter);

        initTab();
    }

    private void initTab() {
        // Runs after setAdapter, so the tabs can be built from the adapter's pages.
        tabIndicator.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clear:
                // The adapter gives the fragment the pager shows at its current position (after a
                // recreation, the restored one rather than the one in fragments); clear() uses its views.
                Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                if (fragment instanceof CallIncomingFragment) {
                    ((CallIncomingFragment) fragment).clear();
                } else if (fragment instanceof CallOutFragment) {
                    ((CallOutFragment) fragment).clear();
                }
                break;
        }
    }

}
