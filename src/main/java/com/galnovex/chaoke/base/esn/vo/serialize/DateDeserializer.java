package com.galnovex.chaoke.base.esn.vo.serialize;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 读取服务端的时间: 秒或毫秒时间戳 (数字或数字串), 或 "yyyy-MM-dd HH:mm:ss" 格式的串。
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String text = json.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            long time = Long.parseLong(text);
            // 小于 1e11 的是秒
            return new Date(time < 100000000000L ? time * 1000 : time);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
            } catch (ParseException pe) {
                throw new JsonParseException(pe);
            }
        }
    }
}
