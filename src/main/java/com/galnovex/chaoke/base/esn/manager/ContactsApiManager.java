/*
 * Requests one page of departments for a qz by building a parameter map and posting it with the
 * ONLY_NET policy. The caller's callback is handed unchanged to HttpManager.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class ContactsApiManager {
    /**
     * 分页请求人员
     * @param qzId              用户所在企业Id
     * @param parentId          父节点部门ID
     * @param page              用于控制分页显示 从第几页开始
     * @param count             用于控制分页显示 一页显示多少个
     * @param keyword           用于条件搜索 与排序 关键字
     * @param breadcrumbs       如果此参数不为空，则返回以UUID表示的层级关系信息
     * @param deptType          对应DeptShowType 0：只显示地区 1：显示所有类型
     * @param filterCondition   过滤信息
     */
    public static void requestDeptByPage(int qzId, String parentId, int page, int count, String keyword,
                                         int breadcrumbs, int deptType,String filterCondition, HttpRequestCallback callback) {
        // A null callback means no request is made at all.
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("qz_id", String.valueOf(qzId));
        // parentId is stored as given, even when null or empty. The integer arguments are
        // converted with String.valueOf.
        params.put("parent_id", parentId);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        // keyword and filter_condition are sent only when non-empty. All other keys are always
        // present. For example, page 1 with count 20 and no keyword sends page "1" and count "20"
        // without a keyword key.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("breadcrumbs", String.valueOf(breadcrumbs));
        params.put("dept_type", String.valueOf(deptType));
        if (!TextUtils.isEmpty(filterCondition)) {
            params.put("filter_condition", filterCondition);
        }

        HttpManager.doPostAsync(new HttpParam(UrlConsts.getDeptList3Url(), params,null),
                HttpManager.RequestPolicy.ONLY_NET,
                callback);
    }

    /**
     * These are the values for the deptType argument. The javadoc above gives 0 as showing regions
     * only and 1 as showing all types.
     */
    public static class DeptShowType {
        public static final int NOT_SHOW = 0;
        public static final int SHOW = 1;
    }
}
