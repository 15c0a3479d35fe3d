/*
 * Shows the call records that DatabaseManager returns for the flag false in a vertical
 * RecyclerView, or an empty layout when the query gives none, and can delete them. Views are found
 * before the data is loaded because loading and clear() both write to recycler and emptyLayout.
 */
package com.meltedex.tomato.ui.message.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.database.Entity.CallRecord;
import com.meltedex.tomato.ui.message.adapter.CallRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallOutFragment extends Fragment {
    private RelativeLayout emptyLayout;
    private RecyclerView recycler;
    private List<CallRecord> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_call_record, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view){
        findView(view);
    }

    private void findView(View view){
        recycler = view.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        emptyLayout = view.findViewById(R.id.empty_layout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initData(){
        // A view made again (back stack, pager) lists the records afresh.
        mList.clear();
        // The flag false is what separates this list from CallIncomingFragment's. A null or empty
        // result sets no adapter and only makes emptyLayout visible.
        List<CallRecord> list = DatabaseManager.getInstance().findCallRecords(false);
        if(null != list && list.size() > 0){
            mList.addAll(list);
            CallRecordAdapter adapter = new CallRecordAdapter(getContext(), mList);
            recycler.setAdapter(adapter);
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the records stored for the flag false and shows the empty layout. It needs the views
     * from onCreateView, and it does not change the adapter or mList.
     */
    public void clear(){
        DatabaseManager.getInstance().deleteCallRecords(false);
        emptyLayout.setVisibility(View.VISIBLE);
    }

}
