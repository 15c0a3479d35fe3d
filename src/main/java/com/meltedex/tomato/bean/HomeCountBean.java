/*
 * Pairs a String status with an int count; the getters and setters store and return each value
 * unchanged, and the count is 0 until set.
 */
package com.meltedex.tomato.bean;

public class HomeCountBean {

    private String Status;
    private int Count;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }
}
