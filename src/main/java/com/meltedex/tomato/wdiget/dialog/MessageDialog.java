package com.meltedex.tomato.wdiget.dialog;

import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meltedex.tomato.R;

/**
 * Function:公共消息弹出框，使用默认的消息布局
 */
public class MessageDialog extends BaseDialog {

    private View contentView;
    private TextView tvMessage;

    private boolean canNotCancel;

    /**
     * The view is inflated here and handed back by createContentView, so tvMessage can be used as
     * soon as the constructor returns.
     */
    public MessageDialog(Context context) {
        super(context);
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.message_dialog, null);
        this.tvMessage = contentView.findViewById(R.id.tv_message);
    }

    /**
     * canNotCancel true stops outside touches from closing the dialog, and onKeyDown then swallows
     * back and search.
     */
    public MessageDialog(Context context, boolean canNotCancel) {
        this(context);
        this.canNotCancel = canNotCancel;
        if (canNotCancel) {
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public View createContentView() {
        return contentView;
    }

    /**
     * 说明:设置dialog的内容
     */
    public void setMessage(String message) {
        tvMessage.setText(message);
    }


    /**
     * 是否支持html
     *
     * @param msg
     * @param isHtml
     */
    public void setMessage(String msg, boolean isHtml) {
        // With isHtml, tags in msg are parsed into styled text. Otherwise they are shown
        // literally.
        if (isHtml) {
            tvMessage.setText(Html.fromHtml(msg));
        } else {
            tvMessage.setText(msg);
        }

    }

    /**
     * 设置TextView 的文字居中、左、右
     *
     * @param gravity
     */
    public void setTextViewGravity(int gravity) {
        tvMessage.setGravity(gravity);
    }

    /**
     * 说明:单按钮确定后退出dialog
     */
    public MessageDialog(Context context, String msg, String btnName, View.OnClickListener clickListener) {
        // The single-button form is always cancelable by back or outside touch. The second button
        // is hidden, and btn1 runs clickListener.
        this(context, false);
        setMessage(msg);
        setBtn1Text(btnName);
        setBtn2Visible(false);
        setBtn1ClickListener(clickListener);
    }

    /**
     * 说明:两个按钮，canNotCancel:按返回键、搜索键或点击dialog外时是否不能取消dialog
     */
    public MessageDialog(Context context, boolean canNotCancel, String title, String msg,
                         String btn1Name, String btn2Name,
                         boolean show1Btn, boolean show2Btn,
                         View.OnClickListener clickListener1, View.OnClickListener clickListener2) {
        // The cancel rules are applied first, then the title, message, button labels, visibility
        // and listeners, in that order.
        this(context, canNotCancel);
        setTitle(title);
        setMessage(msg);
        setBtn1Text(btn1Name);
        setBtn2Text(btn2Name);
        setBtn1Visible(show1Btn);
        setBtn2Visible(show2Btn);
        setBtn1ClickListener(clickListener1);
        setBtn2ClickListener(clickListener2);
    }

    /**
     * Keeps the key handling and the outside-touch setting in step. Both follow the same flag.
     */
    public void setCanNotCancel(boolean canNotCancel) {
        this.canNotCancel = canNotCancel;
        if (canNotCancel) {
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and search while canNotCancel is set. All other keys, or
        // any key once the flag is cleared, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) && canNotCancel) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
