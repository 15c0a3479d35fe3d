/*
 * Holds a list of GyBean entries and a separate list of EventInfo entries, along with the int
 * values Total, Offset and Count.
 */
package com.meltedex.tomato.bean.response;

import com.meltedex.tomato.ui.discover.bean.EventInfo;
import com.meltedex.tomato.ui.guoYuan.bean.GyBean;

import java.io.Serializable;
import java.util.List;

public class ShopProductResponse implements Serializable {

    private int Total;
    private int Offset;
    private int Count;
    private List<GyBean> List;
    private List<EventInfo> Event;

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

    public List<GyBean> getList() {
        return List;
    }

    public void setList(List<GyBean> list) {
        List = list;
    }

    public List<EventInfo> getEvent() {
        return Event;
    }

    /**
     * The parameter is named list, but it sets Event, not List. Both lists are stored by reference
     * and stay null until their setters run.
     */
    public void setEvent(List<EventInfo> list) {
        Event = list;
    }
}
