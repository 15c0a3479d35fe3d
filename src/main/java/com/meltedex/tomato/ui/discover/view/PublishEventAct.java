/*
 * A compose screen for publishing a post made of text plus either up to nine pictures (tag "1") or
 * one video (tag "2"), with an optional location, price and topic. Camera and gallery pickers
 * return through onActivityResult, which fills selectList and rebuilds mList, the list that the
 * grid adapter shows. The publish button runs right(), which checks the text and then hands off to
 * sendUpPic or sendUpMovie. sendUpPic re-encodes the pictures, may send them through a content
 * audit first, and then calls uploadPic. Each upload ends by dismissing the loading dialog; on
 * success it also returns RESULT_OK and finishes. mList, selectList, sum, videopath, videoFilePath
 * and cost are shared across these steps and must stay consistent with each other.
 */
package com.meltedex.tomato.ui.discover.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.discover.adapter.PublishPicActAdapter;
import com.meltedex.tomato.ui.discover.bean.TopicInfo;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.CacheDirUtils;
import com.meltedex.tomato.utils.FileEncodeUtils;
import com.meltedex.tomato.utils.SignUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.wdiget.dialog.CustomDialog;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.wdiget.dialog.DymanicRateSettingDialog;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.meltedex.tomato.wdiget.listview.XListView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.ContentAuditor;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.uikit.business.session.activity.CaptureVideoActivity2;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also implements the XListView refresh and load-more callbacks, but both are left empty here.
 */
public class PublishEventAct extends Activity implements XListView.IXListViewListener {
    private TextView publish;

    //位置
    private TextView txt_location;    //文字内容
    private RelativeLayout location_layout;
    private RelativeLayout moneyLayout;//价格
    private TextView tv_postage;
    //编辑文字
    private EditText ed_content;
    private TextView edit_number;

    private PublishPicActAdapter adapter;
    private GridView gridView;
    /**
     * Grid contents. In picture mode it holds the picked paths plus a trailing "" slot while fewer
     * than nine are chosen. In video mode it holds the single video path. It starts as [""], the
     * empty slot alone.
     */
    private List<String> mList;
    /**
     * Media returned by the pickers. It is passed back to the gallery as the preselection, so the
     * gallery always reopens with the current picks marked.
     */
    private List<LocalMedia> selectList;
    private Context context;
    private RelativeLayout rl_publish;
    private TextView tv_title;
    public static final int REQUEST_CODE_VIDEO = 38;
    public static final int REQUEST_CODE_LOCATION = 39;
    protected static final int REQUEST_PERMISSION = 103;

