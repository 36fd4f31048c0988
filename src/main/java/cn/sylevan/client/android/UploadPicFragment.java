/*
 * Groups the device's images by containing folder and shows one grid cell per folder for upload.
 * onCreateView empties the folder collections and starts LoadPicTask, whose background loadPics
 * pairs each image with a thumbnail path, filters by size and files it under its folder path.
 * FolderAdapter and PicFolderItemClickListener then index those folders by grid position.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.dongle.DongleController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPicFragment extends Fragment {

	GridView gridView;

	ProgressBar progressBar;
	
	TextView noContentLabel;

	FolderAdapter folderAdapter;

	private Cursor cursor;

	List<PicInfo> currentPics = new ArrayList<PicInfo>();

	/**
	 * Keyed by folder path with its trailing slash; each key is appended once to folderPaths,
	 * whose order sets the grid order.
	 */
	Map<String, List<PicInfo>> folderPics = new HashMap<String, List<PicInfo>>();

	List<String> folderPaths = new ArrayList<String>();

	private DongleController mediaSender = new DongleController();

	/**
	 * Thumbnail paths keyed by image id as a decimal string, filled before the image pass so each
	 * image can find its own.
	 */
	private Map<String, String> thumbPaths = new HashMap<String, String>();

	Context context;

	public UploadPicFragment(Context context) {
		this.context = context;
	}

	// the fragment manager recreates fragments through an empty constructor
	public UploadPicFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_uploadpic, container, false);
		// The context comes from the hosting activity; loadPics loads nothing when it is null.
		context = getActivity();
		folderAdapter = new FolderAdapter();
		gridView = (GridView) layout.findViewById(R.id.griUpLoad);
		progressBar = (ProgressBar) layout.findViewById(R.id.prbUpLoadWait);
		noContentLabel = (TextView) layout.findViewById(R.id.lblPicNoContent);
		currentPics = new ArrayList<PicInfo>();
		// A new view loads afresh, so the folders an earlier view loaded are dropped first.
		folderPics.clear();
		folderPaths.clear();
		new LoadPicTask(this).execute();
		return layout;
	}

	public void loadPics() {
		String[] thumbColumns = { Thumbnails.IMAGE_ID, Thumbnails.DATA };
		String[] cols = { Images.Media._ID, Images.Media.TITLE, Images.Media.DATA, Images.Media.SIZE };
		if (context != null) {
			cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, cols, null, null, null);
			Cursor thumbCursor = context.getContentResolver().query(Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, null, null, null);
			thumbCursor.moveToFirst();
			// A do-while runs once even on an empty result, so the count check guards the reads
			// and moveToNext then ends the loop.
			do {
				int idColumn = thumbCursor.getColumnIndex(Thumbnails.IMAGE_ID);
				// 获取缩略图id
				if (thumbCursor.getCount() > 0) {
					String thumbImageId = thumbCursor.getInt(idColumn) + "";
					// 获取缩略图路径
					String path = thumbCursor.getString(1);
					thumbPaths.put(thumbImageId, path);
				}
			} while (thumbCursor.moveToNext());
			if (thumbCursor != null) {
				thumbCursor.close();
			}
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				PicInfo image = new PicInfo();
				int imageId = cursor.getInt(0);
				// 图片id
				image.imageId = imageId;
				// 图片名
				String title = cursor.getString(1);
				image.title = title;
				// 图片原始路径
				String originalPath = cursor.getString(2);
				// 图片大小
				long picSize = cursor.getLong(3);
				image.path = originalPath;
				// 只保留大于6000字节的图片
				if (picSize > 6000) {
					// An image with no thumbnail entry shows its original file in the grid.
					if (thumbPaths.get(String.valueOf(image.imageId)) != null) {
						// 获取图片缩略图路径
						String thumbPath = thumbPaths.get(String.valueOf(image.imageId));
						image.thumbPath = thumbPath;
					} else {
						image.thumbPath = originalPath;
					}
					// The folder path keeps everything up to and including the last slash:
					// "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/".
					String folderPath = originalPath.substring(0, originalPath.lastIndexOf("/") + 1);
					List<PicInfo> list;
					if (folderPics.containsKey(folderPath)) {
						list = folderPics.get(folderPath);
						list.add(image);
						folderPics.put(folderPath, list);
					} else {
						list = new ArrayList<UploadPicFragment.PicInfo>();
						list.add(image);
						folderPics.put(folderPath, list);
						folderPaths.add(folderPath);
					}
				}
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			// The click listener is attached only once loading has run, so taps before then do
			// nothing.
			gridView.setOnItemClickListener(new PicFolderItemClickListener(this));
		}
	}

	/**
	 * One cell per folder, using the folder's first image as the thumbnail and its list size as
	 * the count.
	 */
	class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folderPics.size();
		}

		@Override
		public Object getItem(int position) {

			return folderPics.get(folderPaths.get(position)).get(0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			PicInfo item = folderPics.get(folderPaths.get(position)).get(0);
			int size = folderPics.get(folderPaths.get(position)).size();
			String thumb = item.thumbPath;
			// Reused cells keep their holder in the view tag, so the view lookups run only when a
			// cell is first inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.item_grid_uploadpic, null);
				holder = new ViewHolder();
				holder.nameLabel = (TextView) convertView.findViewById(R.id.lblPicName);
				holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.layoutPicInfo);
				holder.image = (ImageView) convertView.findViewById(R.id.imgPicItem);
				holder.numberLabel = (TextView) convertView.findViewById(R.id.lblPicNumber);
				convertView.setTag(holder);
			}
			holder.infoLayout.setVisibility(View.VISIBLE);
			// The trailing slash is dropped before the last segment is taken: "/sdcard/DCIM/"
			// gives "/sdcard/DCIM" and then "DCIM".
			String name = folderPaths.get(position).substring(0, folderPaths.get(position).length() - 1);
			// 获取文件夹名
			String folderName = name.substring(name.lastIndexOf("/") + 1, name.length());
			holder.nameLabel.setText(folderName);
			holder.numberLabel.setText(String.valueOf(size) + "张");
			VideoImageLoader.getInstance().displayImage(context, "file://" + thumb, holder.image);
			return convertView;
		}

	}

	/**
	 * Serializable so that folder image lists can be passed in a Bundle to ShowLocalPicActivity.
	 */
	public static class PicInfo implements Serializable {
		public int imageId;
		public String title;
		public String path;
		public String thumbPath;

	}

	class ViewHolder {
		LinearLayout infoLayout;
		TextView numberLabel;
		TextView nameLabel;
		ImageView image;
	}

}
