/*
 * Shows the daily ranking for one board, chosen by the rk_tag argument, as a header of the top
 * three plus a paged list of the rest. On creation it shows a loading dialog, builds the header
 * before attaching it to the ListView, and asks the presenter for page 0. The presenter calls back
 * into loadListData, showError or showCache. Each reply is sorted by Sortid and appended to
 * allList, whose first three entries feed the header and whose remainder feeds the adapter.
 * Pull-to-refresh reloads page 0, and load-more asks for the next page until currentPage times 20
 * reaches total.
 */
package com.meltedex.tomato.ui.ranking.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.ranking.adapter.RankInfoAdapter;
import com.meltedex.tomato.ui.ranking.bean.RankingBean;
import com.meltedex.tomato.ui.ranking.bean.RankingListBean;
import com.meltedex.tomato.ui.ranking.presenter.RankingPresenter;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.wdiget.RoudImagView.RoundedImageView;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.DensityUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DayFragment extends TFragment implements IrankingView {
    private RankingPresenter mPresenter;
    private ListView xList;
    private SmartRefreshLayout refreshLayout;
    private Context mContext;
    /**
     * Board type taken from rk_tag; it is sent as the category of every request and given to the
     * adapter.
     */
    private String tag;
    /**
     * Label put before each header score, chosen from tag in onCreateView.
     */
    private String kpi_name;
    /**
     * Fixed cap on entries; nothing in this class changes it.
     */
    private int total = 100;//表示全部数据
    /**
     * onLoadMore advances this before the reply arrives, and loadListData sets it again from the
     * reply's page.
     */
    private int currentPage;//当前页
    private List<RankingBean> mList;//去除前三后展示的数据
    /**
     * loadListData may replace this with a fresh copy of allList, so always read the field rather
     * than a saved reference.
     */
    private List<RankingBean> hList;//前三名数据
    private List<RankingBean> allList;//前三 加 list
    private RankInfoAdapter adapter;
    //浮动头部
    private LinearLayout ll_1;
    private LinearLayout ll_3;
    private RelativeLayout rl_3;
    private RelativeLayout empty_layout;
    private RelativeLayout rl_2;
    private RelativeLayout rl_per1;
    RoundedImageView img_person3;
    ImageView img_ranking3;
    ImageView ranking_proving_3;
    TextView txt_3;
    ImageView sex_img_3;
    TextView txt_lv_3;
    TextView txt_age_3;
    LinearLayout sex_layout_3;
    private TextView txt_kpi_3;
    RoundedImageView img_person2;
    ImageView img_ranking2;
    ImageView ranking_proving_2;
    TextView txt_2;
    ImageView sex_img_2;
    TextView txt_lv_2;
    TextView txt_age_2;
    LinearLayout sex_layout_2;
    private TextView txt_kpi_2;
    RoundedImageView img_person1;
    ImageView img_ranking1;
    ImageView ranking_proving_1;
    TextView txt_1;
    ImageView sex_img_1;
    TextView txt_lv_1;
    TextView txt_age_1;
    LinearLayout sex_layout_1;
    private TextView txt_kpi_1;
    private RelativeLayout rl_1;

    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.frgment_ranking_day, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            tag = bundle.getString("rk_tag");
        }
        // Tags "1" to "4" each get their own label; any other value, null included, falls through
        // to the talent label.
        if ("1".equals(tag)) {
            kpi_name = "魅力指数";
        } else if ("2".equals(tag)) {
            kpi_name = "慷慨指数";
        } else if ("3".equals(tag)) {
            kpi_name = "女神指数";
        } else if ("4".equals(tag)) {
            kpi_name = "男神指数";
        } else {
            kpi_name = "才华指数";
        }
        mContext = getActivity();
        mPresenter = new RankingPresenter(mContext, this);
        allList = new ArrayList<>();
        mList = new ArrayList<>();
        hList = new ArrayList<>();
        // Dismissed by loadListData, showError, showCache and onDestroy.
        LoadingDialog.show(getContext());
        // initView must come before initData, because loadListData uses the empty layout, the
        // adapter and the header views that initView creates.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancels OkGo requests carrying this fragment as their tag before the dialog is dismissed
        // and the fragment destroyed.
        OkGo.getInstance().cancelTag(this);
        LoadingDialog.dismiss(getContext());
        super.onDestroy();
    }

    private void initView(View view) {
        // headerView must exist before addHeaderView below uses it.
        initHeadLayout();//处理头部布局文件
        empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        adapter = new RankInfoAdapter(getActivity(), tag);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        xList = (ListView) view.findViewById(R.id.lv_pl);
        xList.addHeaderView(headerView);//添加头部view 的视图
        xList.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // With total 100: at currentPage 4 the product is 80, so page 5 is requested; at
                // currentPage 5 it is 100 and paging stops, so pages 0 to 5 are fetched.
                if ((currentPage * 20) >= total) {//已经加载完，没有更多
                    refreshlayout.finishLoadMore();
                    refreshlayout.setNoMoreData(true);
                    return;
                } else {//继续加载
                    // Advanced before the reply arrives; loadListData sets it again from the page
                    // that actually came back.
                    currentPage = currentPage + 1;
                    mPresenter.asyncGetList("day", tag, currentPage, "");
                }
                // Closes the load-more spinner after one second, whatever the request's outcome.
                refreshlayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                mPresenter.asyncGetList("day", tag, 0, "");
                // Both calls run immediately, not when the response arrives. Page 0 starts the
                // paging again, so load-more is offered again.
                refreshlayout.finishRefresh(1000);
                refreshlayout.setNoMoreData(false);
            }
        });

    }
    //显示空布局
    private void showEmptyLayout() {
        // mList leaves out the top three, so the empty layout shows even when the header still
        // holds users, for example after a reply with two entries.
        if (mList != null && mList.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    //头部布局的初始化
    private void initHeadLayout() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so the ListView can take it as a header.
        headerView = inflater.inflate(R.layout.ranking_heade_dayr, null);
        //第三名
        rl_3 = (RelativeLayout) headerView.findViewById(R.id.rl_3);
        img_person3 = (RoundedImageView) headerView.findViewById(R.id.img_person3);
        // First place gets a 65 dp radius and second and third get 60 dp; each score starts as
        // kpi_name plus 0 until data arrives.
        img_person3.setCornerRadius(DensityUtil.dp2px(60.0F));
        img_person3.setScaleType(ImageView.ScaleType.CENTER_CROP);

        img_ranking3 = (ImageView) headerView.findViewById(R.id.img_ranking3);
        ranking_proving_3 = (ImageView) headerView.findViewById(R.id.ranking_proving_3);
        txt_3 = (TextView) headerView.findViewById(R.id.txt_3);
        sex_layout_3 = (LinearLayout) headerView.findViewById(R.id.sex_layout_3);
        sex_img_3 = (ImageView) headerView.findViewById(R.id.sex_img_3);
        txt_age_3 = (TextView) headerView.findViewById(R.id.txt_age_3);
        txt_lv_3 = (TextView) headerView.findViewById(R.id.txt_lv_3);
        txt_kpi_3 = (TextView) headerView.findViewById(R.id.txt_kpi_3);
        txt_kpi_3.setText(kpi_name + "  0");
        ll_3 = (LinearLayout) headerView.findViewById(R.id.ll_3);
        //第二名
        rl_2 = (RelativeLayout) headerView.findViewById(R.id.rl_2);
        img_person2 = (RoundedImageView) headerView.findViewById(R.id.img_person2);
        img_person2.setCornerRadius(DensityUtil.dp2px(60.0F));
        img_person2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img_ranking2 = (ImageView) headerView.findViewById(R.id.img_ranking2);
        ranking_proving_2 = (ImageView) headerView.findViewById(R.id.ranking_proving_2);
        txt_2 = (TextView) headerView.findViewById(R.id.txt_2);
        sex_layout_2 = (LinearLayout) headerView.findViewById(R.id.sex_layout_2);
        sex_img_2 = (ImageView) headerView.findViewById(R.id.sex_img_2);
        txt_age_2 = (TextView) headerView.findViewById(R.id.txt_age_2);
        txt_lv_2 = (TextView) headerView.findViewById(R.id.txt_lv_2);
        txt_kpi_2 = (TextView) headerView.findViewById(R.id.txt_kpi_2);
        txt_kpi_2.setText(kpi_name + "  0");
        // ll_1 is the click target for second place, not first.
        ll_1 = (LinearLayout) headerView.findViewById(R.id.ll_1);
        //第一名
        rl_per1 = (RelativeLayout) headerView.findViewById(R.id.rl_per1);
        img_person1 = (RoundedImageView) headerView.findViewById(R.id.img_person1);
        img_person1.setCornerRadius(DensityUtil.dp2px(65.0F));
        img_person1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img_ranking1 = (ImageView) headerView.findViewById(R.id.img_ranking1);
        ranking_proving_1 = (ImageView) headerView.findViewById(R.id.ranking_proving_1);
        txt_1 = (TextView) headerView.findViewById(R.id.txt_1);
        sex_layout_1 = (LinearLayout) headerView.findViewById(R.id.sex_layout_1);
        sex_img_1 = (ImageView) headerView.findViewById(R.id.sex_img_1);
        txt_age_1 = (TextView) headerView.findViewById(R.id.txt_age_1);
        txt_lv_1 = (TextView) headerView.findViewById(R.id.txt_lv_1);
        txt_kpi_1 = (TextView) headerView.findViewById(R.id.txt_kpi_1);
        txt_kpi_1.setText(kpi_name + "  0");
        rl_1 = (RelativeLayout) headerView.findViewById(R.id.rl_1);//点击打开详情页
    }
    //头部前三名数据处理
    private void initHeadData() {
        try {
            // Each slot is filled only when hList is long enough. Slots beyond its size are left
            // untouched, so after a shorter reply they keep earlier users or the placeholder
            // score.
            if (hList.size() >= 1) {
                final RankingBean bean_one = hList.get(0);
                String avatar_one = bean_one.getIcon();
                // Icon goes through decodeText before ImageLoader loads it into the avatar.
                avatar_one = UserSession.getInstance().decodeText(avatar_one);
                ImageLoader.getInstance().displayImage(avatar_one, img_person1);
                rl_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //用户详情
                        PersonActivity.startPersonInfoAct(mContext, bean_one.getUserid());
                    }
                });
                txt_1.setText(bean_one.getNickname());
                txt_age_1.setText(bean_one.getAge());
                String kpi_one = bean_one.getKpi();
                if (StringUtils.isEmpty(kpi_one)) {
                    kpi_one = "0";
                }
                txt_kpi_1.setText(kpi_name + " " + kpi_one);
                if ("1".equals(bean_one.getSex())) {
                    rl_per1.setBackgroundResource(R.drawable.abc_oval_gg_pink);
                    sex_img_1.setImageResource(R.drawable.img_women_age);
                    sex_layout_1.setBackgroundResource(R.drawable.tuo_yuan2);
                    txt_age_1.setTextColor(mContext.getResources().getColor(R.color.gg_pink_can));
                } else {
                    rl_per1.setBackground(mContext.getResources().getDrawable(R.drawable.abc_oval_gg_blue));

                    sex_img_1.setImageResource(R.drawable.img_men_age);
                    sex_layout_1.setBackgroundResource(R.drawable.tuo_yuan3);
                    txt_age_1.setTextColor(mContext.getResources().getColor(R.color.gg_blue_can));
                }
                txt_lv_1.setText("LV." + bean_one.getLevel());
                if ("1".equals(bean_one.getIsauth())) {
                    ranking_proving_1.setVisibility(View.VISIBLE);
                } else {
                    ranking_proving_1.setVisibility(View.GONE);
                }
            }
            if (hList.size() >= 2) {
                final RankingBean bean_two = hList.get(1);
                String avatar_two = bean_two.getIcon();
                avatar_two = UserSession.getInstance().decodeText(avatar_two);
                ImageLoader.getInstance().displayImage(avatar_two, img_person2);
                ll_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //用户详情
                        PersonActivity.startPersonInfoAct(mContext, bean_two.getUserid());
                    }
                });
                txt_2.setText(bean_two.getNickname());
                txt_age_2.setText(bean_two.getAge());
                String kpi_two = bean_two.getKpi();
                if (StringUtils.isEmpty(kpi_two)) {
                    kpi_two = "0";
                }
                txt_kpi_2.setText(kpi_name + " " + kpi_two);
                if ("1".equals(bean_two.getSex())) {
                    rl_2.setBackgroundResource(R.drawable.abc_oval_gg_pink);
                    sex_img_2.setImageResource(R.drawable.img_women_age);
                    sex_layout_2.setBackgroundResource(R.drawable.tuo_yuan2);
                    txt_age_2.setTextColor(mContext.getResources().getColor(R.color.gg_pink_can));
                } else {
                    rl_2.setBackground(mContext.getResources().getDrawable(R.drawable.abc_oval_gg_blue));
                    sex_img_2.setImageResource(R.drawable.img_men_age);
                    sex_layout_2.setBackgroundResource(R.drawable.tuo_yuan3);
                    txt_age_2.setTextColor(mContext.getResources().getColor(R.color.gg_blue_can));
                }
                txt_lv_2.setText("LV." + bean_two.getLevel());
                if ("1".equals(bean_two.getIsauth())) {
                    ranking_proving_2.setVisibility(View.VISIBLE);
                } else {
                    ranking_proving_2.setVisibility(View.GONE);
                }
            }
            if (hList.size() >= 3) {
                final RankingBean bean_three = hList.get(2);
                String avatar_three = bean_three.getIcon();
                avatar_three = UserSession.getInstance().decodeText(avatar_three);
                ImageLoader.getInstance().displayImage(avatar_three, img_person3);
                txt_3.setText(bean_three.getNickname());
                txt_age_3.setText(bean_three.getAge());
                String kpi_three = bean_three.getKpi();
                if (StringUtils.isEmpty(kpi_three)) {
                    kpi_three = "0";
                }
                txt_kpi_3.setText(kpi_name + " " + kpi_three);
                ll_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //用户详情
                        PersonActivity.startPersonInfoAct(mContext, bean_three.getUserid());
                    }

                });
                if ("1".equals(bean_three.getSex())) {
                    rl_3.setBackgroundResource(R.drawable.abc_oval_gg_pink);
                    sex_img_3.setImageResource(R.drawable.img_women_age);
                    sex_layout_3.setBackgroundResource(R.drawable.tuo_yuan2);
                    txt_age_3.setTextColor(mContext.getResources().getColor(R.color.gg_pink_can));
                } else {
                    rl_3.setBackground(mContext.getResources().getDrawable(R.drawable.abc_oval_gg_blue));
                    sex_img_3.setImageResource(R.drawable.img_men_age);
                    sex_layout_3.setBackgroundResource(R.drawable.tuo_yuan3);
                    txt_age_3.setTextColor(mContext.getResources().getColor(R.color.gg_blue_can));
                }

                txt_lv_3.setText("LV." + bean_three.getLevel());
                if ("1".equals(bean_three.getIsauth())) {
                    ranking_proving_3.setVisibility(View.VISIBLE);
                } else {
                    ranking_proving_3.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //初始化数据
    private void initData() {
        // Starts at page 0, for which loadListData clears all three lists before adding the reply.
        currentPage = 0;
        mPresenter.asyncGetList("day", tag, currentPage, "");
    }
    //按 Sortid 排序
    public List<RankingBean> getNeedList(RankingListBean rankingListBean, String tag) {
        // Sorts the response's own list in place, ascending by numeric Sortid. A list with fewer
        // than two entries is returned as is, and an empty list comes back when the response has
        // no List.
        List<RankingBean> returnList = rankingListBean.getList();
        if (null == returnList) {
            return new ArrayList<>();
        }
        if (null != returnList && returnList.size() >= 2) {
            Collections.sort(returnList, new Comparator<RankingBean>() {
                @Override
                public int compare(RankingBean o1, RankingBean o2) {
                    // parseInt throws NumberFormatException for a null or non-numeric Sortid, and
                    // nothing here catches it. Comparing as numbers orders "1", "2", "10" as 1, 2,
                    // 10, not the string order 1, 10, 2.
                    if (Integer.parseInt(o1.getSortid()) > Integer.parseInt(o2.getSortid())) {
                        return 1;
                    } else if (Integer.parseInt(o1.getSortid()) == Integer.parseInt(o2.getSortid())) {
                        return 0;
                    }
                    return -1;
                }
            });
        }
        return returnList;
    }

    //接口
    @Override
    public void showError(String msg) {
        // Leaves the list and header as they were; only the empty layout may change.
        LoadingDialog.dismiss(getContext());
        showEmptyLayout();
    }

    @Override
    public void loadListData(int page, RankingListBean rankingListBean) {
        LoadingDialog.dismiss(getContext());
        if (null != rankingListBean) {
            // A board that loads hides the empty layout an earlier failure showed
            empty_layout.setVisibility(View.GONE);
            // Taking the page from the reply means a refresh reply resets paging to 0, even if
            // onLoadMore had advanced it meanwhile.
            currentPage = page;
            if (currentPage == 0) {
                allList.clear();
                mList.clear();
                hList.clear();
            }
            // Each page is sorted on its own before it is appended, so allList follows arrival
            // order and is not re-sorted across pages.
            allList.addAll(getNeedList(rankingListBean, tag));
            if (null!=allList && allList.size()!=0) {
                // All entries go to the header, and hList becomes a copy of allList; mList keeps
                // its earlier contents, which a page-0 reply has just cleared.
                if (allList.size() <= 3) {//不超过3条
                    hList = new ArrayList<>(allList);
                } else {//超过3条
                    // Both lists are rebuilt from the whole of allList each time. For example,
                    // page 0 with 20 entries and then page 1 with 20 gives 3 header users and 37
                    // rows.
                    hList.clear();//先清除
                    mList.clear();//先清除
                    for (int i = 0; i < 3; i++) {
                        hList.add(i, allList.get(i));
                    }
                    for (int i = 3; i < allList.size(); i++) {
                        mList.add(i -3,allList.get(i));
                    }
                }
            }
            initHeadData();//头部前三名数据填充处理
            // The adapter is given the same mList object on every reply.
            adapter.setList(mList);//列表展示除头部前三名之外的数据
        } else {
            // A null bean, as from an empty reply, turns off load-more and leaves the lists and
            // header unchanged.
            refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void showCache() {
        LoadingDialog.dismiss(getContext());
        showEmptyLayout();
    }

    @Override
    public void showNetError() {

    }
}
