/*
 * Carries a list of TopicInfo entries with the int values Total, Offset and Count. The getter
 * returns the stored list itself, so a caller that changes it changes this response, and an unset
 * list reads null.
 */
package com.meltedex.tomato.bean.response;

import com.meltedex.tomato.ui.discover.bean.TopicInfo;

import java.io.Serializable;
import java.util.List;

public class TopicResponse implements Serializable {
    private int Total;
    private int Offset;
    private int Count;
    private List<TopicInfo> List;


    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public List<TopicInfo> getList() {
        return List;
    }

    public void setList(List<TopicInfo> list) {
        List = list;
    }

}