    /**
     * "1" selects picture mode and "2" selects video mode. Both onActivityResult and right()
     * compare against these values, and the adapter also receives the tag.
     */
    private String tag;
    private ImageView back_btn;
    private String from_Flag = "PublishEventAct";
    private DymanicRateSettingDialog rateSettingDialog;//动态收费弹框
    /**
     * Price in coins sent as "rates". It defaults to "0", which displays as free. It is only
     * replaced when the rate dialog returns a non-empty value.
     */
    private String cost = "0";
    private TopicInfo topicInfo;
    private TextView tv_tips;
    /**
     * Path of the video that will be published. right() requires it to be non-empty in video mode.
     */
    private String videopath;
    /**
     * Grid item count passed to adapter.setNo. After a gallery pick it equals mList.size(),
     * including the trailing slot, so three pictures give 4. It is 9 when the limit is reached.
     * right() uses it to decide whether to drop the slot.
     */
    private int sum;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setNo(sum, true);
                    adapter.setList(mList);
                    break;
                case 2:
                    adapter.setNo(1, true);
                    adapter.setList(mList);
                    break;
                case 3:
                    if (UserSession.getInstance().getAddressInfo() != null && !"".equals(UserSession.getInstance().getAddressInfo())) {
                        txt_location.setText(UserSession.getInstance().getAddressInfo());
                    }
                    break;
            }
        }
    };
    /**
     * Temp output path created in chooseVideoFromCamera before the capture screen starts. The
     * REQUEST_CODE_VIDEO result reads it back, because the returned Intent does not carry the
     * path.
     */
    private String videoFilePath;


    /**
     * Launches this screen. tag must be "1" or "2", because later code calls tag.equals and a null
     * tag would throw there. A null info means a plain post rather than a topic post.
     */
    public static void start(Context context, String tag, TopicInfo info) {
        Intent intent = new Intent(context, PublishEventAct.class);
        intent.putExtra("tag", tag);
        if (info != null)
            intent.putExtra("topicInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_dynamic);
        tag = getIntent().getStringExtra("tag");
        topicInfo = (TopicInfo) getIntent().getSerializableExtra("topicInfo");
        context = this;
        // Created before initView so that the adapter callbacks and picker preselection find a
        // list, even before anything is picked.
        selectList = new ArrayList<>();
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks for confirmation through a dialog. The wording depends on whether this
                // is a topic post or a plain post.
                if (topicInfo != null) {//话题发布
                    DialogHelper.showCancleDialog(context, R.drawable.icon_pop_tips, "您的" + "话题未发布，确定要放弃发布吗？", "继续发布", "放弃发布", true);
                } else {
                    DialogHelper.showCancleDialog(context, R.drawable.icon_pop_tips, "您的" + "动态未发布，确定要放弃发布吗？", "继续发布", "放弃发布", true);
                }
            }
        });

        publish = (TextView) findViewById(R.id.publish);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right();
            }
        });
        //位置
        txt_location = (TextView) findViewById(R.id.txt_location);
        location_layout = (RelativeLayout) findViewById(R.id.location_layout);
        location_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When location is set to private, the picker is blocked with a toast, and the
                // field keeps the placeholder set just below.
                if (PrefsHelper.getBoolean("key_private_location", false)) {
                    ToastUtils.show(context, "已设置隐藏位置，请在隐私中设置！");
                    return;
                }
                Intent intent = new Intent(PublishEventAct.this, LocationListActivity.class);
                PublishEventAct.this.startActivityForResult(intent, REQUEST_CODE_LOCATION);
            }
        });
        // The placeholder text doubles as a marker: uploadPic and sendUpMovie send an empty
        // location whenever the field still shows it.
        if (PrefsHelper.getBoolean("key_private_location", false)) {
            txt_location.setText(R.string.where_are_you);
        } else {
            if (UserSession.getInstance().getAddressInfo() != null && !"".equals(UserSession.getInstance().getAddressInfo())) {
                txt_location.setText(UserSession.getInstance().getAddressInfo());
            }
        }
        moneyLayout = (RelativeLayout) findViewById(R.id.money_layout);
        tv_postage = (TextView) findViewById(R.id.tv_postage);
        // Users with sex "2" get no price row, so cost stays "0" for them. right() also requires
        // them to be verified before posting.
        if (UserSession.getInstance().getSex().equals("2")) {
            moneyLayout.setVisibility(View.GONE);
        } else {
            moneyLayout.setVisibility(View.VISIBLE);
        }
        moneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. The field holds it so onDestroy can dismiss
                // one that is still showing.
                rateSettingDialog = new DymanicRateSettingDialog(PublishEventAct.this);
                rateSettingDialog.setClickItemListener(new DymanicRateSettingDialog.ClickItemListener() {
                    @Override
                    public void ok(String content) {
                        // An empty value from the dialog leaves the previous price in place, but
                        // the dialog is still closed.
                        if (!StringUtils.isEmpty(content)) {
                            cost = content;
                            if (cost.equals("0")) {
                                tv_postage.setText("免费");
                            } else {
                                tv_postage.setText(cost + "金币");
                            }
                        }
                        if (rateSettingDialog.isShowing()) {
                            rateSettingDialog.dismiss();
                        }
                    }
                });
                rateSettingDialog.show();
            }
        });
        //整体布局
        rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);
        //编辑框
        ed_content = (EditText) findViewById(R.id.ed_content);
        edit_number = (TextView) findViewById(R.id.edit_number);
        ed_content.addTextChangedListener(mTextWatcher);
        //九宫格-视频
        gridView = (GridView) findViewById(R.id.pic_gridview);
        if (topicInfo != null) {//话题发布
            tv_title.setText("发布话题");
            ed_content.setHint(topicInfo.getTitle());
        }
        // Starts with a single "" entry, which the adapter receives in place of a picked path.
        mList = new ArrayList<>();
        mList.add("");
        adapter = new PublishPicActAdapter(context, mList, 1, tag, false);
        adapter.setDiffernClick(new PublishPicActAdapter.OnDiffenteClick() {
            @Override
            public void setVideoClick(int position) {//视频录制

                CustomDialog.ShowDialogVideo(PublishEventAct.this, new CustomDialog.DialogItemClickListener() {
                    @Override
                    public void confirm(String result) {
                        // The choice is matched against the literal button label, so renaming that
                        // label in the dialog breaks this branch, and shooting would fall through
                        // to the gallery path.
                        if (result.equals("拍摄")) {
                            //请求相机权限
                            String[] mPermissionList = new String[]{
                                    android.Manifest.permission.CAMERA
                            };
                            String appName = AppUtils.getAppName(PublishEventAct.this);
                            PermissionUtils.PermissionRationale content = new PermissionUtils.PermissionRationale(
                                    "相机拍摄与存储权限", "提示", appName + "需要使用相机拍摄与存储权限，以便能使用拍照功能以及保存照片的功能。"
                                    , "取消", "设置");
                            PermissionUtils.request(PublishEventAct.this, new PermissionCallback() {
                                @Override
                                public void permissionGranted(@NonNull String[] permissions) {
                                    // Camera permission alone gates recording. A denial does
                                    // nothing, because permissionDenied is empty.
                                    chooseVideoFromCamera();
                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permissions) {

                                }
                            }, mPermissionList, true, content);
                        } else {
                            //请求相册权限
                            String[] mPermissionList = new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            String appName = AppUtils.getAppName(PublishEventAct.this);
                            PermissionUtils.PermissionRationale content = new PermissionUtils.PermissionRationale(
                                    "相册存储权限", "提示", appName + "需要使用相册存储权限，以便正常访问相册中图片功能。"
                                    , "取消", "设置");
                            PermissionUtils.request(PublishEventAct.this, new PermissionCallback() {
                                @Override
                                public void permissionGranted(@NonNull String[] permissions) {
                                    // Only one video can be picked, and the current selectList is
                                    // passed as the preselection.
                                    PictureSelector.create(PublishEventAct.this).openGallery(PictureMimeType.ofVideo()).maxSelectNum(1).selectionMode(PictureConfig.MULTIPLE)
                                            .isCamera(false).enableCrop(false)//相册是否开启裁剪功能
                                            .selectionMedia(selectList).forResult(PictureConfig.CHOOSE_REQUEST);
                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permissions) {

                                }
                            }, mPermissionList, true, content);

                        }
                    }
                });
            }

            @Override
            public void setPicClick(int position) {
                CustomDialog.ShowDialogCamera(PublishEventAct.this, new CustomDialog.DialogItemClickListener() {
                    @Override
                    public void confirm(String result) {
                        // Unlike the video dialog, this choice is compared against a string
                        // resource rather than a literal.
                        if (result.equals(getResources().getString(R.string.take_pictuire))) {
                            //请求相机权限
                            String[] mPermissionList = new String[]{
                                    android.Manifest.permission.CAMERA
                            };
                            String appName = AppUtils.getAppName(PublishEventAct.this);
                            PermissionUtils.PermissionRationale content = new PermissionUtils.PermissionRationale(
                                    "相机拍摄与存储权限", "提示", appName + "需要使用相机拍摄与存储权限，以便能使用拍照功能以及保存照片的功能。"
                                    , "取消", "设置");
                            PermissionUtils.request(PublishEventAct.this, new PermissionCallback() {
                                @Override
                                public void permissionGranted(@NonNull String[] permissions) {
                                    // A camera shot returns under REQUEST_CAMERA, and
                                    // onActivityResult appends it to selectList instead of
                                    // replacing the list.
                                    PictureSelector.create(PublishEventAct.this).openCamera(PictureMimeType.ofImage()).enableCrop(false)
                                            .forResult(PictureConfig.REQUEST_CAMERA);
                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permissions) {

                                }
                            }, mPermissionList, true, content);
                        } else {
                            //请求相册权限
                            String[] mPermissionList = new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            String appName = AppUtils.getAppName(PublishEventAct.this);
                            PermissionUtils.PermissionRationale content = new PermissionUtils.PermissionRationale(
                                    "相册存储权限", "提示", appName + "需要使用相册存储权限，以便正常访问相册中图片功能。"
                                    , "取消", "设置");
                            PermissionUtils.request(PublishEventAct.this, new PermissionCallback() {
                                @Override
                                public void permissionGranted(@NonNull String[] permissions) {
                                    // Allows up to nine images with compression. Because
                                    // selectionMedia preselects the current picks, the result is
                                    // the whole set, which replaces selectList.
                                    PictureSelector.create(PublishEventAct.this).openGallery(PictureMimeType.ofImage()).maxSelectNum(9).selectionMode(PictureConfig.MULTIPLE)
                                            .isCamera(false).compress(true)
                                            .enableCrop(false)//相册是否开启裁剪功能
                                            .selectionMedia(selectList).forResult(PictureConfig.CHOOSE_REQUEST);
                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permissions) {

                                }
                            }, mPermissionList, true, content);

                        }
                    }
                });

            }

            @Override
            public void setVideoShowClick(int position) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT < 24) {
                    AppLogger.getInstance().info("setVideoShowClick  : 2");
                    intent.setDataAndType(Uri.parse("file://" + videopath), "video/mp4");
                    startActivity(intent);
                }
            }

            @Override
            public void delVideoClick(int position) {
                // Resets the grid to the single empty slot. videopath itself is not cleared here.
                mList.clear();
                mList.add("");
                adapter.setNo(1, false);
                adapter.setList(mList);
            }

            @Override
            public void delPicClick(int index, int position) {
                // Keeps sum in step with the removed picture. index is the index into selectList
                // and is ignored when it is out of range.
                sum--;
                if (index < selectList.size()) {
                    selectList.remove(index);
                }
                mList.clear();
                for (int i = 0; i < selectList.size(); i++) {
                    mList.add(selectList.get(i).getPath());
                }
                mList.add("");
                adapter.setNo(sum, true);
                adapter.setList(mList);
            }
        });
        gridView.setAdapter(adapter);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        String text = "特别提醒:请勿上传暴露或黄赌毒动态,否则封停账号。想要收获更多的积分和系统推荐位，请点击查看《动态发布指南》";
        // The guide link in the tip text is coloured by a fixed character range, 46 to 54. If the
        // text is edited, these offsets must be recomputed.
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan guideSpan = new ForegroundColorSpan(Color.parseColor("#4FDA35"));
        ss.setSpan(guideSpan, 46, 54, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Builds a '#'-joined identity string from user id, login phone, platform, app version,
        // device id and channel. SignUtils.sign then signs it with the stored Token to form the
        // sid query value.
        String postData = UserSession.getInstance().getUserId() + "#" +
                UserSession.getInstance().getLoginPhone() + "#" +
                "Android" + "#" + AppUtils.getVersionName(this) +
                "#" + BApplication.deviceId + "#" + BApplication.channel;
        postData = SignUtils.sign(postData, PrefsHelper.getString("Token"));
        String host = PrefsHelper.getStringOrDefault("host", "https://host.example");
        // The host comes from preferences, with a built-in default. The URL carries both the
        // stored token and the signed sid.
        String guideUrl = host + "/dongtaiview/?token=" + PrefsHelper.getString("Token") + "&sid=" + postData;
        tv_tips.setText(ss);
        tv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "$title=" suffix is appended to the URL before it is passed to
                // StringUtils.openUrl.
                StringUtils.openUrl(PublishEventAct.this, guideUrl + "$title=动态发布指南");
            }
        });

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onResume() {
        super.onResume();
        //umeng  页面起始
        MobclickAgent.onPageStart("SendNewsPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        //umeng  页面结束
        MobclickAgent.onPageEnd("SendNewsPage");
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops pending handler messages, so no grid update runs against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels OkGo requests registered under this activity as their tag. The loading dialog is
        // dismissed afterwards too, so it does not outlive the screen.
        OkGo.getInstance().cancelTag(this);
        if (rateSettingDialog != null && rateSettingDialog.isShowing()) {
            rateSettingDialog.dismiss();
        }
        // Cleared so a late callback cannot show the destroyed dialog again.
        rateSettingDialog = null;
        LoadingDialog.dismiss(this);

        super.onDestroy();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recounts the characters after every edit. No limit is enforced here.
            setLeftCount();
        }
    };

    /**
     * 显示已输入字数
     */
    private void setLeftCount() {
        long inputCount = getInputCount();
        // Shows the current count against 300, e.g. "12/ 300".
        edit_number.setText(inputCount + "/ 300");

    }

    /**
     * 获取用户输入的分享内容字数
     */
    private long getInputCount() {
        // Counts the trimmed text, so leading and trailing spaces do not add to the shown count.
        return calculateLength(ed_content.getText().toString().trim());

    }

    /**
     * 计算分享内容的字数，每个字符计为1
     */
    private long calculateLength(CharSequence c) {
        // Adds one per character, so the result equals c.length(). For example, "ab c" gives 4.
        // Math.round on a whole-number double changes nothing.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            len++;
        }
        return Math.round(len);
    }

    private void showTip(final String str) {
        ToastUtils.show(context, str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent means nothing usable came back, so the grid is left as it was.
        if (requestCode == REQUEST_CODE_VIDEO) { //视频录制完成
            if (data == null) {
                return;
            }
            // The recorded file lives at the path chosen in chooseVideoFromCamera, so
            // chooseVideoFromCamera must run before this result arrives.
            videopath = videoFilePath;
            if (!StringUtils.isEmpty(videopath)) {
                mList.clear();
                mList.add(videopath);
                mHandler.sendEmptyMessage(2);
            }
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            // A cancelled pick or an empty location resets the field to the placeholder, which
            // later uploads as an empty location.
            if (data == null || data.getStringExtra("location") == null || "".equals(data.getStringExtra("location"))) {
                txt_location.setText(R.string.where_are_you);
                return;
            }
            String location = data.getStringExtra("location");
            if (location != null && !TextUtils.isEmpty(location)) {
                // Strips every "null" substring from the returned text. For example, "nullCity"
                // becomes "City".
                location = location.replace("null", "");
            }
            txt_location.setText(location + "");
            AppLogger.getInstance().info("选择位置返回 location  : " + location);
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
            // obtainMultipleResult reads the picked media out of the returned Intent.
            List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(data);
            // An empty result, such as a cancelled picker, keeps the previous selection. The
            // gallery is opened with selectionMedia(selectList), so it returns the full set
            // including earlier picks and replaces the selection, while a camera shot is added to
            // it.
            if (obtainMultipleResult.size() > 0) {
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                    selectList.clear();
                }
                selectList.addAll(obtainMultipleResult);
            }
            // In picture mode the grid is rebuilt from selectList. With 1 to 8 picks, the trailing
            // "" slot is kept so more can be added. With exactly 9, the slot is omitted and the
            // adapter gets false. A count of 0 leaves the grid unchanged.
            if (tag.equals("1")) {//图片
                if (selectList.size() > 0 && selectList.size() < 9) {
                    mList.clear();
                    for (int i = 0; i < selectList.size(); i++) {
                        mList.add(selectList.get(i).getPath());
                    }
                    mList.add("");
                    // Counts the "" slot too. For example, 3 pictures give mList [p1, p2, p3, ""]
                    // and sum 4.
                    sum = mList.size();
                    adapter.setNo(sum, true);
                    adapter.setList(mList);
                } else if (selectList.size() == 9) {
                    mList.clear();
                    for (int i = 0; i < selectList.size(); i++) {
                        mList.add(selectList.get(i).getPath());
                    }
                    // At the nine-picture limit the list has no slot, so sum matches mList.size().
                    sum = 9;
                    adapter.setNo(sum, false);
                    adapter.setList(mList);
                }
            } else if ("2".equals(tag)) {//视频
                // getMimeType() is the picked file's MIME type text, e.g. "video/mp4".
                if (selectList.size() > 0 && PictureMimeType.isHasVideo(selectList.get(0).getMimeType())) {
                    //判断视频文件大小
                    File videoFile = new File(selectList.get(0).getPath());
                    // Size in bytes. The limit is 10 * 1024 * 1024 = 10,485,760, so a 12 MB clip
                    // is rejected, and both the selection and the temp path are cleared.
                    long length = videoFile.length();
                    if (length > 10 * 1024 * 1024) {
                        ToastUtils.show(this, "视频文件过大，系统限制为10MB");
                        selectList.clear();
                        videoFilePath = null;
                        return;
                    }
                    // Only the first selected item is used, matching the single-video picker
                    // limit.
                    videopath = selectList.get(0).getPath();
                    if (!StringUtils.isEmpty(videopath)) {
                        mList.clear();
                        mList.add(videopath);
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void right() {
        // Unverified users with sex "2" cannot post. The "Isauth" preference must be "1", and a
        // missing value counts as "0". Confirming opens the verification screen.
        if (UserSession.getInstance().getSex().equals("2")
                && !"1".equals(PrefsHelper.getStringOrDefault("Isauth", "0"))) {
            DialogHelper.showDialogPrivilegedOrPay(PublishEventAct.this, "您还未认证，请优先认证！温馨提示：认证加密信息不公开安全可靠，认证能享有特权提高交友约会成功率。", "取消", "马上认证", new DialogHelper.DialogItemClickListener() {
                @Override
                public void confirm(int position) {
                    DialogHelper.dismissDialog();
                    Intent intent = new Intent(PublishEventAct.this, RealAuthActivity.class);
                    startActivity(intent);
                }

                @Override
                public void cancel(int position) {
                    DialogHelper.dismissDialog();
                }
            });
            return;
        }

        // For a topic post the topic title is prefixed to the typed text, so the checks below
        // apply to the combined string.
        String title = topicInfo == null ? "" : topicInfo.getTitle();
        title = title + ed_content.getText().toString().trim();

        AppLogger.getInstance().info("发布图片 isGB2312 : " + isGB2312(title));
        AppLogger.getInstance().info("发布图片 isChar : " + isChar(title));
        // The checks run in order, and the first failing one shows its toast and stops. For
        // example, "12345" fails as all digits, "abc" fails as letters-only under 6, and a single
        // CJK character fails as under 2. Mixed text like "ab1" passes all of them.
        if (StringUtils.isEmpty(title)) {
            ToastUtils.show(context, "请输入发布主题");
        } else if (isNumeric(title)) {//全部为数字
            ToastUtils.show(this, "发布的主题不能为纯数字");
        } else if (isChar(title) && title.length() < 6) {//全是字母且小于6个字
            ToastUtils.show(this, "请详情描述发布的主题");
        } else if (isGB2312(title) && title.length() < 2) {//全是汉字且小于2个字
            ToastUtils.show(this, "请详情描述发布的主题");
        } else if ("1".equals(tag)) {
            // mList.get(0) being "" means only the empty slot is present, so no picture was
            // picked.
            if (mList != null && mList.size() > 0) {
                if (!StringUtils.isEmpty(mList.get(0))) {
                    // Below nine the last entry is the "" slot, which is left out of the copy. At
                    // nine there is no slot, and mList is sent as is.
                    if (sum < 9) {
                        // This local list shadows the selectList field. It holds only path
                        // strings.
                        List<String> selectList = new ArrayList<>();
                        for (int i = 0; i < mList.size() - 1; i++) {
                            selectList.add(mList.get(i));
                        }
                        sendUpPic(selectList, title);
                    } else {
                        sendUpPic(mList, title);
                    }
                } else {
                    ToastUtils.show(context, "请选择至少一张图片");
                }
            } else {
                ToastUtils.show(context, "请选择至少一张图片");
            }
        } else if ("2".equals(tag)) {
            // mList.size() is at least 1 here, because mList always holds an entry, so videopath
            // decides whether a video exists.
            if (mList != null && mList.size() > 0 && !StringUtils.isEmpty(videopath)) {
                sendUpMovie(videopath, title);
            } else {
                ToastUtils.show(context, "请录制一段视频");
            }
        }
    }

    public void sendUpPic(final List<String> selectList, final String title) {
        // The loading dialog is shown before re-encoding, and every exit path below dismisses it.
        LoadingDialog.show(this, "正在发布");
        // The returned list holds re-encoded copies in the cache folder. Paths that fail are
        // skipped, so it can be shorter than the input.
        final List<String> nList = savePic(selectList);
        String newstatus = PrefsHelper.getString("newstatus");
        // When the "newstatus" preference is "0", the encoded image contents are audited before
        // upload. Any other value uploads directly.
        if (newstatus.equals("0")) {
            List<String> datas = new ArrayList<>();
            for (String fileName : nList) {
                datas.add(FileEncodeUtils.encode(fileName));
            }
            // The audit id combines a fixed prefix with the current time in milliseconds.
            ContentAuditor.audit("dynamic_" + System.currentTimeMillis(), datas,
                    new ContentAuditor.AuditCallback() {
                        @Override
                        public void pass() {
                            // The audit answers asynchronously, so a finished or destroyed
                            // activity ignores the result instead of touching views.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            uploadPic(nList, title);
                        }

                        @Override
                        public void del() {
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            LoadingDialog.dismiss(PublishEventAct.this);
                            ToastUtils.show(PublishEventAct.this, "图片审核不通过，请更换后重试");
                        }
                    });
        } else {
            // Without the audit, the re-encoded files are uploaded at once.
            uploadPic(nList, title);
        }
    }

    private void uploadPic(List<String> fileList, String title) {
        try {
            Map<String, String> params = new HashMap<>();
            // The joined path list goes under "upfile[]". The same key is passed to upload() as
            // the file field name.
            params.put("upfile[]", StringUtils.join(fileList));
            // Sent as longitude and latitude joined by '$'. The video upload sends no lnglat.
            params.put("lnglat", UserSession.getInstance().getLongitude() + "$" + UserSession.getInstance().getLatitude());
            // Location is sent empty when it is set to private, or when the field still shows the
            // placeholder. Otherwise the displayed text is sent.
            if (PrefsHelper.getBoolean("key_private_location", false)) {
                params.put("location", "");
            } else {
                if (txt_location.getText().toString().equals(this.getResources().getString(R.string.where_are_you))) {
                    params.put("location", "");
                } else {
                    params.put("location", txt_location.getText().toString());
                }
            }
            params.put("title", title);
            if (topicInfo != null) {//话题发布
                params.put("topicid", topicInfo.getId());
            }
            // cost starts as "0", so "rates" is normally sent. It is skipped only if cost is
            // empty.
            if (!StringUtils.isEmpty(cost)) {
                params.put("rates", cost);
            }
            AppLogger.getInstance().info("发布动态--话题 ： " + params.toString());
            HttpClient.getInstance().upload(this, ApiPaths.URL_NEWS_SEND_INFO, params, "upfile[]", new HttpCallback() {
                @Override
                protected void onSuccess(String result) {
                    AppLogger.getInstance().info("添加图片成功");
                    LoadingDialog.dismiss(PublishEventAct.this);
                    showTip("发布成功！");
                    // On success the caller gets RESULT_OK with an empty Intent, and this screen
                    // closes. On error it stays open so the user can retry.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }

                @Override
                protected void onError(String msg) {
                    LoadingDialog.dismiss(PublishEventAct.this);
                    showTip("发布失败！" + msg);
                }

                @Override
                protected void onCache(String result) {

                }
            });

        } catch (Exception e) {
            LoadingDialog.dismiss(this);
            AppLogger.getInstance().error("PublishEventAct  发布失败！");
            showTip("发布失败！");
        }
    }

    /**
     * Uploads the single video at path data. The params match uploadPic, except there is no
     * re-encoding, no audit step and no lnglat. Any exception thrown while building the request
     * dismisses the loading dialog and shows a failure toast.
     */
    public void sendUpMovie(String data, String title) {
        try {
            LoadingDialog.show(this, "正在发布");
            Map<String, String> params = new HashMap<>();
            params.put("upfile[]", data);
            if (PrefsHelper.getBoolean("key_private_location", false)) {
                params.put("location", "");
            } else {
                if (txt_location.getText().toString().equals(this.getResources().getString(R.string.where_are_you))) {
                    params.put("location", "");
                } else {
                    params.put("location", txt_location.getText().toString());
                }
            }
            if (topicInfo != null) {//话题发布
                params.put("topicid", topicInfo.getId());
            }
            params.put("title", title);
            if (!StringUtils.isEmpty(cost)) {
                params.put("rates", cost);
            }
            // The callbacks here mirror uploadPic: success returns RESULT_OK and finishes, while
            // an error is logged and shown.
            HttpClient.getInstance().upload(this, ApiPaths.URL_NEWS_SEND_INFO, params, "upfile[]", new HttpCallback() {
                @Override
                protected void onSuccess(String result) {
                    AppLogger.getInstance().info("添加视频成功");
                    LoadingDialog.dismiss(PublishEventAct.this);
                    showTip("发布成功！");
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }

                @Override
                protected void onError(String msg) {
                    LoadingDialog.dismiss(PublishEventAct.this);
                    AppLogger.getInstance().error("发布失败！" + msg);
                    showTip("发布失败！" + msg);
                }

                @Override
                protected void onCache(String result) {
                }
            });

        } catch (Exception e) {
            LoadingDialog.dismiss(this);
            AppLogger.getInstance().error("发布失败！");
            showTip("发布失败！");
        }
    }

    /**
     * Decodes each path into a Bitmap through the ContentResolver. It writes each one as a JPEG
     * into the cache "bg_image" folder and returns the new absolute paths in input order. A path
     * that throws is logged and left out.
     */
    public List<String> savePic(List<String> paths) {
        Bitmap bm = null;
        List<String> nList = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {

            try {
                Uri url = Uri.parse("file://" + paths.get(i));
                ContentResolver resolver = context.getContentResolver();
                bm = MediaStore.Images.Media.getBitmap(resolver, url);
                String path = CacheDirUtils.getCacheDir() + "/bg_image/";
                File dirFile = new File(path);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // Each copy is named after the current time in milliseconds.
                File myCaptureFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
                FileOutputStream bos = new FileOutputStream(myCaptureFile);
                // Quality 100 keeps the image as close as JPEG allows. The bitmap is recycled
                // after the write to free its pixels right away.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                bm.recycle();
                String fileName = myCaptureFile.getAbsolutePath();
                nList.add(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nList;
    }

    /**
     * Scans from the last character to the first and fails on the first non-digit. An empty string
     * returns true, which is why right() checks for emptiness first.
     */
    public static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when every character is an ASCII letter, A–Z or a–z. Digits, spaces and CJK
     * characters return false, and an empty string returns true.
     */
    public static boolean isChar(String str) {
        for (int i = str.length(); --i >= 0; ) {
            char a = str.charAt(i);
            if (a < 'a' || a > 'z') {
                if (a < 'A' || a > 'Z') {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Matches each character alone against the CJK range U+4E00–U+9FA5. The first character
     * outside that range returns false, and an empty string returns true.
     */
    public static Boolean isGB2312(String str) {
        Boolean f = true;
        for (int i = 0; i < str.length(); i++) {
            f = java.util.regex.Pattern.matches("[\u4E00-\u9FA5]", str.substring(i, i + 1));
            if (f == false) {
                return f;
            }
        }
        return f;
    }

    /**
     * Aborts silently when the storage helper reports too little space for a video. In that case
     * videoFilePath keeps its previous value.
     */
    protected void chooseVideoFromCamera() {

        // 判断有足够空间写入文件
        if (!StorageUtil.hasEnoughSpaceForWrite(this, StorageType.TYPE_VIDEO, true))
            return;

        // A random UUID name with the .mp4 extension is placed in temp storage. Storing it in the
        // field lets onActivityResult find the recorded file later.
        videoFilePath = StorageUtil.getWritePath(this, StringUtil.get36UUID() + ".mp4", StorageType.TYPE_TEMP);
        // The result comes back under REQUEST_CODE_VIDEO.
        CaptureVideoActivity2.start(this, videoFilePath, REQUEST_CODE_VIDEO);

    }
}
