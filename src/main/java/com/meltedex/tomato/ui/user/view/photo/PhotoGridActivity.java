/*
 * Shows a user's photos in a grid whose first cell is always an add cell, and uploads images taken
 * with the camera or picked from the album. onCreate builds the presenter, registers a broadcast
 * receiver and sets up the views, then asks the presenter for the list. photosLoaded rebuilds
 * mList with an empty PicBean first and the returned photos after it in reverse order, then sends
 * message 1 so the handler gives the list to the adapter. A finished upload, a return from the
 * edit screen and some photo broadcasts each call initData again, which replaces the whole grid.
 * The uploads counter is shared by all pending uploads and decides when the loading dialog closes.
 */
package com.meltedex.tomato.ui.user.view.photo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.meltedex.tomato.ui.user.adater.PhotoGridActAdapter;
import com.meltedex.tomato.ui.user.bean.PicBean;
import com.meltedex.tomato.ui.user.presenter.PhotoPresenter;
import com.meltedex.tomato.ui.user.view.info.EditPhotoGridActivity;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.utils.permission.PermissionUtils.PermissionRationale;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoGridActivity extends Activity implements View.OnClickListener, IphotoView {
    /**
     * onActivityResult reloads the list whenever a result with this request code comes back,
     * whatever its result code.
     */
    public static final int REQUEST_CODE_EDIT = 15;
    private Context context;
    private String from_Flag = "PhotoGridActivity";
    private ImageView back_btn;
    private TextView edotpr_btn;
    private RelativeLayout rl_bn;
    private TextView txt_line;
    private TextView btn_ok;
    private RelativeLayout rl_img;
    private RelativeLayout rl_all;
    private GridView gridView;
    /**
     * Grid contents: index 0 is an empty PicBean for the add cell and real photos start at index
     * 1, so grid position p maps to photo p-1.
     */
    private List<PicBean> mList;
    private PhotoPresenter mPresenter;
    private String userId;
    private PhotoGridActAdapter adapter;
    private BroadcastReceiver receiver;
    // Uploads still running; the shared loading dialog goes when the last one ends.
    private int uploads;
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setList(mList);
                    break;
                case 2:

                    initData();

                    break;

            }
        }

        ;
    };

    /**
     * The id travels as the "userId" extra, which onCreate reads back.
     */
    public static void startPhotoGridActivity(Context context, String userid) {
        Intent intent = new Intent(context, PhotoGridActivity.class);
        intent.putExtra("userId",userid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_photo);
        context = this;
        // userId is null when the extra is absent, and it is passed to the presenter as it is.
        userId = getIntent().getStringExtra("userId");
        AppLogger.getInstance().log("  userId  --  : "+userId);
        // The views and adapter must exist before initData, because photosLoaded touches rl_all,
        // rl_bn, txt_line and, via the handler, the adapter.
        mPresenter = new PhotoPresenter(this, context);
        // The receiver stays registered until onDestroy, so matching broadcasts trigger reloads
        // for the whole life of the activity, even while it is in the background.
        registerBrodcat();
        initView();
        initData();
    }

    /**
     * Asks the presenter for userId's photos; the answer comes back through photosLoaded or
     * photosFailed. It runs at start, after an edit, after each successful upload and on matching
     * broadcasts.
     */
    public void initData() {
        mPresenter.getPhotoList(userId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 初始化控件
    private void initView() {
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the edit screen for the same user with "from_act" set to "1"; its return is
        // handled in onActivityResult.
        edotpr_btn = findViewById(R.id.edotpr_btn);
        edotpr_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoGridActivity.this, EditPhotoGridActivity.class);
                intent.putExtra("from_act", "1");
                intent.putExtra("userId",userId);
                startActivityForResult(intent,REQUEST_CODE_EDIT);
            }
        });

        rl_img = findViewById(R.id.rl_img);
        gridView = findViewById(R.id.pic_gridview);
        rl_all = findViewById(R.id.rl_all);
        // The photo sections stay hidden until photosLoaded receives a non-empty list.
        rl_all.setVisibility(View.GONE);
        rl_bn = findViewById(R.id.rl_bn);
        txt_line = findViewById(R.id.txt_line);
        rl_bn.setVisibility(View.GONE);
        txt_line.setVisibility(View.GONE);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        // Seeds the grid with one empty PicBean so the add cell shows before the first load
        // finishes.
        PicBean bean = new PicBean();
        List<PicBean> list = new ArrayList<PicBean>();
        list.add(bean);
        mList = list;
        adapter = new PhotoGridActAdapter(context, mList,"1");
        adapter.setPhotoClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Position 0 is the add cell. The dialog's chosen label is compared with the
                // take_pictuire string, so any other label goes to the album branch.
                if(position == 0){
                    //添加图片
                    CustomDialog.ShowDialogCamera2(PhotoGridActivity.this, new CustomDialog.DialogItemClickListener() {
                        @Override
                        public void confirm(String str) {
                            if (str.equals(getResources().getString(R.string.take_pictuire))) {
                                String[] PERMISSION_TAKE = {Manifest.permission.CAMERA};
                                String appName = AppUtils.getAppName(PhotoGridActivity.this);
                                PermissionRationale PERMISSION_TAKE_SHOW = new PermissionRationale("相机拍摄与存储权限", "提示", appName +
                                        "需要使用相机拍摄与存储权限，以便能使用拍照功能以及保存照片的功能。", "取消", "设置");
                                // Once permission is granted, the camera opens without cropping
                                // and returns under CHOOSE_REQUEST; a denial does nothing.
                                PermissionUtils.request(PhotoGridActivity.this, new PermissionCallback() {
                                    @Override
                                    public void permissionGranted(@NonNull String[] permissions) {
                                        //拍照
                                        PictureSelector.create(PhotoGridActivity.this)
                                                .openCamera(PictureMimeType.ofImage())
                                                .enableCrop(false)// 是否裁剪 true or false
                                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

                                    }

                                    @Override
                                    public void permissionDenied(@NonNull String[] permissions) {

                                    }
                                }, PERMISSION_TAKE, true, PERMISSION_TAKE_SHOW);
                            } else {

                                String[] PERMISSION_SHOW = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

                                String appName = AppUtils.getAppName(PhotoGridActivity.this);

                                PermissionRationale PERMISSION_SHOWS = new PermissionRationale("相册存储权限", "提示", appName +
                                        "需要使用相册存储权限，以便正常访问相册中图片功能。", "取消", "设置");

                                // The album allows up to nine compressed images, with no crop and
                                // no camera button, and returns under the same CHOOSE_REQUEST as
                                // the camera, so both branches share one result path; a denial is
                                // ignored.
                                PermissionUtils.request(PhotoGridActivity.this, new PermissionCallback() {
                                    @Override
                                    public void permissionGranted(@NonNull String[] permissions) {
                                        //相册
                                        PictureSelector.create(PhotoGridActivity.this)
                                                .openGallery(PictureMimeType.ofImage())
                                                .maxSelectNum(9)// 最大图片选择数量
                                                .selectionMode(PictureConfig.MULTIPLE)
                                                .isCamera(false)// 是否显示拍照按钮
                                                .compress(true)// 是否压缩
                                                .enableCrop(false)// 是否裁剪 true or false
                                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

                                    }

                                    @Override
                                    public void permissionDenied(@NonNull String[] permissions) {

                                    }
                                }, PERMISSION_SHOW, true, PERMISSION_SHOWS);

                            }
                        }
                    });
                }else {
                    //展示图片
                    ArrayList<PicBean> list = new ArrayList<>();
                    // Copying from index 1 drops the add cell, so the viewer's list holds only
                    // real photos.
                    for (int i = 1; i < mList.size(); i++){
                        list.add(mList.get(i));
                    }
                    // position-1 lines up with the trimmed list: tapping grid position 3 opens
                    // entry 2.
                    ShowBigImgActivity.start(context, list, position-1,"1",userId);
                }

            }
        });

        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only btn_ok is routed here; it opens the private photo grid for the same user.
        if (id == R.id.btn_ok) {
            PrivatePhotoGridActivity.startPrivatePhotoGridActivity(context, userId);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity and closes any loading dialog. Setting
        // receiver to null after unregistering keeps the unregister from running a second time.
        OkGo.getInstance().cancelTag(this);
        LoadingDialog.dismiss(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }


    @Override
    public void photosFailed(final String errorMessage) {
        // Posted to the handler so the toast shows on the handler's thread, whichever thread
        // reports the failure.
        mhandler.post(new Runnable() {

            @Override
            public void run() {
                tips(errorMessage);
            }
        });


    }

    public void tips(String text) {

        ToastUtils.show(context, text);

    }

    @Override
    public void photosLoaded(List<PicBean> list) {
        // A fresh list is built rather than refilling mList, and index 0 is again a new empty
        // PicBean for the add cell.
        if (mList != null) {
            mList.clear();
        }
        PicBean bean = new PicBean();
        List<PicBean> photos = new ArrayList<PicBean>();
        photos.add(bean);
        // The photo area is hidden first and shown again only for a non-empty list. rl_bn and
        // txt_line are only ever made visible here, so once shown they stay visible.
        rl_all.setVisibility(View.GONE);
        if (list == null  || list.size() == 0) {
            //列表为空
        } else {
            // Photos are added in reverse order: a returned list A, B, C becomes add cell, C, B,
            // A.
            for (int i = list.size() - 1;i >=0; i--){
                photos.add(list.get(i));
            }
            rl_all.setVisibility(View.VISIBLE);
            rl_bn.setVisibility(View.VISIBLE);
            txt_line.setVisibility(View.VISIBLE);
            
        }
        mList = photos;
        // The adapter update goes through message 1 so it runs on the handler's thread, even when
        // this callback arrives on another thread.
        mhandler.sendEmptyMessage(1);
    }

    /**
     * Loading requests for the list fetch are ignored; only uploads show the loading dialog.
     */
    @Override
    public void showLoadDialog() {

    }

    @Override
    public void dismissLoadDialog() {

    }
    
    private void registerBrodcat() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter lets only the three registered actions through, so getAction is
                // non-null here. A delete triggers a reload unless the sender set flag_from to
                // "1".
                if (intent.getAction().equals("com.meltedex.tomato.ACTION_ADD_PHOTO_PRIVATE")
                        || intent.getAction().equals("com.meltedex.tomato.ACTION_SET_PHOTO_PRIVATE")
                        || (intent.getAction().equals("com.meltedex.tomato.ACTION_DELETE_PHOTO")
                        && !"1".equals(intent.getStringExtra("flag_from")))) {
                    initData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meltedex.tomato.ACTION_ADD_PHOTO_PRIVATE");
        intentFilter.addAction("com.meltedex.tomato.ACTION_SET_PHOTO_PRIVATE");
        intentFilter.addAction("com.meltedex.tomato.ACTION_DELETE_PHOTO");
        registerReceiver(receiver, intentFilter);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT){
            initData();
        }else if(requestCode == PictureConfig.CHOOSE_REQUEST){
            //从相册或者相机获取照片回调
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            // Collects the path of each picked file. An empty selection shows a hint and returns
            // before any upload starts.
            List<String> paths = new ArrayList<>();
            for (LocalMedia media :localMedia) {
                paths.add(media.getPath());
            }
            if (paths.size() == 0){
                ToastUtils.show(this,"您还没有选择图片");
                return;
            }
            // Each path starts its own upload, and each upload adds one to uploads.
            for (int i = 0;i < paths.size();i++){
                sendPersonalPhoto(paths.get(i));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Uploads one local image, passing its absolute path under the key "pic" and "pic" as the
     * field name to HttpClient.upload.
     */
    public void sendPersonalPhoto(String url) {
        try {
            // The loading dialog stays while any upload runs and is dismissed when the last one
            // ends in success, error or exception.
            LoadingDialog.show(this);
            // Counting before the request starts keeps the dialog open across uploads. With two
            // uploads, the first to end takes the count to 1, and only the second one closes the
            // dialog.
            uploads++;
            File file = new File(url);
            Map<String, String> map = new HashMap<>();
            map.put("pic", file.getAbsolutePath());
            HttpClient.getInstance().upload(this, ApiPaths.URL_PHOTO_UPLOAD_INFO,map, "pic", new HttpCallback() {
                @Override
                protected void onSuccess(String result) {
                    AppLogger.getInstance().log("添加图片成功");
                    if (--uploads == 0) {
                        LoadingDialog.dismiss(PhotoGridActivity.this);
                    }
                    // Message 2 reloads the grid on the handler's thread. The ACTION_ADD_PHOTO
                    // broadcast is not among the actions this activity's receiver listens for, so
                    // it causes no second reload here.
                    mhandler.sendEmptyMessage(2);
                    Intent intent = new Intent("com.meltedex.tomato.ACTION_ADD_PHOTO");
                    sendBroadcast(intent);
                }

                @Override
                protected void onError(String errorMessage) {
                    if (--uploads == 0) {
                        LoadingDialog.dismiss(PhotoGridActivity.this);
                    }
                    ToastUtils.show(PhotoGridActivity.this, errorMessage);
                }

                @Override
                protected void onCache(String result) {

                }
            });

        } catch (Exception e) {
            // Undoes this call's increment so the count still reaches zero for the other uploads.
            if (--uploads == 0) {
                LoadingDialog.dismiss(this);
            }
            ToastUtils.show(this, "添加图片失败");
            AppLogger.getInstance().log("添加图片失败");
            e.printStackTrace();
        }
    }


}
