/*
 * Wraps another OkHttp request body to report upload progress. Each chunk the delegate writes
 * passes through a counting sink that tells the listener the bytes written so far and the total
 * length. Content type and length come straight from the delegate.
 */
package com.galderel.http.upload.executor;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.galderel.http.upload.listener.ByteCountListener;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wrap of request body，more for statistics progress.
 */
public class ProgressRequestBody extends RequestBody {
    /**
     * Actual request body.
     */
    private final RequestBody delegate;

    /**
     * listener.
     */
    private final ByteCountListener listener;

    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody delegate, ByteCountListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call wraps the sink it is given in a new counting sink, so each write counts from 0.
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        // Pushes bytes still held in the buffer through the counting sink, so the final update
        // reaches the listener.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long totalLength = 0;//请求体总长度，contentLength有可能为-1
            long bytesWritten = 0;//记录当前已经写入的字节数

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Length is read on the first write only; a value of -1 for unknown is kept and
                // reported as the total on every update.
                if (totalLength == 0) {
                    totalLength = contentLength();
                }
                // The count is cumulative, so with two 8192-byte chunks the listener sees 8192 and
                // then 16384.
                bytesWritten += byteCount;
                listener.update(bytesWritten, totalLength);
            }
        };
    }
}
