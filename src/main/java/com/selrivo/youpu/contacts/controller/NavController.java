/*
 * Builds the breadcrumb list for the contacts navigation bar by putting the current organization's
 * cached name in front as a root entry. It also decides whether an organization type should get
 * such a leading company name. Both helpers are static and keep no state; appendRootOrg reads from
 * QzCacheManager.
 */
package com.selrivo.youpu.contacts.controller;

import android.text.TextUtils;

import com.selrivo.youpu.contacts.vo.DeptList3RespBean;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 通讯录nav栏看板
 */
public class NavController {

    /**
     * 追加最上层企组织
     *
     * @param breadcrumbBeans
     * @param qzId
     * @return
     */
    public static List<DeptList3RespBean.DataBean.BreadcrumbBean> appendRootOrg(List<DeptList3RespBean.DataBean.BreadcrumbBean> breadcrumbBeans, int qzId, boolean hasFirst) {
        // A null input is replaced by a new empty list, so the caller always gets a list back.
        if (breadcrumbBeans == null) {
            breadcrumbBeans = new ArrayList<DeptList3RespBean.DataBean.BreadcrumbBean>();
        }

        //是子组织且已有面包屑时，不追加根
        boolean isGroupSub = QzCacheManager.getInstance().isOrgSub(qzId);
        // A sub-organization that already has breadcrumbs keeps them unchanged; with an empty list
        // it still gets the root entry.
        if (isGroupSub && breadcrumbBeans.size() > 0) {
            return breadcrumbBeans;
        }

        String qzName = QzCacheManager.getInstance().getQzName(qzId);
        // When no name is cached, nothing is added and the list comes back as it was.
        if (!TextUtils.isEmpty(qzName)) {
            DeptList3RespBean.DataBean.BreadcrumbBean breadcrumbBean = new DeptList3RespBean.DataBean.BreadcrumbBean();
            breadcrumbBean.setId(0 + "");
            breadcrumbBean.setName(qzName);
            breadcrumbBean.setSubName(qzName);
            // The root entry has id "0" and the same name and sub-name; inserting it at index 0
            // puts it ahead of any existing crumbs.
            breadcrumbBeans.add(0, breadcrumbBean);
        }
        return breadcrumbBeans;
    }

    /**
     * 是否要追加最前面的公司名字:类型为2或3时不追加
     *
     * @return
     */
    public static boolean canAppendOrg(int qzType) {
        // Only types 2 and 3 return false; every other value, including 0 and negatives, allows
        // the company name.
        if (qzType == 2 || qzType == 3) {
            return false;
        }
        return true;
    }
}
