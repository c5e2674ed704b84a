/*
 * Classifies a combined message into a row kind and returns that constant's ordinal. The adapter
 * uses the ordinal both as its list view type and as the key for its cached rows, so reordering
 * the constants changes every view type number.
 */
package com.galnovex.sns.im.adapter.combine;

import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;

public enum CombineMessageEnum {

    TEXT,IMAGE,GIF_IMAGE,BIG_HEIGHT_IMAGE,BIG_WIDTH_IMAGE,LOCATION,FILE,BUSINESS,SHARE,VIDEO,CARD,INVALID_FILE,undefine
    ;

    /**
     * Content types 4 and 17 are files, 8 images, 128 location, 256 share and 10 video. Type 2 is
     * split by its business extend type and becomes TEXT when nothing matches. Every other value
     * is undefine.
     */
    public static int getBaseType(YYCombineMessage yyMessage) {
        int type = yyMessage.getContentType();
        switch (type) {
            case 4:
            case 17:
                return FILE.ordinal();
            case 8:
                // The size is read from the local resource path and only affects non-GIF images.
                Size size = LocalBigImageUtil.getImageSize(yyMessage.getResPath());
                String fileExtention = yyMessage.getMessageContent().getFileExtension();
                if (JUMPHelper.isGif(fileExtention)) { //gif
                    long realSize = yyMessage.getMessageContent().getFileSize();
                    // The limit is 1024*500 = 512000 bytes, so a 600000-byte GIF is shown as a
                    // static IMAGE.
                    if(realSize < 1024*500){ // <500kb
                        return GIF_IMAGE.ordinal();
                    } else {
                        return IMAGE.ordinal();
                    }
                } else if (size.getWidth() != 0 && (float) size.getHeight() / (float) size.getWidth() > 3.0) {
                    return BIG_HEIGHT_IMAGE.ordinal();
                } else if (size.getHeight() != 0 && (float) size.getWidth() / (float) size.getHeight() > 3.0) {
                    return BIG_WIDTH_IMAGE.ordinal();
                } else {
                    return IMAGE.ordinal();
                }
            case 128:
                return LOCATION.ordinal();
            case 256:
                return SHARE.ordinal();
            case 10: {
                return VIDEO.ordinal();
            }
            case 2:
                // Content, business entity and extend type must each be non-null before any
                // comparison.
                if (yyMessage.getMessageContent() != null && yyMessage.getMessageContent().getYyAppBusinessEntity() != null && yyMessage.getMessageContent().getYyAppBusinessEntity().getExtend_type() != null) {
                    if ("shareMessage".equals(yyMessage.getMessageContent().getYyAppBusinessEntity().getExtend_type()) || "schemeMessage".equals(yyMessage.getMessageContent().getYyAppBusinessEntity().getExtend_type()) || "lightAppMessage".equals(yyMessage.getMessageContent().getYyAppBusinessEntity().getExtend_type()) ||"urlMessage".equals(yyMessage.getMessageContent().getYyAppBusinessEntity().getExtend_type())) {
                        return BUSINESS.ordinal();
                    } else if (yyMessage.getMessageContent().getYyAppBusinessEntity().getExtend_type().equals("cardMessage")) {
                        return CARD.ordinal();
                    } else if (yyMessage.getMessageContent().getYyAppBusinessEntity().getExtend_type().equals("invalidFileMessage")) {
                        return INVALID_FILE.ordinal();
                    }
                }
                // An unmatched or missing extend type breaks out of the switch and ends as TEXT.
                break;
            default:
                return undefine.ordinal();
        }
        return TEXT.ordinal();
    }
}
