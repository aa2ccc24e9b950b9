/*
 * Builds signed POST parameters for the app's API on top of the async HTTP library's
 * RequestParams. The constructor adds vision, source and a UUID. inithttppost adds data, action, a
 * timestamp and an MD5 sign, then posts this object to the URL head through NetManager.
 * getNetWorkAction wraps a NetWorkListener in a JSONObserver that turns the reply into a
 * ReturnMode and routes it to success or failure.
 */
package com.lanrono.driver.util;

import android.content.Context;

import com.lanrono.android.cofig.ClicentCofig;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.Installation;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.net.NetManager;
import com.loopj.android.http.RequestParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParamRequest extends RequestParams {

	public static final String vision = AppContext.getPinchePackageName();
	public static final String source = "102";
	public static final String password = ClicentCofig.getkey("lanrono");

	private boolean isUploadPictures = false;

	public ParamRequest() {
		super();
		add("vision", AppContext.getPinchePackageName());
		add("source", source);
		// The stored uuid preference wins; when it is null or empty, the device id from
		// Installation is used instead.
		String uuid = PreferencesUtils.getStringPreference(AppContext.mConext,
				"uuid", "");
		if (uuid == null || uuid.equals("")) {
			uuid = Installation.getDeviceId(AppContext.mConext);
		}
		AppCofig.error("myuuid", uuid);
		add("UUID", uuid);
	}

	/**
	 * Returns the lowercase hex MD5 of the text's default-charset bytes, 32 characters. Each byte
	 * is made unsigned and padded to two digits, so byte -1 becomes 255 and prints ff, and byte 10
	 * prints 0a. A missing algorithm yields an empty string.
	 */
	public static String encryption(String plainText) {
		String re_md5 = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			re_md5 = buf.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return re_md5;
	}

	public void setUploadPictures(boolean isUploadPictures) {
		this.isUploadPictures = isUploadPictures;
	}

	/**
	 * Returns a map whose sign is the MD5 of action, the literal android, the time, data, vision
	 * and password joined in that order.
	 */
	private Map<String, String> getPostParams(String action, String data) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("UUID", PreferencesUtils.getStringPreference(AppContext.mConext, "uuid", ""+AppContext.getUserid()));
		map.put("action", action);
		map.put("vision", vision);
		map.put("source", source);
		map.put("data", data);

		String time = TimeUtils.getFormateDateSimple();
		map.put("timestamp", time);
		map.put("sign", encryption(action + "android" + time + data + vision
				+ password));
		return map;
	}

	public void inithttppost(Context mContext, String action, String data,
			NetManager.JSONObserver jsonobserver) {
		AppCofig.error("data", data);
		add("data", data);
		add("action", action);
		String time = TimeUtils.getFormateDateSimple();
		add("timestamp", time);
		// Sign is the MD5 of action, source 102, timestamp, data, package name and key joined in
		// that order, so changing any part or the order changes the hash.
		add("sign",
				encryption(action + "102" + time
						+ data + AppContext.getPinchePackageName()
						+ ClicentCofig.getkey("lanrono")));
		NetManager.getInstance().post(mContext, AppCofig.getUrlHead(), this,
				jsonobserver);
	}

	public void getNetWorkAction(String action, String data,
			final NetWorkListener onNetWorkListener) {
		NetManager.JSONObserver mJsonObserver = new NetManager.JSONObserver() {

			@Override
			public void success(String content) {
				// A reply that arrives as plain text instead of JSON is reported as a failure.
				onNetWorkListener.failure("网络连接失败,请稍后再试");
			}

			@Override
			public void success(JSONObject object) {
				try {
					// The JSON is mapped to ReturnMode, and its success flag picks the listener
					// method; any parse exception becomes a generic failure.
					ReturnMode model = MyData.getPerson(
							object.toString(), ReturnMode.class);
					if (model.getSuccess()) {
						onNetWorkListener.success(model);
					} else {
						onNetWorkListener.failure(model.getMsg());
					}
				} catch (Exception e) {
					onNetWorkListener.failure("网络连接失败,请稍后再试！");
				}

			}

			@Override
			public void onstart() {

			}

			@Override
			public void failure(String error) {
				onNetWorkListener.failure("网络连接失败,请稍后再试");
			}
		};
		inithttppost(AppContext.mConext, action, data, mJsonObserver);
	}

}
