package com.selrivo.youpu.reg.sortlistview;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<CountryCodeItem> {

    @Override
    public int compare(CountryCodeItem o1, CountryCodeItem o2) {
        if ("#".equals(o1.getSection()) && !"#".equals(o2.getSection())) {
            return 1;
        } else if (!"#".equals(o1.getSection()) && "#".equals(o2.getSection())) {
            return -1;
        }
        return o1.getSection().compareTo(o2.getSection());
    }
}
