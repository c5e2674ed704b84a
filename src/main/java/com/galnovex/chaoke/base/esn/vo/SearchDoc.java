/*
 * Represents one row of a document search list: type holds one of the TYPE_ constants and typeName
 * a label, while doc, upload and download are optional payloads.
 */
package com.galnovex.chaoke.base.esn.vo;

import com.galderel.http.download.DownLoadData;

public class SearchDoc {

    // 用于展示的对象
    public static final int TYPE_SECTION = 0;
    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_UPLOAD = 2;
    public static final int TYPE_DOC = 3;
    public static final int TYPE_MORE = 4;

    private int type;
    private String typeName;

    /**
     * Nothing here ties type to the payload fields; any combination can be set, and the getters
     * return null for payloads never set.
     */
    private RecentDoc.Doc doc;
    private DownLoadData upload;
    private DownLoadData download;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public RecentDoc.Doc getDoc() {
        return doc;
    }

    public void setDoc(RecentDoc.Doc doc) {
        this.doc = doc;
    }

    public DownLoadData getUpload() {
        return upload;
    }

    public void setUpload(DownLoadData upload) {
        this.upload = upload;
    }

    public DownLoadData getDownload() {
        return download;
    }

    public void setDownload(DownLoadData download) {
        this.download = download;
    }
}
