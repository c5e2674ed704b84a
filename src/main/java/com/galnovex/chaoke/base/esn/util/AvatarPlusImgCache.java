package com.galnovex.chaoke.base.esn.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 成员头像挂件图片缓存：成员 id -> 挂件图片地址
 */
public class AvatarPlusImgCache {

    private static final AvatarPlusImgCache instance = new AvatarPlusImgCache();

    private final Map<String, String> memberImgUrls = new ConcurrentHashMap<>();

    public static AvatarPlusImgCache getInstance() {
        return instance;
    }

    public String getImgUrl(String memberId) {
        return memberId == null ? null : memberImgUrls.get(memberId);
    }

    public void clearAll() {
        memberImgUrls.clear();
    }

    /**
     * 合并两张表：imgpath 为 {挂件 id: 图片地址}，memberMap 为 {成员 id: 挂件 id}
     */
    public void mapsMerger(String imgpath, String memberMap) {
        Map<String, Object> images = GsonUtils.toObject(imgpath, new TypeToken<Map<String, Object>>() {
        }.getType());
        Map<String, Object> members = GsonUtils.toObject(memberMap, new TypeToken<Map<String, Object>>() {
        }.getType());
        if (images == null || members == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : members.entrySet()) {
            Object imgId = entry.getValue();
            if (imgId == null) {
                continue;
            }
            String key = imgId instanceof Double && ((Double) imgId) == Math.floor((Double) imgId)
                    ? String.valueOf(((Double) imgId).longValue()) : String.valueOf(imgId);
            Object url = images.get(key);
            if (url != null) {
                memberImgUrls.put(entry.getKey(), String.valueOf(url));
            }
        }
    }
}
