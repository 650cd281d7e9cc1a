/*
 * Stand-in server for the app's outside servers, on 127.0.0.1 (free port): the sign-in server, the
 * realtime database (version value), the push server behind the push SDK stand-in, and the gateway
 * (device check, file viewer, push-server logout / alert change). Its data are the plain files in
 * stubs/data/ (users.json, database.json, messages.json, files/). start() points the app (GlobalData's
 * addresses) and the SDK stand-ins (system property stub.server) at it.
 *   POST {login path}            JSON {orgCd, pwd} -> {standCd, meapLoginResMsg}
 *   GET  /a/b.json               the JSON value at a/b in database.json, or null
 *   POST /pms/deviceCert|newMsg|readMsg   push server, JSON in and out, "code":"000"
 *   POST {PostUrl_DVC path}      form empNo, EQMT_NO -> XML SVC_TYP_CD / Return-Text
 *   GET  {FileDownUrl(2) path}?id=AES(empNo|time|url) -> files/{last part of url}, 404 when none
 *   POST {PostUrl path}*         form userId (logout) or USERID + USE_ALT_CD (alert change) -> XML ERROR_CODE
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

import kr.co.lanlalor.comm.CryptLib;
import kr.co.lanlalor.comm.GlobalData;

public class StandInServer {

	static final File DATA = new File("stubs/data");
	private static String base;
	private static HttpServer server;
	// paths of the app's own addresses, taken from GlobalData before they are pointed here
	private static String loginPath, dvcPath, fileView1, fileView2, gwPrefix;
	// messages marked read on this server: custId + "/" + userMsgId
	private static final Set<String> readMsgs = new HashSet<>();

	/** Starts the server once, then points the setting `stub.server` and GlobalData's addresses at it. */
	public static synchronized String start() {
		try {
			if (server == null) {
				loginPath = GlobalData.MEAP_LOGIN_NEW_URL;
				dvcPath = path(GlobalData.PostUrl_DVC);
				fileView1 = path(GlobalData.FileDownUrl);
				fileView2 = path(GlobalData.FileDownUrl2);
				gwPrefix = path(GlobalData.PostUrl);
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", StandInServer::handle);
				server.start();
				base = "http://127.0.0.1:" + server.getAddress().getPort();
			}
			System.setProperty("stub.server", base);
			// every address field (mutable String starting with http) keeps its path on this server
			for (Field f : GlobalData.class.getFields()) {
				int m = f.getModifiers();
				if (f.getType() == String.class && Modifier.isStatic(m) && !Modifier.isFinal(m)
						&& f.get(null) != null && ((String) f.get(null)).startsWith("http")) {
					f.set(null, base + path((String) f.get(null)));
				}
			}
			return base;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String path(String url) {
		String p = URI.create(url).getRawPath();
		return p == null ? "" : p;
	}

	static void handle(HttpExchange ex) {
		try {
			String p = ex.getRequestURI().getRawPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Only GET reads the database, and query options such as shallow are ignored; the
			// Firebase Realtime Database REST API also writes on PUT, PATCH, POST and DELETE to
			// .json paths, which here fall through to the routes below.
			if ("GET".equals(ex.getRequestMethod()) && p.endsWith(".json")) {
				reply(ex, 200, "application/json", database(p.substring(1, p.length() - 5)));
			} else if (p.equals(loginPath)) {
				reply(ex, 200, "application/json", login(new JSONObject(body)));
			} else if (p.startsWith("/pms/")) {
				String r = push(p.substring(5), new JSONObject(body));
				reply(ex, r == null ? 404 : 200, "application/json", r == null ? "" : r);
			} else if (p.equals(dvcPath)) {
				reply(ex, 200, "text/xml", deviceCheck(form(body)));
			} else if (p.equals(fileView1) || p.equals(fileView2)) {
				fileView(ex);
			} else if (p.startsWith(gwPrefix) && "POST".equals(ex.getRequestMethod())) {
				reply(ex, 200, "text/xml", pushServerUser(form(body)));
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 400, "text/plain", String.valueOf(e));
			} catch (Exception ignored) {
			}
		}
	}

	static void reply(HttpExchange ex, int code, String type, String text) throws Exception {
		send(ex, code, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
		ex.close();
	}

	static JSONObject json(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
	}

	static Map<String, String> form(String body) throws Exception {
		Map<String, String> m = new HashMap<>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	static JSONObject user(String id) throws Exception {
		return id == null ? null : json("users.json").optJSONObject(id.trim().toUpperCase());
	}

	// realtime database: the JSON value at path a/b/c, null when missing
	static String database(String path) throws Exception {
		Object v = json("database.json");
		for (String k : path.split("/")) {
			if (k.isEmpty()) continue;
			v = v instanceof JSONObject ? ((JSONObject) v).opt(URLDecoder.decode(k, "UTF-8")) : null;
		}
		if (v == null) return "null";
		return v instanceof String ? JSONObject.quote((String) v) : v.toString();
	}

	// sign-in: {orgCd, pwd} -> {standCd, meapLoginResMsg}
	static String login(JSONObject req) throws Exception {
		JSONObject u = user(req.optString("orgCd"));
		String cd, msg;
		if (u == null) {
			cd = "SSOCM000002";
			msg = "등록되지 않은 사번입니다.";
		} else if (!u.optString("pwd").equals(req.optString("pwd"))) {
			cd = "SSOCM000003";
			msg = "비밀번호가 일치하지 않습니다.";
		} else {
			cd = "SSOCM000001";
			msg = "";
		}
		return new JSONObject().put("standCd", cd).put("meapLoginResMsg", msg).toString();
	}

	static String push(String op, JSONObject req) throws Exception {
		String cust = req.optString("custId");
		JSONObject u = user(cust);
		JSONObject r = new JSONObject().put("code", "000");
		if (op.equals("deviceCert")) {
			return r.put("notiFlag", u == null ? "Y" : u.optString("notiFlag", "Y"))
					.put("msgFlag", u == null ? "Y" : u.optString("msgFlag", "Y")).toString();
		}
		JSONArray all = json("messages.json").optJSONArray(cust.trim().toUpperCase());
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; all != null && i < all.length(); i++) list.add(all.getJSONObject(i));
		list.sort((a, b) -> Long.compare(b.optLong("userMsgId"), a.optLong("userMsgId")));
		if (op.equals("newMsg")) {
			long after = req.optLong("reqUserMsgId", -1);
			String grp = req.optString("msgGrpCd", "-1");
			int page = req.optInt("page", 1), row = req.optInt("row", 30), n = 0;
			JSONArray msgs = new JSONArray();
			for (JSONObject m : list) {
				if (m.getLong("userMsgId") <= after || !("-1".equals(grp) || grp.equals(m.optString("msgGrpCd")))) continue;
				if (n++ < (page - 1) * row || msgs.length() >= row) continue;
				Object param = m.opt("param");
				String text = new JSONObject().put("msg", m.optString("msg")).put("param", param == null ? "" : param.toString()).toString();
				boolean read = "Y".equals(m.optString("readYn")) || readMsgs.contains(cust + "/" + m.getString("userMsgId"));
				msgs.put(new JSONObject().put("userMsgId", m.getString("userMsgId")).put("msgGrpCd", m.optString("msgGrpCd"))
						.put("msgId", m.optString("msgId")).put("regDate", m.optString("regDate")).put("readYn", read ? "Y" : "N")
						.put("msgText", text).put("expireDate", m.optString("expireDate")));
			}
			return r.put("msgs", msgs).toString();
		}
		if (op.equals("readMsg")) {
			long first = req.optLong("firstUserMsgId"), last = req.optLong("lastUserMsgId");
			String grp = req.optString("msgGrpCd", "-1");
			int count = 0;
			for (JSONObject m : list) {
				long id = m.getLong("userMsgId");
				if (id >= Math.min(first, last) && id <= Math.max(first, last)
						&& ("-1".equals(grp) || "".equals(grp) || grp.equals(m.optString("msgGrpCd")))) {
					readMsgs.add(cust + "/" + id);
					count++;
				}
			}
			return r.put("count", count).toString();
		}
		return null;
	}

	// gateway device check: form empNo, EQMT_NO -> <root><SVC_TYP_CD/><Return-Text/></root>
	static String deviceCheck(Map<String, String> f) throws Exception {
		JSONObject u = user(f.get("empNo"));
		JSONArray devices = u == null ? new JSONArray() : u.optJSONArray("devices");
		boolean registered = false;
		for (int i = 0; i < devices.length(); i++) registered |= devices.getString(i).equals(String.valueOf(f.get("EQMT_NO")).trim());
		String cd = "0", msg = "";
		if (u == null) {
			cd = "9";
			msg = "등록되지 않은 사용자입니다.";
		} else if (!registered) {
			cd = "1";
			msg = "등록되지 않은 단말기입니다. 관리자에게 단말기 등록을 요청하십시오.";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><SVC_TYP_CD>" + cd + "</SVC_TYP_CD><Return-Text>" + msg + "</Return-Text></root>";
	}

	// gateway push-server logout (dvc_token, userId, dvc_nm) or alert change (USERID, DVC_TOKEN, DVC_NM, USE_ALT_CD)
	static String pushServerUser(Map<String, String> f) throws Exception {
		boolean known = user(f.containsKey("USE_ALT_CD") ? f.get("USERID") : f.get("userId")) != null;
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><ERROR_CODE>" + (known ? "00000" : "99999")
				+ "</ERROR_CODE><ERROR_MSG>" + (known ? "" : "등록되지 않은 사용자입니다.") + "</ERROR_MSG></root>";
	}

	// gateway file viewer: id = AES(empNo|yyyyMMddHHmmss|url) with the app's key; serves files/<last part of url>
	static void fileView(HttpExchange ex) throws Exception {
		String q = ex.getRequestURI().getRawQuery();
		String id = null;
		for (String kv : q == null ? new String[0] : q.split("&")) {
			if (kv.startsWith("id=")) id = URLDecoder.decode(kv.substring(3).replace("+", "%2B"), "UTF-8");
		}
		if (id == null) {
			reply(ex, 400, "text/plain", "no id");
			return;
		}
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.DECRYPT_MODE, CryptLib.getAESKey());
		String[] parts = new String(c.doFinal(Base64.getDecoder().decode(id)), StandardCharsets.UTF_8).split("\\|", 3);
		if (parts.length < 3) {
			reply(ex, 400, "text/plain", "bad id");
			return;
		}
		String url = parts[2].split("\\?")[0];
		String name = URLDecoder.decode(url.substring(url.lastIndexOf('/') + 1), "UTF-8");
		File file = new File(DATA, "files/" + name);
		if (name.contains("/") || !file.isFile()) {
			reply(ex, 404, "text/plain", "no such file");
			return;
		}
		send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
	}
}
