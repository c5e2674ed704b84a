/*
 * Carries the content of a published article message: source url, digest, whether to show a cover,
 * cover thumb id, title, a raw extend string and a share flag. It is a plain serializable holder
 * with getters and setters and no logic beyond equality. The extend value stays a string; the
 * nested ExtendBean models a single flag, and nothing here converts between them.
 */
package com.galnovex.sns.im.entity;

import java.io.Serializable;

public class YYMessagePubContent implements  Serializable {

    private static final long serialVersionUID = -8598518927258092813L;

    private String contentSourceUrl;
    private String digest;
    private boolean showCoverPic;
    private String CoverThumbId;
    private String title;
    /**
     * Kept as an unparsed string.
     */
    private String extend;

    /**
     * Left out of toString, equals and hashCode, so two contents differing only here compare
     * equal.
     */
    private boolean shareAble;

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Holds one boolean; its setter is named setIsSmartGuide rather than setSmartGuide.
     */
    public static class ExtendBean {

        private boolean isSmartGuide;

        public boolean isSmartGuide() {
            return isSmartGuide;
        }

        public void setIsSmartGuide(boolean isSmartGuide) {
            this.isSmartGuide = isSmartGuide;
        }
    }

    public String getContentSourceUrl() {
        return contentSourceUrl;
    }

    public boolean isShareAble() {
        return shareAble;
    }

    public void setShareAble(boolean shareAble) {
        this.shareAble = shareAble;
    }

    public void setContentSourceUrl(String contentSourceUrl) {
        this.contentSourceUrl = contentSourceUrl;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getCoverThumbId() {
        return CoverThumbId;
    }

    public void setCoverThumbId(String CoverThumbId) {
        this.CoverThumbId = CoverThumbId;
    }

    public boolean isShowCoverPic() {
        return showCoverPic;
    }

    public void setShowCoverPic(boolean showCoverPic) {
        this.showCoverPic = showCoverPic;
    }


    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }



    @Override
    public String toString() {
        return "YYMessagePubContent{" +
                "contentSourceUrl='" + contentSourceUrl + '\'' +
                ", digest='" + digest + '\'' +
                ", showCoverPic=" + showCoverPic +
                ", CoverThumbId='" + CoverThumbId + '\'' +
                ", title='" + title + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }

    /**
     * Uses instanceof, so subclasses can compare equal; it compares the cover flag and the five
     * string fields, each equal when both sides are null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYMessagePubContent)) return false;

        YYMessagePubContent content = (YYMessagePubContent) o;

        if (isShowCoverPic() != content.isShowCoverPic()) return false;
        if (getContentSourceUrl() != null ? !getContentSourceUrl().equals(content.getContentSourceUrl()) : content.getContentSourceUrl() != null)
            return false;
        if (getDigest() != null ? !getDigest().equals(content.getDigest()) : content.getDigest() != null) return false;
        if (getCoverThumbId() != null ? !getCoverThumbId().equals(content.getCoverThumbId()) : content.getCoverThumbId() != null)
            return false;
        if (getTitle() != null ? !getTitle().equals(content.getTitle()) : content.getTitle() != null) return false;
        return getExtend() != null ? getExtend().equals(content.getExtend()) : content.getExtend() == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields equals compares, counting showCoverPic as 1 or 0.
        int result = getContentSourceUrl() != null ? getContentSourceUrl().hashCode() : 0;
        result = 31 * result + (getDigest() != null ? getDigest().hashCode() : 0);
        result = 31 * result + (isShowCoverPic() ? 1 : 0);
        result = 31 * result + (getCoverThumbId() != null ? getCoverThumbId().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getExtend() != null ? getExtend().hashCode() : 0);
        return result;
    }
}
