package com.galnovex.chaoke.base.esn.vo.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 把整个返回体按给定类型 (BaseRespBean 及其子类) 解析, 结果直接交给回调。
 */
public class CallBackDataParser {

    private final Type type;

    public CallBackDataParser(Type type) {
        this.type = type;
    }

    public final Type getType() {
        return type;
    }

    /** 解析失败返回 null */
    public <R> R parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
