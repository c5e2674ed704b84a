package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态、回复等正文解析：
 * "@id@@name" 显示为可点击的 "@name"，"#话题#" 为可点击话题，网址为可点击链接；以及关键字高亮。
 */
public class ContentParser {

    /** @ 标记：@id@@name，name 到空白或下一个 @ 为止 */
    public static final Pattern AT_PATTERN = Pattern.compile("@([^@\\s]+)@@([^@\\s]+)");
    public static final Pattern TOPIC_PATTERN = Pattern.compile("#([^#\\n]+)#");
    public static final Pattern URL_PATTERN = Pattern.compile(
            "((http|https|ftp)://|www\\.)[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&:/~+#!]*[\\w\\-@?^=%&/~+#])?",
            Pattern.CASE_INSENSITIVE);

    private static final int LINK_COLOR = Color.parseColor("#3D82DE");

    private static ContentParser instance;

    public static synchronized ContentParser getInstance() {
        if (instance == null) {
            instance = new ContentParser();
        }
        return instance;
    }

    /**
     * 日志内容：每项一段，“项目名：”开头 (无项目名时只有内容)，段间换行，再按文字内容解析
     */
    public SpannableStringBuilder parsorContent(java.util.List<com.galnovex.chaoke.base.esn.data.DiaryContentInfo> contentList,
                                                Context context, boolean clickable,
                                                MClickableSpan.onTextClickedListener atListener,
                                                MClickableSpan.onTextClickedListener topicListener,
                                                MClickableSpan.onTextClickedListener urlListener) {
        StringBuilder text = new StringBuilder();
        for (com.galnovex.chaoke.base.esn.data.DiaryContentInfo info : contentList) {
            if (text.length() > 0) {
                text.append('\n');
            }
            if (info.getTitle() != null && info.getTitle().length() > 0) {
                text.append(info.getTitle()).append('：');
            }
            if (info.getContent() != null) {
                text.append(info.getContent());
            }
        }
        return parsorContent(text, context, clickable, atListener, topicListener, urlListener);
    }

    /**
     * 解析正文
     *
     * @param clickable     为 true 时 @、话题、链接可点击
     * @param atListener    点击 @ 人，data 为成员 id
     * @param topicListener 点击话题，data 为话题名
     * @param urlListener   点击链接，data 为网址
     */
    public SpannableStringBuilder parsorContent(CharSequence content, Context context, boolean clickable,
                                                MClickableSpan.onTextClickedListener atListener,
                                                MClickableSpan.onTextClickedListener topicListener,
                                                MClickableSpan.onTextClickedListener urlListener) {
        SpannableStringBuilder ssb = strToAt(content == null ? "" : content, clickable, atListener, 0);
        String text = ssb.toString();
        Matcher topic = TOPIC_PATTERN.matcher(text);
        while (topic.find()) {
            setSpan(ssb, topic.start(), topic.end(), topic.group(), topic.group(1), clickable, topicListener);
        }
        Matcher url = URL_PATTERN.matcher(text);
        while (url.find()) {
            if (ssb.getSpans(url.start(), url.end(), MClickableSpan.class).length > 0) {
                continue;
            }
            setSpan(ssb, url.start(), url.end(), url.group(), url.group(), clickable, urlListener);
        }
        return ssb;
    }

