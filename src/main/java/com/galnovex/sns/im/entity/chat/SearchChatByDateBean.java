/*
 * Holds, for one year and month, the set of dates that have chat data and the key under which they
 * are cached.
 */
package com.galnovex.sns.im.entity.chat;

import java.util.HashSet;
import java.util.Set;

public class SearchChatByDateBean {

    /** 数据所在年份 */
    public int year;
    /** 数据所在月份 */
    public int month;
    
    /** 有数据的日期 */
    public Set<Long> dates = new HashSet<Long>();
    
    /** 日期缓存中的key */
    public String key;
}
