/*
 * Turns server-defined message templates into localized display text. syncMessageTemplate fetches
 * the templates changed since a stored timestamp and saves each language variant as JSON text in
 * the local database. It then clears both static caches. getMessageTemplate reads a template by
 * id, picks the variant that matches the app's current locale, and parses it into a type-specific
 * object chosen by the template type. The build methods fill the {{key}} placeholders in that
 * object's fields through buildDisplayWords, using data maps that callers supply.
 */
package com.galnovex.sns.im.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.date.TimeManager;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.vo.SyncMessageTemplateBean;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.messageTemplate.GroupMessageTemplate;
import com.galnovex.sns.im.entity.messageTemplate.KeyValueMessageTemplate;
import com.galnovex.sns.im.entity.messageTemplate.MessageTemplate;
import com.galnovex.sns.im.entity.messageTemplate.TodoMessageTemplate;
import com.galnovex.sns.im.entity.messageTemplate.WorkNotificationMessageTemplate;
import com.galnovex.sns.im.entity.messageTemplate.YYMessageTemplate;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTemplateManager {

    /**
     * Keyed by template id. A null value counts as a miss, so a template that was absent is
     * queried from the database again on the next lookup. Both caches are cleared after a sync
     * saves new rows, so later lookups read the newer text.
     */
    private static volatile HashMap<String, YYMessageTemplate> messageTemplateCache = new HashMap<>();
    /**
     * K-消息模板的模板id+语言(cn或者en或者cn_tw)，V-该消息模板
     */
    private static volatile HashMap<String, MessageTemplate> languageTemplateCache = new HashMap<>();
    /**
     * 匹配{{xxx##date##YYYY-MM}}的正则
     */
    private static Pattern datePattern = Pattern.compile("^(\\w+)##date##([ \\-GyMdHhm:sSEDFwWakKz']*)$");

    /**
     * Returns the lower bound for the next incremental sync. It is -1 until a sync has been saved,
     * so the first request carries -1 in its path.
     */
    public static long getMessageTemplateTs() {
        return YYIMPreferenceConfig.getInstance().getLong("last_message_template_sync_time", Long.valueOf(-1L));
    }

    /**
     * 增量更新消息模板
     */
    public static void syncMessageTemplate() {
        YYIMSessionManager.getInstance().getUserId();

        // The stored timestamp ends the path. For example, a stored value of 1700 gives
        // ".../incremental/1700".
        String _url = String.format(ESNUrlConstants.LIGHT_APP_BASE_URL + "message-template/rest/v1/template/uspace/incremental/%s", String.valueOf(getMessageTemplateTs()));

        HttpParam httpParam = new HttpParam(_url, null, null);
        httpParam.setShowLoading(false);
        httpParam.setRetry(true);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            // A failed request changes nothing, so the next call asks for the same range again
            // from the unchanged timestamp.
            @Override
            public void onError(HttpExceptionResult error) {

            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    return;
                }
                final SyncMessageTemplateBean template = (SyncMessageTemplateBean) GsonUtils.toObject(result.getResult(), SyncMessageTemplateBean.class);
                // A response with no templates returns before any database work, and the timestamp
                // stays as it was.
                if (template == null || template.getData() == null || template.getData().size() == 0) {
                    return;
                }
                ArrayList<YYMessageTemplate> messageTemplateList = new ArrayList<>();
                for (SyncMessageTemplateBean.MessageTemplateBean bean : template.getData()) {
                    YYMessageTemplate messageTemplate = new YYMessageTemplate();
                    messageTemplate.setId(bean.getId());
                    messageTemplate.setOrigin(bean.getOrigin());
                    messageTemplate.setType(bean.getType());
                    messageTemplate.setUtime(bean.getUtime());
                    messageTemplate.setCtime(bean.getCtime());
                    messageTemplate.setCategory(bean.getCategory());
                    // Each language map is serialized back to JSON text. Gson writes a missing
                    // language as the text null, which the parse methods reject, so lookups in
                    // that locale get no template. If the whole map is absent, the three text
                    // fields stay unset.
                    HashMap<String, HashMap<String, String>> templateHashMap = bean.getTemplate();
                    if (templateHashMap != null) {
                        Gson gson = new Gson();
                        messageTemplate.setTemplateCn(gson.toJson(templateHashMap.get("zh_CN")));
                        messageTemplate.setTemplateEn(gson.toJson(templateHashMap.get("en_US")));
                        messageTemplate.setTemplateTw(gson.toJson(templateHashMap.get("zh_TW")));
                    }
                    messageTemplateList.add(messageTemplate);
                }
                // The timestamp advances and the caches are cleared only after the rows are saved.
                // A failed save keeps the old timestamp, so the next sync fetches the same
                // templates again.
                YYIMChatDBUtil.saveOrUpdateMessageTemplate(messageTemplateList, new YYIMCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        // nextTs from the response becomes the lower bound of the next request.
                        // Clearing both caches afterwards makes later lookups reread the saved
                        // rows instead of serving parsed text from before the sync.
                        YYIMPreferenceConfig.getInstance().setLong("last_message_template_sync_time", template.getNextTs());
                        messageTemplateCache.clear();
                        languageTemplateCache.clear();
                    }

                    @Override
                    public void onError(int errorCode, String reason) {

                    }

                    @Override
                    public void onProgress(int progress, String taskId) {

                    }
                });
            }
        });
    }

    public static TodoMessageTemplate parseTodoTemplate(String templateJson) {
        try {
            // optString gives an empty string for a missing title or content. Text that is not a
            // JSON object makes the method return null.
            JSONObject jsonObject = new JSONObject(templateJson);
            TodoMessageTemplate template = new TodoMessageTemplate();
            template.setTitle(jsonObject.optString("title"));
            template.setContent(jsonObject.optString("content"));
            return template;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static WorkNotificationMessageTemplate parseWorkNotificationTemplate(String templateJson) {
        try {
            JSONObject jsonObject = new JSONObject(templateJson);
            WorkNotificationMessageTemplate template = new WorkNotificationMessageTemplate();
            template.setTitle(jsonObject.optString("title"));
            template.setContent(jsonObject.optString("content"));
            template.setHightlight(jsonObject.optString("highlight"));
            template.setDigest(jsonObject.optString("digest"));
            return template;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GroupMessageTemplate parseGroupMessageTemplate(String templateJson) {
        try {
            // Group notices and group prompts both use this title-and-content form.
            JSONObject jsonObject = new JSONObject(templateJson);
            GroupMessageTemplate template = new GroupMessageTemplate();
            template.setTitle(jsonObject.optString("title"));
            template.setContent(jsonObject.optString("content"));
            return template;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static KeyValueMessageTemplate parseKeyValueTemplate(String templateJson) {
        try {
            JSONObject jsonObject = new JSONObject(templateJson);
            KeyValueMessageTemplate template = new KeyValueMessageTemplate();
            template.setTitle(jsonObject.optString("title"));
            List<KeyValueMessageTemplate.KeyValuePair> values = new ArrayList<>();
            // Pairs are read from key_1/value_1, key_2/value_2 and so on, up to index 99, stopping
            // at the first empty or missing key. For example,
            // {"key_1":"A","value_1":"x","key_2":"B"} yields (A, x) and (B, "") because a missing
            // value reads as an empty string.
            for (int i = 1; i < 100; i++) {
                String key = jsonObject.optString("key_" + i);
                if (TextUtils.isEmpty(key)) {
                    break;
                }
                String value = jsonObject.optString("value_" + i);
                KeyValueMessageTemplate.KeyValuePair pair = new KeyValueMessageTemplate.KeyValuePair(key, value);
                values.add(pair);
            }
            template.setValues(values);
            return template;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取消息模板
     */
    public static MessageTemplate getMessageTemplate(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        YYMessageTemplate yyMessageTemplate = null;
        if (!messageTemplateCache.containsKey(templateId) || messageTemplateCache.get(templateId) == null) {
            yyMessageTemplate = YYIMChatDBUtil.queryMessageTemplateById(templateId);
            messageTemplateCache.put(templateId, yyMessageTemplate);
        } else {
            yyMessageTemplate = messageTemplateCache.get(templateId);
        }
        if (yyMessageTemplate == null) {
            return null;
        }
        //结合保存的languag语言进行解析
        String _languagInstantce = "en";
        // English text and the "en" cache suffix are the default. Locale.equals compares language,
        // country and variant, so Locale.ENGLISH matches only a bare "en". Any locale other than
        // the three tested below, such as en_US or fr, falls back to the English variant.
        String templateStr = yyMessageTemplate.getTemplateEn();
        Locale local = MultiLanguageUtil.getInstance().getLanguageLocale();
        if (local.equals(Locale.ENGLISH)) {
            templateStr = yyMessageTemplate.getTemplateEn();
            _languagInstantce = "en";
        } else if (local.equals(Locale.SIMPLIFIED_CHINESE)) {
            templateStr = yyMessageTemplate.getTemplateCn();
            _languagInstantce = "cn";
        } else if (local.equals(Locale.TRADITIONAL_CHINESE)) {
            templateStr = yyMessageTemplate.getTemplateTw();
            _languagInstantce = "cn_tw";
        }

        //根据template的类型，解析抽取相应的消息模板
        MessageTemplate template = null;
        // The template type chooses both the parser and the cast applied to the cached object. The
        // cache key is the id followed by the language suffix, so id "42" in simplified Chinese
        // uses key "42cn". Types not listed here return null.
        switch (yyMessageTemplate.getType()) {
            case "TODO": {
                //判断该模板是否已经解析过了
                TodoMessageTemplate todoMessageTemplate = (TodoMessageTemplate) languageTemplateCache.get(templateId + _languagInstantce);
                // A null entry, including a failed earlier parse stored as null, triggers a fresh
                // parse on every lookup.
                if (todoMessageTemplate == null) {
                    todoMessageTemplate = parseTodoTemplate(templateStr);
                    languageTemplateCache.put(templateId + _languagInstantce, todoMessageTemplate);
                }
                if (todoMessageTemplate != null) {
                    // Callers receive the value of copy(), not the cached reference. The build
                    // methods then overwrite fields on what they receive.
                    template = todoMessageTemplate.copy();
                }
            }
            break;
            case "WORK_NOTIFY": {
                WorkNotificationMessageTemplate workMessageTemplate = (WorkNotificationMessageTemplate) languageTemplateCache.get(templateId + _languagInstantce);
                if (workMessageTemplate == null) {
                    workMessageTemplate = parseWorkNotificationTemplate(templateStr);
                    languageTemplateCache.put(templateId + _languagInstantce, workMessageTemplate);
                }
                if (workMessageTemplate != null) {
                    template = workMessageTemplate.copy();
                }
            }
            break;
            // Both group types share one parser and one cache key form.
            case "MUC_NOTIFY":
            case "MUC_PROMPT": {
                GroupMessageTemplate groupMessageTemplate = (GroupMessageTemplate) languageTemplateCache.get(templateId + _languagInstantce);
                if (groupMessageTemplate == null) {
                    groupMessageTemplate = parseGroupMessageTemplate(templateStr);
                    languageTemplateCache.put(templateId + _languagInstantce, groupMessageTemplate);
                }
                if (groupMessageTemplate != null) {
                    template = groupMessageTemplate.copy();
                }
            }
            break;
            // KV templates are parsed anew on each call and never cached. Changes that
            // buildKeyValueJsonString makes to the returned object therefore never reach later
            // lookups.
            case "KV": {
                //该类型模板不放入缓存
                return parseKeyValueTemplate(templateStr);
            }
            default:
                break;
        }
        return template;
    }

    /**
     * 构建显示文字
     */
    public static String buildDisplayWords(String originData, HashMap<String, String> datas) {
        // Each entry replaces every {{key}} occurrence in the text. Keys are applied in map
        // iteration order, and empty keys are skipped.
        for (Map.Entry<String, String> entry : datas.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            try {
                // A key such as start##date##yyyy-MM-dd is treated as a date. Its value is parsed
                // as milliseconds and formatted with the pattern after the second ##, and the
                // result replaces the whole {{start##date##yyyy-MM-dd}} placeholder. A pattern
                // with characters outside the allowed set gets plain replacement instead.
                Matcher dateMatcher = datePattern.matcher(key);
                if (dateMatcher.matches()) {
                    String format = dateMatcher.group(2);
                    String middleTime = TimeManager.getDateTimeStringByMillisSeconds(JUMPHelper.safeParseLong(value), format);
                    // quoteReplacement makes $ and backslash in the inserted text literal rather
                    // than group references.
                    originData = originData.replaceAll("\\{\\{" + key + "\\}\\}", Matcher.quoteReplacement(middleTime));
                } else {
                    originData = originData.replaceAll("\\{\\{" + key + "\\}\\}", Matcher.quoteReplacement(value));
                }
            } catch (Exception ex) {
                // An entry that throws is only logged. Its placeholder stays in the text, and
                // later entries are still applied.
                ex.printStackTrace();
            }
        }
        return originData;
    }

    public static YYTodoItem buildMultiLanguageTodoItem(YYTodoItem item) {
        if (item == null) {
            return null;
        }
        // Items without a template id or i18n data, or whose data does not convert to a map, are
        // returned unchanged.
        if (TextUtils.isEmpty(item.getTemplateId()) || TextUtils.isEmpty(item.getI18nData())) {
            return item;
        }

        HashMap<String, String> data = YMStringUtils.jsonToMap(item.getI18nData());
        if (data == null) {
            return item;
        }
        MessageTemplate msgTemplate = getMessageTemplate(item.getTemplateId());
        if (msgTemplate instanceof TodoMessageTemplate) {
            TodoMessageTemplate todoTemplate = (TodoMessageTemplate) msgTemplate;
            String title = buildDisplayWords(todoTemplate.getTitle(), data);
            String content = buildDisplayWords(todoTemplate.getContent(), data);
            if (!TextUtils.isEmpty(title)) {
                item.setTitle(title);
            }
            if (!TextUtils.isEmpty(content)) {
                item.setContent(content);
            }
        }
        return item;
    }

    public static KeyValueMessageTemplate buildKeyValueJsonString(String templateId, HashMap<String, String> data) {
        try {
            // The id must name a KV template, and an unknown id gives null. Each pair becomes a
            // one-entry JSON object in the array. For example, pair (Name, {{n}}) with data n=Ann
            // gives [{"Name":"Ann"}].
            KeyValueMessageTemplate msgTemplate1 = (KeyValueMessageTemplate) getMessageTemplate(templateId);
            if (msgTemplate1 == null) {
                return null;
            }
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("title", buildDisplayWords(msgTemplate1.getTitle(), data));
            for (KeyValueMessageTemplate.KeyValuePair pair : msgTemplate1.getValues()) {
                JSONObject jsonObject = new JSONObject();
                String mykey = buildDisplayWords(pair.getKey(), data);
                String myvalue = buildDisplayWords(pair.getValue(), data);
                jsonObject.put(mykey, myvalue);
                jsonArray.put(jsonObject);
            }
            // The returned template carries the filled title together with the array of filled
            // pairs.
            msgTemplate1.setTitle(buildDisplayWords(msgTemplate1.getTitle(), data));
            msgTemplate1.setJsonArray(jsonArray);
            return msgTemplate1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建群聊消息
     */
    public static GroupMessageTemplate buildGroupMessage(String templateId, HashMap<String, String> datas) {
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        GroupMessageTemplate groupMessageTemplate = null;
        MessageTemplate msgTemplate = getMessageTemplate(templateId);
        // The template is filled in place: title and content each pass through buildDisplayWords
        // with the same data. An unknown id, or an id of another type, gives null.
        if (msgTemplate != null && msgTemplate instanceof GroupMessageTemplate) {
            groupMessageTemplate = (GroupMessageTemplate) msgTemplate;
            groupMessageTemplate.setTitle(buildDisplayWords(groupMessageTemplate.getTitle(), datas));
            groupMessageTemplate.setContent(buildDisplayWords(groupMessageTemplate.getContent(), datas));
        }
        return groupMessageTemplate;
    }

    /**
     * 构建工作通知消息
     */
    public static WorkNotificationMessageTemplate buildWorkNotificationMessage(String templateId, HashMap<String, String> datas) {
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        WorkNotificationMessageTemplate workNotificationMessageTemplate = null;
        MessageTemplate msgTemplate = getMessageTemplate(templateId);
        // All four text fields, including digest and highlight, are filled with the same data. An
        // unknown id, or an id of another type, gives null.
        if (msgTemplate != null && msgTemplate instanceof WorkNotificationMessageTemplate) {
            workNotificationMessageTemplate = (WorkNotificationMessageTemplate) msgTemplate;
            workNotificationMessageTemplate.setTitle(buildDisplayWords(workNotificationMessageTemplate.getTitle(), datas));
            workNotificationMessageTemplate.setContent(buildDisplayWords(workNotificationMessageTemplate.getContent(), datas));
            workNotificationMessageTemplate.setDigest(buildDisplayWords(workNotificationMessageTemplate.getDigest(), datas));
            workNotificationMessageTemplate.setHightlight(buildDisplayWords(workNotificationMessageTemplate.getHightlight(), datas));
        }
        return workNotificationMessageTemplate;
    }
}
