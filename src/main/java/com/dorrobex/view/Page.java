package com.dorrobex.view;

/**
 * The page a frame shows: its id and how it resolves relative resource names.
 */
public interface Page {

    String getId();

    /**
     * Absolute url of a resource named in the page's styles, or null when it cannot be resolved.
     */
    String resolveUrl(String pageId, String name);
}
