/*
 * Carries a list of ManVideo entries with the int values Total, Offset and Count, each stored
 * exactly as set.
 */
package com.meltedex.tomato.bean.response;

import com.meltedex.tomato.ui.guoYuan.bean.ManVideo;

import java.io.Serializable;
import java.util.List;

public class RecommVideoResopnse implements Serializable {
    private int Total;
    private int Offset;
    private int Count;
    private List<ManVideo> List;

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

    /**
     * Because the field is named List, the getter and setter spell out the ManVideo type by its
     * full path. The getter returns the stored list, or null if it was never set.
     */
    public List<com.meltedex.tomato.ui.guoYuan.bean.ManVideo> getList() {
        return List;
    }

    public void setList(List<com.meltedex.tomato.ui.guoYuan.bean.ManVideo> list) {
        List = list;
    }
}
