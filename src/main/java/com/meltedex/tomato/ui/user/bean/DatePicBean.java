/*
 * Pairs a day label with that day's photos; PhotoListAdapter hides the date line for the label "0"
 * and treats a photo without id as the add tile.
 */
package com.meltedex.tomato.ui.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Photos taken on one day (Datetime); built locally by PhotoFragment.
 */
public class DatePicBean implements Serializable {
    private String Datetime;
    private List<PicBean> List;

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String datetime) {
        Datetime = datetime;
    }

    public List<PicBean> getList() {
        return List;
    }

    public void setList(List<PicBean> list) {
        List = list;
    }
}
