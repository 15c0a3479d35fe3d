/*
 * Shows a person's avatar and name above a shuffled list of greeting phrases. Tapping a phrase
 * passes it to the OnItemClick listener and dismisses the dialog. The close button only dismisses.
 * Only the four-argument constructor builds the views; the other two constructors leave the dialog
 * without content.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.user.view.person.PersonHiAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltedex.tomato.shared.UserSession;

import java.util.Collections;
import java.util.List;

public class PersonHiDialog extends Dialog {

    private TextView tvName;
    private RecyclerView recyclerview;
    private ImageView ivHeader;
    private ImageView btnClose;

    /**
     * The four-argument constructor needs a non-null list here, because Collections.shuffle throws
     * NullPointerException on null.
     */
    private List<String> chatList = null;
    private String nickname;
    private String icon;
    private OnItemClick listener;

    /**
     * The fields are assigned before initView because initView reads chatList, nickname and icon.
     */
    public PersonHiDialog(@NonNull Context context, List<String> chatList, String nickname, String icon) {
        super(context, R.style.MyDialog);
        this.chatList = chatList;
        this.nickname = nickname;
        this.icon = icon;
        initView(context);
    }

    /**
     * These two constructors do not call initView, so no content view is set and every view field
     * stays null.
     */
    public PersonHiDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PersonHiDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected Context mContext;
    protected WindowManager.LayoutParams mLayoutParams;

    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }


    private View rootView;


    private void initView(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_person_hi, null);
        setContentView(rootView);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        ivHeader = (ImageView) rootView.findViewById(R.id.iv_header);
        btnClose = rootView.findViewById(R.id.btn_close);

        // The icon string is decoded through UserSession before it is loaded. The default head
        // image shows both while loading and on failure, and DiskCacheStrategy.ALL caches both the
        // source and the resized image.
        String decodedIcon = UserSession.getInstance().decodeText(icon);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.use_head);
        options.error(R.drawable.use_head);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(decodedIcon).apply(options).into(ivHeader);
        tvName.setText(nickname);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        // Collections.shuffle reorders the caller's list in place. Each dialog therefore shows a
        // random order, and the caller's list keeps that new order.
        Collections.shuffle(chatList);
        PersonHiAdapter personHiAdapter = new PersonHiAdapter(mContext, chatList);
        personHiAdapter.setOnClickItemListener(new PersonHiAdapter.SetOnClickItem() {
            @Override
            public void click(String word) {
               // The listener is read when the tap happens, not when the adapter is built, so
               // setOnItemClick works at any time before a tap. Without a listener the tap only
               // dismisses.
               if (listener!=null){
                   listener.send(word);
               }
               dismiss();
            }
        });
        recyclerview.setAdapter(personHiAdapter);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    public void setOnItemClick(OnItemClick listener) {
        this.listener = listener;
    }

    /**
     * Receives the exact phrase the user tapped.
     */
    public interface OnItemClick {
        void send(String word);
    }
}
