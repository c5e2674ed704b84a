package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.chaoke.base.esn.data.DiaryContentInfo;
import java.util.ArrayList;
import java.io.Serializable;

public class FeedLog extends BaseFeed implements Serializable {
    private int unlikeNum;

    public int getUnlikeNum() {
        return unlikeNum;
    }

    public void setUnlikeNum(int unlikeNum) {
        this.unlikeNum = unlikeNum;
    }
    private boolean isUnLike;

    public void setIsUnLike(boolean isUnLike) {
        this.isUnLike = isUnLike;
    }
    private String resourceId;

    public String getResourceId() {
        return resourceId;
    }
    private boolean unLike;

    public boolean isUnLike() {
        return unLike;
    }

    private int hasUnLike;

    public int getHasUnLike() {
        return hasUnLike;
    }

    private String title;

    public String getTitle() {
        return title;
    }
    private Sign sign;

    public Sign getSign() {
        return sign;
    }

    /** 写日志时的签到位置 */
    public static class Sign implements Serializable {
        private String address;

        public String getAddress() {
            return address;
        }
    }
    private ArrayList<DiaryContentInfo> contentList;

    public ArrayList<DiaryContentInfo> getContentList() {
        return contentList;
    }



    public void setHasUnLike(int hasUnLike) {
        this.hasUnLike = hasUnLike;
    }
    private int isDelete;

    public int getIsDelete() {
        return isDelete;
    }
}
