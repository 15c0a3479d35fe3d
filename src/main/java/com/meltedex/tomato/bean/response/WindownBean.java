/*
 * Package-private holder of five String values, Title, Button, Target, Explain and Time, each null
 * until set. Only code in this package can use it. LoginResponse, though it sits in this package,
 * imports the WindownBean from com.meltedex.tomato.bean instead.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;

class WindownBean implements Serializable {
    private String Title;
    private String Button;
    private String Target;
    private String Explain;
    private String Time;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getButton() {
        return Button;
    }

    public void setButton(String button) {
        Button = button;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
