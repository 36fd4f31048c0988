/*
 * Binds the local play history to a list and starts playback of a chosen record. getView fills
 * each row with the title, stop position and time since last watched, and attaches a
 * ContinueClickListener that may call back into playItem. playItem takes one of two background
 * paths: for a first episode that isn't marked next, it fetches the series list through
 * SeriesFetchTask, which then starts SeriesHistoryUploadRunnable; otherwise it starts
 * HistoryUploadRunnable directly. When the owning ListView is in a choice mode, each row swaps its
 * continue button for a checkbox that mirrors the list's checked state.
 */
package cn.sylevan.client.android.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.BaseActivity;
import cn.sylevan.client.android.HistoryFragment;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImLocalPlay;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.FormatUtils;
import cn.sylevan.client.android.util.VideoImageLoader;

import java.util.Date;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    /**
     * Package-visible so the listeners and tasks in this package can reach it; playItem casts it
     * to BaseActivity and also gets the telephony service from it.
     */
    Context context;
    HistoryFragment fragment;
    private List<ImLocalPlay> plays;

    public HistoryAdapter(Context context, List<ImLocalPlay> plays, HistoryFragment fragment) {
        this.plays = plays;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return plays.size();
    }

    @Override
    public Object getItem(int position) {
        return plays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the account number and telephony device id on the calling thread and hands both to the
     * background work, which sends the record to the device and then logs in or out depending on
     * whether the account number is null.
     */
    public void playItem(ImLocalPlay play) {
        String token = AccountHelper.getAccountNum(context);
        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        // Only index 1 with isIsNext false takes the series lookup; index 1 with isIsNext true, or
        // index 3, goes straight to HistoryUploadRunnable.
        if (play.getIndexNum() == 1 && !play.isIsNext()) {
            String url = "http://media.example/api/video/series/list/"
                    + "?videoId=" + play.getVideoId()
                    + "&pageIndex=1&deviceType="
                    + EnvData.DEVICE_TYPE + "&webFirmId="
                    + play.getWebFirmId();
            // The request asks for page 1 of this video's series; once the JSON arrives, only the
            // url of the first entry is used.
            new SeriesFetchTask(this, context, play, deviceId, token).execute(url);

        } else {
            new Thread(new HistoryUploadRunnable(this, play, deviceId, token)).start();
        }

        // showPlayControl runs right away, before the background work finishes. context must be a
        // BaseActivity.
        BaseActivity baseActivity = (BaseActivity) context;
        baseActivity.showPlayControl();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ImLocalPlay history = (ImLocalPlay) getItem(position);
        HistoryViewHolder holder;

        // A recycled row reuses the holder stored in its tag; a new row inflates the layout and
        // looks up each child view once.
        if (convertView != null) {
            holder = (HistoryViewHolder) convertView.getTag();

        } else {
            convertView = View.inflate(context, R.layout.item_list_history,
                    null);
            holder = new HistoryViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.lblHistoryListTitle);
            holder.positionView = (TextView) convertView
                    .findViewById(R.id.lblHistoryListPosition);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.lblHistoryListTime);
            holder.coverView = (ImageView) convertView
                    .findViewById(R.id.imgHistoryList);
            holder.continueButton = (Button) convertView
                    .findViewById(R.id.btnContinue);
            holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cbxHistory);
            convertView.setTag(holder);
        }

        // A new listener is set on every bind, because a recycled row's button would otherwise
        // still point at the record it showed before.
        holder.continueButton.setOnClickListener(new ContinueClickListener(this, history, position));

        String videoName = history.getVideoName();

        // The series title is appended when the record isn't the first episode or is marked next;
        // for index 1 with isIsNext false, only the video name shows.
        if (history.getIndexNum() > 1 || history.isIsNext()) {
            videoName += " - " + history.getSeriesTitle();
        }

        holder.titleView.setText(videoName);
        // stopTime is multiplied by 1000 before formatting, so a stored 90 is passed on as 90000.
        holder.positionView.setText("上次播放： "
                + FormatUtils.formatDuration(history.getStopTime() * 1000));

        // The cast to long happens before the multiply, so a logTime such as 1500000000 times 1000
        // is computed in long and doesn't overflow int.
        Date timeBefore = new Date((long) history.getLogTime() * 1000);

        holder.timeView.setText("上次观看："
                + FormatUtils.formatTimeAgo(timeBefore) + "前");

        String imageUrl = history.getSmallImageUrl();
        // A null or empty url gets the fallback drawable, which also replaces any image left on a
        // recycled row.
        if (imageUrl != null && imageUrl.length() > 0) {
            VideoImageLoader.getInstance().displayImage(context, imageUrl, holder.coverView);
        } else {
            holder.coverView.setImageResource(R.drawable.ic_default_fail);
        }
        // parent is cast to ListView; its choice mode decides whether the row shows the continue
        // button or the checkbox.
        ListView listView = (ListView) parent;
        if (listView.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
            holder.continueButton.setVisibility(View.GONE);
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            // The checkbox is set both ways on each bind, since a recycled row may still show the
            // previous row's check.
            if (listView.isItemChecked(position)) {
                holder.selectCheckBox.setChecked(true);
            } else {
                holder.selectCheckBox.setChecked(false);
            }
        } else {
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Keeps a row's child views in its tag so that findViewById runs only when the row is first
     * inflated.
     */
    static class HistoryViewHolder {
        TextView titleView;
        TextView positionView;
        TextView timeView;
        ImageView coverView;
        Button continueButton;
        CheckBox selectCheckBox;
    }
}
