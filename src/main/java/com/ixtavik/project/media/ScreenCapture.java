/*
 * Mirrors the screen through a MediaProjection virtual display into the input surface of an H.264
 * MediaCodec encoder, and hands each encoded frame to ScreenCaptureCallback.onVideoCaptured.
 * onStart builds the encoder and the display. Output buffers then arrive asynchronously in
 * ScreenCaptureCodecCallback, which takes stateLock and passes them to encodeVideoAndSend. That
 * method prepends the SPS and PPS saved on the output format change to NAL types 5 and 6, and adds
 * a missing start code. onStop moves the codec state to closing under the same lock, so pending
 * callbacks stop touching the encoder, then releases everything and notifies the callback.
 */
package com.ixtavik.project.media;

import static android.content.ContentValues.TAG;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 录屏并把H.264编码后的视频数据通过回调输出
 * <p>
 * 初始化编码器，准备编码，创建虚拟显示
 */
public class ScreenCapture extends MediaFilter {

    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 10;
    private static final int TIMEOUT_US = 10000;
    private MediaProjection mediaProjection;
    private MediaCodec encoder;
    private Surface surface;
    //传一下录屏的宽高和屏幕密度
    private int width;


    private int height;
    private int bitRate;
    private int dpi;
    private int frameRate;
    private VirtualDisplay mVirtualDisplay;
    /**
     * -1 means no frame has been sent yet; the first frame sets it to 0 and records capBaseTime,
     * and later frames measure from there.
     */
    private long ts = -1;
    private long capBaseTime = -1;
    private boolean isFirstVideo = true;

    /**
     * Filled by resetOutputFormat. encodeVideoAndSend reads both for NAL types 5 and 6, so they
     * must be set before such a frame arrives.
     */
    private byte[] sps = null;
    private byte[] pps = null;


    public ScreenCapture(MediaStream out, int width, int height, int bitRate, int frameRate, int dpi, MediaProjection mediaProjection, ScreenCaptureCallback callback) {
        super(out);
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.dpi = dpi;
        this.frameRate = frameRate;
        this.mediaProjection = mediaProjection;
        this.callback = callback;
        // Starting in codec_state_init is what lets prepareEncoder build the encoder; it acts in
        // no other state.
        state = codec_state_init;
        Log.i(TAG, "ScreenCapture: width:" + width + " height:" + height + " frameRate:" + this.frameRate);
    }

    /**
     * The state only moves forward: init to opened in prepareEncoder, then closing and closed in
     * onStop. Nothing returns it to init, so a later onStart returns true without building
     * anything.
     */
    public static final int codec_state_init = 0;
    public static final int codec_state_opened = 1;
    public static final int codec_state_closing = 2;
    public static final int codec_state_closed = 3;

    private boolean running = false;

    private int state;

    /**
     * Does not take stateLock itself; every caller in this class already holds it.
     */
    void setState(int val) {
        if (state != val) {
            Log.i(TAG, "setCodecState: from " + state + " to :" + val);
            state = val;
        }
    }

    private ReentrantLock stateLock = new ReentrantLock();
    private HandlerThread callbackThread;
    /**
     * Makes onStop run its teardown only on the first call; later calls return at once.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);

    @Override
    public boolean onStart() {
        //开始的时候，准备编码器
        return prepareEncoder();
    }

    public void reqIFrame() {
        Log.i(TAG, "reqIFrame in recorder");

        // Asks the running encoder for a sync frame soon; this does nothing before onStart or
        // after onStop has nulled the encoder.
        if (encoder != null) {
            Bundle param = new Bundle();
            param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            encoder.setParameters(param);
        }
    }

    @Override
    public void onStop() {
        if (isStop.get()) return;
        Log.i(TAG, "onStop: " + getName());
        isStop.set(true);
        try {
            stateLock.lock();
            // Once the state is switched to closing under the lock, any output callback that runs
            // afterwards sees a state other than opened and returns.
            if (state == codec_state_opened) {
                setState(codec_state_closing);
                //退出编码器
                if (encoder != null) {
                    encoder.stop();
                    encoder.release();
                    encoder = null;
                }
                setState(codec_state_closed);
            }
        } finally {
            stateLock.unlock();
        }
        Log.i(TAG, "onStop: " + getName() + " encoder release");
        // Quitting and joining the callback thread after the encoder is released means no codec
        // callback is still running when the display and surface are released.
        if (callbackThread != null) {
            callbackThread.quit();
            try {
                callbackThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            callbackThread = null;
            Log.i(TAG, "onStop: " + getName() + " callbackThread exit");
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        //要调用释放，前面编码器停止释放
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        // The callback is notified even when prepareEncoder had failed and the state never left
        // init.
        if (callback != null) {
            callback.onCaptureStop();
        }
        Log.i(TAG, "onStop: " + getName() + " success");

    }

    /**
     * Returns false if a failure happened inside the try. If it happened before start, state
     * stays at codec_state_init and the created encoder is released here.
     */
    private boolean prepareEncoder() {
        // If the state is not init, the method does nothing and still returns true, e.g. on a
        // second onStart for an opened capture.
        try {
            stateLock.lock();
            //未启动的时候，生成一个编码格式，类型是video/avc
            if (state == codec_state_init) {
                MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
                //输入源为Surface
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                //固定编码间隔帧率
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
                // 间隔10s有1个I帧
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

                Log.d(TAG, "created video format: " + format);
                //创建一个编码器
                encoder = MediaCodec.createEncoderByType(MIME_TYPE);
                //设置策略，编码解码状态是编码，固定下来的。
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                //开启输入的surface流
                surface = encoder.createInputSurface();
                //API 23及以上在单独的HandlerThread中接收编码输出回调
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    callbackThread = new HandlerThread("encoder_thread");
                    callbackThread.start();
                    Handler handler = new Handler(callbackThread.getLooper());
                    encoder.setCallback(new ScreenCaptureCodecCallback(), handler);
                } else {
                    encoder.setCallback(new ScreenCaptureCodecCallback());
                }
                Log.d(TAG, "created input surface: " + surface);
                //编码器开始工作
                encoder.start();
                // The state becomes opened before the virtual display is created. If
                // createVirtualDisplay throws, the catch below leaves the started encoder for
                // onStop to release.
                setState(codec_state_opened);
                //创建虚拟显示屏，并设置录屏分辨率，并把surface链接到录屏的pixture上，这样录屏的数据流就输入到了surface里面，从而输出编码数据流
                mVirtualDisplay = mediaProjection.createVirtualDisplay("Screen-display", width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
            }
        } catch (Throwable e) {
            // 创建编码器或虚拟显示失败
            Log.e(TAG, "prepareEncoder failed", e);
            if (state == codec_state_init && encoder != null) {
                encoder.release();
                encoder = null;
            }
            stateLock.unlock();
            return false;
        }
        // Reached only on success; the catch path unlocks on its own before returning false.
        stateLock.unlock();
        return true;
    }


