/*
 * Serializable trio of Icon, Title and Target strings with plain accessors. Nothing is checked, so
 * unset fields read as null.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

public class GuoTask implements Serializable{
    private String Icon;

    private String Title;

    private String Target;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        this.Target = target;
    }
}
