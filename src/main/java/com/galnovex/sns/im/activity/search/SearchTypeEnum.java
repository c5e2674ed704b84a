package com.galnovex.sns.im.activity.search;

/**
 * 搜索类型枚举
 */
public enum SearchTypeEnum {
    /**
     * Declaration order fixes each constant's ordinal(); reordering changes those values.
     */
    LOCAL_ALL, // 本地联系人,群聊记录（联系人+群聊）三者合一
    USER, // 单纯搜索联系人
    MESSAGE, // 本地消息记录(不包含联系人和群）
    GROUP, // 群聊
    SUBSCRIBE_ACCOUNT, //订阅号
	APP,// 常用功能
	FILE,//文件
	ON_LINE_SEARCH
}
