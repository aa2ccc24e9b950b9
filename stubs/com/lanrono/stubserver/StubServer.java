// Stand-in for the app's backend, which can't be had: a small server of its own with the HTTP API
// (POST /api), the order socket (port 1013), the web pages (GET /web/...) and a control for the
// passenger side (POST /control/<verb>, or the static methods below). State: see State.
package com.lanrono.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.lanrono.android.cofig.ClicentCofig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {
	static final int SOCKET_PORT = 1013;
	static State state;
	static Api api;
	static HttpServer http;
	static java.util.concurrent.ExecutorService pool;
	static ServerSocket sock;
	static Thread acceptor;
	static String secret;
	static final List<Session> sessions = new CopyOnWriteArrayList<Session>();

	/** one socket connection of the app */
	static class Session {
		final Socket s;
		final Writer w;
		int driverId;

		Session(Socket s) throws IOException {
			this.s = s;
			this.w = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
		}

		synchronized void send(String action, boolean ok, String msg, Object data) {
			JSONObject r = new JSONObject(true);
			r.put("Success", ok);
			r.put("Msg", msg == null ? "" : msg);
			r.put("Data", data == null ? "" : data);
			r.put("Action", action);
			try {
				w.write(r.toJSONString() + "\n");
				w.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			sessions.remove(this);
			try { s.close(); } catch (IOException e) { /* gone */ }
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server: http://" + host() + ":" + httpPort() + "/api, socket " + host() + ":" + SOCKET_PORT);
		while (http != null) Thread.sleep(1000);
	}

	static String host() {
		String h = System.getenv("LANRONO_HOST");
		return h == null || h.isEmpty() ? "127.0.0.1" : h;
	}

	static int httpPort() {
		String p = System.getenv("LANRONO_HTTP_PORT");
		return p == null || p.isEmpty() ? 8088 : Integer.parseInt(p);
	}

	/** starts HTTP and socket with a fresh state from the data file; a second call does nothing */
	public static synchronized void start() throws IOException {
		if (http != null) return;
		secret = ClicentCofig.getkey("lanrono");
		state = new State();
		api = new Api(state);
		InetAddress addr = InetAddress.getByName(host());
		sock = new ServerSocket();
		sock.setReuseAddress(true);
		try {
			sock.bind(new InetSocketAddress(addr, SOCKET_PORT));
			http = HttpServer.create(new InetSocketAddress(addr, httpPort()), 50);
		} catch (IOException e) {
			sock.close();
			throw e;
		}
		http.createContext("/api", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { apiCall(ex); }
		});
		http.createContext("/control/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { controlCall(ex); }
		});
		http.createContext("/web/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { webCall(ex); }
		});
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
		final ServerSocket ss = sock;
		acceptor = new Thread(new Runnable() {
			public void run() { acceptLoop(ss); }
		}, "stub-socket");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static synchronized void stop() {
		if (http == null) return;
		http.stop(0);
		http = null;
		pool.shutdown();
		try { sock.close(); } catch (IOException e) { /* closed */ }
		// the port is freed only when the thread blocked in accept() has left it
		try { acceptor.join(2000); } catch (InterruptedException e) { /* go on */ }
		for (Session s : sessions) s.close();
		state = null;
	}

	/** the last SMS code sent to a phone (what the outside gateway would deliver), or null */
	public static String lastSmsCode(String phone) {
		if (state == null) return null;
		synchronized (state) {
			Object[] s = state.sms.get(phone);
			return s == null ? null : (String) s[0];
		}
	}

	/** the last enterprise e-mail code sent to a driver (what the mail would deliver), or null */
	public static String lastEmailCode(int driverId) {
		if (state == null) return null;
		synchronized (state) {
			return state.emailCodes.get(driverId);
		}
	}

	/** one table of the live state (drivers, signs, enterpriseTravels, ...), to check what the actions changed */
	public static com.alibaba.fastjson.JSONArray table(String name) {
		return state == null ? null : state.list(name);
	}

	// ---- passenger side (same state, same pushes as POST /control/<verb>) ----

	/** a passenger posts a ride demand (type 1 now, 2 reservation); pushes PushDriver to nearby listening drivers; returns the demand id */
	public static int postDemand(int passengerId, String startAddress, String endAddress, double startLat, double startLng,
			double endLat, double endLng, int type, String startTime, int money, int peopleCount, int payType) {
		Map<String, String> f = new HashMap<String, String>();
		f.put("passengerId", "" + passengerId); f.put("startAddress", startAddress); f.put("endAddress", endAddress);
		f.put("startLat", "" + startLat); f.put("startLng", "" + startLng); f.put("endLat", "" + endLat); f.put("endLng", "" + endLng);
		f.put("type", "" + type); f.put("startTime", startTime); f.put("money", "" + money);
		f.put("peopleCount", "" + peopleCount); f.put("payType", "" + payType);
		return control("demand", f).getJSONObject("Data").getIntValue("ID");
	}

	/** the passenger picks a driver who quoted; pushes CheckDriver to him and DemandCheckDriver to the others; returns the order id */
	public static int pickDriver(int demandId, int driverId) {
		return control("pick", form("demandId", demandId, "driverId", driverId)).getJSONObject("Data").getIntValue("ID");
	}

	/** the passenger gets on (passengerId only matters for a commute trip) */
	public static void board(int orderId, int passengerId) {
		control("board", form("orderId", orderId, "passengerId", passengerId));
	}

	/** the passenger pays, payType 1 online or 2 cash; pushes OrderPaySuccess */
	public static void pay(int orderId, int passengerId, int payType) {
		control("pay", form("orderId", orderId, "passengerId", passengerId, "payType", payType));
	}

	/** the passenger cancels an open demand (DemandCheckDriver type 0) or closes an order (CloseOrder) */
	public static void close(int demandId, int orderId) {
		control("close", form("demandId", demandId, "orderId", orderId));
	}

	/** a passenger joins the commute pool (demandType 1 to work, 2 off work); returns the passenger demand id */
	public static int postCommute(int passengerId, int demandType, String startAddress, String endAddress, double onLat,
			double onLng, double underLat, double underLng, String time, int peopleCount, int money) {
		Map<String, String> f = form("passengerId", passengerId, "demandType", demandType, "onLat", onLat, "onLng", onLng,
				"underLat", underLat, "underLng", underLng, "peopleCount", peopleCount, "money", money);
		f.put("startAddress", startAddress); f.put("endAddress", endAddress); f.put("time", time);
		return control("commute", f).getJSONObject("Data").getIntValue("ID");
	}

	static Map<String, String> form(Object... kv) {
		Map<String, String> f = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) f.put((String) kv[i], String.valueOf(kv[i + 1]));
		return f;
	}

	static JSONObject control(String verb, Map<String, String> f) {
		synchronized (state) {
			JSONObject r = api.control(verb, f);
			if (!r.getBooleanValue("Success")) throw new IllegalStateException(r.getString("Msg"));
			return r;
		}
	}

	/** sends a line to every socket of a driver */
	static void push(int driverId, String action, boolean ok, String msg, Object data) {
		for (Session s : sessions) if (s.driverId == driverId) s.send(action, ok, msg, data);
	}

	/**
	 * a Getui push to a driver: the payload that the app parses, sent to his alias (his id) through the push
	 * service's stand-in in this process; it arrives only where the app has bound that alias
	 */
	static void getui(int driverId, int type, String title, String content) {
		PushManager.pushToAlias("" + driverId, "{T:" + type + "#N:1#H:" + title + "#C:" + content + "#U:1|" + driverId + "}");
	}

	static boolean online(int driverId) {
		for (Session s : sessions) if (s.driverId == driverId) return true;
		return false;
	}

	/** a new log-in: every socket still bound to the driver is kicked */
	static void kick(int driverId) {
		for (Session s : sessions) if (s.driverId == driverId) {
			s.send("kick", true, "您的账号已在其他设备登录", "");
			s.driverId = 0;
		}
	}

	// ---- HTTP ----

	static void apiCall(HttpExchange ex) throws IOException {
		JSONObject r;
		if (!"POST".equals(ex.getRequestMethod())) {
			r = Api.fail("请使用POST");
		} else {
			Map<String, Object> f = readForm(ex);
			String action = str(f.get("action")), data = str(f.get("data"));
			String base = action + str(f.get("source")), tail = data + str(f.get("vision")) + secret, ts = str(f.get("timestamp"));
			if (!str(f.get("sign")).equalsIgnoreCase(md5(base + ts + tail))) {
				r = Api.fail("签名错误");
			} else {
				JSONObject d;
				try {
					d = data.isEmpty() ? new JSONObject() : JSON.parseObject(data);
				} catch (Exception e) {
					d = null;
				}
				if (d == null) {
					r = Api.fail("参数错误");
				} else {
					synchronized (state) {
						try {
							r = api.handle(action, d, f);
						} catch (RuntimeException e) {
							e.printStackTrace();
							r = Api.fail("参数错误");
						}
					}
				}
			}
			System.out.println("API " + action + " " + data + " -> " + r.toJSONString());
		}
		send(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes("UTF-8"));
	}

	static void controlCall(HttpExchange ex) throws IOException {
		String verb = ex.getRequestURI().getPath().substring("/control/".length());
		Map<String, Object> f = readForm(ex);
		Map<String, String> s = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : f.entrySet()) s.put(e.getKey(), str(e.getValue()));
		pairs(ex.getRequestURI().getRawQuery(), s);
		JSONObject r;
		synchronized (state) {
			r = api.control(verb, s);
		}
		System.out.println("CONTROL " + verb + " " + s + " -> " + r.toJSONString());
		send(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes("UTF-8"));
	}

	static void webCall(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/web".length());
		Map<String, String> query = new HashMap<String, String>();
		pairs(ex.getRequestURI().getRawQuery(), query);
		byte[] file;
		String html;
		synchronized (state) {
			file = path.startsWith("/upload/") ? state.uploads.get(path.substring(8)) : null;
			html = file == null ? api.page(path, query) : null;
		}
		if (file == null && path.startsWith("/img/")) {
			// banner and activity pictures: a 1x1 grey PNG
			file = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGO4DwAAyQDI6Jy5nQAAAABJRU5ErkJggg==");
			send(ex, 200, "image/png", file);
		} else if (file != null) send(ex, 200, "image/jpeg", file);
		else if (path.matches("/download/(driver|passenger)\\.apk")) // the apps' packages: no app is built here, a stand-in file
			send(ex, 200, "application/vnd.android.package-archive", ("stand-in package " + path).getBytes("UTF-8"));
		else if (html != null) send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
		else send(ex, 404, "text/html; charset=utf-8", "<html><body><h1>404</h1><p>没有这个页面</p></body></html>".getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream o = ex.getResponseBody();
		o.write(body);
		o.close();
	}

	/** form fields: url-encoded, or multipart (file parts become byte[]) */
	static Map<String, Object> readForm(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) bo.write(b, 0, n);
		String body = new String(bo.toByteArray(), "ISO-8859-1");
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, Object> f = new HashMap<String, Object>();
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
			String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h), val = part.substring(h + 4);
				if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
				String name = between(head, "name=\"");
				if (name == null) continue;
				byte[] raw = val.getBytes("ISO-8859-1");
				f.put(name, between(head, "filename=\"") != null ? (Object) raw : new String(raw, "UTF-8"));
			}
		} else {
			pairs(body, f);
		}
		return f;
	}

	/** the pairs of a query or of a url-encoded form (a=1&b=2), decoded, put into the map */
	static void pairs(String q, Map<String, ? super String> into) throws IOException {
		if (q != null) for (String p : q.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) into.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
		}
	}

	static String between(String s, String start) {
		int i = s.indexOf(start);
		if (i < 0) return null;
		int j = s.indexOf('"', i + start.length());
		return s.substring(i + start.length(), j);
	}

	static String str(Object o) { return o == null ? "" : o instanceof byte[] ? "" : o.toString(); }

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", x & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- socket ----

	static void acceptLoop(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				final Session s = new Session(ss.accept());
				sessions.add(s);
				Thread t = new Thread(new Runnable() {
					public void run() { readLoop(s); }
				}, "stub-socket-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	static void readLoop(Session s) {
		s.send("connect", true, "", "");
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(s.s.getInputStream(), "UTF-8"));
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.equals("0")) continue;
				System.out.println("SOCKET <- " + line);
				State st = state;
				if (st == null) break;
				synchronized (st) {
					api.socket(s, line);
				}
			}
		} catch (IOException e) {
			// connection dropped
		}
		s.close();
	}
}