    private class ScreenCaptureCodecCallback extends MediaCodec.Callback {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {

        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            boolean lockedSuccess = false;
            try {
                // Waits at most 200 ms for the lock, e.g. while onStop holds it to stop the
                // encoder.
                lockedSuccess = stateLock.tryLock(200, TimeUnit.MILLISECONDS);
                // Outside the opened state the buffer is left untouched, since the encoder is
                // being or has been released.
                if (state != codec_state_opened) {
                    Log.v(TAG, "onOutputBufferAvailable: but state:" + state);
                    return;
                }
                // Lock timeout in the opened state: the frame is dropped, but its buffer is still
                // returned to the codec.
                if (!lockedSuccess) {
                    codec.releaseOutputBuffer(index, false);
                    return;
                }
                encodeVideoAndSend(index, info);
                // render is false because the output is a byte buffer, not a surface.
                codec.releaseOutputBuffer(index, false);
            } catch (InterruptedException e) {
                return;
            } finally {
                if (lockedSuccess)
                    stateLock.unlock();
            }
        }


        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Only logs; the capture keeps its state and nothing stops the encoder.
            Log.e(TAG, "ScreenCaptureCallback onError: " + e.getMessage());
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            resetOutputFormat(format);
        }
    }

    private void resetOutputFormat(MediaFormat outFormat) {
        Log.i(TAG, "output format changed.\n new format: " + outFormat.toString());
        // csd-0 and csd-1 hold the AVC SPS and PPS. Each array is replaced only when its buffer is
        // present and otherwise keeps its previous value.
        ByteBuffer outBuffSps = outFormat.getByteBuffer("csd-0");
        if (null != outBuffSps) {
            sps = new byte[outBuffSps.remaining()];
            outBuffSps.get(sps);
            Log.i(TAG, "get sps now pps:" + sps.toString());
        }

        ByteBuffer outBuffPps = outFormat.getByteBuffer("csd-1");
        if (null != outBuffPps) {
            pps = new byte[outBuffPps.remaining()];
            outBuffPps.get(pps);
            Log.i(TAG, "get pps now pps:" + pps.toString());
        }
    }


    private void encodeVideoAndSend(int outputBufIndex, MediaCodec.BufferInfo outBufferInfo) {
        //视频编码源事件均从这里分发
        //从有到无的时候是按编码状态来管理的
        if (codec_state_opened != state) {
            Log.i(TAG, "encodeVideoAndSend:do nothing in state :" + state);
            return;

        }

        if (encoder == null) {
            return;
        }

        ByteBuffer outputBuffer = encoder.getOutputBuffer(outputBufIndex);
        // Codec-config buffers carry SPS and PPS, which are prepended from the output format
        // instead, so their size is zeroed and they are dropped below.
        if ((outBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Log.v(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
            outBufferInfo.size = 0;
        }

        if (outBufferInfo.size == 0) {
            Log.v(TAG, "info.size == 0, drop it.");
            outputBuffer = null;
        } else {
            Log.v(TAG, "got buffer, info: size=" + outBufferInfo.size
                    + ", presentationTimeUs=" + outBufferInfo.presentationTimeUs
                    + ", offset=" + outBufferInfo.offset);
        }

        if (outputBuffer != null) {
            // Restricts the buffer to the valid bytes [offset, offset + size), so remaining()
            // equals info.size.
            outputBuffer.position(outBufferInfo.offset);
            outputBuffer.limit(outBufferInfo.offset + outBufferInfo.size);
            if (ts == -1) {
                ts = 0;
                capBaseTime = System.nanoTime();
            } else {
                // Timestamps come from wall-clock time since the first frame, not from
                // presentationTimeUs: 1,234,567 ns elapsed gives (1,234,567 + 500) / 1000 = 1235
                // µs.
                long spent = System.nanoTime() - capBaseTime;
                //时间戳，微妙级
                ts = (spent + 500) / 1000;
            }
            // Three spare bytes precede the payload, so a 3-byte start code can be written in
            // place when the payload has none.
            byte[] dataSend = new byte[outputBuffer.remaining() + 3];
            // 填充前导码，跳过前0，1，2三个字节
            outputBuffer.get(dataSend, 3, dataSend.length - 3);
            //数据可能带3字节或4字节前导码，也可能没有前导码
            if ((dataSend[3] == 0 && dataSend[4] == 0
                    && dataSend[5] == 1)) {
                //进入到这个条件说明是前导码长度是3
                //判断是不是关键帧
                byte naltype = (byte) (dataSend[6] & 0x1f);
                // The NAL header follows the 3-byte start code at index 6; a header byte 0x65
                // gives type 5 and 0x41 gives type 1. For types 5 and 6 the sent array is SPS,
                // PPS, then the payload with its start code, e.g. 15 + 8 + 1000 = 1023 bytes.
                if (naltype == 5 || naltype == 6) {
                    //关键帧或SEI时，前面加上sps和pps等编码信息
                    byte[] tmp = new byte[dataSend.length - 3];
                    tmp = new byte[tmp.length + sps.length + pps.length];
                    System.arraycopy(sps, 0, tmp, 0, sps.length);
                    System.arraycopy(pps, 0, tmp, sps.length, pps.length);
                    System.arraycopy(dataSend, 3, tmp, sps.length + pps.length, dataSend.length - 3);
                    send(tmp, tmp.length, ts);
                } else {
                    // Other types are sent as the payload alone, without the three spare bytes.
                    byte[] tmp = new byte[dataSend.length - 3];
                    System.arraycopy(dataSend, 3, tmp, 0, tmp.length);
                    send(tmp, tmp.length, ts);
                }
                if (isFirstVideo) {
                    isFirstVideo = false;
                    Log.v(TAG, "encodeToVideoTrack: first video type:" + naltype + " size:" + outBufferInfo.size);
                }
                Log.v(TAG, "sent withPreCode " + outBufferInfo.size + " bytes to remote ts:" + ts);
            } else if (dataSend[3] == 0 && dataSend[4] == 0
                    && dataSend[5] == 0 && dataSend[6] == 1) {
                //同上，只是前导码变为4
                byte naltype = (byte) (dataSend[7] & 0x1f);
                // Same as the 3-byte case, with the NAL header at index 7; this branch logs only
                // the first frame.
                if (naltype == 5 || naltype == 6) {
                    byte[] tmp = new byte[dataSend.length - 3];
                    tmp = new byte[tmp.length + sps.length + pps.length];
                    System.arraycopy(sps, 0, tmp, 0, sps.length);
                    System.arraycopy(pps, 0, tmp, sps.length, pps.length);
                    System.arraycopy(dataSend, 3, tmp, sps.length + pps.length, dataSend.length - 3);
                    send(tmp, tmp.length, ts);
                } else {
                    byte[] tmp = new byte[dataSend.length - 3];
                    System.arraycopy(dataSend, 3, tmp, 0, tmp.length);
                    send(tmp, tmp.length, ts);
                }
                if (isFirstVideo) {
                    isFirstVideo = false;
                    Log.i(TAG, "encodeToVideoTrack: first video type:" + naltype + "size:" + outBufferInfo.size);
                }
            } else {
                //没前导码的话，补上
                dataSend[0] = 0;
                // Payload without a start code: 00 00 01 is written into the spare bytes, so e.g.
                // 200 payload bytes go out as 203. No SPS or PPS is prepended, whatever the NAL
                // type.
                dataSend[1] = 0;
                dataSend[2] = 1;
                //向下游发送编码数据流
                send(dataSend, dataSend.length, ts);
            }
        }
    }

    /**
     * length always equals data.length for the arrays built in encodeVideoAndSend.
     */
    private void send(byte[] data, int length, long pts) {
        //回调给上层处理
        if (callback != null) {
            callback.onVideoCaptured(data, length, pts);
        }
    }

    /**
     * Assigned in the constructor; when null, encoded frames and the stop notification are
     * discarded.
     */
    private ScreenCaptureCallback callback = null;

    @Override
    public String getName() {
        return "ScreenCapture";
    }

    /**
     * Ignores its arguments and returns 0.
     */
    @Override
    public int onMedia(byte[] data, int type, int length, long pts) {
        return 0;
    }
}
