/*
 * Plain data holder for one car: its description, plate number, color, seats, photo, price fields,
 * licence, review status and two boolean flags. The setters store values unchanged. Only CarPic
 * starts non-null, as an empty string.
 */
package com.lanrono.driver.Entity;

public class CarInfo {
    private String Cause;

    public String getCause() {
        return Cause;
    }

    public void setCause(String cause) {
        Cause = cause;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Status and Cause are declared after their accessors, which Java permits; Status defaults to
     * 0 when never set.
     */
    private int Status;
    private String DrivingLicense;

    public String getDrivingLicense() {
        return DrivingLicense;
    }

    public void setDrivingLicense(String drivingLicense) {
        DrivingLicense = drivingLicense;
    }

    private int ID;

    private String Car;
    private String CarNumber;
    /**
     * CarMoney is a float stored as given, unlike Account's money setters, which round to two
     * decimals.
     */
    private float CarMoney;
    private String CarPric;
    private boolean IsDefault;

    private String CarType;
    private String CarColor;
    private int SeatNum;
    /**
     * Starts as an empty string, so getCarPic returns "" rather than null until setCarPic is
     * called, and setCarPic(null) can still make it null.
     */
    private String CarPic = "";
    private boolean IsRenZheng;

    public String getCarType() {
        return CarType;
    }

    public void setCarType(String carType) {
        CarType = carType;
    }

    public String getCarColor() {
        return CarColor;
    }

    public void setCarColor(String carColor) {
        CarColor = carColor;
    }

    public int getSeatNum() {
        return SeatNum;
    }

    public void setSeatNum(int seatNum) {
        SeatNum = seatNum;
    }

    public String getCarPic() {
        return CarPic;
    }

    public void setCarPic(String carPic) {
        CarPic = carPic;
    }

    /**
     * Accessor names for the boolean fields keep the Is prefix, so bean-style tools see properties
     * named IsRenZheng and IsDefault.
     */
    public boolean isIsRenZheng() {
        return IsRenZheng;
    }

    public void setIsRenZheng(boolean isRenZheng) {
        IsRenZheng = isRenZheng;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCar() {
        return Car;
    }

    public void setCar(String car) {
        Car = car;
    }

    public String getCarNumber() {
        return CarNumber;
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    public float getCarMoney() {
        return CarMoney;
    }

    public void setCarMoney(float carMoney) {
        CarMoney = carMoney;
    }

    public String getCarPric() {
        return CarPric;
    }

    public void setCarPric(String carPric) {
        CarPric = carPric;
    }

    public boolean isIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        IsDefault = isDefault;
    }
}
