package com.galnovex.sns.im.entity.album;

import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称、封面、照片（或视频）列表
 */
public class YYPhotoAlbum implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String bitmap;
    private boolean total;
    private boolean video;
    private boolean currentChoice;
    private List<YYMediaItem> photoList;

    public YYPhotoAlbum() {
        this.photoList = new ArrayList<>();
    }

    public YYPhotoAlbum(String name, String bitmap) {
        this(name, bitmap, false);
    }

    public YYPhotoAlbum(String name, String bitmap, boolean video) {
        this();
        this.name = name;
        this.bitmap = bitmap;
        this.video = video;
    }

    public void addPhotoItem(YYMediaItem item) {
        photoList.add(item);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isTotal() {
        return total;
    }

    public void setTotal(boolean total) {
        this.total = total;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isCurrentChoice() {
        return currentChoice;
    }

    public void setCurrentChoice(boolean currentChoice) {
        this.currentChoice = currentChoice;
    }

    public List<YYMediaItem> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<YYMediaItem> photoList) {
        this.photoList = photoList;
    }
}
