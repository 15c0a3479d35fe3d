package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.user.adater.ExchargeHistoryAdapter;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.shared.PrefsHelper;

public class ExchargeHistoryDialog extends Dialog {


    private TextView tvCancel;
    private View rootView;

    /**
     * Only this constructor makes the dialog a full-width panel at the bottom of the screen. The
     * themed and cancelable constructors keep the default window layout.
     */
    public ExchargeHistoryDialog(@NonNull Context context) {
        super(context);
        //去掉Dialog系统默认的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.drawable.dialog_custom_bg);
        //通过修改View的参数实现对话框自定义大小的效果
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        if (lp != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
        }
        initView(context);
    }

    public ExchargeHistoryDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public ExchargeHistoryDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private RecyclerView recycler;

    /**
     * Called from every constructor, so the list and the cancel button are set up whatever the
     * theme is.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_excharge_history, null);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        recycler = rootView.findViewById(R.id.recycler);
        setContentView(rootView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 历史记录以 # 分隔保存
        String historyPhone = PrefsHelper.getString("excharge_history");
        String[] list = historyPhone.split("#");
        if (historyPhone.length() > 0) {
            ExchargeHistoryAdapter exchargeHistoryAdapter = new ExchargeHistoryAdapter(list);
            recycler.setAdapter(exchargeHistoryAdapter);
            // The click callback reads the listener field when the item is clicked, so
            // setOnDialogListener may be called after construction. The dialog closes after a pick
            // even when no listener is set.
            exchargeHistoryAdapter.setOnItemClickListener(new ExchargeHistoryAdapter.OnItemClickListener() {
                @Override
                public void click(String entityName, String entityId, String mobile) {
                    if (listener != null) {
                        listener.onClick(entityName, entityId, mobile);
                    }
                    dismiss();
                }
            });
        } else {
            ToastUtils.show(context, "暂无记录");
        }

    }


    private OnDialogListener listener;

    /**
     * A null argument is allowed. Picks then just close the dialog.
     */
    public void setOnDialogListener(OnDialogListener onDialogListener) {
        listener = onDialogListener;
    }

    public interface OnDialogListener {
        void onClick(String entityName, String entityId, String mobile);
    }

}
