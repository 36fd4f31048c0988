/*
 * Local HTTP server on port 10095 that answers four URI paths: proxied remote media through
 * ProxyHandler, files inside its private buffer directory, local files or content-provider
 * resources, and JPEG video thumbnails. Any other URI gets 501. Responses hand over an open
 * InputStream and a length instead of copying bytes into memory, except for thumbnails. The buffer
 * directory's entries are deleted when the server object is built.
 */
package cn.sylevan.client.android.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MediaServer extends cn.sylevan.common.http.HttpServer {
	private Context context;
	/**
	 * The one proxy handler for this server; it keeps per-video connection and cache state, so
	 * every /media/proxy call shares it.
	 */
	private ProxyHandler proxy;

	public MediaServer(Context context) throws IOException {
		// getDir opens or creates the app-private "buffer" directory, which becomes the root for
		// cache files and for the /media/file containment check.
		super(10095, context.getDir("buffer", Context.MODE_PRIVATE));
		this.context = context;
		proxy = new ProxyHandler(this);
		// 清空缓存目录
		File[] bufferFiles = this.getRootDir().listFiles();
		// delete removes files and empty subdirectories only; a nonempty subdirectory stays.
		for (File file : bufferFiles) {
			file.delete();
		}
	}

	@Override
	public Response serve(String uri, String method, Properties header,
			Properties parms, Properties files) {
		android.util.Log.v("imove", method + " '" + uri + "' ");
		
		Response response = null;
		if (uri.equals("/media/proxy")) {
			// sendBody is true here, so the proxy attaches a stream whenever the upstream size is
			// known.
			response = proxy.serve(header, parms, true);
		} else if (uri.equals("/media/file")) {
			String filePath = parms.getProperty("filePath");
			// The announced length comes from the caller, not from the file; a missing or
			// non-numeric value throws NumberFormatException out of serve.
			long length = Long.valueOf(parms.getProperty("length"));
			File cacheFile = new File(filePath);
			response = new Response();
			// Canonical paths are compared, so a filePath using ".." to leave the buffer directory
			// is rejected; a missing file also gets 500.
			if (isInDir(this.getRootDir(), cacheFile) && cacheFile.exists()) {
				try {
					InputStream is = new FileInputStream(cacheFile);
					response.data = is;
					response.dataLength = length;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				response.status = "500 Internal Server Error";
			}
		} else if (uri.equals("/media/resource")) {
			// 本地（包括内容提供者）资源代理
			String filePath = parms.getProperty("filePath");
			response = new Response();
			long length = 0;
			try {
				if (filePath.startsWith("content://")) { // 处理内容提供者
					ContentResolver contentResolver = context.getContentResolver();
					Uri contentUri = Uri.parse(filePath);
					// getStatSize returns -1 when the provider cannot report a size, and that
					// value is then sent as the length.
					length = contentResolver.openFileDescriptor(contentUri, "r").getStatSize();
					response.data = contentResolver.openInputStream(contentUri);
					response.dataLength = length;
				} else {
					File file = new File(filePath);
					// 只提供外部存储上的文件
					if (isInDir(Environment.getExternalStorageDirectory(), file) && file.exists()) {
						length = file.length();
						InputStream is = new FileInputStream(file);
						
						// Whole-file range used when no Range header is sent; a 1000-byte file
						// gives start 0, end 999, length 1000.
						FileRange fallback = new FileRange(0, length - 1, length);
						List<FileRange> ranges = new ArrayList<MediaServer.FileRange>();
						String range = (String)header.get("range");
						if (range != null) {
							response.addHeader("Accept-Ranges", "bytes");
							// Only byte-range syntax such as "bytes=0-99,200-" is accepted, digits
							// optional on either side of each hyphen; anything else gets 416 with
							// the total size.
							if (!range.matches("^bytes=\\d*-\\d*(,\\d*-\\d*)*$")) {
								response.addHeader("Content-Range", "bytes */" + length);
								response.status = "416 Requested Range Not Satisfiable";
								return response;
							}
							if (ranges.isEmpty()) {
								String rangeValue = range.substring("bytes=".length());
								String[] rangeSpecs = rangeValue.split(",");
								for (int i = 0; i < rangeSpecs.length; i++) {
									String rangeSpec = rangeSpecs[i];
									// Each spec splits at its hyphen and an empty side reads as
									// -1. On a 1000-byte file, the suffix "-500" becomes 500..999,
									// and "900-" or "900-5000" both clamp to 900..999.
									long start = parseRangeValue(rangeSpec, 0, rangeSpec.indexOf("-"));
									long end = parseRangeValue(rangeSpec, rangeSpec.indexOf("-") + 1, rangeSpec.length());
									if (start == -1) {
										start = length - end;
										end = length - 1;
									} else if (end == -1 || end > length - 1) {
										end = length - 1;
									}

									// After clamping, a start past the end cannot be met; "1200-"
									// on 1000 bytes gives start 1200, end 999, so the reply is
									// 416.
									if (start > end) {
										response.addHeader("Content-Range", "bytes */" + length);
										response.status = "416 Requested Range Not Satisfiable";
										return response;
									}
									ranges.add(new FileRange(start, end, length));
								}
							}
						}
						
						if (ranges.isEmpty() || ranges.get(0) == fallback) {
							response.addHeader("Content-Range", "bytes " + fallback.start + "-" + fallback.end + "/" + fallback.total);
							response.addHeader("Content-Length", String.valueOf(fallback.length));
							writeBody(is, response, fallback.start, fallback.length);
						} else {
							// A single range is answered with 206, and the stream is skipped to
							// the range start so the body begins at the requested byte.
							if (ranges.size() == 1) {
								FileRange thisRange = ranges.get(0);
								response.addHeader("Content-Range", "bytes " + thisRange.start + "-" + thisRange.end + "/" + thisRange.total);
								response.addHeader("Content-Length", String.valueOf(thisRange.length));
								response.status = "206 Partial Content";
								is.skip(thisRange.start);
								writeBody(is, response, thisRange.start, thisRange.length);
							}
						}
					} else {
						response.status = "500 Internal Server Error";
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				response.status = "500 Internal Server Error";
			} catch (IOException e) {
				response.status = "500 Internal Server Error";
				e.printStackTrace();
			}
		} else if (uri.equals("/media/video/thumbnail")) {
			// 视频截图
			response = new Response();
			String filePath = parms.getProperty("filePath");
			try {
				// createVideoThumbnail returns null when no frame can be read; the resulting
				// exception is caught by the Throwable handler and answered with 500. The frame is
				// then scaled and center-cropped to 300x300.
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
				Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// JPEG quality 60 into memory, so the exact byte count is known for dataLength.
				thumbnail.compress(Bitmap.CompressFormat.JPEG, 60, baos);
				byte[] bytes = baos.toByteArray();
				response.data = new ByteArrayInputStream(bytes);
				response.dataLength = bytes.length;
				// Both bitmaps are recycled once their bytes are copied out, freeing pixel memory
				// before the response is sent.
				bitmap.recycle();
				thumbnail.recycle();
				baos.close();
			} catch (Throwable e) {
				e.printStackTrace();
				response.status = "500 Internal Server Error";
			}
		} else {
			response = new Response("501 Not Implemented");
		}
		return response;
	}
	
	/**
	 * Sets the stream and announced length only; start does not move the stream, so any skipping
	 * must be done before the call.
	 */
	private static void writeBody(InputStream in, Response response, long start, long length) {
		response.data = in;
		response.dataLength = length;
	}

	/**
	 * Canonical paths resolve ".." and symlinks, and the root gets a trailing separator so a
	 * sibling such as "buffer2" does not match "buffer"; any I/O error counts as outside.
	 */
	private static boolean isInDir(File dir, File file) {
		try {
			String root = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * HTTP Range
	 */
	protected class FileRange {
		long start;

		long end;

		long length;

		long total;

		/**
		 * Bounds are inclusive, so 100..199 gives length 100.
		 */
		public FileRange(long start, long end, long total) {
			this.start = start;
			this.end = end;
			this.length = end - start + 1;
			this.total = total;
		}
	}
	
	/**
	 * Returns the number between begin and end, or -1 when that part is empty, which callers read
	 * as an open side; a value too large for a long throws NumberFormatException.
	 */
	private static long parseRangeValue(String value, int begin, int end) {
		String digits = value.substring(begin, end);
		
		if (digits.length() > 0) {
			return Long.parseLong(digits);
		} else {
			return -1;
		}
	}

	@Override
	protected void handlePost(String uri, String method, Properties header, Properties parms,
			Properties files) {
		
	}
	
}
