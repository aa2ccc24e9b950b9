/*
 * Turns method arguments into JSON request bodies. Each builder fills a new map with named fields
 * and serializes it with fastjson's JSON.toJSONString, so no state is kept between calls. Some
 * builders read the session user key, user id or city from AppContext, or a saved preference, at
 * call time instead of taking them as arguments. A separate path wraps a payload with getData,
 * passes it to getUserIdByKey, which builds a signed ContectMode envelope, and serializes that
 * envelope through GetJsonMain. Many methods differ only in field names or in whether numbers are
 * sent as JSON numbers or as strings.
 */
package com.lanrono.driver.connect;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ContectMode;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class DriverConnect  {
	
	/**
	 * Sends only the mobile number. With fastjson's default settings a null map value is dropped,
	 * so a null mobile serializes as "{}". The same holds for every builder below.
	 */
	public static String getSms(String mobile) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Same body as getSms plus an "isExists" flag that is always 0, the only difference between
	 * the two requests.
	 */
	public static String getForgetSms(String mobile) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("isExists", 0);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * The int user is boxed to Integer and written as a JSON number. The session key goes under
	 * "Key" with a capital K; JSON field names are case-sensitive.
	 */
	public static String getcar(String key, int user) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Pairs the mobile with the code the user typed, for checking a code that getSms or
	 * getForgetSms requested.
	 */
	public static String getValidsms(String mobile, String code) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("code", code);
		String url1 = JSON.toJSONString(param);
		return url1;
	}



	/**
	 * Besides the credentials, this adds the int saved in preferences under
	 * AppCofig.forcingupdate. It defaults to 0 when nothing is saved, so a Context is needed to
	 * read it.
	 */
	public static String getLogin(String mobile, String password,Context context) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("password", password);
		// The same constant serves as the preference key and as the JSON field name, so changing
		// it changes both.
		param.put(AppCofig.forcingupdate, PreferencesUtils.getIntPreference(context, AppCofig.forcingupdate, 0));
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Sends only the mobile, in the same shape as getSms, under a separate method name.
	 */
	public static String getexists(String mobile) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);

		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Sends only the city string; a null city leaves the field out entirely.
	 */
	public static String getcompanys(String city) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("city", city);

		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * String overload. driverID and type come out as JSON strings ("3"), while the int overload
	 * further down writes "user" and "type" as numbers (3) and uses different field names.
	 */
	public static String getsetdriverreceivemessagetype(String Key,
			String driverID, String type) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("driverID", driverID);
		param.put("type", type);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * String overload with "driverId" (lowercase d), unlike the "driverID" written by
	 * getgetdriverisrenzheng. The int overload sends "user" instead.
	 */
	public static String getupdatedriverstate(String Key, String driverId,
			String state) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("driverId", driverId);
		param.put("state", state);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * The driverId parameter is written under "driverID" with a capital D.
	 */
	public static String getgetdriverisrenzheng(String Key, String driverId) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("driverID", driverId);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Same two-field Key/user body as getcar, getaccount and getroute. Only the method name tells
	 * these requests apart.
	 */
	public static String getcenter(String Key, int user) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Pages with a single "page" number, unlike getorders1, which sends "pageIndex" and
	 * "pageSize".
	 */
	public static String getorders(String Key, int user, int page,
			int demandType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("user", user);
		param.put("Key", Key);
		param.put("page", page);
		param.put("conduct", demandType);
		param.put("demandType", 0);
		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * The statue argument goes out under the field name "status".
	 */
	public static String getorders1(String Key, int user, int pageIndex,
							   int pageSize,int statue) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("user", user);
		param.put("Key", Key);
		param.put("pageIndex", pageIndex);
		param.put("pageSize", pageSize);
		param.put("status", statue);
		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * Parameters are ordered lon then lat, while updateCoordinate takes lat then lng. Both write
	 * the same "lng" and "lat" fields, so mixing up the two overloads swaps the coordinates.
	 */
	public static String updatecoordinate(String Key, int user, String lon,
			String lat) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("user", user);
		param.put("Key", Key);
		// lon is sent under "lng".
		param.put("lng", lon);
		param.put("lat", lat);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Two-argument getorder: page is sent under "order" and no user field is included. The three-
	 * and four-argument overloads send different bodies.
	 */
	public static String getorder(String Key, int page) {
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("Key", Key);

		param.put("order", page);

		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Same fields as the three-argument getorder further down, built with a HashMap instead of an
	 * ArrayMap.
	 */
	public static String getYuyueOrder(String Key, int user, int order) {
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("Key", Key);

		param.put("user", user);

		param.put("order", order);

		String url1 = JSON.toJSONString(param);
		return url1;

	}

	public static String getaccount(String Key, int user) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 上传定位
	 */
	public static String uploadpoint(String Key, int user, String lat,
			String lng, String city) {
		// Coordinates and city are passed as strings and kept exactly as the caller formatted
		// them.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		param.put("lat", lat);
		param.put("lng", lng);
		param.put("city", city);
		return JSON.toJSONString(param);
	}

	/**
	 * 获取忙碌记录
	 *
	 * @param Key
	 * @param user
	 * @return
	 */
	public static String getrecord(String Key, int user, int page) {
		// Uses "page" for paging, while getnotice sends its page under "pageIndex".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		param.put("page", page);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * 通知
	 *
	 * @param Key
	 * @param user
	 * @return
	 */
	public static String getnotice(String Key, int user, int page) {
		// The page argument is written as "pageIndex".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		param.put("pageIndex", page);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 标记为已读
	 *
	 * @param Key
	 * @param user
	 * @param adID
	 * @return
	 */
	public static String allread(String Key, int user, int adID) {
		// adID identifies the item to mark; it is sent as a JSON number.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		param.put("adID", adID);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 提现
	 *
	 * @param Key
	 * @param user
	 * @param money
	 */
	public static String gettakemoney(String Key, int user, String money) {
		// Adds a constant "isnew" of 1. Money stays a string, so the amount's digits are sent
		// exactly as given.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		param.put("isnew", 1);
		param.put("money", money);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Here user and userType are strings, so they serialize as JSON strings, unlike the int user
	 * and userType in getcheckrecharge.
	 */
	public static String getrechargesuccess(String Key, String user,
			String userType, String orderNumber) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		param.put("userType", userType);
		param.put("orderNumber", orderNumber);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Carries the full recharge request: amount as a string, and account type, recharge type and
	 * order id as numbers.
	 */
	public static String getpaystring(String key, int user, int userType,
			String money, int accountType, int rechargeType, int orderId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("userType", userType);
		param.put("money", money);
		param.put("accountType", accountType);
		param.put("rechargeType", rechargeType);
		param.put("orderId", orderId);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Re-requests a payment for an existing order number rather than building a new order as
	 * getpaystring does.
	 */
	public static String getpaystringagain(String key, int user,
			String orderNumber) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("orderNumber", orderNumber);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Reuses the orderNumber field of getpaystringagain to check a recharge's result.
	 */
	public static String getcheckrecharge(String key, String orderNumber,
			int user, int userType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("orderNumber", orderNumber);
		param.put("user", user);
		param.put("userType", userType);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * The full registration form. companyID and seatNum are ints and accountType is an int; every
	 * other value is a string. A null text field is omitted, not sent empty.
	 */
	public static String getreg(String mobile, String code, int accountType,
			String accountNumber, String accountName, String carModel,
			String carNumber, String name, String driverNumber,
			int companyID, String password, int seatNum,
			String carType, String carColor) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("code", code);
		param.put("accountType", accountType);
		param.put("accountNumber", accountNumber);
		param.put("accountName", accountName);
		param.put("carModel", carModel);
		param.put("carNumber", carNumber);
		param.put("name", name);
		param.put("driverNumber", driverNumber);
		param.put("companyID", companyID);
		param.put("password", password);
		param.put("seatNum", seatNum);
		param.put("carType", carType);
		param.put("carColor", carColor);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Shorter registration body that ties the driver to a company by companyMobile instead of
	 * companyID.
	 */
	public static String getreg4(String mobile, String code, String name,
			String driverNumber, String companyMobile, String password) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("code", code);
		param.put("name", name);
		param.put("driverNumber", driverNumber);
		param.put("companyMobile", companyMobile);
		param.put("password", password);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Registration that also carries the weiXinHead and openId values; the put order does not
	 * matter to the resulting fields.
	 */
	public static String getreg5(String mobile, String code, String occupation,
			String name, String sex, String city, String password,
			String weiXinHead, String openId) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("code", code);
		param.put("occupation", occupation);
		param.put("name", name);
		param.put("sex", sex);
		param.put("password", password);
		param.put("city", city);
		param.put("openId", openId);
		param.put("weiXinHead", weiXinHead);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Coordinates are boxed Double, so a null one is dropped from the JSON instead of failing. The
	 * shangban and xiaban counts are ints.
	 */
	public static String registroute(String key, int user,
			String startaddress, String endaddress, Double startlng,
			Double startlat, Double endlng, Double endlat, String starttime,
			String endtime, String peoplecount, String startownerid,
			String endownerid, String distance, String xiabanstartime,
			String xiabanendtime, String xiabandistance, int shangbannumber,
			int xiabannumber) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("startaddress", startaddress);
		param.put("endaddress", endaddress);
		param.put("startlng", startlng);
		param.put("startlat", startlat);
		param.put("endlng", endlng);
		param.put("endlat", endlat);
		param.put("starttime", starttime);
		param.put("endtime", endtime);
		param.put("peoplecount", peoplecount);
		param.put("startownerid", startownerid);
		param.put("endownerid", endownerid);
		param.put("distance", distance);
		param.put("xiabanstartime", xiabanstartime);
		param.put("xiabanendtime", xiabanendtime);
		param.put("xiabandistance", xiabandistance);
		param.put("shangbannumber", shangbannumber);
		param.put("xiabannumber", xiabannumber);
		// AppContext.city is a static field read at the moment of the call; if it has not been set
		// yet, the city field is null and omitted.
		param.put("city", AppContext.city);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Similar to registroute. drivetype is sent as "plannumber" and type as "demandtype". list is
	 * a String, so fastjson writes it as one quoted, escaped string value, not as a nested JSON
	 * array.
	 */
	public static String changeroute(String key, int user,
			String startaddress, String endaddress, Double startlng,
			Double startlat, Double endlng, Double endlat, String starttime,
			String endtime, String peoplecount, String startownerid,
			String endownerid, String distance, int drivetype, int type,
			String list) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("startaddress", startaddress);
		param.put("endaddress", endaddress);
		param.put("startlng", startlng);
		param.put("startlat", startlat);
		param.put("endlng", endlng);
		param.put("endlat", endlat);
		param.put("starttime", starttime);
		param.put("endtime", endtime);
		param.put("peoplecount", peoplecount);
		param.put("startownerid", startownerid);
		param.put("endownerid", endownerid);
		param.put("distance", distance);
		param.put("plannumber", drivetype);
		param.put("demandtype", type);
		param.put("addressList", list);
		// City comes from AppContext here too, not from an argument.
		param.put("city", AppContext.city);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * userType is passed separately so the same feedback request can carry either kind of user.
	 */
	public static String getsuggestion(String key, int user, int userType,
			String content) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("userType", userType);
		param.put("content", content);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Several arguments are sent under different field names, for example gender as "sex",
	 * eduaction as "education" and emotionalstatus as "emotionalStatus"; check the put calls
	 * before renaming a parameter.
	 */
	public static String getinfo(String key, int user, String name,
			String gender, String email, String occupation, String eduaction,
			String myLabels, String emotionalstatus, String birthday) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("name", name);
		param.put("birthday", birthday);
		param.put("sex", gender);
		param.put("yearArea", email);
		param.put("occupation", occupation);
		param.put("education", eduaction);
		param.put("myLabels", myLabels);
		param.put("emotionalStatus", emotionalstatus);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Int overload: writes "user" and "type" as JSON numbers. Java picks this overload when the
	 * second and third arguments are ints.
	 */
	public static String getsetdriverreceivemessagetype(String key, int user,
			int type) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("type", type);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Int overload of getupdatedriverstate; sends "user" rather than the string overload's
	 * "driverId".
	 */
	public static String getupdatedriverstate(String key, int user, int state) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("state", state);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * All location values, including coordinates and times, are strings and pass through
	 * unchanged.
	 */
	public static String getsetride(String key, int user, String from,
			String to, String fromLng, String fromLat, String toLng,
			String toLat, String fromTime, String toTime) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("from", from);
		param.put("to", to);
		param.put("fromLng", fromLng);
		param.put("fromLat", fromLat);
		param.put("toLng", toLng);
		param.put("toLat", toLat);
		param.put("fromTime", fromTime);
		param.put("toTime", toTime);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * km and money are strings, so their formatting is the caller's choice.
	 */
	public static String getcalculate(String key, int user, String city,
			String km, String money) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("city", city);
		param.put("km", km);
		param.put("money", money);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	public static String getcarmoney(String key, int user, String province,
			String h, String county) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("province", province);
		param.put("h", h);
		param.put("county", county);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * The version string is sent as given; any comparison happens on the receiving side.
	 */
	public static String getversioncheck(String key, int user, String version) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("version", version);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Sends name and card with no session key or user, so it can be used before login.
	 */
	public static String checkcard(String name, String card) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("name", name);
		param.put("card", card);
		String url1 = JSON.toJSONString(param);
		return url1;
	}


	/**
	 * 将参数包装到带用户信息的请求数据中
	 *
	 * @param data
	 * @return
	 */
	public static Object getData(Map<String, Object> data) {
		// Nests the caller's map under "dicparam" next to identity fields. put stores a reference
		// to data, so later changes to that map show in the wrapper. The result is a HashMap
		// returned as Object.
		Map<String, Object> newData = new HashMap<String, Object>();
		newData.put("dicparam", data);
		newData.put("userId", 10254716);
		newData.put("userKey", "YOUR_USER_KEY");
		newData.put("userType", 1);
		return newData;
	}

	/**
	 * 生成带签名的请求报文
	 *
	 * @param data
	 * @param action
	 * @return
	 */
	public static String getUserIdByKey(Object data, String action) {
		// Builds the signed envelope: action, timestamp, source and version are set on the
		// ContectMode, then the sign string is made from them and the payload.
		ContectMode mode = new ContectMode();
		mode.setAction(action);
		// The timestamp is stored first and read back with getTimestamp, so the sign uses exactly
		// the value stored in the envelope.
		mode.setTimestamp(TimeUtils.getFormateDateSimple());
		mode.setSource("102");
		mode.setVision("1.0");
		// Plain string concatenation, which calls data's toString. For a timestamp T and action
		// "a" this gives "a102T" followed by the payload text. The literal "102" must match the
		// setSource value above.
		String mSign = action + "102" + mode.getTimestamp() + data;
		mode.setSign(mSign);
		return GetJsonMain(mode);
	}

	/**
	 * Key comes from the argument, but user is read from AppContext. The order number is written
	 * as a string under "orderId".
	 */
	public static String updateorderresponse(String UserKey,
			String mOrderNumber) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", UserKey);
		param.put("orderId", mOrderNumber);
		param.put("user", AppContext.getUserid());
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 获取优惠券
	 *
	 * @param userKey
	 * @return
	 */
	public static String getvoucher(String userKey, int userType) {
		// Key and user are read from AppContext, and the same session user id is written both as
		// "user" and as "userId".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", AppContext.getUserKey());
		param.put("userType", userType);
		param.put("user", AppContext.getUserid());
		param.put("userId", AppContext.getUserid());
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 订单到达目的地
	 *
	 * @param MainTravelID
	 * @return
	 */
	public static String orderdaomudidi(int MainTravelID) {
		// The whole session identity comes from AppContext; only the trip id is passed in, under
		// "orderId".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", AppContext.getUserKey());
		param.put("user", AppContext.getUserid());
		param.put("orderId", MainTravelID);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 配置保险地址
	 *
	 * @param userkey
	 * @return
	 */
	public static String postinsurance(int driverid, String userkey,
			int ordernumber, String emailadress) {

		// Mixes sources: user comes from AppContext, and the key, driver id and order come from
		// the arguments. The email goes under "email".
		Map<String, Object> map = new HashMap<>();
		map.put("driverId", driverid);
		map.put("user", AppContext.getUserid());
		map.put("Key", userkey);
		map.put("orderId", ordernumber);
		map.put("email", emailadress);
		return JSON.toJSONString(map);
	}

	/**
	 * 获取保险地址
	 *
	 * @param userkey
	 * @return
	 */
	public static String getinsurance(int driverid, String userkey,
			int ordernumber) {

		// Same identity fields as postinsurance but without the email, for reading the stored
		// address.
		Map<String, Object> map = new HashMap<>();
		map.put("driverId", driverid);
		map.put("Key", userkey);
		map.put("user", AppContext.getUserid());
		map.put("orderId", ordernumber);
		return JSON.toJSONString(map);
	}

	/**
	 * Serializes the envelope bean through its getters, so the JSON contains whatever properties
	 * ContectMode exposes.
	 */
	public static String GetJsonMain(ContectMode mSendMode) {
		return JSON.toJSONString(mSendMode);
	}

	/**
	 * The six-argument alipay takes key and user explicitly and an order id as a string. The
	 * five-argument overload reads the session instead and takes an int order id.
	 */
	public static String alipay(String userKey, int userid, int userType,
			String strPayNum, int paytype, String orderid) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", userKey);
		param.put("user", userid);
		param.put("userType", userType);
		param.put("money", strPayNum);
		param.put("rechargeType", paytype);
		param.put("orderId", orderid);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Looks up a payment by the order number returned for it.
	 */
	public static String ispayment(String userKey, int userid, String mpayorder) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", userKey);
		param.put("user", userid);
		param.put("orderNumber", mpayorder);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * The new password is sent under the short field name "pass".
	 */
	public static String findpassword(String mobile, String code, String pass) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("code", code);
		param.put("pass", pass);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	public static String getpincheurl(String userKey, int userid) {

		// Key and user are read from AppContext; the userid argument goes only into "userId".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", AppContext.getUserKey());
		param.put("userId", userid);
		param.put("user", AppContext.getUserid());
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Session overload: Key and user come from AppContext, and activitykey is sent as "client".
	 */
	public static String alipay(int userType, String strPayNum, int paytype,
			int orderid, String activitykey) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", AppContext.getUserKey());
		param.put("user", AppContext.getUserid());
		param.put("userType", userType);
		param.put("money", strPayNum);
		param.put("rechargeType", paytype);
		param.put("client", activitykey);
		param.put("orderId", orderid);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Same body as the six-argument alipay plus the "client" field taken from activityKey.
	 */
	public static String alipay_wechat(String userKey, int userid,
			int userType, String strPayNum, int paytype, String orderid,
			String activityKey) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", userKey);
		param.put("user", userid);
		param.put("userType", userType);
		param.put("money", strPayNum);
		param.put("rechargeType", paytype);
		param.put("orderId", orderid);
		param.put("client", activityKey);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 投诉乘客
	 *
	 * @param userKey
	 * @param userid
	 * @param content
	 * @return
	 */
	public static String complaint(String userKey, int userid, String order,
			String content) {
		// order is a string here and is written as a JSON string.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", userKey);
		param.put("user", userid);
		param.put("order", order);
		param.put("content", content);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 更新银行卡信息
	 *
	 * @param userKey
	 * @param userid
	 * @return
	 */
	public static String updatebank(String userKey, int userid, String bankName,
			String bankNumber, int accountType) {
		// accountType is the only numeric field; the bank name and number are sent as given.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", userKey);
		param.put("user", userid);
		param.put("bankName", bankName);
		param.put("bankNumber", bankNumber);
		param.put("accountType", accountType);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 实名认证
	 *
	 * @param userKey
	 * @param userid
	 * @return
	 */
	public static String restrealinfo(String userKey, int userid, String name,
			String ID) {
		// The ID argument goes under "card", the same field name checkcard uses.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", userKey);
		param.put("user", userid);
		param.put("name", name);
		param.put("card", ID);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 车辆认证
	 *
	 * @return str json
	 */
	public static String restrealcar(String userKey, int userid,
			String carnumber, String carnum, String seatnum, String cartype,
			String carcolor) {
		// carnum goes under "car" and carnumber under "carnumber"; the two are easy to swap.
		// seatnum is a string here but an int in submitcarinfo.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", userKey);
		param.put("user", userid);
		param.put("car", carnum);
		param.put("carnumber", carnumber);
		param.put("seatnum", seatnum);
		param.put("cartype", cartype);
		param.put("carcolor", carcolor);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 接单方式
	 *
	 * @param userKey
	 * @param userid
	 * @param type
	 * @return
	 */
	public static String setdriverreceivemessagetype_v3(String userKey,
			int userid, int type) {
		// Always sends "listenOrderState" as 0 next to the chosen type.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", userKey);
		param.put("user", userid);
		param.put("type", type);
		param.put("listenOrderState", 0);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * 获得系统信息
	 *
	 * @param city
	 * @return adjson
	 */
	public static String getadvert(String city) {
		// Session identity comes from AppContext; only the city is supplied.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", AppContext.getUserKey());
		param.put("user", AppContext.getUserid());
		param.put("city", city);

		String url1 = JSON.toJSONString(param);
		return url1;
	}


	/**
	 * 获取系统计算的价格
	 *
	 * @param msg
	 * @param recordNumber
	 * @param demandtype
	 * @return
	 */
	public static String jisuanmoney(double msg, String recordNumber,
			int demandtype) {
		// Session identity comes from AppContext. msg is a double and is written as a JSON number,
		// and demandtype goes under "demandId".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", AppContext.getUserKey());
		param.put("user", AppContext.getUserid());
		param.put("city", recordNumber);
		param.put("money", msg);
		param.put("demandId", demandtype);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 定位匹配
	 *
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @return json
	 */
	public static String matchpoint(String lon, String lat) {
		// Sends coordinates only, with no session key or user.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("lng", lon);
		param.put("lat", lat);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 路线
	 *
	 * @param key
	 * @param user
	 * @return
	 */
	public static String getroute(String key, int user) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * 取消行程
	 *
	 * @param key
	 * @param user
	 * @return
	 */
	public static String cancletrip(String key, int user, int mainTravelId) {
		// Uses "mainTravelId" (lowercase d), while Order_detail and starttrip spell it
		// "mainTravelID"; the two spellings are different JSON fields.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("mainTravelId", mainTravelId);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Same three values as cancletrip, with the trip id under "mainTravelID".
	 */
	public static String Order_detail(String key, int user, int mainTravelId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("mainTravelID", mainTravelId);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * type goes under "demandtype" and isopen under "isguanbi".
	 */
	public static String setstatue(String key, int user, int type, int isopen) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("demandtype", type);
		param.put("isguanbi", isopen);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Four-argument getorder: type is written as "demandID", and list is sent as one string value
	 * under "passengerDemandIDList", not as an array.
	 */
	public static String getorder(String key, int user, int type, String list) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("demandID", type);
		param.put("passengerDemandIDList", list);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Pairs the driver demand with the trip it starts.
	 */
	public static String starttrip(String key, int user, int demandid,
			int mainTravelID) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("demandID", demandid);
		param.put("mainTravelID", mainTravelID);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Carries two user ids: the session "user" and a separate "UserID". Parameters are ordered lat
	 * then lng and written as "AddressLat" and "AddressLng".
	 */
	public static String Arrivalposition(String key, int user, int UserID,
			int mainTravelID, String lat, String lng, int childTravelID) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("UserID", UserID);
		param.put("mainTravelID", mainTravelID);
		param.put("AddressLng", lng);
		param.put("AddressLat", lat);
		param.put("childTravelID", childTravelID);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Ends a trip by sending both the driver demand id and the main trip id.
	 */
	public static String overroute(String key, int user, int driverDemandID,
			int mainTravelID) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("driverDemandID", driverDemandID);
		param.put("mainTravelID", mainTravelID);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Same fields as updatecoordinate but takes lat before lng. The method names differ only in
	 * letter case.
	 */
	public static String updateCoordinate(String Key, int user, String lat,
			String lng) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		param.put("lng", lng);
		param.put("lat", lat);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * Sends the enterprise name and email together with the id and the code supplied for them.
	 */
	public static String SubmitDriverinfo(String key, int user,
			String enterpriseEmail, String enterpriseName, int id, String code) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("id", id);
		param.put("enterpriseEmail", enterpriseEmail);
		param.put("enterpriseName", enterpriseName);
		param.put("code", code);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * One-argument search: despite the parameter name, key is sent as "enterpriseName", and there
	 * is no session key. The three-argument overload looks up a passenger.
	 */
	public static String search(String key) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("enterpriseName", key);
		String url1 = JSON.toJSONString(param);
		return url1;
	}

	/**
	 * emailcode is the code to be checked for the email address.
	 */
	public static String emailVerification(String Key, int user, String emailcode) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		param.put("emailcode", emailcode);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Sends only the email, with no session identity.
	 */
	public static String resetemail(String email) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("email", email);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * payNum is a double and is written as a JSON number.
	 */
	public static String balancecharge(String Key, int user, double payNum) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		param.put("money", payNum);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Sends the activation key under "activationKey" next to the session identity.
	 */
	public static String Activeuser(String Key, int user, String activationKey) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		param.put("activationKey", activationKey);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Unlike restrealcar, seatnum and companyid are ints here, so they serialize as numbers.
	 */
	public static String submitcarinfo(String key, int user, String car,
			String carnumber, int seatnum, String cartype, String carcolor, int companyid) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("car", car);
		param.put("carnumber", carnumber);
		param.put("seatnum", seatnum);
		param.put("cartype", cartype);
		param.put("carcolor", carcolor);
		param.put("companyid", companyid);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Wraps already-serialized JSON text as one string field, so it is escaped and quoted inside
	 * the outer object.
	 */
	public static String jsprice(String json) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("json", json);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Differs from GetShare only in letter case of the name and by having no order field.
	 */
	public static String getShare(String key, int user, int type) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("type", type);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Logs in by openId and platformType alone, without a mobile or password.
	 */
	public static String login3(String openId,int platformType) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("openId", openId);
		param.put("platformType", platformType);
		String url1 = JSON.toJSONString(param);
		return url1;
	}
	/**
	 * The type argument is written as "platformType", matching band and login3.
	 */
	public static String unband(String key, int user,int type) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("platformType", type);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Same fields as unband plus the openId to bind.
	 */
	public static String band(String key, int user,int type,String openid) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("platformType", type);
		param.put("openId", openid);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Three-argument search: sends the session identity and a passengerId, unrelated to the
	 * one-argument enterprise search.
	 */
	public static String search(String key, int user,int passengerId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("passengerId", passengerId);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * The province field is spelled "provinc" exactly as put here; renaming it changes the field
	 * name in the JSON. Coordinates are strings.
	 */
	public static String adddriver(String key, int user,int addresstype,String country,
			String provinc,String city,String county,String street,String district,String property,
			String number,String addresslng,String addresslat) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("addresstype", addresstype);
		param.put("country", country);
		param.put("provinc", provinc);
		param.put("city", city);
		param.put("county", county);
		param.put("street", street);
		param.put("district", district);

		param.put("property", property);
		param.put("number", number);
		param.put("addresslng", addresslng);
		param.put("addresslat", addresslat);
		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * beCollectId names the target and collectType its kind, both as numbers.
	 */
	public static String collect(String key, int user,int beCollectId,int collectType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("beCollectId", beCollectId);
		param.put("collectType", collectType);

		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * score is an int, and labels is sent as one string value.
	 */
	public static String submit(String key, int user,int passengerID,int orderid,int score,String content,String labels) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("passengerID",passengerID );
		param.put("orderid", orderid);
		param.put("score",score );
		param.put("content",content );
		param.put("labels",labels );

		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * Fetches comments for one order, sent under "orderId".
	 */
	public static String GetComment(String key, int user,int orderId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("orderId", orderId);

		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * Four-argument share request with an order; compare getShare, which has no order.
	 */
	public static String GetShare(String key, int user,int order,int type) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("order", order);
		param.put("type", type);

		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * useCarTime is sent as the caller formatted it.
	 */
	public static String UpdateTime(String key, int user,String useCarTime) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("useCarTime", useCarTime);

		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * Pages with "pageIndex", filtered by collectState.
	 */
	public static String GetCollectList(String key, int user,int collectState,int pageIndex) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("collectState", collectState);
		param.put("pageIndex", pageIndex);

		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * visitUser and visitType identify the profile being viewed, separate from the session user.
	 */
	public static String getcenterinfo(String key, int user,int visitUser,int visitType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("visitUser", visitUser);
		param.put("visitType", visitType);

		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * beUserID and beUserType describe the other party, mirroring getcenterinfo's visit fields.
	 */
	public static String getsincerity(String key, int user,int beUserID,int beUserType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("beUserID", beUserID);
		param.put("beUserType", beUserType);

		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * Pages the results with "pageIndex".
	 */
	public static String getlabel(String key, int user,int pageIndex) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("pageIndex", pageIndex);

		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * The software string selects which package's update info is asked for.
	 */
	public static String getUpApkInfo(String key, int user,String software) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("software", software);

		String url1 = JSON.toJSONString(param);
		return url1;

	}
	/**
	 * Three-argument getorder, with the same fields as getYuyueOrder. It uses the support-library
	 * ArrayMap, whose iteration order, and so the field order in the JSON, follows its internal
	 * layout rather than the put order.
	 */
	public static String getorder(String userKey, int userid, int id) {
		ArrayMap<String, Object> param = new ArrayMap<String , Object>();
		param.put("Key", userKey);
		param.put("user", userid);
		param.put("order", id);
		String url1 = JSON.toJSONString(param);
		return url1;

	}

	/**
	 * This builder and the two below it write the session key as lowercase "key", unlike the "Key"
	 * used elsewhere; JSON field names are case-sensitive. The other fields are camelCase.
	 */
	public static String AddEnterprise_SignTempLog(String Key,int UserID,String Remark,String Device,String DeviceName,String Lng,String Lat,String SignAddress){
		Map<String, Object> param = new HashMap<>();
		param.put("key", Key);
		param.put("user", UserID);
		param.put("remark", Remark);
		param.put("device", Device);
		param.put("deviceName", DeviceName);
		param.put("lng", Lng);
		param.put("lat", Lat);
		param.put("signAddress", SignAddress);

		return JSON.toJSONString(param);
	};

	/**
	 * Sends only the lowercase "key" and the "user" field.
	 */
	public static String employeesigninit(String Key,int UserID){
		Map<String, Object> param = new HashMap<>();
		param.put("key", Key);
		param.put("user", UserID);
		return JSON.toJSONString(param);
	}

	/**
	 * Sends the employee, sign type and rule ids as numbers, and the device, location and address
	 * as strings.
	 */
	public static String employeesignclock(String Key,int UserID,int EmployeeId,int TypeCode,int SignRuleId,String Device,
									String DeviceName,String Lng,String Lat,String SignAddress){
		Map<String, Object> param = new HashMap<>();
		param.put("key", Key);
		param.put("user", UserID);
		param.put("employeeId", EmployeeId);
		param.put("typeCode", TypeCode);
		param.put("signRuleId", SignRuleId);
		param.put("device", Device);
		param.put("deviceName", DeviceName);
		param.put("lng", Lng);
		param.put("lat", Lat);
		param.put("signAddress",SignAddress);
		return JSON.toJSONString(param);
	}
}
