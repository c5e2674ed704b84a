package com.dorrobex.view.image;

/**
 * Image requests of components; width and height -2 mean the image's own size.
 */
public class ImageLoader {

    public static ImageRequest createRequest(String url) {
        ImageRequest request = new ImageRequest();
        request.url = url;
        return request;
    }

    public static class ImageRequest {
        public String url;
        public int width;
        public int height;
        public boolean cache = true;
    }
}
