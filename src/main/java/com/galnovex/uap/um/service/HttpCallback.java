package com.galnovex.uap.um.service;

/**
 * HttpHelper 请求的应答正文（请求失败时为 ""）
 */
public interface HttpCallback {
    void execute(String content);
}
