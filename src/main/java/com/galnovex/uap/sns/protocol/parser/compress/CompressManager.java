package com.galnovex.uap.sns.protocol.parser.compress;

import com.galnovex.uap.sns.protocol.parser.CompressStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs and unpacks packet bodies (UTF-8 JSON text): as is, as a one-entry zip, or gzip.
 */
public class CompressManager {

    private static final String ZIP_ENTRY = "body";

    public String deCompress(CompressStrategy strategy, byte[] body) {
        try {
            switch (strategy) {
                case zip: {
                    ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(body));
                    in.getNextEntry();
                    return readAll(in);
                }
                case gzip:
                    return readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
                default:
                    return new String(body, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot decompress body with " + strategy, e);
        }
    }

    public byte[] compress(CompressStrategy strategy, String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            switch (strategy) {
                case zip: {
                    ZipOutputStream out = new ZipOutputStream(bytes);
                    out.putNextEntry(new ZipEntry(ZIP_ENTRY));
                    out.write(data);
                    out.closeEntry();
                    out.close();
                    return bytes.toByteArray();
                }
                case gzip: {
                    OutputStream out = new GZIPOutputStream(bytes);
                    out.write(data);
                    out.close();
                    return bytes.toByteArray();
                }
                default:
                    return data;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
