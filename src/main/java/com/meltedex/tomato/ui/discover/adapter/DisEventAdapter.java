/*
 * Binds discover posts to item_dis_event rows; all drawing happens in ViewHolder.bind, which
 * DiscoverListAdapter and DiscoverPersonInfoAdapter reuse, so a change there changes all three
 * lists. bind fills in author and text, then decides whether the post is locked: a locked post
 * shows only the lock bar and returns early, otherwise it shows a video cover or a picture grid,
 * plus a link if present. Taps are not handled here but forwarded to ClickImageListener, and the
 * Box of Dynamic entries is only read, never written.
 */
package com.meltedex.tomato.ui.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.database.Entity.Dynamic;
import com.meltedex.tomato.shared.DensityUtil;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.discover.bean.DiscoverBean;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;

/**
 * Posts of the discover feed. A post with a price (Rates above 0) keeps its pictures, video and
 * link behind a lock until it is unlocked: its id is in the Box of unlocked posts, or it is the
 * user's own post. The unlock button hands the post, its author's userid and its position to the
 * listener.
 */
public class DisEventAdapter extends RecyclerView.Adapter<DisEventAdapter.ViewHolder> {

    /**
     * Position of the row bound last; the feed shows its back-to-top button once it passes 4.
     */
    public int topPosition;
    protected Context mContext;
    /**
     * The adapter holds the caller's list reference, not a copy, so the caller's later changes
     * show after a notify call.
     */
    protected List<DiscoverBean> mList;
    protected ClickImageListener listener;
    /**
     * A post's lock lifts only once an entry with its id is in this Box and the row is bound
     * again.
     */
    protected Box<Dynamic> dynamicBox;

    public DisEventAdapter(Context context, List<DiscoverBean> list, ClickImageListener listener, Box<Dynamic> dynamicBox) {
        this.mContext = context;
        this.mList = list;
        this.listener = listener;
        this.dynamicBox = dynamicBox;
    }

