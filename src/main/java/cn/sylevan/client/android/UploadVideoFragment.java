/*
 * Lists the device's videos in a grid and sends a chosen one to the dongle for playback.
 * onCreateView starts LoadVideosTask, whose background step runs loadVideos to fill the static
 * list, build the adapter and attach the click and scroll listeners. Thumbnails are made by
 * ThumbnailTask and kept in a synchronized map of soft references that background tasks write and
 * the adapter and GridScrollListener read; the scrolling flag, set by GridScrollListener, stops
 * getView from starting tasks during a scroll.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 本类负责显示待上传的视频列表
 *
 */
public class UploadVideoFragment extends Fragment{
	GridView gridView;
	 ProgressBar progressBar;
	// 无内容提示
	TextView emptyView;
	/**
	 * Replaced by the hosting activity in onCreateView, whichever constructor was used.
	 */
	Context context;
	// 视频列表
	static ArrayList<VideoItem> videos;
	// Cursor
	private Cursor cursor;
	// 存储视频列表的Adapter
	VideoGridAdapter adapter;
	// 缩略图缓存（后台的缩略图任务也会写入）
	Map<String, SoftReference<Bitmap>> thumbnailCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private File cacheDir;
	// 是否正在滚动
	boolean scrolling;
	
	
	public UploadVideoFragment(Context context) {
		this.context=context;
	}

