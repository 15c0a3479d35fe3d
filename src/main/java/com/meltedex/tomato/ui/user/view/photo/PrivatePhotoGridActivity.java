/*
 * Shows a user's photos in a grid, where they can be marked and priced as private, and lets new
 * photos be added by camera or gallery. The presenter loads the list and calls back photosLoaded.
 * That method rebuilds mList with a blank placeholder at index 0, puts the photos after it, and
 * hands the list to the adapter through mhandler. Each picked image is uploaded on its own, and
 * both a finished upload and a saved private setting post message 2, which reloads the list. The
 * confirm button gathers the ids of selected and private-flagged photos, plus the price shown in
 * txt_number, and sends them in one request.
 */
package com.meltedex.tomato.ui.user.view.photo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.user.adater.PrivatePhotoGridActAdapter;
import com.meltedex.tomato.ui.user.bean.PicBean;
import com.meltedex.tomato.ui.user.presenter.PhotoPresenter;
import com.meltedex.tomato.ui.user.view.info.EditPhotoGridActivity;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.wdiget.dialog.CustomDialog;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.OnItemClickListener;
import com.meltedex.tomato.shared.PrefsHelper;
import com.netease.nim.uikit.common.activity.UI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置私密照片
 */
public class PrivatePhotoGridActivity extends UI implements View.OnClickListener, IphotoView {
    private Context context;
    private PhotoPresenter mPresenter;
    private GridView gridView;
    private PrivatePhotoGridActAdapter adapter;
    private ImageView back_btn;
    private TextView edotpr_btn;
    /**
     * Request code for the edit screen; when it returns, existingPrivateCount is zeroed and the
     * list is reloaded.
     */
    public static final int REQUEST_CODE_EDIT_P = 17;
    private TextView txt_add, txt_reduce, txt_number,btn_ok;
    private RelativeLayout rl_img,rl_all;
    /**
     * Candidate prices from the minus and plus buttons; messages 3 and 4 copy them into
     * txt_number.
     */
    private int count;
    private int sub;
    // Uploads still running; the shared loading dialog goes when the last one ends.
    private int uploads;
    /**
     * Grid data; index 0 is always an empty PicBean placeholder, so loops over real photos start
     * at 1.
     */
    private List<PicBean> mList;
    private String userId;
    /**
     * privateSelectedCount is recounted on each confirm from rows whose private flag is "1";
     * existingPrivateCount is set by the adapter's text callback and zeroed when the edit screen
     * returns.
     */
    private int privateSelectedCount,existingPrivateCount;
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setList(mList);
                    break;
                case 2:
                    initData();
                    break;
                case 3:
                    txt_number.setText("" + count);
                    break;
                case 4:
                    txt_number.setText("" + sub);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The userId extra is read back in onCreate and sent with every list request and to the edit
     * screen.
     */
    public static void startPrivatePhotoGridActivity(Context context, String userId) {
        Intent intent = new Intent(context, PrivatePhotoGridActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_user_photo_private);
        userId = getIntent().getStringExtra("userId");
        // Views and the placeholder list must exist before initData, because the presenter's
        // callbacks write into rl_all and mList.
        initView();
        // Created before initData, since initData calls straight into the presenter.
        mPresenter = new PhotoPresenter(this, context);
        initData();

    }

