package com.galnovex.sns.im.ui.emoji.data;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 一组表情页（一个表情包），工具栏中一个按钮对应一组
 */
public class PageSetEntity<T extends PageEntity> {

    protected final String uuid = UUID.randomUUID().toString();
    protected boolean mShowIndicator = true;
    protected LinkedList<T> mPageEntityList = new LinkedList<>();
    protected String mIconUri;

    public PageSetEntity() {
    }

    public PageSetEntity(final Builder builder) {
        mShowIndicator = builder.isShowIndicator;
        mPageEntityList = builder.pageEntityList;
        mIconUri = builder.iconUri;
    }

    public String getUuid() {
        return uuid;
    }

    public int getPageCount() {
        return mPageEntityList == null ? 0 : mPageEntityList.size();
    }

    public boolean isShowIndicator() {
        return mShowIndicator;
    }

    public LinkedList<T> getPageEntityList() {
        return mPageEntityList;
    }

    public String getIconUri() {
        return mIconUri;
    }

    public static class Builder<T extends PageEntity> {

        protected boolean isShowIndicator = true;
        protected LinkedList<T> pageEntityList = new LinkedList<>();
        protected String iconUri;

        public Builder() {
        }

        public Builder setShowIndicator(boolean showIndicator) {
            isShowIndicator = showIndicator;
            return this;
        }

        public Builder setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        public PageSetEntity<T> build() {
            return new PageSetEntity<>(this);
        }
    }
}
