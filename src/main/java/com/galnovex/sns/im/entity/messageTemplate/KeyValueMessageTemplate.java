package com.galnovex.sns.im.entity.messageTemplate;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 键值对消息模板：标题加若干行“键：值”；jsonArray 为替换占位后的各行.
 */
public class KeyValueMessageTemplate extends MessageTemplate {

    private List<KeyValuePair> values = new ArrayList<>();
    private JSONArray jsonArray;

    public List<KeyValuePair> getValues() {
        return values;
    }

    public void setValues(List<KeyValuePair> values) {
        this.values = values;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    public MessageTemplate copy() {
        KeyValueMessageTemplate template = new KeyValueMessageTemplate();
        template.setTitle(this.title);
        template.setValues(new ArrayList<>(this.values));
        template.setJsonArray(this.jsonArray);
        return template;
    }

    public static class KeyValuePair {

        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
