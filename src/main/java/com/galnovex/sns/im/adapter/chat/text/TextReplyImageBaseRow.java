package com.galnovex.sns.im.adapter.chat.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.DownloadTask;
import com.galderel.http.download.listener.DownloadCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.EmoticonPreviewActivity;
import com.galnovex.sns.im.activity.GifImagePreviewActivity;
import com.galnovex.sns.im.activity.UrlImageScrollActivty;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.message.YYReplyMessage;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 回复图片的消息行
 */
public abstract class TextReplyImageBaseRow extends TextMessageRow {

    private static final String TAG = "TextReplyImageBaseRow";

    private HashMap<String, Boolean> downLoadWorkMap = new HashMap<String, Boolean>();

    public TextReplyImageBaseRow(Context context, ChatAdapterOpertionListener opertionListener) {
        super(context, opertionListener);
    }

    /**
     * Replying is offered only when a message is bound and its chat type is exactly "chat" or
     * "groupchat"; any other value, including null, returns false.
     */
    @Override
    public boolean canReply() {

        if (mYyMessage == null) {
            return false;
        }

        return (TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat")) ? true : false;
    }

    /**
     * Fills the quote line and the quoted image for a reply; replyMessage supplies the attachment
     * details, while the stored original, looked up by yyReplyMessage's id, decides the source and
     * the click target.
     */
    @Override
    protected void processImage(final TextRowViewHolder holder, YYUser replyUser, final YYMessage replyMessage,
                                YYReplyMessage yyReplyMessage, int textSize) {
        // 回复用户可能为空
        String username = replyUser != null ? replyUser.getName() : "";

        // The localized template is filled with the replied user's name, or an empty name when
        // that user is missing.
        String replyContent = String.format(getContext().getString(R.string.sent_a_picture), username);
        // Emoji are sized 3 sp below the text size and converted to pixels; a text size of 16
        // gives 13 sp emoji.
        CharSequence spannableString = EmojiUtil.convertNormalStringToSpannableString(getContext(), replyContent, DensityUtils.sp2px(getContext(), textSize - 3));
        holder.tvReply.setText(spannableString);

        // The tag ties this image view to the current row message; download callbacks compare
        // against it, so a view recycled for another message, whose tag changes, ignores the late
        // result.
        final String replyImageTag = "replyImageTag-" + mYyMessage.getPid();
        holder.ivReplyImage.setTag(replyImageTag);
        // Images with both sides in 1..50 are capped at 50 by 50, so a 40x30 image stays small; a
        // 0 side or any side above 50, such as 40x0 or 60x20, falls back to the
        // chat_item_image_maxsize square.
        if (replyMessage.getChatContent().getWidth() > 0 && replyMessage.getChatContent().getWidth() <= 50
                && replyMessage.getChatContent().getHeight() > 0 && replyMessage.getChatContent().getHeight() <= 50) {
            holder.ivReplyImage.setMaxWidth(50);
            holder.ivReplyImage.setMaxHeight(50);
        } else {
            int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_image_maxsize);
            holder.ivReplyImage.setMaxWidth(maxWidth);
            holder.ivReplyImage.setMaxHeight(maxWidth);
        }
        holder.ivReplyImage.setVisibility(View.VISIBLE);
        // The original message may be absent locally, which decides between loading by attachment
        // url and using its cached files.
        final YYMessage orgMessage = YYIMChatDBUtil.queryMessageByPid(yyReplyMessage.getId(), false);
        // The full attachment url is computed once and shared by the loading paths and the click
        // handler.
        final String url = JUMPHelper.getFullFilePath(replyMessage.getChatContent().getAttachId());
        // 没有拿到原始消息-->按附件地址加载
        if (orgMessage == null) {
            // With no original, loadImage skips the local thumbnail check and goes straight to the
            // server url.
            loadImage(orgMessage, replyMessage, holder, url);
        } else {
            // GIF detection uses the reply's file extension, not the original's.
            if (JUMPHelper.isGif(replyMessage.getChatContent().getFileExtension())) {
                // 是gif，展示gif
                String gifLocalPath = IMHelper.getGifLocalPath(orgMessage);// 从本地存储路径读取
                // An existing local GIF is shown directly from its file, avoiding any network
                // load.
                if (FileUtils.isFileExist(gifLocalPath)) {
                    holder.ivReplyImage.setImageURI(Uri.fromFile(new File(gifLocalPath)));
                } else {
                    // A placeholder shows until the background download delivers the file and the
                    // tag still matches.
                    holder.ivReplyImage.setImageResource(R.drawable.icon_default_image);
                    download(holder, orgMessage, replyImageTag);
                }
            } else {
                loadImage(orgMessage, replyMessage, holder, url);
            }
        }

        // Stickers open the emoticon preview and stop there; anything else goes to the image
        // viewer with the original message and the attachment url.
        holder.ivReplyImage.setOnClickListener(new AntiFastClickListener() {

            @Override
            protected void onValidClick(View v) {
                if (openEmoticonPreViewPage(replyMessage)) {
                    //如果是表情打开表情详情
                    return;
                }
                // 查看图片大图
                openImageViewPage(orgMessage, url, v);
            }

        });

    }

