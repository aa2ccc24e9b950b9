/*
 * Builds the signed JSON request strings sent to the server and parses JSON replies with fastjson.
 * Each action helper fills a map of parameters, and most wrap it with getData to add the logged-in
 * user's id and key. All of them pass the result with an action name to getUserIdByKey, which adds
 * timestamp, source, package name and an MD5 sign before serialising a ContectMode.
 */
package com.lanrono.driver.connect;

import android.content.Context;

import com.lanrono.android.cofig.Encryption;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ContectMode;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyData {

	ReturnMode mode;

	/**
	 * Parses one object with fastjson; any parse exception yields null instead of being thrown.
	 */
	public static <T> T getPerson(String jsonString, Class<T> cls) {
		T t = null;
		try {
			t = JSON.parseObject(jsonString, cls);
		} catch (Exception e) {

		}
		return t;
	}

	public static <T> List<T> getPersons(String jsonString, Class<T> cls) {
		// On a parse exception, the empty list created here is returned.
		List<T> list = new ArrayList<T>();
		try {
			list = JSON.parseArray(jsonString, cls);
		} catch (Exception e) {

		}
		return list;

	}

	/**
	 * 生成Json串
	 * 
	 * @param mSendMode
	 *            请求实体
	 * @return
	 */
	public static String GetJsonMain(ContectMode mSendMode) {
		String mJsonMain = "";
		mJsonMain = JSON.toJSONString(mSendMode);
		return mJsonMain;
	}

	public static String pushdriver(String key, String demandId) {
		// Unlike most helpers, this signs the raw parameter map without the getData user wrapper.
		Map<String, String> param = new HashMap<String, String>();
		param.put("key", key);
		param.put("demandId", demandId);
		return getUserIdByKey(param, "pushdriver");
	}

	public static String getuseridbykey(String key, Object userType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("userType", userType);
		return getUserIdByKey(getData(param), "GetUserIdByKey");
	}

	public static String checkdriver(String key, String demandId,
			String passengerId, String driverId) {
		// Like pushdriver, this sends the map without the getData wrapper.
		Map<String, String> param = new HashMap<String, String>();
		param.put("key", key);
		param.put("demandId", demandId);
		param.put("passengerId", passengerId);
		param.put("driverId", driverId);
		return getUserIdByKey(param, "checkdriver");
	}

	public static String coordinateexchange(String key, String receiveUserId,
			int receiveType, int user, String lng, String lat,
			float mlength, int usertype, String orderId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("receiveUserId", receiveUserId);
		param.put("receiveType", receiveType);
		param.put("sendType", usertype);
		param.put("sendUserId", user);
		param.put("orderId", orderId);
		param.put("lng", lng);
		param.put("lat", lat);
		param.put("distance", mlength);
		return getUserIdByKey(getData(param), "CoordinateExchange");
	}

	public static String checkonthebus(String key, String orderId, int userId,
			int userType) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		// Integer.valueOf throws NumberFormatException out of this method for a null or
		// non-numeric orderId.
		param.put("orderId", Integer.valueOf(orderId));
		param.put("userId", userId);
		param.put("userType", userType);
		return getUserIdByKey(getData(param), "CheckOnTheBus");
	}

	public static String updatedrivercoordinate(String key, int driverid,
			String lng, String lat) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("driverId", driverid);
		param.put("lng", lng);
		param.put("lat", lat);
		return getUserIdByKey(getData(param), "UpdateDriverCoordinate");
	}

	public static String isdemandclose(String key, int demandId, int driverId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("demandId", demandId);
		param.put("driverId", driverId);
		return getUserIdByKey(getData(param), "IsDemandClose");
	}

	public static String closeorder(String key, String orderId, int userId,
			int userType) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("orderId", Integer.valueOf(orderId));
		param.put("userId", userId);
		param.put("userType", userType);
		// The printed message and the returned one come from separate calls, each with its own
		// timestamp and sign.
		System.out.println(getUserIdByKey(getData(param), "CloseOrder"));
		return getUserIdByKey(getData(param), "CloseOrder");
	}

	public static String closedemand(String key, String demandId, String passgerId) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("demandId", demandId);
		param.put("passgerId", passgerId);
		return getUserIdByKey(getData(param), "closedemand");
	}

	/**
	 * 包装请求参数及用户信息
	 */
	public static Object getData(Map<String, Object> dicparam) {
		// Nests the action parameters under dicparam and adds the current user's id and key, with
		// userType fixed at 1.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("dicparam", dicparam);
		param.put("userId", AppContext.getUserid());
		param.put("userKey", AppContext.getUserKey());
		param.put("userType", 1);
		return param;
	}

	public final static String md5(String s) {
		// Hex-encodes the MD5 of the default-charset bytes of s as 32 lowercase characters. Any
		// exception, including one from a null s, returns null.
		String resultString = null;
		try {
			StringBuffer buf = new StringBuffer();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] b = md.digest();
			int i;
			for (int offset = 0; offset < b.length; offset++) {
				// Bytes are signed, so negative values are shifted into 0..255 and values below 16
				// get a leading zero: -1 becomes 255 and "ff", and 5 becomes "05".
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			resultString = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;

	}

	public static String onclickorder(String key, int demandId, int driverId,
			String money, String distance, String systemMoney, Context mContext) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("demandId", demandId);
		param.put("driverId", driverId);
		param.put("money", money);
		param.put("systemMoney", systemMoney);
		param.put("distance", distance);
		// The stored forcingupdate preference, or 0 when unset, is sent under its own key.
		param.put(AppCofig.forcingupdate,
				PreferencesUtils.getIntPreference(mContext,
						AppCofig.forcingupdate, 0));
		return getUserIdByKey(getData(param), "OnClickOrder");
	}

	public static String getUserIdByKey(Object mSendMode, String action) {
		// Wraps the data in a ContectMode with action, timestamp, source and package name.
		ContectMode mode = new ContectMode();
		mode.setData(mSendMode);
		mode.setAction(action);
		mode.setTimestamp(TimeUtils.getFormateDateSimple());
		mode.setSource("102");
		mode.setVision(AppContext.getPinchePackageName());
		// The sign is the MD5 of action, the string form of mSendMode (a Map prints through
		// toString), vision, source, timestamp and the Encryption key, concatenated in that order.
		// Changing any of these values or their order changes the sign.
		String mSign = action + mSendMode + mode.getVision()
				+ mode.getSource() + mode.getTimestamp()
				+ Encryption.getPASSWORD_CRYPT_KEY();
		mSign = md5(mSign);
		mode.setSign(mSign);
		return MyData.GetJsonMain(mode);

	}
	
	public static String GetOrderState(int userid,int usertype,String orderId){
		// Sends orderId as a string here, unlike closeorder, which converts it to an integer.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userid);
		param.put("userType", usertype);
		param.put("orderId", orderId);
		return getUserIdByKey(getData(param), "GetOrderState");
	}
}
