/*
 * Shows a list of picture urls in a ViewPager, one full-screen ImageView per page, passing each
 * url through UserSession.decodeText before Glide loads it. The pager starts at the tapped
 * position, a page-change listener keeps the "n/total" counter in step, and a tap on any picture
 * finishes the activity.
 */
package com.meltedex.tomato.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.UserSession;

import java.util.ArrayList;

/**
 * Full-screen pictures of a post: extras "images" (the post's picture urls) and "position" (the
 * one tapped). Swipe between them, tap to close.
 */
public class SinglePreviewActivity extends AppCompatActivity {
    private ArrayList<String> images;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_single_preview);
        images = getIntent().getStringArrayListExtra("images");
        // A missing extra becomes an empty list, so getCount returns 0 and the pager shows no
        // pages instead of throwing.
        if (images == null) {
            images = new ArrayList<>();
        }
        // Default 0 opens the first picture.
        int position = getIntent().getIntExtra("position", 0);
        tvIndex = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison matches page to view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(SinglePreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(SinglePreviewActivity.this)
                        .load(UserSession.getInstance().decodeText(images.get(position)))
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The pager does not add the view itself; it must go into the container here and
                // come out again in destroyItem.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // With a freshly set adapter and position 0 the page does not change, so onPageSelected
        // does not fire; the counter is therefore set by hand next.
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Pages are zero-based and the counter one-based: position 2 of 5 pictures reads "3/5".
        tvIndex.setText((position + 1) + "/" + images.size());
    }
}
