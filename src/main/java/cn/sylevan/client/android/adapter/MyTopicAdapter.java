/*
 * Shows the user's special topics in a list, each row with a cover image, the titles of up to
 * three of its videos, an edit button and an unsubscribe button. The fields are package-visible
 * because the listeners and tasks in this package reach back into them: EditTopicClickListener
 * uses context, and UnsubscribeTopicTask removes entries from topics, toggles emptyView and reads
 * subscriptionManager. getCount keeps the empty label in step with the list size.
 */
package cn.sylevan.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.sync.SpecialTopicManager;
import cn.sylevan.client.android.util.VideoImageLoader;

import java.util.List;

/**
 * 我的专题列表的adapter
 */
public class MyTopicAdapter extends BaseAdapter {
    /**
     * Backing list shared with UnsubscribeTopicTask, which removes entries from it directly before
     * calling notifyDataSetChanged, so it must be a mutable list.
     */
    List<JsSpecialTopic> topics;
    /**
     * Label shown only while topics is empty; both getCount and UnsubscribeTopicTask toggle it.
     */
    TextView emptyView;
    // 上下文
    Context context;
    /** 专题的订阅管理器 */
    SpecialTopicManager subscriptionManager;

    /**
     * subscriptionManager isn't set here; it stays null until the first row is bound in getView.
     */
    public MyTopicAdapter(List<JsSpecialTopic> topics, Context context,
                          TextView textView) {
        this.topics = topics;
        this.context = context;
        this.emptyView = textView;
    }

    @Override
    public int getCount() {
        // The list asks for the count on every change, so the empty label follows it even when
        // no row is drawn.
        if (topics.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each bind sets subscriptionManager. UnsubscribeTopicTask reads that field, so at least
        // one row must have been bound before an unsubscribe finishes.
        // 获取订阅管理器
        subscriptionManager = Services.getSpecialTopicStore(context);
        // 获得当前专题的对象
        JsSpecialTopic topic = topics.get(position);
        TopicViewHolder holder;
        // 获得缓存的view
        if (convertView != null) {
            holder = (TopicViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context,
                    R.layout.item_list_mytopic, null);
            holder = new TopicViewHolder();
            // 找到界面上的控件
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.lblTopicTitle);
            holder.picView = (ImageView) convertView
                    .findViewById(R.id.imvTopicPic);
            holder.seriesFirstView = (TextView) convertView
                    .findViewById(R.id.lblTopicSeriesFirst);
            holder.seriesSecondView = (TextView) convertView
                    .findViewById(R.id.lblTopicSeriesSecond);
            holder.seriesThirdView = (TextView) convertView
                    .findViewById(R.id.lblTopicSeriesThrid);
            holder.subscribeButton = (ImageButton) convertView
                    .findViewById(R.id.btnSubscribe);
            holder.editButton = (ImageButton) convertView
                    .findViewById(R.id.btnMyTopicEdit);
            convertView.setTag(holder);
        }
        // Both buttons get new listeners on each bind so that a recycled row acts on the topic it
        // now shows.
        holder.editButton.setOnClickListener(new EditTopicClickListener(
                this, topic));
        holder.subscribeButton.setOnClickListener(new ConfirmUnsubscribeClickListener(
                this, topic));
        // 设置专题名称
        holder.titleView.setText(topic.getName());
        // 获得专题包含的视频集合
        List<ImChannelVideo> imChannelVideos = topic.getVideos();
        // 设置专题图片
        String imageUrl = topic.getImageUrl();

        // FIT_XY stretches the cover to fill the view whatever the image's aspect ratio.
        holder.picView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (imageUrl != null && imageUrl.length() > 0) {
            // A url without an http prefix is taken as a path on the media host and gets the host
            // prefix; a url that already starts with http, including https, is used as it is.
            if (!imageUrl.startsWith("http")) {
                imageUrl = "http://media.example/"
                        + imageUrl;
            }
            VideoImageLoader.getInstance().displayImage(context,imageUrl,holder.picView);
        } else {
            holder.picView.setImageResource(R.drawable.ic_default_fail);

        }
        // 设置专题里面对应的视频列表
        for (int i = 0; i < imChannelVideos.size() + 1; i++) {
            if (i == 0) {
                holder.seriesFirstView.setText("");
                holder.seriesSecondView.setText("");
                holder.seriesThirdView.setText("");
            } else if (i == 1) {
                holder.seriesFirstView.setText("1."
                        + imChannelVideos.get(i - 1).getTitle());
            } else if (i == 2) {
                holder.seriesSecondView.setText("2."
                        + imChannelVideos.get(i - 1).getTitle());
            } else if (i == 3) {
                holder.seriesThirdView.setText("3."
                        + imChannelVideos.get(i - 1).getTitle());
            }
        }
        // In a choice mode, a checked row gets the long-press highlight as its background; any
        // other row goes back to none, as a recycled row may carry it.
        ListView listView = (ListView) parent;
        if (listView.getChoiceMode() != ListView.CHOICE_MODE_NONE
                && listView.isItemChecked(position)) {
            convertView.setBackgroundResource(com.actionbarsherlock.R.drawable.abs__list_longpressed_holo);
        } else {
            convertView.setBackgroundResource(0);
        }
        return convertView;
    }

    /**
     * Holds a row's child views in its tag so they are looked up only once per inflated row.
     */
    static class TopicViewHolder {
        TextView titleView;// 专题标题

        ImageView picView;// 专题图片

        TextView seriesFirstView;// 视频1

        TextView seriesSecondView;// 视频2

        TextView seriesThirdView;// 视频3

        ImageButton editButton;// 编辑按钮

        ImageButton subscribeButton;// 取消订阅按钮

    }
}
