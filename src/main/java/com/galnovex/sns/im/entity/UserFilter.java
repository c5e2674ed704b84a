/*
 * Keeps one process-wide set of user profile field names that may be shown. setAllowShowFeilds
 * replaces the set and isAllowShowFeild checks names against it, unless a chat-manager setting
 * lets every field through.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.core.YYIMChatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息过滤类
 */
public class UserFilter {

    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static UserFilter instance = new UserFilter();
    //字段允许表
    private Map<String, Boolean> enableFeild = new HashMap<>();


    private UserFilter() {

    }

    public static UserFilter getInstance() {
        return instance;
    }

    /**
     * 是否允许有这个字段
     *
     * @param feild 字段
     * @return 允许true or 禁止false
     */
    public boolean isAllowShowFeild(String feild) {
        // When this settings flag is on, every field is allowed, whatever the list holds.
        if (YYIMChatManager.getInstance().getYmSettings().getUserLoadedInCustomer()) {
            return true;
        }
        // Fields that are not listed are denied; listed ones map to true.
        if (enableFeild.get(feild) == null) {
            return false;
        }
        return enableFeild.get(feild);
    }

    /**
     * 设置允许显示的字段
     */
    public void setAllowShowFeilds(List<String> list) {
        // Clearing first means fields missing from the new list lose permission. A null list
        // throws when the loop starts.
        enableFeild.clear();
        for (String field : list) {
            enableFeild.put(field, true);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserFilter)) {
            return false;
        }

        UserFilter that = (UserFilter) o;

        return enableFeild != null ? enableFeild.equals(that.enableFeild) : that.enableFeild == null;
    }

    @Override
    public int hashCode() {
        return enableFeild != null ? enableFeild.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "UserFilter{" +
                "enableFeild=" + enableFeild +
                '}';
    }
}
