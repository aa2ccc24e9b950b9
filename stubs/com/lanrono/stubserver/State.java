// Stand-in for the app's backend (server side, not app code): the stub server's in-memory state,
// seeded from /stubserver-data.json. Every action reads and changes this state; nothing is canned.
package com.lanrono.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class State {
	final JSONObject db;
	final JSONObject cfg;
	/** phone -> {code, sent millis} */
	final Map<String, Object[]> sms = new HashMap<String, Object[]>();
	/** driver id -> email verification code */
	final Map<Integer, String> emailCodes = new HashMap<Integer, String>();
	/** uploaded files: name -> bytes (served at /web/upload/name) */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Random rnd = new Random();
	int nextId;

	State() {
		try {
			InputStream in = State.class.getResourceAsStream("/stubserver-data.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
			in.close();
			db = JSON.parseObject(new String(out.toByteArray(), "UTF-8"), Feature.OrderedField);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read /stubserver-data.json from the classpath", e);
		}
		cfg = db.getJSONObject("config");
		nextId = 100000;
	}

	// ---- records ----
	JSONArray list(String name) {
		JSONArray a = db.getJSONArray(name);
		if (a == null) { a = new JSONArray(); db.put(name, a); }
		return a;
	}

	JSONObject find(String name, String key, Object val) {
		for (JSONObject o : all(name, key, val)) return o;
		return null;
	}

	List<JSONObject> all(String name, String key, Object val) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (Object x : list(name)) {
			JSONObject o = (JSONObject) x;
			if (key == null || String.valueOf(val).equals(String.valueOf(o.get(key)))) r.add(o);
		}
		return r;
	}

	int newId() { return ++nextId; }

	JSONObject driver(int id) { return find("drivers", "ID", id); }

	JSONObject driverByKey(String key) {
		if (key == null || key.isEmpty()) return null;
		return find("drivers", "Key", key);
	}

	JSONObject passenger(int id) {
		JSONObject p = find("passengers", "ID", id);
		return p != null ? p : new JSONObject();
	}

	JSONObject enterprise(int id) { return find("enterprises", "ID", id); }

	/** issues a fresh key; the old one becomes stale */
	String newKey(JSONObject d) {
		String k = UUID.randomUUID().toString().replace("-", "");
		d.put("Key", k);
		return k;
	}

	// ---- SMS (the gateway is outside: codes go to the log) ----
	String sendSms(String phone) {
		String code = String.format("%06d", rnd.nextInt(1000000));
		sms.put(phone, new Object[]{code, System.currentTimeMillis()});
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	/** null when the code is right, else the refusal text */
	String checkSms(String phone, String code) {
		Object[] s = sms.get(phone);
		if (s == null || code == null || !s[0].equals(code.trim())) return "验证码错误";
		if (System.currentTimeMillis() - (Long) s[1] > cfg.getIntValue("SmsMinutes") * 60000L) return "验证码已过期，请重新获取";
		return null;
	}

	String sendEmailCode(JSONObject d, String email) {
		String code = String.format("%06d", rnd.nextInt(1000000));
		emailCodes.put(d.getIntValue("ID"), code);
		System.out.println("EMAIL to " + email + ": " + code);
		return code;
	}

	// ---- time ----
	static String now(String fmt) { return new SimpleDateFormat(fmt).format(new Date()); }

	static String now() { return now("yyyy/MM/dd HH:mm:ss"); }

	static Date parse(String s) {
		for (String f : new String[]{"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
			try { return new SimpleDateFormat(f).parse(s); } catch (Exception e) { /* next */ }
		}
		return new Date();
	}

	static String reformat(String s, String fmt) { return new SimpleDateFormat(fmt).format(parse(s)); }

	/** 1 = to-work half of the day, 2 = off-work half */
	static int currentDemandType() { return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? 1 : 2; }

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
		return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
	}

	// ---- money ----
	JSONObject price(String city) {
		JSONObject def = null;
		for (Object x : list("prices")) {
			JSONObject p = (JSONObject) x;
			if ("".equals(p.getString("City"))) def = p;
			else if (city != null && !city.isEmpty() && city.startsWith(p.getString("City").replace("市", ""))) return p;
		}
		return def;
	}

	/** fare of a whole car for a distance */
	double fare(String city, double km) {
		JSONObject p = price(city);
		return Math.round(p.getDoubleValue("StartPrice") + Math.max(0, km - p.getDoubleValue("StartKm")) * p.getDoubleValue("PerKm"));
	}

	void addMoney(JSONObject d, double money, String remarks) {
		JSONObject a = d.getJSONObject("Account");
		a.put("Available", round(a.getDoubleValue("Available") + money));
		if (money > 0) a.put("AllMoney", round(a.getDoubleValue("AllMoney") + money));
		record(d, money, remarks);
	}

	void record(JSONObject d, double money, String remarks) {
		JSONObject r = new JSONObject(true);
		r.put("UserID", d.getIntValue("ID"));
		r.put("Remarks", remarks);
		r.put("Money", money);
		r.put("CreateTime", now());
		list("records").add(0, r);
	}

	static double round(double v) { return Math.round(v * 100) / 100.0; }

	// ---- level ----
	JSONObject level(int score) {
		JSONObject r = null;
		for (Object x : list("levels")) if (((JSONObject) x).getIntValue("MinScore") <= score) r = (JSONObject) x;
		return r;
	}

	JSONObject nextLevel(int score) {
		for (Object x : list("levels")) if (((JSONObject) x).getIntValue("MinScore") > score) return (JSONObject) x;
		return level(score);
	}

	// ---- trips / orders ----
	/** the driver's current order of a kind: realtime (TravelType 1, state 1/2) or commute (TravelType 2, state 1/2/6) */
	JSONObject activeOrder(int driverId, int travelType) {
		for (JSONObject o : all("orders", "DriverId", driverId)) {
			int s = o.getIntValue("State");
			if (o.getIntValue("TravelType") == travelType && (s == 1 || s == 2 || (travelType == 2 && s == 6))) return o;
		}
		return null;
	}

	JSONObject route(int driverId, int demandType) {
		for (JSONObject r : all("routes", "UserID", driverId)) if (r.getIntValue("DemandType") == demandType) return r;
		return null;
	}

	double orderMoney(JSONObject o) {
		double m = 0;
		for (Object c : o.getJSONArray("Children")) if (((JSONObject) c).getIntValue("OrderState") != 5) m += ((JSONObject) c).getDoubleValue("Money");
		return m;
	}

	int orderPeople(JSONObject o) {
		int n = 0;
		for (Object c : o.getJSONArray("Children")) if (((JSONObject) c).getIntValue("OrderState") != 5) n += ((JSONObject) c).getIntValue("PeopleCount");
		return n;
	}

	JSONObject child(JSONObject o, int passengerId) {
		for (Object c : o.getJSONArray("Children")) if (((JSONObject) c).getIntValue("PassengerID") == passengerId) return (JSONObject) c;
		return null;
	}

	/** entity Order as the app reads it */
	JSONObject orderView(JSONObject o) {
		JSONObject v = new JSONObject(true);
		JSONObject d = driver(o.getIntValue("DriverId"));
		JSONArray ch = o.getJSONArray("Children");
		JSONObject first = ch.isEmpty() ? new JSONObject() : ch.getJSONObject(0);
		JSONObject p = passenger(first.getIntValue("PassengerID"));
		double money = orderMoney(o);
		v.put("ID", o.getIntValue("ID"));
		v.put("TravelType", o.getIntValue("TravelType"));
		v.put("DemandType", o.getIntValue("DemandType"));
		v.put("State", o.getIntValue("State"));
		v.put("Name", p.getString("Name") == null ? "" : p.getString("Name"));
		v.put("PassengerId", String.valueOf(first.getIntValue("PassengerID")));
		v.put("PassengerMobile", p.getString("Mobile") == null ? "" : p.getString("Mobile"));
		v.put("DriverId", String.valueOf(o.getIntValue("DriverId")));
		v.put("DriverMobile", d == null ? "" : d.getString("Mobile"));
		v.put("CarNumber", d == null || d.getJSONObject("Car") == null ? "" : d.getJSONObject("Car").getString("CarNumber"));
		v.put("PayType", o.containsKey("PayType") ? o.getIntValue("PayType") : first.getIntValue("PayType"));
		JSONObject r = o.containsKey("StartLat") ? o : find("routes", "ID", o.getIntValue("DemandID"));
		v.put("Lat", o.containsKey("Lat") ? o.getString("Lat") : r == null ? "" : String.valueOf(r.getDoubleValue("StartLat")));
		v.put("Lng", o.containsKey("Lng") ? o.getString("Lng") : r == null ? "" : String.valueOf(r.getDoubleValue("StartLng")));
		v.put("StartAddress", o.getString("StartAddress"));
		v.put("EndAddress", o.getString("EndAddress"));
		v.put("VoiceFile", o.getString("VoiceFile") == null ? "" : o.getString("VoiceFile"));
		v.put("Money", money);
		v.put("AllMoney", (int) money + o.getIntValue("SubsidyMoney"));
		v.put("SubsidyMoney", o.getIntValue("SubsidyMoney"));
		v.put("CreateTime", o.getString("CreateTime"));
		v.put("StartTime", o.getString("StartTime") == null ? "" : o.getString("StartTime"));
		v.put("Distance", o.getDoubleValue("Distance"));
		v.put("IsDaoDa", o.getBooleanValue("IsDaoDa") || o.getIntValue("TravelType") == 2 && o.getIntValue("State") == 5);
		v.put("IsBaoxian", o.getIntValue("IsBaoxian"));
		v.put("IsBaoXian", o.getIntValue("IsBaoxian"));
		v.put("PeopleCount", orderPeople(o));
		v.put("type", o.getIntValue("DemandType"));
		return v;
	}

	/**
	 * Travel state of the driver's commute (the home screen's routing code):
	 * 9 real-name not passed, 10 enterprise audit open, 11 not activated, 12 no car,
	 * 4/5 to-work/off-work route missing, 2 trip waiting for pay, 3 trip departed,
	 * 6/7 current route switched off, 1 waiting for passengers.
	 */
	int travelState(JSONObject d) {
		if (d.getIntValue("Status") != 2) return 9;
		int es = d.getIntValue("EnterpriseState");
		if (!d.getBooleanValue("Activated")) return es >= 1 && es <= 3 || es == 5 ? 10 : 11;
		if (d.getJSONObject("Car") == null) return 12;
		int id = d.getIntValue("ID");
		if (route(id, 1) == null) return 4;
		if (route(id, 2) == null) return 5;
		JSONObject t = activeOrder(id, 2);
		if (t != null) return t.getIntValue("State") == 6 ? 3 : 2;
		int dt = currentDemandType();
		if (route(id, dt).getIntValue("IsGuanBi") == 0) return dt == 1 ? 6 : 7;
		return 1;
	}

	JSONObject stateData(JSONObject d) {
		JSONObject r = new JSONObject();
		r.put("state", String.valueOf(travelState(d)));
		return r;
	}

	/** full address of one of the stub's web pages (the app's getUrl(4) base + path) */
	static String web(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
		return "http://" + StubServer.host() + ":" + StubServer.httpPort() + "/web" + path;
	}
}
