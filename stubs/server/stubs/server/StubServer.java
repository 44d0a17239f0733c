// Part of the stand-in of the app's server: a replacement for tests and the start command. It keeps
// every record in memory and answers the calls the app makes.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The in-memory server. The context roots /NieChuang, /server, /app and /api are one application:
 * the path after the root ("user/login.action") picks the handler. Images are served under /img/,
 * the update package under /download/.
 */
public class StubServer {

	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final List<String> ROOTS = Arrays.asList("NieChuang", "server", "app", "api");
	static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();

	private static HttpServer server;
	private static String base;

	// The store. Every record is a Row; the tables are scanned, which is plenty for a stand-in.
	static final List<Row> users = new ArrayList<Row>(), edus = new ArrayList<Row>(), works = new ArrayList<Row>(),
			invs = new ArrayList<Row>(), follows = new ArrayList<Row>(), dyns = new ArrayList<Row>(),
			zambias = new ArrayList<Row>(), reviews = new ArrayList<Row>(), projects = new ArrayList<Row>(),
			cores = new ArrayList<Row>(), pfollows = new ArrayList<Row>(), pcomments = new ArrayList<Row>(),
			news = new ArrayList<Row>(), proposes = new ArrayList<Row>();
	static final Map<String, Integer> seq = new HashMap<String, Integer>();
	static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	static final Map<String, Row> sessions = new HashMap<String, Row>();
	static final List<String[]> inbox = new ArrayList<String[]>();
	static final Random random = new Random();
	/** uid of the customer-service account that the message screen shows on top. */
	static int serviceUid;
	static int newestCode = 1;
	static String newestName = "1.0";
	/** While true every call is dropped unanswered, as when the network is down. */
	public static volatile boolean offline;

	interface Handler {
		String handle(Req r) throws Exception;
	}

	static {
		UserApi.register();
		DynamicApi.register();
		ProjectApi.register();
		NewsApi.register();
		reset();
	}