    private static void setSpan(SpannableStringBuilder ssb, int start, int end, String text, String data,
                                boolean clickable, MClickableSpan.onTextClickedListener listener) {
        if (clickable && listener != null) {
            ssb.setSpan(new MClickableSpan(text, data, listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new ForegroundColorSpan(LINK_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * "@id@@name" 换成 "@name"；clickable 时可点击（data 为 id），否则只着色
     *
     * @param type 调用方标记，不影响解析
     */
    public static SpannableStringBuilder strToAt(CharSequence content, boolean clickable,
                                                 MClickableSpan.onTextClickedListener listener, int type) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        Matcher m = AT_PATTERN.matcher(ssb.toString());
        int offset = 0;
        while (m.find()) {
            String id = m.group(1);
            String shown = "@" + m.group(2);
            int start = m.start() - offset;
            int end = m.end() - offset;
            ssb.replace(start, end, shown);
            setSpan(ssb, start, start + shown.length(), shown, id, clickable, listener);
            offset += (m.end() - m.start()) - shown.length();
        }
        return ssb;
    }

    /**
     * 编辑框里的 "@name" 换成提交用的 "@id@@name"，atUsers 为 name -> id
     */
    public static CharSequence atToStrWithMemberId(String content, Map<String, String> atUsers) {
        if (content == null) {
            return "";
        }
        if (atUsers == null || atUsers.isEmpty()) {
            return content;
        }
        String result = content;
        for (Map.Entry<String, String> entry : atUsers.entrySet()) {
            String name = entry.getKey();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String marked = "@" + entry.getValue() + "@@" + name;
            result = result.replaceAll("(?<!@@)@" + Pattern.quote(name) + "(?![^@\\s])", Matcher.quoteReplacement(marked));
        }
        return result;
    }

    /**
     * "@id@@name" 换成 "@name"，并把 name -> id 记入 atUsers
     */
    public static CharSequence atToStrAndIds(String content, Map<String, String> atUsers) {
        if (content == null) {
            return "";
        }
        Matcher m = AT_PATTERN.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            if (atUsers != null) {
                atUsers.put(m.group(2), m.group(1));
            }
            m.appendReplacement(sb, Matcher.quoteReplacement("@" + m.group(2)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 高亮 text 中所有 highlight（不区分大小写）
     */
    public static SpannableStringBuilder getHighLightString2(CharSequence text, String highlight, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text == null ? "" : text);
        highlight(ssb, highlight, color);
        return ssb;
    }

    /**
     * 在已有的 ssb（内容为 text）上继续高亮 highlight，保留之前的高亮
     */
    public static SpannableStringBuilder getHighLightString2(SpannableStringBuilder ssb, String text, String highlight, int color) {
        if (ssb == null) {
            ssb = new SpannableStringBuilder(text == null ? "" : text);
        }
        highlight(ssb, highlight, color);
        return ssb;
    }

    private static void highlight(SpannableStringBuilder ssb, String highlight, int color) {
        if (TextUtils.isEmpty(highlight)) {
            return;
        }
        String lower = ssb.toString().toLowerCase();
        String key = highlight.toLowerCase();
        int start = lower.indexOf(key);
        while (start >= 0) {
            ssb.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lower.indexOf(key, start + key.length());
        }
    }

    /**
     * text 中第一个 highlight 可点击，点击回调 data 为 value
     */
    public SpannableStringBuilder getHighLightString(String text, String highlight, String value,
                                                     MClickableSpan.onTextClickedListener listener) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(highlight)) {
            return ssb;
        }
        int start = ssb.toString().indexOf(highlight);
        if (start >= 0) {
            ssb.setSpan(new MClickableSpan(highlight, value, listener), start, start + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 可点击文字：蓝色、无下划线
     */
    public static class MClickableSpan extends ClickableSpan {

        private final String text;
        private final String data;
        private final onTextClickedListener listener;

        public MClickableSpan(String text, String data, onTextClickedListener listener) {
            this.text = text;
            this.data = data;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget, text, data);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }

        public interface onTextClickedListener {
            void onClick(View view, String text, String data);
        }
    }

    /**
     * 点击 @ 人：打开成员个人信息（data 为成员 id，非数字的群组等标记不处理）
     */
    public static class AtOnTextClcikedListener implements MClickableSpan.onTextClickedListener {
        @Override
        public void onClick(View view, String text, String data) {
            int memberId = StringUtil.parseInt(data, 0);
            if (memberId <= 0) {
                return;
            }
            try {
                Class.forName("com.galnovex.chaoke.base.esn.helper.RedirectHelper")
                        .getMethod("startUserInfo", Context.class, int.class)
                        .invoke(null, view.getContext(), memberId);
            } catch (Exception e) {
                MLog.e("ContentParser", "startUserInfo error: " + e);
            }
        }
    }

    /**
     * 点击链接：在应用内浏览器打开，取不到时交给系统浏览器
     */
    public static class RULClickedListener implements MClickableSpan.onTextClickedListener {
        @Override
        public void onClick(View view, String text, String data) {
            String url = data.startsWith("www.") ? "http://" + data : data;
            try {
                Class.forName("com.galnovex.chaoke.base.esn.helper.RedirectHelper")
                        .getMethod("startWebBrowser", Context.class, String.class, boolean.class)
                        .invoke(null, view.getContext(), url, false);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            }
        }
    }
}
