package com.meltedex.tomato.ui.shopping.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.ui.shopping.PublishEvaActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reviews page of DetailMainActivity: the product's reviews and a way to write one.
 */
public class EvaluationFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    private List<String> items = new ArrayList<>();
    private TextView tvEmpty;
    private String productId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scr_fragment_evaluation, container, false);
        productId = getActivity().getIntent().getStringExtra("productId");
        tvEmpty = root.findViewById(R.id.tv_empty);
        ListView listView = root.findViewById(R.id.list);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        root.findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PublishEvaActivity.class);
                intent.putExtra("proid", productId);
                startActivity(intent);
            }
        });
        DetailTabs.bind(getActivity(), root, 2);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadReviews();
    }

    private void loadReviews() {
        JSONObject object = new JSONObject();
        try {
            object.put("proid", productId);
            object.put("offset", "0");
            object.put("limit", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_SHOP_DISCUSS_LIST, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                items.clear();
                try {
                    JSONArray list = new JSONObject(result).optJSONArray("List");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        items.add(item.optString("Nickname") + "  " + item.optString("Grade") + "星  "
                                + item.optString("Time") + "\n" + item.optString("Content"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onError(String msg) {
                tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }
}
