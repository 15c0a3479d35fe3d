/*
 * Builds the app's shared popups around one static Dialog slot. Each show method inflates its own
 * layout and hands the view to newDialog, which closes any popup still open before it creates the
 * new one. The show method then wires the buttons and shows the dialog. Most two-button prompts go
 * through showConfirm, which gives a button a plain close when the caller passes no listener for
 * it. Handlers that move to another screen call dismissDialog first, so the slot is cleared before
 * the new activity starts. The earn list is shown at once and gets its rows only when its network
 * request reports success.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.pay.bean.RechargeBean;
import com.meltedex.tomato.ui.pay.view.RechargeMoneyAct2;
import com.meltedex.tomato.ui.shopping.CommitOrderActivity;
import com.meltedex.tomato.ui.shopping.bean.DetailBean;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Shared dialogs. Only one is open at a time: showing another closes the previous one, and
 * dismissDialog closes whichever is open.
 */
public class DialogHelper {

    /**
     * The dialog last made by newDialog. It stays set after a popup closes itself through
     * dialog.dismiss() or an outside touch, until dismissDialog or the next newDialog runs.
     */
    private static Dialog mDialog;

    /**
     * Works when nothing is open and when the stored dialog is already hidden. In both cases the
     * slot is cleared to null, so a later call finds nothing to close.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private static Dialog newDialog(Context context, View view) {
        // Closing first keeps the one-at-a-time rule: a second show call replaces the open popup
        // instead of stacking on top of it.
        dismissDialog();
        mDialog = new Dialog(context, R.style.MyDialog);
        mDialog.setContentView(view);
        // Every helper dialog closes on an outside touch unless the caller turns this off
        // afterwards, as the audio recorder does.
        mDialog.setCanceledOnTouchOutside(true);
        return mDialog;
    }

    /**
     * Message with a cancel and an OK button. iconRes 0 shows no icon. A null listener closes the
     * dialog.
     */
    private static Dialog showConfirm(Context context, int iconRes, String msg, String cancelText, String okText,
                                      View.OnClickListener onCancel, View.OnClickListener onOk) {
        // Inflated with no parent, so the root's layout params are not applied and the MyDialog
        // style sets how the window looks.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_helper_confirm, null);
        final Dialog dialog = newDialog(context, view);
        // With iconRes 0 the icon view keeps whatever visibility the layout declares; only a real
        // resource id sets an image and makes it visible.
        if (iconRes != 0) {
            ImageView ivIcon = view.findViewById(R.id.iv_confirm_icon);
            ivIcon.setImageResource(iconRes);
            ivIcon.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.tv_confirm_msg)).setText(msg);
        TextView tvCancel = view.findViewById(R.id.tv_confirm_cancel);
        TextView tvOk = view.findViewById(R.id.tv_confirm_ok);
        tvCancel.setText(cancelText);
        tvOk.setText(okText);
        // Closes the local dialog rather than mDialog, so it shuts this popup even if the slot has
        // moved on; mDialog itself is left set.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        // A caller's listener replaces the close entirely, so that listener must dismiss the
        // dialog itself if the dialog should go away.
        tvCancel.setOnClickListener(onCancel != null ? onCancel : close);
        tvOk.setOnClickListener(onOk != null ? onOk : close);
        dialog.show();
        return dialog;
    }

    /**
     * Not enough gold: the amount still needed and a way to the recharge screen.
     */
    public static void showPayDialog(final Context context, int amount, String msg, DialogPayListener listener) {
        // Adds a second line with the needed and current gold. Example: amount 50 and a balance of
        // 20 show the message, then a line naming 50 needed and 20 held.
        showConfirm(context, 0, msg + "\n所需金币：" + amount + "，当前余额：" + UserSession.getInstance().getMoney(),
                "取消", "去充值", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The slot is cleared before the recharge screen opens; the "1" argument
                        // is passed on as it stands.
                        dismissDialog();
                        RechargeMoneyAct2.start(context, "1");
                    }
                });
    }

    /**
     * Leave-without-publishing prompt: btn1 stays, btn2 leaves and, with finish, closes the
     * activity.
     */
    public static void showCancleDialog(final Context context, int iconRes, String msg, String btn1, String btn2,
                                        final boolean finish) {
        // btn1 takes the cancel position with the default close; btn2 takes the OK position.
        showConfirm(context, iconRes, msg, btn1, btn2, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // The instanceof check means a Context that is not an Activity only closes the
                // dialog, even when finish is true.
                if (finish && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * The listener gets the tapped button's id and decides whether to close the dialog.
     */
    public static void showDialogPrivilegedOrPay(Context context, String msg, String cancelText, String okText,
                                                 final DialogItemClickListener listener) {
        // Neither button closes on its own here. The listener gets the view id and must call
        // dismissDialog when it wants the prompt gone.
        showConfirm(context, 0, msg, cancelText, okText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancel(v.getId());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirm(v.getId());
            }
        });
    }

    /**
     * Same prompt with a fixed cancel label; only the OK text is chosen by the caller.
     */
    public static void showDialogPrivileged(Context context, String msg, String okText, DialogItemClickListener listener) {
        showDialogPrivilegedOrPay(context, msg, "取消", okText, listener);
    }

    /**
     * Optional tip of gold before reminding a user; OK reports (1, gold) and closes.
     */
    public static void showDialogSendGoldOther(Context context, String msg, final String gold, final DialogClickListener listener) {
        // Example: gold "10" appends a line naming 10 coins. The gold string is shown and passed
        // back exactly as given; it is never parsed.
        showConfirm(context, 0, msg + "\n打赏 " + gold + " 金币", "取消", "打赏并提醒", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                listener.confirm(1, gold);
            }
        });
    }

    /**
     * Cancel only closes. OK clears the slot and then opens the real-name screen.
     */
    public static void showDialogAuth(final Context context, String msg) {
        showConfirm(context, 0, msg, "取消", "去认证", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                context.startActivity(new Intent(context, RealAuthActivity.class));
            }
        });
    }

    /**
     * Voice signature recorder. Every button reports its id (audio_start, audio_stop, audio_play,
     * reset_layout, complete_layout, btn_cannel); btn_cannel also closes the dialog.
     */
    public static void showDialogAudioRecord(Context context, final DialogItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audio_record, null);
        // Built by newDialog, so opening the recorder closes any other helper popup.
        final Dialog dialog = newDialog(context, view);
        // Turned off after newDialog so a stray touch can't drop the recorder. Only the cancel
        // button or the back key closes it, because cancelable keeps its default.
        dialog.setCanceledOnTouchOutside(false);
        final TextView tvState = view.findViewById(R.id.tv_audio_state);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Start and reset both show the recording label. Complete and cancel leave the
                // label as it is.
                if (id == R.id.audio_start || id == R.id.reset_layout) {
                    tvState.setText("录音中...");
                } else if (id == R.id.audio_stop) {
                    tvState.setText("已停止");
                } else if (id == R.id.audio_play) {
                    tvState.setText("播放中...");
                }
                // The listener runs for every button, cancel included, and it runs before the
                // dialog closes.
                listener.confirm(id);
                if (id == R.id.btn_cannel) {
                    dialog.dismiss();
                }
            }
        };
        // Each id must exist in dialog_audio_record; otherwise findViewById returns null and
        // setOnClickListener throws.
        int[] ids = {R.id.audio_start, R.id.audio_stop, R.id.audio_play, R.id.reset_layout, R.id.complete_layout, R.id.btn_cannel};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(click);
        }
        dialog.show();
    }

    /**
     * Recharge packages a user can recommend to the chat partner. The list is loaded when the
     * dialog opens; a tap hands the package to the listener, which closes the dialog.
     */
    public static void showEarnListDialog(final Context context, final EarnItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_earn_list, null);
        final Dialog dialog = newDialog(context, view);
        // Rows are added here after the reply arrives; the list starts empty when the dialog
        // opens.
        final LinearLayout llEarn = view.findViewById(R.id.ll_earn);
        view.findViewById(R.id.tv_earn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only category "1" is sent. The catch covers JSONObject.put's checked exception.
        JSONObject object = new JSONObject();
        try {
            object.put("category", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request does not block: dialog.show() at the end runs straight away, and rows appear
        // whenever onSuccess is called.
        HttpClient.getInstance().post(context, ApiPaths.URL_PAY_RECHARGE_LIST, object, new HttpCallback() {
            @Override
            protected void onSuccess(String body) {
                List<RechargeBean> list = null;
                try {
                    // optString with "[]" turns a missing Productlist into an empty list, which
                    // adds no rows. A body that is not a JSON object throws, leaves list null and
                    // returns early.
                    list = new Gson().fromJson(new JSONObject(body).optString("Productlist", "[]"),
                            new TypeToken<List<RechargeBean>>() {
                            }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (list == null) {
                    return;
                }
                for (final RechargeBean bean : list) {
                    // Inflated against llEarn with attach set to false, so the row gets that
                    // parent's layout params; it is added by hand below.
                    View item = LayoutInflater.from(context).inflate(R.layout.item_earn, llEarn, false);
                    ((TextView) item.findViewById(R.id.tv_earn_title)).setText(bean.getTitle());
                    ((TextView) item.findViewById(R.id.tv_earn_money)).setText("¥" + bean.getMoney());
                    // A tap passes the package to the listener and leaves the dialog open; the
                    // listener has to close it.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.click(bean);
                        }
                    });
                    llEarn.addView(item);
                }
            }

            @Override
            protected void onError(String msg) {
                // On failure the dialog stays up with no rows and a toast shows the error text.
                ToastUtils.show(context, msg);
            }

            // A cached body is ignored; only onSuccess fills the list.
            @Override
            protected void onCache(String body) {
            }
        });
        dialog.show();
    }

    /**
     * Receiver, phone and two address lines, prefilled with the current values.
     */
    public static void showAddressDialog(Context context, String name, String phone, String addr1, String addr2,
                                         final DialogSendInfoListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_address, null);
        // Uses the shared slot, so the address form replaces any other helper popup.
        final Dialog dialog = newDialog(context, view);
        final EditText etName = view.findViewById(R.id.et_address_name);
        final EditText etPhone = view.findViewById(R.id.et_address_phone);
        final EditText etAddr1 = view.findViewById(R.id.et_address_area);
        final EditText etAddr2 = view.findViewById(R.id.et_address_detail);
        etName.setText(name);
        etPhone.setText(phone);
        etAddr1.setText(addr1);
        etAddr2.setText(addr2);
        view.findViewById(R.id.tv_address_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passed as varargs in the order name, phone, area, detail, and the listener reads
                // them by position. Each is trimmed, none is checked for blanks, and the dialog
                // closes afterwards.
                listener.sendInfo(etName.getText().toString().trim(), etPhone.getText().toString().trim(),
                        etAddr1.getText().toString().trim(), etAddr2.getText().toString().trim());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Quantity picker of a product; OK opens the order screen with the chosen number.
     */
    public static void showGenerateOrders(final Context context, final DetailBean.ProinfoBean proinfo, final String proIcon) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_generate_orders, null);
        final Dialog dialog = newDialog(context, view);
        // The placeholder shows until Glide loads proIcon.
        Glide.with(context).load(proIcon).placeholder(R.drawable.video_default).into((ImageView) view.findViewById(R.id.iv_order_pic));
        ((TextView) view.findViewById(R.id.tv_order_name)).setText(proinfo.getProname());
        ((TextView) view.findViewById(R.id.tv_order_price)).setText("¥" + proinfo.getProprice());
        // Holds the quantity as text. The layout's starting text must be a number, because minus
        // and plus both parse it with Integer.parseInt.
        final TextView tvNum = view.findViewById(R.id.tv_order_num);
        view.findViewById(R.id.tv_order_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at 1. Example: 3 becomes 2, while 1 stays 1.
                int num = Integer.parseInt(tvNum.getText().toString());
                if (num > 1) {
                    tvNum.setText(String.valueOf(num - 1));
                }
            }
        });
        view.findViewById(R.id.tv_order_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus has no upper limit; it adds one each tap.
                tvNum.setText(String.valueOf(Integer.parseInt(tvNum.getText().toString()) + 1));
            }
        });
        view.findViewById(R.id.tv_order_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then opens the order screen with the product fields, the fixed
                // "默认" text and the quantity exactly as shown in tvNum.
                dialog.dismiss();
                CommitOrderActivity.startCommitOrder(context, proinfo.getProid(), proIcon, proinfo.getProname(),
                        proinfo.getProprice(), proinfo.getProcost(), "默认", tvNum.getText().toString(), proinfo.getProexpress());
            }
        });
        dialog.show();
    }

    /**
     * Shows the generated share poster; a tap closes it.
     */
    public static void showProductDialog(Context context, Bitmap bitmap) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_product_image, null);
        final Dialog dialog = newDialog(context, view);
        ImageView ivImage = view.findViewById(R.id.iv_product_image);
        ivImage.setImageBitmap(bitmap);
        // Tapping the image is the only close apart from an outside touch or the back key.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface DialogPayListener {
        void paySuccess();

        void payShowExg(String msg);
    }

    /**
     * Both methods receive the tapped view's id, so callers compare it with R.id values to tell
     * the buttons apart.
     */
    public interface DialogItemClickListener {
        void confirm(int id);

        void cancel(int id);
    }

    /**
     * This class only ever sends state 1, with the gold string as item.
     */
    public interface DialogClickListener {
        void confirm(int state, Object item);
    }

    /**
     * Varargs, so one callback carries all four address fields in a fixed order.
     */
    public interface DialogSendInfoListener {
        void sendInfo(String... args);
    }

    /**
     * Receives the tapped recharge package from the earn list.
     */
    public interface EarnItemClickListener {
        void click(RechargeBean bean);
    }
}
