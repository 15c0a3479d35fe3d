/*
 * Serializable holder for one page of home feed posts, with the Total/Offset/Count header and
 * DiscoverBean rows, the same row type as the discover posts page. Absent keys leave the ints 0
 * and List null.
 */
package com.meltedex.tomato.bean.response;

import com.meltedex.tomato.ui.discover.bean.DiscoverBean;

import java.io.Serializable;
import java.util.List;

/**
 * Home feed posts (URL_HOME_NEWS).
 * Paged reply {"Total","Offset","Count","List":[...]}.
 */
public class HomeDynamicResponse implements Serializable {
    private int Total;
    private int Offset;
    private int Count;
    private List<DiscoverBean> List;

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

    public List<DiscoverBean> getList() {
        return List;
    }

    public void setList(List<DiscoverBean> list) {
        List = list;
    }
}
