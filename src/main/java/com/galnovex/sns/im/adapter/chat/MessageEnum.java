/*
 * Turns a chat message into an integer view type, which is the ordinal of one of the constants
 * declared below. getMessageType switches on the message's numeric type code, and for most codes
 * it picks a RIGHT variant when the direction is 1 and a LEFT variant for any other value. Type
 * code 2 goes through an ordered chain of checks before it falls back to plain text: notice, then
 * relay, then business extend_type, then quoted reply. Image codes and image replies are resolved
 * by the three getImageType overloads. These all feed one classifier that looks at GIF extension,
 * sticker flag and aspect ratio.
 */
package com.galnovex.sns.im.adapter.chat;

import android.text.TextUtils;

import com.galnovex.sns.im.core.manager.relay.RelayManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYReplyMessage;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;

/**
 * 消息类型枚举
 */
public enum MessageEnum {
    /**
     * Every result of getMessageType is an ordinal, so its value is set by each constant's
     * position in this list. Inserting, removing or reordering a constant shifts the number
     * returned for every constant after it.
     */
    AUDIO_LEFT_MESSAGE_ENUM, AUDIO_RIGHT_MESSAGE_ENUM,
    FILE_LEFT_MESSAGE_ENUM, FILE_RIGHT_MESSAGE_ENUM,
    IMAGE_LEFT_MESSAGE_ENUM, IMAGE_RIGHT_MESSAGE_ENUM,
    BIG_HEIGHT_IMAGE_RIGHT_MESSAGE_ENUM, BIG_HEIGHT_IMAGE_LEFT_MESSAGE_ENUM,
    BIG_WIDTH_IMAGE_RIGHT_MESSAGE_ENUM,BIG_WIDTH_IMAGE_LEFT_MESSAGE_ENUM,
    STICKER_LEFT_MESSAGE_ENUM, STICKER_RIGHT_MESSAGE_ENUM,
    BIG_HEIGHT_STICKER_RIGHT_MESSAGE_ENUM, BIG_HEIGHT_STICKER_LEFT_MESSAGE_ENUM,
    BIG_WIDTH_STICKER_RIGHT_MESSAGE_ENUM, BIG_WIDTH_STICKER_LEFT_MESSAGE_ENUM,
    GIF_IMAGE_LEFT_ENUM, GIF_IMAGE_RIGHT_ENUM,
    LOCALTION_LEFT_MESSAGE_ENUM, LOCALTION_RIGHT_MESSAGE_ENUM,
    MIXED_PUB_MESSAGE_ENUM, SINGLE_PUB_MESSAGE_ENUM,
    SHARE_LEFT_MESSAGE_ENUM, SHARE_RIGHT_MESSAGE_ENUM,
    TEXT_LEFT_MESSAGE_ENUM, TEXT_RIGHT_MESSAGE_ENUM,
    VOIP_LEFT_MESSAGE_ENUM, VOIP_RIGHT_MESSAGE_ENUM,
    VOIP_LEFT_SHARE_ENUM, VOIP_RIGHT_SHARE_ENUM,
    PROMPT_MESSAGE_ENUM, CUSTOM_PROMPT_MESSAGE_ENUM,
    MICRO_VIDEO_LEFT_MESSAGE_ENUM, MICRO_VIDEO_RIGHT_MESSAGE_ENUM,
    VIDEO_LEFT_MESSAGE_ENUM, VIDEO_RIGHT_MESSAGE_ENUM,
    REVOKE_MESSAGE_ENUM,
    APP_PUBACCOUNT_NOTIFY_ENUM,
    APP_BUSINESS_LEFT_ENUM, APP_BUSINESS_RIGHT_ENUM,
    STORY_LEFT, STORY_RIGHT,
    BUSINESS_TEMPLETE_LEFT, BUSINESS_TEMPLETE_RIGHT,
    CARD_BUSINESS_RIGHT_ENUM, CARD_BUSINESS_LEFT_ENUM,
    APP_BUSINESS_SHARE_LEFT_ENUM,
    APP_BUSINESS_SHARE_RIGHT_ENUM,
    RED_PACKET_LEFT_ENUM, RED_PACKET_RIGHT_ENUM,
    BUSINESS_PROMPT_MESSAGE_ENUM,
    BUSINESS_INTELLIGENT_MESSAGE_ENUM,
    BUSINESS_CHAT_GROUP_APP_MESSAGE_LEFT_ENUM,
    BUSINESS_CHAT_GROUP_APP_MESSAGE_RIGHT_ENUM,
    ENTERPRISE_UPDATE_LEFT_MESSAGE_ENUM, ENTERPRISE_UPDATE_RIGHT_MESSAGE_ENUM,
    HONOUR_REDPACKET_LEFT_ENUM, HONOUR_REDPACKET_RIGHT_ENUM,
    HONOUR_RAIN_LEFT_ENUM, HONOUR_RAIN_RIGHT_ENUM,
    HONOUR_PUBLIC_LEFT_ENUM, HONOUR_PUBLIC_RIGHT_ENUM,
    HONOUR_SHARE_LEFT_ENUM, HONOUR_SHARE_RIGHT_ENUM,
    COMBINE_LEFT_MESSAGE, COMBINE_RIGHT_MESSAGE,
    /**
     * The UNDEFIND pair is the fallback for unknown type codes and for business messages whose
     * extend_type matches none of the known strings.
     */
    UNDEFIND_LEFT_MESSAGE_ENUM, UNDEFIND_RIGHT_MESSAGE_ENUM,

