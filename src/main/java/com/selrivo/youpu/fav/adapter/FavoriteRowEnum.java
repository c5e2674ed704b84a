/*
 * Sorts a favorite into one of the row kinds that FavoriteAdapter uses both as its view type and
 * to choose a renderer, so the constant order and count define the adapter's view type numbering.
 * getBaseFavoriteType compares the favorite's numeric favType against FavoriteManager.FavType
 * ordinals. Only images are split further, by GIF file size or by the aspect ratio of the locally
 * stored compressed image.
 */
package com.selrivo.youpu.fav.adapter;

import com.selrivo.youpu.fav.FavoriteManager;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;

public enum FavoriteRowEnum {
    /**
     * Adding a constant raises the adapter's getViewTypeCount, and reordering changes which
     * ordinal each kind gets.
     */
    feed, image, gifImage, bigHeightImage, bigWidthImage, audio, video,link,txt,file,combine,card,location,undefind;
    public static int getBaseFavoriteType(YYFavoriteList.Favorite fav) {
        // A favType that matches no FavType case keeps the undefind default.
        int favType = JUMPHelper.safeParseInt(fav.getFavType());
        int type = undefind.ordinal();
        if (favType == FavoriteManager.FavType.feed.ordinal()) {
            type = feed.ordinal();
        } else if (favType == FavoriteManager.FavType.image.ordinal()) {
            // The local size is read for every image, GIFs included, before the GIF test.
            Size size = LocalBigImageUtil.getImageSize(FavoriteManager.getInstance().getLocalFilePath(fav, MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal()));
            YYMessageContent messageInfo = fav.getFavoriteExtra().getMessageContent();
            if(messageInfo != null && JUMPHelper.isGif(messageInfo.getFileExtension())){
                // GIFs under 500 * 1024 = 512,000 bytes get the animated row. A 600 KB GIF gets
                // the plain image row and no aspect check.
                if(messageInfo.getFileSize() < 500 * 1024){
                    type = gifImage.ordinal();
                }else{
                    type = image.ordinal();
                }
            }else{
                // The ratio must exceed 3: 300x1000 (3.33) is tall, while 300x900 (exactly 3)
                // stays a plain image. Zero checks avoid division by zero, and height is tested
                // first, so a tall image is never classed as wide.
                if (size.getWidth() != 0 && ((float) size.getHeight() / (float) size.getWidth()) > 3) {
                    type = bigHeightImage.ordinal();
                } else if (size.getHeight() != 0 && ((float) size.getWidth() / (float) size.getHeight()) > 3) {
                    type = bigWidthImage.ordinal();
                } else {
                    type = image.ordinal();
                }
            }
        } else if (favType == FavoriteManager.FavType.audio.ordinal()) {
            type = audio.ordinal();
        }else if (favType == FavoriteManager.FavType.video.ordinal()) {
            type = video.ordinal();
        } else if (favType == FavoriteManager.FavType.link.ordinal()) {
            type = link.ordinal();
        }else if (favType == FavoriteManager.FavType.txt.ordinal()) {
            type = txt.ordinal();
        }else if (favType == FavoriteManager.FavType.file.ordinal()) {
            type = file.ordinal();
        } else if (favType == FavoriteManager.FavType.combine.ordinal()) {
            type = combine.ordinal();
        }else if (favType == FavoriteManager.FavType.card.ordinal()) {
            type = card.ordinal();
        }else if (favType == FavoriteManager.FavType.location.ordinal()) {
            type = location.ordinal();
        }else {
            type = undefind.ordinal();
        }
        return type;
    }

}
