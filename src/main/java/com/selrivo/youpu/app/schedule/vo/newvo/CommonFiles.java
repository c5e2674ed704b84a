/*
 * Holds attachment records sorted into four lists: image, video, audio and file. Each list holds
 * CommonFile entries that carry one attachment's title, path and address strings, sizes, format
 * and timestamps. The holder and the nested entry type both implement Serializable. Every accessor
 * only stores or returns a field, so nothing here validates, copies or sorts the data. Whoever
 * fills the lists decides which list each entry goes into.
 */
package com.selrivo.youpu.app.schedule.vo.newvo;

import com.galnovex.chaoke.base.esn.vo.FvExtData;

import java.io.Serializable;
import java.util.List;

public class CommonFiles  implements Serializable{
    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object; it is null until setImage is called.
     */
    public List<CommonFile> getImage() {
        return image;
    }

    public void setImage(List<CommonFile> image) {
        this.image = image;
    }

    public List<CommonFile> getVideo() {
        return video;
    }

    public void setVideo(List<CommonFile> video) {
        this.video = video;
    }

    public List<CommonFile> getAudio() {
        return audio;
    }

    public void setAudio(List<CommonFile> audio) {
        this.audio = audio;
    }

    public List<CommonFile> getFile() {
        return file;
    }

    public void setFile(List<CommonFile> file) {
        this.file = file;
    }

    /**
     * The four lists are independent: nothing stops one entry object from being placed in more
     * than one of them, and any of them may be null.
     */
    private List<CommonFile> image;
    private List<CommonFile> video;
    private List<CommonFile> audio;
    private List<CommonFile> file;

    /**
     * Static nested, so instances can be created without a CommonFiles object; each instance
     * describes a single attachment, and the caller decides which outer list holds it.
     */
    public static class  CommonFile implements Serializable {
        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getFid() {
            return fid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setAllowDown(int allowDown) {
            this.allowDown = allowDown;
        }

        public int getAllowDown() {
            return allowDown;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getCtime() {
            return ctime;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public String getDownload() {
            return download;
        }

        public void setExtClass(String extClass) {
            this.extClass = extClass;
        }

        public String getExtClass() {
            return extClass;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setQzId(String qzId) {
            this.qzId = qzId;
        }

        public String getQzId() {
            return qzId;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getView() {
            return view;
        }

        public void setListType(String listType) {
            this.listType = listType;
        }

        public String getListType() {
            return listType;
        }

        public void setFileExt(String fileExt) {
            this.fileExt = fileExt;
        }

        public String getFileExt() {
            return fileExt;
        }

        public void setFileByteSize(long fileByteSize) {
            this.fileByteSize = fileByteSize;
        }

        public long getFileByteSize() {
            return fileByteSize;
        }

        public FvExtData getFvExtData() {
            return fvExtData;
        }

        public void setFvExtData(FvExtData fvExtData) {
            this.fvExtData = fvExtData;
        }

        private FvExtData fvExtData;
        private String fid ;
        private String title;//名称
        /**
         * An int rather than a boolean, and 0 when never set; the values it may take are decided
         * outside this class.
         */
        private int allowDown;//是否允许下载
        private String ctime;//时间
        private String filePath;//url
        private String download;//下载地址
        private String extClass;
        /**
         * The text form of the size, kept apart from fileByteSize; setting one never updates the
         * other, so callers must keep them in step.
         */
        private String fileSize;//大小
        private String qzId;
        private String view;//查看地址
        private String listType;
        private String fileExt;//文件格式
        private long fileByteSize;
    }
}
