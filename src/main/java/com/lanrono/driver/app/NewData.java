/*
 * Builds JSON request bodies for the enterprise contact and trip calls. Every builder starts from
 * getBaseMap, which puts the stored user key under Key and the user id under user. The builder
 * then adds its own fields and serialises the map with fastjson JSON.toJSONString. The base values
 * come from the AppContext preference getters, so these methods need AppContext.onCreate to have
 * run.
 */
package com.lanrono.driver.app;

import android.support.v4.util.ArrayMap;

import com.lanrono.driver.Entity.AddUpdateTemporary;
import com.alibaba.fastjson.JSON;

public class NewData {

    /**
     * 企业个人中心
     * 搜索
     *
     * @param seaerch
     * @return
     */
    public static String Searchemployee(String seaerch) {
        // With key abc and user 7, searching for li gives a JSON object with Key abc, user 7 and
        // search li.
        ArrayMap<String, Object> data = getBaseMap();
        data.put("search", seaerch);
        return JSON.toJSONString(data);
    }

    /**
     * Reads the key and id fresh from preferences on every call, so a new login applies to the
     * next request. A missing key gives an empty Key, and a missing id gives user 0.
     */
    private static ArrayMap<String, Object> getBaseMap() {
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("Key", AppContext.getUserKey());
        data.put("user", AppContext.getUserid());
        return data;
    }

    /**
     * 企业个人中心通讯录列表接口
     *
     * @param currentDepartmentID
     * @return
     */
    public static String getEnterpriseContact(int currentDepartmentID) {
        ArrayMap<String, Object> data = getBaseMap();
        data.put("departmentID", currentDepartmentID);
        return JSON.toJSONString(data);

    }

    /**
     * 下一页
     *
     * @param currentDepartmentID
     * @param index
     * @return
     */
    public static String GetEnterpriseContactEmployeePager(int currentDepartmentID, int index) {
        ArrayMap<String, Object> data = getBaseMap();
        data.put("departmentID", currentDepartmentID);
        // This builder sends pageindex in lower case, while getEnterprisetravelist sends
        // pageIndex; JSON keys are case-sensitive, so keep each spelling unchanged when editing.
        data.put("pageindex", index);
        return JSON.toJSONString(data);
    }

    /**
     * 企业个人中心常用接接口
     *
     * @param sort
     * @return
     */
    public static String getEnterprisetravelist(int sort) {
        ArrayMap<String, Object> data = getBaseMap();
        data.put("userType", 1);
        data.put("selectType", sort);
        // Always requests page 1 with 10 items; no parameter changes either value.
        data.put("pageIndex", 1);
        data.put("pageSize", 10);
        return JSON.toJSONString(data);
    }

    /**
     * 添加 更新 企业常用行程信息
     *
     * @param mAddUpdateTemporary
     * @return
     */
    public static String AddOrUpdateEnterpriseTraveInfo(AddUpdateTemporary mAddUpdateTemporary) {
        ArrayMap<String, Object> data = getBaseMap();
        // userType is 1 here and in getEnterprisetravelist, but 2 in DeleteEnterpriseTraveInfo.
        data.put("userType", 1);
        data.put("from", mAddUpdateTemporary.getStartAddress());
        data.put("to", mAddUpdateTemporary.getEndAddress());
        data.put("fromLat", mAddUpdateTemporary.getFromLat());
        data.put("fromLng", mAddUpdateTemporary.getFromLng());
        data.put("toLat", mAddUpdateTemporary.getToLat());
        data.put("toLng", mAddUpdateTemporary.getToLng());
        data.put("fromTime", mAddUpdateTemporary.getStartTime());
        data.put("toTime", mAddUpdateTemporary.getEndTime());
        data.put("city", mAddUpdateTemporary.getCity());
        data.put("distance", mAddUpdateTemporary.getDistance());
        data.put("traveName", mAddUpdateTemporary.getTraveName());
        // Every field is copied from mAddUpdateTemporary as it is, with no checks here.
        data.put("routeID", mAddUpdateTemporary.getRouteId());
        return JSON.toJSONString(data);
    }

    /**
     * 删除 企业常用行程信息
     *
     * @return
     */
    public static String DeleteEnterpriseTraveInfo(int routeid) {
        ArrayMap<String, Object> data = getBaseMap();
        // Only the base fields, userType and routeID are sent; no trip details are needed to
        // delete.
        data.put("userType", 2);
        data.put("routeID", routeid);
        return JSON.toJSONString(data);
    }

}
