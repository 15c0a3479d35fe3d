/*
 * Serializable holder for one page of fans or followed users: the Total/Offset/Count header and
 * one FoucusBean per user. Absent keys leave the ints 0 and List null; setList keeps the given
 * list itself.
 */
package com.meltedex.tomato.bean.response;

import com.meltedex.tomato.ui.message.bean.FoucusBean;

import java.io.Serializable;
import java.util.List;

/**
 * Fans or followed users (URL_USERS_FRIEND).
 * Paged reply {"Total","Offset","Count","List":[...]}.
 */
public class FoucePersonResponse implements Serializable {
    private int Total;
    private int Offset;
    private int Count;
    private List<FoucusBean> List;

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

    public List<FoucusBean> getList() {
        return List;
    }

    public void setList(List<FoucusBean> list) {
        List = list;
    }
}
