// Stand-in for the NetEase IM UIKit's SessionCustomization: what the app adds to a chat screen.
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    /** Extra buttons of the input panel, in order. */
    public ArrayList<BaseAction> actions;
}