    APP_OP_PUBACCOUNT_MESSAGE,
    BUSINESS_INTELLIGENT_MEETING_MESSAGE,

    /**
     * The reply constants are returned only for a type-2 message whose extend bean carries a reply
     * message with content type 2 or 8.
     */
    TEXT_REPLY_TEXT_RIGHT_ENUM, TEXT_REPLY_TEXT_LEFT_ENUM, // 回复文本消息
    TEXT_REPLY_IMAGE_RIGHT_ENUM, TEXT_REPLY_IMAGE_LEFT_ENUM, // 回复图片/贴图消息
    TEXT_REPLY_BIG_HEIGHT_IMAGE_RIGHT_ENUM, TEXT_REPLY_BIG_HEIGHT_IMAGE_LEFT_ENUM, // 高图回复
    TEXT_REPLY_BIG_WIDTH_IMAGE_RIGHT_ENUM, TEXT_REPLY_BIG_WIDTH_IMAGE_LEFT_ENUM, // 宽图回复
    TEXT_REPLY_GIF_IMAGE_RIGHT_ENUM, TEXT_REPLY_GIF_IMAGE_LEFT_ENUM, // gif

    MINI_PROGRAM_SHARE_LEFT_ENUM, MINI_PROGRAM_SHARE_RIGHT_ENUM,

    RELAY_LEFT, RELAY_RIGHT, // 转发消息

    SCENE_CARD_LEFT, SCENE_CARD_RIGHT, // 场景卡片消息
    APPLY_FILE_LEFT, APPLY_FILE_RIGHT,
    /**
     * MULTI_CONTENT_LEFT has no right-hand twin, and robotMessage returns it whichever direction
     * the message has.
     */
    MULTI_CONTENT_LEFT;

