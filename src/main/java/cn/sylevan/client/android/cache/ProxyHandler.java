/*
 * Proxies remote video segments for the local media server, keeping connections and cache files
 * keyed by segment index. Each serve call resets all state when the original video address
 * changes, drops entries outside the current and next index, then forwards the player's headers
 * upstream with host-specific changes. It reuses a connection stored by a pre-download or opens
 * one, re-resolving the address once when a later segment fails. When a cache file exists, the
 * body is read back through the server's own /media/file endpoint. PreDownloader fills those cache
 * files on its own thread, writing into the same two maps.
 */
package cn.sylevan.client.android.cache;

import cn.sylevan.common.http.HttpServer.Response;
import cn.sylevan.videoaddress.VideoUrlResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 媒体服务器代理类，提供缓存和预下载功能
 */
public class ProxyHandler {
	/**
	 * 媒体服务器对象
	 */
	private MediaServer server;
	
	/**
	 * 当前缓存文件的HttpURLConnection连接对象列表
	 * key为索引，value为HttpURLConnection对象
	 */
	private Map<Integer, HttpURLConnection> connections = new HashMap<Integer, HttpURLConnection>();
	
	/**
	 * 当前缓存文件的路径列表
	 * key为索引，value为保存路径
	 */
	private Map<Integer, String> cachePaths = new HashMap<Integer, String>();
	
	/**
	 * 预下载对象
	 */
	private PreDownloader preDownloader;
	
	/**
	 * 当前正在播放的视频的原始地址
	 */
	private String url;
	
	/**
	 * UA头
	 */
	private static String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.95 Safari/537.4";
	
	public ProxyHandler(MediaServer server) {
		super();
		this.server = server;
	}
	
	/**
	 * 释放缓存文件
	 */
	private void releaseIndex(int index) {
		// Releasing an index cancels a pre-download working on it and marks it failed, deletes the
		// cache file and disconnects the connection. The path stays mapped if an existing file
		// cannot be deleted, so a later release can try again.
		if (cachePaths.containsKey(index)) {
			if (preDownloader != null && preDownloader.getIndex() == index) {
				preDownloader.setFailed(true);
				preDownloader.cancel();
				preDownloader = null;
			}
			File cacheFile = new File(cachePaths.get(index));
			if (cacheFile.exists()) {
				if (cacheFile.delete()) {
					cachePaths.remove(index);
				}
			} else {
				cachePaths.remove(index);
			}
			connections.get(index).disconnect();
			connections.remove(index);
		}
	}
	
