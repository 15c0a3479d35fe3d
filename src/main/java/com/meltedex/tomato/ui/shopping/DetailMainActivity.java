/*
 * Shows one product's page: a detail fragment is added on creation, and changeFragment swaps among
 * detail, evaluation and protection fragments in one container by hiding all and showing one. The
 * loading dialog shown in onCreate stays up until initPro hands in the product info, which also
 * starts a Glide load of the product icon that renders a ShareView into the share bitmap. The
 * bottom bar's share, service and order buttons all need that product info. Share posts the bitmap
 * through the share SDK, service opens a chat and sends a product card message, and order opens
 * the order dialog.
 */
package com.meltedex.tomato.ui.shopping;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.message.ProductAttachment;
import com.meltedex.tomato.ui.shopping.bean.DetailBean;
import com.meltedex.tomato.ui.shopping.fragment.EvaluationFragment;
import com.meltedex.tomato.ui.shopping.fragment.ProductDetailFragment;
import com.meltedex.tomato.ui.shopping.fragment.ProtectionFragment;
import com.meltedex.tomato.utils.FileEncodeUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.meltedex.tomato.shared.AppLogger;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Implements OnClickListener so one onClick switch handles the three bottom-bar buttons registered
 * in findView.
 */
public class DetailMainActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout fragment;
    private FragmentManager fragmentManager;
    /**
     * Holds the most recent transaction; a new one is begun on every change because a committed
     * transaction cannot be reused.
     */
    private FragmentTransaction fragmentTransaction;
    private ProductDetailFragment productDetailFragment;
    private EvaluationFragment evaluationFragment;
    private ProtectionFragment protectionFragment;
    private LinearLayout llMenu;
    private TextView tvShare;
    private TextView tvService;
    private TextView tvCommit;
    /**
     * Index of the page last shown through changeFragment; it starts at 0 to match the detail
     * fragment added in findView, so calling changeFragment(0) right after creation does nothing.
     */
    private int currentItem = 0;
    private Dialog shareDialog;
    /**
     * Null until initPro runs; the share, service and order actions all return early while it is
     * null.
     */
    private DetailBean.ProinfoBean proinfo;
    /**
     * Null until the Glide callback in createShareImage fills it, and recycled in onDestroy.
     */
    private Bitmap shareImage;
    /**
     * Icon URL taken from the proicon extra; it is the Glide source for the share image and the
     * picture passed to the chat card and the order dialog.
     */
    private String proIcon;

    /**
     * Receives the share SDK's callbacks for each ShareAction started from the share dialog and
     * reports the outcome with a toast and a log line.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * 分享成功的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            showTip("分享成功");
            AppLogger.getInstance().log("分享成功 " + "platform" + platform);
        }

        /**
         * 分享失败的回调
         *
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showTip("分享失败");
            if (t != null) {
                AppLogger.getInstance().log("throw:" + t.getMessage());
            }
        }

        /**
         * 分享取消的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showTip("分享取消");
            AppLogger.getInstance().log("分享取消");
        }
    };

    /**
     * Builds the launch intent with four extras; of these, this class reads only proicon.
     */
    public static void startProduct(Context context, boolean isLimit, String productId, String countdown, String proicon) {
        Intent intent = new Intent(context, DetailMainActivity.class);
        intent.putExtra("isLimit", isLimit);
        intent.putExtra("productId", productId);
        intent.putExtra("countdown", countdown);
        intent.putExtra("proicon", proicon);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_main);
        // Stays visible until initPro or onDestroy dismisses it.
        LoadingDialog.show(this);
        findView();
        proIcon = getIntent().getStringExtra("proicon");
    }

    private void findView() {
        fragment = findViewById(R.id.fragment);
        llMenu = findViewById(R.id.ll_menu);
        tvShare = findViewById(R.id.tv_share);
        tvService = findViewById(R.id.tv_service);
        tvCommit = findViewById(R.id.tv_commit);

        // Uses the platform android.app FragmentManager rather than the support one, so the three
        // fragments must be platform fragments.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        productDetailFragment = new ProductDetailFragment();
        evaluationFragment = new EvaluationFragment();
        protectionFragment = new ProtectionFragment();
        // Only the detail fragment is added here; evaluation and protection are added the first
        // time changeFragment shows them.
        fragmentTransaction.add(R.id.fragment, productDetailFragment);
        fragmentTransaction.commit();

        tvShare.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    /**
     * 显示页面
     *
     * @param index 页面序号
     */
    public void changeFragment(int index) {
        // A repeated index is a no-op, so runDetailTop is not rerun while the detail page is
        // already current.
        if (currentItem == index) {
            return;
        }
        currentItem = index;
        // Every change hides all three and shows only the requested one, keeping added fragments
        // alive so their state survives switching.
        fragmentTransaction = fragmentManager.beginTransaction();
        if (productDetailFragment != null) {
            fragmentTransaction.hide(productDetailFragment);
        }
        if (evaluationFragment != null) {
            fragmentTransaction.hide(evaluationFragment);
        }
        if (protectionFragment != null) {
            fragmentTransaction.hide(protectionFragment);
        }
        // Indexes 0 and 1 both show the detail fragment and differ only in the flag passed to
        // runDetailTop; going from 2 to 1, for example, hides evaluation, shows detail and calls
        // runDetailTop(true). An index outside 0 to 3 leaves all three hidden.
        if (index == 0 || index == 1) {
            //商品详情
            if (!productDetailFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment, productDetailFragment).show(productDetailFragment);
            } else {
                fragmentTransaction.show(productDetailFragment);
            }
            if (index == 0) {
                productDetailFragment.runDetailTop(false);
            } else if (index == 1) {
                productDetailFragment.runDetailTop(true);
            }
        } else if (index == 2) {
            //评价
            if (!evaluationFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment, evaluationFragment).show(evaluationFragment);
            } else {
                fragmentTransaction.show(evaluationFragment);
            }
        } else if (index == 3) {
            //保障
            if (!protectionFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment, protectionFragment).show(protectionFragment);
            } else {
                fragmentTransaction.show(protectionFragment);
            }
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                showShareDialog(true);
                break;

            case R.id.tv_service:
                if (proinfo == null) {
                    return;
                }
                // Opens the chat first, then sends a custom message carrying the product card to
                // the same account, so the card appears in the conversation just opened.
                SessionHelper.startP2PSession(this, "demo_service");
                ProductAttachment productAttachment = new ProductAttachment();
                productAttachment.setProductId(proinfo.getProid());
                productAttachment.setProductPic(proIcon);
                productAttachment.setProductName(proinfo.getProname());
                productAttachment.setProductPrice(proinfo.getProprice());
                productAttachment.setProductOldPrice(proinfo.getProcost());
                productAttachment.setIsShow("1");
                IMMessage message = MessageBuilder.createCustomMessage("demo_service", SessionTypeEnum.P2P, productAttachment);
                NIMClient.getService(MsgService.class).sendMessage(message, false);
                break;

            case R.id.tv_commit:
                if (proinfo == null) {
                    return;
                }
                // Builds the order dialog from proinfo and the icon URL.
                DialogHelper.showGenerateOrders(this, proinfo, proIcon);
                break;
        }
    }

    /**
     * @param isShowPoster 正统的分享弹框显示生成海报item，其他生成海报弹框时不显示
     */
    private void showShareDialog(boolean isShowPoster) {
        // Returns silently before product info arrives, and avoids showing a dialog on a finishing
        // activity.
        if (isFinishing() || proinfo == null) return;

        // A new Dialog is created on every call and replaces the field, so onDestroy dismisses
        // only the most recent one.
        shareDialog = new Dialog(this, R.style.MyDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_product_share, null);
        shareDialog.setContentView(view);

        LinearLayout ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        LinearLayout ll_friends = (LinearLayout) view.findViewById(R.id.ll_friends);
        LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        LinearLayout ll_poster = (LinearLayout) view.findViewById(R.id.ll_poster);

        if (isShowPoster) {
            ll_poster.setVisibility(View.VISIBLE);
        } else {
            ll_poster.setVisibility(View.GONE);
        }

        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no bitmap yet, the tap only starts another icon load and closes the
                    // dialog; the user must tap again once the Glide callback has set shareImage.
                    if (shareImage == null) {
                        createShareImage();
                        shareDialog.cancel();
                        return;
                    }
                    UMImage image = new UMImage(DetailMainActivity.this, shareImage);
                    new ShareAction(DetailMainActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(umShareListener).share();
                    shareDialog.cancel();
                } catch (Exception e) {
                    ToastUtils.show(DetailMainActivity.this, "请打开读写权限后再试试");
                }

            }
        });

        ll_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (shareImage == null) {
                        createShareImage();
                        shareDialog.cancel();
                        return;
                    }
                    UMImage image = new UMImage(DetailMainActivity.this, shareImage);
                    // Same flow as the WEIXIN item, aimed at WEIXIN_CIRCLE.
                    new ShareAction(DetailMainActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(umShareListener).share();
                    shareDialog.cancel();
                } catch (Exception e) {
                    ToastUtils.show(DetailMainActivity.this, "请打开读写权限后再试试");
                }
            }
        });

        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (shareImage == null) {
                        createShareImage();
                        shareDialog.cancel();
                        return;
                    }
                    UMImage image = new UMImage(DetailMainActivity.this, shareImage);
                    // Same flow again, aimed at QQ.
                    new ShareAction(DetailMainActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(umShareListener).share();
                    shareDialog.cancel();
                } catch (Exception e) {
                    ToastUtils.show(DetailMainActivity.this, "请打开读写权限后再试试");
                    shareDialog.cancel();
                }
            }
        });

        ll_poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same no-bitmap rule as the share items, but with no try/catch around it.
                if (shareImage == null) {
                    createShareImage();
                    shareDialog.cancel();
                    return;
                }
                // Saves the bitmap, closes this dialog, shows the product dialog, then reopens the
                // share sheet with isShowPoster false so the poster item does not appear a second
                // time.
                FileEncodeUtils.saveImage(DetailMainActivity.this, shareImage);
                shareDialog.cancel();
                DialogHelper.showProductDialog(DetailMainActivity.this, shareImage);
                showShareDialog(false);
            }
        });

        // 设置点击外部消失
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        // A full-width, content-height window pinned to the bottom makes the dialog a bottom
        // sheet; the window's attributes are read after setContentView has run.
        WindowManager.LayoutParams wl = shareDialog.getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置宽高
        shareDialog.getWindow().setAttributes(wl);
        Window window = shareDialog.getWindow();
        // 设置显示位置和动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        shareDialog.show();
    }

    /**
     * shareImage is assigned only inside onResourceReady, so it stays null until that callback
     * runs; a share or poster tapped before then only starts the load and closes the dialog. The
     * callback reads proinfo, so this must not be reached before initPro.
     */
    private void createShareImage() {
        ShareView view = new ShareView(this);
        // Each call makes a new ShareView and a new load; whichever callback finishes last is the
        // bitmap left in shareImage.
        Glide.with(DetailMainActivity.this).load(proIcon).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition){
                // The ShareView built above is captured by the callback, filled with the icon and
                // the product's name, price, cost and express values, then drawn to a bitmap.
                view.setInfo(resource, proinfo.getProname(), proinfo.getProprice(), proinfo.getProcost(), proinfo.getProexpress());
                Bitmap bitmap = view.createImage();
                shareImage = bitmap;
            }
        });
    }

    private void showTip(String content) {
        ToastUtils.show(this, content);
    }

    /**
     * Turns the order button into a disabled grey label with replaced text, so tapping it no
     * longer opens the order dialog.
     */
    public void stopSale() {
        tvCommit.setEnabled(false);
        tvCommit.setBackgroundColor(getResources().getColor(R.color.col_cccccc));
        tvCommit.setText("活动已结束");
    }

    /**
     * Stores proinfo before calling createShareImage, whose callback reads it, then dismisses the
     * loading dialog shown in onCreate.
     */
    public void initPro(DetailBean.ProinfoBean proinfoBean) {
        this.proinfo = proinfoBean;
        createShareImage();
        LoadingDialog.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        // Recycles only a bitmap that exists and has not already been recycled.
        if (null != shareImage && !shareImage.isRecycled())
            shareImage.recycle();

        // Dismissed again here in case initPro never ran, so the loading dialog does not outlive
        // the activity.
        LoadingDialog.dismiss(this);
        // Dismisses an open share dialog before the activity's window goes away.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        super.onDestroy();
    }
}
