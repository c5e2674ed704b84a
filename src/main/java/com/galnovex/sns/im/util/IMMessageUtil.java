package com.galnovex.sns.im.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息的显示文字：会话列表、搜索、转发确认中的消息摘要，提示消息，撤回人，以及正文中可点击的链接与电话.
 */
public class IMMessageUtil {

    private static final Pattern URL_PATTERN = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-.,@?^=%&:/~+#!]*[\\w\\-@?^=%&/~+#])?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern PHONE_PATTERN = Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)");

    /**
     * 正文中链接与电话的点击
     */
    public interface onClickedListener {

        void onPhoneClick(View view, String phone);

        void onUrlClick(View view, String url, String title, String author, String digest, String coverUrl);
    }

    /**
     * 消息摘要（表情按 textSize 显示为图片）
     */
    public static CharSequence genChatContent(Context context, YYMessageContent content, int textSize) {
        return genChatContent(context, content, "", true, textSize);
    }

    /**
     * @param prefix    摘要前缀（如发送人名称）
     * @param withEmoji 是否把表情代码显示为图片
     */
    public static CharSequence genChatContent(Context context, YYMessageContent content, String prefix, boolean withEmoji, int textSize) {
        return genChatContent(context, content, prefix, withEmoji, textSize, -1);
    }

    /**
     * @param maxLength 文字最长的字数，-1 不限
     */
    public static CharSequence genChatContent(Context context, YYMessageContent content, String prefix, boolean withEmoji, int textSize, int maxLength) {
        if (content == null) {
            return prefix == null ? "" : prefix;
        }
        return genChatString(context, (prefix == null ? "" : prefix) + summary(content, maxLength), content.getType(), withEmoji, textSize);
    }

    public static CharSequence genChatContent(Context context, YYMessageContent content, String prefix, boolean withEmoji, int textSize, int maxLength, YYMessage message) {
        return genChatContent(context, content, prefix, withEmoji, textSize, maxLength);
    }

    /**
     * 文字消息按需把表情显示为图片；其他类型原样返回
     */
    public static CharSequence genChatString(Context context, String text, int type, boolean withEmoji, int textSize) {
        if (text == null) {
            return "";
        }
        if (withEmoji && type == YYMessage.CONTENT_TEXT) {
            return EmojiUtil.convertNormalStringToSpannableString(context, text, textSize);
        }
        return text;
    }

    /**
     * 会话列表中最后一条消息的摘要
     */
    public static CharSequence getRecentChatContent(Context context, YYRecentChat chat, int textSize) {
        Object promit = chat.getExtendValue(IMHelper.PROMIT_MESSAGE); // 提示消息的文字，会话列表载入时算好
        if (promit instanceof String && !((String) promit).isEmpty()) {
            return (String) promit;
        }
        return genChatContent(context, chat.getChatContent(), "", true, textSize);
    }

