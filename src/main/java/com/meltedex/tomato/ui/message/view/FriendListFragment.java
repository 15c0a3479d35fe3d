/*
 * Lists either the people the user follows or the user's fans, chosen by the "mode" argument. load
 * calls FoucusPresenter or FansPresenter depending on the mode, and both report through the
 * IMsgView callbacks. Those callbacks change mList, notify FriendAdapter and end in finishLoading,
 * which stops the spinners and toggles the empty label. The page and total from the last response
 * decide whether load-more asks for page + 1 at ten people per page. In focus mode a long press
 * opens a dialog; the name entered is written into the list and sent through setAlisa.
 */
package com.meltedex.tomato.ui.message.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.FoucePersonResponse;
import com.meltedex.tomato.shared.CacheKeys;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.PrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.message.bean.FoucusBean;
import com.meltedex.tomato.ui.message.presenter.FansPresenter;
import com.meltedex.tomato.ui.message.presenter.FoucusPresenter;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The people I follow (mode "focus", long-press sets a remark name) or my fans (mode "fans").
 */
public class FriendListFragment extends Fragment implements IMsgView {
    /**
     * Page size that the load-more check assumes. With page 2 loaded and a total of 25, 3 * 10 =
     * 30 is at least 25, so no further page is requested.
     */
    private static final int LIMIT = 10;

    private String mode;
    private FoucusPresenter foucusPresenter;
    private FansPresenter fansPresenter;
    private SmartRefreshLayout refreshLayout;
    private TextView tvEmpty;
    /**
     * Reads mList directly, so the list and the adapter need nothing beyond notifyDataSetChanged
     * to stay in step.
     */
    private FriendAdapter adapter = new FriendAdapter();
    private List<FoucusBean> mList = new ArrayList<>();
    private int page;
    private int total;

    /**
     * The mode is kept in the fragment's arguments, so it survives the fragment being recreated.
     * isFocus treats any value except "focus" as fans mode.
     */
    public static FriendListFragment newInstance(String mode) {
        FriendListFragment fragment = new FriendListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isFocus() {
        return "focus".equals(mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments the fragment falls back to focus mode.
        mode = getArguments() == null ? "focus" : getArguments().getString("mode");
        View root = inflater.inflate(R.layout.scr_fragment_friend_list, container, false);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        tvEmpty = root.findViewById(R.id.tv_empty);
        ListView listView = root.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, which holds because FriendAdapter draws its
                // rows in mList order.
                PersonActivity.startPersonInfoAct(getContext(), mList.get(position).getUserid());
            }
        });
        // Remarks apply only to followed people, so fans mode gets no long-press listener.
        if (isFocus()) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showAliasDialog(position);
                    // Returning true consumes the long press, so the item click does not also
                    // fire.
                    return true;
                }
            });
        }
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(0);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if ((page + 1) * LIMIT >= total) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                load(page + 1);
            }
        });
        // Both presenters are created whatever the mode; load uses only the one the mode picks.
        foucusPresenter = new FoucusPresenter(getContext(), this);
        fansPresenter = new FansPresenter(getContext(), this);
        load(0);
        return root;
    }

    private void load(int page) {
        if (isFocus()) {
            foucusPresenter.asyncGetList(page);
        } else {
            // Fans are fetched for the user id stored in PrefsHelper.
            fansPresenter.asyncGetList(page, PrefsHelper.getString("userid"));
        }
    }

    private void showAliasDialog(final int position) {
        final EditText editText = new EditText(getContext());
        editText.setHint("请输入备注名");
        new AlertDialog.Builder(getContext())
                .setTitle("设置备注")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty or blank name is refused with a toast, and nothing is sent.
                        String alias = editText.getText().toString().trim();
                        if (StringUtils.isEmpty(alias)) {
                            ToastUtils.show(getContext(), "请输入备注名");
                            return;
                        }
                        // The new name is written into the row before the request is sent;
                        // setAlisaSuccess only redraws the list and shows a toast.
                        mList.get(position).setNickname(alias);
                        foucusPresenter.setAlisa(position, mList.get(position).getUserid(), alias);
                    }
                }).show();
    }

    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Runs after every callback, so the empty label follows the list after each load or error.
        tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadListData(int page, List<FoucusBean> list, int total) {
        // Page 0 replaces the list and clears an earlier no-more-data mark.
        if (page == 0) {
            mList.clear();
            refreshLayout.resetNoMoreData();
        }
        this.page = page;
        this.total = total;
        mList.addAll(list);
        adapter.notifyDataSetChanged();
        finishLoading();
    }

    @Override
    public void showEmpty() {
        mList.clear();
        adapter.notifyDataSetChanged();
        finishLoading();
    }

    @Override
    public void showCache() {
        // Each mode has its own cache entry, so fans mode never shows the followed list.
        Object cached = CacheManager.getInstance(getContext()).getAsObject(isFocus() ? CacheKeys.FOCUS : CacheKeys.FANS);
        if (cached instanceof FoucePersonResponse && ((FoucePersonResponse) cached).getList() != null) {
            mList.clear();
            mList.addAll(((FoucePersonResponse) cached).getList());
            // total becomes the cached count. With 10 cached people and page 0, load-more finds 1
            // * 10 >= 10 and stops.
            total = mList.size();
            adapter.notifyDataSetChanged();
        }
        finishLoading();
    }

    @Override
    public void showNetError() {
        finishLoading();
    }

    @Override
    public void showError(String msg) {
        finishLoading();
        // A blank message only ends the loading, with no toast.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(getContext(), msg);
        }
    }

    @Override
    public void setAlisaSuccess(int position) {
        adapter.notifyDataSetChanged();
        ToastUtils.show(getContext(), "备注成功");
    }

    @Override
    public void onDestroy() {
        // Cancels the OkGo requests tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private class FriendAdapter extends BaseAdapter {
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
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scr_item_friend, parent, false);
            }
            FoucusBean bean = mList.get(position);
            ImageView ivHeader = convertView.findViewById(R.id.iv_header);
            TextView tvName = convertView.findViewById(R.id.tv_name);
            TextView tvInfo = convertView.findViewById(R.id.tv_info);
            // Rows keep no view holder, so the views are looked up on every call. The icon goes
            // through UserSession.decodeText before loading.
            Glide.with(parent.getContext()).load(UserSession.getInstance().decodeText(bean.getIcon())).into(ivHeader);
            tvName.setText(bean.getNickname());
            // For example, age 25, sex "1" and sign "hi" give "25岁 女  hi". Any sex value except
            // "1" gives the other label, and an empty sign adds nothing.
            tvInfo.setText(bean.getAge() + "岁 " + ("1".equals(bean.getSex()) ? "女" : "男")
                    + (StringUtils.isEmpty(bean.getTxtsign()) ? "" : "  " + bean.getTxtsign()));
            return convertView;
        }
    }
}
