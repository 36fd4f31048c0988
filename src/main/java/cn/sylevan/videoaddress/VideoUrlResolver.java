/*
 * Turns a video page address into a playable url. It runs the native resolver on a single-thread
 * executor, waits at most 15 seconds for its XML reply, and parses that XML into VideoPart
 * segments. resolveUrl owns the executor and future for one call. On failure it cancels the task
 * and rethrows, and it always shuts the executor down. Only the first segment's url is returned.
 */
package cn.sylevan.videoaddress;

import android.util.Log;
import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.xmlpull.v1.XmlPullParser;

/**
 * 视频地址解析器
 *
 */
public class VideoUrlResolver {

	static VideoAddress videoAddress = new VideoAddress();

	/**
	 * 解析视频地址，返回第一个切片的地址
	 * @param webpageUrl 视频页面地址
	 * @param part 取第几段
	 * @return null or a valid url
	 */
	public static String resolveUrl(String webpageUrl, int part)
			throws InterruptedException, ExecutionException, TimeoutException {
		
		ExecutorService executor = Executors.newSingleThreadExecutor();

		// The native call counts parts one higher, so a caller's part 0 is sent as 1.
		DownloadUrlTask downloadUrlTask = new DownloadUrlTask(webpageUrl, part + 1);
		FutureTask<String> futureTask = new FutureTask<>(downloadUrlTask);
		
		try {
			executor.execute(futureTask);

			// A reply slower than 15 seconds raises TimeoutException, which the catch below turns
			// into cancellation before rethrowing.
			String xml = futureTask.get(15 * 1000, TimeUnit.MILLISECONDS);

			if (xml == null) {
				return null;
			}
			ArrayList<VideoPart> parts = parseParts(xml);

			if (parts != null && parts.size() > 0) {
				return parts.get(0).getUrl();
			}
			
		} catch (Exception e) {
			futureTask.cancel(true);
			throw e;
		}finally{
			executor.shutdown();
		}
		return null;
	}
	
	//解析XML
	private static ArrayList<VideoPart> parseParts(String xml) {
		// Any parser or number error during the walk is caught below and makes the whole result
		// null.
		StringReader xmlReader = new StringReader(xml);
		int xmlEventType;
		int nodeEventType;
		int cutCount = 0;
		ArrayList<VideoPart> list = new ArrayList<>();
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(xmlReader);
			xmlEventType = pullParser.getEventType();
			while ((xmlEventType = pullParser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (xmlEventType) {

				case (XmlPullParser.START_TAG):
					if (pullParser.getName().equals("part")) {
						// The announced segment count; it must appear before videoCacheUrls to
						// affect the duration and trimming below.
						cutCount = Integer.valueOf(pullParser.nextText());
					} else if (pullParser.getName().equals("videoCacheUrls")) {
						if (pullParser.getAttributeValue(0) != null) {
							nodeEventType = pullParser.nextTag();
							int end = 0;
							while (nodeEventType != XmlPullParser.END_TAG && pullParser.getName().equals("videoCacheUrl")) {
								VideoPart seg = new VideoPart();
								// Durations are read only when more than one segment was
								// announced; the first attribute holds seconds, so 2.5 becomes
								// 2500.
								if (cutCount > 1) {
									double seconds = Double.parseDouble(pullParser.getAttributeValue(0));
									seg.setDuration((int) (seconds * 1000.0));
								}
								switch (nodeEventType) {
									case (XmlPullParser.START_TAG):
										String url = pullParser.nextText();
										// A segment with empty url text is skipped.
										if (url != null && !url.isEmpty()) {
											seg.setUrl(url);
											list.add(seg);
										}
										if (pullParser.getEventType() != XmlPullParser.END_TAG) {
											pullParser.nextTag();
										}
										break;
									case (XmlPullParser.END_TAG):
										end++;
										break;
								}
								if (pullParser.getEventType() != XmlPullParser.END_TAG) {
									pullParser.nextTag();
								}
								// Moves to the next sibling tag; the loop stops once that tag is
								// not named videoCacheUrl, such as the closing videoCacheUrls.
								pullParser.nextTag();
							}
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			android.util.Log.e("imove", "Code--102" + "XML异常" + e.getMessage());
			return null;
		}

		int countCut = list.size();
		int delCount = countCut - cutCount;
		// Drops surplus segments from the end: with 5 parsed and a count of 3, indexes 4 and 3 go,
		// leaving 3. If no part tag was seen, the count stays 0 and every segment is removed.
		if (cutCount < list.size()) {
			int n = list.size() - 1;
			int delEnd = countCut - delCount;
			for (; n >= delEnd; n--) {
				list.remove(n);
			}
		}

		return list;
	}
}
