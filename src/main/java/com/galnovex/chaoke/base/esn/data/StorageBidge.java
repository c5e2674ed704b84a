package com.galnovex.chaoke.base.esn.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "storage") // the table the bridge's storage SQL names
public class StorageBidge implements Serializable {
    @DatabaseField
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
    @DatabaseField
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
    @DatabaseField
    private String category;

    public void setCategory(String category) {
        this.category = category;
    }
}
