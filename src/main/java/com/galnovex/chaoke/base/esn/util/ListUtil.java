package com.galnovex.chaoke.base.esn.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List 工具
 */
public class ListUtil {

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static <T> T getItem(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /**
     * [start, end) 子列表，越界部分截掉，返回新列表
     */
    public static <T> List<T> subList(List<T> list, int start, int end) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        start = Math.max(0, start);
        end = Math.min(list.size(), end);
        if (start < end) {
            result.addAll(list.subList(start, end));
        }
        return result;
    }

    /**
     * 按每组 quantity 个拆分
     */
    public static <T> List<List<T>> groupListByQuantity(List<T> list, int quantity) {
        List<List<T>> groups = new ArrayList<>();
        if (list == null || quantity <= 0) {
            return groups;
        }
        for (int i = 0; i < list.size(); i += quantity) {
            groups.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + quantity))));
        }
        return groups;
    }
}
