/*
 * Read-only description of a downloadable file: name, size, path, download URL and extension.
 */
package com.galderel.http.download;

public interface DownloadFileInfo {
    String getName();

    long getSize();

    String getFid();

    String getFilepath();

    String getDownUrl();

    String getExt();
}
