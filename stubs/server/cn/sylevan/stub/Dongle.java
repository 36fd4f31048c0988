// Stand-in for the TV dongle on the Wi-Fi: answers discovery on UDP 16120 and one JSON command a
// line on TCP 16121, all on loopback, and keeps the player state those commands change.
package cn.sylevan.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * One dongle named {@link #SSID}. On the phone's network (loopback 127.0.0.0/24, see AppDriver)
 * it has the address {@link #STATION_ADDRESS}; on its own hotspot the address set by the system
 * property "dongle.hotspot.address". It answers a ping broadcast only while on a router (station
 * mode). Media it is told to play are taken to last 45 minutes; the position runs with the clock
 * while playing.
 */
public final class Dongle {
	public static final String SSID = "TV-Dongle-8F3A";
	public static final String STATION_ADDRESS = "127.0.0.2";
	static final String BROADCAST = "127.0.0.255";
	static final int DISCOVERY_PORT = 16120, COMMAND_PORT = 16121;
	static final int MEDIA_MILLIS = 45 * 60 * 1000, MAX_VOLUME = 15;
	private static final ObjectMapper json = new ObjectMapper();
	private static final List<AutoCloseable> sockets = new ArrayList<>();

	// the network it is on: station mode on a router, or its own hotspot
	private static boolean station;
	private static String network, networkSecurity, networkPassword, account;
	// the player
	private static String component, videoName, title, subTitle;
	private static List<String> names, subTitles, images, smallImages;
	private static int index, episode, duration, position, volume;
	private static boolean inPlayback, playing, seriesHasPrevious;
	private static long playingSince;

	private Dongle() {
	}

	/** Starts listening unless this JVM already does; it starts on a router with nothing playing. */
	public static synchronized void start() throws IOException {
		if (!sockets.isEmpty()) return;
		reset();
		try {
			DatagramSocket udp = new DatagramSocket(new InetSocketAddress(BROADCAST, DISCOVERY_PORT));
			sockets.add(udp);
			ServerSocket[] tcp = new ServerSocket[2];
			String[] addresses = {STATION_ADDRESS, hotspotAddress()};
			for (int i = 0; i < 2; i++) {
				tcp[i] = new ServerSocket();
				sockets.add(tcp[i]);
				tcp[i].setReuseAddress(true);
				tcp[i].bind(new InetSocketAddress(addresses[i], COMMAND_PORT));
			}
			daemon(() -> discovery(udp));
			daemon(() -> accept(tcp[0]));
			daemon(() -> accept(tcp[1]));
		} catch (BindException e) {
			stop();
			System.err.println("Dongle: its ports are taken, assuming another stand-in dongle answers");
		}
	}

	public static synchronized void stop() {
		for (AutoCloseable s : sockets) {
			try {
				s.close();
			} catch (Exception e) {
				// closing anyway
			}
		}
		sockets.clear();
	}

	/** Back on the router "HomeRouter" with nothing playing, no account, the volume at 8. */
	public static synchronized void reset() {
		station = true;
		network = "HomeRouter";
		networkSecurity = "[WPA2-PSK-CCMP][ESS]";
		networkPassword = "router-pass";
		account = null;
		volume = 8;
		stopPlayer();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Dongle " + SSID + " on " + STATION_ADDRESS + " and " + hotspotAddress());
		Thread.currentThread().join();
	}

	static String hotspotAddress() {
		return System.getProperty("dongle.hotspot.address", "127.0.0.1");
	}

	/** What it knows: its network and account, and the player as GET_APP_STATUS reports it. */
	public static synchronized Map<String, Object> state() {
		Map<String, Object> s = appStatus();
		s.put("mode", station ? "station" : "ap");
		s.put("network", network);
		s.put("network_security", networkSecurity);
		s.put("network_password", networkPassword);
		s.put("account", account);
		return s;
	}

	/** Handles one command line as the TCP port does and returns the answer line. */
	public static String command(String line) {
		Map<String, Object> answer;
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> c = json.readValue(line, Map.class);
			answer = handle(c);
		} catch (IOException | RuntimeException e) {
			answer = result(false);
			answer.put("error", String.valueOf(e.getMessage()));
		}
		try {
			return json.writeValueAsString(answer);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "dongle");
		t.setDaemon(true);
		t.start();
	}

	private static void discovery(DatagramSocket udp) {
		byte[] buf = new byte[1024];
		while (!udp.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				String ping = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
				String reply = pong(ping);
				if (reply != null) {
					byte[] out = reply.getBytes(StandardCharsets.UTF_8);
					udp.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
				// closed, or one bad packet
			}
		}
	}

	private static synchronized String pong(String ping) throws IOException {
		if (!station || !ping.replace(" ", "").equals("[\"PING\"]")) return null;
		Map<String, Object> me = new LinkedHashMap<>();
		me.put("ssid", SSID);
		me.put("ip", STATION_ADDRESS);
		return json.writeValueAsString(me);
	}

	private static void accept(ServerSocket tcp) {
		while (!tcp.isClosed()) {
			try {
				Socket s = tcp.accept();
				daemon(() -> serve(s));
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static void serve(Socket s) {
		try (Socket socket = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String line = in.readLine();
			if (line == null) return;
			OutputStream out = socket.getOutputStream();
			out.write((command(line) + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			// the phone went away
		}
	}

	private static synchronized Map<String, Object> handle(Map<String, Object> c) {
		String name = String.valueOf(c.get("COMMAND"));
		Map<String, Object> r = result(true);
		switch (name) {
		case "GET_APP_STATUS":
			return appStatus();
		case "GET_DONGLE_CURRENT_STATE":
			// 2: on a router, 1: its own hotspot
			r.put("state", station ? 2 : 1);
			return r;
		case "GET_DONGLE_CURRENT_AP":
			if (station) r.put("ssid", network);
			return r;
		case "DONGLE_AS_STATION":
			String security = str(c, "capabilities"), password = str(c, "password");
			// a WPA network takes 8 to 63 characters
			if (security != null && security.contains("WPA") && (password == null || password.length() < 8 || password.length() > 63)) {
				return result(false);
			}
			station = true;
			network = str(c, "ssid");
			networkSecurity = security;
			networkPassword = password;
			return r;
		case "DONGLE_AS_AP":
			station = false;
			return r;
		case "LOGIN":
			account = str(c, "account_num");
			return r;
		case "LOGOUT":
			account = null;
			return r;
		case "PLAY":
			play("video", str(c, "name"), null, null, str(c, "image_url"), null, num(c, "position", 0));
			return r;
		case "PLAY_SERIES2":
			int start = num(c, "start_num", 1);
			play("video", str(c, "series_name"), str(c, "series_name"), "第" + start + "集", str(c, "image_url"), null, num(c, "position", 0));
			episode = start;
			seriesHasPrevious = start > 1;
			return r;
		case "PLAY_SLIDE":
			playList("image", list(c, "names"), null, list(c, "image_urls"), list(c, "small_image_urls"), num(c, "index", 0));
			playing = Boolean.TRUE.equals(c.get("auto_play"));
			return r;
		case "PLAY_AUDIO":
			playList("audio", list(c, "names"), list(c, "singers"), list(c, "image_urls"), null, num(c, "index", 0));
			return r;
		}
		if (!inPlayback) {
			// with nothing playing only the volume changes
			return name.equals("SET_VOLUME") ? volume(c) : result(false);
		}
		switch (name) {
		case "PAUSE":
			position = position();
			playing = false;
			return r;
		case "RESUME":
			position = position();
			playing = true;
			playingSince = System.currentTimeMillis();
			return r;
		case "STOP":
			stopPlayer();
			return r;
		case "FF":
			seek(position() + num(c, "seconds", 0) * 1000);
			return r;
		case "FB":
			seek(position() - num(c, "seconds", 0) * 1000);
			return r;
		case "SEEK_TO":
			seek(num(c, "position", 0));
			return r;
		case "SET_VOLUME":
			return volume(c);
		case "PLAY_NEXT":
			return step(1);
		case "PLAY_PREVIOUS":
			return step(-1);
		}
		Map<String, Object> unknown = result(false);
		unknown.put("error", "unknown command " + name);
		return unknown;
	}

	private static Map<String, Object> volume(Map<String, Object> c) {
		volume = Math.max(0, Math.min(MAX_VOLUME, num(c, "volume", volume)));
		return result(true);
	}

	private static void play(String kind, String name, String title0, String sub, String image, String small, int at) {
		stopPlayer();
		component = kind;
		videoName = name;
		title = title0;
		subTitle = sub;
		images = one(image);
		smallImages = one(small);
		duration = MEDIA_MILLIS;
		inPlayback = true;
		playing = true;
		seek(at);
	}

	private static void playList(String kind, List<String> n, List<String> subs, List<String> img, List<String> small, int at) {
		stopPlayer();
		component = kind;
		names = n;
		subTitles = subs;
		images = img;
		smallImages = small;
		inPlayback = true;
		playing = true;
		duration = kind.equals("image") ? 0 : MEDIA_MILLIS;
		showItem(at);
	}

	private static void showItem(int i) {
		index = i;
		videoName = names.get(i);
		title = videoName;
		subTitle = subTitles == null ? null : subTitles.get(i);
		seek(0);
	}

	/** Next or previous: the next item of a list, the next episode of a series. */
	private static Map<String, Object> step(int by) {
		if (names != null) {
			int i = index + by;
			if (i < 0 || i >= names.size()) return result(false);
			showItem(i);
		} else if (subTitle != null && episode + by >= 1) {
			episode += by;
			subTitle = "第" + episode + "集";
			seriesHasPrevious = episode > 1;
			seek(0);
		} else {
			return result(false);
		}
		return result(true);
	}

	private static void stopPlayer() {
		component = videoName = title = subTitle = null;
		names = subTitles = images = smallImages = null;
		index = episode = duration = position = 0;
		inPlayback = playing = seriesHasPrevious = false;
	}

	private static void seek(int at) {
		position = Math.max(0, Math.min(duration, at));
		playingSince = System.currentTimeMillis();
	}

	private static int position() {
		if (!playing) return position;
		return (int) Math.min(duration, position + System.currentTimeMillis() - playingSince);
	}

	private static Map<String, Object> appStatus() {
		Map<String, Object> s = result(true);
		if (component != null) s.put("component", component);
		s.put("isPlaying", playing);
		s.put("isInPlaybackState", inPlayback);
		s.put("video_name", videoName == null ? "" : videoName);
		if (title != null) s.put("title", title);
		if (subTitle != null) s.put("sub_title", subTitle);
		String image = at(images), small = at(smallImages);
		if (image != null) s.put("image_url", image);
		if (small != null) s.put("small_image_url", small);
		s.put("duration", duration);
		s.put("current_position", position());
		s.put("max_volume", MAX_VOLUME);
		s.put("volume", volume);
		boolean list = names != null;
		s.put("has_next", list ? index < names.size() - 1 : subTitle != null);
		s.put("has_previous", list ? index > 0 : seriesHasPrevious);
		return s;
	}

	private static String at(List<String> l) {
		if (l == null || l.isEmpty()) return null;
		return l.size() == 1 ? l.get(0) : index < l.size() ? l.get(index) : null;
	}

	private static List<String> one(String s) {
		List<String> l = new ArrayList<>();
		if (s != null) l.add(s);
		return l;
	}

	private static Map<String, Object> result(boolean success) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", success);
		return m;
	}

	private static String str(Map<String, Object> c, String key) {
		Object v = c.get(key);
		return v == null ? null : v.toString();
	}

	private static int num(Map<String, Object> c, String key, int otherwise) {
		Object v = c.get(key);
		return v instanceof Number ? ((Number) v).intValue() : otherwise;
	}

	@SuppressWarnings("unchecked")
	private static List<String> list(Map<String, Object> c, String key) {
		Object v = c.get(key);
		if (!(v instanceof List)) throw new IllegalArgumentException(key + " missing");
		return (List<String>) v;
	}
}
