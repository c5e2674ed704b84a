package com.selrivo.youpu.vo;

import java.util.List;

/**
 * 签到前检查的作弊应用名单：code 为 0 表示成功；每个应用有包名和作弊类型
 */
public class CheatAppResult {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<AppInfo> appList;

        public List<AppInfo> getAppList() {
            return appList;
        }

        public void setAppList(List<AppInfo> appList) {
            this.appList = appList;
        }
    }

    public static class AppInfo {
        private String pkgName;
        private int cheatType;
        /** 作弊软件的名称，提示用户时显示 */
        private String appName;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public int getCheatType() {
            return cheatType;
        }

        public void setCheatType(int cheatType) {
            this.cheatType = cheatType;
        }
    }
}
