package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.shared.PrefsHelper;

public class FirstInstallDialog extends Dialog implements View.OnClickListener {


    private TextView tvCancel;
    private TextView tvOk;
    private View rootView;
    private TextView tvContent;

    public FirstInstallDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    public FirstInstallDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected FirstInstallDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_first_install, null);
        setContentView(rootView);
        tvContent = rootView.findViewById(R.id.tv_content);
        tvOk = rootView.findViewById(R.id.tv_ok);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        String appName = AppUtils.getAppName(context);
        // The two anchors become the links. Their href paths (registexy and privacyxy) are what
        // setTextLink uses to choose the page title.
        String msg = "欢迎来到"+appName+"，感谢您对"+appName+"的信任与支持！为了更好地保障您的个人隐私安全，并且给您提供更好更优质的服务，" +
                "请您详阅<a href='"+ PrefsHelper.getStringOrDefault("host", "https://host.example") +"/registexy/"+ BApplication.appName +
                "/'>《用户协议》</a>和<a href='"+ PrefsHelper.getStringOrDefault("host", "https://host.example") + "/privacyxy/"+ BApplication.appName +
                "/?channeid="+ BApplication.channelCode +"'>《隐私政策》</a>全文，" +
                "我们已采用业内先进的信息保护措施，并会持续优化信息保护技术和安全管理流程，来保护您的个人信息安全，请您放心使用。";
        // This replaces any earlier listener. Clicks reach onClick at tap time.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());//只有设置了这个才会使点击事件生效
        tvContent.setText(setTextLink(context,msg));
        tvContent.setLinkTextColor(Color.parseColor("#ff1b64"));


    }
    /**
     * Turns HTML anchors into in-app links. Every URLSpan is replaced with a ClickableSpan that
     * opens HelpActivity instead of a browser.
     */
    public SpannableStringBuilder setTextLink(Context context, String s) {
        // An empty string returns an empty builder. The same fallback is used when fromHtml gives
        // something other than a SpannableStringBuilder, and then the text carries no links.
        if(!TextUtils.isEmpty(s)){
            Spanned htmlString = Html.fromHtml(s);
            if (htmlString instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) htmlString;
                URLSpan[] urlSpans = ssb.getSpans(0, ssb.length(), URLSpan.class);
                if (urlSpans != null && urlSpans.length != 0) {
                    for (Object span : urlSpans) {
                        // Start and end are read before removeSpan, since a removed span no longer
                        // reports its position and the new span must cover the same range.
                        int start = ssb.getSpanStart(span);
                        int end = ssb.getSpanEnd(span);
                        if (span instanceof URLSpan) {
                            final String url = ((URLSpan) span).getURL();
                            ssb.removeSpan(span);
                            //在这里重写onclick 就可监听URL链接
                            span = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    // Any URL containing "privacyxy" gets the privacy policy
                                    // title. Every other link is shown as the user agreement.
                                    if (url.contains("privacyxy")){
                                        HelpActivity.start(context,"隐私政策",url);
                                    }else {
                                        HelpActivity.start(context,"用户协议",url);
                                    }
                                }
                            };
                            // INCLUSIVE_EXCLUSIVE means text inserted at the start joins the link,
                            // while text inserted at the end does not.
                            ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return ssb;
            }
        }
        return new SpannableStringBuilder(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (listener != null) {
                    listener.ok();
                }
                dismiss();
                break;
            // Cancel does not close the dialog. The listener decides what happens next. Only OK
            // dismisses.
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.cancel();
                }
                break;
        }
    }


    private ClickItemListener listener;

    public void setClickItemListener(ClickItemListener clickItemListener) {
        listener = clickItemListener;
    }

    public interface ClickItemListener {

        void ok();

        void cancel();
    }

}
