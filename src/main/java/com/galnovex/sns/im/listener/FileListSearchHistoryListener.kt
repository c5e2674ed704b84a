/*
 * Callback pair for deleting or selecting one search-history entry, each identified by its string
 * key.
 */
package com.galnovex.sns.im.listener

interface FileListSearchHistoryListener {
    fun onDelete(key: String)
    fun onItemClick(key: String)
}
