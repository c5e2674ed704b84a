package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class SelectGroupData implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
    private int count;

    public int getCount() {
        return count;
    }
    private int offset;

    public int getOffset() {
        return offset;
    }
    private String name;

    public String getName() {
        return name;
    }
    private SelectCategory category;

    public SelectCategory getCategory() {
        return category;
    }
    /** 选择的类别, intValue 用于在 Intent 中传递 */
    public enum SelectCategory {
        SELECT_INIT(0), SELECT_CONTACT(1), SELECT_DEPT(2), SELECT_GROUP(3), SELECT_QUNZU(4),
        SELECT_DISCUSSION(5), SELECT_EXTERNAL(6), SELECT_PERSONAL(7), SELECT_PUBLIC(8);

        private final int intValue;

        SelectCategory(int intValue) {
            this.intValue = intValue;
        }

        public final int getIntValue() {
            return intValue;
        }

        /** 未知的值返回 SELECT_INIT */
        public static SelectCategory mapIntToValue(int value) {
            for (SelectCategory category : values()) {
                if (category.intValue == value) {
                    return category;
                }
            }
            return SELECT_INIT;
        }
    }

    public void setCategory(SelectCategory category) {
        this.category = category;
    }

    private int itemType;

    public SelectGroupData() {
    }

    public SelectGroupData(String id, int count, int offset, int itemType) {
        this.id = id;
        this.count = count;
        this.offset = offset;
        this.itemType = itemType;
    }

    public SelectGroupData(String id, int count, int offset, int itemType, String name) {
        this(id, count, offset, itemType);
        this.name = name;
    }

    public int getItemType() {
        return itemType;
    }
}
