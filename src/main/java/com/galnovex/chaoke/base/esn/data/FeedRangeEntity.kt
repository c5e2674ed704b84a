/*
 * ORMLite row in the range table, keyed by id, that stores a key column and a data string.
 */
package com.galnovex.chaoke.base.esn.data

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 范围可见与发出
 */
@DatabaseTable(tableName = "range")
class FeedRangeEntity {
    @DatabaseField(id = true)
    private lateinit var id: String
    @DatabaseField(columnName = "key")
    var key: String? = ""

    @DatabaseField
    var data: String? = ""
}