	// the fragment manager recreates fragments through an empty constructor
	public UploadVideoFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取GridView组件
		View v = inflater.inflate(R.layout.activity_uploadvio, container, false);
		context = getActivity();
		// The list is static and replaced on each view creation, so every instance shares it and a
		// new view starts from an empty list.
		videos = new ArrayList<VideoItem>();
		gridView = (GridView) v.findViewById(R.id.griUploadVid);
		progressBar = (ProgressBar)v.findViewById(R.id.prbUpLoadVioWait);
		emptyView = (TextView)v.findViewById(R.id.lblVioNoContent);
		cacheDir = context.getCacheDir();
		// Loading starts after the views are bound because the task's callbacks touch the progress
		// bar, grid and empty view.
		new LoadVideosTask(this).execute();
		return v;
	}

	// 加载待上传的视频列表
	final void loadVideos(){
		String[] picIdColumns = { MediaStore.Video.Thumbnails.VIDEO_ID,
				MediaStore.Video.Thumbnails.DATA };
		String[] picColumns = { MediaStore.Video.VideoColumns._ID,
				MediaStore.Video.VideoColumns.TITLE,
				MediaStore.Video.VideoColumns.DATA,
				MediaStore.Video.VideoColumns.DURATION };

		// 执行查询，返回一个结果集
		cursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		// 遍历结果集
		cursor.moveToFirst();
		// The body runs once even on an empty cursor, so the count check skips that pass and
		// yields an empty list.
		do {
			
			VideoItem videoItem = new VideoItem();
			if (cursor.getCount() > 0)	{

					String title = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
					String videoPath = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
					int duration = cursor
							.getInt(cursor
									.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
	
					// 获取当前视频的ID
	
					int id = cursor
							.getInt(cursor
									.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
					String[] selectionArgs = new String[] { String.valueOf(id) };
	
						videoItem.title = title;
						videoItem.filePath = videoPath;
						videoItem.duration = duration;				
						// The key is the file path, which ThumbnailTask also uses as the file to
						// decode.
						videoItem.thumbnailKey = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
						videos.add(videoItem);

					
				}
		} while (cursor.moveToNext());
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	
		// Built over the same list object, so the adapter sees the items added above.
		adapter = new VideoGridAdapter(context, videos);
		
		// 为GridView视频项的点击事件设置监听器
		gridView.setOnItemClickListener(new UploadVideoItemClickListener(this));
		//为GridView的滚动事件设置监听器
		gridView.setOnScrollListener(new GridScrollListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 400 carries back the position extra, as sent to SettingActivity by
		// PlayConfirmListener; a missing extra falls back to position 0.
		if (resultCode == 400) {
			int position = data.getIntExtra("position", 0);
			VideoItem item = (VideoItem)gridView.getItemAtPosition(position);
			playVideo(item);
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends the video to the dongle on a separate thread and shows the play controls at once,
	 * without waiting for that call.
	 */
	protected void playVideo(VideoItem videoItem) {
		new StreamUrlThread(this, videoItem).start();
		((BaseActivity)getActivity()).showPlayControl();
	}

	// 此Adapter用来填充每一项
	class VideoGridAdapter extends BaseAdapter {
		private ArrayList<VideoItem> items;
		private Context context;

		public VideoGridAdapter(Context context, ArrayList<VideoItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled cell reuses its holder from the tag; only new cells are inflated and
			// looked up.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.item_grid_uploadvio,
						null);

				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.lblVioName);
				viewHolder.thumbView = (ImageView) convertView
						.findViewById(R.id.imvVidListPic);
				convertView.setTag(viewHolder);
			}

			String cacheKey = items.get(position).thumbnailKey;
			// A task that ends after the cell is reused for another video leaves it alone.
			viewHolder.thumbView.setTag(cacheKey);

			viewHolder.nameView.setText(items.get(position).title);
			// 如果缓存已经存储了对应缩略图的Bitmap对象
			if (thumbnailCache.containsKey(cacheKey)
					&& thumbnailCache.get(cacheKey) != null) {
				viewHolder.thumbView.setImageBitmap(thumbnailCache.get(cacheKey).get());
			} else {
				// While scrolling the cell keeps whatever image it had; GridScrollListener loads
				// the missing thumbnails once the grid is idle.
				if(!scrolling){
						new ThumbnailTask(cacheKey, viewHolder.thumbView).execute(new String[0]);
				}
			}
			return convertView;
	}

		// ViewHolder用于缓存各项View的引用
		class ViewHolder {
			TextView nameView;
			ImageView thumbView;
		}
	}

	
	/**
	 * One video row from the media store; thumbnailKey and filePath hold the same path.
	 */
	static class VideoItem {
		String thumbnailKey;
		String title;
		String filePath;
		int duration;
		
	}

	// 异步加载缩略图
	public class ThumbnailTask extends AsyncTask {
		private String path;
		private ImageView thumbView;

		/**
		 * The params passed in are ignored; createThumbnail works from the path given to the
		 * constructor, which is why callers pass an empty array.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return createThumbnail((String[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			showThumbnail((Bitmap)result);
		}

		/**
		 * The path is both the file to decode and the cache key; the view is checked again against
		 * it when the task completes.
		 */
		public ThumbnailTask(String path, ImageView thumbView) {
			this.path = path;
			this.thumbView = thumbView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 后台耗时操作，加载图片
		protected Bitmap createThumbnail(String... params) {
			Bitmap bitmap = null;
			Bitmap frame = null;
			try {
				// Any failure while decoding leaves frame null, so no thumbnail is shown or cached.
				frame = ThumbnailUtils .createVideoThumbnail(this.path,
						MediaStore.Video.Thumbnails.MINI_KIND);
			} catch (Throwable e) {
			}

			if (frame != null) {
				// The decoded frame is scaled and cropped to a 150 by 150 bitmap.
				bitmap = ThumbnailUtils.extractThumbnail(frame, 150, 150);
				// Written from the background thread into the shared map; the soft reference lets
				// the system reclaim the bitmap under memory pressure.
				thumbnailCache.put(this.path, new SoftReference<Bitmap>(bitmap));
			}
			return bitmap;
		}

		// 更新UI操作，将对应的ImageView控件设置为此bitmap
		protected void showThumbnail(Bitmap bitmap) {
			// Both a failed decode and a cell retagged for another path skip the update.
			if (bitmap != null && this.path.equals(this.thumbView.getTag())) {
				this.thumbView.setImageBitmap(bitmap);
				
			}
			super.onPostExecute(bitmap);
			
		}
	}
}