    /**
     * The result is an ordinal, not a constant, so callers compare against X.ordinal(). Codes 10,
     * 2 and 2048 call methods on getChatContent() directly, so that must be non-null for them.
     * Type 2 also calls equals on getChat_type(), so that must be non-null too.
     */
    public static int getMessageType(YYMessage data) {
        int chatsub_data_type = data.getType();
        int direction = data.getDirection();
        switch (chatsub_data_type) {
            // Codes 4 and 17 fall through to the same file variants.
            case 4:
            case 17:
                if (direction == 1) {
                    return FILE_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return FILE_LEFT_MESSAGE_ENUM.ordinal();
                }
            // The image size for a normal image message comes from its local thumbnail file, not
            // from the message content.
            case 8:
                return getImageType(data, direction);
            case 64:
                if (direction == 1) {
                    return AUDIO_RIGHT_MESSAGE_ENUM.ordinal();
                }
                return AUDIO_LEFT_MESSAGE_ENUM.ordinal();
            case 256:
                if (direction == 1) {
                    return SHARE_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return SHARE_LEFT_MESSAGE_ENUM.ordinal();
                }
            // Codes 16 and 32 have one constant each and ignore direction.
            case 16:
                return SINGLE_PUB_MESSAGE_ENUM.ordinal();
            case 32:
                return MIXED_PUB_MESSAGE_ENUM.ordinal();
            case 128:
                if (direction == 1) {
                    return LOCALTION_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return LOCALTION_LEFT_MESSAGE_ENUM.ordinal();
                }
            // isVideo decides between the VIDEO and MICRO_VIDEO pairs, and direction picks the
            // side within each pair.
            case 10:
                if (data.getChatContent().isVideo()) {
                    if (direction == 1) {
                        return VIDEO_RIGHT_MESSAGE_ENUM.ordinal();
                    }
                    return VIDEO_LEFT_MESSAGE_ENUM.ordinal();
                } else {
                    if (direction == 1) {
                        return MICRO_VIDEO_RIGHT_MESSAGE_ENUM.ordinal();
                    }
                    return MICRO_VIDEO_LEFT_MESSAGE_ENUM.ordinal();
                }
            // The checks for code 2 run in a fixed order, and the first one that matches returns.
            // For example, a relayed message that also carries a business entity returns a RELAY
            // constant, because the relay check comes first. Reordering these blocks changes which
            // view a message gets.
            case 2:
                // 公众号通知消息
                if (data.getChat_type().equals("pubaccountchat") && data.getChatContent().getEsnNotice() != null
                        && data.getChatContent().getEsnSrcData() != null) {
                    // APP_OP_PUBACCOUNT_MESSAGE needs both the sender id match and the
                    // THIRD_PARTY_APP detail value. A notice that meets only one of these, or
                    // neither, gets APP_PUBACCOUNT_NOTIFY_ENUM. Neither result depends on
                    // direction.
                    if (TextUtils.equals(data.getFromId(), "dataopsystem")
                            && TextUtils.equals(data.getChatContent().getEsnSrcData().getType_detail(),
                            ESNNoticeDetailEnum.THIRD_PARTY_APP.getValue())) {
                        return APP_OP_PUBACCOUNT_MESSAGE.ordinal();
                    }
                    return APP_PUBACCOUNT_NOTIFY_ENUM.ordinal();
                }
                // The relay check only runs once the notice check has not returned.
                if (RelayManager.isRelay(data)) {
                    if (direction == 1) {
                        // 转发消息 - 右
                        return RELAY_RIGHT.ordinal();
                    } else {
                        // 转发消息 - 左
                        return RELAY_LEFT.ordinal();
                    }
                }
                // extend_type is compared with exact, case-sensitive equals, and the first string
                // that matches wins. The else branch that handles quoted replies runs only when
                // there is no business entity or its extend_type is empty.
                if (data.getChatContent().getYyAppBusinessEntity() != null
                        && !TextUtils.isEmpty(data.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
                    if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("promptMessage")) {
                        return BUSINESS_PROMPT_MESSAGE_ENUM.ordinal();
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("shareMessage") ||
                            data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("urlMessage") ||
                            data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("lightAppMessage") ||
                            data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("schemeMessage")) {
                        // This reads data.getDirection() again instead of using the local
                        // variable, but it is the same value, so the side works the same as in the
                        // other branches.
                        if (data.getDirection() == 1) {
                            return APP_BUSINESS_SHARE_RIGHT_ENUM.ordinal();
                        } else {
                            return APP_BUSINESS_SHARE_LEFT_ENUM.ordinal();
                        }
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourMessage")) {
                        // honourMessage maps to the HONOUR_REDPACKET pair. The other honour
                        // strings have their own pairs further down.
                        if (data.getDirection() == 1) {
                            return HONOUR_REDPACKET_RIGHT_ENUM.ordinal();
                        } else {
                            return HONOUR_REDPACKET_LEFT_ENUM.ordinal();
                        }
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("businessMessage") ||
                            data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("cloudApprovalMessage") ||
                            data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("liveMessage")) {
                        // Three different extend_type strings share the APP_BUSINESS pair.
                        if (direction == 1) {
                            return APP_BUSINESS_RIGHT_ENUM.ordinal();
                        }
                        return APP_BUSINESS_LEFT_ENUM.ordinal();
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("cardMessage")) {
                        if (direction == 1) {
                            return CARD_BUSINESS_RIGHT_ENUM.ordinal();
                        } else {
                            return CARD_BUSINESS_LEFT_ENUM.ordinal();
                        }
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("intelligentScheduleMessage")) {
                        // The intelligent schedule and meeting types each map to a single constant
                        // and ignore direction.
                        return BUSINESS_INTELLIGENT_MESSAGE_ENUM.ordinal();
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("intelligentMeetingMessage")) {
                        return BUSINESS_INTELLIGENT_MEETING_MESSAGE.ordinal();
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("chatGroupAppMessage")) {
                        if (direction == 1) {
                            return BUSINESS_CHAT_GROUP_APP_MESSAGE_RIGHT_ENUM.ordinal();
                        } else {
                            return BUSINESS_CHAT_GROUP_APP_MESSAGE_LEFT_ENUM.ordinal();
                        }
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("storyMessage")) {
                        if (direction == 1) {
                            return STORY_RIGHT.ordinal();
                        } else {
                            return STORY_LEFT.ordinal();
                        }
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("businessTemplateMessage")) {
                        if (direction == 1) {
                            return BUSINESS_TEMPLETE_RIGHT.ordinal();
                        } else {
                            return BUSINESS_TEMPLETE_LEFT.ordinal();
                        }
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("updateEnterpriseMessage")) {
                        if (direction == 1) {
                            return ENTERPRISE_UPDATE_RIGHT_MESSAGE_ENUM.ordinal();
                        } else {
                            return ENTERPRISE_UPDATE_LEFT_MESSAGE_ENUM.ordinal();
                        }
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourRainMessage")) {
                        if (direction == 1) {
                            return HONOUR_RAIN_RIGHT_ENUM.ordinal();
                        }
                        return HONOUR_RAIN_LEFT_ENUM.ordinal();
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourPublicMessage")) {
                        if (direction == 1) {
                            return HONOUR_PUBLIC_RIGHT_ENUM.ordinal();
                        }
                        return HONOUR_PUBLIC_LEFT_ENUM.ordinal();
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourShareMessage")) {
                        if (direction == 1) {
                            return HONOUR_SHARE_RIGHT_ENUM.ordinal();
                        }
                        return HONOUR_SHARE_LEFT_ENUM.ordinal();
                    } else if (data.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("miniProgramMessage")) {
                        // 小程序的分享卡片，右
                        if (direction == 1) {
                            return MINI_PROGRAM_SHARE_RIGHT_ENUM.ordinal();
                        }
                        // 小程序的分享卡片，左
                        return MINI_PROGRAM_SHARE_LEFT_ENUM.ordinal();
                    } else if ("sceneCardMessage".equals(data.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
                        if (direction == 1) {
                            return SCENE_CARD_RIGHT.ordinal();
                        } else {
                            return SCENE_CARD_LEFT.ordinal();
                        }
                    } else if ("applyFileMessage".equals(data.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
                        if (direction == 1) {
                            return APPLY_FILE_RIGHT.ordinal();
                        } else {
                            return APPLY_FILE_LEFT.ordinal();
                        }
                    } else if ("robotMessage".equals(data.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
                        // 目前只有左边
                        if (direction == 1) {
                            // Both branches return the same left-only constant, so a robot message
                            // always renders as MULTI_CONTENT_LEFT.
                            return MULTI_CONTENT_LEFT.ordinal();
                        } else {
                            return MULTI_CONTENT_LEFT.ordinal();
                        }
                    } else if (!TextUtils.isEmpty(data.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
                        // 其他扩展类型按未定义消息处理
                        if (data.getDirection() == 1) {
                            // The enclosing check already ensures extend_type is non-empty, so
                            // this branch catches every unrecognised value. A message with a
                            // business entity and a non-empty extend_type therefore never reaches
                            // the plain text result at the end of the case.
                            return UNDEFIND_RIGHT_MESSAGE_ENUM.ordinal();
                        } else {
                            return UNDEFIND_LEFT_MESSAGE_ENUM.ordinal();
                        }
                    }
                } else {
                    // 引用消息
                    if (data.getChatContent().getExtendBean() != null
                            && data.getChatContent().getExtendBean().getReplyMessage() != null) {
                        // 获取引用消息对象
                        YYReplyMessage yyReplyMessage = data.getChatContent().getExtendBean().getReplyMessage();

                        // 引用消息是文本消息的样式
                        int replyType = yyReplyMessage.getContentType();
                        // Only reply content types 2 and 8 get a reply style. A quoted message
                        // with any other content type drops through to the plain text result.
                        if (replyType == 2) {
                            if (data.getDirection() == 1) {
                                return TEXT_REPLY_TEXT_RIGHT_ENUM.ordinal();
                            } else {
                                return TEXT_REPLY_TEXT_LEFT_ENUM.ordinal();
                            }
                        }
                        // 引用消息是图片/贴图消息的样式
                        else if (replyType == 8) {
                            // 引用消息，根据 YYReplyMessage 获取图片/贴图消息的样式
                            int chatsubImageDataType = getImageType(yyReplyMessage, direction);
                            // This temporary message is built from the quoted content only so it
                            // can read isSticker. The YYReplyMessage overload of getImageType
                            // builds its own copy the same way to read width, height and
                            // extension.
                            YYMessage replyContentMessage = new YYMessage();
                            replyContentMessage.setType(yyReplyMessage.getContentType());
                            replyContentMessage.setMessage(yyReplyMessage.getContent());

                            // 贴图的引用回复消息的样式
                            if (replyContentMessage.getChatContent().isSticker()) {
                                // The classifier returns sticker or GIF ordinals for stickers, and
                                // this chain folds them into the shared TEXT_REPLY image
                                // constants. Normal and big stickers reuse the image reply
                                // constants because there is no separate sticker reply style.
                                if (chatsubImageDataType == STICKER_RIGHT_MESSAGE_ENUM.ordinal()) {
                                    return TEXT_REPLY_IMAGE_RIGHT_ENUM.ordinal();
                                } else if (chatsubImageDataType == STICKER_LEFT_MESSAGE_ENUM.ordinal()) {
                                    return TEXT_REPLY_IMAGE_LEFT_ENUM.ordinal();
                                } else if (chatsubImageDataType == BIG_HEIGHT_STICKER_RIGHT_MESSAGE_ENUM.ordinal()) {
                                    return TEXT_REPLY_BIG_HEIGHT_IMAGE_RIGHT_ENUM.ordinal();
                                } else if (chatsubImageDataType == BIG_HEIGHT_STICKER_LEFT_MESSAGE_ENUM.ordinal()) {
                                    return TEXT_REPLY_BIG_HEIGHT_IMAGE_LEFT_ENUM.ordinal();
                                } else if (chatsubImageDataType == BIG_WIDTH_STICKER_RIGHT_MESSAGE_ENUM.ordinal()) {
                                    return TEXT_REPLY_BIG_WIDTH_IMAGE_RIGHT_ENUM.ordinal();
                                } else if (chatsubImageDataType == BIG_WIDTH_STICKER_LEFT_MESSAGE_ENUM.ordinal()) {
                                    return TEXT_REPLY_BIG_WIDTH_IMAGE_LEFT_ENUM.ordinal();
                                } else if (chatsubImageDataType == GIF_IMAGE_RIGHT_ENUM.ordinal()) {
                                    return TEXT_REPLY_GIF_IMAGE_RIGHT_ENUM.ordinal();
                                } else if (chatsubImageDataType == GIF_IMAGE_LEFT_ENUM.ordinal()) {
                                    return TEXT_REPLY_GIF_IMAGE_LEFT_ENUM.ordinal();
                                }
                            }
                            // 其次才是图片的引用回复消息的样式
                            if (chatsubImageDataType == IMAGE_RIGHT_MESSAGE_ENUM.ordinal()) {
                                return TEXT_REPLY_IMAGE_RIGHT_ENUM.ordinal();
                            } else if (chatsubImageDataType == IMAGE_LEFT_MESSAGE_ENUM.ordinal()) {
                                return TEXT_REPLY_IMAGE_LEFT_ENUM.ordinal();
                            } else if (chatsubImageDataType == BIG_HEIGHT_IMAGE_RIGHT_MESSAGE_ENUM.ordinal()) {
                                return TEXT_REPLY_BIG_HEIGHT_IMAGE_RIGHT_ENUM.ordinal();
                            } else if (chatsubImageDataType == BIG_HEIGHT_IMAGE_LEFT_MESSAGE_ENUM.ordinal()) {
                                return TEXT_REPLY_BIG_HEIGHT_IMAGE_LEFT_ENUM.ordinal();
                            } else if (chatsubImageDataType == BIG_WIDTH_IMAGE_RIGHT_MESSAGE_ENUM.ordinal()) {
                                return TEXT_REPLY_BIG_WIDTH_IMAGE_RIGHT_ENUM.ordinal();
                            } else if (chatsubImageDataType == BIG_WIDTH_IMAGE_LEFT_MESSAGE_ENUM.ordinal()) {
                                return TEXT_REPLY_BIG_WIDTH_IMAGE_LEFT_ENUM.ordinal();
                            } else if (chatsubImageDataType == GIF_IMAGE_RIGHT_ENUM.ordinal()) {
                                return TEXT_REPLY_GIF_IMAGE_RIGHT_ENUM.ordinal();
                            } else if (chatsubImageDataType == GIF_IMAGE_LEFT_ENUM.ordinal()) {
                                return TEXT_REPLY_GIF_IMAGE_LEFT_ENUM.ordinal();
                            }
                        }
                    }
                }

                // This is the default for code 2. It is reached when no notice, relay, business or
                // reply rule returned, including replies whose content type is not 2 or 8.
                if (direction == 1) {
                    return TEXT_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return TEXT_LEFT_MESSAGE_ENUM.ordinal();
                }
            case 1001:
                // A specific_status of exactly 1 selects the custom prompt. Any other value,
                // including 0, gives the standard prompt. Neither depends on direction.
                if (data.getSpecific_status() == 1) { // 自定义类型提示语
                    return CUSTOM_PROMPT_MESSAGE_ENUM.ordinal();
                }
                return PROMPT_MESSAGE_ENUM.ordinal();
            // Revoked messages have one constant regardless of side.
            case 13:
                return REVOKE_MESSAGE_ENUM.ordinal();

            case 2048:
                // When VoIP notify content is present, the message gets the VOIP_MESSAGE pair.
                // When it is absent, the same code 2048 shows the VOIP_SHARE pair instead.
                if (data.getChatContent().getYyVoipNotifyContent() != null) {
                    if (direction == 1) {
                        return VOIP_RIGHT_MESSAGE_ENUM.ordinal();
                    }
                    return VOIP_LEFT_MESSAGE_ENUM.ordinal();
                }
                if (direction == 1) {
                    return VOIP_RIGHT_SHARE_ENUM.ordinal();
                }
                return VOIP_LEFT_SHARE_ENUM.ordinal();
            // Code 9 maps to the RED_PACKET pair by direction.
            case 9:
                if (direction == 1) {
                    return RED_PACKET_RIGHT_ENUM.ordinal();
                } else {
                    return RED_PACKET_LEFT_ENUM.ordinal();
                }
            // Any type code not listed above, for example 3, ends up as an UNDEFIND constant
            // chosen by direction.
            default:
                if (data.getDirection() == 1) {
                    return UNDEFIND_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return UNDEFIND_LEFT_MESSAGE_ENUM.ordinal();
                }
        }
    }

    /**
     * Measures the image through LocalBigImageUtil using the local thumbnail path, and takes the
     * extension and sticker flag from the parsed chat content. Only the size source differs from
     * the reply overload.
     */
    private static int getImageType(YYMessage data, int direction) {
        String path = data.getRes_thumb_local();
        Size size = LocalBigImageUtil.getImageSize(path);
        YYMessageContent chatContent = data.getChatContent();
        return getImageType(size, direction, chatContent.getFileExtension(), chatContent.isSticker());
    }

    /**
     * A quoted reply has no local thumbnail, so this rebuilds a message from the reply's content
     * type and content. It then reads the width and height declared in that content. If either
     * dimension is 0, the ratio tests below are skipped and a normal-size constant comes back.
     */
    private static int getImageType(YYReplyMessage data, int direction) {
        YYMessage yyMessage = new YYMessage();
        yyMessage.setType(data.getContentType());
        yyMessage.setMessage(data.getContent());
        Size size = new Size(yyMessage.getChatContent().getWidth(), yyMessage.getChatContent().getHeight());
        return getImageType(size, direction, yyMessage.getChatContent().getFileExtension(), yyMessage.getChatContent().isSticker());
    }

    /**
     * The GIF extension takes priority over the sticker flag, so a GIF sticker gets a GIF
     * constant. Then the height-to-width ratio is tested before the width-to-height ratio, and
     * both must be strictly greater than 3. For example, 100 wide by 400 high gives 4.0, which is
     * a big-height type. 100 by 300 gives exactly 3.0 and about 0.33, which is normal. 400 by 100
     * fails the first test at 0.25 and passes the second at 4.0, which is big-width.
     */
    private static int getImageType(Size size, int direction, String fileExtension, boolean isSticker) {
        if (JUMPHelper.isGif(fileExtension)) {
            if (direction == 1) {
                return GIF_IMAGE_RIGHT_ENUM.ordinal();
            } else {
                return GIF_IMAGE_LEFT_ENUM.ordinal();
            }
        }
        if (isSticker) {
            // The zero-width guard stops a division by zero. The float casts keep fractional
            // ratios, so 100 by 301 gives 3.01 and counts as tall, whereas integer division would
            // give 3 and not count.
            if (size.getWidth() != 0f && (float) size.getHeight() / (float) size.getWidth() > 3) {
                if (direction == 1) {
                    return BIG_HEIGHT_STICKER_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return BIG_HEIGHT_STICKER_LEFT_MESSAGE_ENUM.ordinal();
                }
            } else if (size.getHeight() != 0 && (float) size.getWidth() / (float) size.getHeight() > 3) {
                // This is reached only when the height ratio did not exceed 3. The zero-height
                // guard protects the division in the same way as above.
                if (direction == 1) {
                    return BIG_WIDTH_STICKER_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return BIG_WIDTH_STICKER_LEFT_MESSAGE_ENUM.ordinal();
                }
            } else {
                // A sticker that is neither tall nor wide, or has a 0 dimension, uses the normal
                // sticker pair.
                if (direction == 1) {
                    return STICKER_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return STICKER_LEFT_MESSAGE_ENUM.ordinal();
                }
            }
        } else {
            // Plain images use the same strict threshold of more than 3 and the same order of
            // tests as stickers, but return the IMAGE constants.
            if (size.getWidth() != 0 && (float) size.getHeight() / (float) size.getWidth() > 3) {
                if (direction == 1) {
                    return BIG_HEIGHT_IMAGE_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return BIG_HEIGHT_IMAGE_LEFT_MESSAGE_ENUM.ordinal();
                }
            } else if (size.getHeight() != 0 && (float) size.getWidth() / (float) size.getHeight() > 3) {
                if (direction == 1) {
                    return BIG_WIDTH_IMAGE_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return BIG_WIDTH_IMAGE_LEFT_MESSAGE_ENUM.ordinal();
                }
            } else {
                // A normal image, or one whose size reports 0 for either dimension, gets the
                // standard image pair.
                if (direction == 1) {
                    return IMAGE_RIGHT_MESSAGE_ENUM.ordinal();
                } else {
                    return IMAGE_LEFT_MESSAGE_ENUM.ordinal();
                }
            }
        }
    }
}
