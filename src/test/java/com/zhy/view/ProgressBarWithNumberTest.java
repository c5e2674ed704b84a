package com.zhy.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressBarWithNumberTest {

    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The most opaque pixel on the ray from the centre at the angle (clockwise from 3 o'clock). */
    private static int ringColour(Bitmap bitmap, double degrees) {
        double c = bitmap.getWidth() / 2.0;
        int best = 0;
        for (int r = 0; r < c; r++) {
            int x = (int) Math.round(c + r * Math.cos(Math.toRadians(degrees)));
            int y = (int) Math.round(c + r * Math.sin(Math.toRadians(degrees)));
            int pixel = bitmap.getPixel(x, y);
            if ((pixel >>> 24) > (best >>> 24)) {
                best = pixel;
            }
        }
        return best;
    }

    @Test
    public void barsDrawTheirProgressUpToTheNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The download row's ring: 25 of 100 sweeps the quarter from 3 to 6 o'clock in the ring
        // colour, the rest of the ring stays in the reached (text) colour.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_list_download_with_bg_color, null);
        RoundProgressBarWidthNumber ring = row.findViewById(R.id.progress);
        ring.setProgress(25);
        Bitmap round = draw(ring, 200, 200);
        assertEquals(0xFF258DD8, ringColour(round, 45));
        assertEquals(0xFF999999, ringColour(round, 225));

        // The horizontal bar at 50%: the reached part left of the number, the unreached part right
        // of it.
        HorizontalProgressBarWithNumber2 bar = new HorizontalProgressBarWithNumber2(activity, null);
        bar.setProgress(50);
        Bitmap line = draw(bar, 400, 40);
        assertEquals(0xFF999999, line.getPixel(40, 20));
        assertEquals(0xFF258DD8, line.getPixel(380, 20));
        assertEquals(0, line.getPixel(380, 2));
    }
}
