package com.meltedex.tomato.ui.shopping.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltedex.tomato.R;

/**
 * The after-sales page of DetailMainActivity: what the shop guarantees.
 */
public class ProtectionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scr_fragment_protection, container, false);
        DetailTabs.bind(getActivity(), root, 3);
        return root;
    }
}
