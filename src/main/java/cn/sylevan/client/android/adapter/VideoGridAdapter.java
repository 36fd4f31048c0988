/*
 * Binds videos to a grid of cells with the cover above the title, using the same cell layout as
 * SelectableCoverAdapter. Image urls that are bare paths are joined to the media host. An optional
 * flag gives every cover a fixed height.
 */
package cn.sylevan.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.util.VideoImageLoader;

import java.util.List;

/**
 * 封面在上，名字在下的网格adapter
 */
public class VideoGridAdapter extends BaseAdapter {
    private List<ImChannelVideo> videos;
    private Context context;
    /**
     * Any nonzero value turns on the fixed cover height; zero keeps the height from the layout.
     */
    private int useFixedHeight = 0;

    public VideoGridAdapter(List<ImChannelVideo> videos, Context context,int useFixedHeight) {
        this.videos = videos;
        this.context = context;
        this.useFixedHeight = useFixedHeight;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImChannelVideo video = videos.get(position);
        VideoGridViewHolder holder;
        if (convertView != null) {
            // A recycled cell reuses its tagged holder; a new cell inflates the layout and looks
            // up its views once.
            holder = (VideoGridViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context,
                    R.layout.grid_item_title_under_cover, null);
            holder = new VideoGridViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.lblName);
            holder.coverView = (ImageView) convertView
                    .findViewById(R.id.imgCover);
            convertView.setTag(holder);
        }

        // 显示视频标题
        holder.titleView.setText(video.getTitle());

        // 显示网络图片
        String url = video.getSmallImageUrl();

        // The cover's layout height is set to the value DisplayUtil.dipToPx returns for 80. The
        // flag is fixed per adapter, so every cell is treated alike.
        if(useFixedHeight!=0){
        	ViewGroup.LayoutParams params = holder.coverView.getLayoutParams();
	        params.height = DisplayUtil.dipToPx(context, 80);
	        holder.coverView.setLayoutParams(params);
        }
        
        // FIT_XY stretches the cover to fill the view whatever the image's aspect ratio.
        holder.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (url != null && url.length() > 0) {
        	// A path such as "img/a.jpg" gets the media host prefixed; an https url is kept as it
        	// is because it also starts with "http".
        	if (!url.startsWith("http")) {
        		url = "http://media.example/" +  url;
         	}
        	VideoImageLoader.getInstance().displayImage(context, url, holder.coverView);
        } else {
            // A null or empty url gets the fallback drawable, which also replaces any image left
            // on a recycled cell.
            holder.coverView.setImageResource(R.drawable.ic_default_fail);
        }

        return convertView;
    }

    /**
     * Holds a cell's child views in its tag so they are looked up only once per inflated cell.
     */
    static class VideoGridViewHolder {
        TextView titleView;
        ImageView coverView;
    }
}
