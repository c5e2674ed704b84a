package com.selrivo.youpu.app.checking.files;

import com.galnovex.chaoke.base.esn.util.EncryptUtil;

/**
 * 考勤工具方法
 */
public class CheckingUtils {

    private static final String[] WEEKDAYS_EN = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private static final String[] WEEKDAYS_CN = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /**
     * 把 SimpleDateFormat("E") 得到的星期简称（"Mon"、"周一" 等）转成“星期一”形式，无法识别的原样返回
     */
    public static String translateWeekday(String day) {
        if (day == null) {
            return "";
        }
        for (int i = 0; i < WEEKDAYS_EN.length; i++) {
            if (day.startsWith(WEEKDAYS_EN[i]) || day.equals("周" + WEEKDAYS_CN[i].substring(2))
                    || day.equals(WEEKDAYS_CN[i])) {
                return WEEKDAYS_CN[i];
            }
        }
        return day;
    }

    /**
     * 加密待上传的图片。文件按字节与密钥异或，与 EncryptUtil.decrypt 是同一变换，所以解密即加密。
     */
    public static boolean encryptFile(String srcPath, String destPath) {
        return EncryptUtil.decrypt(srcPath, destPath);
    }
}
