/*
 * Binds a chat voice message to its row views and handles taps on it. bindView reads the
 * AudioRowViewHolder stored as the view's tag, then sets the unread dot, the speech-to-text area,
 * the bar width and the play icon, and installs tap and long-press listeners. A tap plays the
 * local file if it exists, or starts a background download otherwise. The downLoadWorkMap field is
 * shared between the tap handler and the download callbacks so that one message is not downloaded
 * twice at the same time. Subclasses supply the inflated layout and its holder.
 */
package com.galnovex.sns.im.adapter.chat.audio;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.util.HashMap;

/**
 * 语音的的父类
 */
public abstract class AudioMessageRow extends BaseMessageRow {
    /**
     * Maps a message pid to true while a download for it is running. The entry is removed on
     * success or failure, so a later tap can retry.
     */
    private HashMap<String, Boolean> downLoadWorkMap = new HashMap<String, Boolean>();

    public AudioMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View bindView(View inflate, final YYMessage yyMessage) {
        // Read once per bind; it decides whether the speech-to-text views are shown at all.
        String language = LanguageUtil.getLanguageString();
        Object tag = inflate.getTag();
        // Views without an AudioRowViewHolder tag are returned unchanged.
        if (tag instanceof AudioRowViewHolder) {
            final AudioRowViewHolder viewHolder = (AudioRowViewHolder) tag;
            // 接收方向且未读时显示未读标记
            if (viewHolder.audioUnread != null && yyMessage.getDirection() == 0 && yyMessage.getSpecific_status() == 0) {
                viewHolder.audioUnread.setVisibility(View.VISIBLE);
            } else {
                if (viewHolder.audioUnread != null) {
                    viewHolder.audioUnread.setVisibility(View.GONE);
                }
            }

            if ("zhs".equals(language) || "zht".equals(language)) {
                /**大陆及台湾语种才有语音转文字，所以加下语言判断
                 *
                 */
                if (yyMessage.getTransStatus() == 2) {
                    if (TextUtils.isEmpty(yyMessage.getAudioWords())) {
                        viewHolder.transLl.setVisibility(View.GONE);
                    } else {
                        viewHolder.transLl.setVisibility(View.VISIBLE);
                        viewHolder.audioTransWordRl.setVisibility(View.VISIBLE);
                        viewHolder.audioTransLoadingPbar.setVisibility(View.GONE);
                        // For zht the stored text is passed through textZhToTw before display. For
                        // zhs it is shown as stored.
                        if (language.equals("zht")) {
                            viewHolder.audioWordTv.setText(LanguageUtil.textZhToTw(yyMessage.getAudioWords()));
                        } else {
                            viewHolder.audioWordTv.setText(String.valueOf(yyMessage.getAudioWords()));
                        }
                    }
                    viewHolder.transView.setVisibility(View.GONE);
                } else if (yyMessage.getTransStatus() == 1) {
                    viewHolder.transLl.setVisibility(View.VISIBLE);
                    viewHolder.audioTransWordRl.setVisibility(View.GONE);
                    viewHolder.audioTransLoadingPbar.setVisibility(View.VISIBLE);
                    viewHolder.transView.setVisibility(View.GONE);
                } else {
                    viewHolder.transLl.setVisibility(View.GONE);
                    if (yyMessage.showTransBtn()) {
                        viewHolder.transView.setVisibility(View.VISIBLE);
                        // The convert button only forwards the message to the listener. The state
                        // change to 1 or 2 appears on a later bind.
                        viewHolder.transView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chatAdapterOpertionListener.startTransAudio(yyMessage);
                            }
                        });
                    } else {
                        viewHolder.transLl.setVisibility(View.GONE);
                        viewHolder.transView.setVisibility(View.GONE);
                    }
                }
            } else { // 海外不做语音转文字处理
                viewHolder.transLl.setVisibility(View.GONE);
                viewHolder.transView.setVisibility(View.GONE);
            }

            viewHolder.audioTime.setText(yyMessage.getChatContent().getDuration() + "\"");
            ViewGroup.LayoutParams layoutParams = viewHolder.viewAudio.getLayoutParams();
            int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_audio_width);
            // Durations under 2 are raised to 2, so the shortest bar is still widened by 4 dip.
            long duration = yyMessage.getChatContent().getDuration();

            if (yyMessage.getChatContent().getDuration() >= 2) {
                duration = yyMessage.getChatContent().getDuration();
            } else {
                duration = 2;
            }

            // Width is the base dimension plus 2 dip per second. For example, 10 s gives base + 20
            // dip. layoutParams.width and maxWidth are kept equal so the text area can match the
            // bar.
            layoutParams.width = maxWidth + DensityUtils.dipTopx(getContext(), duration * 2);
            maxWidth = maxWidth + DensityUtils.dipTopx(getContext(), duration * 2);

            int mScreenWidth = DensityUtils.getScreenWidth(getContext());
            // Caps the bar at 40% of the screen width. With a 1080 px screen, any result above 432
            // px becomes 432.
            if (layoutParams.width > mScreenWidth * 0.4) {
                layoutParams.width = (int) (mScreenWidth * 0.4);
                maxWidth = (int) (mScreenWidth * 0.4);
            }

            viewHolder.viewAudio.setLayoutParams(layoutParams);
            // The extra 20 dip is added only to the text-area minimum, after the bar width has
            // been applied.
            maxWidth = maxWidth + DensityUtils.dipTopx(getContext(), 20);
            // 转文字的长度和语音条长度一样
            viewHolder.transLl.setMinimumWidth(maxWidth);

            viewHolder.viewAudio.setVisibility(View.VISIBLE);

            viewHolder.viewAudio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 给子类给机会 做一些非播放的处理
                    boolean isIntercept = onInterceptChildTouchEvent(yyMessage, true);
                    if (isIntercept) {
                        // A missing local file triggers a download instead of playback. The tap
                        // that finishes the download does not play it, so a later tap is needed to
                        // play.
                        if (FileUtils.isFileExist(yyMessage.getRes_local())) {
                            if (null != chatAdapterOpertionListener) {
                                chatAdapterOpertionListener.onPlayAudio(yyMessage.getPid());
                            }
                        } else {
                            // Skips the download when the pid is already marked in the map. A null
                            // entry means no download is running.
                            if (downLoadWorkMap.get(yyMessage.getPid()) == null || !downLoadWorkMap.get(yyMessage.getPid())) {
                                download(yyMessage);
                            }
                        }
                    }
                }
            });
            try {
                // Row views are reused, so the icon is reset to playing or idle on every bind. An
                // exception from this update is ignored and binding continues.
                if (chatAdapterOpertionListener != null && chatAdapterOpertionListener.isPlaying(yyMessage.getPid())) {
                    chatAdapterOpertionListener.onDrawablePlayChange(viewHolder.imageAudioPlay, yyMessage.getDirection(), true);

                } else {
                    if (chatAdapterOpertionListener != null)
                        chatAdapterOpertionListener.onDrawablePlayChange(viewHolder.imageAudioPlay, yyMessage.getDirection(), false);
                }
            } catch (Exception e2) {
            }

            // Long-pressing the transcription opens the operation dialog in text mode
            // (setOpAudioWords(true)), but only if text exists.
            viewHolder.transLl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean isIntercept = onInterceptChildTouchEvent(yyMessage, false);
                    if (isIntercept) {
                        // 如果没有翻译后的文字，则长按不显示操作栏
                        if (!TextUtils.isEmpty(yyMessage.getAudioWords())) {
                            yyMessage.setOpAudioWords(true);
                            showOpMessageDialog(yyMessage, viewHolder.viewFrame);
                        }
                    }

                    // 有的功能是为了 不让下面的子控件响应事件
                    return isBlockTouchEvent(yyMessage);
                }

            });

            viewHolder.viewAudio.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Playback of this message is stopped before the dialog opens, whether or not
                    // the hook allows it.
                    if (chatAdapterOpertionListener != null)
                        chatAdapterOpertionListener.onStopPlayAudio(yyMessage.getPid());
                    boolean isIntercept = onInterceptChildTouchEvent(yyMessage, false);
                    if (isIntercept) {
                        // Marks the dialog as acting on the voice itself rather than on its
                        // transcript.
                        yyMessage.setOpAudioWords(false);
                        showOpMessageDialog(yyMessage, viewHolder.viewFrame);
                    }
                    // 有的功能是为了 不让下面的子控件响应事件
                    return isBlockTouchEvent(yyMessage);
                }
            });
        }
        return inflate;
    }

    /**
     * Marks the pid before starting the thread, so a second tap during the download sees the flag.
     * The download runs on a new thread with the compressed-resource mark.
     */
    private synchronized void download(final YYMessage yyMessage) {
        downLoadWorkMap.put(yyMessage.getPid(), true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageResDownloadTask.getInstance().doDownLoad(yyMessage, MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal(), new ResHttpCallBack.ResDownloadCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        // Only the in-flight flag is cleared. The file path is not checked again
                        // until the next tap.
                        downLoadWorkMap.remove(yyMessage.getPid());
                    }

                    @Override
                    public void onFailure(Request request, Throwable error) {
                        downLoadWorkMap.remove(yyMessage.getPid());
                    }

                    @Override
                    public void onProgress(int progress, int total) {
                    }

                });
            }
        }).start();
    }
}
