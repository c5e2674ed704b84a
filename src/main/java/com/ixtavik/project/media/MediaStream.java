package com.ixtavik.project.media;

/**
 * A stage of the mirroring media pipeline that takes encoded media.
 */
public interface MediaStream {
    /**
     * @param type   media type of the data (the producer's own code)
     * @param pts    presentation time
     * @return 0 when taken
     */
    int onMedia(byte[] data, int type, int length, long pts);
}
