/*
 * Item exposing an id, a collected flag and a boolean-returning progress setter.
 */
package com.galderel.http.upload.progress;

public interface Collectable {

    int getId();

    boolean isCollected();

    boolean setProgress(int progress);
}
