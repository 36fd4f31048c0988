/*
 * Serves HTTP on a port, answering one request per connection. The constructor binds the socket
 * and starts a daemon thread that accepts connections and runs handle for each on its own daemon
 * thread. handle parses the request line, headers and query, reads a POST body through readBody
 * and calls handlePost. It then writes the Response from serve with sendResponse and closes the
 * socket. Subclasses answer requests by overriding serve.
 */
package cn.sylevan.common.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * 简单的 HTTP 服务器：构造时开始监听，每个连接一个线程，解析请求后交给 serve，发送其 Response
 * 后关闭连接。请求头名称转为小写，参数已解码；POST 先交给 handlePost。
 */
public class HttpServer {
	private final int port;
	private final File rootDir;
	private final ServerSocket serverSocket;

	public HttpServer(int port, File root) throws IOException {
		this.port = port;
		this.rootDir = root;
		serverSocket = new ServerSocket();
		// This must come before bind to take effect; it lets the port be bound again while
		// connections from an earlier server on it still linger.
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(port));
		Thread acceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The loop runs until accept throws, which the catch below treats as the
					// listener being closed.
					while (true) {
						final Socket socket = serverSocket.accept();
						Thread session = new Thread(new Runnable() {
							@Override
							public void run() {
								handle(socket);
							}
						}, "http-session");
						session.setDaemon(true);
						session.start();
					}
				} catch (IOException e) {
					// 监听关闭
				}
			}
		}, "http-server-" + port);
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public File getRootDir() {
		return rootDir;
	}

	public int getPort() {
		return port;
	}

	/**
	 * 子类覆盖此方法处理请求。默认回答 404。
	 */
	public Response serve(String uri, String method, Properties header, Properties parms, Properties files) {
		return new Response("404 Not Found");
	}

	/**
	 * POST 请求在 serve 之前调用；form 参数已在 parms 中，其他请求体存为临时文件，路径在
	 * files 的 "content" 下。
	 */
	protected void handlePost(String uri, String method, Properties header, Properties parms, Properties files) {
	}

	private void handle(Socket socket) {
		try {
			// The stream is buffered because readLine reads one byte at a time. The body must
			// later be read from this same stream, since the buffer may already hold bytes past
			// the headers.
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String requestLine = readLine(in);
			if (requestLine == null) {
				return;
			}
			String[] parts = requestLine.split(" ");
			if (parts.length < 2) {
				sendResponse(out, "GET", new Response("400 Bad Request"));
				return;
			}
			String method = parts[0].toUpperCase(Locale.US);
			String target = parts[1];
			Properties header = new Properties();
			Properties parms = new Properties();
			Properties files = new Properties();
			String line;
			// Headers end at the first empty line or at the end of the stream; a repeated header
			// name keeps its last value.
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					header.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
				}
			}
			String uri = target;
			// The target splits at the first '?', so "/a%20b?x=1&y" gives uri "/a b", x = "1" and
			// y = "".
			int question = target.indexOf('?');
			if (question >= 0) {
				uri = target.substring(0, question);
				decodeParms(target.substring(question + 1), parms);
			}
			// The path is decoded after the split so an encoded %3F stays in the path; URLDecoder
			// also turns '+' into a space here.
			uri = decode(uri);
			if (method.equals("POST")) {
				readBody(in, header, parms, files);
				// This runs after readBody so that form fields are already in parms.
				handlePost(uri, method, header, parms, files);
			}
			Response response = serve(uri, method, header, parms, files);
			if (response == null) {
				response = new Response("500 Internal Server Error");
			}
			sendResponse(out, method, response);
		} catch (IOException e) {
			// 客户端断开
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** Form bodies go into parms; any other body is saved in the root folder. */
	private void readBody(InputStream in, Properties header, Properties parms, Properties files) throws IOException {
		// A missing or non-numeric Content-Length leaves -1, so no body is read at all, just as
		// for 0.
		long length = -1;
		try {
			length = Long.parseLong(header.getProperty("content-length", "-1"));
		} catch (NumberFormatException e) {
		}
		if (length <= 0) {
			return;
		}
		String type = header.getProperty("content-type", "");
		// A prefix test also accepts a "; charset=..." suffix, though the body is always decoded
		// as UTF-8.
		if (type.startsWith("application/x-www-form-urlencoded")) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body, length);
			decodeParms(body.toString("UTF-8"), parms);
		} else {
			// This gets a new, uniquely named file in rootDir, and nothing here deletes it. If
			// copying fails, the exception leaves the partial file behind and files gets no
			// "content" entry.
			File tmp = File.createTempFile("upload", ".tmp", rootDir);
			OutputStream fos = new FileOutputStream(tmp);
			try {
				copy(in, fos, length);
			} finally {
				fos.close();
			}
			files.put("content", tmp.getAbsolutePath());
		}
	}

	/** Sends the status, the headers and at most dataLength bytes of data (all of it when dataLength <= 0). */
	private void sendResponse(OutputStream out, String method, Response response) throws IOException {
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 ").append(response.status).append("\r\n");
		boolean hasLength = false;
		for (Enumeration<?> e = response.header.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (name.equalsIgnoreCase("connection")) {
				continue;
			}
			// The name is checked without case so that a length set by serve is not sent twice.
			if (name.equalsIgnoreCase("content-length")) {
				hasLength = true;
			}
			head.append(name).append(": ").append(response.header.getProperty(name)).append("\r\n");
		}
		if (!hasLength && response.data != null && response.dataLength > 0) {
			head.append("Content-Length: ").append(response.dataLength).append("\r\n");
		}
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes("UTF-8"));
		if (response.data != null) {
			try {
				if (!method.equals("HEAD")) {
					copy(response.data, out, response.dataLength > 0 ? response.dataLength : Long.MAX_VALUE);
				}
			} finally {
				response.data.close();
			}
		}
		out.flush();
	}

	private static void copy(InputStream in, OutputStream out, long limit) throws IOException {
		byte[] buffer = new byte[16384];
		long left = limit;
		while (left > 0) {
			// A read never asks for more than is left, so reading a body stops exactly at
			// Content-Length. The int cast holds because the value is at most 16384.
			int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
			if (count < 0) {
				break;
			}
			out.write(buffer, 0, count);
			left -= count;
		}
	}

	/** Reads one line ending in CRLF or LF, in ISO-8859-1; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		// A last line without a newline is still returned; null comes only when nothing at all was
		// read.
		if (c == -1 && line.length() == 0) {
			return null;
		}
		return line.toString();
	}

	private static void decodeParms(String query, Properties parms) {
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq >= 0) {
				// The pair splits at the first '=', so "a=b=c" maps a to "b=c"; a later pair with
				// the same name replaces an earlier one.
				parms.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			} else {
				parms.put(decode(pair), "");
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			// Malformed input such as "%zz" is returned undecoded.
			return s;
		}
	}

	/**
	 * HTTP 应答：状态、数据流、数据长度和应答头。
	 */
	public class Response {
		public String status = "200 OK";
		public InputStream data;
		public long dataLength = -1;
		public Properties header = new Properties();

		public Response() {
		}

		public Response(String status) {
			this.status = status;
		}

		/** A name already there in another case is replaced. */
		public void addHeader(String name, String value) {
			// The loop iterates a copy of the keys, so removing entries during it is allowed. For
			// example, "Content-Type" is removed before "content-type" is put.
			for (Object key : header.keySet().toArray()) {
				if (((String) key).equalsIgnoreCase(name)) {
					header.remove(key);
				}
			}
			header.put(name, value);
		}
	}
}
