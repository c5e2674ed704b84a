package com.galderel.http.upload.resolver;

/**
 * Resolver
 */
public abstract class Resolver {

    /**
     * parse response data
     *
     * @param response data to parse
     * @return string result
     */
    public abstract String resolve(String response);
}
