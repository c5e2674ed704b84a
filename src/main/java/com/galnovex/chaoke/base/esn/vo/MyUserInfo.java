package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class MyUserInfo implements Serializable {
    private FirstQzInfo firstQzInfo;

    public FirstQzInfo getFirstQzInfo() {
        return firstQzInfo;
    }
    private List<QZInfo> qzList;

    public List<QZInfo> getQzList() {
        return qzList;
    }
    private BaseInfo baseInfo;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * The user's card in the first space: company card, departments and the supplier, conference
     * and customer roles held there.
     */
    public static class FirstQzInfo implements Serializable {
        private CompanyUser.CompanyBaseInfo companyUser;
        private List<CompanyUser.DeptInfo> deptInfoList;
        public MemberInfoInQzSupplier supplier;
        public MemberInfoInQzConference conference;
        public MemberInfoInQzCustomer custom;

        public CompanyUser.CompanyBaseInfo getCompanyUser() {
            return companyUser;
        }

        public List<CompanyUser.DeptInfo> getDeptInfoList() {
            return deptInfoList;
        }
    }

    public static class QZInfo implements Serializable {
        private int qzId;

        public int getQzId() {
            return qzId;
        }
        private String qzName;

        public String getQzName() {
            return qzName;
        }
        private boolean diworkGroup;

        public boolean isDiworkGroup() {
            return diworkGroup;
        }
        private boolean space;

        public boolean isSpace() {
            return space;
        }
        private boolean diworkCompany;

        public boolean isDiworkCompany() {
            return diworkCompany;
        }
    }

    public static class BaseInfo implements Serializable {
        private String birthday;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
        private String workStatus;

        public String getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(String workStatus) {
            this.workStatus = workStatus;
        }
        private String sex;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
        private String username;

        public String getUsername() {
            return username;
        }
        private String memberId;

        public String getMemberId() {
            return memberId;
        }
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
        private String company;

        public String getCompany() {
            return company;
        }
        private String duty;

        public String getDuty() {
            return duty;
        }
        private String mobile;

        public String getMobile() {
            return mobile;
        }
        private String email;

        public String getEmail() {
            return email;
        }
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }
}
