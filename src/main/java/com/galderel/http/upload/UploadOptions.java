/*
 * Holds the optional resolver that UploadTask uses to turn the original file path into the path
 * actually uploaded.
 */
package com.galderel.http.upload;

import com.galderel.http.upload.resolver.Resolver;

public class UploadOptions {
    /**
     * 文件名的解析器
     */
    private Resolver nameResolver;

    public Resolver getNameResolver() {
        return nameResolver;
    }
}