	/** Starts the server once per JVM on 127.0.0.1 and a free port, points the app at it, returns the base. */
	public static synchronized String start() {
		if (base != null) {
			return base;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot start", e);
		}
		server.createContext("/", StubServer::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		// Started from a daemon thread so that the dispatcher thread is a daemon too: a test JVM can end.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("liec.server", base);
		System.setProperty("liec.images", base + "/img/");
		log("listening on " + base);
		return base;
	}

	/** Empties every table; keeps only the customer-service account. */
	public static void reset() {
		synchronized (StubServer.class) {
			for (List<Row> t : Arrays.asList(users, edus, works, invs, follows, dyns, zambias, reviews, projects, cores,
					pfollows, pcomments, news, proposes)) {
				t.clear();
			}
			seq.clear();
			images.clear();
			sessions.clear();
			inbox.clear();
			newestCode = 1;
			newestName = "1.0";
			offline = false;
			Row s = UserApi.newUser("service");
			s.set("uname", "客服").set("description", "有问题请联系客服").set("pre", "1");
			serviceUid = s.i("uid");
		}
	}

	/** The last validation code sent to that phone or email, or null. */
	public static String lastCode(String phoneOrEmail) {
		synchronized (StubServer.class) {
			for (int i = inbox.size() - 1; i >= 0; i--) {
				if (inbox.get(i)[0].equals(phoneOrEmail)) {
					return inbox.get(i)[1];
				}
			}
			return null;
		}
	}

	/** A user who has finished first login; loginName is a phone, an email or a plain name. Returns the uid. */
	public static String addUser(String loginName, String password, String uname, String utype) {
		synchronized (StubServer.class) {
			Row u = UserApi.newUser(loginName);
			u.set("password", password).set("uname", uname).set("utype", utype).set("pre", "1");
			return u.s("uid");
		}
	}

	/** Sets one stored field of a user (description, presentland, usex, scale, money, startStatus, shutupDay, …). */
	public static void setUser(String uid, String key, String value) {
		synchronized (StubServer.class) {
			user(uid).set(key, value);
		}
	}

	/** One stored field of a user, "" when unset (for tests: cid, phone, uemail, uqqid, …). */
	public static String userField(String uid, String key) {
		synchronized (StubServer.class) {
			return user(uid).s(key);
		}
	}

	/** A dynamic without images, posted now by uid. Returns the did. */
	public static String addDynamic(String uid, String content) {
		synchronized (StubServer.class) {
			return "" + DynamicApi.create(user(uid).i("uid"), content, "", "").i("did");
		}
	}

	/** A project of uid with a generated logo-less record. Returns the pid. */
	public static String addProject(String uid, String pname, String pclass, String psection, String pprovince,
			String pcity) {
		synchronized (StubServer.class) {
			JsonObject p = new JsonObject();
			p.addProperty("puid", user(uid).i("uid"));
			p.addProperty("pname", pname);
			p.addProperty("pclass", pclass);
			p.addProperty("psection", psection);
			p.addProperty("pprovince", pprovince);
			p.addProperty("pcity", pcity);
			p.addProperty("pcontent", "");
			return "" + ProjectApi.create(p, "", new JsonArray(), new ArrayList<Part>()).i("pid");
		}
	}

	private static Row user(String uid) {
		Row u = find(users, "uid", num(uid));
		if (u == null) {
			throw new IllegalArgumentException("stub server: no user " + uid);
		}
		return u;
	}

	/** The newest version the update check offers; the app is versionCode 1, "1.0". */
	public static void setNewestVersion(int versionCode, String versionName) {
		synchronized (StubServer.class) {
			newestCode = versionCode;
			newestName = versionName;
		}
	}

	// ---- HTTP ----

	/** One request: query parameters, the raw body, multipart text parts and files, the session cookie. */
	static class Req {
		Map<String, String> q = new HashMap<String, String>();
		String body = "";
		Map<String, String> text = new LinkedHashMap<String, String>();
		List<Part> files = new ArrayList<Part>();
		String session;
		int status = 200;
		String setCookie;

		String q(String k) {
			String v = q.get(k);
			return v == null ? "" : v;
		}

		int qi(String k) {
			return num(q.get(k));
		}

		JsonObject json() {
			return obj(body);
		}

		/** The text part of that name, or else the first text part. */
		JsonObject part(String name) {
			String v = text.get(name);
			if (v == null && !text.isEmpty()) {
				v = text.values().iterator().next();
			}
			return obj(v);
		}

		List<Part> files(String name) {
			List<Part> l = new ArrayList<Part>();
			for (Part p : files) {
				if (p.name.equals(name)) {
					l.add(p);
				}
			}
			return l;
		}
	}

	static class Part {
		String name, filename;
		byte[] data;
	}

	private static void serve(HttpExchange ex) throws IOException {
		if (offline) {
			ex.close();
			return;
		}
		byte[] out;
		String type = "text/plain;charset=UTF-8";
		int status = 200;
		try {
			Req r = new Req();
			String path = ex.getRequestURI().getRawPath();
			parseQuery(r.q, ex.getRequestURI().getRawQuery());
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					if (c.trim().startsWith("JSESSIONID=")) {
						r.session = c.trim().substring(11);
					}
				}
			}
			byte[] body = readAll(ex.getRequestBody());
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) {
				parseMultipart(r, body, ctype);
			} else {
				r.body = new String(body, UTF8);
			}
			String[] seg = path.replaceAll("^/+", "").split("/");
			String result;
			if (seg.length == 2 && (seg[0].equals("img") || seg[0].equals("download"))) {
				byte[] file;
				synchronized (StubServer.class) {
					file = seg[0].equals("img") ? images.get(seg[1]) : UserApi.download(seg[1]);
				}
				if (file == null) {
					status = 404;
					out = new byte[0];
				} else {
					out = file;
					type = seg[0].equals("img") ? imageType(seg[1]) : "application/vnd.android.package-archive";
				}
				respond(ex, status, type, out, null);
				return;
			}
			Handler h = seg.length == 3 && ROOTS.contains(seg[0]) ? ROUTES.get(seg[1] + "/" + seg[2]) : null;
			if (h == null) {
				r.status = 404;
				result = err("没有这个接口: " + path);
			} else {
				synchronized (StubServer.class) {
					result = h.handle(r);
				}
			}
			status = r.status;
			if (result.startsWith("{") || result.startsWith("[")) {
				type = "application/json;charset=UTF-8";
			}
			out = result.getBytes(UTF8);
			respond(ex, status, type, out, r.setCookie);
		} catch (Exception e) {
			e.printStackTrace();
			respond(ex, 500, "application/json;charset=UTF-8", err("服务器错误: " + e).getBytes(UTF8), null);
		}
	}

	private static void respond(HttpExchange ex, int status, String type, byte[] out, String setCookie)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (setCookie != null) {
			ex.getResponseHeaders().set("Set-Cookie", setCookie);
		}
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** UTF-8 query parsing; raw (unencoded) UTF-8 arrives as one char per byte; "+" is a space; "?&x=" is fine. */
	static void parseQuery(Map<String, String> q, String raw) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			q.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				b.write(' ');
			} else if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 0x100) {
				b.write(c);
			} else {
				byte[] u = String.valueOf(c).getBytes(UTF8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), UTF8);
	}

	private static boolean isHex(String s, int i) {
		return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
	}

	/** Splits a multipart body: parts with a filename become files, the others text (UTF-8). */
	static void parseMultipart(Req r, byte[] body, String ctype) {
		String b = null;
		for (String p : ctype.split(";")) {
			if (p.trim().toLowerCase().startsWith("boundary=")) {
				b = p.trim().substring(9).replace("\"", "");
			}
		}
		if (b == null) {
			return;
		}
		byte[] delim = ("\r\n--" + b).getBytes(LATIN1);
		byte[] crlf2 = "\r\n\r\n".getBytes(LATIN1);
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
		while (pos >= 0) {
			int start = pos + delim.length - 2;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int hEnd = indexOf(body, crlf2, start);
			int next = hEnd < 0 ? -1 : indexOf(body, delim, hEnd + 4);
			if (next < 0) {
				break;
			}
			String headers = new String(body, start, hEnd - start, UTF8);
			String name = headerParam(headers, "name"), filename = headerParam(headers, "filename");
			byte[] data = Arrays.copyOfRange(body, hEnd + 4, next);
			if (filename != null) {
				Part p = new Part();
				p.name = name;
				p.filename = filename;
				p.data = data;
				r.files.add(p);
			} else if (name != null) {
				r.text.put(name, new String(data, UTF8));
			}
			pos = next + 2;
		}
	}

	private static String headerParam(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] a, byte[] p, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (a[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- helpers shared by the areas ----

	/** A record: keys and values as the app sees them, plus a few internal ones. */
	static class Row extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		Row set(String k, Object v) {
			put(k, v);
			return this;
		}

		String s(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}

		int i(String k) {
			Object v = get(k);
			return v instanceof Number ? ((Number) v).intValue() : num(v == null ? null : v.toString());
		}

		Row copy() {
			Row r = new Row();
			r.putAll(this);
			return r;
		}

		/** A copy with only these keys (those that are set). */
		Row pick(String... keys) {
			Row r = new Row();
			for (String k : keys) {
				if (get(k) != null) {
					r.put(k, get(k));
				}
			}
			return r;
		}
	}

	static int next(String kind) {
		Integer n = seq.get(kind);
		n = n == null ? 1 : n + 1;
		seq.put(kind, n);
		return n;
	}

	static Row find(List<Row> t, String k, int v) {
		for (Row r : t) {
			if (r.i(k) == v) {
				return r;
			}
		}
		return null;
	}

	static List<Row> all(List<Row> t, String k, int v) {
		List<Row> l = new ArrayList<Row>();
		for (Row r : t) {
			if (r.i(k) == v) {
				l.add(r);
			}
		}
		return l;
	}

	static Row find2(List<Row> t, String k1, int v1, String k2, int v2) {
		for (Row r : t) {
			if (r.i(k1) == v1 && r.i(k2) == v2) {
				return r;
			}
		}
		return null;
	}

	static List<Row> newestFirst(List<Row> l) {
		List<Row> c = new ArrayList<Row>(l);
		Collections.reverse(c);
		return c;
	}

	/** Digits to int; anything else gives -1. */
	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static String base() {
		return base;
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String json(Object o) {
		return GSON.toJson(o);
	}

	static String err(String message) {
		Row r = new Row().set("message", message);
		return json(r);
	}

	static JsonObject obj(String s) {
		try {
			JsonElement e = JsonParser.parseString(s == null ? "" : s);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	static JsonArray arr(String s) {
		try {
			return JsonParser.parseString(s).getAsJsonArray();
		} catch (Exception e) {
			return new JsonArray();
		}
	}

	/** A string member, or null when absent, JSON null or the text "null". */
	static String js(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
		return "null".equals(v) ? null : v;
	}

	/** An int member, or -1. */
	static int ji(JsonObject o, String k) {
		return num(js(o, k));
	}

	/** The requested page of a list; pageNow is 0-based, pageRow defaults to 20. */
	static <T> List<T> page(List<T> l, Req r) {
		int row = pageRow(r), from = Math.max(r.qi("pageNow"), 0) * row;
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + row)));
	}

	static int pageRow(Req r) {
		int row = r.qi("pageRow");
		return row > 0 ? row : 20;
	}

	static int pageCount(int total, Req r) {
		int row = pageRow(r);
		return (total + row - 1) / row;
	}

	/** Stores an upload under a new plain name and returns that name ("" for an empty file). */
	static String saveImage(String prefix, Part p) {
		if (p == null || p.data.length == 0) {
			return "";
		}
		String ext = ".jpg";
		if (p.filename != null && p.filename.matches(".*\\.[A-Za-z0-9]{1,5}")) {
			ext = p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase();
		}
		String name = prefix + next("img") + ext;
		images.put(name, p.data);
		return name;
	}

	/** A thumbnail of a stored image (at most 300 px wide), or a copy when the bytes are no image. */
	static String thumbnail(String name) {
		byte[] data = images.get(name), small = data;
		try {
			java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
			if (img != null && img.getWidth() > 300) {
				int w = 300, h = Math.max(1, img.getHeight() * w / img.getWidth());
				java.awt.image.BufferedImage s = new java.awt.image.BufferedImage(w, h,
						java.awt.image.BufferedImage.TYPE_INT_RGB);
				s.getGraphics().drawImage(img.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				javax.imageio.ImageIO.write(s, "jpg", b);
				small = b.toByteArray();
			}
		} catch (Throwable e) {
			small = data;
		}
		String t = name.replaceFirst("(\\.[a-z0-9]+)$", "_min$1");
		images.put(t, small);
		return t;
	}

	static void deleteImages(String commaList) {
		for (String n : commaList.split(",")) {
			images.remove(n);
		}
	}

	private static String imageType(String name) {
		return name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
	}

	/** Sends a code: writes it to the log, which is the inbox that lastCode reads. */
	static String sendCode(String target) {
		String code = String.format("%06d", random.nextInt(1000000));
		inbox.add(new String[] { target, code });
		log("code " + code + " sent to " + target);
		return code;
	}

	static void log(String s) {
		System.out.println("[stub server] " + s);
	}
}
