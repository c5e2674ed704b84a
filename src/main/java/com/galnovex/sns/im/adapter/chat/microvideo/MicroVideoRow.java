/*
 * Renders a chat row for a short video message: a cover thumbnail, a play, progress or failure
 * icon, and muted, looping inline playback that a tap on the cover toggles. A tap first checks
 * whether the local video file exists; if not, it downloads the file on a background thread and
 * plays it once the download succeeds. The players map is the shared state between bindView, the
 * click handler and the download callback: it records which messages are playing, so a recycled
 * row restarts playback when bound again. Download callbacks post their view changes to the
 * progress view so they run on the UI thread.
 */
package com.galnovex.sns.im.adapter.chat.microvideo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.activity.VideoPagerActivity;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.util.HashMap;
import java.util.Map;

public abstract class MicroVideoRow extends BaseMessageRow {

    public static final String TAG = "MicroVideoRow";

    /**
     * Keyed by message pid; true means the message is playing inline, while false or absent means
     * it is not. The map belongs to this row object rather than to a view, so the state outlives
     * view recycling.
     */
    private Map<String, Boolean> players = new HashMap<String, Boolean>();

    /**
     * Built once from the constructor's context and used by bindView to load the cover thumbnail
     * from the message's local thumbnail path.
     */
    private AvatarManager avatarManager;


