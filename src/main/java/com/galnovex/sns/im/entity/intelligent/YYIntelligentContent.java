/*
 * Holds the state of the intelligent analysis feature for a message: the pushed result text, the
 * analysis text, a word field taken from inside that analysis, and two enable flags. The String
 * constructor reads a JSON wrapper whose "extend" member is itself JSON text. toJsonString writes
 * that inner form back, putting the word field into the analysis object. Parse errors in the
 * constructor are swallowed, so fields set before the failure keep their values and the rest stay
 * at their defaults.
 */
package com.galnovex.sns.im.entity.intelligent;

import com.galnovex.sns.im.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class YYIntelligentContent extends BaseEntity {

    /**
     * USED has the same text as the "used" literal the methods below pass; MEETING_USED is the key
     * actually passed for meetingUsed.
     */
    public static final String USED = "used";   /** 是否启用 */
    public static final String MEETING_USED = "meeting_used";  /** 会议是否开启 */

    private String intelligentResult;  /** 日程会议推送返回的消息体 */
    private String intelligentWord;    /** 分词信息 */
    private String intelligentAnalysis; /** 分析的结果 */
    private boolean used;               /** 是否启用该功能 */
    private boolean meetingUsed;        /** 会议是否开启激活 */

    public YYIntelligentContent() {
    }

    /**
     * If the outer JSON has no "extend" member, optString gives "", new JSONObject("") throws, and
     * every field stays at its default. With extend {"used":true} the flag becomes true and the
     * strings become "".
     */
    public YYIntelligentContent(String extend) {
        try {
            JSONObject jsonObj = new JSONObject(extend);
            JSONObject extendObj = new JSONObject(jsonObj.optString("extend"));
            setIntelligentResult(extendObj.optString("intelligentAnalysisResult"));
            setIntelligentAnalysis(extendObj.optString("intelligentAnalysis"));
            setUsed(extendObj.optBoolean("used"));
            setMeetingUsed(extendObj.optBoolean(MEETING_USED));
            // The analysis string is parsed a second time to pull out intelligentword. If it is
            // empty or not an object, the catch skips only this last step, because result,
            // analysis and both flags are already set.
            JSONObject analysisObj = new JSONObject(extendObj.optString("intelligentAnalysis"));
            setIntelligentWord(analysisObj.optString("intelligentword"));
        } catch (Exception e) {
        }
    }

    public String getIntelligentResult() {
        return intelligentResult;
    }

    public void setIntelligentResult(String intelligentResult) {
        this.intelligentResult = intelligentResult;
    }

    public String getIntelligentWord() {
        return intelligentWord;
    }

    public void setIntelligentWord(String intelligentWord) {
        this.intelligentWord = intelligentWord;
    }

    public String getIntelligentAnalysis() {
        return intelligentAnalysis;
    }

    public void setIntelligentAnalysis(String intelligentAnalysis) {
        this.intelligentAnalysis = intelligentAnalysis;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isMeetingUsed() {
        return meetingUsed;
    }

    public void setMeetingUsed(boolean meetingUsed) {
        this.meetingUsed = meetingUsed;
    }

    public String toJsonString() {
        JSONObject JSONObject = new JSONObject();
        try {
            // Builds the inner form that the constructor looks for under "extend"; wrapping it
            // there is up to the caller. A null intelligentResult makes put remove the key, so the
            // key is absent from the output.
            JSONObject.put("intelligentAnalysisResult", intelligentResult);
            JSONObject.put("used", used);
            JSONObject.put(MEETING_USED, meetingUsed);
            // If intelligentAnalysis is not JSON object text, the catch ends the build here. The
            // result then holds only intelligentAnalysisResult and the two flags.
            if (intelligentAnalysis != null) {
                JSONObject analysisJsonObject = new JSONObject(intelligentAnalysis);
                // The word goes back inside the analysis object under intelligentword, and the
                // object is stored as a string, mirroring the nested parse in the constructor.
                analysisJsonObject.put("intelligentword", intelligentWord);
                JSONObject.put("intelligentAnalysis", analysisJsonObject.toString());
            }
        } catch (JSONException e) {
        }
        return JSONObject.toString();
    }
}
