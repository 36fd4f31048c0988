// Stand-in for the app's content server: the catalogue it serves, written for the tests and the start command.
package cn.sylevan.stub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/** The data of stubs/catalogue.json, and the JSON shapes the app's domain classes read. */
@SuppressWarnings("unchecked")
final class Catalogue {
	final Map<String, Object> root;
	final Map<Integer, Map<String, Object>> categories = new LinkedHashMap<>();
	final Map<Integer, Map<String, Object>> videos = new LinkedHashMap<>();
	final Map<Integer, Map<String, Object>> firms = new LinkedHashMap<>();
	// Topics change at run time (created, edited, subscribed), so they are kept here by id.
	final Map<Integer, Map<String, Object>> topics = new LinkedHashMap<>();
	final int pageSize, seriesPageSize, mediaBytes;

	Catalogue(File file) throws IOException {
		root = new ObjectMapper().readValue(file, Map.class);
		for (Map<String, Object> c : list("categories")) categories.put(i(c, "id"), c);
		for (Map<String, Object> v : list("videos")) videos.put(i(v, "id"), v);
		for (Map<String, Object> f : list("webFirms")) firms.put(i(f, "id"), f);
		for (Map<String, Object> t : list("topics")) topics.put(i(t, "id"), t);
		// -Dstub.pageSize sets a smaller page, so a short list still has more than one.
		pageSize = Integer.getInteger("stub.pageSize", root.containsKey("pageSize") ? i(root, "pageSize") : 6);
		seriesPageSize = root.containsKey("seriesPageSize") ? i(root, "seriesPageSize") : 20;
		mediaBytes = root.containsKey("mediaBytes") ? i(root, "mediaBytes") : 65536;
	}

	/** The file named by -Dstub.catalogue, else stubs/catalogue.json under the working directory. */
	static Catalogue load() throws IOException {
		return new Catalogue(new File(System.getProperty("stub.catalogue", "stubs/catalogue.json")));
	}

	List<Map<String, Object>> list(String key) {
		Object o = root.get(key);
		return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
	}

	static int i(Map<String, ?> m, String k) {
		Object o = m.get(k);
		return o instanceof Number ? ((Number) o).intValue() : o == null ? 0 : Integer.parseInt(o.toString());
	}

	static String s(Map<String, ?> m, String k) {
		Object o = m.get(k);
		return o == null ? null : o.toString();
	}

	static List<Integer> ints(Object o) {
		List<Integer> r = new ArrayList<>();
		if (o instanceof Collection) for (Object x : (Collection<?>) o) r.add(((Number) x).intValue());
		return r;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	String image(String kind, Object id) {
		return "http://media.example/images/" + kind + "/" + id + ".jpg";
	}

	boolean continuous(Map<String, Object> v) {
		Map<String, Object> c = categories.get(i(v, "categoryId"));
		return c != null && Boolean.TRUE.equals(c.get("isContinuous"));
	}

	/** ImCategory. */
	Map<String, Object> category(Map<String, Object> c) {
		Map<String, Object> m = new LinkedHashMap<>(c);
		m.remove("default");
		return m;
	}

	/** ImChannelVideo of a video: type 0 says "a video" to the banner. */
	Map<String, Object> video(Map<String, Object> v) {
		int id = i(v, "id");
		return obj("id", id, "videoId", id, "type", 0, "categoryId", v.get("categoryId"), "title", v.get("title"),
				"imageUrl", image("video", id), "smallImageUrl", image("video", id + "s"),
				"createTime", v.get("createTime"), "playCount", v.get("playCount"));
	}

	List<Map<String, Object>> videos(Collection<Map<String, Object>> vs) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> v : vs) r.add(video(v));
		return r;
	}

	/** ImVideoDetail. */
	Map<String, Object> detail(Map<String, Object> v) {
		List<Object> fs = new ArrayList<>();
		for (int f : ints(v.get("webFirms"))) fs.add(firms.get(f));
		Map<String, Object> m = video(v);
		return obj("id", m.get("id"), "title", m.get("title"), "categoryId", m.get("categoryId"), "score", v.get("score"),
				"year", s(v, "year"), "type", v.get("type"), "actors", v.get("actors"), "depict", v.get("depict"),
				"imageUrl", m.get("imageUrl"), "smallImageUrl", m.get("smallImageUrl"), "webFirms", fs);
	}

	/** JsSpecialTopic (also read as JsSpecialTopicInfo). */
	Map<String, Object> topic(Map<String, Object> t) {
		List<Map<String, Object>> vs = new ArrayList<>();
		for (int id : ints(t.get("videos"))) if (videos.containsKey(id)) vs.add(video(videos.get(id)));
		String img = s(t, "imageUrl");
		return obj("id", t.get("id"), "name", t.get("name"), "depict", t.get("depict"),
				"imageUrl", img != null ? img : image("topic", t.get("id")), "collectCount", i(t, "collectCount"),
				"nickName", t.get("nickName"), "videos", vs);
	}

	/** The play URL of one episode from one source; the server itself serves it as bytes. */
	static String mediaUrl(int videoId, int firmId, int index) {
		return "http://media.example/media/" + videoId + "/" + firmId + "/" + index + ".mp4";
	}

	/** An episode of a video in parts ("parts": seconds of each) is a page linking them, else the media itself. */
	String episodeUrl(Map<String, Object> v, int firmId, int index) {
		if (ints(v.get("parts")).size() < 2) return mediaUrl(i(v, "id"), firmId, index);
		return "http://media.example/play/" + i(v, "id") + "/" + firmId + "/" + index + ".html";
	}

	/** Sort codes of the video list: 0 by score, 1 newest first, 2 most played first. */
	static Comparator<Map<String, Object>> order(int sort) {
		if (sort == 1) return (a, b) -> s(b, "createTime").compareTo(s(a, "createTime"));
		if (sort == 2) return (a, b) -> i(b, "playCount") - i(a, "playCount");
		return (a, b) -> Double.compare(((Number) b.get("score")).doubleValue(), ((Number) a.get("score")).doubleValue());
	}
}
