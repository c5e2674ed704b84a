package com.galnovex.sns.im.ui.emoji.data;

import com.galnovex.sns.im.ui.emoji.interfaces.PageViewInstantiateListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 一个表情包：按每页 line 行 row 列把表情切成若干页
 */
public class EmoticonPageSetEntity<T> extends PageSetEntity<EmoticonPageEntity> {

    final int mLine;
    final int mRow;
    final EmoticonPageEntity.DelBtnStatus mDelBtnStatus;
    final List<T> mEmoticonList;
    final String mAlbumId;

    public EmoticonPageSetEntity(final Builder builder) {
        super(builder);
        this.mLine = builder.line;
        this.mRow = builder.row;
        this.mDelBtnStatus = builder.delBtnStatus;
        this.mEmoticonList = builder.emoticonList;
        this.mAlbumId = builder.albumId;
    }

    public int getLine() {
        return mLine;
    }

    public int getRow() {
        return mRow;
    }

    public EmoticonPageEntity.DelBtnStatus getDelBtnStatus() {
        return mDelBtnStatus;
    }

    public List<T> getEmoticonList() {
        return mEmoticonList;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public static class Builder<T> extends PageSetEntity.Builder {

        protected int line;
        protected int row;
        protected EmoticonPageEntity.DelBtnStatus delBtnStatus = EmoticonPageEntity.DelBtnStatus.GONE;
        protected List<T> emoticonList;
        protected String albumId;
        protected PageViewInstantiateListener pageViewInstantiateListener;

        public Builder() {
        }

        public Builder setLine(int line) {
            this.line = line;
            return this;
        }

        public Builder setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder setShowDelBtn(EmoticonPageEntity.DelBtnStatus showDelBtn) {
            delBtnStatus = showDelBtn;
            return this;
        }

        public Builder setEmoticonList(List<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public Builder setAlbumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder setIPageViewInstantiateItem(PageViewInstantiateListener pageViewInstantiateListener) {
            this.pageViewInstantiateListener = pageViewInstantiateListener;
            return this;
        }

        @Override
        public Builder setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        @Override
        public Builder setShowIndicator(boolean showIndicator) {
            isShowIndicator = showIndicator;
            return this;
        }

        /**
         * 删除按钮占一格时，每页少放一个表情。空列表也生成一页，面板上不会出现空白的表情包。
         */
        public EmoticonPageSetEntity<T> build() {
            int emoticonSetSum = emoticonList == null ? 0 : emoticonList.size();
            int everyPageMaxSum = delBtnStatus.isShow() ? line * row - 1 : line * row;
            int pageCount = Math.max(1, (int) Math.ceil((double) emoticonSetSum / everyPageMaxSum));

            pageEntityList = new LinkedList<>();
            int start = 0;
            for (int i = 0; i < pageCount; i++) {
                int end = Math.min(start + everyPageMaxSum, emoticonSetSum);
                EmoticonPageEntity<T> pageEntity = new EmoticonPageEntity<>();
                pageEntity.setLine(line);
                pageEntity.setRow(row);
                pageEntity.setDelBtnStatus(delBtnStatus);
                pageEntity.setEmoticonList(emoticonSetSum == 0 ? new LinkedList<T>() : emoticonList.subList(start, end));
                pageEntity.setIPageViewInstantiateItem(pageViewInstantiateListener);
                pageEntityList.add(pageEntity);
                start = end;
            }
            return new EmoticonPageSetEntity<>(this);
        }
    }
}
