/*
 * Renders video favorites in a list and plays or fetches the video when its cover is tapped.
 * createView inflates the row and stores a VideoViewHolder as its tag; bindView fills size,
 * duration and cover from the favorite's message content and wires the cover click. If the local
 * video file is missing, the click starts downloadVideo on a new thread, whose callbacks post back
 * to the UI thread to move the progress circle, show the failed icon or rebind the row. The
 * progress view's tag holds the favorite the row was last bound to, which lets a finished download
 * tell whether the row still shows it.
 */
package com.selrivo.youpu.fav.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.FavoriteManager;
import com.selrivo.youpu.fav.adapter.FavoriteRowRenderer;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.TimeUtil;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

/**
 * Function: 视频渲染
 */

public class VideoFavoriteAdapter extends FavoriteRowRenderer {
    /**
     * Built once per adapter from the constructor's context and used by every bindView call to
     * load cover thumbnails.
     */
    private AvatarManager avatarManager;

    public VideoFavoriteAdapter(Context context) {
        super(context);
        avatarManager = new AvatarBuild(context).build();
    }
    
    @Override
    public View createView(View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a holder; a recycled convertView keeps the holder
        // set here, which bindView reads back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_video_item, parent, false);
            VideoViewHolder holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public void bindView(View view, YYFavoriteList.Favorite fav) {
        Object tag = view.getTag();
        // A view whose tag is not a VideoViewHolder, such as one not made by createView, is left
        // unchanged.
        if (tag instanceof VideoViewHolder){
            VideoViewHolder holder = (VideoViewHolder) tag;
            // Records which favorite this row now shows; onSuccess compares against it because a
            // recycled row may have been rebound to another favorite while the download ran.
            holder.progress.setTag(fav);
            YYFavoriteExtra favoriteExtra = fav.getFavoriteExtra();
            // Without message content nothing more is bound and no click listener is installed,
            // which is what lets downloadVideo read the message content without its own null
            // check.
            if (favoriteExtra == null || favoriteExtra.getMessageContent() == null){
                return;
            }
            holder.size.setText(FileUtils.bytes2kb(favoriteExtra.getMessageContent().getFileSize()));
            // The stored duration is multiplied by 1000 as a long before formatting, so 90 becomes
            // 90000 in long arithmetic rather than int.
            holder.duration.setText(String.valueOf(TimeUtil.getMinAndSec(favoriteExtra.getMessageContent().getDuration() * 1000L)));
            // The thumbnail path comes from the thumbnail download mark's ordinal, separate from
            // the playback path computed below.
            String localFilePath = FavoriteManager.getInstance().getLocalFilePath(fav, MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal());
            avatarManager.loadAvatarOnRoute(new ImageLoadEntity(localFilePath), AvatarType.image, holder.cover);
            // Resets the circle so a recycled row does not start from an earlier download's
            // progress.
            holder.progress.setProgress(0);
            // Path for download mark 0; this is the file checked for existence and handed to the
            // player, and the click listener captures it.
            final String localFilePath1 = FavoriteManager.getInstance().getLocalFilePath(fav, 0);
            if (!FileUtils.isFileExist(localFilePath1)){
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.playFailed.setVisibility(View.GONE);
            }else {
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.playFailed.setVisibility(View.GONE);
            }

            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Existence is checked again at click time, because the file may have been
                    // downloaded since the row was bound.
                    if (!FileUtils.isFileExist(localFilePath1)){
                        holder.playFailed.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.playIcon.setVisibility(View.GONE);
                        downloadVideo(view, fav, holder);
                    }else {
                        // If the helper returns no intent, the click does nothing.
                        Intent intent = IMHelper.getVideoFileIntent(localFilePath1);
                        if (intent != null) {
                            // Starting the activity throws when no installed app handles the
                            // intent, and that failure becomes a short toast instead of a crash.
                            try {
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showShort(getContext(), getContext().getString(com.galnovex.sns.im.R.string.im_no_third_app_to_beopen));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the download on a new thread per call, for the DOWNLOAD_VIDEO mark, and moves every
     * callback onto the UI thread through View.post on the progress circle. Precondition: the
     * favorite has non-null extra and message content, which bindView ensures before wiring the
     * click that leads here.
     */
    private void downloadVideo(final View view, final YYFavoriteList.Favorite fav, final VideoViewHolder holder) {
        new Thread(){
            @Override
            public void run() {
                final int ordinal = MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO.ordinal();
                final YYMessageContent messageContent = fav.getFavoriteExtra().getMessageContent();
                MessageResDownloadTask.getInstance().doDownLoad("", messageContent.getAttachId(), messageContent.getFileExtension(), FavoriteManager.getInstance().getMessageType(fav), ordinal, new ResHttpCallBack.ResDownloadCallBack() {
                    @Override
                    public void onProgress(final int current, final int total) {
                        holder.progress.post(new Runnable() {
                            @Override
                            public void run() {
                                // The percentage uses the message's stored file size with long
                                // arithmetic, e.g. 512 of 2048 bytes gives 25; a size of zero or
                                // less shows 0 instead of dividing by zero.
                                holder.progress.setProgress(messageContent.getFileSize() > 0 ? (int) (current * 100L / messageContent.getFileSize()) : 0);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String response) {
                        holder.progress.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the row has since been bound to another favorite, this result
                                // no longer belongs to what is on screen and is dropped.
                                if (holder.progress.getTag() != fav) {
                                    return;
                                }
                                holder.progress.setVisibility(View.GONE);
                                // Rebinding recomputes the views and the click listener; with the
                                // file now present, the next tap opens the video instead of
                                // downloading.
                                bindView(view, fav);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Request request, Throwable error) {
                        holder.progress.post(new Runnable() {
                            @Override
                            public void run() {
                                // The failed icon replaces the play icon; a later tap still finds
                                // no file and starts the download again.
                                holder.progress.setVisibility(View.GONE);
                                holder.playIcon.setVisibility(View.GONE);
                                holder.playFailed.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }.start();
    }
}
