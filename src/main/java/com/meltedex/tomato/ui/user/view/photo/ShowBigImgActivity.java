/*
 * Opens a full-size photo viewer on top of the single-picture preview screen it extends. start
 * packs the PicBean list, the start position and the from/userId pair into the intent. onCreate
 * then turns the beans into a list of large urls under "images" before the parent's onCreate runs.
 */
package com.meltedex.tomato.ui.user.view.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltedex.tomato.ui.SinglePreviewActivity;
import com.meltedex.tomato.ui.user.bean.PicBean;

import java.util.ArrayList;

/**
 * The photos of an album in full size, starting at the tapped one; tap to close. "from" "1" is the
 * own album of "userId". Shown by the post pictures' preview, with the photos' large urls.
 */
public class ShowBigImgActivity extends SinglePreviewActivity {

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
        // A missing or unreadable extra gives null, which leaves images empty instead of failing.
        ArrayList<PicBean> list = (ArrayList<PicBean>) getIntent().getSerializableExtra("list");
        ArrayList<String> images = new ArrayList<>();
        if (list != null) {
            for (PicBean pic : list) {
                images.add(pic.getLarge());
            }
        }
        // Written back onto the launching intent before super.onCreate, so the list is already
        // there when the parent starts.
        getIntent().putStringArrayListExtra("images", images);
        super.onCreate(savedInstanceState);
    }
}
