/*
 * Wraps one GiftinfoBean under the reply's Giftinfo key. getGiftinfo is null when that key is
 * absent, so Picurl, Title and Price can only be reached after a null check.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;

/**
 * The gift that unlocks a match's profile (URL_HOME_FRIENDGIFT_INFO).
 */
public class FindGiftInfo implements Serializable {
    private GiftinfoBean Giftinfo;

    public GiftinfoBean getGiftinfo() {
        return Giftinfo;
    }

    public void setGiftinfo(GiftinfoBean giftinfo) {
        Giftinfo = giftinfo;
    }

    /**
     * Picurl is encoded.
     */
    public static class GiftinfoBean implements Serializable {
        private String Picurl;
        private String Title;
        /**
         * Price is a string as sent, so it must be parsed before any sum or comparison.
         */
        private String Price;

        public String getPicurl() {
            return Picurl;
        }

        public void setPicurl(String picurl) {
            Picurl = picurl;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }
    }
}
