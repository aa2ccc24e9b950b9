/*
 * Serializable record for one temporary trip entry. It pairs enterprise, employee and user
 * identifiers with trip details: name, start and end time, two coordinate pairs, addresses, route,
 * distance, time span and city. Every accessor plainly stores or returns its field. Nothing is
 * parsed, validated or computed, so any format rules for the times or coordinates belong to
 * whoever fills the object.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;

public class AddUpdateTemporary implements Serializable {

    /**
     * The identifier fields are ints, so they default to 0 when never set, and 0 cannot be told
     * apart from an explicit 0.
     */
    private int EnterpriseId;
    private String Uuid;
    private int EmployeeId;
    /**
     * AAUserId : 0
     * AAUserType : 0
     */

    private int AAUserId;
    private int AAUserType;

    public int getEnterpriseId() {
        return EnterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        EnterpriseId = enterpriseId;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    public int getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(int employeeId) {
        EmployeeId = employeeId;
    }

    public int getAAUserId() {
        return AAUserId;
    }

    public void setAAUserId(int AAUserId) {
        this.AAUserId = AAUserId;
    }

    public int getAAUserType() {
        return AAUserType;
    }

    public void setAAUserType(int AAUserType) {
        this.AAUserType = AAUserType;
    }

    /**
     * These fields are declared after the identifier accessors; Java allows this, so their order
     * in the source has no effect.
     */
    private int DateKey;
    private String EmployeeName;
    private String TraveName;
    /**
     * Start, end and creation times are kept as raw strings, so any comparison or sorting on them
     * is text-based unless the caller parses them.
     */
    private String StartTime;
    private String EndTime;
    /**
     * FromLng/FromLat and ToLng/ToLat form the origin and destination pairs; swapping longitude
     * and latitude would silently place a point elsewhere, because nothing checks their ranges.
     */
    private double FromLng;
    private double FromLat;
    private double ToLng;
    private double ToLat;
    private String StartAddress;
    private String EndAddress;
    private int TypeCode;
    private int RouteId;
    private String CreateTime;
    /**
     * Distance is a double and TimeSpan an int, both stored as given without unit conversion.
     */
    private double Distance;
    private int TimeSpan;
    private String City;

    public int getDateKey() {
        return DateKey;
    }

    public void setDateKey(int DateKey) {
        this.DateKey = DateKey;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public String getTraveName() {
        return TraveName;
    }

    public void setTraveName(String TraveName) {
        this.TraveName = TraveName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public double getFromLng() {
        return FromLng;
    }

    public void setFromLng(double FromLng) {
        this.FromLng = FromLng;
    }

    public double getFromLat() {
        return FromLat;
    }

    public void setFromLat(double FromLat) {
        this.FromLat = FromLat;
    }

    public double getToLng() {
        return ToLng;
    }

    public void setToLng(double ToLng) {
        this.ToLng = ToLng;
    }

    public double getToLat() {
        return ToLat;
    }

    public void setToLat(double ToLat) {
        this.ToLat = ToLat;
    }

    public String getStartAddress() {
        return StartAddress;
    }

    public void setStartAddress(String StartAddress) {
        this.StartAddress = StartAddress;
    }

    public String getEndAddress() {
        return EndAddress;
    }

    public void setEndAddress(String EndAddress) {
        this.EndAddress = EndAddress;
    }

    public int getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(int TypeCode) {
        this.TypeCode = TypeCode;
    }

    public int getRouteId() {
        return RouteId;
    }

    public void setRouteId(int RouteId) {
        this.RouteId = RouteId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double Distance) {
        this.Distance = Distance;
    }

    public int getTimeSpan() {
        return TimeSpan;
    }

    public void setTimeSpan(int TimeSpan) {
        this.TimeSpan = TimeSpan;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }
}
