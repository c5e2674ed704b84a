package com.galnovex.netlibrary;

/**
 * Http请求方法
 */
public enum HttpRequestMethod {
    GET,
    POST,
    PUT,
    DELETE,
    PATCH,
    HEAD
}
