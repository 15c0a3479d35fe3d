/*
 * Lets the user set search filters (a category group, an online-state group, a percentage range
 * slider, a city picker and free text with a stored history) and, on submit, sends them to
 * HomeSearchPresenter, which answers through the HomeSearchView callbacks. The filters live in
 * string fields that onCheckedChanged, onRangeChanged and the submit branch of onClick fill in,
 * and refresh and load-more send those same fields again with a new page number. loadSearch fills
 * the shared result list and swaps the form for the list, showError closes the spinners and the
 * loading dialog, and followSuccess marks one row as followed. The stored "sex" preference decides
 * whether the category group or the range slider is shown.
 */
package com.meltedex.tomato.ui.newhome;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.SearchResponse;
import com.meltedex.tomato.database.Entity.SearchHistory;
import com.meltedex.tomato.ui.discover.adapter.SearchHistoryAdapter;
import com.meltedex.tomato.ui.newhome.adapter.HomeSearchAdapter;
import com.meltedex.tomato.ui.newhome.presenter.HomeSearchPresenter;
import com.meltedex.tomato.ui.newhome.view.HomeSearchView;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.CityWheelView.ChangeAddressPopwindow;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.wdiget.dialog.EditTextDialog;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.PrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.netease.nim.uikit.common.activity.UI;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends UI implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnRangeChangedListener, HomeSearchView {
    private ImageView backBtn;
    private LinearLayout llForm;
    private FrameLayout flRicher,flRate;
    private RadioGroup rgRicher,rgState;
    private RadioButton rbMoney,rbReward,rbRichAll;
    private RadioButton rbOnline,rbStateAll;
    private RangeSeekBar seekbar;
    private RelativeLayout rlCity,rlOther;
    private TextView tvCity,tvOther;
    private RecyclerView recyclerviewHistory;
    private TextView tvSubmit,tvReset;
    private FrameLayout flList;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerview;
    private EditTextDialog dialogother;
    private HomeSearchAdapter mAdapter;
    /**
     * Result rows. The same list object is handed to HomeSearchAdapter, so loadSearch changes it
     * in place and then tells the adapter to redraw.
     */
    private List<SearchResponse.ListBean> mList=new ArrayList<>();
    private SearchHistoryAdapter mHistoryAdapter;
    private List<SearchHistory> mHistoryList=new ArrayList<>();
    private HomeSearchPresenter mPresenter;
    /**
     * mTotal counts the rows received so far and is compared with the server total to decide
     * whether more pages exist.
     */
    private int page=0,mTotal=0;
    /**
     * An empty string means the filter is not set. onCheckedChanged fills these with the values of
     * the checked radio button.
     */
    private String richer="",online="";
    /**
     * Sent joined as "min$max". They start as "0" and "100" and, after any slider move, hold float
     * text such as "20.0".
     */
    private String rateMin="0",rateMax="100";
    /**
     * Filled only on submit, from the two labels, with the reset placeholders mapped to empty.
     */
    private String city="",other="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        initView();
        initData();
    }

    /**
     * Starts with the form visible and the list hidden. The saved history is loaded from the
     * database, and a null result just leaves the list empty.
     */
    private void initData() {
        mPresenter=new HomeSearchPresenter(this);
        llForm.setVisibility(View.VISIBLE);
        flList.setVisibility(View.GONE);
        List<SearchHistory> loadHistory = DatabaseManager.getInstance().loadHistory();
        if(loadHistory!=null){
            mHistoryList.addAll(loadHistory);
        }
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh reloads page 0. A load-more moves page forward before asking, so page
                // counts the pages already requested. Any page after 0 is appended in loadSearch.
                page = 0;
                mPresenter.search(rateMin+"$"+rateMax,richer,online,city,other,page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                mPresenter.search(rateMin+"$"+rateMax,richer,online,city,other,page);
            }
        });
        if (mAdapter == null) {
            mAdapter = new HomeSearchAdapter(this,mList,"");
        }else {
            mAdapter.updateData(mList, "");
        }
        // Both callbacks give a row position, which indexes mList directly.
        mAdapter.onItemRechargeListener(new HomeSearchAdapter.ItemRechargeListener() {
            @Override
            public void recharge(int position) {
                showRechargeDialog(position);
            }

            @Override
            public void follow(int position, String userid) {
                mPresenter.follow(position,userid);
            }
        });
        recyclerview.setAdapter(mAdapter);
        if (mHistoryAdapter == null) {
            mHistoryAdapter = new SearchHistoryAdapter(this,mHistoryList);
        }else {
            mHistoryAdapter.updateData(mHistoryList);
        }
        LinearLayoutManager historyManager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerviewHistory.setLayoutManager(historyManager);
        recyclerviewHistory.setAdapter(mHistoryAdapter);
        mHistoryAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void click(SearchHistory searchHistory) {
                // Choosing a history entry only fills the text label. It becomes the query when
                // the user taps submit.
                tvOther.setText(searchHistory.getHistory());
            }

            @Override
            public void delete(SearchHistory searchHistory) {
                // Deletion removes the entry from memory and, by its text, from the database, then
                // redraws the list.
                mHistoryList.remove(searchHistory);
                DatabaseManager.getInstance().deleteHistory(searchHistory.getHistory());
                mHistoryAdapter.updateData(mHistoryList);
            }
        });
    }

    private void showRechargeDialog(int position) {
        // Integer.parseInt needs the row's vorates to be a plain integer string; that number is
        // passed to the pay dialog.
        DialogHelper.showPayDialog(this, Integer.parseInt(mList.get(position).getVorates()), "抱歉！您的金币不足需要充值金币", new DialogHelper.DialogPayListener() {
            @Override
            public void payShowExg(String msg) {
                ToastUtils.show(HomeSearchActivity.this,msg);
            }

            @Override
            public void paySuccess() {

            }
        });
    }

    private void initView() {
        backBtn = findViewById(R.id.back_btn);
        llForm = findViewById(R.id.ll_form);
        flRicher = findViewById(R.id.fl_richer);
        flRate = findViewById(R.id.fl_rate);
        rgRicher = findViewById(R.id.rg_richer);
        rgState = findViewById(R.id.rg_state);
        rbMoney = findViewById(R.id.rb_money);
        rbReward = findViewById(R.id.rb_reward);
        rbRichAll = findViewById(R.id.rb_rich_all);
        rbOnline = findViewById(R.id.rb_online);
        rbStateAll = findViewById(R.id.rb_state_all);
        seekbar = findViewById(R.id.seekbar);
        rlCity = findViewById(R.id.rl_city);
        tvCity = findViewById(R.id.tv_city);
        rlOther = findViewById(R.id.rl_other);
        tvOther = findViewById(R.id.tv_other);
        recyclerviewHistory = findViewById(R.id.recyclerview_history);
        tvSubmit = findViewById(R.id.tv_submit);
        tvReset = findViewById(R.id.tv_reset);
        flList = findViewById(R.id.fl_list);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerview = findViewById(R.id.recyclerview);
        // A stored "sex" of "1" shows the category group and hides the range slider; any other
        // value does the reverse.
        if (PrefsHelper.getString("sex").equals("1")){
            flRicher.setVisibility(View.VISIBLE);
            flRate.setVisibility(View.GONE);
        }else{
            flRicher.setVisibility(View.GONE);
            flRate.setVisibility(View.VISIBLE);
        }
        backBtn.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        rlOther.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        rgState.setOnCheckedChangeListener(this);
        rgRicher.setOnCheckedChangeListener(this);
        seekbar.setOnRangeChangedListener(this);
        // Puts the slider on its full range, matching the default rateMin and rateMax.
        seekbar.setProgress(0, 100);
        dialogother = new EditTextDialog(this);
        dialogother.setTitle("搜索");
        dialogother.setHint("可输入ID，呢称，爱好，职业等");
        // Typed text is capped at 16 characters. The confirmed text is shown in tvOther and read
        // back on submit.
        dialogother.setEditMaxNum(16);
        dialogother.setOnDialogListener(new EditTextDialog.OnDialogListener() {
            @Override
            public void onEdit(String text) {
                tvOther.setText(text);
            }
        });
    }
    public void showCity() {
        ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        // The picker opens on a preset province and city. Its selection is turned into the city
        // label below.
        mChangeAddressPopwindow.setAddress("广东","深圳", null);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

            @Override
            public void onClick(String province, String city, String area) {
                // Builds the "province city" label. The province is kept as it is if it contains 省
                // or 市, with 省 removed when it also contains 特别行政; otherwise 省 is added. The city
                // gets 市 added unless it already has 市, 区 or 县, and area is ignored. Example: "广东"
                // and "深圳" become "广东省 深圳市".
                String provinces="";
                if(province.trim().contains("省")||province.trim().contains("市")){
                    if(province.trim().contains("特别行政")){
                        provinces+=province.trim().replace("省","");
                    }else{
                        provinces+=province.trim();
                    }
                }else{
                    provinces+=province.trim()+"省";
                }
                String citys="";
                if(city.contains("市")||city.contains("区")||city.contains("县")){
                    citys+=provinces+" "+city;
                }else{
                    citys+=provinces+" "+city+"市";
                }
                tvCity.setText(citys);
            }

        });
        mChangeAddressPopwindow.showAtLocation(llForm, Gravity.BOTTOM, 0, 0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.rl_city:
                showCity();
                break;
            case R.id.rl_other:
                if(dialogother!=null)
                dialogother.show();
                break;
            case R.id.tv_reset:
                // clearCheck reports the id -1, which matches no case in onCheckedChanged, so the
                // two filter fields have to be cleared by hand right after.
                rgRicher.clearCheck();
                rgState.clearCheck();
                richer="";
                online="";
                seekbar.setProgress(0,100);
                rateMin="0";
                rateMax="100";
                // Puts back the exact placeholder texts that the submit branch treats as "no
                // filter".
                tvCity.setText("不限");
                tvOther.setText("选填");
                if(dialogother!=null)
                dialogother.setEditContent("");
                break;
            case R.id.tv_submit:
                //提交结果
                String cityText = tvCity.getText().toString().trim();
                if(!cityText.equals("不限")){
                    city=cityText;
                }else{
                    city="";
                }
                String otherText = tvOther.getText().toString().trim();
                if(!otherText.equals("选填")){
                    other=otherText;
                }else{
                    other="";
                }
                // Only the category-group layout refuses an all-empty search. The other layout
                // always has the rate range to send.
                if(PrefsHelper.getString("sex").equals("1")) {
                    if (TextUtils.isEmpty(richer)){
                        if (TextUtils.isEmpty(online)){
                            if (TextUtils.isEmpty(city)) {
                                if (TextUtils.isEmpty(other)) {
                                    ToastUtils.show(this, "您还没有选择搜索内容");
                                    return;
                                }
                            }
                        }
                    }
                }
                // Non-empty search text is saved to history before the request is sent.
                if (!TextUtils.isEmpty(other)){
                    DatabaseManager.getInstance().saveHistory(other);
                }
                // The loading dialog stays up until loadSearch or showError closes it.
                mPresenter.search(rateMin+"$"+rateMax,richer,online,city,other,page);
                LoadingDialog.show(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every case also checks isChecked, and the -1 from clearCheck matches nothing, so only a
        // real check sets a field.
        switch (checkedId){
            case R.id.rb_money:
                if(rbMoney.isChecked()){
                    richer="money";
                }
                break;
            case R.id.rb_reward:
                if(rbReward.isChecked()){
                    richer="reward";
                }
                break;
            case R.id.rb_rich_all:
                if(rbRichAll.isChecked()){
                    richer="all";
                }
                break;
            case R.id.rb_online:
                if(rbOnline.isChecked()){
                    online="yes";
                }
                break;
            case R.id.rb_state_all:
                if(rbStateAll.isChecked()){
                    online="all";
                }
                break;
        }
    }
    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, float left, float right, boolean fromUser) {
        // Taking min and max keeps the pair ordered whichever thumb moved. Example: left 80, right
        // 20 gives rateMin "20.0" and rateMax "80.0", while the indicators show "80%" and "20%".
        rateMin=Math.min(right,left)+"";
        rateMax=Math.max(right,left)+"";
        rangeSeekBar.getLeftSeekBar().setIndicatorText((int)left+"%");
        rangeSeekBar.getRightSeekBar().setIndicatorText((int)right+"%");
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

    }

    @Override
    public void showError(String errorMsg) {
        // A failed load-more gives its page back, so the next load-more asks for it again
        if (refreshLayout.getState() == RefreshState.Loading) {
            page--;
        }
        // Both spinners are stopped because the failed request could have been either a refresh or
        // a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingDialog.dismiss(this);
        ToastUtils.show(this,errorMsg);
    }

    @Override
    public void followSuccess(int position) {
        // Marks the row as followed with "1" and redraws only that row.
        mAdapter.getList().get(position).setIsfollow("1");
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void loadSearch(SearchResponse data) {
        LoadingDialog.dismiss(this);
        // Page 0 replaces the list. If it comes back empty, only a toast is shown and the form
        // stays visible, because the view switch happens only when there are results.
        if (page == 0) {
            refreshLayout.finishRefresh();
            mList.clear();
            if (data.getList()==null||data.getList().size() == 0) {
                ToastUtils.show(this,"暂无搜索结果");
            } else {
                llForm.setVisibility(View.GONE);
                flList.setVisibility(View.VISIBLE);
                int total = data.getTotal();
                List<SearchResponse.ListBean> list = data.getList();
                mList.addAll(list);
                mAdapter.updateData(mList,other);
                // Example: a total of 45 and a first page of 20 keeps load-more open. After
                // further pages of 20 and 5, mTotal reaches 45 and load-more is closed.
                mTotal = list.size();
                if (mTotal < total) {
                    refreshLayout.setNoMoreData(false);
                } else {
                    refreshLayout.setNoMoreData(true);
                }
            }
        } else {
            // An empty later page ends paging without changing the rows already shown.
            if (data == null||data.getList()==null||data.getList().size() == 0) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.finishLoadMore();
                int total = data.getTotal();
                List<SearchResponse.ListBean> list = data.getList();
                mList.addAll(list);
                mAdapter.updateData(mList,other);
                mTotal += list.size();
                if (mTotal < total) {
                    refreshLayout.setNoMoreData(false);
                } else {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
        // Runs on every path, so an empty first page also redraws the cleared list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.dismiss(this);
        // Cancels any pending OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
