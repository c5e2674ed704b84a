/*
 * Plays voice-message files through one shared MediaPlayer and animates the speaker icon of the
 * row being played. A single play takes transient audio focus, starts the icon animation and sets
 * the keep-screen-on flag, then undoes these on completion and reports to the callback. Chained
 * play starts at a given pid: seriePlay plays the message at nextPosition, and its completion
 * callback calls findNextPlayPosition and then seriePlay again, posting AudioPlayEvents around
 * each clip. curPid, nextPosition and isRelease are shared by all these paths; release sets
 * isRelease so a chain waiting on completion stops.
 */
package com.galnovex.sns.im.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.events.AudioPlayEvent;
import com.galnovex.chaoke.base.esn.util.headset.YYIMHeadsetHandler;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.audio.AudioRowViewHolder;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音播放工具类
 */
public class AudioPlayerManager {
    private static final String TAG = "AudioPlayerManager";
    /**
     * Created eagerly; getInstance is synchronized but only returns this field.
     */
    private static AudioPlayerManager instance = new AudioPlayerManager();
    /**
     * Maps a soft reference to each animated icon to the direction used to pick its resting image
     * when stopped. Whenever it is cleared the map is set to null, not emptied, and rebuilt on the
     * next start.
     */
    private Map<SoftReference<ImageView>, Integer> drawableSoftReference;
    private MediaPlayer mPlayer;
    private PowerManager.WakeLock wakeLock;

    /**
     * 当前正在播放的message
     */
    private String curPid;
    /**
     * curDirection and curImage keep the last played row so that AUDIOFOCUS_GAIN can restart the
     * same animation.
     */
    private int curDirection;
    private ImageView curImage;

    /**
     * 下一次播放的message,处理串联播放
     */
    private int nextPosition = 0;

    /**
     * 是否已经释放
     */
    private boolean isRelease = false;

    /**
     * Obtained lazily from the first context passed to requestAudioFocus and then reused.
     */
    private AudioManager audioManager;