    /**
     * Keeps the list passed in (callers pass the list they already share with the adapter).
     */
    public void setList(List<DiscoverBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent only
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dis_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Set on every bind, including rows scrolling back in from above, so it follows the last
        // row drawn rather than the lowest one.
        topPosition = position;
        // No topic title is passed, so feed rows always hide the topic tag.
        holder.bind(mContext, mList.get(position), position, listener, dynamicBox, null);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Receivers of row taps; every position is the adapter position captured when the row was
     * bound.
     */
    public interface ClickImageListener {
        /**
         * images holds the already decoded urls; position is the index of the tapped picture among
         * them.
         */
        void clickImage(ArrayList<String> images, int position);

        void clickUrl(String url);

        /**
         * Sent only for titles longer than 60 characters.
         */
        void clickMore(int position);

        /**
         * userId is "" when the post has no userinfo.
         */
        void unlock(DiscoverBean bean, String userId, int position);
    }

    /**
     * One post row; the topic list (a ListView) uses it as its view holder too.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeader;
        TextView tvName, tvAge, tvTime, tvTopic, tvContent, tvMore, tvLink, tvLocation, tvLikes, tvLockMsg, tvUnlock;
        GridLayout glPics;
        View flVideo;
        ImageView ivVideo;
        LinearLayout llLock;

        /**
         * Looks each view up once, so bind only has to set them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivHeader = itemView.findViewById(R.id.iv_header);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAge = itemView.findViewById(R.id.tv_age);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTopic = itemView.findViewById(R.id.tv_topic);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvMore = itemView.findViewById(R.id.tv_more);
            glPics = itemView.findViewById(R.id.gl_pics);
            flVideo = itemView.findViewById(R.id.fl_video);
            ivVideo = itemView.findViewById(R.id.iv_video);
            tvLink = itemView.findViewById(R.id.tv_link);
            llLock = itemView.findViewById(R.id.ll_lock);
            tvLockMsg = itemView.findViewById(R.id.tv_lock_msg);
            tvUnlock = itemView.findViewById(R.id.tv_unlock);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvLikes = itemView.findViewById(R.id.tv_likes);
        }

        /**
         * Resets the lock, the more button and the media area on every call, because a recycled
         * row still shows the previous post.
         */
        public void bind(final Context context, final DiscoverBean bean, final int position,
                         final ClickImageListener listener, Box<Dynamic> dynamicBox, String topicTitle) {
            UserSession session = UserSession.getInstance();
            DiscoverBean.UserinfoBean user = bean.getUserinfo();
            if (user != null) {
                Glide.with(context).load(session.decodeText(user.getIcon()))
                        .placeholder(R.drawable.use_head).error(R.drawable.use_head).into(ivHeader);
                tvName.setText(user.getNickname());
                tvAge.setText(user.getAge());
                // "1" selects the woman badge background; any other value, null included, selects
                // the man one.
                tvAge.setBackgroundResource("1".equals(user.getSex()) ? R.drawable.woman_age_bg : R.drawable.man_age_bg);
            }
            tvTime.setText(bean.getAddtime());
            tvLocation.setText(bean.getLocation());
            // A null like count shows as 0.
            tvLikes.setText("赞 " + (bean.getLikes() == null ? "0" : bean.getLikes()));
            // An empty or null title hides the topic tag; "cats" would show as "#cats#".
            if (TextUtils.isEmpty(topicTitle)) {
                tvTopic.setVisibility(View.GONE);
            } else {
                tvTopic.setVisibility(View.VISIBLE);
                tvTopic.setText("#" + topicTitle + "#");
            }

            // Long texts show three lines until "全文" expands them.
            String title = bean.getTitle() == null ? "" : bean.getTitle();
            tvContent.setText(title);
            // isMore true lifts the line cap so the whole text shows.
            tvContent.setMaxLines(bean.isMore() ? Integer.MAX_VALUE : 3);
            // Counts characters, not measured lines: a 61-character title gets the button, a
            // 60-character one does not.
            if (title.length() > 60) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setText(bean.isMore() ? "收起" : "全文");
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.clickMore(position);
                    }
                });
            } else {
                tvMore.setVisibility(View.GONE);
            }

            final String rates = bean.getRates();
            // Falls back to "" so unlock never receives a null userId.
            final String userId = user == null ? "" : user.getUserid();
            // Compared through equals on the stored id, so a null post userid simply does not
            // match.
            boolean own = user != null && session.getUserId().equals(user.getUserid());
            // Locked needs all three: a price above 0, someone else's post, and no matching entry
            // in dynamicBox; because && stops early, the Box is read only when the first two hold.
            boolean locked = isPaid(rates) && !own && !isUnlocked(dynamicBox, bean.getId());
            // Clears every media view first, so a recycled row does not keep the last post's
            // pictures, video or link.
            glPics.removeAllViews();
            glPics.setVisibility(View.GONE);
            flVideo.setVisibility(View.GONE);
            tvLink.setVisibility(View.GONE);
            if (locked) {
                llLock.setVisibility(View.VISIBLE);
                // rates is shown exactly as it came, so "5.0" stays "5.0".
                tvLockMsg.setText("付费内容，" + rates + "金币解锁查看");
                tvUnlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.unlock(bean, userId, position);
                    }
                });
                // Returning early means a locked post gets no video, picture or link listeners at
                // all.
                return;
            }
            // Hidden here because a recycled row may have shown a locked post before.
            llLock.setVisibility(View.GONE);

            // Mode "2" with a video url shows the video; any other post falls through to pictures,
            // so a mode-2 post without a video can still show its pictures.
            if ("2".equals(bean.getMode()) && !TextUtils.isEmpty(bean.getVideo())) {
                // The first frame of the video is its cover; a tap hands the video to a player.
                final String video = session.decodeText(bean.getVideo());
                flVideo.setVisibility(View.VISIBLE);
                Glide.with(context).load(video).placeholder(R.drawable.video_default).into(ivVideo);
                flVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(video), "video/*");
                        context.startActivity(intent);
                    }
                });
            } else if (bean.getPics() != null && bean.getPics().size() > 0) {
                // Decoded once into a new list that every tile's listener shares, so clickImage
                // gets the full set plus the tapped index.
                final ArrayList<String> images = new ArrayList<>();
                for (String pic : bean.getPics()) {
                    images.add(session.decodeText(pic));
                }
                glPics.setVisibility(View.VISIBLE);
                // 100dp converted to pixels, so tiles keep the same physical size at every screen
                // density.
                int size = DensityUtil.dp2px(100);
                for (int i = 0; i < images.size(); i++) {
                    // index copies i because each tile's listener needs its own final value.
                    final int index = i;
                    ImageView ivPic = new ImageView(context);
                    ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.width = size;
                    params.height = size;
                    // These margins are raw pixels, not dp.
                    params.setMargins(4, 4, 4, 4);
                    glPics.addView(ivPic, params);
                    Glide.with(context).load(images.get(i)).placeholder(R.drawable.video_default).into(ivPic);
                    ivPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.clickImage(images, index);
                        }
                    });
                }
            }
            // Checked after the media, so a post can show a video or pictures and also the link;
            // locked posts never reach this point.
            if (!TextUtils.isEmpty(bean.getUrl())) {
                tvLink.setVisibility(View.VISIBLE);
                tvLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the raw url; unlike the media urls it is not run through
                        // decodeText.
                        listener.clickUrl(bean.getUrl());
                    }
                });
            }
        }

        /**
         * Any value that does not parse, null and "" included, counts as free: "0.5" is paid,
         * while "0" and "abc" are free.
         */
        private static boolean isPaid(String rates) {
            try {
                return Float.parseFloat(rates) > 0;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Scans every stored Dynamic on each call; a null stored id never matches.
         */
        private static boolean isUnlocked(Box<Dynamic> dynamicBox, String id) {
            for (Dynamic dynamic : dynamicBox.getAll()) {
                if (dynamic.getDynamicId() != null && dynamic.getDynamicId().equals(id)) {
                    return true;
                }
            }
            return false;
        }
    }
}
