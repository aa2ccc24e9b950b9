/*
 * Carries a larger status snapshot than TodayData: listening state, message type and read flag, an
 * order count and money, a set of GuDing-prefixed text fields, enterprise and sub-account flags, a
 * YuYueList string and an optional nested Board. It holds data only and has no logic; each
 * accessor reads or writes one field, and unset fields stay at Java defaults (0, 0f, false, null).
 * Head and Name are public and the other unmodified fields are package-private, so values can
 * change without going through the setters, which do no checking anyway.
 */
package com.lanrono.driver.Entity;

public class TodayData4 {


    private int State;
    /*接单状态*/
    int ListenOrderState;

    //    收到的消息类型
    int ReceiveMessageType, StarHour, EndHour;
    int OrderNumber;
    boolean IsPostCoordinate;

    boolean IsReadMessage;

    /**
     * OrderMoney is text while MaxMoney below is an int, so the caller must parse OrderMoney
     * before comparing the two; nothing here converts between them.
     */
    String OrderMoney;
    String Title;
    /**
     * All five GuDing fields are plain strings, including the time and the state, so any date or
     * status parsing happens outside this class.
     */
    String GuDingStartAddress, GuDingEndAddress, GuDingTime, GuDingState, GuDingMessage;
    int JiaoCheNumber;
    Order OrderData;
    /**
     * The field has the same name as the nested Board type. Inside this class, Board in an
     * expression means the field, and in a type position it means the nested class. It stays null
     * until setBoard is called.
     */
    private Board Board;
    int DemandType;
    int MaxMoney;
    float XiaFloat, ShangFloat;

    //    是否是企业账户

    private boolean IsEnterprise;


    //    是否是企业子账户

    private boolean IsEnterpriseEmp;

    public Board getBoard() {
        return Board;
    }

    public void setBoard(Board board) {
        Board = board;
    }

    /**
     * Reads IsEnterpriseEmp, which is written by setIsEnterpriseEmp. The two enterprise flags are
     * independent, so nothing stops both from being true at once.
     */
    public boolean isEnterpriseEmp() {
        return IsEnterpriseEmp;
    }

    public void setIsEnterpriseEmp(boolean isEnterpriseEmp) {
        IsEnterpriseEmp = isEnterpriseEmp;
    }

    public boolean isEnterprise() {
        return IsEnterprise;
    }

    public void setIsEnterprise(boolean isEnterprise) {
        IsEnterprise = isEnterprise;
    }

    /**
     * 预约订单列表
     */
    private String YuYueList;

    /**
     * YuYueList is one string, not a collection, so the caller must split whatever list format it
     * carries.
     */
    public String getYuYueList() {
        return YuYueList;
    }

    public void setYuYueList(String yuYueList) {
        YuYueList = yuYueList;
    }

    public boolean isReadMessage() {
        return IsReadMessage;
    }

    public void setIsReadMessage(boolean isReadMessage) {
        IsReadMessage = isReadMessage;
    }

    public boolean isPostCoordinate() {
        return IsPostCoordinate;
    }

    public void setIsPostCoordinate(boolean isPostCoordinate) {
        IsPostCoordinate = isPostCoordinate;
    }

    public float getShangFloat() {
        return ShangFloat;
    }

    public void setShangFloat(float shangFloat) {
        ShangFloat = shangFloat;
    }

    public float getXiaFloat() {
        return XiaFloat;
    }

    public void setXiaFloat(float xiaFloat) {
        XiaFloat = xiaFloat;
    }

    public int getMaxMoney() {
        return MaxMoney;
    }

    public void setMaxMoney(int maxMoney) {
        MaxMoney = maxMoney;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getDemandType() {
        return DemandType;
    }

    public void setDemandType(int demandType) {
        DemandType = demandType;
    }

    public Order getOrderData() {
        return OrderData;
    }

    public void setOrderData(Order orderData) {
        OrderData = orderData;
    }

    public String Head;
    public String Name;
    /**
     * This is an int rather than a boolean, so callers compare it against specific values; it
     * reads 0 until it is set.
     */
    private int IsHaveSignRule;

    public int getIsHaveSignRule() {
        return IsHaveSignRule;
    }

    public void setIsHaveSignRule(int isHaveSignRule) {
        IsHaveSignRule = isHaveSignRule;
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

    public String getGuDingStartAddress() {
        return GuDingStartAddress;
    }

    public void setGuDingStartAddress(String guDingStartAddress) {
        GuDingStartAddress = guDingStartAddress;
    }

    public String getGuDingEndAddress() {
        return GuDingEndAddress;
    }

    public void setGuDingEndAddress(String guDingEndAddress) {
        GuDingEndAddress = guDingEndAddress;
    }

    public String getGuDingTime() {
        return GuDingTime;
    }

    public void setGuDingTime(String guDingTime) {
        GuDingTime = guDingTime;
    }

    public String getGuDingState() {
        return GuDingState;
    }

    public void setGuDingState(String guDingState) {
        GuDingState = guDingState;
    }

    public String getGuDingMessage() {
        return GuDingMessage;
    }

    public void setGuDingMessage(String guDingMessage) {
        GuDingMessage = guDingMessage;
    }

    public int getJiaoCheNumber() {
        return JiaoCheNumber;
    }

    public void setJiaoCheNumber(int jiaoCheNumber) {
        JiaoCheNumber = jiaoCheNumber;
    }

    /**
     * StarHour and EndHour share one declaration with ReceiveMessageType. Neither hour is
     * range-checked or ordered against the other.
     */
    public int getStarHour() {
        return StarHour;
    }

    public void setStarHour(int starHour) {
        StarHour = starHour;
    }

    public int getEndHour() {
        return EndHour;
    }

    public void setEndHour(int endHour) {
        EndHour = endHour;
    }

    public int getReceiveMessageType() {
        return ReceiveMessageType;
    }

    public void setReceiveMessageType(int receiveMessageType) {
        ReceiveMessageType = receiveMessageType;
    }

    public int getListenOrderState() {
        return ListenOrderState;
    }

    public void setListenOrderState(int listenOrderState) {
        ListenOrderState = listenOrderState;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getOrderMoney() {
        return OrderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        OrderMoney = orderMoney;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Nested bulletin record attached through setBoard. Like the outer class, it only stores and
     * returns values. Type, ClientSource and IsDefault are ints with no enumerated meanings
     * defined here, and Link is kept as a string with no format check.
     */
    public static class Board {

        private int ID;
        private String BulletinContent;
        private String Link;
        private int Type;
        private int ClientSource;
        private int IsDefault;

        public void setID(int ID) {
            this.ID = ID;
        }

        public void setBulletinContent(String BulletinContent) {
            this.BulletinContent = BulletinContent;
        }

        public void setLink(String Link) {
            this.Link = Link;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public void setClientSource(int ClientSource) {
            this.ClientSource = ClientSource;
        }

        public void setIsDefault(int IsDefault) {
            this.IsDefault = IsDefault;
        }

        public int getID() {
            return ID;
        }

        public String getBulletinContent() {
            return BulletinContent;
        }

        public String getLink() {
            return Link;
        }

        public int getType() {
            return Type;
        }

        public int getClientSource() {
            return ClientSource;
        }

        public int getIsDefault() {
            return IsDefault;
        }
    }
}
