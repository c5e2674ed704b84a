/*
 * Binds image chat messages into a row that sizes a placeholder to the image's aspect ratio, loads
 * the local thumbnail and handles taps and long presses. bindView takes the ImageRowViewHolder
 * from the view's tag, computes the display size on Android Q and above, then calls loadImage and
 * installs the listeners. A tap opens a sticker preview or a GIF or image viewer, or starts a
 * background download when no local file exists. downLoadWorkMap, keyed by pid, is shared by the
 * tap handler and the download callbacks, and the nav tag on viewFrame tells a finished download
 * whether the recycled view still shows its message.
 */
package com.galnovex.sns.im.adapter.chat.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.EmoticonPreviewActivity;
import com.galnovex.sns.im.activity.GifImagePreviewActivity;
import com.galnovex.sns.im.activity.MessageImageScrollActivity;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.util.HashMap;

public abstract class ImageMessageRow extends BaseMessageRow {


    /**
     * Holds the message most recently passed to bindView; subclasses such as canReply read it, so
     * it need not match the message a given view shows.
     */
    protected YYMessage mYyMessage;
    protected AvatarManager avatarManager;
    /**
     * Set to true when a download starts and removed on success or failure, so a tap does not
     * start a second download while one is marked, yet can retry after a failure.
     */
    private HashMap<String, Boolean> downLoadWorkMap = new HashMap<>();

