/*
 * Plain holder of an event entry's icon, title and target strings, with a getter and setter per
 * field. Being Serializable, it can be put into an Intent or a Bundle as a whole.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

/**
 * One event banner of the guoYuan page.
 */
public class EvenInfo implements Serializable {
    private String Icon;
    private String Title;
    private String Target;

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
