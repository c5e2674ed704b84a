/*
 * Plain data holder for one intelligent analysis result. It holds chat log ids, a context id, a
 * numeric code, the original and parsed text, click and selection flags, and an entity kind whose
 * known values are listed in EntityType. Meeting or schedule details (place, time, topic,
 * participants) sit in the nested AttributesBean. No method does more than get or set a field, so
 * every boolean starts false, code starts at 0 and every object stays null until filled.
 */
package com.galnovex.sns.im.entity.message;

import java.util.List;

public class YYIntelligentResultEntity {

    private AttributesBean attributes;
    private String chatlogcol;
    private String chatlogid;
    private boolean clickcancel; /** 开启智能之后的那个是否有取消 */
    private boolean clickcomfirm;
    private int code;
    private String contextid;
    private String entity;  /** 该次分析获得的内容类型 */
    private String originquestion;  /** 文本内容 */
    private boolean selectcomfirm;
    private String text;  /** 文本内容 */

    public AttributesBean getAttributes() { return attributes; }

    public void setAttributes(AttributesBean attributes) { this.attributes = attributes; }

    public String getChatlogcol() { return chatlogcol; }

    public void setChatlogcol(String chatlogcol) { this.chatlogcol = chatlogcol; }

    public String getChatlogid() { return chatlogid; }

    public void setChatlogid(String chatlogid) { this.chatlogid = chatlogid; }

    public boolean isClickcancel() { return clickcancel; }

    public void setClickcancel(boolean clickcancel) { this.clickcancel = clickcancel; }

    public boolean isClickcomfirm() { return clickcomfirm; }

    public void setClickcomfirm(boolean clickcomfirm) { this.clickcomfirm = clickcomfirm; }

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getContextid() { return contextid; }

    public void setContextid(String contextid) { this.contextid = contextid; }

    /**
     * Compare the value against EntityType.MEETING or SCHEDULE; other strings may be stored, since
     * nothing here restricts it.
     */
    public String getEntity() { return entity; }

    public void setEntity(String entity) { this.entity = entity; }

    public String getOriginquestion() { return originquestion; }

    public void setOriginquestion(String originquestion) { this.originquestion = originquestion; }

    public boolean isSelectcomfirm() { return selectcomfirm; }

    public void setSelectcomfirm(boolean selectcomfirm) { this.selectcomfirm = selectcomfirm; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    /**
     * Description:
     * 从上述实体中归纳类型
     */
    public static class EntityType {
        /**
         * Lower-case literals, so a comparison made with equals is case sensitive.
         */
        public static final String MEETING = "meeting";
        public static final String SCHEDULE = "schedule";
    }

    /**
     * Description:会议或者日程信息实体
     */
    public static class AttributesBean {
        private String location;  /** 内容目的地 */
        /**
         * The element type is a wildcard, so elements come back as Object and the caller must cast
         * them; nothing here says what they are.
         */
        private List<?> participates;  /** 参会人员 */
        /**
         * Kept as raw text; nothing here parses it or checks its format.
         */
        private String time;  /** 内容预约时间 */
        private String topic;  /** 内容主题 */

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public List<?> getParticipates() {
            return participates;
        }

        public void setParticipates(List<?> participates) {
            this.participates = participates;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
}