    public ImageMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
        // The loader decodes in ARGB_8888, while the placeholder bitmap below uses RGB_565.
        avatarManager = new AvatarBuild(context).setRgbMode(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        this.mYyMessage = yyMessage;
        // A view whose tag is not an ImageRowViewHolder is returned unchanged.
        Object tag = view.getTag();
        if (tag instanceof ImageRowViewHolder) {
            final ImageRowViewHolder viewHolder = (ImageRowViewHolder) tag;
            setCanShare(true, viewHolder);
            viewHolder.imageImage.setVisibility(View.VISIBLE);
            DarkModeUtil.setNotForceDarkAllowed(viewHolder.imageImage);
            // 计算大小
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Both bounds default to the same dimension; the big-height and big-width
                // subclasses use asymmetric bounds built from dimen_180 and
                // chat_big_height_image_height.
                int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.chat_item_image_maxsize);
                int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.chat_item_image_maxsize);
                if (this instanceof ImageBigHeightRightRow ||
                        this instanceof ImageBigHeightLeftRow) {
                    maxHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_180);
                    maxWidth = context.getResources().getDimensionPixelSize(R.dimen.chat_big_height_image_height);
                } else if (this instanceof ImageBigWidthLeftRow ||
                        this instanceof ImageBigWidthRightRow) {
                    maxWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_180);
                    maxHeight = context.getResources().getDimensionPixelSize(R.dimen.chat_big_height_image_height);
                }
                int width = yyMessage.getChatContent().getWidth();
                int height = yyMessage.getChatContent().getHeight();
                Bitmap bitmap = null;

                // A zero width or height from the message content leaves the aspect ratio unknown,
                // so the default icon is shown instead of a sized placeholder.
                if (width != 0 && height != 0) {
                    if (width > maxWidth || height > maxHeight) {
                        float ws = width / (maxWidth * 1f);
                        float hs = height / (maxHeight * 1f);

                        // Dividing both sides by the larger ratio keeps the aspect ratio and makes
                        // both fit: 1000x500 into 200x200 gives ws=5, hs=2.5, bs=5, so 200x100.
                        float bs = ws > hs ? ws : hs;
                        width = (int) (width / bs); // 缩放后宽度
                        height = (int) (height / bs); // 缩放后高度
                        //长图再次缩放，谨防过分小分辨率
                        float scaleValue = (context.getResources().getDimensionPixelSize(R.dimen.dimen_180) / (context.getResources().getDimensionPixelSize(R.dimen.chat_big_height_image_height) * 1f));
                        if (this instanceof ImageBigHeightRightRow ||
                                this instanceof ImageBigHeightLeftRow) {
                            // 处理高图,限制宽度
                            if ((height * 1f / (width * 1f)) > scaleValue) {
                                width = (int) (height / scaleValue);
                            }
                        } else if (this instanceof ImageBigWidthLeftRow ||
                                this instanceof ImageBigWidthRightRow) {
                            // 处理宽图，限制高度
                            if ((width * 1f / (height * 1f)) > scaleValue) {
                                height = (int) (width / scaleValue);
                            }
                        }

                    } else if (width < maxWidth && height < maxHeight) {
                        // 放大
                        float ws = width / (maxWidth * 1f);
                        float hs = height / (maxHeight * 1f);

                        float bs = ws > hs ? ws : hs;
                        width = (int) (width / bs); // 放大后宽度
                        height = (int) (height / bs); // 放大后高度
                    }

                    // 创建一个空白背景
                    if (width > 0 && height > 0) {
                        try {
                            // A bitmap of the computed size, filled with the background color,
                            // stands in until loadImage shows the thumbnail; if allocation throws,
                            // it is logged and a ColorDrawable of the same color is used.
                            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                            bitmap.eraseColor(context.getResources().getColor(R.color.background_color));
                        } catch (Throwable t) {
                            YYIMLogger.e("ImageMessageRow", "createBitmapError", true, t);
                        }
                        // Casts to FrameLayout params, so the image view must sit in a
                        // FrameLayout; fixing its size keeps the row's dimensions while the
                        // thumbnail loads.
                        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) viewHolder.imageImage.getLayoutParams();
                        l.width = width;
                        l.height = height;
                        viewHolder.imageImage.setLayoutParams(l);
                        if (bitmap == null) {
                            viewHolder.imageImage.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context,
                                    R.color.background_color)));
                        } else {
                            viewHolder.imageImage.setImageBitmap(bitmap);
                        }
                        viewHolder.imageImage.invalidate();
                    } else {
                        viewHolder.imageImage.setImageResource(R.drawable.icon_default_image);
                    }
                } else {
                    viewHolder.imageImage.setImageResource(R.drawable.icon_default_image);
                }
            } else {
                // Below Android Q no size is computed; the default icon is set unless the view's
                // tag already equals this message's local thumbnail path.
                if (viewHolder.imageImage.getTag() == null || !viewHolder.imageImage.getTag().equals(yyMessage.getRes_thumb_local())) {
                    viewHolder.imageImage.setImageResource(R.drawable.icon_default_image);
                }
            }
            loadImage(yyMessage, viewHolder.imageImage);
            if (viewHolder.gifMark != null){
                viewHolder.gifMark.setVisibility(isBigGifImage(yyMessage) ? View.VISIBLE : View.GONE);
            }
            viewHolder.imageImage.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // The sticker check runs before any file check, so stickers always go to the
                    // emoticon preview.
                    if (onInterceptChildTouchEvent(yyMessage, true)) {
                        String localPath = isBigGifImage(yyMessage) ? IMHelper.getGifLocalPath(yyMessage) : yyMessage.getRes_thumb_local();
                        if (openEmoticonPreViewPage(yyMessage)) return;
                        // GIFs open their preview even without a local file; other images need the
                        // local thumbnail, otherwise a download starts unless this pid is already
                        // marked.
                        if (isGif(yyMessage) || FileUtils.isFileExist(localPath)) {
                            openImagePage(yyMessage, viewHolder.imageImage);
                        } else {
                            if (downLoadWorkMap.get(yyMessage.getPid()) == null || !downLoadWorkMap.get(yyMessage.getPid())) {
                                download(viewHolder, yyMessage);
                            }
                        }
                    }
                }
            });
            viewHolder.imageImage.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (onInterceptChildTouchEvent(yyMessage, false)) {
                        showOpMessageDialog(yyMessage, viewHolder.viewFrame);
                    }
                    // The value returned comes from isBlockTouchEvent, whether or not the dialog
                    // was shown.
                    return isBlockTouchEvent(yyMessage);
                }
            });

            // Identifies the message this recycled view now shows; the download callback compares
            // against it before touching the view.
            viewHolder.viewFrame.setTag(getNavTag(yyMessage.getPid()));
        }
        return view;
    }

    /**
     * 跳转表情专辑包预览页
     *
     * @param message
     */
    private boolean openEmoticonPreViewPage(YYMessage message) {
        // Returns false for non-stickers, letting the caller go on to the GIF or image path.
        if (message.getChatContent().isSticker()) {// 播放GIF
            Intent intent = new Intent(context, EmoticonPreviewActivity.class);
            String localPath = IMHelper.getGifLocalPath(message);
            // Without a downloaded GIF, big GIFs also pass the local thumbnail as
            // emoticon_local_path, and emoticon_album_path carries the attach id instead of a file
            // path.
            if (!FileUtils.isFileExist(localPath)) {
                if (isBigGifImage(message)) {
                    if (!TextUtils.isEmpty(message.getRes_thumb_local())) {
                        intent.putExtra("emoticon_local_path", message.getRes_thumb_local());// 先播放本地Gif
                    }
                }
                intent.putExtra("emoticon_album_path", message.getChatContent().getAttachId());
            } else {
                intent.putExtra("emoticon_album_path", localPath);
            }
            intent.putExtra("emoticon_album_id", message.getChatContent().getAlbumId());
            intent.putExtra("emoticon_name", message.getChatContent().getStickerName());
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * 大于500K的Gif 播放。否则点击后下载并缓存起来
     *
     * @param message
     * @return
     */
    protected boolean isBigGifImage(YYMessage message) {
        // The threshold is 512 * 1000 = 512000 bytes: a 600000-byte GIF counts as big and shows
        // the GIF mark, while a 300000-byte one does not.
        long fileSize = message.getChatContent().getFileSize();
        return isGif(message) && fileSize > 512 * 1000;
    }

    /**
     * 是否是GIF 图片
     *
     * @param message
     * @return
     */
    protected boolean isGif(YYMessage message) {
        // Decided only from the file extension in the chat content.
        return JUMPHelper.isGif(message.getChatContent().getFileExtension());
    }

    protected void loadImage(YYMessage yyMessage, ImageView image) {
        // Always loads the local thumbnail path, which is also how a finished download gets
        // displayed.
        avatarManager.loadAvatarOnRoute(new ImageLoadEntity(yyMessage.getRes_thumb_local()), AvatarType.image, image);
    }

    protected void openImagePage(final YYMessage message, View image) {
        if (isGif(message)) {
            GifImagePreviewActivity.start(getContext(), message);
        } else {
            Intent intent = new Intent(getContext(), MessageImageScrollActivity.class);
            // Direction 1 uses the toId as chat id, any other direction uses the fromId.
            String chatId = message.getDirection().intValue() == 1 ? message.getToId() : message.getFromId();
            int[] location = new int[2];
            // The clicked view's window position and measured size go to the viewer as extras,
            // with CENTER_CROP sent as its enum ordinal.
            image.getLocationInWindow(location);
            int width = image.getMeasuredWidth();
            int height = image.getMeasuredHeight();
            intent.putExtra("EXTRA_IMAGE_CHATS", chatId);
            intent.putExtra("EXTRA_IMAGE_CURID", message.get_id());
            intent.putExtra("extra_click_image_height", height);
            intent.putExtra("extra_click_image_width", width);
            intent.putExtra("extra_click_image_left", location[0]);
            intent.putExtra("extra_click_image_top", location[1]);
            intent.putExtra("extra_click_image_finish", false);
            intent.putExtra("extra_click_image_pull_dismiss", true);
            intent.putExtra("extra_click_image_scale_type", ImageView.ScaleType.CENTER_CROP.ordinal());
            getContext().startActivity(intent);
        }
    }

    /**
     * 下载
     *
     * @param yyMessage
     */
    private synchronized void download(final ImageRowViewHolder viewHolder, final YYMessage yyMessage) {
        // The flag is set on the calling thread before the task is queued, so a quick second tap
        // already sees it.
        downLoadWorkMap.put(yyMessage.getPid(), true);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int type;
                // A GIF under 512000 bytes fetches the original, e.g. 300000 bytes; everything
                // else, such as a 600000-byte GIF or any still image, fetches the thumbnail.
                if (isGif(yyMessage) && yyMessage.getChatContent().getFileSize() < 512 * 1000) {
                    type = MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal();
                } else {
                    type = MessageResDownloadTask.DownloadMark.DOWNLOAD_THRUMB.ordinal();
                }
                MessageResDownloadTask.getInstance().doDownLoad(yyMessage, type,
                        new ResHttpCallBack.ResDownloadCallBack() {
                            @Override
                            public void onProgress(int currBytes, int totalBytes) {

                            }

                            @Override
                            public void onSuccess(String localFilePath) {
                                // The flag is cleared before the view check, so even a recycled
                                // view leaves the pid free for a new download.
                                downLoadWorkMap.remove(yyMessage.getPid());
                                // The row's view may now show another message; leave it untouched.
                                Object navTag = getNavTag(yyMessage.getPid());
                                // A null nav tag skips the check and the image is reloaded anyway.
                                if (navTag != null && !navTag.equals(viewHolder.viewFrame.getTag())) {
                                    return;
                                }
                                // The image tag is reset before loadImage reloads the thumbnail
                                // that now exists locally.
                                viewHolder.imageImage.setTag("");
                                loadImage(yyMessage, viewHolder.imageImage);
                            }

                            @Override
                            public void onFailure(Request request, Throwable exception) {
                                // Failure only clears the flag; the view keeps its placeholder and
                                // the next tap retries.
                                downLoadWorkMap.remove(yyMessage.getPid());
                            }
                        });
            }
        });
    }
}
