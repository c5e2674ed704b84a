package com.galnovex.sns.im.ui.emoji.data;

import java.util.List;

/**
 * 表情面板中的一页：line 行 row 列的表情，以及删除按钮的显示方式
 */
public class EmoticonPageEntity<T> extends PageEntity<EmoticonPageEntity> {

    /**
     * 删除按钮：GONE 不占格子，FOLLOW 紧跟最后一个表情，LAST 放在页面最后一格，INVISIBLE 占格子但不显示
     */
    public enum DelBtnStatus {
        GONE, FOLLOW, LAST, INVISIBLE;

        public boolean isShow() {
            return !GONE.equals(this);
        }
    }

    private List<T> mEmoticonList;
    private int mLine;
    private int mRow;
    private DelBtnStatus mDelBtnStatus;

    public List<T> getEmoticonList() {
        return mEmoticonList;
    }

    public void setEmoticonList(List<T> emoticonList) {
        mEmoticonList = emoticonList;
    }

    public int getLine() {
        return mLine;
    }

    public void setLine(int line) {
        mLine = line;
    }

    public int getRow() {
        return mRow;
    }

    public void setRow(int row) {
        mRow = row;
    }

    public DelBtnStatus getDelBtnStatus() {
        return mDelBtnStatus;
    }

    public void setDelBtnStatus(DelBtnStatus delBtnStatus) {
        mDelBtnStatus = delBtnStatus;
    }
}
