/*
 * Shows a top-of-screen banner for an incoming chat message, with the sender's avatar, display
 * name and either the message text or a fixed placeholder. Each constructor calls initView, which
 * inflates the layout and wires the two buttons, so the views exist before setMessage fills them.
 * The chat button opens a one-to-one session for the stored message's session id and then
 * dismisses. The close button only dismisses. The message is kept in a field so onClick can read
 * it later.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltedex.tomato.R;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageTipsDialog extends Dialog implements View.OnClickListener {
    private HeadImageView ivMessageHeader;
    private TextView tvMessageNickname;

    private TextView tvMessageContent;
    private ImageView ivClose;

    private ImageView ivChat;
    private View rootView;
    private IMMessage message;
    /**
     * Set by initView and the one-argument constructor; onClick uses it as the Context for
     * starting the chat session.
     */
    private Context context;

    public MessageTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected MessageTipsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * requestWindowFeature has to run before setContentView in initView, because Android rejects
     * window features once content is added. The window is made full width, as tall as its content
     * and pinned to the top with no decor padding.
     */
    public MessageTipsDialog(Context context) {
        super(context, R.style.MessageDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        this.context = context;
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams mLayoutParams = win.getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.TOP;
        win.setAttributes(mLayoutParams);
        initView(context);
    }

    /**
     * Views are looked up on the inflated root, and this dialog is the listener for both buttons,
     * so onClick tells them apart by id.
     */
    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.notice_message, null);
        setContentView(rootView);
        ivMessageHeader = rootView.findViewById(R.id.iv_message_header);
        tvMessageNickname = rootView.findViewById(R.id.tv_message_nickname);
        tvMessageContent = rootView.findViewById(R.id.tv_message_content);
        ivClose = rootView.findViewById(R.id.iv_close);
        ivChat = rootView.findViewById(R.id.iv_chat);
        ivClose.setOnClickListener(this);
        ivChat.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click on any other view id does nothing.
        switch (view.getId()) {
            case R.id.iv_chat:
                // The message is null when setMessage was never called; the chat button then only
                // dismisses.
                if (message != null) {
                    SessionHelper.startP2PSession(context, message.getSessionId());
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * A null message is ignored, so the previous message and its views stay as they were.
     */
    public void setMessage(IMMessage message) {
        if (message != null) {
            this.message = message;
            ivMessageHeader.loadBuddyAvatar(message.getSessionId());
            String nickName = UserInfoHelper.getUserDisplayName(message.getSessionId());
            tvMessageNickname.setText(nickName);
            // Only text messages show their content; every other type, such as images or audio,
            // shows this fixed placeholder.
            String body = "[新消息]";
            if (message.getMsgType() == MsgTypeEnum.text) {
                body = message.getContent();
            }
            tvMessageContent.setText(body);
        }
    }
}