	/**
	 * Every exception is caught and logged, so the caller always gets a Response, possibly
	 * carrying only the upstream headers copied so far; sendBody false sets headers without
	 * attaching the stream.
	 */
	public Response serve(Properties headers, Properties params,
			boolean sendBody) {
		String originalUrl = params.getProperty("originalUrl");
		
		if (originalUrl != null && originalUrl.contains("56.com")) { // 56.com请求前等待一秒
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Response is an inner class of the server, so it must be created through a server
		// instance.
		Response r = server.new Response();
		
		try {
			// A new original address means a new video: the pre-download stops, every connection
			// closes, and the old paths are copied to an array before cachePaths is cleared,
			// because CacheCleaner deletes them later on its own thread.
			if (originalUrl != null && !originalUrl.equals(url)) {
				if (preDownloader != null) {
					preDownloader.cancel();
					preDownloader = null;
				}
				url = originalUrl;
				for (HttpURLConnection c : connections.values()) {
					c.disconnect();
				}
				connections.clear();
				String[] paths = new String[cachePaths.size()];
				cachePaths.values().toArray(paths);
				CacheCleaner cleaner = new CacheCleaner(this, paths);
				cleaner.start();
				cachePaths.clear();
			}
			String primaryUrl = params.getProperty("url");
			String nextUrl = params.getProperty("nextUrl");
			// A missing or non-numeric currentIndex throws here and is caught below, returning an
			// empty response.
			int currentIndex = Integer.valueOf(params.getProperty("currentIndex"));
			int nextIndex = currentIndex + 1;

			Map<String, String> requestHeaders = new HashMap<String, String>();
			Enumeration<?> e = headers.keys();
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
				String value = headers.getProperty(key);
				if(!key.equals("host")) { // 去掉本地主机的host
					requestHeaders.put(key, value);
				}
			}
			
			// Keys are copied first because releaseIndex removes from cachePaths inside the loop.
			// With currentIndex 3, cached indexes 1 and 5 are released, while 3 and 4 stay.
			Integer[] indexes = new Integer[cachePaths.size()];
			indexes = cachePaths.keySet().toArray(indexes);
			for (int i : indexes) {
				if (i < currentIndex || i > nextIndex) { // 只保存当前播放视频，和下一个视频
					releaseIndex(i);
				}
			}
			if (requestHeaders.containsKey("range")) { // 请求带range时释放当前播放文件
				releaseIndex(currentIndex);
			}
			String connection = requestHeaders.get("connection");
			// A keep-alive request without a range is turned into "bytes=0-"; for a 1000-byte body
			// the code below then answers 206 with "bytes 0-999/1000".
			if ((connection != null && connection.equals("keep-alive")) 
					&& !requestHeaders.containsKey("range")) {
				requestHeaders.put("range", "bytes=0-");
			}
			if (originalUrl != null && originalUrl.contains("wasu.cn")) { // 华数请求带上referer和UA
				requestHeaders.put("user-agent", USER_AGENT);
				requestHeaders.put("referer", originalUrl);
			}
			if (originalUrl != null && originalUrl.contains("pptv.com")
					&& "gzip,deflate".equals(requestHeaders.get("accept-encoding"))) {
				requestHeaders.remove("accept-encoding");
			}
			if (originalUrl != null && originalUrl.contains("tudou.com")) {
				requestHeaders.put("user-agent", USER_AGENT);
			}
			// For two upstream hosts the forwarded lowercase user-agent is swapped for the fixed
			// desktop one under the capitalized header name.
			if (primaryUrl.contains("cache.m.iqiyi") || primaryUrl.contains("main.gslb.ku6")) {
				requestHeaders.remove("user-agent");
				requestHeaders.put("User-Agent", USER_AGENT);
			}

			HttpURLConnection conn = null;
			
			// Only PreDownloader stores connections, so a hit here reuses the request a
			// pre-download already opened for this segment.
			if (connections.containsKey(currentIndex)) {
				conn = connections.get(currentIndex);
			} else {
				conn = openConnection(primaryUrl, requestHeaders);
				int responseCode = conn.getResponseCode();
				android.util.Log.d("imove", "direct response code: " + responseCode + ", index: " + currentIndex);
				// Index 0 is never re-resolved; for later indexes one retry is made with a freshly
				// resolved address, and a resolver error or null result keeps the first
				// connection.
				if (responseCode >= 400 && currentIndex > 0) { // 需要重新解析播放地址
					try {
						String newPrimaryUrl = VideoUrlResolver.resolveUrl(originalUrl, currentIndex);
						if (newPrimaryUrl != null) {
							primaryUrl = newPrimaryUrl;
							conn = openConnection(primaryUrl, requestHeaders);
							responseCode = conn.getResponseCode();
							android.util.Log.d("imove", "direct response code: " + responseCode + ", index: " + currentIndex);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				System.out.println();
			}
			
			// Each named upstream header is copied with its first value only; the null key is the
			// status line.
			Map<String, List<String>> pair = conn.getHeaderFields();
			for (String key : pair.keySet()) {
				if (key != null) {
					r.addHeader(key, pair.get(key).get(0));
				}
			}
			if (primaryUrl.contains("cache.m.iqiyi") && "chunked".equals(r.header.get("Transfer-Encoding"))) { // 爱奇艺移除分块传输头
				r.header.remove("Transfer-Encoding");
			}
			if (requestHeaders.get("icy-metadata") != null) { // 带有此头时直接返回
				return r;
			}
			
			// getHeaderField finds a name in any case; the map of getHeaderFields does so on Android only.
			long contentLength = 0;
			if (conn.getHeaderField("Content-Length") != null) {
				contentLength = Long.valueOf(conn.getHeaderField("Content-Length"));
			}
			// Content-Range overrides Content-Length because it carries the full size: "bytes
			// 0-99/1000" gives 1000 although only 100 bytes come back.
			if (conn.getHeaderField("Content-Range") != null) {
				contentLength = Long.valueOf(conn.getHeaderField("Content-Range").split("/")[1]);
			}
			
			// Whole-resource range; with an unknown size of 0 its end is -1 and its length 0.
			ByteRange fallback = new ByteRange(0, contentLength - 1, contentLength);
			
			List<ByteRange> ranges = new ArrayList<ByteRange>();
			String rangeHeader = requestHeaders.get("range");
			// Same parsing as the local file route, but skipped when the size is unknown; syntax
			// errors and unsatisfiable ranges answer 416 with the total size.
			if (rangeHeader != null && contentLength > 0) {
				if (!rangeHeader.matches("^bytes=\\d*-\\d*(,\\d*-\\d*)*$")) {
					r.addHeader("Content-Range", "bytes */" + contentLength);
					r.status = "416 Requested Range Not Satisfiable";
					return r;
				}
				if (ranges.isEmpty()) {
					String rangeValue = rangeHeader.substring("bytes=".length());
					String[] rangeSpecs = rangeValue.split(",");
					for (int i = 0; i < rangeSpecs.length; i++) {
						String range = rangeSpecs[i];
						long start = parseRangeValue(range, 0, range.indexOf("-"));
						long end = parseRangeValue(range, range.indexOf("-") + 1, range.length());
						// On 1000 bytes, the suffix "-200" becomes 800..999, and "500-" or
						// "500-5000" becomes 500..999.
						if (start == -1) {
							start = contentLength - end;
							end = contentLength - 1;
						} else if (end == -1 || end > contentLength - 1) {
							end = contentLength - 1;
						}

						if (start > end) {
							r.addHeader("Content-Range", "bytes */" + contentLength);
							r.status = "416 Requested Range Not Satisfiable";
							return r;
						}
						ranges.add(new ByteRange(start, end, contentLength));
					}
				}
			}
			
			String type = conn.getHeaderField("Content-Type");
			if (type == null) {
				type = "application/octet-stream";
			}
			
			if (!type.startsWith("text") && !type.startsWith("image")) {
				String accept = requestHeaders.get("Accept");
				if (accept != null && acceptsType(accept, type)) {
				}
			}
			
			r.addHeader("Accept-Ranges", "bytes");
			
			InputStream is;
			if (cachePaths.containsKey(currentIndex)) {
				String cachePath = cachePaths.get(currentIndex);
				File cacheFile = new File(cachePath);
				if (cacheFile.exists()) {
					URL url = new URL("http://127.0.0.1:" + server.getPort() 
							+ "/media/file?filePath=" + cachePath
							+ "&length=" + fallback.length);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoInput(true);
					// getResponseCode sends the request; a 500 from /media/file makes
					// getInputStream throw, ending in the catch with headers only.
					conn.getResponseCode();
					is = conn.getInputStream();
				} else {
					android.util.Log.w("imove", "buffer file not exist!");
					// 预下载失败，重新尝试直接请求
					if (preDownloader != null && preDownloader.getIndex() == currentIndex) {
						preDownloader.setFailed(true);
						preDownloader.cancel();
						cachePaths.remove(currentIndex);
						connections.remove(currentIndex);
					}
					conn.disconnect();
					conn = openConnection(primaryUrl, requestHeaders);
					int responseCode = conn.getResponseCode();
					android.util.Log.d("imove", "pre download failed, direct response code: " + responseCode + ", index: " + currentIndex);
					if (responseCode >= 400 && currentIndex > 0) { // 需要重新解析播放地址
						try {
							String newPrimaryUrl = VideoUrlResolver.resolveUrl(originalUrl, currentIndex);
							if (newPrimaryUrl != null) {
								conn = openConnection(newPrimaryUrl, requestHeaders);
								responseCode = conn.getResponseCode();
								android.util.Log.d("imove", "pre download failed, direct response code 2: " + responseCode + ", index: " + currentIndex);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					is = conn.getInputStream();
				}
			} else {
				is = conn.getInputStream();
			}
			
			// With no known size the stream is attached without Content-Range or Content-Length
			// headers.
			if (contentLength <= 0) { // Content-Length = 0 or -1
				writeBody(is, r, fallback.start, fallback.length);
				return r;
			}
			// With no ranges the whole body is announced; when sendBody is false only
			// Content-Range is set and no stream is attached.
			if (ranges.isEmpty() || ranges.get(0) == fallback) {
				r.addHeader("Content-Range", "bytes " + fallback.start + "-" + fallback.end + "/" + fallback.total);
				if (sendBody) {
					r.addHeader("Content-Length", String.valueOf(fallback.length));
					writeBody(is, r, fallback.start, fallback.length);
				}
			} else {
				// One range gets 206; "bytes=100-199" on 1000 bytes announces "bytes 100-199/1000"
				// and length 100. On the upstream path the same range header was forwarded, so the
				// stream already starts at the range start.
				if (ranges.size() == 1) {
					ByteRange range = ranges.get(0);
					r.addHeader("Content-Range", "bytes " + range.start + "-" + range.end + "/" + range.total);
					r.addHeader("Content-Length", String.valueOf(range.length));
					r.status = "206 Partial Content";
					if (sendBody) {
						writeBody(is, r, range.start, range.length);
					}
				} else {
					r.addHeader("Content-Type", "multipart/byteranges; boundary=" + "MULTIPART_BYTERANGES");
					r.status = "206 Partial Content";
					if (sendBody) {
						for (ByteRange range : ranges) {
							writeBody(is, r, range.start, range.length);
						}
					}
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return r;
	}

	/**
	 * 打开一个新的连接
	 */
	private HttpURLConnection openConnection(String url,
			Map<String, String> requestHeaders) throws IOException {
		// Builds an unsent GET with 10 s connect and 20 s read timeouts and every forwarded
		// header; nothing goes out until getResponseCode or getInputStream is called.
		HttpURLConnection conn;
		URL address = new URL(url);
		conn = (HttpURLConnection) address.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		Iterator<String> iter = requestHeaders.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			conn.addRequestProperty(key, requestHeaders.get(key));
		}
		conn.setDoInput(true);
		return conn;
	}
	
	private static boolean acceptsType(String accept, String type) {
		String[] accepted = accept.split("\\s*(,|;)\\s*");

		Arrays.sort(accepted);
		return Arrays.binarySearch(accepted, type) > -1
				|| Arrays.binarySearch(accepted, type.replaceAll("/.*$", "/*")) > -1
				|| Arrays.binarySearch(accepted, "*/*") > -1;
	}
	
	/**
	 * 预下载类
	 */
	class PreDownloader extends Thread {
		private String url;
		/**
		 * Segment number that keys this download's entries in the owner's maps and names its temp
		 * file.
		 */
		private int index;
		private Map<String, String> headers;
		private boolean stopped;
		private boolean failed;

		ProxyHandler owner;

		public int getIndex() {
			return index;
		}

		/**
		 * 打开分段连接
		 */
		private HttpURLConnection openRangeConnection() throws IOException {
			// Like openConnection but with a 20 s connect timeout, and any forwarded range is
			// replaced by "bytes=0-" so the whole segment is requested from its start.
			HttpURLConnection conn;
			URL address = new URL(url);
			conn = (HttpURLConnection) address.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			Iterator<String> iter = headers.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (!key.equals("range")) {
					conn.addRequestProperty(key, headers.get(key));
				}
			}
			conn.addRequestProperty("range", "bytes=0-");
			conn.setDoInput(true);
			return conn;
		}
		
		/**
		 * 下载
		 */
		private void download(HttpURLConnection conn) {
			// Streams the response into "temp" plus the index in the buffer directory, 10 KB at a
			// time, until end of stream or cancel. Connection and path are registered before
			// writing, so serve can find the file while it grows. A socket timeout unregisters
			// both and marks the download failed, and a failed download has its partial file
			// deleted in finally.
			InputStream is = null;
			FileOutputStream fos = null;
			String tmpPath = null;
			try {
				File tmpFile = new File(owner.server.getRootDir(), "temp" + index);
				tmpPath = tmpFile.getAbsolutePath();
				owner.connections.put(index, conn);
				is = conn.getInputStream();
				owner.cachePaths.put(index, tmpPath);
				if (tmpFile.exists()) {
					tmpFile.delete(); // 删除已存在的同名文件
				}
				fos = new FileOutputStream(owner.cachePaths.get(index));
				byte buffer[] = new byte[10240];
				int count = 0;
				// stopped is checked after each read, so a cancel lets at most one more chunk be
				// read and dropped.
				while ((count = is.read(buffer)) > 0 && !stopped) {
					fos.write(buffer, 0, count);
				}
			} catch (IOException e) {
				if (e instanceof SocketTimeoutException) {
					owner.connections.remove(index);
					owner.cachePaths.remove(index);
					failed = true;
				}
				e.printStackTrace();
			} finally {
				try {
					if (is != null) is.close();
					if (fos != null) fos.close();
					if (failed && tmpPath != null) {
						File tmpFile = new File(tmpPath);
						if (tmpFile.exists()) {
							tmpFile.delete();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void run() {
			// Downloads only on 200 or 206; a code of 400 or above re-resolves the address from
			// the owner's original URL and retries once, and any other code ends the thread
			// without a file.
			try {
				HttpURLConnection conn = openRangeConnection();
				int responseCode = conn.getResponseCode();
				android.util.Log.d("imove", "pre download, response code: " + responseCode);
				if (responseCode == HttpURLConnection.HTTP_OK 
						|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
					download(conn);
				} else if (responseCode >= 400) { // 重新解析播放地址
					try {
						url = VideoUrlResolver.resolveUrl(owner.url, index);
						if (url != null) {
							HttpURLConnection newConn = openRangeConnection();
							responseCode = newConn.getResponseCode();
							android.util.Log.d("imove", "pre download, second response code: " + responseCode);
							if (responseCode == HttpURLConnection.HTTP_OK 
									|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
								download(newConn);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Only sets a flag; the download loop sees it after its current read, so the thread may
		 * run briefly longer.
		 */
		public void cancel() {
			this.stopped = true;
		}

		/**
		 * Setting failed before cancel makes download delete its partial file on exit.
		 */
		public void setFailed(boolean failed) {
			this.failed = failed;
		}

	}
	
	/**
	 * 写入
	 */
	private static void writeBody(InputStream in, Response response, long start, long length) {
		// Hands the stream to the response for sending; start does not move the stream.
		response.data = in;
		response.dataLength = length;
		
		System.out.println();
	}
	
	/**
	 * 范围
	 */
	protected class ByteRange {
		long start;

		long end;

		long length;
		
		long total;

		/**
		 * Inclusive bounds: length is end - start + 1, so the unknown-size fallback 0..-1 has
		 * length 0.
		 */
		public ByteRange(long start, long end, long total) {
			this.start = start;
			this.end = end;
			this.length = end - start + 1;
			this.total = total;
		}
	}

	/**
	 * An empty side gives -1; callers split each spec at its first hyphen, which the header
	 * pattern allows once per spec.
	 */
	private static long parseRangeValue(String value, int begin, int end) {
		String digits = value.substring(begin, end);
		
		if (digits.length() > 0) {
			return Long.parseLong(digits);
		} else {
			return -1;
		}
	}
	
}
