/*
 * Lets the user choose labels in two groups, preferences and hobbies, fetched by
 * RadomLabelPresenter and shown in two tag layouts. The presenter calls back loadLabel with two
 * key-to-label maps and loadFindMatch with the match result. The go button accepts exactly three
 * choices per group. If the stored "Isauth" is "1", it joins the chosen keys with '#' and asks the
 * presenter to match. Otherwise it shows an authentication dialog. A match opens RadomFindActivity
 * with the result and closes this screen.
 */
package com.meltedex.tomato.ui.newhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.FindMatchResponse;
import com.meltedex.tomato.ui.newhome.presenter.RadomLabelPresenter;
import com.meltedex.tomato.ui.newhome.view.RadomLabelView;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.FlowLayout.FlowLayout;
import com.meltedex.tomato.wdiget.FlowLayout.TagAdapter;
import com.meltedex.tomato.wdiget.FlowLayout.TagFlowLayout;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.PrefsHelper;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RadomLabelActivity extends UI implements RadomLabelView {
    private ImageView backBtn;
    private TextView tvGo;
    private RadomLabelPresenter mPresenter;
    private TagFlowLayout tagflowlayout1, tagflowlayout2;

    /**
     * Map keys in the same order as the labels shown, so a selected position i in the first layout
     * maps back to keyPreference.get(i). keyHobby does the same for the second layout.
     */
    private List<String> keyPreference;
    private List<String> keyHobby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radom_label);
        backBtn = findViewById(R.id.back_btn);
        tagflowlayout1 = findViewById(R.id.tagflowlayout1);
        tagflowlayout2 = findViewById(R.id.tagflowlayout2);
        tvGo = findViewById(R.id.tv_go);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These sets hold positions in each adapter, not labels or keys.
                Set<Integer> selectedPreferences = tagflowlayout1.getSelectedList();
                Set<Integer> selectedHobbies = tagflowlayout2.getSelectedList();
                // Because loadLabel caps each layout at three, passing this check means exactly
                // three selections in each group.
                if (selectedPreferences.size() < 3 || selectedHobbies.size() < 3) {
                    ToastUtils.show(RadomLabelActivity.this, "请在偏好/爱好各选择3项");
                } else {
                    if(PrefsHelper.getString("Isauth").equals("1")){
                        String keyP = "";
                        // The set's iteration order fixes the key order. Keys "a", "b" and "c"
                        // build "a#b#c#", and the substring below drops the last '#' to give
                        // "a#b#c". The strings are never empty here, because at least three items
                        // were selected.
                        for (Integer i : selectedPreferences) {
                            keyP += keyPreference.get(i) + "#";
                        }
                        String keyH = "";
                        for (Integer i : selectedHobbies) {
                            keyH += keyHobby.get(i) + "#";
                        }
                        //去匹配
                        mPresenter.putLabel(keyP.substring(0,keyP.length()-1),keyH.substring(0,keyH.length()-1));
                    }else{
                        DialogHelper.showDialogAuth(RadomLabelActivity.this, "为保障您的体验，需认证后匹配更加可靠");
                    }
                }
            }
        });
        // Created before getLabel(), so loadLabel finds the lists ready when the presenter calls
        // back.
        keyPreference = new ArrayList<>();
        keyHobby = new ArrayList<>();
        mPresenter = new RadomLabelPresenter(this);
        mPresenter.getLabel();
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void loadLabel(Map<String, String> mapPreference, Map<String, String> mapHobby) {

        List<String> preferenceLabels = new ArrayList<>();
        // One pass over keySet fills the key list and label list in the same order; that order is
        // whatever the presenter's Map yields.
        for (String key : mapPreference.keySet()) {
            keyPreference.add(key);
            preferenceLabels.add(mapPreference.get(key));
        }
        // Further taps past three selections are refused by the layout, which the go button's
        // check relies on.
        tagflowlayout1.setMaxSelectCount(3);
        tagflowlayout1.setAdapter(new TagAdapter<String>(preferenceLabels) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated against the layout for its layout params but not attached;
                // TagFlowLayout adds the returned view itself.
                TextView view = (TextView) LayoutInflater.from(RadomLabelActivity.this).inflate(R.layout.item_flow_label, tagflowlayout1, false);
                view.setText(s);
                return view;
            }
        });

        List<String> hobbyLabels = new ArrayList<>();
        for (String key : mapHobby.keySet()) {
            keyHobby.add(key);
            hobbyLabels.add(mapHobby.get(key));
        }
        tagflowlayout2.setMaxSelectCount(3);
        tagflowlayout2.setAdapter(new TagAdapter<String>(hobbyLabels) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = (TextView) LayoutInflater.from(RadomLabelActivity.this).inflate(R.layout.item_flow_label, tagflowlayout2, false);
                view.setText(s);
                return view;
            }
        });

    }

    @Override
    public void loadFindMatch(FindMatchResponse data) {
        Intent intent = new Intent(this, RadomFindActivity.class);
        // RadomFindActivity reads this back with getSerializableExtra("match").
        intent.putExtra("match",data);
        startActivity(intent);
        // Finishing here means back from the find screen does not return to the label picker,
        // though its label button can open it again.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity, so presenter callbacks do not arrive
        // after destroy.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
