/*
 * Renders a favorited GIF as a list row that shows the original file only when it is already on
 * disk. bindView resets the image to a placeholder, asks FavoriteManager for the local path of the
 * original download, and shows that file through a file Uri if it exists; a tap hands the same
 * path to GifImagePreviewActivity. No download is started here, so a row whose file is missing
 * keeps the placeholder.
 */
package com.selrivo.youpu.fav.adapter.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.FavoriteManager;
import com.selrivo.youpu.fav.adapter.FavoriteRowRenderer;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.activity.GifImagePreviewActivity;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;

import java.io.File;

public class GifImageAdapter extends FavoriteRowRenderer {

    private final AvatarManager avatarManager;

    public GifImageAdapter(Context context) {
        super(context);
        avatarManager = new AvatarBuild(context).build();
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.favorite_gif_image_item, parent, false);
            view.setTag(new ImageViewHolder(view));
        }
        return view;
    }

    @Override
    public void bindView(View view, final YYFavoriteList.Favorite favorite) {
        Object tag = view.getTag();
        if (tag instanceof ImageViewHolder) {
            ImageViewHolder holder = (ImageViewHolder) tag;
            YYFavoriteExtra extra = favorite.getFavoriteExtra();
            // The placeholder is set before any check so a recycled row never keeps another
            // favorite's GIF.
            holder.imageView.setImageResource(R.drawable.icon_default_image);

            if (extra != null && extra.getMessageContent() != null) {
                // The ordinal of DOWNLOAD_ORIGINAL is what selects the path of the original file.
                final String localPath = FavoriteManager.getInstance().getLocalFilePath(favorite,
                        MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal());
                if(FileUtils.isFileExist(localPath)){
                    holder.imageView.setImageURI(Uri.fromFile(new File(localPath)));
                }

                // localPath is captured at bind time and written onto the message content on each
                // click, even if the file did not exist when the row was bound.
                holder.imageView.setOnClickListener(new AntiFastClickListener() {

                    @Override
                    protected void onValidClick(View v) {
                        YYMessageContent messageContent = favorite.getFavoriteExtra().getMessageContent();
                        messageContent.setLocalFilePath(localPath);
                        GifImagePreviewActivity.start(getContext(), messageContent, "");
                    }
                });
            } else {
                // Clearing the listener stops a recycled row from opening the previous favorite's
                // preview.
                holder.imageView.setOnClickListener(null);
            }
        }
    }
}
