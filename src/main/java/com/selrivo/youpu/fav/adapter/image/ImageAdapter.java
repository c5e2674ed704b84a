/*
 * Renders a favorited image message as a list row and opens a matching preview on tap;
 * BigHeightImageAdapter and BigWidthImageAdapter reuse this binding with other layouts. bindView
 * shows a placeholder, then loads the attachment either straight from an absolute URL or, for a
 * relative attach id, after fetching a token asynchronously and building the full URL. Because the
 * token arrives later and rows are recycled, the bound favorite is stored in an ImageView tag and
 * checked before loading. On tap, stickers go to the emoticon preview, GIFs to the GIF preview and
 * other images to a full-screen scroll viewer.
 */
package com.selrivo.youpu.fav.adapter.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteRowRenderer;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.activity.EmoticonPreviewActivity;
import com.galnovex.sns.im.activity.GifImagePreviewActivity;
import com.galnovex.sns.im.activity.UrlImageScrollActivty;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.MessageResUploadTask;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends FavoriteRowRenderer {

    /**
     * Built with ARGB_8888 so loaded images keep full colour depth and alpha.
     */
    private final AvatarManager avatarManager;

    public ImageAdapter(Context context) {
        super(context);
        avatarManager = new AvatarBuild(context).setRgbMode(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.favorite_image_item, parent, false);
            view.setTag(new ImageViewHolder(view));
        }
        return view;
    }

    @Override
    public void bindView(View view, final YYFavoriteList.Favorite favorite) {
        Object tag = view.getTag();
        if (tag instanceof ImageViewHolder) {
            final ImageViewHolder holder = (ImageViewHolder) tag;
            final YYFavoriteExtra extra = favorite.getFavoriteExtra();
            // Resetting to the placeholder first means a row still waiting for its token or load
            // shows nothing from its previous favorite.
            holder.imageView.setImageResource(R.drawable.icon_default_image);
            // The layout id serves only as a tag key; storing the favorite here lets loadFullUrl
            // tell whether this view has since been bound to another favorite.
            holder.imageView.setTag(R.layout.favorite_image_item, favorite);

            if (extra != null && extra.getMessageContent() != null) {
                boolean isAbsoluteUrl = JUMPHelper.isAbsoluteUrl(extra.getMessageContent().getAttachId());
                // Absolute attach ids need no token, so they are loaded at once.
                if (isAbsoluteUrl) {
                    avatarManager.loadAvatarOnRoute(new ImageLoadEntity(extra.getMessageContent().getAttachId()),
                            AvatarType.image, holder.imageView);
                } else {
                    /**
                     * 如果路径不为全路径，则需要拼接服务器返回的路径
                     */
                    YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack() {
                        // The token is cast to String and handed to loadFullUrl, which may run
                        // after the row was scrolled away and reused.
                        @Override
                        public void onSuccess(Object esnToken) {
                            loadFullUrl((String) esnToken);
                        }

                        // Errors and progress are ignored, so a failed token fetch leaves the
                        // placeholder in place.
                        @Override
                        public void onError(int status, String msg) {
                        }

                        @Override
                        public void onProgress(int progress, String msg) {
                        }

                        public void loadFullUrl(String token) {
                            // Identity check: if row A was rebound to favorite B before A's token
                            // arrived, loading A's URL would overwrite B's image, so the callback
                            // returns instead.
                            if (holder.imageView.getTag(R.layout.favorite_image_item) != favorite) {
                                return;
                            }
                            // The full URL is built from the attach id, the token and the ordinal
                            // of the image media type.
                            String url = JUMPHelper.getFullFileUrl(extra.getMessageContent().getAttachId(), token, MessageResUploadTask.MediaType.image.ordinal());
                            avatarManager.loadAvatarOnRoute(new ImageLoadEntity(url), AvatarType.image,
                                    holder.imageView);
                        }
                    });
                }
                // gifIcon is null for layouts without an iv_gif view, so every access to it is
                // guarded.
                if (holder.gifIcon != null) {
                    holder.gifIcon.setVisibility(JUMPHelper.isGif(extra.getMessageContent().getFileExtension()) ? View.VISIBLE : View.GONE);
                }

                holder.imageView.setOnClickListener(new AntiFastClickListener() {

                    @Override
                    protected void onValidClick(View v) {
                        // The message content is read from the favorite again at click time rather
                        // than taken from the bind-time extra.
                        YYMessageContent messageContent = favorite.getFavoriteExtra().getMessageContent();
                        // Stickers are handled first and end the click; previewSticker returns
                        // false for anything that is not a sticker.
                        if (messageContent != null && previewSticker(v.getContext(), messageContent)) {
                            return;
                        }
                        if (messageContent != null && JUMPHelper.isGif(favorite.getFavoriteExtra().getMessageContent().getFileExtension())) {
                            GifImagePreviewActivity.start(getContext(), messageContent, "");
                        } else {
                            // The viewer gets a one-item list through TempDataManager rather than
                            // through the intent, and index 0 selects that item.
                            List<String> url = new ArrayList<String>();
                            url.add(JUMPHelper.getFullFilePath(favorite.getFavoriteExtra().getMessageContent()
                                    .getAttachId()));
                            // The thumbnail's window position and measured size at click time are
                            // passed so the viewer can start from its on-screen bounds.
                            int[] location = new int[2];
                            holder.imageView.getLocationInWindow(location);
                            int clickImageWidth = holder.imageView.getMeasuredWidth();
                            int clickImageHeight = holder.imageView.getMeasuredHeight();
                            Intent intent = new Intent(getContext(), UrlImageScrollActivty.class);
                            TempDataManager.getInstance().putData(TempDataManager.DataType.PreviewImageUrls, url);
                            intent.putExtra("EXTRA_IMAGE_CURID", 0);
                            intent.putExtra("EXTRA_SHOW_FAVORITE", false);
                            intent.putExtra("extra_click_image_height", clickImageHeight);
                            intent.putExtra("extra_click_image_width", clickImageWidth);
                            intent.putExtra("extra_click_image_left", location[0]);
                            intent.putExtra("extra_click_image_top", location[1]);
                            intent.putExtra("extra_click_image_finish", false);
                            intent.putExtra("extra_click_image_pull_dismiss", true);
                            intent.putExtra("extra_click_image_scale_type", ImageView.ScaleType.CENTER_CROP.ordinal());
                            getContext().startActivity(intent);
                        }
                    }
                });
            } else {
                // Rows without content get no click action and no GIF badge, which undoes any
                // state left from a recycled row.
                holder.imageView.setOnClickListener(null);
                if (holder.gifIcon != null) {
                    holder.gifIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens EmoticonPreviewActivity and returns true for sticker content; for any other content it
     * does nothing and returns false.
     */
    private boolean previewSticker(Context context, YYMessageContent messageContent) {
        if (messageContent.isSticker()) {
            Intent intent = new Intent(context, EmoticonPreviewActivity.class);
            String localPath = JUMPHelper.getLocalPathByAttachId("", messageContent.getAttachId(),
                    8, messageContent.getFileExtension(),
                    MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal());
            // The album path extra holds the local original file when it exists and the raw attach
            // id otherwise, so the preview receives either a file path or a remote id.
            if (FileUtils.isFileExist(localPath)) {
                intent.putExtra("emoticon_album_path", localPath);
            } else {
                intent.putExtra("emoticon_album_path", messageContent.getAttachId());
            }
            intent.putExtra("emoticon_album_id", messageContent.getAlbumId());
            intent.putExtra("emoticon_name", messageContent.getStickerName());
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
