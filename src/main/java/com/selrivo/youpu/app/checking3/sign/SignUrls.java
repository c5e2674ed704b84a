/*
 * Maps sign reminder broadcast actions to duty types and back, and builds sign page URLs by
 * appending a decoded token and query parameters to base URLs from SignConst. getAlarmAction gives
 * the action an alarm is registered with, and getAlarmActionType reads the type back from a
 * received action. The SignUrlBuilder methods are independent string builders with no shared
 * state.
 */
package com.selrivo.youpu.app.checking3.sign;

import com.selrivo.youpu.app.checking3.constants.SignConst;
import com.galnovex.chaoke.base.esn.util.DateUtil;

import java.net.URLDecoder;

public class SignUrls {

    public static class AlarmActions {

        /**
         * Two action families map to each duty type; getAlarmAction produces only the first action
         * of each, while getAlarmActionType accepts all four.
         */
        private static final String ALARM_CLOCK_ON = "com.loonggg.alarm.clock";
        private static final String ALARM_CLOCK_TO_ON_DIWORK = "com.diwork.onduty.alarm.clock";

        private static final String ALARM_CLOCK_OFF = "com.offduty.alarm.clock";
        private static final String ALARM_CLOCK_TO_OFF_DIWORK = "com.diwork.offduty.alarm.clock";

        /**
         * 判断考勤是否为上班事件考勤
         *
         * @param action action
         * @return 0:上班打卡， 1：下班打卡
         */
        public static int getAlarmActionType(String action) {
            int type = 0;
            // Unknown actions fall back to type 0; a null action throws NullPointerException,
            // because a switch on a String calls hashCode.
            switch (action) {
                case ALARM_CLOCK_ON:
                case ALARM_CLOCK_TO_ON_DIWORK:
                    type = 0;
                    break;
                case ALARM_CLOCK_OFF:
                case ALARM_CLOCK_TO_OFF_DIWORK:
                    type = 1;
                    break;
            }
            return type;
        }

        /**
         * 根据考勤类型设置考勤action
         *
         * @param type 0:上班打卡， 1：下班打卡
         */
        public static String getAlarmAction(int type) {
            String action = ALARM_CLOCK_ON;
            // Type 0 gives the on-duty action, and every other value gives the off-duty action.
            switch (type) {
                case 0:
                    action = ALARM_CLOCK_ON;
                    break;
                default:
                    action = ALARM_CLOCK_OFF;
                    break;
            }

            return action;
        }
    }

    /**
     * 签到页面URL工具类
     */
    public static class SignUrlBuilder {

        public static String buildTokenUrl(String token) {
            StringBuffer buffer = new StringBuffer(SignConst.SignUrls.HELP_CENTER_URL);
            // The token parameter follows the base constant directly, with no separator added
            // here; the token is URL-decoded once by URLDecoder using the platform default charset
            // and then appended as is.
            buffer.append("token=").append(URLDecoder.decode(token));
            return buffer.toString();
        }

        /**
         * 拼接外出记录信息url
         */
        public static String buildRecordUrl(String token, long crmId) {
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(SignConst.SignUrls.OUTSIDE_ATTENDANCE_DETAIL_URL);
            urlBuffer.append("token=").append(URLDecoder.decode(token));
            // crmId is appended as a plain decimal number.
            urlBuffer.append("&id=").append(crmId);
            return urlBuffer.toString();
        }

        /**
         * 拼接签到信息url
         */
        public static String buildSignUrl(String token, String result, long signTime, int timeResult) {
            StringBuffer signUrlBuffer = new StringBuffer();
            signUrlBuffer.append(SignConst.SignUrls.FILL_NOON_ATTENDANCE_URL);
            signUrlBuffer.append("token=").append(URLDecoder.decode(token));
            // noonType is always 1 and date is the current time in milliseconds; markTime is
            // appended as given, without encoding.
            signUrlBuffer.append("&noonType=").append(1);
            signUrlBuffer.append("&markTime=").append(result);
            signUrlBuffer.append("&date=").append(System.currentTimeMillis());
            signUrlBuffer.append("&signTime=").append(DateUtil.getTimeFormat5(signTime));
            signUrlBuffer.append("&signState=").append(timeResult);
            return signUrlBuffer.toString();
        }

        public static String buildQueryUrl(String token) {
            StringBuffer buy = new StringBuffer(SignConst.SignUrls.ANALYSES_URL);
            buy.append("token=").append(URLDecoder.decode(token));
            return buy.toString();
        }

        public static String buildStatusUrl(String token) {
            StringBuffer statusBuffer = new StringBuffer(SignConst.SignUrls.FORGED_POSITION_URL);
            statusBuffer.append("token=").append(URLDecoder.decode(token));
            return statusBuffer.toString();
        }
    }
}
