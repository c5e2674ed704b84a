/*
 * Reads and formats relay (solitaire) messages, and checks plain text for relay markers. It
 * follows a message down to its business entity's custom JSON to get the relay id and validity
 * times, and turns that JSON into readable text. The three getRelayMessageContent overloads each
 * null-check one level and delegate to the JSONObject version, which RelayRestHandler also calls
 * to fill the content field it sends. Text checks look for relay markers and numbered list items.
 * The expiry test is combined with RelayManager.isRelay to decide whether a relay is live or a
 * message may be offered for conversion.
 */
package com.galnovex.sns.im.manager.relay;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.manager.relay.RelayManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelayHandler {

    private static final String TAG = "RelayHandler";

    /**
     * JSON keys used both to read custom data here and to build request bodies in
     * RelayRestHandler.
     */
    public static final String GROUP_ID = "groupId";
    public static final String SOLITAIRE_ID = "solitaireId";
    public static final String TITLE = "title";
    public static final String EXAMPLE = "example";
    public static final String SOLITAIRE_LIST = "solitaireList";
    public static final String DESCRIPTION = "description";
    public static final String CONTENT = "content";

    /**
     * 获取接龙消息内容
     *
     * @param message 消息
     * @return {@link String}
     */
    public static String getRelayMessageContent(YYMessage message) {
        if (message == null) {
            return null;
        }
        return getRelayMessageContent(message.getChatContent());
    }

    /**
     * 获取接龙消息内容
     *
     * @param chatContent 消息内容
     * @return {@link String}
     */
    public static String getRelayMessageContent(YYMessageContent chatContent) {
        if (chatContent == null) {
            return null;
        }
        if (chatContent.getYyAppBusinessEntity() == null) {
            return null;
        }
        return getRelayMessageContent(chatContent.getYyAppBusinessEntity().getCustomDataJson());
    }

    /**
     * 获取接龙消息内容
     *
     * @param object JSONObject
     * @return {@link String}
     */
    public static String getRelayMessageContent(JSONObject object) {
        if (object == null) {
            return null;
        }
        // Sections are appended as title, example, list, description, and blank ones are skipped.
        // newLine records whether anything has been written yet, so no separator ever leads the
        // text. An object with none of these fields gives an empty string, not null.
        StringBuilder splice = new StringBuilder();
        boolean newLine = false;
        // 标题
        String title = object.optString(TITLE);
        if (!TextUtils.isEmpty(title)) {
            title = title.trim();
            splice.append(title);
            newLine = true;
        }
        // 示例
        String example = object.optString(EXAMPLE);
        if (!TextUtils.isEmpty(example)) {
            example = example.trim();
            splice.append(newLine ? "\n" : "");
            // The example label comes from a string resource, so this needs
            // ESNBaseApplication.getContext() to return a usable context.
            splice.append(ESNBaseApplication.getContext().getString(R.string.example));
            splice.append(" ").append(example);
            newLine = true;
        }
        // 接龙列表
        JSONArray solitaireList = object.optJSONArray(SOLITAIRE_LIST);
        if (solitaireList != null) {
            boolean first = true;
            for (int i = 0; i < solitaireList.length(); i++) {
                JSONObject solitaireObj = solitaireList.optJSONObject(i);
                if (solitaireObj != null) {
                    String content = solitaireObj.optString(CONTENT);
                    content = StringUtil.trim(content);
                    if (!TextUtils.isEmpty(content)) {
                        // The first kept item is set off from any header by a blank line, and
                        // later items by a single newline. Numbers follow the array position, so a
                        // blank item leaves a gap: the list [Ann, empty, Bob] gives 1、Ann, then
                        // 3、Bob.
                        splice.append(first ? newLine ? "\n\n" : "" : "\n");
                        // 序号取列表中的位置
                        splice.append(i + 1).append("、").append(content);
                        first = false;
                        newLine = true;
                    }
                }
            }
        }
        // 描述
        String description = object.optString(DESCRIPTION);
        if (!TextUtils.isEmpty(description)) {
            description = description.trim();
            splice.append(newLine ? "\n\n" : "");
            splice.append(description);
        }
        return splice.toString();
    }

    /**
     * 获取接龙Id
     *
     * @param message 消息
     * @return {@link String}
     */
    public static String getRelayId(YYMessage message) {
        if (message == null) {
            return null;
        }
        YYMessageContent chatContent = message.getChatContent();
        if (chatContent == null) {
            return null;
        }
        if (chatContent.getYyAppBusinessEntity() == null) {
            return null;
        }
        JSONObject customDataJson = chatContent.getYyAppBusinessEntity().getCustomDataJson();
        if (customDataJson == null) {
            return null;
        }
        return customDataJson.optString(SOLITAIRE_ID);
    }

    /**
     * 检查接龙特征：
     * 有“接龙”两个字或者换行有序号，则认为有接龙特征
     *
     * @param text 内容
     * @return 0-无接龙特征, 1-有接龙特征（接龙两字）, 2-有接龙特征（换行符+序号）
     */
    public static int checkRelayPattern(String text) {
        // Pattern.matches must consume the whole text. Result 1 is for text that is only # and 接龙
        // with optional spaces. Result 2 needs one run with no whitespace, then newlines, then a
        // digit, and the rest must sit on one line because . does not cross newlines: "Lunch", two
        // newlines, "1 Ann" gives 2, while "Lunch today", newline, "1" gives 0.
        if (Pattern.matches("\\s*#\\s*接龙\\s*", text)) {
            return 1;
        } else if (Pattern.matches("\\S+\\n+\\d+.*", text)) {
            return 2;
        }
        return 0;
    }


    /**
     * 检查是否是接龙消息
     *
     * @param text 消息文本
     * @return boolean 是接龙消息返回true
     */
    public static boolean checkRelay(String text) {
        // Any occurrence of 接龙 is enough. Otherwise lookingAt anchors only the start: some
        // non-space text must come before a newline that is directly followed by a digit somewhere
        // later, so single-line text fails.
        if (StringUtil.contains(text, "接龙")) {
            return true;
        }// 有自定义序号才行
        else return Pattern.compile("\\s*+\\S[\\s\\S]*\\n\\d").matcher(text).lookingAt();
    }

    /**
     * * 匹配接龙列表项
     *
     * @param text 消息文本
     * @return text 列表项返回，非列表项返回null，内容为空返回“”
     */
    public static String matchListItem(String text) {
    	// find is not anchored, so the number may follow other text: "see 12、rice" returns rice.
    	// One or more ASCII or full-width separators must follow the digits, the item ends at the
    	// first newline, and "3." returns an empty string.
    	Pattern pattern = Pattern.compile("\\s*(\\d+)[,.:;，。：；、]+(.*)");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            try {
                // 序号最多9位数
                String group1 = matcher.group(1);
                // Only the first match is checked, and ten or more digits give null without
                // searching further.
                if (!TextUtils.isEmpty(group1) && group1.length() > 9) {
                    return null;
                }
                String group2 = matcher.group(2);
                return group2 == null ? "" : group2;
            } catch (Exception e) {
                YYIMLogger.e(TAG, "matchListItem error", e);
            }
        }
        return null;
    }

    /**
     * 判断接龙是否过期
     *
     * @param message 消息
     * @return {@link Boolean}
     */
    public static boolean isExpried(YYMessage message) {
        if (message != null && message.getChatContent() != null
                && message.getChatContent().getYyAppBusinessEntity() != null) {
            JSONObject customData = message.getChatContent().getYyAppBusinessEntity().getCustomDataJson();
            if (customData != null) {
                // Missing keys read as 0, and both are compared with System.currentTimeMillis, so
                // they are milliseconds: createTs 1000 plus effectiveTime 500 stays valid through
                // 1500. Any null along the path counts as expired.
                long effectiveTime = customData.optLong("effectiveTime");
                long createTs = customData.optLong("createTs");
                if (createTs + effectiveTime >= System.currentTimeMillis()) {// 有效
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否有效接龙消息
     *
     * @param message 消息
     * @return {@link Boolean}
     */
    public static boolean isValidRelay(YYMessage message) {
        // A relay whose time window has passed is not valid.
        return RelayManager.isRelay(message) && !isExpried(message);// 有效期内的接龙
    }

    /**
     * 判断是否显示转为接龙
     *
     * @param message 消息
     * @return {@link Boolean}
     */
    public static boolean isShowChangeToRelay(YYMessage message) {
        // Every condition must hold: type 2, no extend type, a chat type other than chat or
        // pubaccountchat, and either not a relay or an expired one.
        return message != null && message.getType().intValue() == 2
                && (message.getChatContent().getYyAppBusinessEntity() == null || TextUtils.isEmpty(message.getChatContent().getYyAppBusinessEntity().getExtend_type()))
                && !TextUtils.equals(message.getChat_type(), "chat")
                && !TextUtils.equals(message.getChat_type(), "pubaccountchat")
                && (!RelayManager.isRelay(message) || (RelayManager.isRelay(message) && isExpried(message)));
    }
}
