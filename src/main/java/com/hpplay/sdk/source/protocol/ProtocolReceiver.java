/*
 * Connects to the given host and port on a background thread, wraps the socket's descriptor in an
 * input and an output stream, and, if a payload was set, writes it and reads one reply. It then
 * reads chunks of up to 4096 bytes until stopped, end of stream or an error, decoding each chunk
 * and passing it to the callback. The stop flag, streams and socket are shared between the
 * caller's thread and the worker thread. setRequest must run before start for its payload to be
 * sent.
 */
package com.hpplay.sdk.source.protocol;

import android.os.ParcelFileDescriptor;

import com.hpplay.common.utils.LeLog;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

// Opens a TCP connection, optionally sends a request and then passes every received chunk to the callback until stopped
public class ProtocolReceiver implements Runnable {
    private static final String TAG = "ProtocolReceiver";
    private String host;
    private int port;
    private Socket socket = null;
    private ParcelFileDescriptor socketPfd;
    private ParcelFileDescriptor.AutoCloseInputStream inputStream;
    private FileOutputStream outputStream;
    private FileDescriptor fileDescriptor;
    private Thread thread;
    private ResultCallback2 callback;
    /**
     * Volatile so that a stop() call from another thread is seen by the read loop's check.
     */
    private volatile boolean stopped = false;
    private byte[] payload;

    public ProtocolReceiver(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setRequest(ResultCallback2 callback, byte[] payload) {
        this.callback = callback;
        this.payload = payload;
    }

    private void connect() {
        try {
            socket = new Socket();
            // The connect timeout is 5000 ms; on failure the exception is logged, inputStream
            // stays null and run's loop exits at once.
            socket.connect(new InetSocketAddress(host, port), 5 * 1000);
            socket.setTcpNoDelay(true);
            // Reads and writes go through the socket's own descriptor rather than the socket's
            // streams.
            socketPfd = ParcelFileDescriptor.fromSocket(socket);
            inputStream = new ParcelFileDescriptor.AutoCloseInputStream(socketPfd);
            fileDescriptor = socketPfd.getFileDescriptor();
            outputStream = new FileOutputStream(fileDescriptor);
        } catch (Exception e) {
            LeLog.w(TAG, e);
        }
    }

    public void start() {
        stopped = false;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        stopped = true;
        // Closing the streams and socket makes a blocked read fail, so the worker leaves its loop.
        closeResources();
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void run() {

        // closeResources nulls the socket, so a later start() reconnects.
        if (socket == null) {
            connect();
        }
        if (payload != null) {
            sendPayload();
        }
        LeLog.d(TAG, stopped + "----------sendReverse---------------" + (inputStream == null));
        byte[] buffer = new byte[4096];
        while (!stopped) {
            try {
                if (inputStream != null) {
                    int size = inputStream.read(buffer);
                    if (size > 0) {
                        // Each chunk is decoded on its own with the platform default charset.
                        String reslut = new String(buffer, 0, size);
                        LeLog.d(TAG, "ProtocolReceiver reslut ---> " + reslut);
                        if (callback != null) {
                            callback.onResult(reslut);
                        }
                        LeLog.d(TAG, "" + reslut);
                    } else if (size < 0) {
                        // peer closed the connection
                        break;
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                LeLog.w(TAG, e);
                break;
            }
        }
        // Releases the connection on every exit from the loop: stop, end of stream, error or
        // failed connect.
        closeResources();
    }

    private void sendPayload() {
        byte[] buffer = new byte[2048];
        try {
            outputStream.write(payload);
            outputStream.flush();
            // Only one read of up to 2048 bytes is done; any further reply bytes are left for the
            // main loop.
            int start = inputStream.read(buffer);
            if (start < 0) {
                return;
            }
            String reslut = new String(buffer, 0, start);
            if (callback != null) {
                callback.onResult(reslut);
            }
        } catch (Exception e) {
            LeLog.w(TAG, e);
        }
    }

    private void closeResources() {

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LeLog.w(TAG, e);
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                LeLog.w(TAG, e);
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LeLog.w(TAG, e);
            }
        }
        // Nulling the fields makes a repeated close do nothing and lets run connect again.
        this.socket = null;
        this.outputStream = null;
        this.inputStream = null;
    }
}
