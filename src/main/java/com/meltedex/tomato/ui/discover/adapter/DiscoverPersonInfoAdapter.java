/*
 * Wraps the caller's three-method listener in a full DisEventAdapter.ClickImageListener: picture,
 * link and unlock taps pass through unchanged, while clickMore flips the post's more flag and
 * redraws only that row.
 */
package com.meltedex.tomato.ui.discover.adapter;

import android.content.Context;

import com.meltedex.tomato.database.Entity.Dynamic;
import com.meltedex.tomato.ui.discover.bean.DiscoverBean;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;

/**
 * Posts on a user's page: the feed's rows, where "全文" is toggled here because the page has no
 * handler for it.
 */
public class DiscoverPersonInfoAdapter extends DisEventAdapter {

    public DiscoverPersonInfoAdapter(Context context, List<DiscoverBean> list, final ClickImageListener listener, Box<Dynamic> dynamicBox) {
        // null goes to super because the wrapper cannot be built before super() returns; the field
        // is replaced right after, before any bind can run.
        super(context, list, null, dynamicBox);
        this.listener = new DisEventAdapter.ClickImageListener() {
            @Override
            public void clickImage(ArrayList<String> images, int position) {
                listener.clickImage(images, position);
            }

            @Override
            public void clickUrl(String url) {
                listener.clickUrl(url);
            }

            @Override
            public void clickMore(int position) {
                // mList is read at tap time, so this is the adapter's current list; position is
                // the one captured at bind.
                DiscoverBean bean = mList.get(position);
                bean.setMore(!bean.isMore());
                notifyItemChanged(position);
            }

            @Override
            public void unlock(DiscoverBean bean, String userId, int position) {
                listener.unlock(bean, userId, position);
            }
        };
    }

    public interface ClickImageListener {
        void clickImage(ArrayList<String> images, int position);

        void clickUrl(String url);

        void unlock(DiscoverBean bean, String userId, int position);
    }
}
