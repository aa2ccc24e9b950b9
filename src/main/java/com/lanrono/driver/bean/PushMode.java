/*
 * Carries one record as a Serializable bean. It holds passenger and address text, start and end
 * coordinates kept as strings, several integer money amounts, a double distance, a people count
 * and a pay type. Each getter and setter reads or writes only its own field, with no checks or
 * derived values. Every field is a String, int or double, so the whole object can be serialized as
 * it stands.
 */
package com.lanrono.driver.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes it, and copies serialized before the change then fail to
 * deserialize.
 */
public class PushMode implements Serializable {
    private int ID;
    private String PassengerID;
    private String City;
    private String Type;
    private String StartAddress;
    private String EndAddress;
    /**
     * Coordinates are strings, so they must be parsed before any arithmetic, and parsing throws on
     * text that is not a number.
     */
    private String StartLng;
    private String StartLat;
    private String VoiceFile;
    private String StartTime;
    private String State;
    private String CreateTime;
    private String EndLat;
    private String EndLng;

    private String Head;
    private String Name;
    private String Duang;

    /**
     * All money amounts are ints, so they hold whole units only, with no fractional part.
     */
    private int Money;
    private int TaxiMoney;
    private int OneMoney;
    private int TwoMoney;
    private int ThreeMoney;
    private int FourMoney;
    private int FiveMoney;

    /**
     * The only floating-point field; unlike the coordinates it is stored as a number.
     */
    private double Distance;

    /**
     * Starts at 1 rather than 0, so a record whose count is never set reads as one person.
     */
    private int PeopleCount = 1; // 人数

    public int getPeopleCount() {
        return PeopleCount;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public void setPeopleCount(int peopleCount) {
        PeopleCount = peopleCount;
    }

    /**
     * Declared below its accessors but still set to 0 when the object is built. Where a field sits
     * among the methods does not change when its initialiser runs.
     */
    private int PayType = 0;

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public int getTaxiMoney() {
        return TaxiMoney;
    }

    public void setTaxiMoney(int taxiMoney) {
        TaxiMoney = taxiMoney;
    }

    public int getOneMoney() {
        return OneMoney;
    }

    public void setOneMoney(int oneMoney) {
        OneMoney = oneMoney;
    }

    public int getTwoMoney() {
        return TwoMoney;
    }

    public void setTwoMoney(int twoMoney) {
        TwoMoney = twoMoney;
    }

    public int getThreeMoney() {
        return ThreeMoney;
    }

    public void setThreeMoney(int threeMoney) {
        ThreeMoney = threeMoney;
    }

    public int getFourMoney() {
        return FourMoney;
    }

    public void setFourMoney(int fourMoney) {
        FourMoney = fourMoney;
    }

    public int getFiveMoney() {
        return FiveMoney;
    }

    public void setFiveMoney(int fiveMoney) {
        FiveMoney = fiveMoney;
    }

    public String getDuang() {
        return Duang;
    }

    public void setDuang(String duang) {
        Duang = duang;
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

    public String getEndLat() {
        return EndLat;
    }

    public void setEndLat(String endLat) {
        EndLat = endLat;
    }

    public String getEndLng() {
        return EndLng;
    }

    public void setEndLng(String endLng) {
        EndLng = endLng;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getPassengerID() {
        return PassengerID;
    }

    public void setPassengerID(String passengerID) {
        PassengerID = passengerID;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getStartAddress() {
        return StartAddress;
    }

    public void setStartAddress(String startAddress) {
        StartAddress = startAddress;
    }

    public String getEndAddress() {
        return EndAddress;
    }

    public void setEndAddress(String endAddress) {
        EndAddress = endAddress;
    }

    public String getStartLng() {
        return StartLng;
    }

    public void setStartLng(String startLng) {
        StartLng = startLng;
    }

    public String getStartLat() {
        return StartLat;
    }

    public void setStartLat(String startLat) {
        StartLat = startLat;
    }

    public String getVoiceFile() {
        return VoiceFile;
    }

    public void setVoiceFile(String voiceFile) {
        VoiceFile = voiceFile;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * Lists every field except Distance and PeopleCount, so those two never show in this text. A
     * null string field prints as "null".
     */
    @Override
    public String toString() {
        return "PushMode [ID=" + ID + ", PassengerID=" + PassengerID + ", City=" + City + ", Type=" + Type
                + ", StartAddress=" + StartAddress + ", EndAddress=" + EndAddress + ", StartLng=" + StartLng
                + ", StartLat=" + StartLat + ", VoiceFile=" + VoiceFile + ", StartTime=" + StartTime + ", State="
                + State + ", CreateTime=" + CreateTime + ", EndLat=" + EndLat + ", EndLng=" + EndLng + ", Head=" + Head
                + ", Name=" + Name + ", Duang=" + Duang + ", Money=" + Money + ", TaxiMoney=" + TaxiMoney
                + ", OneMoney=" + OneMoney + ", TwoMoney=" + TwoMoney + ", ThreeMoney=" + ThreeMoney + ", FourMoney="
                + FourMoney + ", FiveMoney=" + FiveMoney + ", PayType=" + PayType + "]";
    }
}
