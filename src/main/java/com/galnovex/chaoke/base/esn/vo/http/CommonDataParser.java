package com.galnovex.chaoke.base.esn.vo.http;

import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 把 {"error_code":..,"error_description":..,"data":..} 解析为 {@link Jmodel},
 * data 按给定的类型解析; 没有给类型时 data 保持 Gson 的默认结构。
 */
public class CommonDataParser<T> {

    private final Type dataType;

    public CommonDataParser() {
        this((Type) null);
    }

    public CommonDataParser(Class<T> clazz) {
        this((Type) clazz);
    }

    public CommonDataParser(Type dataType) {
        this.dataType = dataType;
    }

    public final Type getDataType() {
        return dataType;
    }

    /** 解析失败返回 null */
    public Jmodel<T> parse(String json) {
        if (json == null) {
            return null;
        }
        Type type = dataType == null ? Jmodel.class : TypeToken.getParameterized(Jmodel.class, dataType).getType();
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
