/*
 * Builds the signed-in user's own profile page from values stored in PrefsHelper and UserSession,
 * and routes menu taps to other screens through one onClick switch. onCreate caches the user id,
 * and onCreateView inflates the layout, binds views and fills the header via loadUser. While
 * binding, it hides menu entries and attaches listeners according to the stored sex, shield,
 * channel and private-recharge values. onResume parses the money, point and income values again
 * each time the page returns, and the wallet screens receive them. The edit screen is started for
 * a result, and onActivityResult reloads the header when the expected result code comes back.
 */
package com.meltedex.tomato.ui.luck;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.pay.view.OpenSpecialRightAct;
import com.meltedex.tomato.ui.pay.view.RechargeMoneyAct2;
import com.meltedex.tomato.ui.user.view.EarnMoneyActivity2;
import com.meltedex.tomato.ui.user.view.FaceActivity;
import com.meltedex.tomato.ui.user.view.FeetOnActivity2;
import com.meltedex.tomato.ui.user.view.PurseManActivity;
import com.meltedex.tomato.ui.user.view.PurseWomanActivity;
import com.meltedex.tomato.ui.user.view.UserSettingActivity;
import com.meltedex.tomato.ui.user.view.info.EditPersonalAct;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.ui.user.view.photo.PhotoGridActivity;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LuckMeFragment extends TFragment implements View.OnClickListener {
    private LinearLayout llMenuBoy, llMenuGirl, llBoySetting;
    private CircleImageView ivHeader;
    private TextView tvName, tvAgeSex, tvEarn, tvWalletBoy, tvWalletGirl, tvPhotoBoy, tvPhotoGirl, tvEdit, tvAuthGirl, tvFootGirl, tvRecharge;
    private LinearLayout llVip, llAuthBoy, llFootBoy, llBeauty, llSerivce, llSetting;
    private View llBeautyLine;
    /**
     * Parsed in onResume and passed to the wallet screens; each one is 0 when its stored text
     * cannot be parsed.
     */
    private float money;
    private float point;
    private float income;
    /**
     * Request code for the edit screen; onActivityResult compares the result code against this
     * same value.
     */
    public final static int REQUEST_CODE_EDIT = 2;
    private String userid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once when the fragment is created, so a different stored id is picked up only after
        // the fragment is recreated.
        userid = PrefsHelper.getString("userid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_luck_me, container, false);
        initView(view);
        loadUser();
        return view;
    }

    /**
     * Refreshes only the header from stored values; for example age "25" with sex "1" shows
     * "25岁|女", and any other sex value shows "男".
     */
    private void loadUser() {
        String icon = UserSession.getInstance().decodeText(PrefsHelper.getString("login_icon"));
        ImageLoader.getInstance().displayImage(icon, ivHeader);
        tvName.setText(PrefsHelper.getString("login_nickname"));
        tvAgeSex.setText(PrefsHelper.getString("age") + "岁|" + ("1".equals(PrefsHelper.getString("sex")) ? "女" : "男"));
    }

    private void initView(View view) {
        ivHeader = view.findViewById(R.id.iv_header);
        tvName = view.findViewById(R.id.tv_name);
        tvAgeSex = view.findViewById(R.id.tv_agesex);
        tvEdit = view.findViewById(R.id.tv_edit);
        llMenuBoy = view.findViewById(R.id.ll_menu_boy);
        tvEarn = view.findViewById(R.id.tv_earn);
        tvPhotoBoy = view.findViewById(R.id.tv_photo_boy);
        tvWalletBoy = view.findViewById(R.id.tv_wallet_boy);
        tvRecharge = view.findViewById(R.id.tv_recharge);
        llMenuGirl = view.findViewById(R.id.ll_menu_girl);
        tvWalletGirl = view.findViewById(R.id.tv_wallet_girl);
        tvPhotoGirl = view.findViewById(R.id.tv_photo_girl);
        tvAuthGirl = view.findViewById(R.id.tv_auth_girl);
        tvFootGirl = view.findViewById(R.id.tv_foot_girl);
        llBoySetting = view.findViewById(R.id.ll_boy_setting);
        llVip = view.findViewById(R.id.ll_vip);
        llAuthBoy = view.findViewById(R.id.ll_auth_boy);
        llFootBoy = view.findViewById(R.id.ll_foot_boy);
        llBeauty = view.findViewById(R.id.ll_beauty);
        llBeautyLine = view.findViewById(R.id.ll_beauty_line);
        llSerivce = view.findViewById(R.id.ll_serivce);
        llSetting = view.findViewById(R.id.ll_setting);

        // Sex "1" shows the girl menu and hides the boy menu and boy settings; any other value
        // hides the girl menu and the beauty entry with its divider.
        if (PrefsHelper.getString("sex").equals("1")) {
            llBoySetting.setVisibility(View.GONE);
            llMenuBoy.setVisibility(View.GONE);
        } else {
            llMenuGirl.setVisibility(View.GONE);
            llBeauty.setVisibility(View.GONE);
            llBeautyLine.setVisibility(View.GONE);
        }

        // Shield "1" hides the earn, girl-wallet and VIP entries without giving them listeners;
        // otherwise they stay visible and clickable.
        if (PrefsHelper.getString("shield").equals("1")) {
            tvEarn.setVisibility(View.GONE);
            tvWalletGirl.setVisibility(View.GONE);
            llVip.setVisibility(View.GONE);
        } else {
            tvEarn.setOnClickListener(this);
            tvWalletGirl.setOnClickListener(this);
            llVip.setOnClickListener(this);
        }
        // The boy wallet and recharge entries get listeners only in this branch, when channelName
        // is "rongyao" and shield is "1". There they are clickable if key_private_chongzhi is
        // false and hidden if it is true. In every other case they stay visible but have no
        // listener, so tapping them does nothing.
        if (BApplication.channelName == "rongyao" && PrefsHelper.getString("shield").equals("1")) {
            Boolean isprivate_recharge = PrefsHelper.getBoolean("key_private_chongzhi", false);
            if (!isprivate_recharge) {
                tvWalletBoy.setOnClickListener(this);
                tvRecharge.setOnClickListener(this);
            } else {
                tvWalletBoy.setVisibility(View.GONE);
                tvRecharge.setVisibility(View.GONE);
            }
        }
        // These entries get listeners regardless of sex; the ones hidden above still hold a
        // listener but cannot be tapped while GONE.
        ivHeader.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvPhotoBoy.setOnClickListener(this);
        tvPhotoGirl.setOnClickListener(this);
        tvAuthGirl.setOnClickListener(this);
        tvFootGirl.setOnClickListener(this);
        llAuthBoy.setOnClickListener(this);
        llFootBoy.setOnClickListener(this);
        llBeauty.setOnClickListener(this);
        llSerivce.setOnClickListener(this);
        llSetting.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each value is parsed in its own try, so one unparsable value does not reset the others;
        // only NumberFormatException is caught, and it turns that value into 0.
        try {
            money = Float.parseFloat(UserSession.getInstance().getMoney());
        } catch (NumberFormatException e) {
            money = 0f;
        }

        try {
            point = Float.parseFloat(PrefsHelper.getString("point"));
        } catch (NumberFormatException e) {
            point = 0f;
        }

        try {
            income = Float.parseFloat(PrefsHelper.getString("income"));
        } catch (NumberFormatException e) {
            income = 0f;
        }
    }

    @Override
    public void onClick(View v) {
        // Entries that share an action are grouped into one case, such as the boy and girl photo,
        // footprint and auth entries.
        switch (v.getId()) {
            case R.id.iv_header://个人信息
                PersonActivity.startPersonInfoAct(getContext(), userid);
                break;
            case R.id.tv_photo_girl:
            case R.id.tv_photo_boy://相册
                PhotoGridActivity.startPhotoGridActivity(getContext(), userid);
                break;
            case R.id.tv_recharge://充值
                RechargeMoneyAct2.start(getContext(), "1");
                break;
            case R.id.tv_edit://完善信息
                // Started for a result so that onActivityResult can reload the header after the
                // profile is edited.
                startActivityForResult(new Intent(getContext(), EditPersonalAct.class), REQUEST_CODE_EDIT);
                break;
            case R.id.ll_beauty:
                // The beauty entry asks for storage and camera permissions and shows a rationale
                // dialog; FaceActivity opens only after permission is granted, and a denial does
                // nothing.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                String appName = AppUtils.getAppName(getActivity());
                PermissionUtils.PermissionRationale rationale = new PermissionUtils.PermissionRationale("相机存储与拍摄权限",
                        "提示",
                        appName + "需要使用相机存储权限与拍摄权限，以便正常使用美颜设置与保存功能。",
                        "取消",
                        "设置");
                PermissionUtils.requestPermissions(getActivity(), new PermissionCallback() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        FaceActivity.start(getContext());
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {

                    }
                }, perms, true, rationale);
                break;
            case R.id.tv_foot_girl:
            case R.id.ll_foot_boy://我的足迹
                FeetOnActivity2.startFeetOnAct(getContext());
                break;
            case R.id.ll_auth_boy://安全认证
            case R.id.tv_auth_girl:
                // The stored auth status defaults to "0": "0" or "3" opens the real-name auth
                // screen, "1" and "2" only show a toast, and any other value does nothing.
                String authStatus = PrefsHelper.getStringOrDefault("Isauth", "0");
                if ("0".equals(authStatus) || "3".equals(authStatus)) {
                    startActivity(new Intent(getActivity(), RealAuthActivity.class));
                } else if ("1".equals(authStatus)) {
                    ToastUtils.show(getContext(),"你已经认证成功！");
                } else if ("2".equals(authStatus)) {
                    ToastUtils.show(getContext(),"认证中！");
                }
                break;
            case R.id.tv_wallet_boy://钱包
                // The boy wallet gets "2", money and point; the girl wallet below gets "1" and the
                // income value as well. All three come from the latest onResume.
                PurseManActivity.start(getContext(), "2", money,point);
                break;
            case R.id.tv_wallet_girl://钱包
                PurseWomanActivity.start(getContext(), "1", money, point, income);
                break;
            case R.id.tv_earn://我要赚钱
                EarnMoneyActivity2.start(getContext());
                break;
            case R.id.ll_vip:
                // The VIP screen is opened with the fixed arguments "2" and "3".
                OpenSpecialRightAct.start(getContext(), "2", "3");
                break;
            case R.id.ll_serivce://客服
                // The unread-feedback flag is cleared before the chat with the fixed service
                // account opens.
                UserSession.getInstance().unreadFeedback = false;
                SessionHelper.startP2PSession(getContext(), "bingo2");
                break;
            case R.id.ll_setting://设置
                UserSettingActivity.start(getContext());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so any screen started for a
        // result that returns 2 also triggers the reload.
        if (resultCode == REQUEST_CODE_EDIT) {
            loadUser();
        }
    }
}