    /**
     * Transient losses only pause and keep the player, so a later GAIN resumes from the same
     * point. A permanent loss calls stop, which also clears curPid and nextPosition.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        /**
         * AudioManager.AUDIOFOCUS_GAIN 长期占用焦点
         * 比如你要录制音频就需要长期占用焦点
         *
         * AudioManager.AUDIOFOCUS_GAIN_TRANSIENT 短暂性获得焦点
         * 比如播放铃声，播放结束后就会释放焦点
         *
         * AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_CAN_DUCK 短暂性获得焦点
         * 可以在不多的情况下共享焦点
         * AudioManager是焦点管理类。如果有一个程序播放音乐，则不允许other音乐程序进行播放。
         * 如果需要播放的话，就会出错， onAudioFocusChange()函数就会被调用，
         * 这也是Android系统的一个良好特性。我们必须监听焦点变化，按照焦点变化来处理
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            YYIMLogger.e(TAG, "onAudioFocusChange focusChange:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //暂停
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.pause();
                        stopDrawable();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    //停止
                    AudioPlayerManager.getInstance().stop();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    //恢复播放
                    if (mPlayer != null) {
                        // If curImage is null, startDrawable does nothing and only the audio
                        // resumes.
                        mPlayer.start();
                        startDrawable(curImage, curDirection);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private AudioPlayerManager() {
    }

    public synchronized static AudioPlayerManager getInstance() {
        return instance;
    }

    /**
     * A missing file reports error -1. A refused focus request returns without calling the
     * callback at all.
     */
    public void play(final Activity context, final String pid, final String path,
                     final int direction, final ImageView imageView, final YYIMCallBack yyimCallBack) {
        try {
            if (!YMStorageUtil.isFileExist(path)) {
                yyimCallBack.onError(-1, "");
                return;
            }
            if (!requestAudioFocus(context)) {
                //没有获取到音频焦点
                return;
            }
            // The player is reused across clips; reset below returns it to the idle state, which
            // setDataSource needs before a new path can be loaded.
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            //停止播放动画
            stopDrawable();
            curPid = pid;
            curImage = imageView;
            curDirection = direction;
            //监听耳机
            YYIMHeadsetHandler.getInstance().registerHeadsetPlugListener();
            //保持屏幕常亮
            acquireWakeLock(context);
            //开始播放动画
            startDrawable(imageView, direction);

            mPlayer.reset();
            mPlayer.setDataSource(path);
            // prepare is synchronous on the calling thread. Any failure jumps to the catch, which
            // undoes the icon, headset listener and screen flag and reports error -1.
            mPlayer.prepare();
            mPlayer.start();
            // The listener is replaced on every play, so only the latest caller's callback fires.
            // MediaPlayer does not report completion after stop, so a stopped clip never reaches
            // onSuccess.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //停止播放动画
                    stopDrawable();
                    //停止耳机监听
                    YYIMHeadsetHandler.getInstance().unRegisterHeadsetPlugListener();
                    //取消屏幕常亮
                    releaseWakeLock(context);
                    abandonAudioFocus();
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                }
            });
        } catch (Exception e) {
            YYIMLogger.e(TAG, "play faild!", e);
            stopDrawable();
            YYIMHeadsetHandler.getInstance().unRegisterHeadsetPlugListener();
            releaseWakeLock(context);
            if (yyimCallBack != null) {
                yyimCallBack.onError(-1, "");
            }
        }

    }

    /**
     * 播放音频,位于气泡位置
     *
     * @param audioPath 音频播放本地地址 播放的音频
     * @param pid       用于控制重复播放
     */
    public void play(Activity context, String audioPath, final int direction, final ImageView
            imageView, String pid, YYIMCallBack yyimCallBack) {
        // Tapping the clip that is playing stops it instead of restarting it. Afterwards
        // isRepeatPlay is false because the player is idle, so the next tap plays it again from
        // the start.
        if (isRepeatPlay(pid)) {
            //点击正在播放的，暂停播放
            //取消音频焦点
            abandonAudioFocus();
            mPlayer.stop();
            YYIMHeadsetHandler.getInstance().unRegisterHeadsetPlugListener();
            releaseWakeLock(context);
            //停止播放动画
            stopDrawable();
            return;
        }
        play(context, pid, audioPath, direction, imageView, yyimCallBack);
    }


    /**
     * Keep the screen on
     */
    public void acquireWakeLock(Activity context) {
        try {
            // Uses the window's keep-screen-on flag rather than a PowerManager wake lock. Any
            // exception is ignored.
            context.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }

    /**
     * Stop keeping the screen on
     */
    public void releaseWakeLock(Activity context) {
        try {
            context.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Setting curPid to empty makes isRepeatPlay false for every pid. The headset listener is
        // only unregistered when the player was actually playing.
        abandonAudioFocus();
        nextPosition = 0;
        curPid = "";
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            YYIMHeadsetHandler.getInstance().unRegisterHeadsetPlugListener();
        }
        stopDrawable();
    }

    /**
     * 找到下一次播放的音频messageId
     */
    private void findNextPlayPosition(List<YYMessage> messages) {
        // Scans from the entry after nextPosition. Example: nextPosition 3 with six messages,
        // where only index 5 has direction 0, type 64 and specific_status 0, gives nextPosition 5.
        // If nothing matches, it gives -1 and an empty curPid.
        boolean isHave = false;
        for (int i = nextPosition + 1; i < messages.size(); i++) {

            YYMessage audioMessage = messages.get(i);
            if (audioMessage.getDirection().equals(0)
                    && audioMessage.getType().equals(64)
                    && audioMessage.getSpecific_status().equals(0)) {
                nextPosition = i;
                isHave = true;
                break;
            }
        }
        nextPosition = isHave ? nextPosition : -1;
        curPid = isHave ? curPid : "";
    }

    private ImageView getAudioPlayImage(View v) {
        if (v != null) {
            // A row tagged with an AudioRowViewHolder gives the icon directly; any other row is
            // searched by view id. A null view, such as an off-screen row, gives null.
            Object tag = v.getTag(); // getView方法里面每个item会设置相应的tag值
            if (tag instanceof AudioRowViewHolder) {
                return ((AudioRowViewHolder) tag).imageAudioPlay;
            } else {// 多条目的情况下，需要通过判断布局语音播放那块布局是否对应
                return (ImageView) v.findViewById(R.id.chat_item_autio_play);
            }
        }
        return null;
    }

    /**
     * 获取未读小红点
     */
    private View getAudioUnread(View v) {
        if (v != null) {
            Object tag = v.getTag(); // getView方法里面每个item会设置相应的tag值
            if (tag instanceof AudioRowViewHolder) {
                return ((AudioRowViewHolder) tag).audioUnread;
            } else {// 多条目的情况下，需要通过判断布局语音播放那块布局是否对应
                return v.findViewById(R.id.chat_item_unread);
            }
        }
        return null;
    }

    /**
     * pid正在播放
     */
    private boolean isRepeatPlay(String pid) {
        // True only when pid equals curPid and the player is actually playing. A clip paused by a
        // transient focus loss counts as not playing.
        if (!TextUtils.isEmpty(curPid) && curPid.equals(pid) && mPlayer != null && mPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * 连续播放
     */
    private void seriePlay(final Activity context, final List<YYMessage> readyToPlayMessage, final ListView lvChat) {
        // nextPosition -1 (nothing found) or past the end stops the chain and drops focus.
        if (!(nextPosition < readyToPlayMessage.size() && nextPosition >= 0)) {
            //没有可播放的消息
            abandonAudioFocus();
            //重置
            curPid = "";
            return;
        }
        final YYMessage message = readyToPlayMessage.get(nextPosition);
        if (isRepeatPlay(message.getPid())) {
            //点击正在播放的，暂停播放
            //取消音频焦点
            abandonAudioFocus();
            mPlayer.stop();
            YYIMHeadsetHandler.getInstance().unRegisterHeadsetPlugListener();
            releaseWakeLock(context);
            //停止播放动画
            stopDrawable();
            EventBus.getDefault().post(new AudioPlayEvent(2, message));
            return;
        }
        //获取到view
        View view = getViewByPosition(nextPosition, lvChat);
        final ImageView imageView = getAudioPlayImage(view);
        final View unreadIcon = getAudioUnread(view);
        // Event 1 is posted before this message starts; event 2 is posted when it ends, carrying
        // the next message when one was found.
        EventBus.getDefault().post(new AudioPlayEvent(1, message));
        play(context, message.getPid(), message.getRes_local(), message.getDirection(), imageView,
                new YYIMSimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // The chain goes on only if not released and the finished message itself
                        // has type 64, specific_status 0 and direction 0. Example: starting on a
                        // direction-1 message plays just that one, then clears curPid.
                        if (!isRelease && message.getType().equals(64)
                                && message.getSpecific_status().equals(0)
                                && message.getDirection().equals(0)) {
                            findNextPlayPosition(readyToPlayMessage);
                            if (nextPosition == -1) {
                                EventBus.getDefault().post(new AudioPlayEvent(2, message));
                            } else {
                                EventBus.getDefault().post(new AudioPlayEvent(2, message, readyToPlayMessage.get(nextPosition)));
                            }
                            // The next step starts from inside the completion callback, so each
                            // clip's seriePlay call has already returned before the next one
                            // begins.
                            seriePlay(context, readyToPlayMessage, lvChat);
                        } else {
                            abandonAudioFocus();
                            //重置
                            curPid = "";
                            EventBus.getDefault().post(new AudioPlayEvent(2, message));
                        }
                    }
                });
        // Marks the message read in storage on a pool thread and hides the dot at once. This runs
        // even when play failed synchronously.
        if (message.getDirection().equals(0) && message.getSpecific_status().intValue() == 0) {
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    YYIMChatManager.getInstance().updateAudioReaded(message.get_id());
                }
            });
            if (unreadIcon != null)
                unreadIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 串联播放
     *
     * @param messages 消息集合
     * @param pid      要播放的音频的messageId
     * @param lvChat   ListView控件
     */
    public void play(Activity context, List<YYMessage> messages, String pid, ListView lvChat) {
        // Clearing isRelease lets a chain run after an earlier release. If pid is not in the list,
        // nextPosition keeps its old value: 0 after stop plays the first message, and -1 from a
        // finished chain returns here.
        isRelease = false;
        //找到要播的位置
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getPid().equals(pid)) {
                nextPosition = i;
                break;
            }
        }
        if (!(nextPosition < messages.size() && nextPosition >= 0)) {
            return;
        }
        //开始串联播放
        seriePlay(context, messages, lvChat);
    }

    /**
     * 暂停当前播放
     *
     * @param messages 消息集合
     * @param pid      当前语音播放位置的messageId
     */
    public void stopPlay(List<YYMessage> messages, String pid) {
        // Locates pid the same way as chained play and stops only when that message is the one
        // currently playing.
        isRelease = false;
        //找到要停的对象
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getPid().equals(pid)) {
                nextPosition = i;
                break;
            }
        }
        if (!(nextPosition < messages.size() && nextPosition >= 0)) {
            return;
        }
        if (isRepeatPlay(messages.get(nextPosition).getPid())) {
            //点击正在播放的，暂停播放
            stop();
        }
    }

    /**
     * 获取指定位置的View
     *
     * @param position ListView中的索引
     * @param listView listView对象
     * @return 指定位置的View
     */
    private View getViewByPosition(int position, ListView listView) {
        // Example: first visible 10 and five children give last 14. With one header, position 12
        // becomes 13, which is child index 3; position 20 becomes 21 and gives null.
        int firstListItemPosition = listView.getFirstVisiblePosition();// listView中第一个可见的视图条目的索引
        int lastListItemPosition = firstListItemPosition + listView
                .getChildCount() - 1;// listView中最后一个可见的视图条目的索引

        position += listView.getHeaderViewsCount();

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return null;
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Nulling mPlayer makes the next play create a fresh player. isRelease stops a chain at its
     * next completion.
     */
    public void release(Activity context) {
        //取消音频焦点
        abandonAudioFocus();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (drawableSoftReference != null) {
            for (SoftReference<ImageView> drawableSoftReference1 : drawableSoftReference.keySet()) {
                drawableSoftReference1.clear();
            }
            drawableSoftReference = null;
        }
        releaseWakeLock(context);
        curPid = "";
        isRelease = true;
    }

    /**
     * 改变音频播放动画
     */
    public void onDrawableChanged(ImageView imageView, int direction, boolean isPlaying) {
        if (imageView == null) {
            return;
        }
        // Playing sets the animated drawable and registers the view so a later stopDrawable resets
        // it. Not playing stops the animation and shows the resting frame, right for direction 1
        // and left otherwise.
        if (isPlaying) {
            imageView.setImageResource(direction == 1 ? R.drawable.audio_animation_play_right : R
                    .drawable.audio_animation_play_left);
            AnimationDrawable audio = (AnimationDrawable) imageView.getDrawable();
            if (drawableSoftReference == null) {
                drawableSoftReference = new HashMap<>();
            }
            drawableSoftReference.put(new SoftReference<>(imageView), direction);
            audio.start();
        } else {
            if (imageView.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable audio = (AnimationDrawable) imageView.getDrawable();
                audio.stop();
                if (drawableSoftReference != null) {
                    drawableSoftReference.remove(audio);
                }
            }
            imageView.setImageResource(direction == 1 ? R.drawable.im_audio_play_right_3 : R
                    .drawable.im_audio_play_left_3);
        }
    }

    /**
     * Each icon still alive is stopped and set to its resting frame, and each reference is
     * cleared. References already collected are skipped, then the whole map is dropped.
     */
    private void stopDrawable() {
        if (drawableSoftReference != null && drawableSoftReference.size() > 0) {
            for (SoftReference<ImageView> drawableSoftReference1 : this.drawableSoftReference.keySet()) {
                if (drawableSoftReference1 == null) {
                    continue;
                }
                ImageView imageView = drawableSoftReference1.get();
                int direct = this.drawableSoftReference.get(drawableSoftReference1);
                if (imageView != null) {
                    if (imageView.getDrawable() instanceof AnimationDrawable) {
                        AnimationDrawable drawable = (AnimationDrawable) imageView
                                .getDrawable();
                        drawable.stop();
                    }

                    imageView.setImageResource(direct == 1 ? R.drawable.im_audio_play_right_3 : R
                            .drawable.im_audio_play_left_3);
                }
                drawableSoftReference1.clear();
            }
            drawableSoftReference = null;
        }
    }

    /**
     * The cast expects the resource to give an AnimationDrawable. Any exception, including a
     * failed cast, returns null without tracking the view.
     */
    private AnimationDrawable startDrawable(ImageView imageView, int direction) {
        if (imageView != null) {
            try {
                imageView.setImageResource(direction == 1 ? R.drawable.audio_animation_play_right : R
                        .drawable.audio_animation_play_left);
                AnimationDrawable drawable = (AnimationDrawable) imageView
                        .getDrawable();
                if (null == drawableSoftReference) {
                    drawableSoftReference = new HashMap<SoftReference<ImageView>, Integer>();
                }
                drawableSoftReference.put(
                        new SoftReference<ImageView>(imageView), direction);
                drawable.start();
                return drawable;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Empty after stop, release or the end of a chain; null before the first play.
     */
    public String getCurPid() {
        return curPid;
    }


    /**
     * Asks for transient focus on the music stream. Only AUDIOFOCUS_REQUEST_GRANTED counts as
     * success, and any other result makes play return.
     */
    private boolean requestAudioFocus(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        int i = audioManager.requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return i == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * audioManager exists only after the first focus request, so this does nothing before any
     * play.
     */
    private void abandonAudioFocus() {
        // 释放焦点
        if (audioManager != null && audioFocusChangeListener != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

}
