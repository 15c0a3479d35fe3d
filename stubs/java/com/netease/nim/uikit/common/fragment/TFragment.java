// Stand-in for the NetEase IM UIKit's TFragment: the base fragment of the main screen's tabs.
package com.netease.nim.uikit.common.fragment;

import androidx.fragment.app.Fragment;

public abstract class TFragment extends Fragment {

    /** Called when the tab is shown again; nothing by default. */
    public void onBaseRefresh() {
    }

    /** The title bar's left button while this tab is shown; nothing by default. */
    public void left() {
    }

    /** The title bar's right button while this tab is shown; nothing by default. */
    public void right() {
    }

    /** The title bar's search button while this tab is shown; nothing by default. */
    public void search() {
    }
}
