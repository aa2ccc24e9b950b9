/*
 * Holds one snapshot of values for a driver-side screen: rates and counts kept as text, two float
 * bounds, an hour window, an enterprise flag and a money cap, plus a nested Today and Order
 * object. Nothing is computed here. Each getter returns exactly what its setter last stored, and
 * an unset field keeps the Java default (0, 0f, false or null). Fields without a modifier are
 * package-private, so code in the same package can read or write them directly and skip the
 * accessors.
 */
package com.lanrono.driver.Entity;

public class TodayData {

    private int State;
    private int ReceiveMessageType;
    /**
     * Both nested objects are stored by reference, so if a caller changes the Today or Order it
     * passed in, later getters return the changed object.
     */
    private Today today;
    private Order OrderData;
    String Head;
    String Name;
    /**
     * These values are kept as strings exactly as supplied and nothing parses them, so "95%" and
     * "0.95" are both accepted as they stand; the reader must interpret them.
     */
    String OnTimeRate;
    String ZhuanQian;
    String SuccessRate;
    String WeiWanOrder;
    String Title;
    String AvgResponse;
    float XiaFloat;
    float ShangFloat;
    int InYueYuOrder;
    /**
     * StarHour and EndHour are independent ints. No setter checks a 0 to 23 range or that the
     * start comes before the end, so a window such as 22 to 6 is stored unchanged.
     */
    int StarHour,EndHour;
    boolean IsEnterprise;
    int MaxMoney;

    public boolean isIsEnterprise() {
        return IsEnterprise;
    }

    public void setIsEnterprise(boolean isEnterprise) {
        IsEnterprise = isEnterprise;
    }

    public int getMaxMoney() {
        return MaxMoney;
    }

    public void setMaxMoney(int maxMoney) {
        MaxMoney = maxMoney;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String head) {
        Head = head;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOnTimeRate() {
        return OnTimeRate;
    }

    public void setOnTimeRate(String onTimeRate) {
        OnTimeRate = onTimeRate;
    }

    public String getZhuanQian() {
        return ZhuanQian;
    }

    public void setZhuanQian(String zhuanQian) {
        ZhuanQian = zhuanQian;
    }

    public String getSuccessRate() {
        return SuccessRate;
    }

    public void setSuccessRate(String successRate) {
        SuccessRate = successRate;
    }

    public String getWeiWanOrder() {
        return WeiWanOrder;
    }

    public void setWeiWanOrder(String weiWanOrder) {
        WeiWanOrder = weiWanOrder;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAvgResponse() {
        return AvgResponse;
    }

    public void setAvgResponse(String avgResponse) {
        AvgResponse = avgResponse;
    }

    public Today getToday() {
        return today;
    }

    public void setToday(Today today) {
        this.today = today;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getReceiveMessageType() {
        return ReceiveMessageType;
    }

    public void setReceiveMessageType(int receiveMessageType) {
        ReceiveMessageType = receiveMessageType;
    }

    public Order getOrderData() {
        return OrderData;
    }

    public void setOrderData(Order orderData) {
        OrderData = orderData;
    }

    public float getXiaFloat() {
        return XiaFloat;
    }

    public void setXiaFloat(float xiaFloat) {
        XiaFloat = xiaFloat;
    }

    public float getShangFloat() {
        return ShangFloat;
    }

    public void setShangFloat(float shangFloat) {
        ShangFloat = shangFloat;
    }

    public int getInYueYuOrder() {
        return InYueYuOrder;
    }

    public void setInYueYuOrder(int inYueYuOrder) {
        InYueYuOrder = inYueYuOrder;
    }

    public int getEndHour() {
        return EndHour;
    }

    public void setEndHour(int endHour) {
        EndHour = endHour;
    }

    public int getStarHour() {
        return StarHour;
    }

    public void setStarHour(int starHour) {
        StarHour = starHour;
    }
}
