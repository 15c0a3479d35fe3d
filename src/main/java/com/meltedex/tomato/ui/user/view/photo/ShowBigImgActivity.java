package com.meltedex.tomato.ui.user.view.photo;

import android.content.Context;
import android.content.Intent;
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
import com.meltedex.tomato.ui.user.bean.PicBean;

import java.util.ArrayList;

/**
 * The photos of an album in full size, starting at the tapped one; tap to close. "from" "1" is the
 * own album of "userId".
 */
public class ShowBigImgActivity extends AppCompatActivity {
    private ArrayList<PicBean> list;
    private TextView tvIndex;

    public static void start(Context context, ArrayList<PicBean> list, int position, String from, String userId) {
        Intent intent = new Intent(context, ShowBigImgActivity.class);
        intent.putExtra("list", list);
        intent.putExtra("position", position);
        intent.putExtra("from", from);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_single_preview);
        list = (ArrayList<PicBean>) getIntent().getSerializableExtra("list");
        if (list == null) {
            list = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        tvIndex = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ShowBigImgActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ShowBigImgActivity.this)
                        .load(UserSession.getInstance().decodeText(list.get(position).getLarge()))
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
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
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        tvIndex.setText((position + 1) + "/" + list.size());
    }
}
