// Stand-in for the phone's media store (Android's media provider, authority "media") and the files
// on its SD card: a content provider over an in-memory SQLite database, filled with files it writes.
package cn.sylevan.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * Tables by path under content://media/external/: audio/media, audio/albums, images/media,
 * images/thumbnails, video/media; a last path segment is a row id. {@link #install()} puts on the
 * phone: three tracks (two by one singer, two on one album), two videos, and pictures in two
 * folders of the camera and screenshots plus one too small to count.
 */
public class PhoneMedia extends ContentProvider {
	private static final String[] TABLES = {
		"audio_media (_id INTEGER PRIMARY KEY, title TEXT, duration INTEGER, artist TEXT, _display_name TEXT, album TEXT, _data TEXT, album_id INTEGER)",
		"audio_albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT)",
		"images_media (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT, _data TEXT, _size INTEGER)",
		"images_thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, kind INTEGER, _data TEXT)",
		"video_media (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT, _data TEXT, duration INTEGER, _size INTEGER)",
	};
	private static final Uri EXTERNAL = Uri.parse("content://media/external");

	private SQLiteDatabase db;

	/** Registers the media store with the phone and puts the files and their rows on it. */
	public static PhoneMedia install() throws IOException {
		PhoneMedia media = Robolectric.setupContentProvider(PhoneMedia.class, "media");
		File sd = Environment.getExternalStorageDirectory();
		long moon = media.album("月亮代表我的心", new File(sd, "Android/data/com.android.providers.media/albumthumbs/1.jpg"));
		long road = media.album("Road Songs", new File(sd, "Android/data/com.android.providers.media/albumthumbs/2.jpg"));
		media.audio(new File(sd, "Music/Teresa Teng/月亮代表我的心.mp3"), "月亮代表我的心", "邓丽君", "月亮代表我的心", moon, 209000);
		media.audio(new File(sd, "Music/Teresa Teng/甜蜜蜜.mp3"), "甜蜜蜜", "邓丽君", "Road Songs", road, 212000);
		media.audio(new File(sd, "Music/Road Trip.mp3"), "Road Trip", "The Drivers", "Road Songs", road, 243000);
		media.video(new File(sd, "Movies/Birthday party.mp4"), "Birthday party", 95000);
		media.video(new File(sd, "DCIM/Camera/VID_20140501.mp4"), "VID_20140501", 30000);
		long beach = media.picture(new File(sd, "DCIM/Camera/IMG_0001.jpg"), 320, 240);
		media.picture(new File(sd, "DCIM/Camera/IMG_0002.jpg"), 320, 240);
		media.picture(new File(sd, "Pictures/Screenshots/Screenshot_1.png"), 240, 320);
		media.picture(new File(sd, "Pictures/Icons/dot.png"), 4, 4);
		media.thumbnail(beach, new File(sd, "DCIM/.thumbnails/1.jpg"));
		return media;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE " + table);
		}
		return true;
	}

	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		return path.get(1) + "_" + path.get(2);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() > 3) {
			selection = "_id = ?";
			selectionArgs = new String[] { path.get(3) };
		}
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	private long album(String name, File art) throws IOException {
		write(art, image(200, 200, "jpg"));
		ContentValues v = new ContentValues();
		v.put("album", name);
		v.put("album_art", art.getPath());
		return ContentUris.parseId(insert(Uri.withAppendedPath(EXTERNAL, "audio/albums"), v));
	}

	private void audio(File file, String title, String artist, String album, long albumId, int millis) throws IOException {
		write(file, noise(file.getName(), 40000));
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("duration", millis);
		v.put("artist", artist);
		v.put("_display_name", file.getName());
		v.put("album", album);
		v.put("_data", file.getPath());
		v.put("album_id", albumId);
		insert(Uri.withAppendedPath(EXTERNAL, "audio/media"), v);
	}

	private void video(File file, String title, int millis) throws IOException {
		write(file, noise(file.getName(), 120000));
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("_display_name", file.getName());
		v.put("_data", file.getPath());
		v.put("duration", millis);
		v.put("_size", file.length());
		insert(Uri.withAppendedPath(EXTERNAL, "video/media"), v);
	}

	private long picture(File file, int width, int height) throws IOException {
		String name = file.getName();
		write(file, image(width, height, name.substring(name.lastIndexOf('.') + 1)));
		ContentValues v = new ContentValues();
		v.put("title", name.substring(0, name.lastIndexOf('.')));
		v.put("_display_name", name);
		v.put("_data", file.getPath());
		v.put("_size", file.length());
		return ContentUris.parseId(insert(Uri.withAppendedPath(EXTERNAL, "images/media"), v));
	}

	private void thumbnail(long imageId, File file) throws IOException {
		write(file, image(96, 96, "jpg"));
		ContentValues v = new ContentValues();
		v.put("image_id", imageId);
		v.put("kind", 1);
		v.put("_data", file.getPath());
		insert(Uri.withAppendedPath(EXTERNAL, "images/thumbnails"), v);
	}

	private static void write(File file, byte[] bytes) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	/** A picture of coloured noise, so it does not compress to nothing. */
	private static byte[] image(int width, int height, String format) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(width * 31 + height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				img.setRGB(x, y, random.nextInt(0x1000000));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg".equals(format) ? "jpeg" : format, out);
		return out.toByteArray();
	}

	/** Bytes that differ from file to file. */
	private static byte[] noise(String seed, int length) {
		byte[] bytes = new byte[length];
		new Random(seed.hashCode()).nextBytes(bytes);
		return bytes;
	}
}
