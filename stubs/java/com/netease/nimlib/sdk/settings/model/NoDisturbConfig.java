// Stand-in for the NetEase IM SDK's NoDisturbConfig: whether the push do-not-disturb period is on.
package com.netease.nimlib.sdk.settings.model;

public class NoDisturbConfig {
    private boolean open;

    public NoDisturbConfig(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