    private static String summary(YYMessageContent content, int maxLength) {
        String text;
        switch (content.getType()) {
            case YYMessage.CONTENT_IMAGE:
                text = "[图片]";
                break;
            case YYMessage.CONTENT_AUDIO:
                text = "[语音]";
                break;
            case YYMessage.CONTENT_MICROVIDEO:
                text = "[视频]";
                break;
            case YYMessage.CONTENT_FILE:
            case YYMessage.CONTENT_SHARE_FILE:
                text = "[文件]" + nullToEmpty(content.getFileName());
                break;
            case YYMessage.CONTENT_LOCATION:
                text = "[位置]" + nullToEmpty(content.getAddress());
                break;
            case YYMessage.CONTENT_SHARE:
                text = "[链接]" + nullToEmpty(content.getShareTitle());
                break;
            case YYMessage.CONTENT_COMBINED:
                text = "[聊天记录]" + nullToEmpty(content.getTitle());
                break;
            case YYMessage.CONTENT_LUCKY_MONEY:
                text = "[红包]";
                break;
            case YYMessage.CONTENT_VOIP:
                text = "[音视频通话]";
                break;
            default:
                text = nullToEmpty(content.getMessage());
                break;
        }
        if (maxLength > 0 && text.length() > maxLength) {
            text = text.substring(0, maxLength) + "...";
        }
        return text;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * 提示消息（入群、通话等）的文字；内容中的 %s 换为操作人名称
     */
    public static String genPromitMessage(String sessionId, String fromName, YYMessageContent content, Integer specificState) {
        if (content == null || content.getMessage() == null) {
            return "";
        }
        String message = content.getMessage();
        if (message.isEmpty() && specificState != null) { // 通话与建群提示的内容为空，文字由 specificState 定
            Context context = YYIMChat.getInstance().getAppContext();
            switch (specificState) {
                case YYMessage.SENDER_CANCEL_VIDEO_CHAT_REQUEST:
                case YYMessage.SENDER_CANCEL_AUDIO_CHAT_REQUEST:
                    return "已取消";
                case YYMessage.RECEIVER_RECEIVE_CANCEL_VIDEO_CHAT_REQUEST:
                case YYMessage.RECEIVER_RECEIVE_CANCEL_AUDIO_CHAT_REQUEST:
                    return "对方已取消";
                case YYMessage.RECEIVER_REJECT_VIDEO_CHAT_REQUEST:
                case YYMessage.RECEIVER_REJECT_AUDIO_CHAT_REQUEST:
                    return context.getString(R.string.im_refused);
                case YYMessage.SENDER_RECEIVE_REJECT_VIDEO_CHAT_REQUEST:
                case YYMessage.SENDER_RECEIVE_REJECT_AUDIO_CHAT_REQUEST:
                    return context.getString(R.string.im_videochat_reject_request);
                case YYMessage.SENDER_RECEIVE_RECEIVER_BUSY:
                    return context.getString(R.string.im_video_chat_others_busy);
                case YYMessage.VIDEO_CHAT_TIME_OUT:
                    return context.getString(R.string.im_video_chat_others_cellphone_cannot_touched);
                case YYMessage.SPECIFIC_CREATE_CHAT_GROUP:
                    return nullToEmpty(fromName) + context.getString(R.string.create_chatgroup_title);
                case YYMessage.SPECIFIC_INVITE_CHAT_GROUP:
                    StringBuilder invited = new StringBuilder();
                    for (String userId : nullToEmpty(content.getOperHand()).split(",")) {
                        if (userId.isEmpty()) {
                            continue;
                        }
                        YYUser user = YYIMChatManager.getInstance().queryUser(userId);
                        invited.append(invited.length() > 0 ? "、" : "").append(TextUtils.isEmpty(user.getName()) ? userId : user.getName());
                    }
                    return nullToEmpty(fromName) + "邀请" + invited + context.getString(R.string.join_group);
                default:
                    break;
            }
        }
        if (message.contains("%s")) {
            return message.replace("%s", fromName == null ? "" : fromName);
        }
        return message;
    }

    /**
     * 撤回人名称：自己撤回时为“你”
     *
     * @param direction 消息方向：1 为自己发出
     * @param user      消息的对方（发送人）
     */
    public static String getRevokeUsername(String revokeUserId, Integer direction, YYUser user) {
        String revoker = JUMPHelper.getBareId(revokeUserId);
        if (TextUtils.isEmpty(revoker)) {
            revoker = direction != null && direction == 1 ? YYIMSessionManager.getInstance().getUserId() : (user == null ? "" : user.getId());
        }
        if (TextUtils.equals(revoker, YYIMSessionManager.getInstance().getUserId())) {
            return "你";
        }
        if (user != null && TextUtils.equals(revoker, user.getId())) {
            return user.getName();
        }
        return revoker;
    }

    /**
     * 文字中的第一个链接；没有时为 ""
     */
    public static String stringToUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 把正文中的链接与电话号码设为可点击
     *
     * @param peerName  对方名称，打开链接时作为来源
     * @param direction 消息方向
     */
    public static CharSequence parsorContent(Spannable content, String peerId, String peerName, String chatType,
                                             String pid, int direction, final onClickedListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        String text = builder.toString();
        Matcher urlMatcher = URL_PATTERN.matcher(text);
        while (urlMatcher.find()) {
            final String url = urlMatcher.group();
            final String author = peerName;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onUrlClick(widget, url, url, author, "", "");
                }
            }, urlMatcher.start(), urlMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher phoneMatcher = PHONE_PATTERN.matcher(text);
        while (phoneMatcher.find()) {
            if (builder.getSpans(phoneMatcher.start(), phoneMatcher.end(), ClickableSpan.class).length > 0) {
                continue;
            }
            final String phone = phoneMatcher.group();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onPhoneClick(widget, phone);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, phoneMatcher.start(), phoneMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
