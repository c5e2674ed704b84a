package com.selrivo.youpu.contacts.vo;

import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页的部门列表: data 里是这一页的部门 (dept_list) 和当前部门的面包屑路径 (breadcrumbs)。
 */
public class DeptList3RespBean extends BaseRespBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        @SerializedName("dept_list")
        private List<DeptBean> deptList;
        // 从根到当前部门的路径
        private List<BreadcrumbBean> breadcrumbs;

        public List<DeptBean> getDeptList() {
            return deptList;
        }

        public void setDeptList(List<DeptBean> deptList) {
            this.deptList = deptList;
        }

        public List<BreadcrumbBean> getBreadcrumbs() {
            return breadcrumbs;
        }

        public void setBreadcrumbs(List<BreadcrumbBean> breadcrumbs) {
            this.breadcrumbs = breadcrumbs;
        }

        public static class DeptBean {
            private String id;
            private String name;
            private String subName;
            @SerializedName("member_count")
            private int memberCount;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubName() {
                return subName;
            }

            public void setSubName(String subName) {
                this.subName = subName;
            }

            public int getMemberCount() {
                return memberCount;
            }

            public void setMemberCount(int memberCount) {
                this.memberCount = memberCount;
            }
        }

        public static class BreadcrumbBean {
            private String id;
            // 全称
            private String name;
            // 简称
            private String subName;
            // "1" 时显示全称
            private String showLongDept;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubName() {
                return subName;
            }

            public void setSubName(String subName) {
                this.subName = subName;
            }

            public String getShowLongDept() {
                return showLongDept;
            }

            public void setShowLongDept(String showLongDept) {
                this.showLongDept = showLongDept;
            }
        }
    }
}
