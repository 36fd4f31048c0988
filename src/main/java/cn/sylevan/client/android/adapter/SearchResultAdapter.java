/*
 * Binds video search results to list rows that show the title, play count, creation time and cover
 * image. Rows are recycled through a view holder kept in each row's tag. A missing creation time
 * falls back to a placeholder text, and a missing image to a fallback drawable.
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
import cn.sylevan.client.android.util.VideoImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 搜索结果列表的adapter
 */
public class SearchResultAdapter extends BaseAdapter {

    /**
     * Stored by reference, so changes to the caller's list show up after notifyDataSetChanged.
     */
    private List<ImChannelVideo> videos;
    private Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public SearchResultAdapter(List<ImChannelVideo> videos, Context context) {
        this.videos = videos;
        this.context = context;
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
        SearchResultViewHolder holder;
        // A recycled row reuses its tagged holder; a new row inflates the layout and looks up each
        // child view once.
        if (convertView != null) {
            holder = (SearchResultViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_list_search,
                    null);

            holder = new SearchResultViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.lblSearchListTitle);
            holder.remarkView = (TextView) convertView
                    .findViewById(R.id.lblSearchListRemark);
            holder.coverView = (ImageView) convertView
                    .findViewById(R.id.imgSearchList);
            holder.playCountView = (TextView) convertView.findViewById(R.id.lblSearchListPlayCount);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.lblSearchListCreateTime);
            convertView.setTag(holder);

        }

        // 显示视频标题
        holder.titleView.setText(video.getTitle());
        holder.playCountView.setText("点击：" + video.getPlayCount());

        // The creation time string is shown as received, or the fixed no-data text when it is null
        // or empty.
        holder.createTimeView.setText("发布：" + formatOrDefault(video.getCreateTime()));

        // 显示网络图片
        String imageUrl = video.getImageUrl();
        // A null or empty url gets the fallback drawable, which also replaces any image left on a
        // recycled row.
        if (imageUrl != null && imageUrl.length() > 0) {
            VideoImageLoader.getInstance().displayImage(context, imageUrl, holder.coverView);
        } else {
            holder.coverView.setImageResource(R.drawable.ic_default_fail);
        }

        return convertView;
    }

    /**
     * Returns its argument unchanged unless it is null or empty; for example "" gives the no-data
     * text and "abc" comes back as "abc".
     */
    public String formatOrDefault(String remark) {
        if (remark == null || remark.length() == 0) {
            return "没有数据";
        }
        return remark;
    }

    /**
     * Holds a row's child views in its tag so they are looked up only once per inflated row.
     */
    static class SearchResultViewHolder {
        TextView titleView;
        TextView remarkView;
        ImageView coverView;
        TextView playCountView;
        TextView createTimeView;
    }
}
