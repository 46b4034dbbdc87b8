/*
 * Holds one payment order. It carries cpOrderId and velvonexOrderId to link the two order ids,
 * payType, the product and money details, and retryTime and isArrived for following up the order.
 * Setters store values without checks, reference fields start null and numbers start at 0.
 * showToCpString gives the caller-facing text, and toString gives a JSON dump of every instance
 * field through Gson.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

public class Order {
    /**
     * cp order id
     */
    private String cpOrderId;
    /**
     * 渠道类型
     */
    private String payType;
    /**
     * jh order id
     */
    private String velvonexOrderId;
    /**
     * 订单查询重试次数
     */
    private int retryTime;

    /// cp support
    /**
     * 订单金额
     */
    private int money;
    /**
     * productId
     */
    private String productId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 商品个数
     */
    private int productCount;
    /**
     * 商品描述
     */
    private String productDescription;
    /**
     * 回调地址
     */
    private String notifyUrl;
    /**
     * 透传字段
     */
    private String payExtraData;
    /**
     * 是否已到账
     */
    private boolean isArrived;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getVelvonexOrderId() {
        return velvonexOrderId;
    }

    public int getMoney() {
        return money;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getPayExtraData() {
        return payExtraData;
    }

    public String getPayType() {
        return payType;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * retryTime changes only through setRetryTime and nothing here increments it, so code that
     * retries must store the new count itself.
     */
    public int getRetryTime() {
        return retryTime;
    }

    public boolean isArrived() {
        return isArrived;
    }

    /**
     * isArrived starts false and changes only through setArrived.
     */
    public void setArrived(boolean arrived) {
        isArrived = arrived;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setVelvonexOrderId(String velvonexOrderId) {
        this.velvonexOrderId = velvonexOrderId;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPayExtraData(String payExtraData) {
        this.payExtraData = payExtraData;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    /**
     * Builds a brace-wrapped list for showing to the game side, and it is not JSON. Keys and
     * values are unquoted and null values print as null. payType, velvonexOrderId, retryTime and
     * isArrived are left out.
     */
    public String showToCpString() {
        // With money 600, cpOrderId a1 and nothing else set, the result is {money:600,
        // cpOrderId:a1, productId:null, productName:null, productCount:0, productDescription:null,
        // notifyUrl:null, payExtraData:null}.
        return "{" +
                "money:" + money +
                ", cpOrderId:" + cpOrderId +
                ", productId:" + productId +
                ", productName:" + productName +
                ", productCount:" + productCount +
                ", productDescription:" + productDescription +
                ", notifyUrl:" + notifyUrl +
                ", payExtraData:" + payExtraData +
                '}';
    }

    @Override
    public String toString() {
        // Builds a new Gson for each call. With default settings, null fields are left out, and
        // the flag appears under its field name isArrived rather than arrived, since Gson reads
        // fields, not getters.
        return new Gson().toJson(this);
    }
}
