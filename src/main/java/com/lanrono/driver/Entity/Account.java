/*
 * Holds a driver's balance figures and bank details as a plain data object. Only MessageMoney and
 * Available are rounded to two decimals on set; the other fields store exactly what they are
 * given.
 */
package com.lanrono.driver.Entity;

public class Account {
    private int ID;//ID
    private String DriverID;//司机ID
    private float MessageMoney;//消息费
    private float Available;//可用余额
    private float Frozen;//冻结金额
    private float AllMoney;
    private String BankName;
    private String BankNumber;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    public float getMessageMoney() {
        return MessageMoney;
    }

    public void setMessageMoney(float messageMoney) {
        // Rounds to two decimals: 3.456f becomes about 345.6 after times 100, Math.round gives
        // 346, and dividing by 100.00 gives 3.46, which is then narrowed back to float.
        MessageMoney = (float) (Math.round(messageMoney*100)/100.00);
    }

    public float getAvailable() {
        return Available;
    }

    public void setAvailable(float available) {
        // Same two-decimal rounding as MessageMoney, so 0.004 becomes 0.0 and 0.005 becomes 0.01.
        Available = (float) (Math.round(available*100)/100.00);
    }

    public float getFrozen() {
        return Frozen;
    }

    public void setFrozen(float frozen) {
        // Unlike the two setters above, Frozen is not rounded.
        Frozen = frozen;
    }

    public float getAllMoney() {
        return AllMoney;
    }

    public void setAllMoney(float allMoney) {
        AllMoney = allMoney;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankNumber() {
        return BankNumber;
    }

    public void setBankNumber(String bankNumber) {
        BankNumber = bankNumber;
    }
}
