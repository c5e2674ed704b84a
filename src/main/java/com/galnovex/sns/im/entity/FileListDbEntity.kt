/*
 * Maps one row of the ORMLite table search_list, keyed by a string id, with free-text key and data
 * columns.
 */
package com.galnovex.sns.im.entity

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "search_list")
class FileListDbEntity {

    @DatabaseField(id = true)
    private var id: String? = null//主键

    @DatabaseField(columnName = "key")
    var key: String? = ""

    @DatabaseField
    var data: String? = ""
}
