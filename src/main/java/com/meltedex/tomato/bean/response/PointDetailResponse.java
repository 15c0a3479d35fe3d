/*
 * Carries a list of PointDetailBean entries alongside the int values Total, Offset and Count. The
 * getter returns the stored list itself, and the ints are 0 until set. Nothing here checks that
 * Count matches the list size or that Offset stays within Total.
 */
package com.meltedex.tomato.bean.response;

import com.meltedex.tomato.ui.user.bean.PointDetailBean;

import java.io.Serializable;
import java.util.List;

public class PointDetailResponse implements Serializable {
    private int Total;
    private int Offset;
    private int Count;
    private List<PointDetailBean> List;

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

    public List<PointDetailBean> getList() {
        return List;
    }

    public void setList(List<PointDetailBean> list) {
        List = list;
    }
}
