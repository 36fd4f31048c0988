// Stand-in for the app's content server: the JSON endpoints, written for the tests and the start command.
package cn.sylevan.stub;

import static cn.sylevan.stub.Catalogue.i;
import static cn.sylevan.stub.Catalogue.ints;
import static cn.sylevan.stub.Catalogue.obj;
import static cn.sylevan.stub.Catalogue.s;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** Answers one API request from the catalogue, the session and the query; all calls hold the server's lock. */
final class Api {
	/** What a user has: subscribed categories, favourites (video id to collect id), topic subscriptions (topic id to subscription id). */
	static final class State {
		final List<Integer> categories = new ArrayList<>();
		final Map<Integer, Integer> collects = new LinkedHashMap<>();
		final Map<Integer, Integer> subscriptions = new LinkedHashMap<>();
		boolean seeded;
	}

	static final class Account {
		String num, nickname, md5, faceUrl, thirdNum;
		int thirdType;
		final State state = new State();
	}

	/** One cookie: play logs stay with it; other data go with the signed-in account, else with the cookie. */
	static final class Session {
		Account verified, account;
		final State anon = new State();
		final Map<Integer, Map<String, Object>> playLogs = new LinkedHashMap<>();

		State state() {
			return account != null ? account.state : anon;
		}
	}

	/** A reply the app reads as an error (error_code 10001 makes it sign in again and retry). */
	static final class Failure extends RuntimeException {
		final int code;

