/*
 * Turns a page URL into playable video segments. parseParts runs VideoUrlTask on a worker thread,
 * waits up to 15 seconds for an XML description, and then parseXml walks that XML with a pull
 * parser. The part element gives the expected segment count, and each matching videoCacheUrls list
 * adds its videoCacheUrl entries in document order. A null XML or a parse error yields null, while
 * timeouts and task errors propagate out of parseParts.
 */
package cn.sylevan.client.android.player;

import android.util.Log;
import android.util.Xml;

import cn.sylevan.videoaddress.VideoAddress;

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
 * 根据url获取视频分段信息
 */
public class VideoResolver {
  /**
   * Shared by every VideoUrlTask, which calls it from the worker thread.
   */
  static VideoAddress videoAddress = new VideoAddress();

  public static ArrayList<VideoPart> parseParts(String url) throws InterruptedException,
      ExecutionException, TimeoutException {
    String xml = "";
    // A new single-thread executor is made for each call and is shut down in finally, whether or
    // not the wait succeeds.
    ExecutorService task = Executors.newSingleThreadExecutor();
    FutureTask<String> future = new FutureTask<String>(new VideoUrlTask(url));

    try {
      task.execute(future);
      // Blocks the caller for at most 15000 ms; a TimeoutException goes to the catch below.
      xml = future.get(15000, TimeUnit.MILLISECONDS);
    } catch (Exception e) {
      // Interrupts the worker so a slow fetch stops, then rethrows. Java's precise-rethrow rule
      // lets the declared checked exceptions cover this catch-all.
      future.cancel(true);
      throw e;
    } finally {
      task.shutdown();
    }

    if (xml == null) {// 获取视频xml失败
      return null;
    }

    return VideoResolver.parseXml(xml);
  }

  /**
   * Any exception while parsing, such as part or duration text that is not a number, is logged and
   * turns the result into null.
   */
  private static ArrayList<VideoPart> parseXml(final String xmlContent) {
    StringReader reader = new StringReader(xmlContent);
    ArrayList<VideoPart> parts = new ArrayList<VideoPart>();
    int realParts = 0;
    try {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(reader);

      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {

        switch (eventType) {
          case XmlPullParser.START_TAG:
            if (parser.getName().equals("part")) {
              // Expected segment count. It must come before the lists for durations to be filled,
              // and it caps the result at the end.
              realParts = Integer.valueOf(parser.nextText());
            } else if (parser.getName().equals("videoCacheUrls")) {
              // The first attribute names the stream kind. Only flv, mp4 and hd lists are read,
              // compared without regard to case, and every matching list appends to the same parts
              // list.
              String type = parser.getAttributeValue(0);
              if (type.equalsIgnoreCase("flv")) {
                int nextEvent = parser.nextTag();
                int partsBalance = 0;
                // nextEvent keeps the value from the first nextTag call, so the name check is what
                // stops the loop once the parser sits on a tag other than videoCacheUrl, such as
                // the closing videoCacheUrls.
                while (nextEvent != XmlPullParser.END_TAG
                    && parser.getName().equals("videoCacheUrl")) {
                  VideoPart part = new VideoPart();
                  // Durations are kept only for multi-part videos. The first attribute is parsed
                  // as a decimal and scaled by 1000, so 12.5 becomes 12500.
                  if (realParts > 1) {
                    part.setDuration((int) (Double.parseDouble(parser.getAttributeValue(0))
                        * 1000));
                  }
                  switch (nextEvent) {
                    case XmlPullParser.START_TAG:// 2
                      part.setUrl(parser.nextText());
                      parts.add(part);
                      if (parser.getEventType() != XmlPullParser.END_TAG) {
                        parser.nextTag();
                      }
                      break;

                    case XmlPullParser.END_TAG:// 3
                      partsBalance += 1;
                      break;
                  }
                  if (parser.getEventType() != XmlPullParser.END_TAG) {
                    parser.nextTag();
                  }
                  // Moves to the next videoCacheUrl start tag or to the list's end tag, which the
                  // loop condition then checks.
                  parser.nextTag();
                }
              } else if (type.equalsIgnoreCase("mp4")) {
                int nextEvent = parser.nextTag();
                int partsBalance = 0;
                while (nextEvent != XmlPullParser.END_TAG
                    && parser.getName().equals("videoCacheUrl")) {
                  VideoPart part = new VideoPart();
                  if (realParts > 1) {
                    part.setDuration((int) (Double.parseDouble(parser.getAttributeValue(0))
                        * 1000));
                  }
                  switch (nextEvent) {
                    case XmlPullParser.START_TAG:// 2
                      part.setUrl(parser.nextText());
                      parts.add(part);
                      if (parser.getEventType() != XmlPullParser.END_TAG) {
                        parser.nextTag();
                      }
                      break;

                    case XmlPullParser.END_TAG:// 3
                      partsBalance += 1;
                      break;
                  }
                  parser.nextTag();
                }
              } else if (type.equalsIgnoreCase("hd")) {
                int nextEvent = parser.nextTag();
                int partsBalance = 0;
                while (nextEvent != XmlPullParser.END_TAG
                    && parser.getName().equals("videoCacheUrl")) {
                  VideoPart part = new VideoPart();
                  if (realParts > 1) {
                    part.setDuration((int) (Double.parseDouble(parser.getAttributeValue(0))
                        * 1000));
                  }
                  switch (nextEvent) {
                    case XmlPullParser.START_TAG:// 2
                      part.setUrl(parser.nextText());
                      parts.add(part);
                      if (parser.getEventType() != XmlPullParser.END_TAG) {
                        parser.nextTag();
                      }
                      break;

                    case XmlPullParser.END_TAG:// 3
                      partsBalance += 1;
                      break;
                  }
                  parser.nextTag();
                }
              }
            }
            break;
          case XmlPullParser.TEXT:
        }
        eventType = parser.next();
      }
    } catch (Exception ex) {
      Log.e("imove", "Code--102XML异常" + ex.getMessage());
      return null;
    }

    // Trims entries beyond the part count. With realParts 2 and four entries, partSize drops to 3
    // and then 2, removing indexes 3 and 2 and leaving two entries. With no part element,
    // realParts stays 0 and every entry is removed.
    int partIndex = realParts;
    int partSize = parts.size();
    if (partIndex < parts.size()) {
      while (partIndex < partSize--) {
        parts.remove(partSize);
      }
    }
    return parts;
  }

}
