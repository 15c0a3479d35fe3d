/*
 * Lists an album's photos in a grid, lets the user toggle a selection on each one, and deletes the
 * selected ones in a single request. The presenter loads the photos and answers through
 * photosLoaded or photosFailed, which fill mList. The grid's adapter, the item clicks and delete
 * all read that same list. The selection lives on each PicBean rather than in the adapter. A
 * successful delete broadcasts, returns RESULT_OK and closes the screen.
 */
package com.meltedex.tomato.ui.user.view.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.bean.PicBean;
import com.meltedex.tomato.ui.user.presenter.PhotoPresenter;
import com.meltedex.tomato.ui.user.view.photo.IphotoView;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes photos of the album of "userId": "from_act" "1" shows all photos, "2" the private ones. Tap to select, then delete; the albums reload on ACTION_DELETE_PHOTO.
 */
public class EditPhotoGridActivity extends AppCompatActivity implements IphotoView {
    private PhotoPresenter mPresenter;
    /**
     * Shared by the adapter, the click listener and delete; only photosLoaded replaces its
     * contents, so positions in the grid are indexes into it.
     */
    private List<PicBean> mList = new ArrayList<>();
    private PhotoAdapter adapter = new PhotoAdapter();
    private String fromAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_edit_photo);
        ((TextView) findViewById(R.id.tv_title)).setText("编辑相册");
        fromAct = getIntent().getStringExtra("from_act");
        String userId = getIntent().getStringExtra("userId");
        GridView gridView = findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the flag on the bean itself and redraws the grid, so its check mark
                // shows or hides.
                PicBean bean = mList.get(position);
                bean.setSelected(!bean.isSelected());
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        mPresenter = new PhotoPresenter(this, this);
        // The dialog opened here is closed by photosLoaded or photosFailed, whichever the
        // presenter calls.
        showLoadDialog();
        mPresenter.getPhotoListForPrivate(userId);
    }

    /**
     * Joins the picids of the selected beans with commas and sends them as "picid"; for example,
     * selected ids 5 and 9 give "5,9". With nothing selected it only shows a prompt and sends
     * nothing.
     */
    private void delete() {
        StringBuilder ids = new StringBuilder();
        for (PicBean bean : mList) {
            if (bean.isSelected()) {
                // The separator is added only once the builder already holds an id, so the string
                // never starts with a comma.
                ids.append(ids.length() == 0 ? "" : ",").append(bean.getPicid());
            }
        }
        if (ids.length() == 0) {
            ToastUtils.show(this, "请选择照片");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("picid", ids.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadDialog();
        HttpClient.getInstance().post(this, ApiPaths.URL_PHOTO_DELETE_SET, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                dismissLoadDialog();
                ToastUtils.show(EditPhotoGridActivity.this, "删除成功");
                sendBroadcast(new Intent("com.meltedex.tomato.ACTION_DELETE_PHOTO"));
                // The result must be set before finish so that the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onError(String msg) {
                // On failure the screen and the current selection stay, so the user can try again.
                dismissLoadDialog();
                ToastUtils.show(EditPhotoGridActivity.this, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    @Override
    public void photosLoaded(List<PicBean> list) {
        dismissLoadDialog();
        mList.clear();
        // A null list counts as empty. Only "from_act" "2" applies the private filter; any other
        // value, including a missing extra, keeps every photo.
        if (list != null) {
            for (PicBean bean : list) {
                // From the private album only the private photos ("1") are shown
                if (!"2".equals(fromAct) || "1".equals(bean.getPrivate())) {
                    mList.add(bean);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty-state view shows when the filtered list has no photos, for example a private
        // album whose photos are all public.
        findViewById(R.id.tv_empty).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void photosFailed(String errorMessage) {
        dismissLoadDialog();
        ToastUtils.show(this, errorMessage);
    }

    @Override
    public void showLoadDialog() {
        LoadingDialog.show(this);
    }

    @Override
    public void dismissLoadDialog() {
        LoadingDialog.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity and closes any loading dialog still
        // open, so no dialog outlives the screen.
        OkGo.getInstance().cancelTag(this);
        LoadingDialog.dismiss(this);
        super.onDestroy();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is given, so every bound view must be set for this
            // bean, including hiding the check mark.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scr_item_photo, parent, false);
            }
            PicBean bean = mList.get(position);
            // The thumbnail address is getSmall passed through UserSession.decodeText before Glide
            // loads it.
            Glide.with(parent.getContext()).load(UserSession.getInstance().decodeText(bean.getSmall()))
                    .into((ImageView) convertView.findViewById(R.id.iv_photo));
            TextView tvCheck = convertView.findViewById(R.id.tv_check);
            tvCheck.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
