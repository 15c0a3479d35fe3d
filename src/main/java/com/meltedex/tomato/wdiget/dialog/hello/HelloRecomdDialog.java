/*
 * Shows suggested users in a three-column grid, each with a tick box, plus a greeting chosen at
 * random from chatList. The dialog's users list and checked id set are shared with the inner
 * adapter, which reads them when binding and toggles ids on tap. changeList refills both and
 * redraws the grid. Send collects the ticked ids and passes them with the greeting to OnItemClick.
 * Change only tells the listener, which has to fetch new users and call changeList.
 */
package com.meltedex.tomato.wdiget.dialog.hello;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.HelloResponse;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Daily greeting: suggested users (all ticked at first) and one greeting drawn from the chat
 * texts. Send hands over the ticked user ids and the greeting; change asks for other users.
 */
public class HelloRecomdDialog extends Dialog {

    /**
     * May be null or empty; then the greeting keeps whatever text it showed before.
     */
    private final List<String> chatList;
    private final List<HelloResponse.ListBean> users = new ArrayList<>();
    /**
     * Ticked user ids. It is a Set, so users in one response with the same id share one tick.
     */
    private final Set<String> checked = new HashSet<>();
    private final UserAdapter adapter = new UserAdapter();
    private TextView tvGreeting;
    private OnItemClick listener;

    public HelloRecomdDialog(@NonNull Context context, HelloResponse response, List<String> chatList) {
        super(context, R.style.MyDialog);
        this.chatList = chatList;
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_hello_recomd, null);
        setContentView(rootView);
        tvGreeting = rootView.findViewById(R.id.tv_hello_text);
        RecyclerView recycler = rootView.findViewById(R.id.recycler_hello);
        // Three users per row.
        recycler.setLayoutManager(new GridLayoutManager(context, 3));
        recycler.setAdapter(adapter);
        rootView.findViewById(R.id.iv_hello_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_hello_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.change();
                }
            }
        });
        rootView.findViewById(R.id.tv_hello_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks users rather than checked, so the ids come out in grid order.
                List<String> ids = new ArrayList<>();
                for (HelloResponse.ListBean user : users) {
                    if (checked.contains(user.getUserid())) {
                        ids.add(user.getUserid());
                    }
                }
                // With nothing ticked a toast shows and the listener is not called.
                if (ids.isEmpty()) {
                    ToastUtils.show(getContext(), "请选择打招呼的对象");
                    return;
                }
                if (listener != null) {
                    // The dialog stays open after send; the listener decides whether to close it.
                    listener.send(ids, tvGreeting.getText().toString());
                }
            }
        });
        // Fills the first batch the same way change does, so all users start ticked.
        changeList(response);
    }

    /**
     * Shows new users, all ticked, and draws another greeting.
     */
    public void changeList(HelloResponse response) {
        // Both are cleared so ticks from the last batch don't carry over.
        users.clear();
        checked.clear();
        // A null list gives an empty grid.
        if (response.getList() != null) {
            users.addAll(response.getList());
        }
        for (HelloResponse.ListBean user : users) {
            checked.add(user.getUserid());
        }
        adapter.notifyDataSetChanged();
        if (chatList != null && chatList.size() > 0) {
            // Example: four texts give an index from 0 to 3. A new Random is made on each call.
            tvGreeting.setText(chatList.get(new Random().nextInt(chatList.size())));
        }
    }

    public void setOnItemClick(OnItemClick listener) {
        this.listener = listener;
    }

    public interface OnItemClick {
        void send(List<String> userids, String greeting);

        void change();
    }

    private class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hello_user, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final HelloResponse.ListBean user = users.get(position);
            // The icon passes through UserSession's decodeText before loading; the default head
            // shows while it loads and when loading fails.
            Glide.with(getContext()).load(UserSession.getInstance().decodeText(user.getIcon()))
                    .placeholder(R.drawable.use_head).error(R.drawable.use_head).into(holder.ivHeader);
            holder.tvName.setText(user.getNickname());
            // Set on every bind because recycled holders still show the box state of their last
            // user.
            holder.cbCheck.setChecked(checked.contains(user.getUserid()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a user ticks or unticks them.
                    if (!checked.remove(user.getUserid())) {
                        // Reached only when remove found nothing, so an unticked id is added here;
                        // a ticked id was already removed by the test.
                        checked.add(user.getUserid());
                    }
                    // Redraws the whole grid so the box shows the new state from checked.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One cell per current user; the count drops to zero when a response has no list.
            return users.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivHeader;
            TextView tvName;
            CheckBox cbCheck;

            ViewHolder(View itemView) {
                super(itemView);
                ivHeader = itemView.findViewById(R.id.iv_header);
                tvName = itemView.findViewById(R.id.tv_name);
                cbCheck = itemView.findViewById(R.id.cb_check);
            }
        }
    }
}