    public MicroVideoRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
        avatarManager = new AvatarBuild(context).build();
    }




    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        Object tag = view.getTag();
        if (tag instanceof MicroVideoRowViewHolder) {
            final MicroVideoRowViewHolder microVideoRowViewHolder = (MicroVideoRowViewHolder) tag;

            setCanShare(true, microVideoRowViewHolder);
            // Views are recycled, so the player is hidden and the progress reset before this
            // message's state is applied; otherwise video or progress left by another message
            // would show.
            microVideoRowViewHolder.videoPlayerView.setVisibility(View.INVISIBLE);
            avatarManager.loadAvatarOnRoute(new ImageLoadEntity(yyMessage.getRes_thumb_local()),
                        AvatarType.image, microVideoRowViewHolder.videoCover);
            microVideoRowViewHolder.circlePercentView.setProgress(0);
            //文件不存在时根据资源状态显示播放或失败图标
            if (!FileUtils.isFileExist(yyMessage.getRes_local())) {
                // A missing file with status 0 shows the play icon, so a tap can start a download;
                // any other status, including null, shows the failure icon.
                if (yyMessage.getRes_status() != null && yyMessage.getRes_status().intValue() == 0) {//未下载
                    microVideoRowViewHolder.playIcon.setVisibility(View.VISIBLE);
                    microVideoRowViewHolder.circlePercentView.setVisibility(View.GONE);
                    microVideoRowViewHolder.playFailedIcon.setVisibility(View.GONE);
                } else {
                    microVideoRowViewHolder.playIcon.setVisibility(View.GONE);
                    microVideoRowViewHolder.circlePercentView.setVisibility(View.GONE);
                    microVideoRowViewHolder.playFailedIcon.setVisibility(View.VISIBLE);
                }
            } else {
                microVideoRowViewHolder.playIcon.setVisibility(View.VISIBLE);
                microVideoRowViewHolder.circlePercentView.setVisibility(View.GONE);
                microVideoRowViewHolder.playFailedIcon.setVisibility(View.GONE);
            }
            // The null check comes before unboxing the Boolean, because unboxing a missing entry
            // would throw a NullPointerException.
            if (players.get(yyMessage.getPid()) != null && players.get(yyMessage.getPid())) {
                microVideoRowViewHolder.videoPlayerView.setVisibility(View.VISIBLE);
                startVideo(microVideoRowViewHolder, yyMessage.getRes_local());
            }

            // Taps act only when onInterceptChildTouchEvent returns true; the tap then downloads a
            // missing file, stops a playing video, or starts playback.
            microVideoRowViewHolder.videoCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onInterceptChildTouchEvent(yyMessage, true)){
                        if (!FileUtils.isFileExist(yyMessage.getRes_local())) {
                            microVideoRowViewHolder.playFailedIcon.setVisibility(View.GONE);
                            microVideoRowViewHolder.circlePercentView.setVisibility(View.VISIBLE);
                            microVideoRowViewHolder.playIcon.setVisibility(View.GONE);
                            download(yyMessage, microVideoRowViewHolder);
                            return;
                        }
                        //如果文件存在
                        if (players.get(yyMessage.getPid()) != null && players.get(yyMessage.getPid())) {//正在播放
                            //停止播放
                            players.put(yyMessage.getPid(), false);
                            stopVideo(microVideoRowViewHolder, yyMessage);
                            return;
                        }
                        //开始播放
                        players.put(yyMessage.getPid(), true);
                        boolean isPlaySuccess = startVideo(microVideoRowViewHolder, yyMessage.getRes_local());
                        if (!isPlaySuccess) {
                            players.put(yyMessage.getPid(), false);
                        }
                    }
                }
            });
            // Returning true from onLongClick consumes the long press, so isBlockTouchEvent
            // decides whether the click listener still fires afterwards.
            microVideoRowViewHolder.videoCover.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(onInterceptChildTouchEvent(yyMessage, false)){
                        showOpMessageDialog(yyMessage, microVideoRowViewHolder.viewFrame);
                    }
                    return isBlockTouchEvent(yyMessage);
                }
            });
        }
        return view;
    }







    /**
     * start play video
     *
     * @param microVideoRowViewHolder
     * @param path                    video path
     */
    private boolean startVideo(MicroVideoRowViewHolder microVideoRowViewHolder, String path) {
        try {
            microVideoRowViewHolder.videoPlayerView.setVisibility(View.VISIBLE);
            microVideoRowViewHolder.videoPlayerView.setDataSource(path);
            microVideoRowViewHolder.videoPlayerView.setVolume(0.0f, 0.0f);
            microVideoRowViewHolder.videoPlayerView.setLooping(true);
            microVideoRowViewHolder.videoPlayerView.prepare();
            microVideoRowViewHolder.videoPlayerView.start();
            return true;
        } catch (Exception e) {
            microVideoRowViewHolder.videoPlayerView.setVisibility(View.GONE);
            YYIMLogger.d(TAG, e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * stop play video
     *
     * @param microVideoRowViewHolder
     * @param yyMessage
     */
    private void stopVideo(MicroVideoRowViewHolder microVideoRowViewHolder, YYMessage yyMessage) {
        if (microVideoRowViewHolder.videoPlayerView.isPlaying()) {
            microVideoRowViewHolder.videoPlayerView.stop();
            microVideoRowViewHolder.videoPlayerView.release();
        }
        microVideoRowViewHolder.videoPlayerView.setVisibility(View.GONE);
        String userId = null;
        if (yyMessage.getDirection().intValue() == 1) {
            userId = yyMessage.getToId();
        } else {
            userId = yyMessage.getFromId();
        }
        VideoPagerActivity.start((Activity) getContext(),
                YYIMChatManager.getInstance().getMessageByType(userId, 10),
                yyMessage.get_id(),
                microVideoRowViewHolder.videoPlayerView);
    }


    /**
     * download video
     *
     * @param yyMessage
     */
    private void download(final YYMessage yyMessage, final MicroVideoRowViewHolder videoRowViewHolder) {
        // The download call runs off the UI thread, so every callback below posts its work to
        // circlePercentView to touch views on the UI thread.
        new Thread() {
            @Override
            public void run() {
                MessageResDownloadTask.getInstance().doDownLoad(yyMessage, MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO.ordinal(), new ResHttpCallBack.ResDownloadCallBack() {
                    @Override
                    public void onProgress(final int bytesWritten, int totalSize) {
                        videoRowViewHolder.circlePercentView.post(new Runnable() {
                            @Override
                            public void run() {
                                // A file size of zero or less is skipped, which avoids dividing by
                                // zero.
                                if (yyMessage.getChatContent().getFileSize() <= 0) {
                                    return;
                                }
                                // 100L makes the product a long; for example, 30,000,000 of
                                // 40,000,000 bytes gives 3,000,000,000 / 40,000,000 = 75, where an
                                // int product would overflow past about 21 MB.
                                int progress = (int) (bytesWritten * 100L / (yyMessage.getChatContent().getFileSize()));
                                // The ring only moves forward, so a smaller value from a late or
                                // repeated callback is ignored.
                                if (progress > videoRowViewHolder.circlePercentView.getProgress()) {
                                    videoRowViewHolder.circlePercentView.setProgress(progress);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String res_local) {
                        videoRowViewHolder.circlePercentView.post(new Runnable() {
                            @Override
                            public void run() {
                                // On success the message is marked playing and the path stored on
                                // the message is played inline, then the progress ring is hidden.
                                players.put(yyMessage.getPid(), true);
                                videoRowViewHolder.videoPlayerView.setVisibility(View.VISIBLE);
                                startVideo(videoRowViewHolder, yyMessage.getRes_local());
                                videoRowViewHolder.circlePercentView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Request request, Throwable e) {
                        videoRowViewHolder.circlePercentView.post(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the ring and play icon are hidden and the failure
                                // icon shown; the players map is left unchanged.
                                videoRowViewHolder.circlePercentView.setVisibility(View.GONE);
                                videoRowViewHolder.playIcon.setVisibility(View.GONE);
                                videoRowViewHolder.playFailedIcon.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }.start();
    }




}
