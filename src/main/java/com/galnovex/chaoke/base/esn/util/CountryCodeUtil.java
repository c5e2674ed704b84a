package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.chaoke.base.esn.data.CountryCodeInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 国家/地区手机区号：内置列表，选择次数记在本地，常用列表按选择次数排序
 */
public class CountryCodeUtil {

    private static final String PREF_NAME = "country_code_select_count";
    /** 常用区号最多显示的个数 */
    private static final int COMMON_SIZE = 5;

    /** id, 名称, 区号 */
    private static final String[][] CODES = {
            {"1", "中国", "86"}, {"2", "中国香港", "852"}, {"3", "中国澳门", "853"}, {"4", "中国台湾", "886"},
            {"5", "美国", "1"}, {"6", "加拿大", "1"}, {"7", "日本", "81"}, {"8", "韩国", "82"},
            {"9", "新加坡", "65"}, {"10", "马来西亚", "60"}, {"11", "泰国", "66"}, {"12", "越南", "84"},
            {"13", "菲律宾", "63"}, {"14", "印度尼西亚", "62"}, {"15", "印度", "91"}, {"16", "澳大利亚", "61"},
            {"17", "新西兰", "64"}, {"18", "英国", "44"}, {"19", "法国", "33"}, {"20", "德国", "49"},
            {"21", "意大利", "39"}, {"22", "西班牙", "34"}, {"23", "荷兰", "31"}, {"24", "俄罗斯", "7"},
            {"25", "巴西", "55"}, {"26", "墨西哥", "52"}, {"27", "阿联酋", "971"}, {"28", "沙特阿拉伯", "966"},
            {"29", "南非", "27"}, {"30", "埃及", "20"}, {"31", "土耳其", "90"}, {"32", "以色列", "972"},
            {"33", "瑞士", "41"}, {"34", "瑞典", "46"}, {"35", "挪威", "47"}, {"36", "丹麦", "45"},
            {"37", "芬兰", "358"}, {"38", "爱尔兰", "353"}, {"39", "葡萄牙", "351"}, {"40", "波兰", "48"},
            {"41", "奥地利", "43"}, {"42", "比利时", "32"}, {"43", "希腊", "30"}, {"44", "阿根廷", "54"},
            {"45", "智利", "56"}, {"46", "巴基斯坦", "92"}, {"47", "孟加拉国", "880"}, {"48", "缅甸", "95"},
            {"49", "柬埔寨", "855"}, {"50", "老挝", "856"}, {"51", "蒙古", "976"}, {"52", "哈萨克斯坦", "7"},
            {"53", "尼日利亚", "234"}, {"54", "肯尼亚", "254"}, {"55", "卡塔尔", "974"}, {"56", "科威特", "965"}
    };

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static List<CountryCodeInfo> queryAllCountryCode(Context context) {
        SharedPreferences sp = prefs(context);
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < CODES.length; i++) {
            String[] c = CODES[i];
            if (i > 0) {
                json.append(",");
            }
            json.append("{\"id\":\"").append(c[0]).append("\",\"country\":\"").append(c[1])
                    .append("\",\"mobile_prefix\":\"").append(c[2])
                    .append("\",\"count_selected\":\"").append(sp.getInt(c[0], 0)).append("\"}");
        }
        json.append("]");
        List<CountryCodeInfo> list = GsonUtils.toObject(json.toString(), new TypeToken<List<CountryCodeInfo>>() {
        }.getType());
        return list == null ? new ArrayList<CountryCodeInfo>() : list;
    }

    /**
     * 选过的区号，按选择次数从多到少，最多 5 个
     */
    public static List<CountryCodeInfo> queryCommonCountryCode(Context context) {
        List<CountryCodeInfo> common = new ArrayList<>();
        for (CountryCodeInfo info : queryAllCountryCode(context)) {
            if (StringUtil.parseInt(info.getCount_selected(), 0) > 0) {
                common.add(info);
            }
        }
        Collections.sort(common, new Comparator<CountryCodeInfo>() {
            @Override
            public int compare(CountryCodeInfo a, CountryCodeInfo b) {
                return StringUtil.parseInt(b.getCount_selected(), 0) - StringUtil.parseInt(a.getCount_selected(), 0);
            }
        });
        return common.size() > COMMON_SIZE ? new ArrayList<>(common.subList(0, COMMON_SIZE)) : common;
    }

    /**
     * 记录某个区号的选择次数
     */
    public static void updateSelectCount(Context context, CountryCodeInfo info) {
        if (info == null || info.getId() == null) {
            return;
        }
        prefs(context).edit().putInt(info.getId(), StringUtil.parseInt(info.getCount_selected(), 0)).apply();
    }
}
