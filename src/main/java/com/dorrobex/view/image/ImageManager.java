package com.dorrobex.view.image;

/**
 * Loads images for a frame (network, files, page resources) and calls back on the main thread.
 */
public interface ImageManager {

    void load(ImageLoader.ImageRequest request, DrawableCallback callback);
}
