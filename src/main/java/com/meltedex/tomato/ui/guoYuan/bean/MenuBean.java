/*
 * Serializable menu entry with public Icon, Title and Target strings plus plain accessors, so the
 * fields can be set directly or through the setters.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

public class MenuBean implements Serializable {



    public String Icon;
    public String Title;
    public String Target;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }
}
