/*
 * Inline image of a mail body identified by its content id. On request the constructor copies the
 * stream on a new thread into content_images under the mail file root, records the saved absolute
 * path and posts a UrlEvent with it on the default EventBus. Until then getSavedFile returns null,
 * which Email.isLoadingOver and getCompiledContent treat as not yet available.
 */
package com.galnovex.email.bean;

import com.galnovex.chaoke.base.esn.events.UrlEvent;
import com.galnovex.email.utils.FileConfig;
import com.galnovex.email.utils.IOUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 邮件内容中包含的图片文件
 */
public class MailAttachments implements Serializable {

    private static final long serialVersionUID = 1L;

    //eg."content_images/xxx"
    private static final String filePath = FileConfig.EMAIL_FILE_ROOT + "content_images/";

    private String id;//CID

    private String savePathFile = null;//是否存在,绝对路径
    private String fileName = null;//文件名

    public MailAttachments(String fileName, String cid, InputStream is, boolean downloadFile) {
        this.id = cid;
        this.fileName = fileName;

        if (downloadFile) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A name that resolves outside the folder, such as "../x.png", fails here;
                        // the exception is printed and no file or event is produced.
                        if (!isWithinFolder(fileName)) {
                            throw new IOException("Invalid file name: " + fileName);
                        }
                        savePathFile = IOUtil.stream2file(is, filePath + fileName);
                        //发送文件下载完成Event
                        EventBus.getDefault().post(new UrlEvent(savePathFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix check;
     * the separator suffix stops a sibling folder sharing the name prefix from passing.
     */
    private static boolean isWithinFolder(String name) {
        try {
            String base = new File(filePath).getCanonicalPath();
            String target = new File(filePath + name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public String getSavedFile() {
        return savePathFile;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Intended location, returned even if the download has not finished or failed.
     */
    public String getAbsolutePath() {
        return filePath + fileName;
    }

}
