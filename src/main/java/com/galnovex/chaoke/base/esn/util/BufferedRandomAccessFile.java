package com.galnovex.chaoke.base.esn.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 带写缓冲的 RandomAccessFile：连续写入先进缓冲区，seek、读、改长度或关闭前写出
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    private final byte[] buffer;
    private int count;
    private long bufferStart = -1;

    public BufferedRandomAccessFile(File file, String mode, int bufferSize) throws FileNotFoundException {
        super(file, mode);
        buffer = new byte[Math.max(1, bufferSize)];
    }

    private void flushBuffer() throws IOException {
        if (count > 0) {
            super.seek(bufferStart);
            super.write(buffer, 0, count);
            count = 0;
        }
        bufferStart = -1;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (bufferStart < 0) {
            bufferStart = super.getFilePointer();
        }
        while (len > 0) {
            int n = Math.min(len, buffer.length - count);
            System.arraycopy(b, off, buffer, count, n);
            count += n;
            off += n;
            len -= n;
            if (count == buffer.length) {
                long next = bufferStart + count;
                flushBuffer();
                bufferStart = next;
            }
        }
        super.seek(bufferStart + count);
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void seek(long pos) throws IOException {
        flushBuffer();
        super.seek(pos);
    }

    @Override
    public int read() throws IOException {
        flushBuffer();
        return super.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        flushBuffer();
        return super.read(b, off, len);
    }

    @Override
    public void setLength(long newLength) throws IOException {
        long pos = bufferStart < 0 ? super.getFilePointer() : bufferStart + count;
        flushBuffer();
        super.setLength(newLength);
        super.seek(Math.min(pos, newLength));
    }

    @Override
    public void close() throws IOException {
        flushBuffer();
        super.close();
    }
}
