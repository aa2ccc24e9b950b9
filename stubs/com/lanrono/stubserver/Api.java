// Stand-in for the app's backend: the dispatcher. One method per job (account, home, routes, trips,
// orders, ratings, profile, money, enterprise, messages), the socket actions, the passenger control
// and the web pages. Keys sent and read follow the app's callers (DriverConnect / NewData / MyData).
package com.lanrono.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Api {
	final State st;
	Map<String, Object> files;

	Api(State st) { this.st = st; }

	// ---- reply helpers ----
	static JSONObject reply(boolean ok, String msg, Object data) {
		JSONObject r = new JSONObject(true);
		r.put("Success", ok);
		r.put("Msg", msg == null ? "" : msg);
		r.put("Data", data == null ? "" : data);
		return r;
	}

	static JSONObject ok(String msg, Object data) { return reply(true, msg, data); }

	static JSONObject ok(Object data) { return reply(true, "", data); }

	static JSONObject fail(String msg) { return reply(false, msg, ""); }

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	static String s(JSONObject o, String k) {
		Object v = o == null ? null : o.get(k);
		return v == null ? "" : v.toString();
	}

	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	/** stores an uploaded file part and returns its address, or null when the part is absent */
	String upload(String part) {
		Object b = files == null ? null : files.get(part);
		if (!(b instanceof byte[]) || ((byte[]) b).length == 0) return null;
		String name = st.newId() + ".jpg";
		st.uploads.put(name, (byte[]) b);
		return State.web("/upload/" + name);
	}

	static boolean validCard(String c) {
		if (c == null || !c.matches("\\d{17}[\\dXx]")) return false;
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (c.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(c.charAt(17));
	}

	JSONObject loginData(JSONObject u, String msg) {
		StubServer.kick(u.getIntValue("ID"));
		return ok(msg, obj("Key", st.newKey(u), "Id", u.getIntValue("ID")));
	}

	JSONObject newDriver(String mobile, String password, String name, String sex) {
		String lat = System.getenv("LANRONO_LAT"), lng = System.getenv("LANRONO_LNG");
		JSONObject u = obj("ID", st.newId(), "Mobile", mobile, "Password", password, "Name", name, "Sex", sex, "Head", "",
				"Card", "", "Status", 1, "Cause", "尚未提交实名认证", "DriverPic", "", "Occupation", "", "Education", "",
				"Birthday", "", "Email", "", "EmotionalStatus", "", "YearArea", "", "MyLabels", "", "OpenID", "", "Referrer", "",
				"Activated", false, "EnterpriseID", 0, "EnterpriseState", 0, "EnterpriseEmail", "", "EnterpriseImg", "",
				"EnterpriseRemarks", "", "ListenOrderState", 2, "ReceiveMessageType", 1, "StarHour", 7, "EndHour", 20, "Score", 0,
				"Lat", lat == null ? 31.2304 : Double.parseDouble(lat), "Lng", lng == null ? 121.4737 : Double.parseDouble(lng),
				"City", "", "PostedPoint", false, "UseCarTime", "",
				"Account", obj("MessageMoney", 0.0, "Available", 0.0, "Frozen", 0.0, "AllMoney", 0.0),
				"Bank", obj("BankName", "", "Account", "", "AccountType", 0));
		u.put("Car", null);
		u.put("Ride", null);
		st.list("drivers").add(u);
		return u;
	}

	// ---- HTTP API ----
	JSONObject handle(String action, JSONObject d, Map<String, Object> files) {
		this.files = files;
		JSONObject r = open(action, d);
		if (r != null) return r;
		JSONObject me = st.driverByKey(d.containsKey("Key") ? d.getString("Key") : d.getString("key"));
		if (me == null) return fail("AppKey错误");
		for (int g = 0; g < 9 && r == null; g++) {
			switch (g) {
				case 0: r = home(action, d, me); break;
				case 1: r = routes(action, d, me); break;
				case 2: r = trips(action, d, me); break;
				case 3: r = orders(action, d, me); break;
				case 4: r = profile(action, d, me); break;
				case 5: r = money(action, d, me); break;
				case 6: r = enterprise(action, d, me); break;
				case 7: r = messages(action, d, me); break;
				default: r = fail("未知的接口: " + action);
			}
		}
		return r;
	}

	/** account actions and the others that carry no key */
	JSONObject open(String action, JSONObject d) {
		String m = s(d, "mobile");
		JSONObject u = m.isEmpty() ? null : st.find("drivers", "Mobile", m);
		String e;
		switch (action) {
			case "sms":
				if (!m.matches("1\\d{10}")) return fail("手机号格式不正确");
				if (d.containsKey("isExists") && u == null) return fail("该手机号未注册");
				if (!d.containsKey("isExists") && u != null) return fail("该手机号已注册，请直接登录");
				st.sendSms(m);
				return ok("验证码已发送", "");
			case "validsms":
				e = st.checkSms(m, s(d, "code"));
				return e != null ? fail(e) : ok("验证成功", "");
			case "login":
				if (d.getIntValue("forcingupdate") == 1) return fail("当前版本过低，请更新后登录");
				if (u == null) return fail("该手机号未注册");
				if (!u.getString("Password").equals(s(d, "password"))) return fail("密码错误");
				return loginData(u, "登录成功");
			case "openlogin":
				u = s(d, "openId").isEmpty() ? null : st.find("drivers", "OpenID", s(d, "openId"));
				return u != null ? loginData(u, "登录成功") : reply(false, "该微信尚未注册", obj("Error", ""));
			case "reg_v4":
			case "newreg_v4": {
				if ((e = st.checkSms(m, s(d, "code"))) != null) return fail(e);
				if (u != null) return fail("该手机号已注册");
				String pw = s(d, "password"), card = s(d, "driverNumber");
				if (pw.length() < 6 || pw.length() > 16) return fail("密码须为6-16位");
				if (s(d, "name").isEmpty()) return fail("请填写姓名");
				if (action.equals("reg_v4")) {
					if (!validCard(card)) return fail("身份证号码不正确");
					if (st.find("drivers", "Card", card.toUpperCase()) != null) return fail("该身份证已注册");
				}
				String openId = s(d, "openId");
				if (!openId.isEmpty() && st.find("drivers", "OpenID", openId) != null) return fail("该微信已绑定其他账号");
				String sex = action.equals("reg_v4") ? ((card.charAt(16) - '0') % 2 == 1 ? "男" : "女") : s(d, "sex");
				u = newDriver(m, pw, s(d, "name"), sex);
				if (action.equals("reg_v4")) {
					u.put("Card", card.toUpperCase());
					u.put("Status", 2);
					u.put("Cause", "");
					u.put("Referrer", s(d, "companyMobile"));
				} else {
					u.put("Occupation", s(d, "occupation"));
					u.put("City", s(d, "city"));
					u.put("OpenID", openId);
					u.put("Head", s(d, "weiXinHead"));
				}
				String head = upload("head");
				if (head != null) u.put("Head", head);
				st.sms.remove(m);
				return loginData(u, "注册成功");
			}
			case "findpassword":
				if ((e = st.checkSms(m, s(d, "code"))) != null) return fail(e);
				if (u == null) return fail("该手机号未注册");
				if (s(d, "pass").length() < 6 || s(d, "pass").length() > 16) return fail("密码须为6-16位");
				u.put("Password", s(d, "pass"));
				st.sms.remove(m);
				return ok("密码已重置，请登录", "");
			case "checkcard":
				if (s(d, "name").trim().isEmpty()) return fail("请填写姓名");
				if (!validCard(s(d, "card"))) return fail("身份证号码不正确");
				if (st.find("drivers", "Card", s(d, "card").toUpperCase()) != null) return fail("该身份证已注册");
				return ok("身份证验证通过", "");
			case "companys": {
				JSONArray a = new JSONArray();
				for (Object x : st.list("companies")) {
					JSONObject c = (JSONObject) x;
					if (s(d, "city").isEmpty() || s(d, "city").equals(c.getString("City"))) a.add(obj("ID", c.get("ID"), "Company", c.get("Company")));
				}
				return ok(a);
			}
			case "getenterpriselistbylikename_v4":
			case "getenterpriselistbylikename": {
				JSONArray all = new JSONArray(), hot = new JSONArray(), beans = new JSONArray();
				for (Object x : st.list("enterprises")) {
					JSONObject n = (JSONObject) x;
					if (!n.getString("Name").contains(s(d, "enterpriseName"))) continue;
					String line = n.getString("Name") + "," + n.getString("Email") + "," + n.getString("SortLetters") + "," + n.getString("Head") + "," + n.getString("ShortName");
					all.add(line);
					if (n.getBooleanValue("Hot")) hot.add(line);
					beans.add(obj("Name", n.get("Name"), "Email", n.get("Email"), "Head", n.get("Head"), "ShortName", n.get("ShortName"), "SortLetters", n.get("SortLetters")));
				}
				return action.endsWith("_v4") ? ok(obj("HotNameList", hot, "NameList", all)) : ok(beans);
			}
			case "RestPostEmail":
				u = st.find("drivers", "EnterpriseEmail", s(d, "email"));
				if (u == null || s(d, "email").isEmpty() || u.getIntValue("EnterpriseState") != 1) return fail("该邮箱没有待验证的企业认证");
				st.sendEmailCode(u, s(d, "email"));
				return ok("验证邮件已重新发送", "");
			case "matchpoint": {
				final double lat = d.getDoubleValue("lat"), lng = d.getDoubleValue("lng");
				List<JSONObject> near = new ArrayList<JSONObject>();
				for (JSONObject p : st.all("points", null, null))
					if (State.km(lat, lng, p.getDoubleValue("Lat"), p.getDoubleValue("Lng")) <= 3) near.add(p);
				Collections.sort(near, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Double.compare(State.km(lat, lng, a.getDoubleValue("Lat"), a.getDoubleValue("Lng")), State.km(lat, lng, b.getDoubleValue("Lat"), b.getDoubleValue("Lng")));
					}
				});
				return ok(ok(near));
			}
			case "fixedjisuan": {
				JSONArray a = new JSONArray();
				if (s(d, "json").isEmpty()) return fail("参数错误");
				for (Object x : JSON.parseArray(s(d, "json"))) {
					JSONObject o = (JSONObject) x;
					double seat = st.fare(null, o.getDoubleValue("km")) * 0.5 * Math.max(1, o.getIntValue("seat"));
					a.add(obj("maxMoney", (int) Math.round(seat), "minMoney", (int) Math.round(seat * st.cfg.getDoubleValue("XiaFloat")), "messageid", o.getIntValue("messageid")));
				}
				return ok(a);
			}
		}
		return null;
	}

	// ---- home screen, listening, position ----
	JSONObject home(String action, JSONObject d, JSONObject me) {
		int id = me.getIntValue("ID");
		switch (action) {
			case "getcurrentdrivertravelstate":
				return ok(st.stateData(me));
			case "activationinvitation": {
				JSONObject c = st.find("invitationCodes", "Code", s(d, "activationKey").trim().toUpperCase());
				if (c == null || c.getBooleanValue("Used")) return fail("邀请码无效或已被使用");
				c.put("Used", true);
				me.put("Activated", true);
				me.put("EnterpriseID", c.getIntValue("EnterpriseID"));
				me.put("EnterpriseState", 4);
				return ok("激活成功", st.stateData(me));
			}
			case "restrealinfo": {
				if (s(d, "name").trim().isEmpty()) return fail("请填写姓名");
				String card = s(d, "card").toUpperCase();
				if (!validCard(card)) return fail("身份证号码不正确");
				JSONObject other = st.find("drivers", "Card", card);
				if (other != null && other != me) return fail("该身份证已被其他账号认证");
				me.put("Name", s(d, "name").trim());
				me.put("Card", card);
				String pic = upload("driverImage");
				if (pic != null) me.put("DriverPic", pic);
				me.put("Status", 2); // the stand-in's review passes every well-formed ID number at once
				me.put("Cause", "");
				return ok("实名认证已通过", st.stateData(me));
			}
			case "driverinit": {
				JSONObject o = st.activeOrder(id, 1);
				return ok(obj("State", me.getIntValue("ListenOrderState"), "ReceiveMessageType", me.getIntValue("ReceiveMessageType"),
						"today", obj("OrderNumber", todayOrders(id).size(), "Money", (int) todayMoney(id)),
						"OrderData", o == null ? obj("ID", 0) : st.orderView(o)));
			}
			case "driverinit_v4": {
				JSONObject o = st.activeOrder(id, 1), trip = st.activeOrder(id, 2);
				int dt = State.currentDemandType();
				JSONObject r = st.route(id, dt);
				int ts = st.travelState(me);
				JSONArray yuyue = new JSONArray();
				for (JSONObject x : st.all("orders", "DriverId", id)) {
					if (x.getIntValue("TravelType") != 1 || x.getIntValue("DemandType") != 2 || x.getIntValue("State") != 1) continue;
					JSONObject v = st.orderView(x);
					yuyue.add(obj("ID", v.get("ID"), "DriverId", id, "TravelType", 1, "Name", v.get("Name"), "StartAddress", v.get("StartAddress"),
							"EndAddress", v.get("EndAddress"), "VoiceFile", v.get("VoiceFile"), "State", 1, "Money", v.get("Money"),
							"CreateTime", v.get("CreateTime"), "StartTime", v.get("StartTime"), "Type", 2, "DemandType", 2));
				}
				String msg = ts == 4 || ts == 5 ? "请添加上下班路线" : ts >= 9 ? "请完善认证信息" : "";
				JSONObject lv = st.level(me.getIntValue("Score"));
				JSONObject ent = st.enterprise(me.getIntValue("EnterpriseID"));
				JSONObject data = obj("State", ts, "ListenOrderState", me.getIntValue("ListenOrderState"),
						"ReceiveMessageType", me.getIntValue("ReceiveMessageType"), "StarHour", me.getIntValue("StarHour"), "EndHour", me.getIntValue("EndHour"),
						"OrderNumber", todayOrders(id).size(), "OrderMoney", String.format("%.2f", todayMoney(id)),
						"MaxMoney", st.cfg.getIntValue("MaxMoney"), "ShangFloat", st.cfg.getFloatValue("ShangFloat"), "XiaFloat", st.cfg.getFloatValue("XiaFloat"),
						"Title", lv.getString("Title"), "Head", me.getString("Head"), "Name", me.getString("Name"),
						"GuDingStartAddress", r == null ? "" : r.getString("StartAddress"), "GuDingEndAddress", r == null ? "" : r.getString("EndAddress"),
						"GuDingTime", r == null ? "" : r.getString("StartTime") + "-" + r.getString("EndTime"),
						"GuDingState", trip == null ? (ts == 1 ? "待接单" : "") : trip.getIntValue("State") == 6 ? "已出发" : "待支付",
						"GuDingMessage", msg, "JiaoCheNumber", (o == null ? 0 : 1) + (trip == null ? 0 : 1),
						"IsPostCoordinate", !me.getBooleanValue("PostedPoint"), "IsReadMessage", allRead(me),
						"IsEnterprise", me.getIntValue("EnterpriseState") == 4, "IsEnterpriseEmp", employee(me) != null,
						"IsHaveSignRule", ent != null && !ent.getJSONArray("SignRules").isEmpty() && employee(me) != null ? 1 : 0, "DemandType", dt,
						"Board", board(), "YuYueList", yuyue.toJSONString(),
						"OrderData", o == null ? obj("ID", 0) : st.orderView(o));
				return ok(data);
			}
			case "updatedriverstate": {
				int s = d.getIntValue("state");
				if (s != 1 && s != 2) return fail("状态错误");
				if (s == 1 && me.getJSONObject("Car") == null) return fail("未填写车辆");
				me.put("ListenOrderState", s);
				return ok(s == 1 ? "已开始听单" : "已停止听单", "");
			}
			case "setdriverreceivemessagetype":
			case "setdriverreceivemessagetype_v4": {
				int t = d.getIntValue("type");
				if (t < 1 || t > 3) return fail("类型错误");
				me.put("ReceiveMessageType", t);
				return ok("设置成功", "");
			}
			case "jisuanmoney": {
				JSONObject dm = st.find("demands", "ID", d.getIntValue("demandId"));
				double base = d.getDoubleValue("money") > 0 ? d.getDoubleValue("money") : dm == null ? 0 : dm.getDoubleValue("Money");
				return ok((int) Math.round(base * st.cfg.getDoubleValue("ShangFloat")));
			}
			case "getcarmoney": {
				double km;
				try { km = Double.parseDouble(s(d, "h")); } catch (Exception e) { return fail("距离有误"); }
				return ok((int) st.fare(s(d, "province"), km));
			}
			case "updatecoordinate":
				me.put("Lat", d.getDoubleValue("lat"));
				me.put("Lng", d.getDoubleValue("lng"));
				return ok("");
			case "addregisterpoint":
				me.put("Lat", d.getDoubleValue("lat"));
				me.put("Lng", d.getDoubleValue("lng"));
				if (!s(d, "city").isEmpty()) me.put("City", s(d, "city"));
				me.put("PostedPoint", true);
				return ok("");
		}
		return null;
	}

	JSONObject board() {
		JSONObject b = (JSONObject) st.db.getJSONObject("board").clone();
		b.put("Link", State.web(s(b, "Link")));
		return b;
	}

	List<JSONObject> todayOrders(int id) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		String today = State.now("yyyy/MM/dd");
		for (JSONObject o : st.all("orders", "DriverId", id)) {
			int s = o.getIntValue("State");
			boolean done = o.getIntValue("TravelType") == 1 ? s == 3 : s == 5;
			if (done && s(o, "CreateTime").startsWith(today)) r.add(o);
		}
		return r;
	}

	double todayMoney(int id) {
		double m = 0;
		for (JSONObject o : todayOrders(id)) m += st.orderMoney(o);
		return m;
	}

	JSONObject employee(JSONObject me) {
		for (JSONObject e : st.all("employees", "AAUserId", me.getIntValue("ID"))) if (e.getIntValue("AAUserType") == 1) return e;
		return null;
	}

	List<JSONObject> myMessages(JSONObject me) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject x : st.all("messages", null, null)) {
			int u = x.getIntValue("UserID");
			if (u == 0 || u == me.getIntValue("ID")) r.add(x);
		}
		Collections.sort(r, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) { return s(b, "CreateTime").compareTo(s(a, "CreateTime")); }
		});
		return r;
	}

	boolean allRead(JSONObject me) { return me.getIntValue("ReadCount") >= myMessages(me).size(); }

	// ---- commute routes ----
	JSONObject routes(String action, JSONObject d, JSONObject me) {
		int id = me.getIntValue("ID");
		switch (action) {
			case "adddriverdemand": {
				if (d.get("startlat") == null || d.get("endlat") == null) return fail("请选择起点和终点");
				for (JSONObject r : st.all("routes", "UserID", id)) st.list("routes").remove(r);
				addRoute(id, 1, s(d, "startaddress"), s(d, "endaddress"), d.getDoubleValue("startlat"), d.getDoubleValue("startlng"),
						d.getDoubleValue("endlat"), d.getDoubleValue("endlng"), s(d, "starttime"), s(d, "endtime"), s(d, "peoplecount"),
						d.getDoubleValue("distance"), d.getIntValue("shangbannumber"), s(d, "city"));
				addRoute(id, 2, s(d, "endaddress"), s(d, "startaddress"), d.getDoubleValue("endlat"), d.getDoubleValue("endlng"),
						d.getDoubleValue("startlat"), d.getDoubleValue("startlng"), s(d, "xiabanstartime"), s(d, "xiabanendtime"), s(d, "peoplecount"),
						d.getDoubleValue("xiabandistance"), d.getIntValue("xiabannumber"), s(d, "city"));
				return ok("路线已保存", "");
			}
			case "queryfixeddemandlist_v4": {
				JSONArray a = new JSONArray();
				for (JSONObject r : st.all("routes", "UserID", id)) {
					JSONObject f = obj("ID", r.get("ID"), "UserID", id, "UserType", 1);
					for (String k : new String[]{"StartAddress", "EndAddress", "StartLng", "StartLat", "EndLng", "EndLat", "StartTime", "EndTime", "CreateTime",
							"PeopleCount", "StartOwnerID", "EndOwnerID", "Distance", "PlanNumber", "DemandType", "IsGuanBi"}) f.put(k, r.get(k));
					f.put("StartLng", s(r, "StartLng")); f.put("StartLat", s(r, "StartLat")); f.put("EndLng", s(r, "EndLng")); f.put("EndLat", s(r, "EndLat"));
					f.put("IsGuoQi", 0);
					f.put("GuoQiTime", "");
					a.add(obj("fixedDemand", f, "pointList", r.getJSONArray("Points")));
				}
				return ok(a);
			}
			case "updatedriverfixeddemand_v5": {
				int dt = d.getIntValue("demandtype");
				if (dt != 1 && dt != 2) return fail("路线类型错误");
				if (st.activeOrder(id, 2) != null) return fail("行程进行中，不能修改路线");
				JSONObject old = st.route(id, dt);
				if (old != null) st.list("routes").remove(old);
				JSONObject r = addRoute(id, dt, s(d, "startaddress"), s(d, "endaddress"), d.getDoubleValue("startlat"), d.getDoubleValue("startlng"),
						d.getDoubleValue("endlat"), d.getDoubleValue("endlng"), s(d, "starttime"), s(d, "endtime"), s(d, "peoplecount"),
						d.getDoubleValue("distance"), d.getIntValue("plannumber"), s(d, "city"));
				if (old != null) for (String k : new String[]{"ID", "CreateTime", "IsGuanBi"}) r.put(k, old.get(k));
				r.put("StartOwnerID", d.getIntValue("startownerid")); r.put("EndOwnerID", d.getIntValue("endownerid"));
				if (!s(d, "addressList").isEmpty()) {
					JSONArray pts = new JSONArray();
					for (Object x : JSON.parseArray(s(d, "addressList"))) {
						JSONObject p = (JSONObject) x;
						pts.add(obj("PointName", s(p, "PointName"), "Lat", p.getDoubleValue("Lat"), "Lng", p.getDoubleValue("Lng")));
					}
					r.put("Points", pts);
				}
				return ok("路线已修改", "");
			}
			case "adddriverfixeddemand": {
				JSONObject a = obj("UserID", id, "AddressType", d.getIntValue("addresstype"), "Country", s(d, "country"), "Province", s(d, "provinc"),
						"City", s(d, "city"), "County", s(d, "county"), "Street", s(d, "street"), "District", s(d, "district"),
						"Property", s(d, "property"), "Number", s(d, "number"), "Lng", s(d, "addresslng"), "Lat", s(d, "addresslat"));
				st.list("addresses").add(a);
				if (!s(d, "city").isEmpty()) me.put("City", s(d, "city"));
				return ok("");
			}
			case "modifyfixedisguanbi": {
				JSONObject r = st.route(id, d.getIntValue("demandtype"));
				if (r == null) return fail("路线不存在");
				r.put("IsGuanBi", d.getIntValue("isguanbi") == 0 ? 0 : 1);
				return ok(r.getIntValue("IsGuanBi") == 1 ? "路线已开启" : "路线已关闭", "");
			}
			case "ride": {
				JSONObject r = me.getJSONObject("Ride");
				if (r == null) r = obj("StartAddress", "", "EndAddress", "", "StartLat", "", "StartLng", "", "EndLat", "", "EndLng", "", "StartTime", "", "EndTime", "");
				return ok(r);
			}
			case "setride":
				if (s(d, "from").isEmpty() || s(d, "to").isEmpty()) return fail("请填写起点和终点");
				me.put("Ride", obj("StartAddress", s(d, "from"), "EndAddress", s(d, "to"), "StartLat", s(d, "fromLat"), "StartLng", s(d, "fromLng"),
						"EndLat", s(d, "toLat"), "EndLng", s(d, "toLng"), "StartTime", s(d, "fromTime"), "EndTime", s(d, "toTime")));
				return ok("常用路线已保存", "");
		}
		return null;
	}

	JSONObject addRoute(int id, int dt, String from, String to, double fLat, double fLng, double tLat, double tLng, String t1, String t2,
			String people, double km, int plan, String city) {
		JSONObject r = obj("ID", st.newId(), "UserID", id, "DemandType", dt, "StartAddress", from, "EndAddress", to, "StartLat", fLat, "StartLng", fLng,
				"EndLat", tLat, "EndLng", tLng, "StartTime", t1, "EndTime", t2, "PeopleCount", people.isEmpty() ? "3" : people, "PlanNumber", plan,
				"IsGuanBi", 1, "Distance", km > 0 ? km : State.km(fLat, fLng, tLat, tLng), "City", city, "StartOwnerID", 0, "EndOwnerID", 0,
				"CreateTime", State.now(), "Points", new JSONArray());
		st.list("routes").add(r);
		return r;
	}

	// ---- commute trips: matching, picking passengers, payment, start, arrival, end ----
	JSONObject trips(String action, JSONObject d, JSONObject me) {
		int id = me.getIntValue("ID");
		JSONObject t = st.activeOrder(id, 2);
		switch (action) {
			case "tuisongchengkedetails_v4": {
				int dt = State.currentDemandType();
				JSONObject r = st.route(id, dt);
				if (r == null) return fail("请先添加" + (dt == 1 ? "上班" : "下班") + "路线");
				JSONArray match = new JSONArray();
				int users = 0;
				for (JSONObject pd : st.all("passengerDemands", null, null)) {
					if (s(pd, "City").equals(s(r, "City"))) users++;
					if (pd.getIntValue("DemandType") != dt || pd.getIntValue("State") != 0 || collectType(id, pd.getIntValue("PassengerID")) == 1) continue;
					double on = State.km(r.getDoubleValue("StartLat"), r.getDoubleValue("StartLng"), pd.getDoubleValue("OnDriverLat"), pd.getDoubleValue("OnDriverLng"));
					double under = State.km(r.getDoubleValue("EndLat"), r.getDoubleValue("EndLng"), pd.getDoubleValue("UnderDriverLat"), pd.getDoubleValue("UnderDriverLng"));
					if (on > 5 || under > 5) continue;
					JSONObject p = st.passenger(pd.getIntValue("PassengerID"));
					match.add(obj("OnDriverLat", s(pd, "OnDriverLat"), "OnDriverLng", s(pd, "OnDriverLng"), "UnderDriverLat", s(pd, "UnderDriverLat"),
							"UnderDriverLng", s(pd, "UnderDriverLng"), "PeopleCount", pd.getIntValue("PeopleCount"), "IsEnterprise", p.getBooleanValue("IsEnterprise"),
							"Head", s(p, "Head"), "Name", s(p, "Name"), "Sex", s(p, "Sex"), "Distance", String.valueOf(on), "PassengerStarTime", s(pd, "PassengerStarTime"),
							"StartAddress", s(pd, "StartAddress"), "EndAddress", s(pd, "EndAddress"), "PassengerDemandID", pd.getIntValue("ID"), "UserID", p.getIntValue("ID")));
				}
				// the area's users so far, this driver included; the area opens at OpenUserCount
				for (JSONObject x : st.all("routes", "DemandType", dt)) if (s(x, "City").equals(s(r, "City"))) users++;
				boolean open = st.price(s(r, "City")) != null && !"".equals(st.price(s(r, "City")).getString("City"));
				return ok(obj("KaiTong", open ? 1 : 0, "Finishers", users, "CityUserCount", st.cfg.getIntValue("OpenUserCount"), "PointList", r.getJSONArray("Points"),
						"MatchMsgList", match, "DemandID", r.getIntValue("ID"), "StartLat", s(r, "StartLat"), "StartLng", s(r, "StartLng"),
						"EndLat", s(r, "EndLat"), "EndLng", s(r, "EndLng"), "DemandType", dt, "PlanNumber", r.getIntValue("PlanNumber"),
						"CityName", s(r, "City"), "PeopleCount", s(r, "PeopleCount"), "Sex", s(me, "Sex"), "UserID", id));
			}
			case "isstartmaintravel": {
				boolean busy = false;
				for (JSONObject pd : st.all("passengerDemands", "PassengerID", d.getIntValue("passengerId"))) busy |= pd.getIntValue("State") == 1;
				return ok(obj("isstart", busy));
			}
			case "tuisongchengkedriverhave_v4": {
				if (t != null) return fail("您还有进行中的行程");
				JSONObject r = st.find("routes", "ID", d.getIntValue("demandID"));
				if (r == null || r.getIntValue("UserID") != id) return fail("路线不存在");
				List<JSONObject> pds = new ArrayList<JSONObject>();
				int people = 0;
				for (String x : s(d, "passengerDemandIDList").split(",")) {
					if (x.trim().isEmpty()) continue;
					JSONObject pd = st.find("passengerDemands", "ID", x.trim());
					if (pd == null || pd.getIntValue("State") != 0) return fail("乘客" + (pd == null ? "" : s(st.passenger(pd.getIntValue("PassengerID")), "Name")) + "已被其他车主接走");
					pds.add(pd);
					people += pd.getIntValue("PeopleCount");
				}
				if (pds.isEmpty()) return fail("请选择乘客");
				if (people > Integer.parseInt(s(r, "PeopleCount"))) return fail("座位不足");
				JSONArray ch = new JSONArray();
				for (JSONObject pd : pds) {
					pd.put("State", 1);
					ch.add(obj("ChildTravelID", st.newId(), "PassengerID", pd.getIntValue("PassengerID"), "PassengerDemandID", pd.getIntValue("ID"),
							"Money", pd.getDoubleValue("Money"), "PeopleCount", pd.getIntValue("PeopleCount"), "OrderState", 0, "PayType", 0, "IsOnDriver", 0,
							"StartAddress", s(pd, "StartAddress"), "EndAddress", s(pd, "EndAddress"), "OnDriverLat", s(pd, "OnDriverLat"), "OnDriverLng", s(pd, "OnDriverLng"),
							"UnderDriverLat", s(pd, "UnderDriverLat"), "UnderDriverLng", s(pd, "UnderDriverLng"), "ChildStarTime", s(pd, "PassengerStarTime"), "CreateTime", State.now()));
				}
				JSONObject o = obj("ID", st.newId(), "DriverId", id, "TravelType", 2, "DemandType", r.getIntValue("DemandType"), "DemandID", r.getIntValue("ID"),
						"State", 2, "StartAddress", s(r, "StartAddress"), "EndAddress", s(r, "EndAddress"), "StartLat", r.getDoubleValue("StartLat"),
						"StartLng", r.getDoubleValue("StartLng"), "EndLat", r.getDoubleValue("EndLat"), "EndLng", r.getDoubleValue("EndLng"),
						"Distance", r.getDoubleValue("Distance"), "StartTime", State.now("yyyy/MM/dd ") + s(r, "StartTime") + ":00", "CreateTime", State.now(), "Children", ch);
				st.list("orders").add(0, o);
				return ok("已通知乘客支付", obj("MainTravelID", o.getIntValue("ID")));
			}
			case "tuisongdriverpassengerpaymsg":
			case "tuisongdrivertravelingmsg": {
				boolean going = action.equals("tuisongdrivertravelingmsg");
				if (t == null || (t.getIntValue("State") == 6) != going) return fail(going ? "没有进行中的行程" : "没有待支付的行程");
				JSONObject r = st.find("routes", "ID", t.getIntValue("DemandID"));
				JSONArray rows = new JSONArray();
				double paid = 0;
				int paidPeople = 0, payers = 0;
				for (Object x : t.getJSONArray("Children")) {
					JSONObject c = (JSONObject) x;
					boolean isPaid = c.getIntValue("OrderState") != 0 && c.getIntValue("OrderState") != 5;
					if (isPaid) { paid += c.getDoubleValue("Money"); paidPeople += c.getIntValue("PeopleCount"); payers++; }
					if (going ? !isPaid : c.getIntValue("OrderState") == 0) continue; // payUserList: those who paid
					JSONObject row = payRow(t, c);
					if (going) row.put("IsOnDriver", c.getIntValue("IsOnDriver"));
					rows.add(row);
				}
				JSONObject data = obj("payUserList", rows, "PointList", r == null ? new JSONArray() : r.getJSONArray("Points"),
						"DriverDemandID", t.getIntValue("DemandID"), "MainTravelID", t.getIntValue("ID"), "Distance", t.getDoubleValue("Distance"),
						"PayMoneySum", paid, "DemandType", t.getIntValue("DemandType"), "PlanNumber", r == null ? 0 : r.getIntValue("PlanNumber"),
						"Startlat", s(t, "StartLat"), "Startlng", s(t, "StartLng"), "Endlat", s(t, "EndLat"), "Endlng", s(t, "EndLng"));
				if (going) {
					data.put("PayUserCount", payers);
				} else {
					data.put("MainStarAddress", s(t, "StartAddress"));
					data.put("MainEndAddress", s(t, "EndAddress"));
					data.put("HavePassengerYiZuoCount", paidPeople);
					data.put("BuTieMoney", t.getIntValue("SubsidyMoney"));
					data.put("MainTravelCreateTime", State.reformat(s(t, "CreateTime"), "yyyy-MM-dd HH:mm:ss"));
					data.put("SystemTime", State.now("yyyy-MM-dd HH:mm:ss"));
					data.put("MainStarTime", s(t, "StartTime"));
					data.put("IsStarTravel", payers > 0);
					data.put("DriverCarZuoWeiCount", r == null ? 0 : Integer.parseInt(s(r, "PeopleCount")));
				}
				return ok(data);
			}
			case "fixednopay":
				if (t == null || t.getIntValue("State") != 2) return fail("没有待支付的行程");
				for (Object x : t.getJSONArray("Children")) if (((JSONObject) x).getIntValue("OrderState") == 1) return fail("已有乘客支付");
				cancelTrip(t, 4);
				return ok("乘客未支付，行程已取消", "");
			case "drivercanceltravel": {
				JSONObject o = st.find("orders", "ID", d.getIntValue("mainTravelId"));
				if (o == null || o.getIntValue("DriverId") != id || o != t) return fail("行程不存在");
				if (o.getIntValue("State") == 6) return ok("行程已出发，不能取消", obj("state", 2));
				boolean paid = false;
				for (Object x : o.getJSONArray("Children")) paid |= ((JSONObject) x).getIntValue("OrderState") == 1;
				if (paid && State.parse(s(o, "StartTime")).getTime() - System.currentTimeMillis() < 2 * 3600000L) return ok("距出发不足2小时，不能取消", obj("state", 3));
				cancelTrip(o, 3);
				return ok("行程已取消", obj("state", 1));
			}
			case "driverclickstartravel": {
				if (t == null || t.getIntValue("ID") != d.getIntValue("mainTravelID") || t.getIntValue("State") != 2) return fail("行程不存在");
				boolean paid = false;
				for (Object x : t.getJSONArray("Children")) paid |= ((JSONObject) x).getIntValue("OrderState") == 1;
				if (!paid) return fail("还没有乘客支付，暂不能出发");
				for (Object x : t.getJSONArray("Children")) if (((JSONObject) x).getIntValue("OrderState") == 0) releaseChild((JSONObject) x);
				t.put("State", 6);
				return ok("行程已开始", "");
			}
			case "driverpredeterminedposition": {
				JSONObject c = t == null ? null : st.child(t, d.getIntValue("UserID"));
				if (c == null || t.getIntValue("State") != 6) return fail("乘客不在当前行程中");
				c.put("OrderState", 2);
				c.put("IsOnDriver", 1);
				c.put("ArriveLat", s(d, "AddressLat"));
				c.put("ArriveLng", s(d, "AddressLng"));
				return ok("已到达乘客上车点", "");
			}
			case "driverendposition": {
				if (t == null || t.getIntValue("ID") != d.getIntValue("mainTravelID") || t.getIntValue("State") != 6) return fail("没有进行中的行程");
				JSONObject acc = me.getJSONObject("Account");
				for (Object x : t.getJSONArray("Children")) {
					JSONObject c = (JSONObject) x;
					if (c.getIntValue("OrderState") == 5) continue;
					c.put("OrderState", 1);
					double m = c.getDoubleValue("Money");
					String who = s(st.passenger(c.getIntValue("PassengerID")), "Name");
					if (c.getIntValue("PayType") == 1) {
						acc.put("Frozen", State.round(acc.getDoubleValue("Frozen") - m));
						st.addMoney(me, m, "行程收入(" + who + ")");
					} else {
						st.record(me, m, "现金收入(" + who + ")");
					}
					JSONObject pd = st.find("passengerDemands", "ID", c.getIntValue("PassengerDemandID"));
					if (pd != null) pd.put("State", 0);
				}
				t.put("State", 5);
				t.put("IsDaoDa", true);
				me.put("Score", me.getIntValue("Score") + 10);
				return ok("行程已结束", "");
			}
		}
		return null;
	}

	JSONObject payRow(JSONObject o, JSONObject c) {
		JSONObject p = st.passenger(c.getIntValue("PassengerID"));
		return obj("ChildTravelID", c.getIntValue("ChildTravelID"), "StartAddress", c.containsKey("StartAddress") ? s(c, "StartAddress") : s(o, "StartAddress"),
				"EndAddress", c.containsKey("EndAddress") ? s(c, "EndAddress") : s(o, "EndAddress"), "ChildStarTime", c.containsKey("ChildStarTime") ? s(c, "ChildStarTime") : s(o, "StartTime"),
				"Money", String.valueOf(c.getDoubleValue("Money")), "PassengerPeopleCount", c.getIntValue("PeopleCount"),
				"OnDriverLng", c.containsKey("OnDriverLng") ? s(c, "OnDriverLng") : s(p, "Lng"), "OnDriverLat", c.containsKey("OnDriverLat") ? s(c, "OnDriverLat") : s(p, "Lat"),
				"UnderDriverLng", c.containsKey("UnderDriverLng") ? s(c, "UnderDriverLng") : s(o, "EndLng"), "UnderDriverLat", c.containsKey("UnderDriverLat") ? s(c, "UnderDriverLat") : s(o, "EndLat"),
				"CreateTime", c.containsKey("CreateTime") ? s(c, "CreateTime") : s(o, "CreateTime"), "PassengerPhone", s(p, "Mobile"), "PassengerHead", s(p, "Head"),
				"PassengerName", s(p, "Name"), "PassengerSex", s(p, "Sex"), "PassengerID", p.getIntValue("ID"), "OrderState", c.getIntValue("OrderState"));
	}

	/** a passenger leaves a trip: refund, and his commute demand is free again */
	void releaseChild(JSONObject c) {
		if (c.getIntValue("OrderState") == 1 && c.getIntValue("PayType") == 1) {
			JSONObject o = null;
			for (JSONObject x : st.all("orders", null, null)) if (x.getJSONArray("Children").contains(c)) o = x;
			JSONObject acc = st.driver(o.getIntValue("DriverId")).getJSONObject("Account");
			acc.put("Frozen", State.round(acc.getDoubleValue("Frozen") - c.getDoubleValue("Money")));
		}
		c.put("OrderState", 5);
		JSONObject pd = st.find("passengerDemands", "ID", c.getIntValue("PassengerDemandID"));
		if (pd != null) pd.put("State", 0);
	}

	void cancelTrip(JSONObject t, int state) {
		for (Object x : t.getJSONArray("Children")) if (((JSONObject) x).getIntValue("OrderState") != 5) releaseChild((JSONObject) x);
		t.put("State", state);
	}

	// ---- orders list, one order, ratings, complaints, insurance ----
	JSONObject orders(String action, JSONObject d, JSONObject me) {
		int id = me.getIntValue("ID");
		switch (action) {
			case "getfixeddriverorderlist": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject o : st.all("orders", "DriverId", id)) {
					int s = o.getIntValue("State");
					boolean going = o.getIntValue("TravelType") == 1 ? s == 1 || s == 2 : s == 1 || s == 2 || s == 6;
					if (going == (d.getIntValue("status") == 1)) l.add(o);
				}
				sortByCreateTime(l);
				JSONArray a = new JSONArray();
				for (JSONObject o : page(l, d.getIntValue("pageIndex"), d.getIntValue("pageSize") > 0 ? d.getIntValue("pageSize") : 10)) a.add(st.orderView(o));
				return ok(a);
			}
			case "getdriverorderdetails": {
				JSONObject o = st.find("orders", "ID", d.getIntValue("mainTravelID"));
				if (o == null || o.getIntValue("DriverId") != id) return fail("行程不存在");
				JSONArray a = new JSONArray();
				for (Object x : o.getJSONArray("Children")) {
					JSONObject c = (JSONObject) x, row = payRow(o, c);
					boolean rated = rating(c.getIntValue("ChildTravelID"), 1) != null;
					a.add(obj("Head", row.get("PassengerHead"), "Sex", row.get("PassengerSex"), "OrderID", String.valueOf(c.getIntValue("ChildTravelID")),
							"Name", row.get("PassengerName"), "StartAddress", row.get("StartAddress"), "EndAddress", row.get("EndAddress"),
							"StartTime", row.get("ChildStarTime"), "Money", row.get("Money"), "PeopleCount", c.getIntValue("PeopleCount"),
							"State", c.getIntValue("OrderState"), "IsDaoDa", o.getBooleanValue("IsDaoDa") || o.getIntValue("State") == 5,
							"PayType", c.getIntValue("PayType"), "PassengerId", c.getIntValue("PassengerID"), "IsEvaluation", rated ? 1 : 0));
				}
				return ok(a);
			}
			case "order": {
				JSONObject o = st.find("orders", "ID", d.getIntValue("order"));
				if (o == null || o.getIntValue("DriverId") != id) return fail("订单不存在");
				return ok(st.orderView(o));
			}
			case "orderdaomudidi": {
				JSONObject o = st.find("orders", "ID", d.getIntValue("orderId"));
				if (o == null || o.getIntValue("DriverId") != id) return fail("订单不存在");
				o.put("IsDaoDa", true);
				return ok("已到达目的地", "");
			}
			case "updateorderresponse": {
				JSONObject o = st.find("orders", "ID", s(d, "orderId"));
				if (o != null && o.getIntValue("DriverId") == id) o.put("Responded", true);
				return ok("");
			}
			case "complaint": {
				JSONObject o = st.find("orders", "ID", s(d, "order"));
				if (o == null || o.getIntValue("DriverId") != id) return fail("订单不存在");
				if (s(d, "content").trim().isEmpty()) return fail("请填写原因");
				st.list("complaints").add(obj("OrderID", o.getIntValue("ID"), "DriverId", id, "Content", s(d, "content"), "CreateTime", State.now()));
				if (o.getIntValue("TravelType") == 1 && o.getIntValue("State") == 1) {
					o.put("State", 4);
					o.put("LastBy", 1);
				}
				return ok("已提交", "");
			}
			case "getinsurance":
			case "postinsurance": {
				JSONObject o = st.find("orders", "ID", d.getIntValue("orderId"));
				if (o == null || o.getIntValue("DriverId") != id) return fail("订单不存在");
				if (action.equals("postinsurance")) {
					String email = s(d, "email").isEmpty() ? s(o, "InsuranceEmail").isEmpty() ? s(me, "Email") : s(o, "InsuranceEmail") : s(d, "email");
					if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("请填写正确的邮箱");
					o.put("InsuranceEmail", email);
					o.put("InsuranceClaimed", true);
					System.out.println("EMAIL to " + email + ": insurance BX" + o.getIntValue("ID"));
					return ok("保险单已发送到" + email, "");
				}
				return ok(obj("InsuranseKey", "BX" + o.getIntValue("ID"), "Name", s(me, "Name"), "StartAddress", s(o, "StartAddress"),
						"InsuranceStartTime", s(o, "StartTime").isEmpty() ? s(o, "CreateTime") : s(o, "StartTime"), "Email", s(o, "InsuranceEmail")));
			}
			case "newgetfixeddriverpingjiamsg":
			case "getdrivertodriverevaluationdata": {
				int cid = d.getIntValue("orderId");
				JSONObject c = myChild(id, cid);
				if (c == null) return fail("订单不存在");
				JSONObject p = st.passenger(c.getIntValue("PassengerID")), mine = rating(cid, 1), theirs = rating(cid, 2);
				JSONObject dp = obj("PassengerID", p.getIntValue("ID"), "PassengerScore", mine == null ? 0 : mine.getIntValue("Score"), "Name", s(p, "Name"), "Head", s(p, "Head"));
				if (action.startsWith("newget"))
					return ok(obj("DriverToPassengerEvaluation", dp, "CollectType", collectType(id, p.getIntValue("ID")), "GetLabelDataList", st.list("ratingLabels")));
				return ok(obj("WoDuiTa", ratingView(mine), "TaDuiWo", ratingView(theirs), "DriverToPassengerEvaluation", dp, "CollectType", collectType(id, p.getIntValue("ID"))));
			}
			case "fixeddriversubmitpingjia": {
				int cid = d.getIntValue("orderid");
				JSONObject c = myChild(id, cid);
				if (c == null || c.getIntValue("PassengerID") != d.getIntValue("passengerID")) return fail("订单不存在");
				if (rating(cid, 1) != null) return fail("您已评价过该乘客");
				int score = d.getIntValue("score");
				if (score < 1 || score > 5) return fail("请选择评分");
				JSONObject o = null;
				for (JSONObject x : st.all("orders", "DriverId", id)) if (st.child(x, c.getIntValue("PassengerID")) == c) o = x;
				st.list("ratings").add(obj("OrderID", o.getIntValue("ID"), "ChildTravelID", cid, "FromType", 1, "FromID", id, "ToID", c.getIntValue("PassengerID"),
						"Score", score, "Content", s(d, "content"), "Labels", s(d, "labels"), "CreateTime", State.now()));
				c.put("OrderState", 4);
				me.put("Score", me.getIntValue("Score") + 1);
				return ok("评价成功", "");
			}
		}
		return null;
	}

	static void sortByCreateTime(List<JSONObject> l) {
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) { return s(b, "CreateTime").compareTo(s(a, "CreateTime")); }
		});
	}

	JSONObject myChild(int driverId, int childId) {
		for (JSONObject o : st.all("orders", "DriverId", driverId))
			for (Object x : o.getJSONArray("Children")) if (((JSONObject) x).getIntValue("ChildTravelID") == childId) return (JSONObject) x;
		return null;
	}

	JSONObject rating(int childId, int fromType) {
		for (JSONObject r : st.all("ratings", "ChildTravelID", childId)) if (r.getIntValue("FromType") == fromType) return r;
		return null;
	}

	static JSONObject ratingView(JSONObject r) {
		return obj("Score", r == null ? 0 : r.getIntValue("Score"), "EvaluationLabels", s(r, "Labels"), "EvaluationContent", s(r, "Content"));
	}

	/** 0 favourite, 1 blacklisted, 2 none */
	int collectType(int driverId, int passengerId) {
		for (JSONObject c : st.all("collects", "UserID", driverId)) if (c.getIntValue("BeID") == passengerId) return c.getIntValue("Type");
		return 2;
	}

	// ---- profile, indices, preferences, car, open platform ----
	JSONObject profile(String action, JSONObject d, JSONObject me) {
		int id = me.getIntValue("ID");
		JSONObject ent = st.enterprise(me.getIntValue("EnterpriseID"));
		String entName = ent != null ? ent.getString("Name") : s(me, "EnterpriseName");
		switch (action) {
			case "getinfo":
				return ok(obj("Name", me.get("Name"), "Mobile", me.get("Mobile"), "Sex", me.get("Sex"), "Head", me.get("Head"), "Occupation", me.get("Occupation"),
						"Education", me.get("Education"), "Birthday", me.get("Birthday"), "Email", me.get("Email"), "EmotionalStatus", me.get("EmotionalStatus"),
						"Card", me.get("Card"), "Cause", me.get("Cause"), "Status", me.getIntValue("Status"), "DriverPic", me.get("DriverPic"),
						"Company", me.getIntValue("EnterpriseState") == 4 ? entName : "", "Title", st.level(me.getIntValue("Score")).getString("Title"),
						"EnterpriseState", me.getIntValue("EnterpriseState"), "EnterpriseID", me.getIntValue("EnterpriseID"), "EnterpriseName", entName,
						"EnterpriseEmail", me.get("EnterpriseEmail"), "EnterpriseImg", me.get("EnterpriseImg")));
			case "getdriverusermsg": {
				List<String> mine = s(me, "MyLabels").isEmpty() ? new ArrayList<String>() : Arrays.asList(s(me, "MyLabels").split(","));
				JSONArray tj = new JSONArray();
				for (Object l : st.list("labels")) if (!mine.contains(l) && tj.size() < 8) tj.add(l);
				return ok(obj("ID", id, "IsName", me.getIntValue("Status") == 2, "Birthday", me.get("Birthday"), "Education", me.get("Education"),
						"Occupation", me.get("Occupation"), "EmotionalStatus", me.get("EmotionalStatus"), "Head", me.get("Head"), "Name", me.get("Name"),
						"Sex", me.get("Sex"), "Mobile", me.get("Mobile"), "YearArea", me.get("YearArea"), "MyLabelList", mine, "TuiJianLabelList", tj));
			}
			case "subdriverusermsg": {
				if (me.getIntValue("Status") != 2 && !s(d, "name").trim().isEmpty()) me.put("Name", s(d, "name").trim());
				for (String[] k : new String[][]{{"sex", "Sex"}, {"yearArea", "YearArea"}, {"occupation", "Occupation"}, {"education", "Education"},
						{"myLabels", "MyLabels"}, {"emotionalStatus", "EmotionalStatus"}, {"birthday", "Birthday"}}) if (d.containsKey(k[0])) me.put(k[1], s(d, k[0]));
				String head = upload("head");
				if (head != null) me.put("Head", head);
				return ok("资料已保存", "");
			}
			case "gettuijianlabel": {
				JSONArray all = st.list("labels");
				int size = 6, pages = (all.size() + size - 1) / size, p = (Math.max(1, d.getIntValue("pageIndex")) - 1) % Math.max(1, pages) + 1;
				StringBuilder sb = new StringBuilder();
				for (Object l : page(all, p, size)) sb.append(sb.length() > 0 ? "," : "").append(l);
				return ok(obj("data", sb.toString(), "pageCount", pages));
			}
			case "getcenterinit": {
				return ok(obj("Board", board(),
						"Head", me.get("Head"), "Level", st.level(me.getIntValue("Score")).getIntValue("Level"), "UserName", me.get("Name"),
						"EnterPriseName", me.getIntValue("EnterpriseState") == 4 ? entName : "", "IsEnterprise", me.getIntValue("EnterpriseState") == 4,
						"IsReadMessage", allRead(me), "Mobile", me.get("Mobile")));
			}
			case "drivervisit": {
				int uid = d.getIntValue("visitUser"), type = d.getIntValue("visitType");
				JSONObject u = type == 2 ? st.passenger(uid) : st.driver(uid);
				if (u == null || u.isEmpty()) return fail("用户不存在");
				JSONObject x = index(uid, type);
				JSONObject car = type == 2 ? null : u.getJSONObject("Car");
				JSONArray imp = new JSONArray();
				Map<String, Integer> cnt = new java.util.LinkedHashMap<String, Integer>();
				for (JSONObject r : received(uid, type))
					for (String l : s(r, "Labels").split(",")) if (!l.isEmpty()) cnt.put(l, cnt.containsKey(l) ? cnt.get(l) + 1 : 1);
				for (Map.Entry<String, Integer> e : cnt.entrySet()) imp.add(obj("a", e.getKey(), "b", e.getValue()));
				boolean lv2 = st.level(me.getIntValue("Score")).getIntValue("Level") >= 2;
				JSONObject pr = obj("Collect", type == 2 && collectType(id, uid) == 0 ? 0 : 1, "Sex", s(u, "Sex"), "Appellation", s(u, "Name"), "Head", s(u, "Head"),
						"Level", type == 2 ? 1 : st.level(u.getIntValue("Score")).getIntValue("Level"), "YearArea", s(u, "YearArea"), "PinCheCount", x.getIntValue("Number"),
						"IsShiMing", type == 2 || u.getIntValue("Status") == 2, "IsEnterPrise", type == 2 ? u.getBooleanValue("IsEnterprise") : u.getIntValue("EnterpriseState") == 4,
						"Sincerity", x.get("Sincerity"), "Cooperate", x.get("Cooperate"), "Contribution", x.get("Contribution"), "Charm", x.get("Charm"),
						// the viewer sees sincerity once his own profile is filled in, the other indexes from level 2
						"DisSincerity", !s(me, "Occupation").isEmpty() && !s(me, "YearArea").isEmpty(), "DisCooperate", lv2, "DisContribution", lv2, "DisCharm", lv2,
						"Education", s(u, "Education"), "Occupation", s(u, "Occupation"), "EmotionalStatus", s(u, "EmotionalStatus"), "MyLabels", s(u, "MyLabels"),
						"AVGScore", x.getIntValue("Avg"), "BiaoZhiSincerity", "3", "BiaoZhiCooperate", "3", "BiaoZhiContribution", "3", "BiaoZhiCharm", "3",
						"CarName", car == null ? "" : s(car, "Car"), "CarNumber", car == null ? "" : s(car, "CarNumber"), "UserImpression", imp);
				return ok(pr);
			}
			case "getsinceritypage":
			case "getcooperatepage":
			case "getcontributionpage":
			case "getcharmpage": {
				int uid = d.getIntValue("beUserID"), type = d.getIntValue("beUserType") == 2 ? 2 : 1;
				JSONObject x = index(uid, type);
				if (action.equals("getsinceritypage"))
					return ok(obj("AvgPerformance", 90, "LatelyPerformance", x.get("Lately"), "Sincerity", x.get("Sincerity"), "SincerityRate", x.get("Sincerity")));
				if (action.equals("getcontributionpage"))
					return ok(obj("Contribution", x.get("Contribution"), "Distance", x.get("Distance"), "Number", x.get("Number"),
							"TanPaiLiang", (int) (x.getIntValue("Distance") * 0.2), "ContributionRate", Math.min(100, x.getIntValue("Contribution"))));
				if (action.equals("getcharmpage"))
					return ok(obj("ZongShouChang", x.get("Collected"), "YiXingShouChang", x.get("CollectedOther"), "Charm", x.get("Charm"),
							"CharmRate", Math.min(100, x.getIntValue("Charm")), "ChooseCount", x.get("Number")));
				JSONArray l = new JSONArray();
				for (JSONObject r : received(uid, type)) {
					JSONObject p = r.getIntValue("FromType") == 2 ? st.passenger(r.getIntValue("FromID")) : st.driver(r.getIntValue("FromID"));
					l.add(obj("Sex", s(p, "Sex"), "EvaluationContent", s(r, "Content"), "Head", s(p, "Head"), "Name", s(p, "Name"),
							"CreateTime", s(r, "CreateTime"), "Score", r.getIntValue("Score"), "PassengerID", r.getIntValue("FromID")));
				}
				return ok(obj("Zhundian", x.getDoubleValue("OnTime"), "Avg", x.get("Avg"), "Cooperate", x.get("Cooperate"), "CooperateRate", x.get("Cooperate"), "List", l));
			}
			case "loadmyleveltaskscorebydriver": {
				int score = me.getIntValue("Score");
				JSONObject next = st.nextLevel(score);
				return ok(obj("Head", me.get("Head"), "LevelName", "" + st.level(score).getIntValue("Level"), "Name", me.get("Name"), "NiceName", next.getString("Title"),
						"Score", score, "HaveScore", Math.max(0, next.getIntValue("MinScore") - score), "IsLoadHead", s(me, "Head").isEmpty() ? 0 : 1,
						"IsUserMsg", s(me, "Occupation").isEmpty() || s(me, "YearArea").isEmpty() ? 0 : 1, "IsDriverCar", me.getJSONObject("Car") == null ? 0 : 1,
						"IsPinChe", index(id, 1).getIntValue("Number") > 0 ? 1 : 0,
						"IsEnterPrise", me.getIntValue("EnterpriseState") == 4 ? 1 : 0, "PassengerRenZheng", me.getIntValue("Status") == 2 ? 1 : 0));
			}
			case "getdriverlike": {
				int fav = 0, black = 0;
				for (JSONObject c : st.all("collects", "UserID", id)) if (c.getIntValue("Type") == 0) fav++; else black++;
				return ok(obj("UseCarTime", me.get("UseCarTime"), "LaHeiCount", "" + black, "ShouChangCount", "" + fav));
			}
			case "updateusecartime":
				me.put("UseCarTime", s(d, "useCarTime"));
				return ok("已保存", "");
			case "addcollect": {
				int pid = d.getIntValue("beCollectId"), type = d.getIntValue("collectType");
				if (st.find("passengers", "ID", pid) == null) return fail("乘客不存在");
				for (JSONObject c : st.all("collects", "UserID", id)) if (c.getIntValue("BeID") == pid) st.list("collects").remove(c);
				if (type == 0 || type == 1) st.list("collects").add(obj("UserID", id, "BeID", pid, "Type", type));
				return ok(type == 0 ? "已收藏" : type == 1 ? "已拉黑" : "已取消", "");
			}
			case "getdriverfindcollectmodel": {
				JSONArray a = new JSONArray();
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject c : st.all("collects", "UserID", id)) if (c.getIntValue("Type") == d.getIntValue("collectState")) l.add(c);
				for (JSONObject c : page(l, d.getIntValue("pageIndex"), 10)) {
					JSONObject p = st.passenger(c.getIntValue("BeID"));
					a.add(obj("UserId", p.getIntValue("ID"), "Name", s(p, "Name"), "Head", s(p, "Head"), "Star", index(p.getIntValue("ID"), 2).getIntValue("Avg")));
				}
				return ok(a);
			}
			case "car_v3": {
				JSONObject car = me.getJSONObject("Car");
				return car == null ? fail("未填写车辆") : ok(car);
			}
			case "restrealcar": {
				String number = s(d, "carnumber").trim().toUpperCase();
				if (s(d, "car").trim().isEmpty()) return fail("请填写车型");
				if (!number.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) return fail("车牌号格式不正确");
				JSONObject car = me.getJSONObject("Car");
				if (car == null) car = obj("ID", st.newId(), "CarMoney", 0, "CarPric", "", "IsDefault", true, "DrivingLicense", me.get("Card"), "CarPic", "");
				int seats = d.getIntValue("seatnum");
				car.put("Car", s(d, "car").trim());
				car.put("CarNumber", number);
				car.put("CarColor", s(d, "carcolor"));
				car.put("CarType", s(d, "cartype"));
				car.put("SeatNum", seats > 0 ? seats : car.containsKey("SeatNum") ? car.getIntValue("SeatNum") : 4);
				if (d.getIntValue("companyid") > 0) car.put("CompanyID", d.getIntValue("companyid"));
				String pic = upload(files != null && files.containsKey("carPic") ? "carPic" : "driverImage");
				if (pic != null) car.put("CarPic", pic);
				String card = upload("cardPic"); // the driving licence photo
				if (card != null) car.put("CardPic", card);
				car.put("Status", 2); // the stand-in's review passes every well-formed plate at once
				car.put("Cause", "");
				car.put("IsRenZheng", true);
				me.put("Car", car);
				return ok("车辆信息已通过审核", st.stateData(me));
			}
			case "getmodelbyuseridtype": {
				JSONArray a = new JSONArray();
				if (!s(me, "OpenID").isEmpty()) a.add(obj("OpenID", me.get("OpenID"), "UserID", id, "ID", id, "UserType", 1, "PlatformType", 1));
				return ok(a);
			}
			case "bindingopenplatform": {
				JSONObject other = s(d, "openId").isEmpty() ? null : st.find("drivers", "OpenID", s(d, "openId"));
				if (s(d, "openId").isEmpty()) return fail("微信授权失败");
				if (other != null && other != me) return fail("该微信已绑定其他账号");
				me.put("OpenID", s(d, "openId"));
				return ok("绑定成功", "");
			}
			case "unbundlingopenplatform":
				if (s(me, "OpenID").isEmpty()) return fail("尚未绑定微信");
				me.put("OpenID", "");
				return ok("解绑成功", "");
		}
		return null;
	}

	/** ratings a user received (type 1 driver, 2 passenger) */
	List<JSONObject> received(int uid, int type) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : st.all("ratings", "ToID", uid)) if (r.getIntValue("FromType") == (type == 1 ? 2 : 1)) l.add(r);
		return l;
	}

	/** the four indices and what they come from */
	JSONObject index(int uid, int type) {
		int number = 0, cancelled = 0, collected = 0, collectedOther = 0;
		double km = 0;
		for (JSONObject o : st.all("orders", null, null)) {
			boolean mine = type == 1 ? o.getIntValue("DriverId") == uid : st.child(o, uid) != null;
			if (!mine) continue;
			int s = o.getIntValue("State");
			if (o.getIntValue("TravelType") == 1 ? s == 3 : s == 5) { number++; km += o.getDoubleValue("Distance"); }
			if (o.getIntValue("TravelType") == 1 ? s == 4 : s == 3 || s == 4) cancelled++;
		}
		for (JSONObject c : st.all("collects", "BeID", uid)) if (type == 2 && c.getIntValue("Type") == 0) collected++;
		if (type == 2) collectedOther = collected;
		List<JSONObject> rs = received(uid, type);
		double sum = 0;
		for (JSONObject r : rs) sum += r.getIntValue("Score");
		int avg = rs.isEmpty() ? 5 : (int) Math.round(sum / rs.size());
		int total = number + cancelled;
		int sincerity = total == 0 ? 100 : 100 * number / total;
		return obj("Number", number, "Distance", (int) km, "Avg", avg, "Sincerity", sincerity, "Lately", sincerity,
				"Cooperate", avg * 20, "OnTime", total == 0 ? 1.0 : (double) number / total, "Contribution", (int) km / 10 + number,
				"Charm", collected * 10 + rs.size() * 5, "Collected", collected, "CollectedOther", collectedOther);
	}

	// ---- wallet ----
	JSONObject money(String action, JSONObject d, JSONObject me) {
		int id = me.getIntValue("ID");
		JSONObject acc = me.getJSONObject("Account"), bank = me.getJSONObject("Bank");
		switch (action) {
			case "account":
				return ok(obj("ID", id, "DriverID", "" + id, "MessageMoney", acc.get("MessageMoney"), "Available", acc.get("Available"), "Frozen", acc.get("Frozen"),
						"AllMoney", acc.get("AllMoney"), "BankName", bank.get("BankName"), "BankNumber", bank.get("Account")));
			case "center": {
				int score = me.getIntValue("Score");
				JSONObject lv = st.level(score), next = st.nextLevel(score);
				JSONObject car = me.getJSONObject("Car");
				return ok(obj("Head", me.get("Head"), "Name", me.get("Name"), "Mobile", me.get("Mobile"), "Eval", index(id, 1).get("Avg"),
						"NoticeCount", myMessages(me).size() - me.getIntValue("ReadCount"), "Time", "", "IsEnterprise", me.getIntValue("EnterpriseState") == 4,
						"SuccessOrder", index(id, 1).get("Number"), "SuccessRate", index(id, 1).get("Sincerity") + "%", "IsRenZhengDriver", me.getIntValue("Status") == 2,
						"IsRenZhengCar", car != null && car.getIntValue("Status") == 2, "AvgResponse", "", "Account", acc,
						"bankAccount", obj("BankName", bank.get("BankName"), "Account", bank.get("Account"), "AccountType", bank.getIntValue("AccountType")),
						"Score", "" + score, "Title", lv.getString("Title"), "ChaScore", "" + Math.max(0, next.getIntValue("MinScore") - score), "Chatitle", next.getString("Title")));
			}
			case "record": {
				List<JSONObject> l = st.all("records", "UserID", id);
				sortByCreateTime(l);
				JSONArray a = new JSONArray();
				for (JSONObject r : page(l, d.getIntValue("page"), st.cfg.getIntValue("PageSize")))
					a.add(obj("Remarks", r.get("Remarks"), "Money", r.get("Money"), "CreateTime", r.get("CreateTime")));
				return ok(a);
			}
			case "getvoucher": {
				for (JSONObject v : st.all("vouchers", "UserID", id)) if (!v.getBooleanValue("Used")) {
					v.put("Used", true);
					acc.put("MessageMoney", State.round(acc.getDoubleValue("MessageMoney") + v.getDoubleValue("Money")));
					st.record(me, 0, "优惠券：信息费+" + v.getDoubleValue("Money"));
					return ok("已领取" + v.getDoubleValue("Money") + "元信息费", "");
				}
				return fail("没有可领取的优惠券");
			}
			case "takemoney": {
				double m;
				try { m = Double.parseDouble(s(d, "money")); } catch (Exception e) { return fail("请输入正确的金额"); }
				if (m <= 0) return fail("请输入正确的金额");
				if (s(bank, "Account").isEmpty()) return fail("请先设置提现账户");
				if (m > acc.getDoubleValue("Available")) return fail("可提现余额不足");
				acc.put("Available", State.round(acc.getDoubleValue("Available") - m));
				st.record(me, -m, "提现到" + bank.getString("BankName"));
				return ok("提现申请已提交", "");
			}
			case "updatebankaccount": {
				int t = d.getIntValue("accountType");
				if (!st.list("bankNames").contains(s(d, "bankName"))) return fail("不支持的账户类型");
				if (t != 1 && t != 2 && t != 4) return fail("不支持的账户类型");
				if (s(d, "bankNumber").trim().isEmpty()) return fail("请填写账号");
				me.put("Bank", obj("BankName", s(d, "bankName"), "Account", s(d, "bankNumber").trim(), "AccountType", t));
				return ok("提现账户已保存", "");
			}
			case "payaccountmessagemoney": {
				double m = d.getDoubleValue("money");
				if (m <= 0) return fail("请输入正确的金额");
				if (m > acc.getDoubleValue("Available")) return fail("余额不足");
				acc.put("Available", State.round(acc.getDoubleValue("Available") - m));
				acc.put("MessageMoney", State.round(acc.getDoubleValue("MessageMoney") + m));
				st.record(me, -m, "余额转入信息费");
				return ok("充值成功", "");
			}
			case "paystring": {
				double m;
				try { m = Double.parseDouble(s(d, "money")); } catch (Exception e) { return fail("请输入正确的金额"); }
				if (m <= 0) return fail("请输入正确的金额");
				String no = "CZ" + st.newId();
				st.list("recharges").add(obj("OrderNumber", no, "UserID", id, "Money", m));
				return ok(obj("Url", State.web("/pay.html?order=" + no), "Order", no));
			}
			case "ispayment":
			case "paystringagain": {
				JSONObject r = st.find("recharges", "OrderNumber", s(d, "orderNumber"));
				if (r == null || r.getIntValue("UserID") != id) return fail("充值订单不存在");
				// the billing service is a stand-in that takes no money: its orders stay unpaid
				if (action.equals("ispayment")) return fail("尚未支付");
				return ok(obj("Url", State.web("/pay.html?order=" + s(r, "OrderNumber")), "Order", s(r, "OrderNumber")));
			}
		}
		return null;
	}

	// ---- enterprise: certification, contacts, commute records, attendance ----
	JSONObject enterprise(String action, JSONObject d, JSONObject me) {
		int id = me.getIntValue("ID");
		JSONObject ent = st.enterprise(me.getIntValue("EnterpriseID"));
		switch (action) {
			case "adddriverenterpriserenzheng": {
				JSONObject e = st.find("enterprises", "Name", s(d, "enterpriseName").trim());
				String code = s(d, "code").trim().toUpperCase(), email = s(d, "enterpriseEmail").trim(), img = upload("enterpriseImg");
				if (e == null && s(d, "enterpriseName").trim().isEmpty()) return fail("请选择企业");
				if (!code.isEmpty()) {
					JSONObject c = st.find("invitationCodes", "Code", code);
					if (c == null || c.getBooleanValue("Used") || (e != null && c.getIntValue("EnterpriseID") != e.getIntValue("ID"))) return fail("邀请码错误");
					c.put("Used", true);
					me.put("EnterpriseName", st.enterprise(c.getIntValue("EnterpriseID")).getString("Name"));
					me.put("EnterpriseID", c.getIntValue("EnterpriseID"));
					me.put("EnterpriseEmail", "");
					me.put("EnterpriseImg", "");
					me.put("EnterpriseState", 4);
					me.put("Activated", true);
					return ok("企业认证成功", "");
				}
				if (email.isEmpty() && img == null) return fail("请填写企业邮箱、邀请码或上传证明材料");
				if (!email.isEmpty() && e != null && !email.toLowerCase().endsWith(e.getString("Email"))) return fail("请使用企业邮箱（" + e.getString("Email") + "）");
				// by e-mail (taken before an image) or by proof material: the chosen company, in review
				me.put("EnterpriseID", e == null ? 0 : e.getIntValue("ID"));
				me.put("EnterpriseName", s(d, "enterpriseName").trim());
				me.put("EnterpriseState", 1);
				me.put("EnterpriseRemarks", "");
				if (!email.isEmpty()) {
					me.put("EnterpriseEmail", email);
					st.sendEmailCode(me, email);
					return ok("验证码已发送到邮箱", "");
				}
				me.put("EnterpriseImg", img);
				return ok("已提交，等待审核", "");
			}
			case "getdriverenterpriseauditing":
				return ok(obj("EnterpriseState", me.getIntValue("EnterpriseState"), "Remarks", me.get("EnterpriseRemarks"),
						"EnterpriseName", ent != null ? ent.getString("Name") : s(me, "EnterpriseName"), "EnterpriseEmail", me.get("EnterpriseEmail"),
						"EnterpriseImg", me.get("EnterpriseImg"), "ID", me.getIntValue("EnterpriseID")));
			case "driverenterpriseemailyanzheng": {
				String code = st.emailCodes.get(id);
				if (me.getIntValue("EnterpriseState") != 1 || code == null) return fail("没有待验证的企业邮箱");
				if (!code.equals(s(d, "emailcode").trim())) return fail("邮箱验证码错误");
				st.emailCodes.remove(id);
				me.put("EnterpriseState", 4);
				me.put("Activated", true);
				return ok("企业认证成功", st.stateData(me));
			}
			case "getenterprisecontact":
			case "getenterprisecontactemployeepager":
			case "searchemployee": {
				if (ent == null || me.getIntValue("EnterpriseState") != 4) return fail("您还不是企业员工");
				int dep = d.getIntValue("departmentID");
				JSONArray emps = new JSONArray();
				List<JSONObject> in = new ArrayList<JSONObject>();
				for (JSONObject e : st.all("employees", "EnterpriseID", ent.getIntValue("ID"))) {
					String q = s(d, "search").trim();
					if (action.equals("searchemployee") ? !q.isEmpty() && (s(e, "Name").contains(q) || s(e, "Mobile").contains(q)) : e.getIntValue("DepartmentId") == dep) in.add(e);
				}
				int p = action.equals("getenterprisecontactemployeepager") ? d.getIntValue("pageindex") : 1;
				for (JSONObject e : action.equals("searchemployee") ? in : page(in, p, 10))
					emps.add(obj("AAUserId", e.get("AAUserId"), "AAUserType", e.get("AAUserType"), "Name", e.get("Name"), "EdyName", e.get("EdyName"), "Head", e.get("Head"), "Mobile", e.get("Mobile")));
				if (!action.equals("getenterprisecontact")) return ok(emps);
				JSONArray deps = new JSONArray();
				for (Object x : ent.getJSONArray("Departments")) {
					JSONObject dp = (JSONObject) x;
					if (dp.getIntValue("ParentId") == dep) deps.add(obj("Name", dp.get("Name"), "EmployeeCount", employeesUnder(ent, dp.getIntValue("DepartmentId")), "DepartmentId", dp.get("DepartmentId")));
				}
				return ok(obj("EnterpriseName", ent.getString("Name"), "Count", employeesUnder(ent, dep), "CurrentDepartmentID", dep,
						"ChildDepartmentList", deps, "EmployeeByDepartmentIDPagerList", emps));
			}
			case "enterprisetravelist": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject t : st.all("enterpriseTravels", "AAUserId", id)) if (t.getIntValue("TypeCode") == d.getIntValue("selectType")) l.add(t);
				sortByCreateTime(l);
				int size = d.getIntValue("pageSize") > 0 ? d.getIntValue("pageSize") : 10;
				return ok(obj("AllCount", l.size(), "PageSize", size, "PageIndex", d.getIntValue("pageIndex"), "list", page(l, d.getIntValue("pageIndex"), size)));
			}
			case "addorupdateenterprisetraveinfo": {
				JSONObject emp = employee(me);
				if (emp == null) return fail("您还不是企业员工");
				if (s(d, "from").isEmpty() || s(d, "to").isEmpty()) return fail("请填写起点和终点");
				if (s(d, "fromTime").compareTo(s(d, "toTime")) >= 0) return fail("结束时间须晚于开始时间");
				JSONObject t = d.getIntValue("routeID") == 0 ? null : st.find("enterpriseTravels", "RouteId", d.getIntValue("routeID"));
				if (d.getIntValue("routeID") != 0 && (t == null || t.getIntValue("AAUserId") != id)) return fail("行程不存在");
				if (t == null) {
					int rid = st.newId();
					t = obj("RouteId", rid, "EnterpriseId", emp.get("EnterpriseID"), "EmployeeId", emp.get("EmployeeId"), "AAUserId", id, "AAUserType", 1,
							"EmployeeName", me.get("Name"), "TypeCode", 1, "CreateTime", State.now("yyyy-MM-dd HH:mm"), "Uuid", "t-" + rid);
					st.list("enterpriseTravels").add(t);
				}
				long span = (State.parse(s(d, "toTime")).getTime() - State.parse(s(d, "fromTime")).getTime()) / 60000;
				t.putAll(obj("TraveName", s(d, "traveName"), "StartTime", s(d, "fromTime"), "EndTime", s(d, "toTime"), "FromLng", d.getDoubleValue("fromLng"),
						"FromLat", d.getDoubleValue("fromLat"), "ToLng", d.getDoubleValue("toLng"), "ToLat", d.getDoubleValue("toLat"), "StartAddress", s(d, "from"),
						"EndAddress", s(d, "to"), "Distance", d.getDoubleValue("distance"), "TimeSpan", (int) span, "City", s(d, "city"),
						"DateKey", Integer.parseInt(State.reformat(s(d, "fromTime"), "yyyyMMdd"))));
				return ok("已保存", "");
			}
			case "deleteenterprisetraveinfo": {
				JSONObject t = st.find("enterpriseTravels", "RouteId", d.getIntValue("routeID"));
				if (t == null || t.getIntValue("AAUserId") != id) return fail("行程不存在");
				st.list("enterpriseTravels").remove(t);
				return ok("已删除", "");
			}
			case "employeesigninit":
			case "employeesignclock": {
				JSONObject emp = employee(me);
				if (emp == null || ent == null) return fail("您还不是企业员工");
				String today = State.now("yyyy-MM-dd");
				if (action.equals("employeesignclock")) {
					JSONObject rule = null;
					for (Object x : ent.getJSONArray("SignRules")) if (((JSONObject) x).getIntValue("SignRuleId") == d.getIntValue("signRuleId")) rule = (JSONObject) x;
					JSONObject work = null;
					for (Object x : rule == null ? new JSONArray() : rule.getJSONArray("Works")) if (((JSONObject) x).getIntValue("TypeCode") == d.getIntValue("typeCode")) work = (JSONObject) x;
					String time = State.now("HH:mm");
					if (work == null) return fail("打卡规则不存在");
					if (sign(emp, rule, work, today) != null) return ok(obj("EmployeeSignClockEnum", 0, "SignTime", s(sign(emp, rule, work, today), "SignTime"), "SignResult", s(sign(emp, rule, work, today), "SignResult")));
					double far = State.km(rule.getDoubleValue("Lat"), rule.getDoubleValue("Lng"), d.getDoubleValue("lat"), d.getDoubleValue("lng")) * 1000;
					if (far > rule.getIntValue("R")) return ok(obj("EmployeeSignClockEnum", 2, "SignTime", time, "SignResult", "不在打卡范围内"));
					boolean off = work.getIntValue("TypeCode") == 2;
					String result = off ? (time.compareTo(work.getString("WorkTime")) < 0 ? "早退" : "正常") : (time.compareTo(work.getString("WorkTime")) > 0 ? "迟到" : "正常");
					st.list("signs").add(obj("EmployeeId", emp.get("EmployeeId"), "SignRuleId", rule.get("SignRuleId"), "TypeCode", work.get("TypeCode"), "Date", today,
							"SignTime", time, "SignResult", result, "SignAddress", s(d, "signAddress"), "Device", s(d, "deviceName")));
					return ok(obj("EmployeeSignClockEnum", 1, "SignTime", time, "SignResult", result));
				}
				JSONArray rules = new JSONArray();
				for (Object x : ent.getJSONArray("SignRules")) {
					JSONObject rule = (JSONObject) x;
					JSONArray works = new JSONArray();
					for (Object y : rule.getJSONArray("Works")) {
						JSONObject w = (JSONObject) y, sg = sign(emp, rule, w, today);
						works.add(obj("WorkRseult", sg == null ? "" : s(sg, "SignResult"), "HaveWorkTime", sg == null ? "" : s(sg, "SignTime"), "SignRuleId", rule.get("SignRuleId"),
								"WorkTime", w.get("WorkTime"), "WorkName", w.get("WorkName"), "TypeCode", w.get("TypeCode")));
					}
					rules.add(obj("Lng", s(rule, "Lng"), "Lat", s(rule, "Lat"), "SignRuleId", rule.get("SignRuleId"), "SignRuleName", rule.get("SignRuleName"), "R", rule.get("R"), "WorkSignList", works));
				}
				return ok(obj("SystemTime", State.now("yyyy-MM-dd HH:mm:ss"), "ErrorMsg", rules.isEmpty() ? "企业未设置打卡规则" : "", "EmployeeId", emp.get("EmployeeId"), "SignRuleDetailsList", rules).toJSONString());
			}
		}
		return null;
	}

	JSONObject sign(JSONObject emp, JSONObject rule, JSONObject work, String day) {
		for (JSONObject s : st.all("signs", "EmployeeId", emp.get("EmployeeId")))
			if (s.getIntValue("SignRuleId") == rule.getIntValue("SignRuleId") && s.getIntValue("TypeCode") == work.getIntValue("TypeCode") && day.equals(s(s, "Date"))) return s;
		return null;
	}

	int employeesUnder(JSONObject ent, int dep) {
		int n = 0;
		for (JSONObject e : st.all("employees", "EnterpriseID", ent.getIntValue("ID"))) if (e.getIntValue("DepartmentId") == dep) n++;
		for (Object x : ent.getJSONArray("Departments")) if (((JSONObject) x).getIntValue("ParentId") == dep && dep != ((JSONObject) x).getIntValue("DepartmentId"))
			n += employeesUnder(ent, ((JSONObject) x).getIntValue("DepartmentId"));
		return n;
	}

	// ---- messages, activities, ads, share, settings ----
	JSONObject messages(String action, JSONObject d, JSONObject me) {
		int id = me.getIntValue("ID");
		switch (action) {
			case "getadvert": {
				JSONArray a = new JSONArray();
				for (JSONObject ad : st.all("ads", null, null))
					if (s(ad, "City").isEmpty() || s(ad, "City").equals(s(d, "city"))) a.add(obj("ImgUrl", State.web(s(ad, "ImgUrl")), "HrefUrl", State.web(s(ad, "HrefUrl"))));
				return ok(a);
			}
			case "messages": {
				List<JSONObject> l = myMessages(me);
				me.put("ReadCount", l.size());
				JSONArray a = new JSONArray();
				for (JSONObject m : page(l, d.getIntValue("page"), st.cfg.getIntValue("PageSize"))) a.add(obj("Content", m.get("Content"), "CreateTime", m.get("CreateTime")));
				return ok(a);
			}
			case "getadbydriver": {
				List<JSONObject> acts = st.all("activities", null, null);
				sortByCreateTime(acts);
				JSONArray read = me.getJSONArray("ReadAds") == null ? new JSONArray() : me.getJSONArray("ReadAds"), al = new JSONArray();
				for (JSONObject a : page(acts, d.getIntValue("pageIndex"), st.cfg.getIntValue("PageSize")))
					al.add(obj("ID", a.get("ID"), "ActivityImg", State.web(s(a, "ActivityImg")), "Title", a.get("Title"), "Description", a.get("Description"),
							"HrefUrl", State.web(s(a, "HrefUrl")), "IsRead", read.contains(a.getIntValue("ID")) ? 1 : 0, "CreateTime", a.get("CreateTime")));
				return ok(obj("ActiveList", al, "IsNotReaderMsg", allRead(me) ? 0 : 1, "IsActive", acts.size() > read.size() ? 1 : 0, "NoticeList", new JSONArray()));
			}
			case "readadbydriver": {
				JSONArray read = me.getJSONArray("ReadAds");
				if (read == null) me.put("ReadAds", read = new JSONArray());
				if (st.find("activities", "ID", d.getIntValue("adID")) == null) return fail("活动不存在");
				if (!read.contains(d.getIntValue("adID"))) read.add(d.getIntValue("adID"));
				return ok("");
			}
			case "getshare": {
				if (d.getIntValue("type") == 2) {
					JSONObject o = st.find("orders", "ID", d.getIntValue("order"));
					if (o == null) return fail("行程不存在");
					return ok(obj("Title", "我刚完成了一次顺路拼车", "URL", State.web("/share/trip" + o.getIntValue("ID") + ".html"),
							"Description", s(o, "StartAddress") + " → " + s(o, "EndAddress") + "，" + o.getDoubleValue("Distance") + "公里"));
				}
				return ok(obj("Title", "超级顺风车，上下班顺路拼车", "URL", State.web("/download.aspx?from=" + id), "Description", me.getString("Name") + "邀请您一起顺路拼车"));
			}
			case "getpincheurl":
				return ok(obj("url", State.web("/pinche.html")));
			case "suggestion":
				if (s(d, "content").trim().isEmpty()) return fail("请填写反馈内容");
				st.list("suggestions").add(obj("UserID", id, "Content", s(d, "content"), "CreateTime", State.now()));
				return ok("感谢您的反馈", "");
			case "version":
				return ok(st.cfg.getString("Version"));
		}
		return null;
	}

	// ---- web pages ----
	String page(String path, Map<String, String> query) {
		String title = null, text = null;
		JSONObject pages = st.db.getJSONObject("pages");
		java.util.regex.Matcher m;
		if (pages.containsKey(path)) {
			String[] p = pages.getString(path).split("\\|", 2);
			title = p[0];
			text = p[1];
		} else if ((m = java.util.regex.Pattern.compile("/vip/vip(\\d+)\\.html").matcher(path)).matches()) {
			JSONObject lv = st.find("levels", "Level", Integer.parseInt(m.group(1)));
			if (lv == null) return null;
			title = "会员等级：" + lv.getString("Title");
			text = "积分达到" + lv.getIntValue("MinScore") + "即可成为" + lv.getString("Title") + "。";
		} else if (path.equals("/recommend.html")) {
			// the invite page of the driver with this phone; its link hands the invite to the app's WeChat share
			JSONObject me = st.find("drivers", "Mobile", query.get("phone"));
			if (me == null) return null;
			title = "推荐有奖";
			text = "邀请好友下载超级顺风车，好友注册后您获得信息费奖励。<a href=\"" + ("2".equals(query.get("type")) ? "http://aapinchesharepassenger" : "http://sharedriver.example")
					+ "/shareWeiXin:" + State.web("/download.aspx?from=" + me.getIntValue("ID")) + "\">分享给微信好友</a>";
		} else if (path.equals("/pay.html")) {
			title = "在线支付";
			text = "支付服务的替身：这里不能付款，充值订单保持未支付。";
		} else if ((m = java.util.regex.Pattern.compile("/share/trip(\\d+)\\.html").matcher(path)).matches()) {
			JSONObject o = st.find("orders", "ID", Integer.parseInt(m.group(1)));
			if (o == null) return null;
			title = "拼车行程分享";
			text = s(o, "StartAddress") + " → " + s(o, "EndAddress") + "，" + o.getDoubleValue("Distance") + "公里，同行" + st.orderPeople(o) + "人。";
		}
		if (title == null) return null;
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
	}

	// ---- socket actions ----
	void socket(StubServer.Session ses, String line) {
		JSONObject env, data, dic;
		try {
			env = JSON.parseObject(line);
		} catch (Exception e) {
			ses.send("", false, "格式错误", "");
			return;
		}
		String action = ci(env, "action") == null ? "" : ci(env, "action").toString();
		Object dv = ci(env, "data");
		data = dv instanceof JSONObject ? (JSONObject) dv : new JSONObject();
		dic = data.getJSONObject("dicparam") == null ? new JSONObject() : data.getJSONObject("dicparam");
		String key = dic.containsKey("key") ? dic.getString("key") : data.getString("userKey");
		JSONObject me = st.driverByKey(key);
		if (me == null && ses.driverId != 0 && !dic.containsKey("key")) me = st.driver(ses.driverId);
		if (me == null) {
			if (action.equals("GetUserIdByKey")) ses.driverId = 0;
			ses.send(action, false, "AppKey错误", action.equals("CheckOnTheBus") || action.equals("CloseOrder") ? obj("orderId", s(dic, "orderId"), "userType", 1) : "");
			return;
		}
		int id = me.getIntValue("ID");
		switch (action) {
			case "GetUserIdByKey":
				ses.driverId = id;
				ses.send(action, true, "", obj("userId", id));
				return;
			case "UpdateDriverCoordinate":
				ses.driverId = id;
				me.put("Lat", dic.getDoubleValue("lat"));
				me.put("Lng", dic.getDoubleValue("lng"));
				ses.send(action, true, "", "");
				return;
			case "OnClickOrder": {
				JSONObject dm = st.find("demands", "ID", dic.getIntValue("demandId"));
				int money = 0;
				try { money = (int) Math.round(Double.parseDouble(s(dic, "money"))); } catch (Exception e) { /* checked below */ }
				JSONObject active = st.activeOrder(id, 1);
				String err = dic.getIntValue("forcingupdate") == 1 ? "当前版本过低，请更新后报价"
						: dm == null || dm.getIntValue("State") != 0 ? "该订单已被抢或已取消"
						: me.getJSONObject("Car") == null ? "未填写车辆"
						: active != null && s(dm, "Type").equals("1") ? "还有未完成的订单"
						: me.getJSONObject("Account").getDoubleValue("MessageMoney") < st.cfg.getDoubleValue("InfoFee") ? "司机信息费用不足"
						: money <= 0 || money > st.cfg.getIntValue("MaxMoney") ? "报价有误" : null;
				if (err != null) {
					ses.send(action, false, err, err.equals("还有未完成的订单") ? st.orderView(active) : "");
					return;
				}
				dm.getJSONObject("Quotes").put("" + id, money);
				ses.send(action, true, "报价成功", obj("demandId", dm.getIntValue("ID")));
				return;
			}
			case "CheckOnTheBus":
			case "CloseOrder":
			case "GetOrderState": {
				JSONObject o = st.find("orders", "ID", s(dic, "orderId"));
				JSONObject back = obj("orderId", s(dic, "orderId"), "userType", 1);
				if (o == null || o.getIntValue("DriverId") != id || o.getIntValue("TravelType") != 1) {
					ses.send(action, false, "订单不存在", back);
					return;
				}
				int s = o.getIntValue("State");
				if (action.equals("GetOrderState")) {
					ses.send(action, true, "", obj("orderId", s(dic, "orderId"), "state", s == 2 || s == 3 ? 2 : s, "userType", o.containsKey("LastBy") ? o.getIntValue("LastBy") : 1));
				} else if (s != 1 && !(s == 2 && action.equals("CloseOrder"))) {
					ses.send(action, false, s == 4 ? "订单已关闭" : s == 2 ? "乘客已上车" : "订单已完成", back);
				} else {
					o.put("State", action.equals("CheckOnTheBus") ? 2 : 4);
					o.put("LastBy", 1);
					if (action.equals("CheckOnTheBus")) st.child(o, o.getJSONArray("Children").getJSONObject(0).getIntValue("PassengerID")).put("IsOnDriver", 1);
					ses.send(action, true, action.equals("CheckOnTheBus") ? "乘客已上车" : "订单已关闭", back);
				}
				return;
			}
		}
		ses.send(action, false, "未知的指令: " + action, "");
	}

	static Object ci(JSONObject o, String k) {
		for (Map.Entry<String, Object> e : o.entrySet()) if (e.getKey().equalsIgnoreCase(k)) return e.getValue();
		return null;
	}

	// ---- passenger side control ----
	JSONObject control(String verb, Map<String, String> f) {
		try {
			return controlVerb(verb, f);
		} catch (RuntimeException e) {
			return fail("参数错误: " + e.getMessage());
		}
	}

	static int i(Map<String, String> f, String k, int def) {
		String v = f.get(k);
		return v == null || v.trim().isEmpty() || v.equals("null") ? def : (int) Double.parseDouble(v.trim());
	}

	static double dbl(Map<String, String> f, String k) {
		String v = f.get(k);
		return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
	}

	static String str(Map<String, String> f, String k) {
		String v = f.get(k);
		return v == null || v.equals("null") ? "" : v;
	}

	JSONObject controlVerb(String verb, Map<String, String> f) {
		switch (verb) {
			case "demand": {
				JSONObject p = st.find("passengers", "ID", i(f, "passengerId", 0));
				if (p == null) return fail("乘客不存在");
				int type = i(f, "type", 1), pay = i(f, "payType", 1);
				if (type == 2 && str(f, "startTime").isEmpty()) return fail("预约单需要startTime");
				double sLat = dbl(f, "startLat"), sLng = dbl(f, "startLng"), eLat = dbl(f, "endLat"), eLng = dbl(f, "endLng");
				double km = eLat == 0 ? 0 : State.km(sLat, sLng, eLat, eLng);
				String city = str(f, "city").isEmpty() ? "上海市" : str(f, "city");
				JSONObject dm = obj("ID", st.newId(), "PassengerID", p.getIntValue("ID"), "City", city, "Type", "" + type, "StartAddress", str(f, "startAddress"),
						"EndAddress", str(f, "endAddress"), "StartLat", "" + sLat, "StartLng", "" + sLng, "EndLat", "" + eLat, "EndLng", "" + eLng,
						"VoiceFile", str(f, "voiceFile"), "StartTime", type == 2 ? str(f, "startTime") : "", "State", 0, "CreateTime", State.now(),
						"Money", i(f, "money", km > 0 ? (int) st.fare(city, km) : 0), "Distance", km, "PeopleCount", i(f, "peopleCount", 1),
						"PayType", pay == 2 ? 2 : 1, "Quotes", new JSONObject());
				st.list("demands").add(dm);
				JSONArray pushed = new JSONArray();
				JSONObject pm = pushMode(dm, p);
				for (JSONObject d : st.all("drivers", null, null)) {
					int id = d.getIntValue("ID"), rt = d.getIntValue("ReceiveMessageType");
					if (!StubServer.online(id) || d.getIntValue("ListenOrderState") != 1 || d.getJSONObject("Car") == null) continue;
					if ((rt == 2 && type != 1) || (rt == 3 && type != 2) || collectType(id, p.getIntValue("ID")) == 1) continue;
					if (type == 1 && st.activeOrder(id, 1) != null) continue;
					if (State.km(d.getDoubleValue("Lat"), d.getDoubleValue("Lng"), sLat, sLng) > st.cfg.getDoubleValue("PushRadiusKm")) continue;
					StubServer.push(id, "PushDriver", true, "", pm);
					pushed.add(id);
				}
				return ok("已推送给" + pushed.size() + "位车主", obj("ID", dm.getIntValue("ID"), "PushedTo", pushed));
			}
			case "pick": {
				JSONObject dm = st.find("demands", "ID", i(f, "demandId", 0));
				if (dm == null || dm.getIntValue("State") != 0) return fail("需求不存在或已结束");
				int did = i(f, "driverId", 0);
				JSONObject quotes = dm.getJSONObject("Quotes"), d = st.driver(did);
				if (d == null || !quotes.containsKey("" + did)) return fail("该车主没有报价");
				JSONObject p = st.passenger(dm.getIntValue("PassengerID"));
				int money = quotes.getIntValue("" + did);
				JSONObject o = obj("ID", st.newId(), "DriverId", did, "TravelType", 1, "DemandType", Integer.parseInt(s(dm, "Type")), "DemandID", dm.getIntValue("ID"),
						"State", 1, "PayType", dm.getIntValue("PayType"), "Lat", s(dm, "StartLat"), "Lng", s(dm, "StartLng"), "StartAddress", s(dm, "StartAddress"),
						"EndAddress", s(dm, "EndAddress"), "VoiceFile", s(dm, "VoiceFile"), "Distance", dm.getDoubleValue("Distance"), "StartTime", s(dm, "StartTime"),
						"CreateTime", State.now(), "SubsidyMoney", 0, "IsDaoDa", false, "IsBaoxian", 1,
						"Children", new JSONArray());
				o.getJSONArray("Children").add(obj("ChildTravelID", st.newId(), "PassengerID", p.getIntValue("ID"), "Money", money,
						"PeopleCount", dm.getIntValue("PeopleCount"), "OrderState", 0, "PayType", dm.getIntValue("PayType"), "IsOnDriver", 0));
				st.list("orders").add(0, o);
				dm.put("State", 1);
				dm.put("OrderID", o.getIntValue("ID"));
				JSONObject acc = d.getJSONObject("Account");
				acc.put("MessageMoney", State.round(acc.getDoubleValue("MessageMoney") - st.cfg.getDoubleValue("InfoFee")));
				st.record(d, 0, "信息费-" + st.cfg.getDoubleValue("InfoFee") + "（订单" + o.getIntValue("ID") + "）");
				StubServer.push(did, "CheckDriver", true, "乘客选择了您", obj("OrderId", o.getIntValue("ID"), "DemandType", o.getIntValue("DemandType"),
						"Lat", s(dm, "StartLat"), "Lng", s(dm, "StartLng"), "StartAddress", s(dm, "StartAddress"), "EndAddress", s(dm, "EndAddress"),
						"StartTime", s(dm, "StartTime"), "Mobile", s(p, "Mobile"), "Name", s(p, "Name"), "Head", s(p, "Head"), "Money", money,
						"Subsidymoney", 0, "PassengerId", p.getIntValue("ID"), "VoiceFile", s(dm, "VoiceFile")));
				JSONObject car = d.getJSONObject("Car");
				for (String other : quotes.keySet()) if (Integer.parseInt(other) != did)
					StubServer.push(Integer.parseInt(other), "DemandCheckDriver", true, "", checkMode(dm, "1", s(car, "Car") + " " + s(car, "CarNumber"), money, quotes.getIntValue(other)));
				return ok("已选择车主", obj("ID", o.getIntValue("ID")));
			}
			case "board":
			case "pay": {
				JSONObject o = st.find("orders", "ID", i(f, "orderId", 0));
				if (o == null) return fail("订单不存在");
				int did = o.getIntValue("DriverId"), s = o.getIntValue("State");
				boolean realtime = o.getIntValue("TravelType") == 1;
				JSONObject c = realtime ? o.getJSONArray("Children").getJSONObject(0) : st.child(o, i(f, "passengerId", 0));
				if (c == null || c.getIntValue("OrderState") == 5) return fail("乘客不在该行程中");
				String who = s(st.passenger(c.getIntValue("PassengerID")), "Name");
				if (verb.equals("board")) {
					if (realtime ? s != 1 : s != 6) return fail("当前不能上车");
					c.put("IsOnDriver", 1);
					if (!realtime) {
						c.put("OrderState", 3);
						return ok("乘客已上车", "");
					}
					o.put("State", 2);
					o.put("LastBy", 2);
					StubServer.push(did, "CheckOnTheBus", true, "乘客已上车", obj("orderId", "" + o.getIntValue("ID"), "userType", 2));
					return ok("乘客已上车", "");
				}
				int payType = i(f, "payType", 1);
				if (payType != 1 && payType != 2) return fail("payType只能是1或2");
				if (realtime ? s != 1 && s != 2 : s != 2 || c.getIntValue("OrderState") != 0) return fail("当前不能支付");
				double m = c.getDoubleValue("Money");
				JSONObject d = st.driver(did);
				c.put("OrderState", 1);
				c.put("PayType", payType);
				if (realtime) {
					o.put("State", 3);
					o.put("PayType", payType);
					d.put("Score", d.getIntValue("Score") + 5);
					if (payType == 1) st.addMoney(d, m, "行程收入(" + who + ")");
					else st.record(d, m, "现金收入(" + who + ")");
				} else if (payType == 1) {
					JSONObject acc = d.getJSONObject("Account");
					acc.put("Frozen", State.round(acc.getDoubleValue("Frozen") + m));
				}
				String msg = who + (payType == 1 ? "已在线支付" : "选择现金支付") + m + "元";
				st.list("messages").add(obj("UserID", did, "Content", msg, "CreateTime", State.now()));
				StubServer.push(did, "OrderPaySuccess", true, msg, obj("payType", payType, "orderId", o.getIntValue("ID"), "money", m, "passengerId", c.getIntValue("PassengerID")));
				if (!realtime) StubServer.getui(did, 10011, "乘客支付", msg); // the commute trip's payers change
				return ok(msg, "");
			}
			case "close": {
				JSONObject dm = st.find("demands", "ID", i(f, "demandId", 0));
				if (dm != null && dm.getIntValue("State") == 0) {
					dm.put("State", 2);
					JSONObject quotes = dm.getJSONObject("Quotes");
					for (String q : quotes.keySet()) StubServer.push(Integer.parseInt(q), "DemandCheckDriver", true, "", checkMode(dm, "0", "", 0, quotes.getIntValue(q)));
					return ok("需求已取消", "");
				}
				JSONObject o = st.find("orders", "ID", i(f, "orderId", dm == null ? 0 : dm.getIntValue("OrderID")));
				if (o == null || o.getIntValue("TravelType") != 1 || o.getIntValue("State") != 1) return fail("没有可关闭的需求或订单");
				o.put("State", 4);
				o.put("LastBy", 2);
				StubServer.push(o.getIntValue("DriverId"), "CloseOrder", true, "乘客关闭了订单", obj("orderId", "" + o.getIntValue("ID"), "userType", 2));
				return ok("订单已关闭", "");
			}
			case "commute": {
				JSONObject p = st.find("passengers", "ID", i(f, "passengerId", 0));
				if (p == null) return fail("乘客不存在");
				int dt = i(f, "demandType", 1);
				JSONObject pd = obj("ID", st.newId(), "PassengerID", p.getIntValue("ID"), "DemandType", dt == 2 ? 2 : 1, "StartAddress", str(f, "startAddress"),
						"EndAddress", str(f, "endAddress"), "OnDriverLat", dbl(f, "onLat"), "OnDriverLng", dbl(f, "onLng"), "UnderDriverLat", dbl(f, "underLat"),
						"UnderDriverLng", dbl(f, "underLng"), "PassengerStarTime", str(f, "time"), "PeopleCount", i(f, "peopleCount", 1),
						"City", str(f, "city").isEmpty() ? "上海市" : str(f, "city"), "State", 0);
				pd.put("Money", i(f, "money", (int) (st.fare(pd.getString("City"), State.km(pd.getDoubleValue("OnDriverLat"), pd.getDoubleValue("OnDriverLng"),
						pd.getDoubleValue("UnderDriverLat"), pd.getDoubleValue("UnderDriverLng"))) * 0.5)));
				st.list("passengerDemands").add(pd);
				// 10001 (a passenger to take) to each driver whose route of that half of the day the passenger matches (the candidate list's 5 km)
				for (JSONObject r : st.all("routes", "DemandType", pd.getIntValue("DemandType"))) {
					int did = r.getIntValue("UserID");
					if (collectType(did, p.getIntValue("ID")) != 1 && State.km(r.getDoubleValue("StartLat"), r.getDoubleValue("StartLng"), pd.getDoubleValue("OnDriverLat"), pd.getDoubleValue("OnDriverLng")) <= 5
							&& State.km(r.getDoubleValue("EndLat"), r.getDoubleValue("EndLng"), pd.getDoubleValue("UnderDriverLat"), pd.getDoubleValue("UnderDriverLng")) <= 5)
						StubServer.getui(did, 10001, "新乘客", s(p, "Name") + "加入了拼车");
				}
				return ok("已加入拼车", obj("ID", pd.getIntValue("ID")));
			}
		}
		return fail("未知的操作: " + verb + "（可用: demand, pick, board, pay, close, commute）");
	}

	static JSONObject pushMode(JSONObject dm, JSONObject p) {
		int money = dm.getIntValue("Money");
		return obj("ID", dm.getIntValue("ID"), "PassengerID", "" + p.getIntValue("ID"), "City", s(dm, "City"), "Type", s(dm, "Type"),
				"StartAddress", s(dm, "StartAddress"), "EndAddress", s(dm, "EndAddress"), "StartLng", s(dm, "StartLng"), "StartLat", s(dm, "StartLat"),
				"EndLat", s(dm, "EndLat"), "EndLng", s(dm, "EndLng"), "VoiceFile", s(dm, "VoiceFile"), "StartTime", s(dm, "StartTime"), "State", "0",
				"CreateTime", s(dm, "CreateTime"), "Head", s(p, "Head"), "Name", s(p, "Name"), "Duang", "", "Money", money, "TaxiMoney", money,
				"OneMoney", 1, "TwoMoney", 2, "ThreeMoney", 3, "FourMoney", 4, "FiveMoney", 5, "Distance", dm.getDoubleValue("Distance"),
				"PeopleCount", dm.getIntValue("PeopleCount"), "PayType", dm.getIntValue("PayType"));
	}

	static JSONObject checkMode(JSONObject dm, String type, String car, int money, int mine) {
		return obj("Car", car, "DemandType", s(dm, "Type"), "DriverMoney", mine, "EndAddress", s(dm, "VoiceFile").isEmpty() ? s(dm, "EndAddress") : s(dm, "VoiceFile"),
				"Money", money, "StartAddress", s(dm, "StartAddress"), "StartTime", s(dm, "StartTime"), "Type", type);
	}
}
