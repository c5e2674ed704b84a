package com.ixtavik.project.media;

/**
 * A pipeline stage with a downstream stage (out) and a start/stop life cycle.
 */
public abstract class MediaFilter implements MediaStream {
    protected final MediaStream out;

    protected MediaFilter(MediaStream out) {
        this.out = out;
    }

    /** Prepares the stage; false when it cannot run. */
    public abstract boolean onStart();

    public abstract void onStop();

    public abstract String getName();
}
