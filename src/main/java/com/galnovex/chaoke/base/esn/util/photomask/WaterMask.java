package com.galnovex.chaoke.base.esn.util.photomask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 图片文字水印
 */
public class WaterMask {

    /**
     * 在图片上绘制多行文字水印并保存到 path
     */
    public static boolean draw(Context context, Bitmap bitmap, String path, WaterMaskParam param) {
        if (bitmap == null || param == null || param.txt == null || param.txt.isEmpty()) {
            return false;
        }
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(param.txtColor);
        paint.setAlpha((int) (Math.max(0f, Math.min(1f, param.textAlpha)) * 255));
        // 按屏幕宽度与图片宽度的比例换算字号，使水印在不同分辨率的图片上大小一致
        float scale = result.getWidth() / (float) DensityUtils.getScreenWidth(context);
        float textSize = DensityUtils.sp2px(context, param.txtSize) * scale;
        paint.setTextSize(textSize);
        float lineHeight = textSize * 1.3f;
        float margin = DensityUtils.dipTopx(context, 20) * scale;
        List<String> lines = param.txt;
        float blockHeight = lineHeight * lines.size();
        float maxWidth = 0;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, paint.measureText(line));
        }
        float x;
        float y;
        int w = result.getWidth();
        int h = result.getHeight();
        switch (param.location) {
            case DefWaterMaskParam.Location.center_top:
                x = (w - maxWidth) / 2;
                y = margin;
                break;
            case DefWaterMaskParam.Location.left_top:
                x = margin;
                y = margin;
                break;
            case DefWaterMaskParam.Location.right_top:
                x = w - margin - maxWidth;
                y = margin;
                break;
            case DefWaterMaskParam.Location.left_bottom:
                x = margin;
                y = h - margin - blockHeight;
                break;
            case DefWaterMaskParam.Location.right_bottom:
                x = w - margin - maxWidth;
                y = h - margin - blockHeight;
                break;
            case DefWaterMaskParam.Location.left_center:
                x = margin;
                y = (h - blockHeight) / 2;
                break;
            case DefWaterMaskParam.Location.center:
                x = (w - maxWidth) / 2;
                y = (h - blockHeight) / 2;
                break;
            case DefWaterMaskParam.Location.center_bottom:
            default:
                x = (w - maxWidth) / 2;
                y = h - margin - blockHeight;
                break;
        }
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), Math.max(0, x), y + lineHeight * (i + 1) - (lineHeight - textSize), paint);
        }
        return FileUtil.saveBitmapToFile(result, new File(path));
    }

    /**
     * 水印参数，location 取 DefWaterMaskParam.Location 中的值
     */
    public static class WaterMaskParam implements java.io.Serializable {
        public int location = DefWaterMaskParam.Location.center_bottom;
        public int txtColor = 0xFFFFFFFF;
        /** 字号，单位 sp */
        public int txtSize = 20;
        /** 透明度 0-1 */
        public float textAlpha = 1f;
        public List<String> txt;
    }

    public static class DefWaterMaskParam {
        /** 水印位置：0 底部居中、1 顶部居中（这两种占满宽度），其余占 80% 宽度 */
        public static class Location {
            public static final int center_bottom = 0;
            public static final int center_top = 1;
            public static final int left_top = 2;
            public static final int right_top = 3;
            public static final int left_bottom = 4;
            public static final int right_bottom = 5;
            public static final int left_center = 6;
            public static final int center = 7;
        }
    }
}
