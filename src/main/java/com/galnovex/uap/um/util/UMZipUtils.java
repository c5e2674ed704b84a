package com.galnovex.uap.um.util;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.RTHelper;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * 解压服务：参数 path 为压缩包，folderpath 为解压到的目录（没有时为压缩包所在目录），都是页面路径
 * （见 ThirdControl.getFile）。完成后把 folderpath 的绝对路径放进参数并回调页面
 */
public class UMZipUtils {

    public static void upZipFile(UMEventArgs args) throws ZipException, IOException {
        File zip = ThirdControl.getFile(args.getUMActivity(), args.getString("path"));
        String target = args.getString("folderpath");
        File dir = target == null || target.length() == 0 ? zip.getParentFile()
                : ThirdControl.getFile(args.getUMActivity(), target);
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // 条目不能写到目标目录外面
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new ZipException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
        args.put("folderpath", dir.getAbsolutePath());
        RTHelper.execCallBack(args);
    }
}
