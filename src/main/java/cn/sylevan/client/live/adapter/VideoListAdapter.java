/*
 * Binds a list of live channels to ListView rows built in code: an icon on the left and the name
 * on the right. getView reuses a recycled row through the ViewHolder kept in its tag, and creates
 * views only when no row is offered. It then fills in the name and icon for the position. The icon
 * is loaded by VideoImageLoader when a url is present; otherwise a default drawable is set.
 */
package cn.sylevan.client.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.client.live.domain.ImLiveVideo;

import java.util.List;

/**
 * 一个分类的频道列表：台标和频道名
 */
public class VideoListAdapter extends BaseAdapter {
    private final List<ImLiveVideo> videos;
    private final Context context;

    public VideoListAdapter(List<ImLiveVideo> videos, Context context) {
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
        // The position serves as the id, so ids follow row order, not the channel.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // Every row is built in the else branch below, so its tag is always a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        } else {
            // 行布局在代码中创建：左边台标，右边频道名
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DisplayUtil.dipToPx(context, 8);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.iconView = new ImageView(context);
            holder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A 48 dip square converted for the screen density; FIT_CENTER keeps the logo's aspect
            // ratio inside it.
            int size = DisplayUtil.dipToPx(context, 48);
            row.addView(holder.iconView, new LinearLayout.LayoutParams(size, size));
            holder.nameView = new TextView(context);
            // Size 17 is in sp, the default unit of setTextSize.
            holder.nameView.setTextSize(17);
            holder.nameView.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = padding;
            row.addView(holder.nameView, lp);
            row.setTag(holder);
            convertView = row;
        }
        ImLiveVideo video = videos.get(position);
        holder.nameView.setText(video.getChannelName());
        String iconUrl = video.getIconURL();
        // An empty or null url sets the fallback image explicitly, which also replaces any logo
        // left in a recycled row.
        if (iconUrl != null && iconUrl.length() > 0) {
            VideoImageLoader.getInstance().displayImage(context, iconUrl, holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_default_fail);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
