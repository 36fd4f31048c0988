/*
 * Lists the device's audio tracks for upload in three ways: a flat list of all tracks, and grids
 * grouped by artist or by album. onCreateView wires the tab buttons, empties the shared
 * collections and starts LoadAudioTask, whose background loadAudio fills allMics, the two group
 * maps and their name lists, which MicAdapter and the click listeners then index by position.
 * Tapping a track either starts UploadMicThread through startUpload or goes through a settings
 * screen whose result comes back in onActivityResult.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.VideoImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadMicFragment extends Fragment implements OnClickListener {

	private Cursor audioCursor;
	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
	private ToggleButton allToggle;
	private ToggleButton albumToggle;
	private ToggleButton artistToggle;
	private LinearLayout micButtonLayout;
	ListView micListView;
	GridView micGrid;
	/**
	 * Each new key is also appended once to artistNames or albumNames, so a name list and its map
	 * hold the same keys.
	 */
	Map<String, List<MicInfo>> albumMap = new HashMap<String, List<MicInfo>>();
	Map<String, List<MicInfo>> artistMap = new HashMap<String, List<MicInfo>>();
	List<MicInfo> allMics = new ArrayList<MicInfo>();
	private List<MicInfo> micList = new ArrayList<MicInfo>();
	TextView noContentLabel;
	ProgressBar progressBar;
	/**
	 * Names are kept in first-seen order; grid position i shows names.get(i), looked up in the
	 * matching map.
	 */
	List<String> albumNames = new ArrayList<String>();
	List<String> artistNames = new ArrayList<String>();

	private boolean firstRun = true;
	private List<Button> toggleButtons = new ArrayList<Button>();

	Context context;

	public UploadMicFragment(Context context) {
		this.context = context;
	}

	// the fragment manager recreates fragments through an empty constructor
	public UploadMicFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_uploadmic, container,false);
		// The hosting activity replaces any constructor context, so loadAudio and getAlbumArt
		// query through the activity holding the current view.
		context = getActivity();
		// Inflate the layout for this fragment
		allToggle = (ToggleButton) layout.findViewById(R.id.btnMicAll);
		albumToggle = (ToggleButton) layout.findViewById(R.id.btnMicAlbum);
		artistToggle = (ToggleButton) layout.findViewById(R.id.btnMicArtist);

		allToggle.setOnClickListener(this);
		albumToggle.setOnClickListener(this);
		artistToggle.setOnClickListener(this);

		micButtonLayout = (LinearLayout) layout.findViewById(R.id.layoutMicBtn);
		micListView = (ListView) layout.findViewById(R.id.lstUploadMic);
		micListView.setOnItemClickListener(new UploadMicItemClickListener(this));
		micGrid = (GridView) layout.findViewById(R.id.griUploadMic);
		noContentLabel = (TextView) layout.findViewById(R.id.lblMicNoContent);
		progressBar = (ProgressBar) layout.findViewById(R.id.prbUpLoadMicWait);
		// The "all" tab starts checked, matching the "all" list shown after loading.
		for (int i = 0; i < micButtonLayout.getChildCount(); i++) {
			ToggleButton button = (ToggleButton) micButtonLayout.getChildAt(i);
			toggleButtons.add(button);
			if (button == allToggle) {
				button.setChecked(true);
			}
		}
		// Loading runs off the main thread, and the adapter is set only in onPostExecute. A new
		// view loads afresh, so what an earlier view loaded is dropped first.
		allMics.clear();
		artistMap.clear();
		albumMap.clear();
		artistNames.clear();
		albumNames.clear();
		new LoadAudioTask(this).execute();
		return layout;
	}

	/**
	 * Runs on a background thread and fills allMics plus the artist and album groups, which
	 * onCreateView empties first.
	 */
	public void loadAudio() {

		// Columns are read by index below: 0 title, 1 duration in milliseconds, 2 artist, 3 id, 5
		// album, 6 file path.
		audioCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media.TITLE,
				                                         MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID,
				                                         MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
				                                         MediaStore.Audio.Media.ALBUM_ID }, null, null, null);
		audioCursor.moveToFirst();
		for (int i = 0; i < audioCursor.getCount(); i++) {
			MicInfo info = new MicInfo();
			info.title = audioCursor.getString(0);
			info.duration = formatDuration(audioCursor.getInt(1));
			info.artist = audioCursor.getString(2);
			info.album = audioCursor.getString(5);
			info.filePath = audioCursor.getString(6);
			// Column 3 is the audio id, which getAlbumArt expects.
			info.coverPath = getAlbumArt(audioCursor.getInt(3));
			// Both fields get the same value from two separate lookups, and it is null when the
			// track's album has no art.
			info.artPath = getAlbumArt(audioCursor.getInt(3));

			allMics.add(info);

			// A fresh list is used only for a new artist; for a known artist the stored list grows
			// in place. For example, tracks by A, B, A give artistNames [A, B], and A's list holds
			// two entries.
			List<MicInfo> artists = new ArrayList<UploadMicFragment.MicInfo>();
			if (artistMap.containsKey(info.artist)) {
				artists = artistMap.get(info.artist);
			} else {
				artistNames.add(info.artist);
			}
			artists.add(info);
			artistMap.put(info.artist, artists);

			List<MicInfo> albums = new ArrayList<UploadMicFragment.MicInfo>();

			if (albumMap.containsKey(info.album)) {
				albums = albumMap.get(info.album);
			} else {
				albumNames.add(info.album);
			}
			albums.add(info);
			albumMap.put(info.album, albums);
			audioCursor.moveToNext();
		}
		if (audioCursor != null && !audioCursor.isClosed()) {
			audioCursor.close();
		}
	}

	/**
	 * Checks only the child at index and unchecks the others; index is a child position in
	 * micButtonLayout, not an adapter mode.
	 */
	public void selectTab(int index) {
		for (int i = 0; i < micButtonLayout.getChildCount(); i++) {
			ToggleButton button = (ToggleButton) micButtonLayout.getChildAt(i);
			if (i == index) {
				button.setChecked(true);
			} else {
				button.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab builds a new adapter over the already loaded data and hides the other view:
		// artist and album groups go to the grid, all tracks to the list.
		switch (v.getId()) {
		case R.id.btnMicArtist:
			selectTab(0);
			micListView.setVisibility(View.GONE);
			micGrid.setVisibility(View.VISIBLE);
			MicAdapter artistAdapter = new MicAdapter(1);
			micGrid.setAdapter(artistAdapter);
			break;
		case R.id.btnMicAlbum:
			selectTab(1);
			micListView.setVisibility(View.GONE);
			micGrid.setVisibility(View.VISIBLE);
			MicAdapter albumAdapter = new MicAdapter(2);
			micGrid.setAdapter(albumAdapter);
			break;
		case R.id.btnMicAll:
			selectTab(2);
			micListView.setVisibility(View.VISIBLE);
			micGrid.setVisibility(View.GONE);
			MicAdapter adapter = new MicAdapter(0);
			micListView.setAdapter(adapter);
			break;
		default:
			break;
		}
	}

	/**
	 * Mode 0 gives one row per track from allMics, mode 1 one cell per artist and mode 2 one cell
	 * per album; any other mode has no items.
	 */
	public class MicAdapter extends BaseAdapter {
		int mode;
		// Gives the item click listeners access to the enclosing fragment
		final UploadMicFragment fragment = UploadMicFragment.this;

		public MicAdapter(int mode) {
			this.mode = mode;
		}

		@Override
		public int getCount() {
			int count = 0;
			switch (mode) {
			// Map size equals the size of the matching name list because loadAudio adds every new
			// key to both.
			case 2:
				count = albumMap.size();
				break;
			case 1:
				count = artistMap.size();
				break;
			case 0:
				count = allMics.size();

			default:
				break;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object mic = null;
			switch (mode) {
			case 2:
				// Group modes return the position instead of data; UploadMicThread's MicInfo cast
				// holds because the list view only ever receives mode 0 adapters.
				mic = position;
				break;
			case 1:
				mic = position;
				break;
			case 0:
				mic = allMics.get(position);
			default:
				break;
			}
			return mic;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int resource = R.layout.item_list_uploadmic;
			if(mode != 0) {
				resource = R.layout.item_grid_uploadmic;
			}
			convertView = LayoutInflater.from(context).inflate(resource, null);
			ImageView imgPic = (ImageView) convertView.findViewById(R.id.imvMicListPic);
			TextView name = (TextView) convertView.findViewById(R.id.lblMicName);
			TextView time = (TextView) convertView.findViewById(R.id.lblMicTime);
			TextView artist = (TextView) convertView.findViewById(R.id.lblMicArtist);
			switch (mode) {
			case 2:
				List<MicInfo> albumMics = albumMap.get(albumNames.get(position));
				// The album cover comes from the first track in the group that has an art path;
				// with none, the image is left as inflated.
				for (int i = 0; i < albumMics.size(); i++) {
					MicInfo info = albumMics.get(i);
					if (info.artPath != null) {
						VideoImageLoader.getInstance().displayImage(context, "file://" + info.artPath, imgPic);
						break;
					}
				}
				name.setText(albumNames.get(position));
				artist.setText(albumMics.size() + "首歌");
				// Binding a cell replaces the grid's click listener, so after a tab switch it
				// matches the mode whose cells were drawn last.
				micGrid.setOnItemClickListener(new AlbumItemClickListener(this));
				break;
			case 1:
				List<MicInfo> artistMics = artistMap.get(artistNames.get(position));
				if (artistMics.get(0).artPath != null) {
					VideoImageLoader.getInstance().displayImage(context, "file://" + artistMics.get(0).artPath, imgPic);
				}
				name.setText(artistNames.get(position));
				artist.setText(artistMics.size() + "首歌");
				micGrid.setOnItemClickListener(new ArtistItemClickListener(this));
				break;
			case 0:
				MicInfo mic = allMics.get(position);
				name.setText(mic.title);
				time.setText(mic.duration);
				artist.setText(mic.artist + "/" + mic.album);
			default:
				break;
			}

			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 400 starts an upload, at the position carried by the returned intent,
		// or 0 if it has none.
		if (resultCode == 400) {
			int position = data.getIntExtra("position", 0);
			startUpload(position);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void startUpload(int position) {
		// The upload runs on its own thread; the host must be a BaseActivity for the cast that
		// shows its play control.
		UploadMicThread micThread = new UploadMicThread(this, position);
		micThread.start();
		((BaseActivity) getActivity()).showPlayControl();

	}

	/**
	 * Milliseconds become mm:ss with hours left out of the text: 3725000 gives 3725 seconds, then
	 * minute 62 % 60 = 2 and second 5, so "02:05".
	 */
	public String formatDuration(int duration) {
		duration /= 1000;
		int minute = duration / 60;
		int hour = minute / 60;
		minute %= 60;
		int second = duration % 60;
		return String.format("%02d:%02d", minute, second);
	}

	// Looks up the album id of the audio with the given id, then that album's art path
	public String getAlbumArt(int audioId) {
		String albumArt = null;
		String[] idProjection = new String[] { "album_id" };
		String[] selectionArgs = new String[] { Integer.toString(audioId) };
		Cursor idCur = this.context.getContentResolver().query(
				Uri.parse("content://media/external/audio/media/#"), idProjection, "_id = ?", selectionArgs, null);
		int albumId;
		if (idCur.getCount() > 0 && idCur.getColumnCount() > 0) {
			idCur.moveToNext();
			albumId = idCur.getInt(0);
		} else {
			// With no matching row the album id falls back to 0, and the album lookup still runs
			// for that id.
			albumId = 0;
		}
		idCur.close();
		if (albumId >= 0) {
			String albumsUri = "content://media/external/audio/albums";
			String[] projection = new String[] { "album_art" };
			Cursor cur = this.context.getContentResolver().query(
					Uri.parse(albumsUri + "/" + Integer.toString(albumId)), projection, null, null, null);
			if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
				cur.moveToNext();
				albumArt = cur.getString(0);
			}
			cur.close();
		}
		return albumArt;
	}

	/**
	 * Serializable so that lists of tracks can travel in a Bundle to ShowLocalMicActivity.
	 */
	static class MicInfo implements Serializable {
		String filePath;
		String duration;
		String coverPath;
		String title;
		String artPath;
		String artist;
		String album;
	}
}
