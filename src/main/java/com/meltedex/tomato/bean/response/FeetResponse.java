/*
 * Serializable holder for one page of visitors: the Total/Offset/Count header and one FeetBean per
 * visit. Absent keys leave the ints 0 and List null, and setList stores the given list without
 * copying.
 */
package com.meltedex.tomato.bean.response;

import com.meltedex.tomato.ui.user.bean.FeetBean;

import java.io.Serializable;
import java.util.List;

/**
 * Visitors (URL_USERS_FOOTPRINT).
 * Paged reply {"Total","Offset","Count","List":[...]}.
 */
public class FeetResponse implements Serializable {
    private int Total;
    private int Offset;
    private int Count;
    private List<FeetBean> List;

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

    public List<FeetBean> getList() {
        return List;
    }

    public void setList(List<FeetBean> list) {
        List = list;
    }
}
