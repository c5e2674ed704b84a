package com.galnovex.chaoke.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable
public class ChannelItem implements Serializable {
    @DatabaseField
    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }
    @DatabaseField(id = true, columnName = "class_id")
    private int id;

    public int getId() {
        return id;
    }

    public ChannelItem() {
    }

    public ChannelItem(int id, String name, int orderId) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
    }
}
