/*
 * Lets the user rate a product with stars, write a review, attach up to nine pictures and post it,
 * named or anonymous. Picked pictures are kept in selectList as LocalMedia. mList mirrors their
 * paths for the grid adapter and ends with an empty string that the adapter shows as the "+" tile.
 * A camera or gallery result rebuilds mList, and so does deleting a tile. Publishing drops the "+"
 * tile, re-encodes the pictures into the cache folder and uploads them with the form fields in one
 * request.
 */
package com.meltedex.tomato.ui.shopping;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.shopping.adapter.PublishEvaActAdapter;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.CacheDirUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.utils.permission.PermissionUtils.PermissionRationale;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.wdiget.EvaStarsView;
import com.meltedex.tomato.wdiget.dialog.CustomDialog;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.meltedex.tomato.wdiget.gridview.NoScrollGridView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishEvaActivity extends Activity implements View.OnClickListener {
	protected static final int REQUEST_PERMISSION = 103;
	private Context context;
	private ImageView backBtn;
	private TextView publish,tvLevel,editNumber;
	private EvaStarsView evaStar;
	private EditText edContent;
	private CheckBox tvHide;
	private NoScrollGridView gridView;
	/**
	 * Paths shown by the grid, in the same order as selectList, plus a trailing empty entry for
	 * the "+" tile while fewer than nine pictures are picked.
	 */
	private List<String> mList;
	private List<LocalMedia> selectList;
	private PublishEvaActAdapter adapter;

	/**
	 * Count handed to the adapter's setNo. After a pick it is mList.size(), so three pictures give
	 * 4 because the "+" tile is counted. A full set gives 9, and each delete lowers it by one.
	 */
	private int sum;
	/**
	 * Read from the launching intent's "proid" extra and sent unchanged as the "proid" form field.
	 */
	private String proid;// 商品id
	private int star = 5;//星数
	/**
	 * Flipped on each tap of the checkbox rather than read from its checked state, then sent as
	 * "anonymous" 1 or 0.
	 */
	private boolean isHide = false;//是否匿名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		proid = getIntent().getStringExtra("proid");
		setContentView(R.layout.activity_publish_eva);
		findView();
	}

	private void findView() {
		backBtn =  findViewById(R.id.back_btn);
		publish =  findViewById(R.id.publish);
		evaStar =  findViewById(R.id.eva_star);
		tvLevel = findViewById(R.id.tv_level);
		edContent =  findViewById(R.id.ed_content);
		editNumber =  findViewById(R.id.edit_number);
		gridView =  findViewById(R.id.pic_gridview);
		tvHide =  findViewById(R.id.tv_hide);

		backBtn.setOnClickListener(this);
		publish.setOnClickListener(this);
		tvHide.setOnClickListener(this);

		evaStar.setCanClick(true);
		// Starts at five stars, the same as the default of the star field.
		evaStar.setStar(5);

		edContent.addTextChangedListener(mTextWatcher);//设置输入内容监听回调

		mList = new ArrayList<>();//添加图片的路径和添加图片的  +   ""
		mList.add("");//添加“＋”
		selectList = new ArrayList<>();
		adapter = new PublishEvaActAdapter(context, mList, 1,"1",false);
		adapter.setDiffernClick(new PublishEvaActAdapter.OnDiffenteClick() {

			@Override
			public void setVideoShowClick(int position) {

			}

			@Override
			public void setPicClick(int position) {
				// The dialog returns the chosen item's label. Only the take-picture label opens
				// the camera; any other item opens the gallery.
				CustomDialog.ShowDialogCamera(PublishEvaActivity.this, new CustomDialog.DialogItemClickListener() {//添加图片的回调
					@Override
					public void confirm(String item) {
						if (item.equals(getResources().getString(R.string.take_pictuire))){ // 权限
							String[] permissions = {Manifest.permission.CAMERA};
							String appName = AppUtils.getAppName(PublishEvaActivity.this);
							PermissionRationale permissionRationale=new PermissionRationale("相机拍摄与存储权限","提示",appName+"需要使用相机拍摄与存储权限，以便能使用拍照功能以及保存照片的功能。","取消","设置");
							PermissionUtils.request(PublishEvaActivity.this, new PermissionCallback() {
								@Override
								public void permissionGranted(@NonNull String[] permissions) {
									// The shot comes back in onActivityResult under
									// REQUEST_CAMERA, where it is appended to the current
									// selection.
									PictureSelector.create(PublishEvaActivity.this)
											.openCamera(PictureMimeType.ofImage()).forResult(PictureConfig.REQUEST_CAMERA);// 拍照
								}

								@Override
								public void permissionDenied(@NonNull String[] permissions) {

								}
							}, permissions, true,permissionRationale);
						}else{ // 权限
							String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
							String appName = AppUtils.getAppName(PublishEvaActivity.this);
							PermissionRationale permissionRationale=new PermissionRationale("相册存储权限","提示",appName+"需要使用相册存储权限，以便正常访问相册中图片功能。","取消","设置");

							PermissionUtils.request(PublishEvaActivity.this, new PermissionCallback() {
								@Override
								public void permissionGranted(@NonNull String[] permissions) {
									// selectionMedia pre-ticks the current selection, so the
									// gallery returns the whole new selection, which
									// onActivityResult then uses to replace selectList.
									PictureSelector.create(PublishEvaActivity.this)
											.openGallery(PictureMimeType.ofImage())
											.maxSelectNum(9)
											.selectionMode(PictureConfig.MULTIPLE)
											.isCamera(true)
											.compress(true)
											.enableCrop(false)
											.selectionMedia(selectList)
											.forResult(PictureConfig.CHOOSE_REQUEST);

								}

								@Override
								public void permissionDenied(@NonNull String[] permissions) {

								}
							}, permissions, true,permissionRationale);
						}

					}
				});
			}

			@Override
			public void delPicClick(int index, int position) {
				// index is the picture's place in selectList. The bounds check stops an index past
				// its end from throwing, but sum is lowered either way.
				sum--;
				if (index< selectList.size()){
					selectList.remove(index);
				}
                // mList is rebuilt from selectList rather than edited in place. This puts the "+"
                // tile back at the end, even after a delete from a full set of nine.
                mList.clear();
				for (int i = 0; i< selectList.size(); i++){
					mList.add(selectList.get(i).getPath());
				}

				mList.add("");
				adapter.setNo(sum,true);
				adapter.setList(mList);
			}

			@Override
			public void setVideoClick(int position) {

			}

			@Override
			public void delVideoClick(int position) {

			}
		});
		gridView.setAdapter(adapter);
		evaStar.setOnItemClickListener(new EvaStarsView.ItemClickListener() {
			@Override
			public void click(int i) {//点击星星回调
			    // Maps the tapped star count to a rating label. Values 1 to 5 each have their own
			    // label, and any other value shows the label for 5.
			    switch (i)
				{
					case 1:
						tvLevel.setText("非常差");
						break;
					case 2:
						tvLevel.setText("差");
						break;
					case 3:
						tvLevel.setText("一般");
						break;
					case 4:
						tvLevel.setText("好");
						break;
					case 5:
						tvLevel.setText("非常好");
						break;
					default :
						tvLevel.setText("非常好");
						break;
				}

			}
		});

	}
	/**
	 * Refreshes the counter after every edit: for example, "  ab " counts as 2 once trimmed and
	 * shows "2/ 200".
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) { // 输完回调
			long inputCount = getInputCount();
			editNumber.setText(inputCount + "/ 200");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) { // 输入前回调
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, // 向edit添加内容时回调
								  int count) {
		}
	};

	/**
	 * 获取输入框中字的个数
	 */
	private long getInputCount() {
		return calculateLength(edContent.getText().toString().trim());
	}

	/**
	 * Both branches add one, so every character counts once, ASCII or not, and the result equals
	 * c.length().
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {

			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len += 1;
			}
		}
		return Math.round(len);
	}

	@Override
	protected void onDestroy() {
		OkGo.getInstance().cancelTag(this);
		// Drops pending messages so the handler cannot touch the adapter after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1){
				adapter.setNo(sum,true);
				adapter.setList(mList);
			}

		}
	};

	private void showTip(String msg) {
		ToastUtils.show(context,msg);
	}


	/**
	 * resultCode is not checked. An empty result keeps the previous selection and still redraws
	 * from it. The gallery's result is the whole selection; a camera shot is added to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA){// 图片选择结果回调
			List<LocalMedia> loMedia = PictureSelector.obtainMultipleResult(data);

			if (loMedia.size() > 0){//选择出来的图片填入
				if (requestCode == PictureConfig.CHOOSE_REQUEST){
					selectList.clear();
				}
				selectList.addAll(loMedia);
			}
            // For one to eight pictures, the grid shows them plus the "+" tile, and sum counts the
            // tile too.
            if (selectList.size()>0&& selectList.size()<9){
				mList.clear();
				for (int i = 0; i< selectList.size(); i++){
					mList.add(selectList.get(i).getPath());
				}
				mList.add("");// 图片+
				sum =mList.size();//一共多少张图
				adapter.setNo(sum,true);// 添  加
				adapter.setList(mList);
			}else if (selectList.size()==9){
				// For exactly nine, no "+" tile is added and the adapter is told not to offer
				// adding.
				mList.clear();
				for (int i = 0; i< selectList.size(); i++){
					mList.add(selectList.get(i).getPath());
				}
				sum =9;//一共多少张
				adapter.setNo(sum,false);//没有添加的+
				adapter.setList(mList);//还是9张
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
			// Back opens a confirmation dialog instead of finishing directly.
			switch (v.getId()) {
				case R.id.back_btn:
					DialogHelper.showCancleDialog(context, R.drawable.icon_pop_tips,"您的评价未发布，确定要放弃发布吗？","继续发布","放弃发布",true);

					break;
				case R.id.publish:
					// The grade is read from the star view at publish time, so it reflects the
					// last star the user tapped.
					star = evaStar.getStar();//获得五角星的个数
					String msg = edContent.getText().toString();//获得发布内容
					if (StringUtils.isEmpty(msg)){

						ToastUtils.show(context,"您还没有填写评价");
					}else{
						// An empty first entry means only the "+" tile is present, so the post
						// goes out without pictures. A trailing "+" tile is dropped before
						// sending; a full set of 9 has none and is sent whole.
						if (null==mList||mList.isEmpty()||mList.size()==0){
							sendUpPic(null,msg);
						}else if (!StringUtils.isEmpty(mList.get(0))){//存在
							if (StringUtils.isEmpty(mList.get(mList.size()-1))){
								List<String> pics = new ArrayList<>();
								for (int i = 0; i < mList.size()-1; i++){//最后面一个+去掉
									pics.add(mList.get(i));
								}
								sendUpPic(pics,msg);
							}else {
								sendUpPic(mList,msg);
							}
						}else{
							sendUpPic(null,msg);
						}
					}
					break;
				case R.id.tv_hide:
					isHide = !isHide;
			}
	}

	/**
	 * 发请求
	 *
	 */
	private void sendUpPic(List<String> pics, String desc) {
		try {
			// The loading dialog opened here is dismissed on success, on error and in the catch
			// below.
			LoadingDialog.show (PublishEvaActivity.this);
			Map<String,String> map = new HashMap<>();
			map.put("proid",proid);
			map.put("grade",""+star);
            map.put("content",desc);
            if(isHide){
                map.put("anonymous","1");
            }else{
                map.put("anonymous","0");
            }
            // Pictures are first copied as JPEGs into the cache folder. Their new paths are joined
            // by StringUtils.join into a single "upfile[]" value, and the same key name is passed
            // to upload.
            if (null!=pics){

                List<String> savedPics = savePic(pics);
                String upfiles = StringUtils.join(savedPics);
                map.put("upfile[]",upfiles);
            }
			// The activity is passed to upload, and onDestroy cancels OkGo requests tagged with
			// this activity.
			HttpClient.getInstance().upload(PublishEvaActivity.this, ApiPaths.URL_SHOP_DISCUSS_INFO ,map,"upfile[]", new HttpCallback() {
				@Override
				protected void onCache(String json) {
				}
				@Override
				protected void onSuccess(String msg) {
					LoadingDialog.dismiss(PublishEvaActivity.this);
					showTip("发布成功！");
					// The screen closes only after the server accepts the review. On error the
					// user stays on it and can publish again.
					finish();
				}

				@Override
				protected void onError(String msg) {
					LoadingDialog.dismiss(PublishEvaActivity.this);
					showTip("发布失败！");
				}
			});
		} catch (Exception e) {
			LoadingDialog.dismiss(PublishEvaActivity.this);
			showTip("发布失败！");
			AppLogger.getInstance().log(e.toString());
		}
	}

	/**
	 * Re-encodes each path as a quality-100 JPEG in the cache folder's bg_image directory. It
	 * returns the new absolute paths in input order, and the first failure stops the loop and
	 * throws.
	 */
	public List<String> savePic(List<String> paths) {

		List<String> filesList = new ArrayList<String>();

		for (int i = 0; i < paths.size(); i++) {
			try {
				String uri = "file://" + paths.get(i);
				Bitmap bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
						Uri.parse(uri));
				String path = CacheDirUtils.getDirPath() + "/bg_image/";

				File appDir = new File(path);
				if (!appDir.exists()) {
					appDir.mkdirs();
				}

				String fileName = System.currentTimeMillis() + ".jpg";

				File file = new File(appDir, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				// The bitmap is recycled once written, since only the new file path is kept.
				bmp.recycle();
				filesList.add(file.getAbsolutePath());
			} catch (Exception e) {
				// A picture that cannot be re-encoded fails the review; sendUpPic reports it.
				throw new RuntimeException(e);
			}
		}
		return filesList;
	}
}
