// Stand-in for the app's content server, written for the tests and the start command.
package cn.sylevan.stub;

import static cn.sylevan.stub.Catalogue.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * HTTP on 127.0.0.1:80 for every host in stubs/hosts. JSON API under /api/, live channels,
 * version.json, media files (with Range) and pictures. A cookie "sessionid" for the whole
 * .example domain ties the requests of one app together.
 */
public final class ContentServer {
	static final int PORT = Integer.getInteger("stub.port", 80);
	/** The account server's secret for the app key "imove-android". */
	static final String APP_SECRET = "imove-android-secret";
	/** Bytes a second that media go out at, as over a network (0: at once); tests may change it. */
	public static volatile int mediaRate = Integer.getInteger("stub.mediaRate", 0);
	private static HttpServer server;
	private static ExecutorService pool;
	private static Api api;
	private static final Map<String, Api.Session> sessions = new ConcurrentHashMap<>();
	private static final ObjectMapper json = new ObjectMapper();
	/** The version.json the vendor has published, as it is written; null serves the catalogue's "version". */
	private static volatile String publishedVersion;

	/** Starts the server unless this JVM already runs it; a port held by another process is left to it. */
	public static synchronized void start() {
		if (server != null) return;
		try {
			api = new Api(Catalogue.load());
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
			s.createContext("/", ContentServer::handle);
			pool = Executors.newFixedThreadPool(4);
			s.setExecutor(pool);
			s.start();
			server = s;
		} catch (BindException e) {
			System.err.println("ContentServer: port " + PORT + " is taken, assuming another stand-in serves it");
		} catch (IOException e) {
			throw new IllegalStateException("ContentServer cannot start", e);
		}
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		pool.shutdownNow();
		server = null;
		sessions.clear();
	}

	/** Publishes a version.json body (any text); null goes back to the catalogue's. */
	public static void publishVersion(String body) {
		publishedVersion = body;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		if (server == null) System.exit(1);
		System.out.println("ContentServer on 127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = ex.getRequestURI().getRawPath(), lower = path.toLowerCase(Locale.ROOT);
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (lower.startsWith("/media/") || lower.startsWith("/live/") || lower.endsWith(".apk")) media(ex, path);
			else if (lower.startsWith("/play/")) page(ex, path);
			else if (lower.matches(".*\\.(png|jpe?g|gif)")) picture(ex, path);
			else if (lower.endsWith("/version.json")) send(ex, 200, "application/json", publishedVersion != null ? publishedVersion.getBytes("UTF-8") : json.writeValueAsBytes(api.cat.root.get("version")));
			else if (host.startsWith("live.") || lower.startsWith("/apilivechannel/")) live(ex);
			else if (lower.startsWith("/api/")) api(ex, lower.replaceAll("/+$", ""), q);
			else if (lower.endsWith(".html") || lower.endsWith(".do")) send(ex, 200, "text/html; charset=UTF-8", ("<html><body><p>" + host + path + "</p></body></html>").getBytes("UTF-8"));
			else send(ex, 404, "text/plain", ("no such page: " + path).getBytes("UTF-8"));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	/** JSON API: the session comes from the cookie, or is made and handed out as one. */
	static void api(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		String id = null;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		Matcher m = Pattern.compile("(?:^|;\\s*)sessionid=([^;]+)").matcher(cookie == null ? "" : cookie);
		if (m.find() && sessions.containsKey(m.group(1))) id = m.group(1);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sessions.put(id, new Api.Session());
			ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + id + "; Domain=.example; Path=/");
		}
		Object reply;
		Map<String, byte[]> files = multipart(ex, q);
		synchronized (api) {
			try {
				if (q.containsKey("sign") && !signed(ex.getRequestURI())) throw new Api.Failure(20001, "签名错误");
				reply = files.isEmpty() ? api.answer(path, q, sessions.get(id)) : api.upload(path, q, files, sessions.get(id));
			} catch (Api.Failure f) {
				reply = obj("error_code", f.code, "error_msg", f.getMessage());
			}
		}
		if (reply == null) send(ex, 404, "application/json", json.writeValueAsBytes(obj("error_code", 404, "error_msg", "no such API: " + path)));
		else send(ex, 200, "application/json; charset=UTF-8", json.writeValueAsBytes(reply));
	}

