/*
 * Describes a purchasable option as three public ints, productId, coinNum and rmb, which can be
 * read directly or through getters and setters. The no-argument constructor leaves all three at 0.
 */
package com.meltedex.tomato.bean;

import java.io.Serializable;

public class PayBean implements Serializable {
    public int productId;
    public int coinNum;
    public int rmb;

    public PayBean() {
    }

    public PayBean(int productId, int coinNum, int rmb) {
        this.productId = productId;
        this.coinNum = coinNum;
        this.rmb = rmb;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getRmb() {
        return rmb;
    }

    public void setRmb(int rmb) {
        this.rmb = rmb;
    }
}
