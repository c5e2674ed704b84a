package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class CompanyUser implements Serializable {
    private CompanyBaseInfo companyBaseInfo;

    public CompanyBaseInfo getCompanyBaseInfo() {
        return companyBaseInfo;
    }
    private List<CompanyUser.DeptInfo> deptInfoList;

    public List<CompanyUser.DeptInfo> getDeptInfoList() {
        return deptInfoList;
    }

    public static class CompanyBaseInfo implements Serializable {
        private String mpName;

        public String getMpName() {
            return mpName;
        }

        public void setMpName(String mpName) {
            this.mpName = mpName;
        }
        private String mpCompany;

        public String getMpCompany() {
            return mpCompany;
        }
        private String companyAdmin;

        public String getCompanyAdmin() {
            return companyAdmin;
        }
        private String companyName;

        public String getCompanyName() {
            return companyName;
        }
        private String companyId;

        public String getCompanyId() {
            return companyId;
        }
        private String companyLogo;

        public String getCompanyLogo() {
            return companyLogo;
        }
        private String officeDesk;

        public String getOfficeDesk() {
            return officeDesk;
        }
        private String workEmail;

        public String getWorkEmail() {
            return workEmail;
        }

        public void setWorkEmail(String workEmail) {
            this.workEmail = workEmail;
        }
        private String workTelphone;

        public String getWorkTelphone() {
            return workTelphone;
        }
        private String jobNumber;

        public String getJobNumber() {
            return jobNumber;
        }
        private List<User.ExtendBean> extend;

        public List<User.ExtendBean> getExtend() {
            return extend;
        }
        private String workPhoto;

        public String getWorkPhoto() {
            return workPhoto;
        }
        private String position;

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }

    public static class DeptInfo implements Serializable {
        private boolean _main;

        public boolean is_main() {
            return _main;
        }
        private String company;

        public String getCompany() {
            return company;
        }
        private String deptName;

        public String getDeptName() {
            return deptName;
        }
        private String duty;

        public String getDuty() {
            return duty;
        }
        private String positionName;

        public String getPositionName() {
            return positionName;
        }
    }
}
