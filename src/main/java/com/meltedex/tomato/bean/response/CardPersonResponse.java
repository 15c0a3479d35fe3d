/*
 * Serializable holder for one page of person cards, with the shared Total/Offset/Count header and
 * a list of CardInfo. The ints default to 0 and the list to null when the reply omits them, and
 * setList keeps the given list without copying.
 */
package com.meltedex.tomato.bean.response;

import com.meltedex.tomato.bean.CardInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Person cards (URL_USERS_LIST).
 * Paged reply {"Total","Offset","Count","List":[...]}.
 */
public class CardPersonResponse implements Serializable {
    private int Total;
    private int Offset;
    private int Count;
    private List<CardInfo> List;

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

    public List<CardInfo> getList() {
        return List;
    }

    public void setList(List<CardInfo> list) {
        List = list;
    }
}
