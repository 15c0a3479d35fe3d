/*
 * Shows the IM SDK's recent conversations in a ListView, with two fixed entries above it for call
 * records and a chat with the fixed account "service01". The contacts list is shared by the
 * adapter and the click handlers. Only loadContacts refills it, which happens on every resume, on
 * each recent-contact change event and after a quick reply is sent. Each refill also broadcasts
 * the SDK's total unread count. The recent-contact observer is registered when the view is created
 * and removed when it is destroyed, so those two calls must stay paired.
 */
package com.meltedex.tomato.ui.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltedex.tomato.R;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.database.Entity.Userinfo;
import com.meltedex.tomato.wdiget.dialog.HangUpDialog;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The messages page: call records, the service chat and the conversations, newest first (tap to
 * chat, long-press for a quick reply).
 */
public class MessageHomeFragment extends Fragment {
    /**
     * Filled only by loadContacts' success callback; its positions match ListView rows one to one,
     * so the click handlers index it directly.
     */
    private List<RecentContact> contacts = new ArrayList<>();
    private ContactAdapter adapter = new ContactAdapter();
    private TextView tvEmpty;

    /**
     * Ignores the changed contacts it is handed and reloads the whole list instead of merging
     * them.
     */
    private Observer<List<RecentContact>> contactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            loadContacts();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scr_fragment_message_home, container, false);
        tvEmpty = root.findViewById(R.id.tv_empty);
        root.findViewById(R.id.ll_call_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CallRecordActivity.class));
            }
        });
        root.findViewById(R.id.ll_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionHelper.startP2PSession(getContext(), "service01");
            }
        });
        ListView listView = root.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this ListView, so the row position is a direct
                // index into contacts.
                SessionHelper.startP2PSession(getContext(), contacts.get(position).getContactId());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showQuickReply(contacts.get(position).getContactId());
                // Returning true consumes the long press, so the same touch does not also fire
                // onItemClick and open the chat.
                return true;
            }
        });
        // Registered with true here and removed with false in onDestroyView; both calls use the
        // same observer instance, which keeps the registration balanced.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(contactObserver, true);
        return root;
    }

    /**
     * Answers a conversation at once with one of HangUpDialog's quick replies (busy now, call back
     * later).
     */
    private void showQuickReply(final String account) {
        HangUpDialog dialog = new HangUpDialog(getContext());
        dialog.setClickItemListener(new HangUpDialog.ClickItemListener() {
            @Override
            public void send(String msg) {
                NIMClient.getService(MsgService.class).sendMessage(
                        MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, msg), false);
                // Reloads at once so the replied conversation's row can update without waiting for
                // a change event.
                loadContacts();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreateView, so the list fills without
        // waiting for the observer to fire.
        loadContacts();
    }

    /**
     * Queries recent contacts asynchronously and replaces contacts wholesale in the callback;
     * onFailed and onException do nothing, so a failed query leaves the list and the empty label
     * as they were.
     */
    private void loadContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> list) {
                // Clearing before adding makes each result a full replacement; a null result
                // leaves the list empty and the empty label visible.
                contacts.clear();
                if (list != null) {
                    contacts.addAll(list);
                }
                adapter.notifyDataSetChanged();
                if (tvEmpty != null) {
                    tvEmpty.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
                }
                // The message tab's badge on the main screen follows the unread total
                if (getContext() != null) {
                    // Runs only while the fragment is attached; a callback that arrives after
                    // detach has no context and skips the broadcast.
                    Intent unread = new Intent("com.meltedex.tomato.ACTION_UNREAD_NUMBER");
                    // The count is read from the SDK at broadcast time, not summed from the unread
                    // counts of the contacts just loaded.
                    unread.putExtra("unreadnumber", NIMClient.getService(MsgService.class).getTotalUnreadCount());
                    getContext().sendBroadcast(unread);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removes the observer registered in onCreateView, so change events stop calling
        // loadContacts once the view is gone.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(contactObserver, false);
        super.onDestroyView();
    }

    /**
     * Draws contacts in the order the SDK returned them; item ids are just the row positions.
     */
    private class ContactAdapter extends BaseAdapter {
        /**
         * Shows the last-message time as month-day hour:minute, for example 03-07 14:05, with no
         * year.
         */
        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView has none to recycle; the text views are looked
            // up again on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scr_item_contact, parent, false);
            }
            RecentContact contact = contacts.get(position);
            TextView tvName = convertView.findViewById(R.id.tv_name);
            TextView tvContent = convertView.findViewById(R.id.tv_content);
            TextView tvTime = convertView.findViewById(R.id.tv_time);
            TextView tvUnread = convertView.findViewById(R.id.tv_unread);
            // Known users show their nickname, others their IM account
            String account = contact.getContactId();
            // The local lookup uses the contact id with every "bingo" removed, so bingo123 is
            // looked up as 123; with no DatabaseManager instance or no matching user the raw id is
            // shown.
            Userinfo user = DatabaseManager.getInstance() == null ? null
                    : DatabaseManager.getInstance().findUser(account.replace("bingo", ""));
            tvName.setText(user != null ? user.getNickname() : account);
            // Only text messages show their content; every other message type shows the same fixed
            // placeholder.
            tvContent.setText(contact.getMsgType() == MsgTypeEnum.text ? contact.getContent() : "[新消息]");
            tvTime.setText(format.format(new Date(contact.getTime())));
            tvUnread.setText(String.valueOf(contact.getUnreadCount()));
            // The count text is always set, but the badge is shown only when the count is above
            // zero.
            tvUnread.setVisibility(contact.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
