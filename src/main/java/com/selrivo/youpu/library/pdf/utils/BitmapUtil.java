/*
 * Builds stamp images from Android bitmaps. It can render a view into a bitmap, trim transparent
 * borders, draw a time label with an optional logo, and join or place bitmaps on a new ARGB_8888
 * canvas. One shared instance holds the label's size, colour, alignment and spacing, so values set
 * through setTimeTextInfo or setStampTextBottomSpace apply to every later call. getStampBitmap
 * sends the time text through getTimeBitmap and makeTextBitmap to get a label at least as wide as
 * the stamp, then spliceBitmap stacks the stamp on top of it. Both splice methods recycle the
 * bitmaps passed to them.
 */
package com.selrivo.youpu.library.pdf.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class BitmapUtil {

    private String stampText;

    private int time_textSize = 32;
    private int time_textColor = Color.BLACK;
    private Paint.Align time_textAlign = Paint.Align.CENTER;

    /**
     * Created on the first getInstance call and reused after that, so every caller reads and
     * changes the same label settings.
     */
    private static BitmapUtil SELF;

    private BitmapUtil() {
    }

    public static BitmapUtil getInstance() {
    	if (SELF == null) {
    		SELF = new BitmapUtil();
    	}
    	return SELF;
    }

    public void setStampText(String time) {
        stampText = time;
    }

    /**
     * These are the defaults until setTimeTextInfo runs. getTimeBitmap recomputes timeTextWidth on
     * every stamp, and the RIGHT branch of makeTextBitmap reads that recomputed value.
     */
    private int timeTextWidth = 250;
    private int timeTextHeight = 15;
    private int timeTextSpace = 18;
    private int timeTextBottomSpace = 5;

    public void setStampTextBottomSpace(int timeTextBottomSpace) {
        this.timeTextBottomSpace = timeTextBottomSpace;
    }

    /**
     * getTimeBitmap overwrites the width stored here before makeTextBitmap reads it. For stamps,
     * only the height, space and text style set here change the output.
     */
    public void setTimeTextInfo(int width, int height, int space, int time_textSize, int time_textColor, Paint.Align time_textAlign) {
        this.timeTextWidth = width;
        this.timeTextHeight = height;
        this.timeTextSpace = space;

        this.time_textSize = time_textSize;
        this.time_textColor = time_textColor;
        this.time_textAlign = time_textAlign;
    }

    /**
     * 将TextView转化为bitmap  
     * @param view  
     * @return  
     */
    public Bitmap convertTextViewToBitmap(View view, int width , int height){
        //进行重绘
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        //设置大小
        view.layout(0, 0, width, view.getMeasuredHeight());
        // The cache must be enabled before getDrawingCache is called. The returned bitmap is the
        // view's own cache, sized to the exact width and to a measured height capped by the height
        // argument (AT_MOST).
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }
    /**
     * 从图片的边缘往里扫描高宽两个方向，在各自方向的扫描中，出现一个点有色，扫描跳出。
     * @param combineBitmap 要裁剪的图片
     * @param isCoverAlpha 是否用白色背景覆盖透明区域
     * @return 裁剪后的图片，无可裁剪区域时返回null
     */
    public Bitmap cutImage(Bitmap combineBitmap, boolean isCoverAlpha) {
        // 这个是要截取的范围
        if(combineBitmap.getWidth() <= 0 || combineBitmap.getHeight() <= 0) {
            // Guards against zero-sized input, where the scans below would have nothing to read.
            return null;
        }
        // A start stays 0 and an end stays at the full size when the edge row or column already
        // holds a coloured pixel.
        int startPointWidth = 0;
        int endPonitWidth = combineBitmap.getWidth();
        int startPointHeight = 0;
        int endPonitHeight = combineBitmap.getHeight();

        // 每个方向记录的是遇到有色点之前最后一个全透明的行/列
        for (int w = 0; w < combineBitmap.getWidth(); w++) {
            // Stays 0 when every pixel in the column is transparent. 0 equals Color.TRANSPARENT,
            // so the check below then lets the scan go on.
            int tempPixelColor = 0;
            for (int h = 0; h < combineBitmap.getHeight(); h++) {
                if (combineBitmap.getPixel(w, h) != Color.TRANSPARENT) {
                    tempPixelColor = combineBitmap.getPixel(w, h);
                    break;
                }
            }
            if(tempPixelColor != Color.TRANSPARENT) {
                break;
            }
            // Only fully transparent columns get here, so startPointWidth ends as the last
            // transparent column before the first coloured one.
            startPointWidth = w;
        }

        for (int h = 0; h < combineBitmap.getHeight(); h++) {
            int tempPixelColor = Color.TRANSPARENT;
            for (int w = 0; w < combineBitmap.getWidth(); w++) {
                if (combineBitmap.getPixel(w, h) != Color.TRANSPARENT) {
                    tempPixelColor = combineBitmap.getPixel(w, h);
                    break;
                }

            }
            if(tempPixelColor != Color.TRANSPARENT) {
                break;
            }
            startPointHeight = h;
        }

        // Scans from the right. endPonitWidth ends as the leftmost column of the transparent right
        // margin and serves as the exclusive end of the crop.
        for (int w = combineBitmap.getWidth() - 1; w >= 0; w--) {
            int tempPixelColor = Color.TRANSPARENT;
            for (int h = 0; h < combineBitmap.getHeight(); h++) {
                if (combineBitmap.getPixel(w, h) != Color.TRANSPARENT) {
                    tempPixelColor = combineBitmap.getPixel(w, h);
                    break;
                }
            }
            if(tempPixelColor != Color.TRANSPARENT) {
                break;
            }
            endPonitWidth = w;
        }
        for (int h = combineBitmap.getHeight() - 1; h >= 0; h--) {
            int tempPixelColor = Color.TRANSPARENT;
            for (int w = 0; w < combineBitmap.getWidth(); w++) {
                if (combineBitmap.getPixel(w, h) != Color.TRANSPARENT) {
                    tempPixelColor = combineBitmap.getPixel(w, h);
                    break;
                }

            }
            if(tempPixelColor != Color.TRANSPARENT) {
                break;
            }
            endPonitHeight = h;
        }

        // Example: width 10 with colour only in columns 3 to 6. The left scan stops with start 2
        // and the right scan with end 7, so the crop is 5 columns wide and starts at column 2.
        int cutWidth = endPonitWidth - startPointWidth;
        int cutHeight = endPonitHeight - startPointHeight;

        // For a fully transparent image the left scan reaches width-1 and the right scan reaches
        // 0, so the size is negative and null is returned.
        if (cutWidth <= 0 || cutHeight <= 0) {
            return null;
        }

        // Transparent pixels inside the crop become white here. In the else branch they stay
        // transparent.
        if(isCoverAlpha) {
            //获取要裁剪的原图剪切后局部图
            Bitmap cutBitmap = Bitmap.createBitmap(combineBitmap, startPointWidth, startPointHeight, cutWidth, cutHeight);
            //定义一个和截图后大小一样的新图
            Bitmap finalCreatePartBitmap = Bitmap.createBitmap(cutBitmap.getWidth(), cutBitmap.getHeight(), cutBitmap.getConfig());
            Canvas tempCanvas = new Canvas(finalCreatePartBitmap);
            tempCanvas.drawColor(Color.WHITE); // 先将新图填充白色背景
            //将裁剪局部图画在背景白色的新图上
            tempCanvas.drawBitmap(cutBitmap, 0, 0, null);
            //回收局部图，节约内存
            cutBitmap.recycle();
            return finalCreatePartBitmap;
        } else {
            return Bitmap.createBitmap(combineBitmap, startPointWidth, startPointHeight, cutWidth, cutHeight);
        }
    }

    public Bitmap getViewCacheBitmap(View view) {
        // Unlike convertTextViewToBitmap, this does no measure or layout, so the view's current
        // laid-out size decides the bitmap.
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    /***
     * 获取印章的btimap
     * @param bitmap 印章截图
     * @param timeBitmap 时间logo图片
     * @param currentTime 操作时间显示
     * @return
     */
    public Bitmap getStampBitmap(Bitmap bitmap, Bitmap timeBitmap, String currentTime) {
        // Only the stamp is null-checked. getTimeBitmap reads timeBitmap's size and currentTime's
        // length without checks.
        if (bitmap == null) {
            return null;
        }
        // 时间标签的bitmap
        Bitmap part_time_bitmap = getTimeBitmap(bitmap.getWidth(), 0, currentTime, timeBitmap);
        // 时间bitmap与印章bitmap合成
        Bitmap combinePartJXBitmap = spliceBitmap( bitmap, part_time_bitmap, false);
        // spliceBitmap has recycled both the caller's stamp bitmap and the label, so only this
        // result may be used afterwards.
        return combinePartJXBitmap;
    }

    private Bitmap getTimeBitmap(
            int bitmapWidth, int bitmapHeight,
            String text,
            Bitmap timeBitmap) {
        // Estimates the label width as one text size per character plus the logo. Example: size
        // 32, 10 characters and a 40 px logo give 360. The result also lives on in the shared
        // field that the RIGHT alignment reads.
        timeTextWidth = time_textSize * text.length() + timeBitmap.getWidth();
        // The text row is as tall as the logo or timeTextHeight, whichever is larger. With the
        // defaults and a 24 px logo, the height is 0 + 18 + 24 + 5 = 47.
        int textHeight = timeBitmap.getHeight() > timeTextHeight ? timeBitmap.getHeight() : timeTextHeight;
        // The width is the larger of the estimate and the stamp width, so the label never makes
        // the stamp narrower or its own text row narrower.
        Bitmap part_time_bitmap = makeTextBitmap(
                timeTextWidth > bitmapWidth ? timeTextWidth : bitmapWidth,
                bitmapHeight+timeTextSpace+textHeight+timeTextBottomSpace,
                text,
                timeBitmap);
        return part_time_bitmap;
    }

    /**
     * 上下拼接两张图片
     *
     * @param srcMain
     * @param srcDown
     */
    public Bitmap spliceBitmap(Bitmap srcMain, Bitmap srcDown, boolean hasDraw) {
        // 创建一个新的位图，宽取两者较大值，高为两者之和
        Bitmap newb = Bitmap.createBitmap(
                srcMain.getWidth() > srcDown.getWidth() ? srcMain.getWidth() : srcDown.getWidth(), srcMain.getHeight() + srcDown.getHeight(),
                Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts transparent, so without hasDraw the uncovered areas stay
        // transparent.
        Canvas mCanvas = new Canvas(newb);
        if (hasDraw) {
            mCanvas.drawColor(Color.WHITE);
        }
        mCanvas.drawBitmap(srcMain, 0, 0, null);
        // A narrower lower image is right-aligned. Example: main width 300 and lower width 200 put
        // it at x = 100, and a wider lower image starts at 0.
        float left = srcMain.getWidth() - srcDown.getWidth();
        mCanvas.drawBitmap(srcDown, left > 0 ? left : 0, srcMain.getHeight(), null);

        mCanvas.save();
        mCanvas.restore();

        // Both inputs are recycled, so callers must not draw them again, and neither argument may
        // be the same bitmap as the result.
        srcMain.recycle();
        srcDown.recycle();
        return newb;
    }
    /**
     * 左右拼接两张图片
     *
     * @param srcLeft
     * @param srcRight
     */
    public Bitmap spliceLandBitmap(Bitmap srcLeft, Bitmap srcRight,
                                   boolean hasDraw) {
        // 创建一个新的位图，宽为两者之和，高取两者较大值
        Bitmap newb = Bitmap.createBitmap(srcLeft.getWidth()+ srcRight.getWidth(),
                srcLeft.getHeight() > srcRight.getHeight() ? srcLeft
                        .getHeight() : srcRight.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        if (hasDraw) {
            cv.drawColor(Color.WHITE);
        }
        cv.drawBitmap(srcLeft, 0, 0, null);
        // Both images are top-aligned. The right one starts exactly where the left one ends, and
        // any height difference is left empty (white with hasDraw).
        cv.drawBitmap(srcRight, srcLeft.getWidth(), 0, null);
        cv.save();
        cv.restore();

        // As in spliceBitmap, the two inputs are recycled after drawing.
        srcLeft.recycle();
        srcRight.recycle();
        return newb;
    }

    /**
     * 根据保存的2个bitmap按位置摆放
     *
     * @param src
     * @param dst
     * @param srcXY
     *            src的坐标
     * @param dstXY
     *            dst的坐标
     */
    private Bitmap groupBitmap(Bitmap src, Bitmap dst, boolean hasDraw,
                               float[] srcXY, float[] dstXY) {
        // The canvas size comes only from the two bitmap sizes, not from the offsets. Example: src
        // 100x50 at (0,0) and dst 80x80 at (30,10) give a 100x80 canvas, and dst's last 10 columns
        // fall outside. Each coordinate array needs at least two entries.
        Bitmap newb = Bitmap.createBitmap(src.getWidth() > dst.getWidth() ? src.getWidth() : dst.getWidth() ,
                src.getHeight() > dst.getHeight() ? src.getHeight() : dst.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        if (hasDraw) {
            cv.drawColor(Color.WHITE);
        }
        cv.drawBitmap(src, srcXY[0], srcXY[1], null);
        cv.drawBitmap(dst, dstXY[0], dstXY[1], null);
        cv.save();
        cv.restore();
        // Unlike the splice methods, the inputs are not recycled here.
        return newb;
    }

    /**
     * 把时间戳生成位图
     *
     * @param width 画布的宽度
     * @param height 画布的高度
     * @param text 文字的内容
     * @param timeBitmap logo的图片
     * @return
     */
    private Bitmap makeTextBitmap(int width, int height, String text, Bitmap timeBitmap) {
        // Returns null for a non-positive size, as Bitmap.createBitmap cannot make an empty
        // bitmap.
        if (width <= 0 || height <= 0) return null;
        Bitmap btm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(btm);
        canvas.drawColor(Color.TRANSPARENT);

        Paint p = new Paint();
        p.setAntiAlias(true);

        p.setColor(time_textColor);

        p.setTextSize(time_textSize);
        p.setTextAlign(time_textAlign);

        // The text's baseline sits timeTextBottomSpace above the bottom, and the logo's bottom
        // edge sits on the same line. The paint alignment decides whether the text's x is its left
        // edge, centre or right edge.
        if (time_textAlign == Paint.Align.LEFT) {
            if (timeBitmap != null) {
                canvas.drawBitmap(timeBitmap, 0, height - timeTextBottomSpace - timeBitmap.getHeight(), p);
                // The text starts right after the logo, with its baseline raised to the logo's
                // middle.
                canvas.drawText(text, timeBitmap.getWidth(), height - timeTextBottomSpace - timeBitmap.getHeight()/2, p);
            } else {
                canvas.drawText(text, 0, height - timeTextBottomSpace, p);
            }
        } else if (time_textAlign == Paint.Align.CENTER) {
            if (timeBitmap != null) {
                // The logo ends at the centre. The centred text is centred one logo width right of
                // the middle.
                canvas.drawBitmap(timeBitmap, width /2 - timeBitmap.getWidth(), height - timeTextBottomSpace - timeBitmap.getHeight(), p);
                canvas.drawText(text, width /2 +timeBitmap.getWidth(), height - timeTextBottomSpace, p);
            } else {
                canvas.drawText(text, width / 2, height - timeTextBottomSpace, p);
            }

        } else if (time_textAlign == Paint.Align.RIGHT) {
            if (timeBitmap != null) {
                // The logo is placed left of the right-aligned text, offset by half the width that
                // getTimeBitmap estimated.
                canvas.drawBitmap(timeBitmap, width - timeBitmap.getWidth() - this.timeTextWidth /2, height - timeTextBottomSpace - timeBitmap.getHeight(), p);
                canvas.drawText(text, width, height - timeTextBottomSpace - timeBitmap.getHeight()/2, p);
            } else {
                canvas.drawText(text, width, height - timeTextBottomSpace, p);
            }
        }


        return btm;
    }
}
