package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条内容 (动态, 邮件, 日程, 回复...) 的附件: 图片, 视频, 语音, 文件。
 */
public class Files implements Serializable {

    private List<MemailFile> image;
    private List<MemailFile> video;
    private List<MemailFile> audio;
    private List<MemailFile> file;
    private transient boolean fileListExpanded;

    private static ArrayList<MemailFile> copy(List<MemailFile> list) {
        return list == null ? null : new ArrayList<MemailFile>(list);
    }

    private static int size(List<MemailFile> list) {
        return list == null ? 0 : list.size();
    }

    public List<MemailFile> getImage() {
        if (image == null) {
            image = new ArrayList<MemailFile>();
        }
        return image;
    }

    public void setImage(List<MemailFile> image) {
        this.image = copy(image);
    }

    public List<MemailFile> getVideo() {
        if (video == null) {
            video = new ArrayList<MemailFile>();
        }
        return video;
    }

    public void setVideo(List<MemailFile> video) {
        this.video = copy(video);
    }

    public void setVideos(List<MemailFile> videos) {
        setVideo(videos);
    }

    public List<MemailFile> getAudio() {
        if (audio == null) {
            audio = new ArrayList<MemailFile>();
        }
        return audio;
    }

    public void setAudio(List<MemailFile> audio) {
        this.audio = copy(audio);
    }

    public void setAudios(List<MemailFile> audios) {
        setAudio(audios);
    }

    public List<MemailFile> getFile() {
        if (file == null) {
            file = new ArrayList<MemailFile>();
        }
        return file;
    }

    public void setFile(List<MemailFile> file) {
        this.file = copy(file);
    }

    /** 所有附件: 图片, 视频, 语音, 文件 依次 */
    public List<MemailFile> getFileList() {
        List<MemailFile> all = new ArrayList<MemailFile>();
        if (image != null) {
            all.addAll(image);
        }
        if (video != null) {
            all.addAll(video);
        }
        if (audio != null) {
            all.addAll(audio);
        }
        if (file != null) {
            all.addAll(file);
        }
        return all;
    }

    public int getTotalSize() {
        return size(image) + size(video) + size(audio) + size(file);
    }

    public boolean hasFile() {
        return getTotalSize() > 0;
    }

    public boolean isFileListExpanded() {
        return fileListExpanded;
    }

    public void setFileListExpand(boolean fileListExpand) {
        this.fileListExpanded = fileListExpand;
    }
}
