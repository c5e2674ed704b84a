package com.galnovex.barcode;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class BarcodeScanner {
    public static String scanBitmap(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];

            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);

            byte[] yuv = BarcodeScanner.bitmapToYuv(width, height, bitmap);

            return scanYuvCropped(bitmap.getWidth(), bitmap.getHeight(), yuv, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        } catch (Exception e) {
            e.getMessage();
        }
        return "";
    }

    public static String scanYuv(byte[] data, int imgWidth, int imgHeight, int cropLeft, int cropTop,
                                 int cropWidth, int cropHeight) {
        return scanYuvCropped(imgWidth, imgHeight, data, cropLeft, cropTop, cropWidth, cropHeight);
    }

    /**
     * 扫描YUV图像<code>data</code>帧,注意，这里仅仅枚举灰度图象
     */
    public static String scanYuvFrame(byte[] data, int width, int height) {
        return scanYuvCropped(width, height, data, 0, 0, width, height);

    }

    /**
     * 进行图像的裁减
     */
    private static String scanYuvCropped(int width, int height, byte[] data, int left, int top, int cropWidth,
                                         int cropHeight) {
        String result = null;
        Image image = new Image(width, height, "Y800");
        ImageScanner imageScanner = new ImageScanner();
        imageScanner.setConfig(0, 256, 3);
        imageScanner.setConfig(0, 257, 3);
        image.setData(data);
        image.setCrop(left, top, cropWidth, cropHeight);
        int _result = imageScanner.scanImage(image);
        if (_result != 0) {
            SymbolSet symbols = imageScanner.getResults();
            for (Symbol sym : symbols) {
                result = sym.getData();
            }
        }
        return result;
    }

    public static byte[] bitmapToYuv(int width, int height, Bitmap bitmap) {
        int size = width * height;
        int[] argb = new int[size];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        byte[] yuvData = new byte[(width % 2 == 0 ? width : width + 1) * (height % 2 == 0 ? height : height + 1) * 3 / 2];
        fillYuv(yuvData, argb, width, height);

        bitmap.recycle();
        return yuvData;
    }

    private static void fillYuv(byte[] yuv, int argb[], int width, int height) {
        int Y, U, V, y, u, v;
        int R, G, B;
        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;

        int a, index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = argb[index];
                R = (a & 0xff0000) >> 16;
                G = (a & 0xff00) >> 8;
                B = a & 0xff;

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                index++;
                y = Math.max(0, Math.min(Y, 255));
                u = Math.max(0, Math.min(U, 255));
                v = Math.max(0, Math.min(V, 255));
                yuv[yIndex++] = (byte) y;
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv[uvIndex++] = (byte) v;
                    yuv[uvIndex++] = (byte) u;
                }
            }
        }
    }

}