    /**
     * Asks the presenter for this user's photos; the result arrives in photosLoaded or
     * photosFailed.
     */
    public void initData() {
        mPresenter.getPhotoListForPrivate(userId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView() {
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivatePhotoGridActivity.this.finish();
            }
        });
        edotpr_btn = findViewById(R.id.edotpr_btn);
        edotpr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go = new Intent(PrivatePhotoGridActivity.this, EditPhotoGridActivity.class);
                // "2" is passed as from_act so the edit screen knows which grid opened it; the
                // result comes back under REQUEST_CODE_EDIT_P.
                go.putExtra("from_act", "2");
                go.putExtra("userId", userId);
                startActivityForResult(go, REQUEST_CODE_EDIT_P);
            }
        });
        rl_img = findViewById(R.id.rl_img);
        gridView = findViewById(R.id.pic_gridview);
        rl_all = findViewById(R.id.rl_all);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        PicBean pic = new PicBean();
        List<PicBean> photos = new ArrayList<PicBean>();
        photos.add(pic);
        mList = photos;
        // Starts with only the placeholder, so the grid has one cell until the server list
        // arrives.
        adapter = new PrivatePhotoGridActAdapter(context, mList, "1");
        adapter.setPhotoClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                CustomDialog.ShowDialogCamera(PrivatePhotoGridActivity.this, new CustomDialog.DialogItemClickListener() {
                    @Override
                    public void confirm(String selectedItem) {
                        // Only the take-picture item opens the camera; any other item in the
                        // dialog leads to the gallery.
                        if (selectedItem.equals(getResources().getString(R.string.take_pictuire))) {
                            String[] permissions = new String[]{Manifest.permission.CAMERA};
                            String appName = AppUtils.getAppName(PrivatePhotoGridActivity.this);
                            PermissionUtils.PermissionRationale permissionSetting = new PermissionUtils.PermissionRationale(
                                    "相机拍摄与存储权限",
                                    "提示", appName + "需要使用相机拍摄与存储权限，以便能使用拍照功能以及保存照片的功能。",
                                    "取消", "设置");
                            PermissionUtils.requestPermission(PrivatePhotoGridActivity.this,
                                    new PermissionCallback() {
                                        @Override
                                        public void permissionGranted(@NonNull String[] permissions) {
                                            // Camera capture returns one uncropped image through
                                            // onActivityResult with CHOOSE_REQUEST.
                                            PictureSelector.create(PrivatePhotoGridActivity.this)
                                                    .openCamera(PictureMimeType.ofImage())
                                                    .enableCrop(false)
                                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                                        }

                                        @Override
                                        public void permissionDenied(@NonNull String[] permissions) {
                                        }
                                    }, permissions, true,
                                    permissionSetting);
                        } else {
                            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            String appName = AppUtils.getAppName(PrivatePhotoGridActivity.this);
                            PermissionUtils.PermissionRationale permissionSetting = new PermissionUtils.PermissionRationale(
                                    "相册存储权限",
                                    "提示", appName + "需要使用相册存储权限，以便正常访问相册中图片功能。",
                                    "取消", "设置");
                            PermissionUtils.requestPermission(PrivatePhotoGridActivity.this,
                                    new PermissionCallback() {
                                        @Override
                                        public void permissionGranted(@NonNull String[] permissions) {
                                            // Gallery allows up to 9 images at once, compressed
                                            // and uncropped, all returned under CHOOSE_REQUEST.
                                            PictureSelector.create(PrivatePhotoGridActivity.this)
                                                    .openGallery(PictureMimeType.ofImage())
                                                    .maxSelectNum(9)// 最大图片选择数量
                                                    .selectionMode(PictureConfig.MULTIPLE)
                                                    .isCamera(false)// 是否显示拍照按钮
                                                    .compress(true)// 是否压缩
                                                    .enableCrop(false)
                                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                                        }

                                        @Override
                                        public void permissionDenied(@NonNull String[] permissions) {
                                        }
                                    }, permissions, true,
                                    permissionSetting);

                        }
                    }
                });
            }
        });
        adapter.setTextCallback(new PrivatePhotoGridActAdapter.TextCallback() {
            @Override
            public void onListen(int count) {
                existingPrivateCount = count;
            }
        });
        gridView.setAdapter(adapter);
        txt_reduce = findViewById(R.id.txt_reduce);
        txt_reduce.setOnClickListener(this);
        txt_number = findViewById(R.id.txt_number);
        // Starting price; the minus and plus buttons step it by 5.
        txt_number.setText("10");
        txt_add = findViewById(R.id.txt_add);
        txt_add.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_reduce:
                // Reads the price back from the label, so the label is the only source of the
                // current value.
                count = Integer.parseInt(txt_number.getText().toString().trim());
                count = count - 5;
                // Floor of 5: from 10 it drops to 5, but from 5 the result 0 is dropped and the
                // label stays at 5.
                if (count < 5) {
                    return;
                }
                mhandler.sendEmptyMessage(3);
                break;
            case R.id.txt_add:
                sub = Integer.parseInt(txt_number.getText().toString().trim());
                // No ceiling; 10 becomes 15, then 20, and so on.
                sub = sub + 5;
                mhandler.sendEmptyMessage(4);
                break;
            case R.id.btn_ok:
                String cost = null;
                String str = null;
                String PrivateStr = null;
                privateSelectedCount = 0;
                // The price is sent as the label text, not as a parsed number.
                cost = txt_number.getText().toString().trim();
                // both strings start as null, so they begin with "null,"; the substrings below cut that prefix off
                for (int i = 1; i < mList.size(); i++) {
                    PicBean bean = mList.get(i);
                    if (bean.isSelected()) {
                        str = str + "," + bean.getPicid();
                    }
                    if ("1".equals(bean.getPrivate())) {
                        PrivateStr = PrivateStr + "," + bean.getPicid();
                        privateSelectedCount++;
                    }
                }
                if (PrivateStr != null && PrivateStr.length() > 0) {
                    // Cutting 4 characters keeps the leading comma, so in the example str becomes
                    // "null,7,9".
                    str = str + PrivateStr.substring(4, PrivateStr.length());
                }
                // The two-photo cap on private photos (new plus existing) applies only when the
                // stored Isvip value is "1"; otherwise any number of photos can be sent.
                if ("1".equals(PrefsHelper.getStringOrDefault("Isvip", "0"))) {
                    if ((privateSelectedCount+existingPrivateCount) > 2) {
                        ToastUtils.show(context, "普通特权只能设置2张私密照");
                    }else{
                        if (str != null && str.length() > 0) {
                            // With the example above this sends "7,9"; str stays null only when no
                            // row was selected or flagged, which shows the choose-a-photo toast.
                            setPrivatePhoto(str.substring(5, str.length()), cost);
                        } else {
                            ToastUtils.show(context, "请选择照片");
                        }
                    }
                }else{
                    if (str != null && str.length() > 0) {
                        setPrivatePhoto(str.substring(5, str.length()), cost);
                    } else {
                        ToastUtils.show(context, "请选择照片");
                    }
                }
                break;
        }
    }


    @Override
    public void showLoadDialog() {
    }

    @Override
    public void dismissLoadDialog() {
    }

    @Override
    public void onDestroy() {
        // Drops OkGo requests tagged with this activity and closes the loading dialog before the
        // screen is destroyed.
        OkGo.getInstance().cancelTag(this);
        LoadingDialog.dismiss(this);
        super.onDestroy();
    }


    @Override
    public void photosFailed(final String message) {
        // Posted to mhandler so the toast runs on the handler's thread, whatever thread the
        // presenter calls from.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                PrivatePhotoGridActivity.this.tips(message);
            }
        });
    }

    public void tips(String str) {
        ToastUtils.show(context, str);
    }

    @Override
    public void photosLoaded(List<PicBean> list) {
        // Empties the old list before the reference is replaced.
        if (mList != null) {
            mList.clear();
        }
        PicBean pic = new PicBean();
        List<PicBean> photos = new ArrayList<PicBean>();
        photos.add(pic);
        rl_all.setVisibility(View.GONE);
        // Empty or null results keep only the placeholder and hide rl_all; otherwise rl_all is
        // shown.
        if (list == null || list.size() == 0) {
        } else {
            // Reverses the server order after the placeholder: [a, b, c] becomes [placeholder, c,
            // b, a].
            for (int i = list.size() - 1; i >= 0; i--) {
                photos.add(list.get(i));
            }
            rl_all.setVisibility(View.VISIBLE);
        }
        mList = photos;
        // The adapter is updated through message 1 rather than directly.
        mhandler.sendEmptyMessage(1);
    }


    @Override
    public void right() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Every picked file is collected by path; an empty pick shows a toast and nothing is
            // uploaded.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> paths = new ArrayList<String>();
            for (LocalMedia media : selectList) {
                paths.add(media.getPath());
            }
            if (paths.size() == 0) {
                ToastUtils.show(this, "您还没有选择图片");
                return;
            }
            // One upload per path, so three images start three requests that share the uploads
            // counter.
            for (int i = 0; i < paths.size(); i++) {
                sendPersonalHeader(paths.get(i));
            }
        } else if (requestCode == REQUEST_CODE_EDIT_P) {
            // Cleared before the reload so the limit check does not use a count from before the
            // edit.
            existingPrivateCount =0;
            initData();
        }
    }


    /**
     * 上传图片
     *
     * @param fileName 上传的图片路径
     */
    public void sendPersonalHeader(String fileName) {
        try {
            // The dialog stays while any upload runs; the last one to end in success, error or
            // a thrown exception dismisses it.
            LoadingDialog.show(this);
            uploads++;
            File file = new File(fileName);
            Map<String, String> params = new HashMap<>();
            // The local absolute path is sent under "pic", which is also the field name given for
            // the file part.
            params.put("pic", file.getAbsolutePath());
            HttpClient.getInstance().upload(this, ApiPaths.URL_PHOTO_UPLOAD_INFO, params, "pic", new HttpCallback() {
                @Override
                protected void onSuccess(String result) {
                    // Reloads the grid so the new photo shows; each successful upload triggers its
                    // own reload.
                    mhandler.sendEmptyMessage(2);
                    if (--uploads == 0) {
                        LoadingDialog.dismiss(PrivatePhotoGridActivity.this);
                    }
                    // Broadcasts that a photo was added, so other screens listening for this
                    // action can refresh.
                    Intent intent = new Intent("com.meltedex.tomato.ACTION_ADD_PHOTO_PRIVATE");
                    sendBroadcast(intent);
                }

                @Override
                protected void onCache(String result) {
                }

                @Override
                protected void onError(String msg) {
                    if (--uploads == 0) {
                        LoadingDialog.dismiss(PrivatePhotoGridActivity.this);
                    }
                    // The server message is shown as is, and it is also logged with a fixed
                    // prefix.
                    tips(msg);
                    AppLogger.getInstance().log("添加图片失败" + msg);
                }
            });
        } catch (Exception e) {
            if (--uploads == 0) {
                LoadingDialog.dismiss(this);
            }
            tips("添加图片失败");
            AppLogger.getInstance().log("添加图片失败");
        }
    }

    /**
     * 修改私密照片付费
     *
     * @param str  逗号分隔的照片id
     * @param cost 私密照价格
     */
    public void setPrivatePhoto(String str, String cost) {
        try {
            JSONObject json = new JSONObject();
            // picid holds the comma-separated ids built in onClick, and cost holds the label text.
            json.put("picid", str);
            json.put("cost", cost);
            HttpClient.getInstance().post(this, ApiPaths.URL_PHOTO_PRIVATE_INFO, json, new HttpCallback() {
                @Override
                protected void onSuccess(String result) {
                    ToastUtils.show(context, "设置私密照成功");
                    // Reloads the grid so the new private flags show, then broadcasts the change.
                    mhandler.sendEmptyMessage(2);
                    Intent intent = new Intent("com.meltedex.tomato.ACTION_SET_PHOTO_PRIVATE");
                    sendBroadcast(intent);
                }

                @Override
                protected void onCache(String result) {

                }

                @Override
                protected void onError(String msg) {
                    // The same fixed toast is shown for a server error and for a failure while
                    // building the request.
                    ToastUtils.show(context, "设置私密照失败");
                }
            });
        } catch (Exception e) {
            ToastUtils.show(context, "设置私密照失败");
            e.printStackTrace();
        }
    }
}
