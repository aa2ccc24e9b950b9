/*
 * Contract for a screen showing one order: it receives demand type, start and end places,
 * passenger coordinates as strings, phone, time and order id, and hands that id back through
 * getOrderid.
 */
package com.lanrono.driver.view;

public interface GetCaseSuccessView {

    void setDemandType(int demandType);

    void activityfinsh();

    void setStartFrome(String startfrom);

    void setPassengerLat(String passengerLat);

    void setPassengerLng(String passengerLat);

    void setEndFrome(String endfrom);

    void setStartAdder(String startAdder);

    void setendAdder(String endAdder);

    void setmflie(String order_phone);

    void showToast(String string);

    void setOrderTime(String orderTime);

    void setOrderid(String order_passengerid);

    void setOrderVisib(int i);

    String getOrderid();

    void showClosePassenger();

    void showDialog(Boolean isSuccess, String message);
}
