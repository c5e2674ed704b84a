package com.ixtavik.project.media;

/**
 * Format of one stream of a MediaSession (e.g. mime "video/avc", width, height, bit rate).
 */
public class MediaStreamInfo {
    public String mime;
    public int width;
    public int height;
    public int bitRate;
}
