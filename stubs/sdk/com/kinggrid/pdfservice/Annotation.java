// Stand-in for the KingGrid iAppPDF SDK: one annotation of a document (text note, sound note,
// stamp or handwriting). Positions, sizes and the page number are kept as text, as the SDK does.
package com.kinggrid.pdfservice;

public class Annotation {

    private String annotId;
    private String authorId;
    private String authorName;
    private String unType;
    private String styleName;
    private String pageNo;
    private String x;
    private String y;
    private String width;
    private String height;
    private String createTime;
    private String annoContent;
    private byte[] soundData;
    private long soundRate;
    private long soundChannels;
    private long soundBitspersample;

    public String getAnnotId() {
        return annotId;
    }

    public void setAnnotId(String annotId) {
        this.annotId = annotId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getUnType() {
        return unType;
    }

    public void setUnType(String unType) {
        this.unType = unType;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAnnoContent() {
        return annoContent;
    }

    public void setAnnoContent(String annoContent) {
        this.annoContent = annoContent;
    }

    public byte[] getSoundData() {
        return soundData;
    }

    public void setSoundData(byte[] soundData) {
        this.soundData = soundData;
    }

    public long getSoundRate() {
        return soundRate;
    }

    public void setSoundRate(long soundRate) {
        this.soundRate = soundRate;
    }

    public long getSoundChannels() {
        return soundChannels;
    }

    public void setSoundChannels(long soundChannels) {
        this.soundChannels = soundChannels;
    }

    public long getSoundBitspersample() {
        return soundBitspersample;
    }

    public void setSoundBitspersample(long soundBitspersample) {
        this.soundBitspersample = soundBitspersample;
    }
}