    /**
     * Returns true only after launching the preview for a sticker, so the caller knows the click
     * was handled; the album path extra is the local GIF path when that file exists, otherwise the
     * attachment id.
     */
    private boolean openEmoticonPreViewPage(YYMessage msg) {
        if (msg.getChatContent().isSticker()) {
            Intent intent = new Intent(context, EmoticonPreviewActivity.class);
            //本地文件如果存在，取本地文件，否则取附件id
            if (FileUtils.isFileExist(IMHelper.getGifLocalPath(msg))) {
                intent.putExtra("emoticon_album_path", IMHelper.getGifLocalPath(msg));
            } else {
                intent.putExtra("emoticon_album_path", msg.getChatContent().getAttachId());
            }
            intent.putExtra("emoticon_album_id", msg.getChatContent().getAlbumId());
            intent.putExtra("emoticon_name", msg.getChatContent().getStickerName());
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Runs the download on the shared thread pool, asking for the original file for a GIF and for
     * the thumbnail otherwise; on success the file is shown only if the image view still carries
     * replyImageTag.
     */
    private synchronized void download(final TextRowViewHolder viewHolder, final YYMessage yyMessage, final String replyImageTag) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int downType;
                if (isGif(yyMessage)) {
                    // 是gif赋值original
                    downType = MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal();
                } else {
                    // 其他赋值thumb
                    downType = MessageResDownloadTask.DownloadMark.DOWNLOAD_THRUMB.ordinal();
                }
                MessageResDownloadTask.getInstance().doDownLoad(yyMessage, downType, new ResHttpCallBack.ResDownloadCallBack() {
                    @Override
                    public void onSuccess(String filePath) {
                        // String.valueOf turns a null tag into "null", which never equals a real
                        // reply tag, so an untagged view is left alone.
                        if (TextUtils.equals(String.valueOf(viewHolder.ivReplyImage.getTag()), replyImageTag)) {
                            viewHolder.ivReplyImage.setImageURI(Uri.fromFile(new File(filePath)));
                        }
                    }

                    @Override
                    public void onFailure(Request request, Throwable throwable) {

                    }

                    @Override
                    public void onProgress(int progress, int total) {

                    }
                });
            }
        });
    }

    /**
     * 下载gif文件
     *
     * @param url
     * @param filePath 下载文件的路径
     */
    private void downLoadGif(final String url, final String filePath, final ImageView imageView, final String replyImageTag) {
        final File outFile = new File(filePath);
        final String ticket = UUID.randomUUID().toString().replaceAll("-", "");
        DownLoadData data = new DownLoadData(outFile.getName(), 0L, 0L, url, DateUtil.getTimeStamp(new Date()),
                0, 1, 2, ticket);
        data.setIsPause(false);
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onDownloadSucc(DownloadTask task, File outFile1) {
                MLog.i(TAG, String.format("downLoadGif onDownloadSucc, outFile=%s", outFile1 != null ? outFile1.getAbsolutePath() : null));
                if (outFile1 == null) {
                    return;
                }
                if (!TextUtils.equals(String.valueOf(imageView.getTag()), replyImageTag)) {
                    return;
                }
                // 是gif，展示gif文件
                imageView.setImageURI(Uri.fromFile(outFile1));
            }

            @Override
            public void onDownloadFailed(DownloadTask task, int erroType, String errMsg) {
                MLog.w(TAG, String.format("downLoadGif onDownloadFailed, errorType=%s, msg=%s", erroType, errMsg));
            }
        };
        MLog.i(TAG, String.format("downLoadGif begin, url=%s", url));
        DownloadManager.getInstance(getContext()).download(2, outFile, ticket, data.getUrl(), null, callback, null, data);
    }

    /**
     * All network and cached thumbnails go through the AvatarManager as AvatarType.image, with the
     * manager created on first use.
     */
    private void loadImage(String url, ImageView imageView) {
        initAvatarManager();
        mAvatarManager.loadAvatarOnRoute(new ImageLoadEntity(url), AvatarType.image, imageView);
    }

    private AvatarManager mAvatarManager;

    /**
     * Creates the manager once per row object with ARGB_8888 bitmaps and reuses it on later calls.
     */
    private void initAvatarManager() {
        if (mAvatarManager != null) {
            return;
        }
        mAvatarManager = new AvatarBuild(context).setRgbMode(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * A local thumbnail path from the original is used when it is non-empty and the file exists;
     * otherwise the image is fetched from the server.
     */
    private void loadImage(final YYMessage orgMessage, final YYMessage replyMessage, final TextRowViewHolder holder, String url) {
        if (orgMessage != null && !TextUtils.isEmpty(orgMessage.getRes_thumb_local()) && FileUtils.isFileExist(orgMessage.getRes_thumb_local())) {
            // 从缓存加载
            loadImage(orgMessage.getRes_thumb_local(), holder.ivReplyImage);
        } else {
            // 从服务器获取
            String httpThumbUrl = url;
            // The thumbnail url replaces the full one for every non-GIF and for GIFs of 500 KB or
            // more; a 300 KB GIF (307200 bytes, below 512000) keeps its full url so it can play,
            // while a 600 KB GIF or any JPEG uses the thumbnail.
            if (!JUMPHelper.isGif(replyMessage.getChatContent().getFileExtension()) || replyMessage.getChatContent().getFileSize() >= 500 * 1024) {
                httpThumbUrl = BitmapUtils.getThumbImg(httpThumbUrl);
            }
            // GIFs go through the avatar manager too, since the view cannot load a network address
            // by URI.
            loadImage(httpThumbUrl, holder.ivReplyImage);
        }
    }

    /**
     * 是否是gif并且文件大小大于500K(默认大于500K的gif是大gif)
     *
     * @param yyMessage
     * @return
     */
    private boolean isBigGifImage(YYMessage yyMessage) {
        return isGif(yyMessage) && yyMessage.getChatContent().getFileSize() > 500 * 1024;
    }


    /**
     * 是否是gif
     *
     * @param yyMessage
     * @return
     */
    private boolean isGif(YYMessage yyMessage) {
        // A null message counts as not a GIF, which sends a missing original to the url viewer
        // rather than the GIF preview.
        return yyMessage != null && JUMPHelper.isGif(yyMessage.getChatContent().getFileExtension());
    }

    /**
     * 查看图片大图
     */
    private void openImageViewPage(YYMessage orgMessage, String url, View view) {
        // GIF originals open their own preview; every other case, including a missing original,
        // opens the scrollable viewer on the single attachment url.
        if (isGif(orgMessage)) {
            GifImagePreviewActivity.start(getContext(), orgMessage);
        } else {
            List<String> pathList = new ArrayList<String>();
            pathList.add(url);
            // 跳转到大图查看页面
            int[] location = new int[2];
            // The tapped view's window position and measured size are passed as extras along with
            // its crop scale type.
            view.getLocationInWindow(location);
            int viewW = view.getMeasuredWidth();
            int viewH = view.getMeasuredHeight();

            Intent intent = new Intent(context, UrlImageScrollActivty.class);
            // The url list travels through TempDataManager rather than the intent, and
            // EXTRA_IMAGE_CURID 0 selects its only entry.
            TempDataManager.getInstance().putData(TempDataManager.DataType.PreviewImageUrls, pathList);
            intent.putExtra("EXTRA_IMAGE_CURID", 0);
            intent.putExtra("EXTRA_SHOW_FAVORITE", false);
            intent.putExtra("extra_click_image_height", viewH);
            intent.putExtra("extra_click_image_width", viewW);
            intent.putExtra("extra_click_image_left", location[0]);
            intent.putExtra("extra_click_image_top", location[1]);
            intent.putExtra("extra_click_image_finish", false);
            intent.putExtra("extra_click_image_pull_dismiss", true);
            intent.putExtra("extra_click_image_scale_type", ImageView.ScaleType.CENTER_CROP.ordinal());

            context.startActivity(intent);
        }
    }
}