	/** ImLiveVideo list, as a bare JSON array: the catalogue's entries as they are written there. */
	static void live(HttpExchange ex) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", json.writeValueAsBytes(api.cat.list("live")));
	}

	/** A small file whose bytes follow from its path, with single-range support. */
	static void media(HttpExchange ex, String path) throws IOException {
		long total = api.cat.mediaBytes, from = 0, to = total - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
		boolean partial = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
		if (partial) {
			if (m.group(1).isEmpty()) from = Math.max(0, total - Long.parseLong(m.group(2)));
			else {
				from = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from >= total || from > to) {
				ex.getResponseHeaders().add("Content-Range", "bytes */" + total);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + total);
		}
		byte[] body = new byte[(int) (to - from + 1)];
		int seed = path.hashCode();
		for (int k = 0; k < body.length; k++) body[k] = (byte) ((from + k) * 31 + seed);
		ex.getResponseHeaders().add("Accept-Ranges", "bytes");
		String type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".ts") ? "video/mp2t" : "video/mp4";
		if (mediaRate <= 0 || "HEAD".equals(ex.getRequestMethod())) {
			send(ex, partial ? 206 : 200, type, body);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(partial ? 206 : 200, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			for (int k = 0; k < body.length; k += 4096) {
				o.write(body, k, Math.min(4096, body.length - k));
				o.flush();
				int rate = mediaRate;
				if (rate > 0) Thread.sleep(4096 * 1000L / rate);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The page of an episode in parts: a link to each part's media with its seconds. */
	static void page(HttpExchange ex, String path) throws IOException {
		Matcher m = Pattern.compile("/play/(\\d+)/(\\d+)/(\\d+)\\.html").matcher(path);
		Map<String, Object> v = m.matches() ? api.cat.videos.get(Integer.parseInt(m.group(1))) : null;
		if (v == null) {
			send(ex, 404, "text/plain", ("no such page: " + path).getBytes("UTF-8"));
			return;
		}
		StringBuilder html = new StringBuilder("<html><body>");
		List<Integer> seconds = Catalogue.ints(v.get("parts"));
		for (int k = 0; k < seconds.size(); k++)
			html.append("<a href=\"http://media.example/media/").append(m.group(1)).append('/').append(m.group(2)).append('/')
					.append(m.group(3)).append('-').append(k + 1).append(".mp4\" data-seconds=\"").append(seconds.get(k)).append("\">").append(k + 1).append("</a>");
		send(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes("UTF-8"));
	}

	/** A 16x12 picture in a colour taken from its path, or the picture uploaded to that path. */
	static void picture(HttpExchange ex, String path) throws IOException {
		byte[] uploaded;
		synchronized (api) {
			uploaded = api.pictures.get(path);
		}
		if (uploaded != null) {
			send(ex, 200, "image/jpeg", uploaded);
			return;
		}
		BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
		for (int k = 0; k < 16 * 12; k++) img.setRGB(k % 16, k / 16, path.hashCode() & 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	/** Signs every session out, as the server does when sessions time out: the app's next account request gets error_code 10001. */
	public static void expireSessions() {
		synchronized (api) {
			for (Api.Session ses : sessions.values()) ses.account = ses.verified = null;
		}
	}

	/** The number of the account with this nickname and its face URL, or null. */
	public static String[] account(String nickname) {
		synchronized (api) {
			for (Api.Account a : api.accounts.values()) if (a.nickname.equals(nickname)) return new String[] { a.num, a.faceUrl };
		}
		return null;
	}

	/** Account requests carry "sign": the hex HMAC-SHA1, keyed with the app's secret, of the query before "&sign=" with its "?". */
	static boolean signed(java.net.URI uri) {
		for (String query : new String[] { uri.getRawQuery(), uri.getQuery() }) {
			int at = query.lastIndexOf("&sign=");
			if (at < 0) continue;
			try {
				javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
				mac.init(new javax.crypto.spec.SecretKeySpec(APP_SECRET.getBytes("UTF-8"), "HmacSHA1"));
				String sign = String.format("%040x", new java.math.BigInteger(1, mac.doFinal(("?" + query.substring(0, at)).getBytes("UTF-8"))));
				if (sign.equalsIgnoreCase(query.substring(at + 6))) return true;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return false;
	}

	/** Parts of a multipart/form-data POST: text parts go to the query map, file parts are returned by name. */
	static Map<String, byte[]> multipart(HttpExchange ex, Map<String, String> q) throws IOException {
		Map<String, byte[]> files = new HashMap<>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("multipart/form-data;.*boundary=\"?([^\";]+)").matcher(type);
		if (!"POST".equals(ex.getRequestMethod()) || !b.find()) return files;
		// ISO-8859-1 keeps one char per byte, so file bytes survive the split.
		String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
		for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head), data = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) continue;
			if (headers.contains("filename=")) files.put(name.group(1), data.getBytes("ISO-8859-1"));
			else q.put(name.group(1).toLowerCase(Locale.ROOT), new String(data.getBytes("ISO-8859-1"), "UTF-8"));
		}
		return files;
	}

	/** Query parameters with lower-case names; values the app left unencoded are kept as they are. */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (IllegalArgumentException | IOException keep) {
			}
			q.put(k.toLowerCase(Locale.ROOT), v);
		}
		return q;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}
}
