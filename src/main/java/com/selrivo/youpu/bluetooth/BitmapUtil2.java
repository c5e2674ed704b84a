/*
 * Turns a bitmap into printer bytes in 24-dot bands, three bytes per column, marking a dot where
 * weighted gray is below 128. scaleBitmap fits an image to a width on white, and toPrinterBytes
 * then reads it through getPixelBit.
 */
package com.selrivo.youpu.bluetooth;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.IOException;

public class BitmapUtil2 {

    public static int printWidth = 360;
    public static int lineHeight = 24;

    public static byte[] toPrinterBytes(Bitmap bitmap) throws IOException {
        int bmWidth = bitmap.getWidth();
        // Rounds the height up to whole 24-dot bands; 50 rows become 72.
        int bmHeight = (bitmap.getHeight() + 23) / 24 * 24;
        byte[] buffer = new byte[bmWidth * bmHeight / 8 + bmHeight * 8];
        int index = 0;
        buffer[index++] = 27;
        buffer[index++] = 51;
        buffer[index++] = 0;

        // one band of 24 dots per pass, the last one partial
        for(int y = 0; y < bitmap.getHeight() / 24.0F; ++y) {
            buffer[index++] = 27;
            buffer[index++] = 42;
            buffer[index++] = 33;
            // Width is sent as a low byte then a high byte: 360 gives 104, then 1.
            buffer[index++] = (byte)(bitmap.getWidth() % 256);
            buffer[index++] = (byte)(bitmap.getWidth() / 256);

            for(int x = 0; x < bitmap.getWidth(); ++x) {
                for(int k = 0; k < 3; ++k) {
                    for(int j = 0; j < 8; ++j) {
                        byte temp = getPixelBit(x, y * 24 + k * 8 + j, bitmap);
                        // Doubling then adding shifts each dot in, so the first of eight rows ends
                        // in the top bit; bits 1, 0, 1 give 1, 2, 5.
                        buffer[index] += buffer[index] + temp;
                    }

                    ++index;
                }
            }

            buffer[index++] = 10;
        }

        return buffer;
    }

    public static byte getPixelBit(int x, int y, Bitmap bitmap) {
        int result = 0;
        // Rows below the image in the last band read as 0, so they print blank.
        if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
            int pixel = bitmap.getPixel(x, y);
            int R = (16711680 & pixel) >> 16;
            int G = ('\uff00' & pixel) >> 8;
            int B = pixel & 255;
            result = getGray(R, G, B) < 128?1:0;
        }

        return (byte)result;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int toWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double times = (double)toWidth / (double)width;
        int nWidth = (int)((double)width * times);
        int nHeight = (int)((double)height * times);
        Bitmap newBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // Filling with white (-1) first keeps transparent areas unprinted; 720x400 scaled to 360
        // gives 360x200.
        canvas.drawColor(-1);
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, nWidth, nHeight), null);
        return newBitmap;
    }

    private static int getGray(int red, int green, int blue) {
        // Pure red 255 gives 76, which is under 128, so it prints dark.
        return (int)(0.299D * (double)red + 0.587D * (double)green + 0.114D * (double)blue);
    }
}