		Failure(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	final Catalogue cat;
	final Map<String, Account> accounts = new LinkedHashMap<>();
	int nextId = 1000;
	/** Uploaded pictures by the path of their URL. */
	final Map<String, byte[]> pictures = new LinkedHashMap<>();
	final Random random = new Random();

	Api(Catalogue cat) {
		this.cat = cat;
		for (Map<String, Object> a : cat.list("accounts")) {
			Account acc = new Account();
			acc.num = s(a, "accountNum");
			acc.nickname = s(a, "nickname");
			acc.md5 = md5(s(a, "password"));
			acc.faceUrl = s(a, "faceUrl");
			accounts.put(acc.num, acc);
		}
	}

	/** A new user starts with the categories marked "default". */
	void defaults(State st) {
		if (st.seeded) return;
		st.seeded = true;
		for (Map<String, Object> c : cat.categories.values()) if (Boolean.TRUE.equals(c.get("default"))) st.categories.add(i(c, "id"));
	}

	/** Path is lower case without trailing slash. Returns the object to send as JSON, or null when the path is unknown. */
	Object answer(String path, Map<String, String> q, Session ses) {
		State st = ses.state();
		defaults(st);
		switch (path) {
		case "/api/menu": {
			List<Object> menus = new ArrayList<>();
			for (Map<String, Object> m : cat.list("menus")) {
				List<Object> cs = new ArrayList<>();
				for (int id : ints(m.get("categories"))) cs.add(cat.category(cat.categories.get(id)));
				menus.add(obj("name", m.get("name"), "category", cs));
			}
			return obj("result", menus);
		}
		case "/api/index/all": {
			List<Object> banner = new ArrayList<>(), rows = new ArrayList<>();
			for (Map<String, Object> b : cat.list("banner")) {
				int id = i(b, "id");
				if (i(b, "type") == 0 && cat.videos.containsKey(id)) banner.add(cat.video(cat.videos.get(id)));
				else if (cat.topics.containsKey(id)) {
					Map<String, Object> t = cat.topic(cat.topics.get(id));
					banner.add(obj("id", id, "videoId", id, "type", i(b, "type"), "title", t.get("name"), "imageUrl", t.get("imageUrl")));
				}
			}
			for (int cid : st.categories) {
				Map<String, Object> c = cat.categories.get(cid);
				List<Map<String, Object>> vs = filter(cid, "", null);
				Collections.sort(vs, Catalogue.order(2));
				vs = vs.subList(0, Math.min(vs.size(), Math.max(1, i(c, "lineVideoNum"))));
				rows.add(obj("id", cid, "categoryId", cid, "categoryName", c.get("name"), "phoneSmallImageUrl", c.get("phoneSmallImageUrl"),
						"recommendsize", vs.size(), "video", cat.videos(vs)));
			}
			return obj("banner", banner, "recommend", rows);
		}
		case "/api/accountcategory/list": {
			List<Object> cs = new ArrayList<>();
			for (int id : st.categories) cs.add(cat.category(cat.categories.get(id)));
			return obj("result", cs);
		}
		case "/api/accountcategory/add":
		case "/api/accountcategory/del": {
			boolean add = path.endsWith("add");
			for (int id : idList(q.get("categoryids"))) {
				Map<String, Object> c = cat.categories.get(id);
				if (c == null) throw new Failure(40401, "没有这个分类: " + id);
				if (add != st.categories.contains(id)) {
					if (add) st.categories.add(id);
					else st.categories.remove((Integer) id);
					c.put("subscriptions", i(c, "subscriptions") + (add ? 1 : -1));
				}
			}
			return obj("result", 1);
		}
		case "/api/label": {
			Object labels = ((Map<?, ?>) cat.root.get("labels")).get(String.valueOf(num(q, "categoryid", 0)));
			return obj("result", labels != null ? labels : new ArrayList<Object>());
		}
		case "/api/video/list":
			return page(filter(num(q, "categoryid", 0), "", idList(q.get("labelids"))), num(q, "sort", 0), q);
		case "/api/video/search":
		case "/api/video/searchkn":
			return page(filter(num(q, "categoryid", 0), q.getOrDefault("searchkey", ""), null), 2, q);
		case "/api/video/randomselect": {
			List<Map<String, Object>> vs = new ArrayList<>(cat.videos.values());
			Collections.shuffle(vs, random);
			return obj("videos", cat.videos(vs.subList(0, Math.min(9, vs.size()))), "pageTotal", 1);
		}
		case "/api/video/info":
		case "/api/video/detail":
			return cat.detail(video(q));
		case "/api/video/recommendvideo": {
			Map<String, Object> v = video(q);
			List<Integer> labels = ints(v.get("labels"));
			List<Map<String, Object>> vs = filter(i(v, "categoryId"), "", null);
			vs.remove(v);
			// Most shared labels first, then most played.
			Collections.sort(vs, (a, b) -> shared(b, labels) != shared(a, labels) ? shared(b, labels) - shared(a, labels) : i(b, "playCount") - i(a, "playCount"));
			return obj("recommendVideos", cat.videos(vs.subList(0, Math.min(6, vs.size()))));
		}
		case "/api/video/series/list":
			return series(video(q), num(q, "webfirmid", 0), Math.max(1, num(q, "pageindex", 1)));
		case "/api/searchkey/list": {
			// The app sends the number of keys wanted as "accountNum".
			List<Object> keys = new ArrayList<>();
			for (Object k : (List<?>) cat.root.get("searchKeys"))
				if (keys.size() < num(q, "accountnum", 40)) keys.add(obj("searchKey", k));
			return obj("result", keys);
		}
		case "/api/log/play/list": {
			List<Map<String, Object>> logs = new ArrayList<>(ses.playLogs.values());
			Collections.sort(logs, (a, b) -> i(b, "logTime") - i(a, "logTime"));
			return obj("result", logs);
		}
		case "/api/log/play/add": {
			Map<String, Object> v = video(q);
			int index = Math.max(1, num(q, "indexnum", 1));
			Map<String, Object> log = obj("videoId", v.get("id"), "videoName", v.get("title"),
					"seriesTitle", cat.continuous(v) ? "第" + index + "集" : v.get("title"), "indexNum", index,
					"webFirmId", num(q, "webfirmid", 0), "smallImageUrl", cat.video(v).get("smallImageUrl"),
					"stopTime", num(q, "stoptime", 0), "logTime", (int) (System.currentTimeMillis() / 1000), "isNext", cat.continuous(v));
			ses.playLogs.remove(i(v, "id"));
			ses.playLogs.put(i(v, "id"), log);
			return obj("result", 1);
		}
		case "/api/log/play/del":
			for (int id : idList(q.get("videoids"))) ses.playLogs.remove(id);
			return obj("result", 1);
		case "/api/specialtopic/list": {
			List<Map<String, Object>> ts = new ArrayList<>();
			int stc = num(q, "stcid", 0);
			for (Map<String, Object> t : cat.topics.values())
				if (i(t, "privacy") == 0 && (stc == 0 || i(t, "stcId") == stc)) ts.add(t);
			return topicPage(ts, num(q, "sort", 1), q);
		}
		case "/api/specialtopic/info":
			return info(topic(q, null));
		case "/api/account/verify":
			return verify(q, ses);
		case "/api/account/login": {
			if (ses.verified == null) throw new Failure(20003, "请先验证账号");
			ses.account = ses.verified;
			Account a = ses.account;
			Map<String, Object> r = obj("result", 1, "accountNum", a.num, "nickname", a.nickname, "faceUrl", a.faceUrl);
			if (a.thirdNum != null) r.put("thirdNum", a.thirdNum);
			return r;
		}
		case "/api/account/logout":
			ses.account = ses.verified = null;
			return obj("result", 1);
		case "/api/account/register":
			return register(q);
		}
		if (path.startsWith("/api/account/") && path.contains("third")) return third(q, ses);
		return signedIn(path, q, ses);
	}

	/** Multipart POSTs: a new face picture ("pic", a JPEG) for the signed-in account, served at its new faceUrl. */
	Object upload(String path, Map<String, String> q, Map<String, byte[]> files, Session ses) {
		if (!path.equals("/api/account/uploadface")) return null;
		Account a = ses.account;
		if (a == null) throw new Failure(10001, "请先登录");
		byte[] pic = files.get("pic");
		if (pic == null || pic.length < 2 || (pic[0] & 0xff) != 0xff || (pic[1] & 0xff) != 0xd8) throw new Failure(40003, "头像不是 JPEG 图片");
		a.faceUrl = cat.image("face", a.num + "-" + ++nextId);
		pictures.put(a.faceUrl.replaceFirst("^http://[^/]+", ""), pic);
		return obj("result", 1, "faceUrl", a.faceUrl);
	}

	/** Endpoints that need a signed-in account. */
	Object signedIn(String path, Map<String, String> q, Session ses) {
		if (!path.startsWith("/api/collect/") && !path.startsWith("/api/myspecialtopic/") && !path.startsWith("/api/specialtopic/")) return null;
		Account a = ses.account;
		if (a == null) throw new Failure(10001, "请先登录");
		State st = a.state;
		switch (path) {
		case "/api/collect/list": {
			List<Object> cs = new ArrayList<>();
			for (Map.Entry<Integer, Integer> e : st.collects.entrySet()) {
				Map<String, Object> v = cat.video(cat.videos.get(e.getKey()));
				cs.add(obj("id", e.getValue(), "videoId", e.getKey(), "title", v.get("title"), "categoryId", v.get("categoryId"), "smallImageUrl", v.get("smallImageUrl")));
			}
			return obj("collects", cs);
		}
		case "/api/collect/add":
			for (int id : idList(q.get("ids"))) {
				if (!cat.videos.containsKey(id)) throw new Failure(40401, "没有这个视频: " + id);
				if (!st.collects.containsKey(id)) st.collects.put(id, ++nextId);
			}
			return obj("result", 1);
		case "/api/collect/del":
			for (int id : idList(q.get("videoids"))) st.collects.remove(id);
			return obj("result", 1);
		case "/api/myspecialtopic/list": {
			List<Object> ts = new ArrayList<>();
			for (Map.Entry<Integer, Integer> e : st.subscriptions.entrySet()) {
				Map<String, Object> t = cat.topic(cat.topics.get(e.getKey()));
				ts.add(obj("id", e.getValue(), "specialTopicId", e.getKey(), "name", t.get("name"), "depict", t.get("depict"), "smallImageUrl", t.get("imageUrl"),
						"collectCount", t.get("collectCount"), "nickName", t.get("nickName"), "videos", t.get("videos")));
			}
			return obj("accountNum", a.num, "mySpecialTopics", ts);
		}
		case "/api/myspecialtopic/add": {
			Map<String, Object> t = topic(q, "specialtopicid");
			int tid = i(t, "id");
			if (!st.subscriptions.containsKey(tid)) {
				st.subscriptions.put(tid, ++nextId);
				t.put("collectCount", i(t, "collectCount") + 1);
			}
			return obj("result", 1, "mySpecialTopic", obj("id", st.subscriptions.get(tid), "specialTopicId", tid));
		}
		case "/api/myspecialtopic/del":
			for (int tid : idList(q.get("specialtopicids")))
				if (st.subscriptions.remove(tid) != null) cat.topics.get(tid).put("collectCount", Math.max(0, i(cat.topics.get(tid), "collectCount") - 1));
			return obj("result", 1);
		case "/api/specialtopic/mycreatelist": {
			List<Map<String, Object>> ts = new ArrayList<>();
			for (Map<String, Object> t : cat.topics.values()) if (a.num.equals(t.get("owner"))) ts.add(t);
			return topicPage(ts, num(q, "sort", 1), q);
		}
		case "/api/specialtopic/initupdate":
			return info(own(topic(q, null), a));
		case "/api/specialtopic/add":
		case "/api/specialtopic/update": {
			Map<String, Object> t = path.endsWith("add") ? new LinkedHashMap<String, Object>() : own(topic(q, null), a);
			List<Integer> vs = new ArrayList<>();
			// Videos come as "|7,0|9,0": a video id and a zero for each.
			for (String part : q.getOrDefault("videos", "").split("\\|")) {
				String id = part.split(",")[0].trim();
				if (id.matches("\\d+") && cat.videos.containsKey(Integer.parseInt(id))) vs.add(Integer.parseInt(id));
			}
			String name = q.getOrDefault("name", "").trim();
			if (name.isEmpty() || vs.isEmpty()) throw new Failure(40001, name.isEmpty() ? "专题名称为空" : "专题没有视频");
			if (t.isEmpty()) {
				t.put("id", ++nextId);
				t.put("owner", a.num);
				t.put("nickName", a.nickname);
				t.put("collectCount", 0);
				cat.topics.put(i(t, "id"), t);
			}
			Map<String, Object> first = cat.videos.get(vs.get(0));
			String depict = q.get("depict"), img = q.get("imageurl");
			t.put("name", name);
			t.put("depict", depict == null || depict.equals("null") ? "" : depict);
			t.put("imageUrl", img == null || img.isEmpty() || img.equals("null") ? cat.video(first).get("smallImageUrl") : img);
			t.put("privacy", num(q, "privacy", 0));
			t.put("stcId", first.get("categoryId"));
			t.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
			t.put("videos", vs);
			return obj("result", 1, "id", t.get("id"));
		}
		case "/api/specialtopic/del":
			for (int tid : idList(q.get("ids"))) {
				Map<String, Object> t = cat.topics.get(tid);
				if (t != null && a.num.equals(t.get("owner"))) cat.topics.remove(tid);
			}
			return obj("result", 1);
		}
		return null;
	}

	Object verify(Map<String, String> q, Session ses) {
		String pwd = q.getOrDefault("accountpwd", "");
		Account a = null;
		for (Account x : accounts.values())
			if (x.num.equals(q.get("accountnum")) || x.nickname.equalsIgnoreCase(q.getOrDefault("nickname", ""))) a = x;
		// The app sends the MD5 of the password; a plain password is taken too.
		if (a == null || !(a.md5.equalsIgnoreCase(pwd) || a.md5.equals(md5(pwd)))) throw new Failure(20002, "账号或密码错误");
		ses.verified = a;
		return obj("result", 1, "accountNum", a.num);
	}

	Object register(Map<String, String> q) {
		String nick = q.getOrDefault("nickname", "").trim(), pwd = q.getOrDefault("accountpwd", "");
		if (nick.isEmpty() || pwd.isEmpty()) throw new Failure(20005, "昵称和密码不能为空");
		for (Account x : accounts.values()) if (x.nickname.equalsIgnoreCase(nick)) throw new Failure(20004, "昵称已被注册");
		Account a = newAccount(nick, md5(pwd));
		return obj("result", 1, "accountNum", a.num, "nickname", a.nickname);
	}

	/** Third-party sign-in (ImThirdVerify): finds or makes the account of the token, and signs the session in. */
	Object third(Map<String, String> q, Session ses) {
		String token = q.getOrDefault("thirdnum", q.getOrDefault("devicetoken", q.get("token")));
		if (token == null || token.isEmpty()) throw new Failure(20006, "缺少第三方账号");
		int type = num(q, "thirdtype", num(q, "type", 1));
		Account a = null;
		for (Account x : accounts.values()) if (token.equals(x.thirdNum) && x.thirdType == type) a = x;
		if (a == null) {
			a = newAccount(q.getOrDefault("nickname", q.getOrDefault("displayname", token)), md5(token + nextId));
			a.thirdNum = token;
			a.thirdType = type;
		}
		ses.verified = ses.account = a;
		return obj("result", 1, "nickname", a.nickname, "accountNum", a.num, "md5AccountPwd", a.md5, "thirdNum", a.thirdNum,
				"thirdType", a.thirdType, "faceUrl", a.faceUrl);
	}

	Account newAccount(String nick, String md5) {
		Account a = new Account();
		a.num = String.valueOf(10000001 + accounts.size());
		a.nickname = nick;
		a.md5 = md5;
		a.faceUrl = cat.image("face", a.num);
		accounts.put(a.num, a);
		return a;
	}

	/** JsSeries: the episodes of one source of a video, a page at a time. */
	Object series(Map<String, Object> v, int firm, int page) {
		List<Integer> firms = ints(v.get("webFirms"));
		if (firm == 0 && !firms.isEmpty()) firm = firms.get(0);
		int total = firms.contains(firm) ? Math.max(1, i(v, "episodes")) : 0;
		int pages = (total + cat.seriesPageSize - 1) / cat.seriesPageSize;
		List<Object> eps = new ArrayList<>();
		for (int n = (page - 1) * cat.seriesPageSize + 1; n <= Math.min(total, page * cat.seriesPageSize); n++)
			eps.add(obj("id", i(v, "id") * 1000 + n, "title", cat.continuous(v) ? "第" + n + "集" : v.get("title"),
					"url", cat.episodeUrl(v, firm, n), "indexNum", n));
		return obj("series", eps, "videoId", v.get("id"), "webFirmId", firm, "pageIndex", page, "pageTotal", pages, "retTotal", total,
				"firstPage", 1, "lastPage", pages, "prevPage", Math.max(1, page - 1), "nextPage", Math.min(Math.max(1, pages), page + 1));
	}

	/** Videos of a category (0: all) whose title holds the key and which carry every label asked. */
	List<Map<String, Object>> filter(int category, String key, List<Integer> labels) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> v : cat.videos.values())
			if ((category == 0 || i(v, "categoryId") == category) && s(v, "title").toLowerCase(Locale.ROOT).contains(key.trim().toLowerCase(Locale.ROOT))
					&& (labels == null || ints(v.get("labels")).containsAll(labels))) r.add(v);
		return r;
	}

