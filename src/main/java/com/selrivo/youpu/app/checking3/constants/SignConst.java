/*
 * Gathers the attendance module's fixed values: enums for how a sign was made and which day a
 * record belongs to, plus the H5 page addresses the app opens. The static URL constants are built
 * once from the ESNConstants base addresses, and many carry %s slots for String.format. The getXxx
 * methods instead return host-relative paths whose prefix SignCacheUtil.isUcg(urlType) picks on
 * each call. A caller therefore has to join those paths to a host and then fill any placeholders.
 */
package com.selrivo.youpu.app.checking3.constants;

import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;

public class SignConst {
    /**
     * 考勤方式
     */
    public enum SignType {
        ADDRESS, WIFI, OUTRANGE, BLUETOOTHS
    }

    /**
     * 记录时间
     */
    public enum RecordDay {
        /**
         * Ordinals run from earliest to latest, with TODAY between its two halves: YESTERDAY 0,
         * TODAY_AM 1, TODAY 2, TODAY_PM 3, TOMORROW 4.
         */
        YESTERDAY, TODAY_AM, TODAY, TODAY_PM, TOMORROW
    }

    public static class SignUrls {
        /**
         * The trailing ? leaves the query open, so a caller can append parameters directly to the
         * string.
         */
        public static final String OUTSIDE_ATTENDANCE_URL = ESNConstants.URL_SIGN + "distup/index.html#/OutsideAttendance?";
        public static final String OUTSIDE_ATTENDANCE_DETAIL_URL = ESNConstants.URL_SIGN + "distup/index.html#/OutsideAttendanceDetail?";
        /**
         * Unlike the two routes above, this hash route has no slash after #.
         */
        public static final String FILL_NOON_ATTENDANCE_URL = ESNConstants.URL_SIGN + "distup/index.html#FillNoonAttendance?";
        public static final String SHARE_URL = ESNConstants.URL_SIGN + "distup/index.html#share";
        /**
         * 帮助中心
         */
        public static final String HELP_CENTER_URL = ESNConstants.URL_SIGN + "distup/index.html#HelpCenter?";
        /**
         * 考勤统计
         */
        public static final String ANALYSES_URL = ESNConstants.URL_SIGN + "distup/index.html#Analyses?";
        /**
         * 伪定位设备展示页面
         */
        public static final String FORGED_POSITION_URL = ESNConstants.URL_SIGN + "distup/index.html#ForgedPosition?";
        /**
         * 外勤考勤
         */
        public static final String OUT_SIGN_URL = ESNConstants.URL_DIWORK_H5_SIGN + "outsign?platform=ykj&target=outsign&hideNav=1&code=%s";
        /**
         * 审批外勤详情
         */
        public static final String APPLY_VIEW_URL = ESNConstants.URL_DIWORK_H5_SIGN + "router-bridge?platform=ykj&target=applyviewNew&type=outside&hideNav=1&id=%s&code=%s";
        /**
         * 全部外勤打卡
         */
        public static final String ALL_DETAIL_URL = ESNConstants.URL_DIWORK_H5_SIGN + "Alldetail?platform=ykj&target=outsign&hideNav=1&businessKey=%1$s&processInstanceId=%2$s&typecode=bill&isReturnNative=true&categoryID=032000000403&formKey=outattence_apply&code=%3$s";
        /**
         * 我的外勤打卡
         */
        public static final String OUTSIDE_DETAIL_URL = ESNConstants.URL_DIWORK_H5_SIGN + "attend/outsidedetail?platform=ykj&target=outsign&hideNav=1&id=%s&code=%s";
        /**
         * 考勤规则h5链接
         */
        public static final String ATTEND_RULE_URL = ESNConstants.URL_DIWORK_H5_SIGN + "attendrule?platform=ykj&target=attendrule&hideNav=1&code=%s";
        /**
         * 考勤得分h5链接
         */
        public static final String ATTENDANCE_SCORE_URL = ESNConstants.URL_DIWORK_H5_SIGN + "index.html#AttendanceScore?hideNav=1&Code=%s";
        public static final String ATTEND_HIGH_URL = ESNConstants.URL_DIWORK_H5_SIGN + "attendhigh?platform=ykj&target=attendindexHigh&hideNav=1&code=%s";
        /***
         * 我能打卡H5
         */
        public static final String SIGN_APP_LIST_URL = ESNConstants.URL_DIWORK_H5_SIGN + "attend/signApplist?platform=ykj&target=signApplist&hideNav=1&code=%s";
        /**
         * 获取不同URL类型的基础路径
         *
         * @param urlType URL类型
         * @return 基础路径
         */
        public static String getBasePath(int urlType) {
            // There are only two prefixes. A urlType that isUcg accepts gets the ncc_mobile vue
            // path, and every other value, unknown ones included, falls back to the ncchr path.
            if (SignCacheUtil.isUcg(urlType)) {
                return "/ncc_mobile/mobile_ncchr_vue/wap/index.html#/";
            } else {
                return "/ncchr/wap/index.html#/";
            }
        }

