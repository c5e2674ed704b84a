package com.galnovex.chaoke.skinchange.resources;

/**
 * Looks up the values of the current skin by their semantic names (mainColor, c1 ... c5).
 */
public interface SkinResources {

    /**
     * The colour stored under the key, as an ARGB int.
     */
    int getColor(String key);

    /**
     * The address stored under the key (e.g. a background image), or null.
     */
    String getUrl(String key);
}
