/*
 * init must run before play, stop or setAttribute. It creates the player, the button bar and a
 * background HandlerThread whose Handler carries out play requests off the UI thread. setAttribute
 * stores the stream url and sends message 0 to titleHandler. play then posts EVENT_PLAY, and the
 * event thread stops any current stream before opening the stored one. Player errors and the close
 * button both end in hideAction on the UI thread. The lock and full-screen buttons act only by
 * changing the activity's requested orientation.
 */
package cn.sylevan.client.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.SettingActivity;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.live.domain.ImLiveVideo;
import cn.sylevan.client.live.domain.YouWantToDo;

import com.baidu.cyberplayer.core.BVideoView;

/**
 * 直播页内嵌的播放窗口：BVideoView 加一排按钮（锁定竖屏、投放到电视、全屏、关闭）。
 * 开始和停止在自己的事件线程上执行，标题由 titleHandler 更新为当前频道名。
 */
public class LayoutVideoView extends RelativeLayout {

    /**
     * The only message code EventHandler acts on; any other code is ignored.
     */
    private static final int EVENT_PLAY = 0;

    /** 为 true 时锁定竖屏，不随传感器旋转 */
    public boolean portraitLocked = false;

    private BVideoView mVV;
    /**
     * Started in init and handed out by getmHandlerThread; this class never calls quit on it.
     */
    private HandlerThread mHandlerThread;
    private Handler eventHandler;
    /**
     * Stream url of the current channel, read on the event thread when EVENT_PLAY arrives; when it
     * is null, play does nothing.
     */
    private String mVideoSource;

    private Activity activity;
    /**
     * Run on the UI thread after a player error or a tap on the close button.
     */
    private YouWantToDo hideAction;
    /**
     * Receives empty message 0 from setAttribute; no channel data travels with the message.
     */
    private Handler titleHandler;
    /**
     * Set by setFullScreen; it decides which orientation the full-screen button requests.
     */
    private boolean fullScreen = false;
    private TextView lockButton;
    private TextView castButton;
    private TextView fullScreenButton;
    private TextView closeButton;

    public LayoutVideoView(Context context) {
        super(context);
    }

    public LayoutVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 首次播放前调用一次：建立播放器、按钮和事件线程，并设置要播放的频道。
     */
    public void init(ImLiveVideo video, Context ctx, Activity activity, YouWantToDo hideAction, Handler titleHandler) {
        this.activity = activity;
        this.hideAction = hideAction;
        this.titleHandler = titleHandler;

        // 播放器放在一个 LinearLayout 里，直播页按 LinearLayout.LayoutParams 调整它的大小
        LinearLayout videoHolder = new LinearLayout(ctx);
        mVV = new BVideoView(ctx);
        videoHolder.addView(mVV, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(videoHolder, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mVV.setOnErrorListener(new PlayErrorListener());

        // 按钮条压在画面底部
        LinearLayout controlBar = new LinearLayout(ctx);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        controlBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // Alpha 0x88 makes the black bar half transparent over the video.
        controlBar.setBackgroundColor(0x88000000);
        // One listener serves all four buttons and tells them apart by identity.
        View.OnClickListener listener = new ControlClickListener();
        lockButton = addButton(ctx, controlBar, R.string.live_lock_portrait, listener);
        castButton = addButton(ctx, controlBar, R.string.live_send_to_tv, listener);
        fullScreenButton = addButton(ctx, controlBar, R.string.live_full_screen, listener);
        closeButton = addButton(ctx, controlBar, R.string.live_close, listener);
        // The bar spans the full width at 40 dip high and is pinned to the bottom by the rule
        // below.
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(ctx, 40));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(controlBar, barParams);

        // Player stop and open calls run on this thread at background priority instead of the UI
        // thread.
        mHandlerThread = new HandlerThread("live event thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        // Created before setAttribute, so a play() right after init has a handler to post to.
        eventHandler = new EventHandler(mHandlerThread.getLooper());

        // This also sends the first title update through titleHandler.
        setAttribute(video);
    }

    private TextView addButton(Context ctx, LinearLayout bar, int textResId, View.OnClickListener listener) {
        TextView button = new TextView(ctx);
        button.setText(textResId);
        button.setTextColor(0xffffffff);
        button.setTextSize(14);
        button.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dipToPx(ctx, 10);
        // Only horizontal padding; the height fills the bar through MATCH_PARENT.
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(listener);
        bar.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    /**
     * 换成另一个频道：记下它的直播流地址，标题改为频道名；play() 开始播放。
     */
    public void setAttribute(ImLiveVideo video) {
        mVideoSource = video.getStream();
        // Only a signal: the stream does not start until play is called.
        titleHandler.sendEmptyMessage(0);
    }

    /** 从头打开当前频道的直播流 */
    public void play() {
        // Returns at once; the stream opens later on the event thread.
        eventHandler.sendEmptyMessage(EVENT_PLAY);
    }

    /** 直播页每次 onPause 都会调用，那时播放器可能还没有建立 */
    public void pause() {
        if (mVV != null) {
            mVV.pause();
        }
    }

    public void stop() {
        // Requires init to have run, since mVV is used directly. Unlike play, it stops on the
        // calling thread.
        mVV.stopPlayback();
    }

    /** 全屏时隐藏锁定按钮，全屏按钮改为退出全屏 */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Before init the buttons do not exist, so only the flag is stored.
        if (fullScreenButton != null) {
            fullScreenButton.setText(fullScreen ? R.string.live_exit_full_screen : R.string.live_full_screen);
            // The lock button is hidden in full screen and shown again on leaving it.
            lockButton.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }
    }

    public BVideoView getmVV() {
        return mVV;
    }

    public HandlerThread getmHandlerThread() {
        return mHandlerThread;
    }

    public String getmVideoSource() {
        return mVideoSource;
    }

    class EventHandler extends Handler {
        EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // With no url the request is dropped, and whatever is playing keeps playing.
            if (msg.what == EVENT_PLAY && mVideoSource != null) {
                // 先结束正在播放的流，再打开新的
                mVV.stopPlayback();
                mVV.setVideoPath(mVideoSource);
                mVV.showCacheInfo(false);
                mVV.start();
            }
        }
    }

    class PlayErrorListener implements BVideoView.OnErrorListener {
        @Override
        public boolean onError(int what, int extra) {
            // The toast and hideAction run through View.post, on the UI thread, whichever thread
            // reports the error.
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.live_play_error, Toast.LENGTH_SHORT).show();
                    hideAction.toDo();
                }
            });
            return true;
        }
    }

    class ControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == lockButton) {
                // Each tap flips the lock; unlocking hands rotation back to the sensor, not to any
                // earlier setting.
                portraitLocked = !portraitLocked;
                lockButton.setText(portraitLocked ? R.string.live_unlock_portrait : R.string.live_lock_portrait);
                activity.setRequestedOrientation(portraitLocked
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (v == castButton) {
                // 设备页连上设备后以 400 返回，直播页再把当前频道发送到设备
                Intent intent = new Intent(activity, SettingActivity.class);
                // The flag and request code 100 go with the launch, so the result comes back to
                // this activity under code 100.
                intent.putExtra("isContent", true);
                activity.startActivityForResult(intent, 100);
            } else if (v == fullScreenButton) {
                // 转屏后由直播页的 onConfigurationChanged 调整布局
                activity.setRequestedOrientation(fullScreen
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (v == closeButton) {
                // Stops the stream first, then hideAction hides the player; the event thread keeps
                // running.
                stop();
                hideAction.toDo();
            }
        }
    }
}
