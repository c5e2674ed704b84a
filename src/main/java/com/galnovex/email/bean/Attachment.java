package com.galnovex.email.bean;

/**
 * A file to attach to an outgoing mail.
 */
public class Attachment {

    private String filePath;

    public Attachment(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
