package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 响应体写入文件，返回该文件；服务器按 Content-Range 续传（206）时追加到已下载的部分之后.
 */
public abstract class FileCallBack extends Callback<File> {

    private final File file;

    public FileCallBack(File file) {
        this.file = file;
    }

    /**
     * 下载进度（字节）
     */
    public void onProgress(int total, int current) {
    }

    @Override
    public File parseNetworkResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        boolean append = response.code() == 206 && file.exists();
        long current = append ? file.length() : 0;
        long total = current + response.contentLength();
        byte[] buf = new byte[8192];
        try (InputStream in = response.byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                current += len;
                onProgress((int) total, (int) current);
            }
            out.flush();
        }
        return file;
    }
}
