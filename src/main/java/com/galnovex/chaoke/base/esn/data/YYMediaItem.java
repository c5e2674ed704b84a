package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class YYMediaItem implements Serializable {
    private boolean edit;

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
    private long taketime;

    public long getTaketime() {
        return taketime;
    }

    public void setTaketime(long taketime) {
        this.taketime = taketime;
    }
    private int photoId;

    public int getPhotoId() {
        return photoId;
    }
    private String mediaPath;

    public String getMediaPath() {
        return mediaPath;
    }
    private boolean video;

    public boolean isVideo() {
        return video;
    }
    private long durition;

    public long getDurition() {
        return durition;
    }
    private String resolution;

    public String getResolution() {
        return resolution;
    }

    private int id;

    public YYMediaItem() {
    }

    public YYMediaItem(int id, String mediaPath) {
        this.id = id;
        this.photoId = id;
        this.mediaPath = mediaPath;
    }

    public YYMediaItem(int id, String mediaPath, long duration, String resolution, boolean video) {
        this(id, mediaPath);
        this.durition = duration;
        this.resolution = resolution;
        this.video = video;
    }

    public int getId() {
        return id;
    }
}