        /**
         * 获取外勤签到URL
         *
         * @param urlType URL类型
         * @return 外勤签到URL
         */
        public static String getOutSignUrl(int urlType) {
            // Unlike OUT_SIGN_URL, this path has no code parameter and no format slot, so it needs
            // only a host in front.
            return getBasePath(urlType) + "outsign?platform=ykj&target=outsign&hideNav=1";
        }

        /**
         * 获取外勤申请详情URL
         *
         * @param urlType URL类型
         * @return 外勤申请详情URL
         */
        public static String getApplyViewUrl(int urlType) {
            // Keeps one %s, for id; the code slot of APPLY_VIEW_URL is gone, so a single format
            // argument fills it.
            return getBasePath(urlType) + "router-bridge?platform=ykj&target=applyviewNew&type=outside&hideNav=1&id=%s";
        }

        /**
         * 获取全部外勤打卡URL
         *
         * @param urlType URL类型
         * @return 全部外勤打卡URL
         */
        public static String getAllDetailUrl(int urlType) {
            // Builds its own full path instead of using getBasePath, because this page's path
            // shares no prefix with either wap base. Only the ncc_mobile variant adds appcode.
            // Both variants keep just two indexed slots, businessKey and processInstanceId, with
            // no code slot.
            if (SignCacheUtil.isUcg(urlType)) {
                return "/ncc_mobile/mobile_hr/hrzz/attend-mobile/orderprocess/main/index.html#?appcode=HRJQZZ&platform=ykj&target=outsign&hideNav=1&businessKey=%1$s&processInstanceId=%2$s&typecode=bill&isReturnNative=true&categoryID=032000000403&formKey=outattence_apply";
            } else {
                return "/nccloud/resources/hrzz/attend-mobile/orderprocess/main/index.html#?platform=ykj&target=outsign&hideNav=1&businessKey=%1$s&processInstanceId=%2$s&typecode=bill&isReturnNative=true&categoryID=032000000403&formKey=outattence_apply";
            }
        }

        /**
         * 获取我的外勤打卡URL
         *
         * @param urlType URL类型
         * @return 我的外勤打卡URL
         */
        public static String getOutsideDetailUrl(int urlType) {
            // One %s, for id, filled by the caller after the host is joined.
            return getBasePath(urlType) + "attend/outsidedetail?platform=ykj&target=outsign&hideNav=1&id=%s";
        }

        /**
         * 获取考勤规则URL
         *
         * @param urlType URL类型
         * @return 考勤规则URL
         */
        public static String getAttendRuleUrl(int urlType) {
            // Adds a fixed appcode parameter on both bases and leaves no format slot to fill.
            return getBasePath(urlType) + "attendrule?platform=ykj&target=attendrule&hideNav=1&appcode=HRJQZZ";
        }

        /**
         * 获取考勤得分URL
         *
         * @param urlType URL类型
         * @return 考勤得分URL
         */
        public static String getAttendanceScoreUrl(int urlType) {
            return getBasePath(urlType) + "index.html#AttendanceScore?hideNav=1";
        }

        public static String getAttendHighUrl(int urlType) {
            return getBasePath(urlType) + "attendhigh?platform=ykj&target=attendindexHigh&hideNav=1";
        }

        /**
         * 获取我能打卡URL
         *
         * @param urlType URL类型
         * @return 我能打卡URL
         */
        public static String getSignAppListUrl(int urlType) {
            return getBasePath(urlType) + "attend/signApplist?platform=ykj&target=signApplist&hideNav=1";
        }

    }
}
