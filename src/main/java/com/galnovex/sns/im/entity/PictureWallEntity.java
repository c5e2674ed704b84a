package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import java.io.Serializable;
import java.util.List;

/**
 * 图片墙的一行：同一天的图片
 */
public class PictureWallEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<YYChatGroupMedias.Media> media;
    private long firstTime;
    private long lastTime;

    public PictureWallEntity(List<YYChatGroupMedias.Media> media) {
        this.media = media;
    }

    public List<YYChatGroupMedias.Media> getMedia() {
        return media;
    }

    public void setMedia(List<YYChatGroupMedias.Media> media) {
        this.media = media;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
