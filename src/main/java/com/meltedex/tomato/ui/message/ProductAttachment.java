/*
 * Carries a product's id, picture, name, prices and show flag as a chat attachment. toJson nests
 * these fields under "data" beside the type "product".
 */
package com.meltedex.tomato.ui.message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Product card sent to customer service from a product's detail screen (DetailMainActivity).
 */
public class ProductAttachment implements MsgAttachment {
    public static final String TYPE = "product";

    /**
     * Gson writes these field names as the JSON keys, so renaming a field changes the message
     * format.
     */
    private String productId;
    private String productPic;
    private String productName;
    private String productPrice;
    private String productOldPrice;
    /** "1" shows the card. */
    private String isShow;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductOldPrice(String productOldPrice) {
        this.productOldPrice = productOldPrice;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    /** {"type":"product","data":{the product's fields}} */
    @Override
    public String toJson(boolean send) {
        // Unset fields stay null and Gson omits them by default. TYPE is static, so it is left out
        // of data, and the send flag is ignored.
        JsonObject json = new JsonObject();
        json.addProperty("type", TYPE);
        json.add("data", new Gson().toJsonTree(this));
        return json.toString();
    }
}