	/** JsVideos / JsSearch: one page of videos. */
	Object page(List<Map<String, Object>> vs, int sort, Map<String, String> q) {
		Collections.sort(vs, Catalogue.order(sort));
		int p = Math.max(1, num(q, "pageindex", 1)), from = Math.min(vs.size(), (p - 1) * cat.pageSize);
		return obj("videos", cat.videos(vs.subList(from, Math.min(vs.size(), from + cat.pageSize))), "pageTotal", (vs.size() + cat.pageSize - 1) / cat.pageSize);
	}

	/** JsSpecialTopics / ImCrateTopic: sort 2 most subscribed first, else newest first. */
	Object topicPage(List<Map<String, Object>> ts, int sort, Map<String, String> q) {
		Collections.sort(ts, sort == 2 ? (a, b) -> i(b, "collectCount") - i(a, "collectCount") : (a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
		int p = Math.max(1, num(q, "pageindex", 1)), from = Math.min(ts.size(), (p - 1) * cat.pageSize);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> t : ts.subList(from, Math.min(ts.size(), from + cat.pageSize))) out.add(cat.topic(t));
		return obj("specialTopics", out, "pageTotal", (ts.size() + cat.pageSize - 1) / cat.pageSize);
	}

	Map<String, Object> video(Map<String, String> q) {
		int id = num(q, "videoid", num(q, "videosid", num(q, "id", 0)));
		if (!cat.videos.containsKey(id)) throw new Failure(40401, "没有这个视频: " + id);
		return cat.videos.get(id);
	}

	Map<String, Object> topic(Map<String, String> q, String key) {
		int id = num(q, key != null ? key : "id", 0);
		if (!cat.topics.containsKey(id)) throw new Failure(40402, "没有这个专题: " + id);
		return cat.topics.get(id);
	}

	/** JsSpecialTopicInfo. */
	Object info(Map<String, Object> t) {
		Map<String, Object> m = cat.topic(t);
		return obj("name", m.get("name"), "videos", m.get("videos"));
	}

	static Map<String, Object> own(Map<String, Object> t, Account a) {
		if (!a.num.equals(t.get("owner"))) throw new Failure(40301, "不是你创建的专题");
		return t;
	}

	static int shared(Map<String, Object> v, List<Integer> labels) {
		List<Integer> l = ints(v.get("labels"));
		l.retainAll(labels);
		return l.size();
	}

	static int num(Map<String, String> q, String k, int dflt) {
		String v = q.get(k);
		return v != null && v.trim().matches("-?\\d+") ? Integer.parseInt(v.trim()) : dflt;
	}

	static List<Integer> idList(String s) {
		List<Integer> r = new ArrayList<>();
		if (s != null) for (String p : s.split(",")) if (p.trim().matches("\\d+")) r.add(Integer.parseInt(p.trim()));
		return r;
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
