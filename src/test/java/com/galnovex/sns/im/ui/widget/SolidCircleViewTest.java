package com.galnovex.sns.im.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolidCircleViewTest {

    /** Made in code, the dot draws its default green centre inside its white ring. */
    @Test
    public void viewMadeInCodeDrawsTheDefaultDot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolidCircleView dot = new SolidCircleView(activity);
        dot.measure(View.MeasureSpec.makeMeasureSpec(38, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(38, View.MeasureSpec.EXACTLY));
        dot.layout(0, 0, 38, 38);
        Bitmap bitmap = Bitmap.createBitmap(38, 38, Bitmap.Config.ARGB_8888);
        dot.draw(new Canvas(bitmap));

        assertEquals(Color.parseColor("#85b760"), bitmap.getPixel(19, 19));
        assertEquals(Color.WHITE, bitmap.getPixel(19, 3));
    }

    /** A padding set after construction resizes the dot: with 4 px it is 30 px wide, so nothing is drawn at x 33. */
    @Test
    public void paddingSetLaterResizesTheDot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolidCircleView dot = new SolidCircleView(activity);
        dot.setViewPadding(4);
        dot.measure(View.MeasureSpec.makeMeasureSpec(38, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(38, View.MeasureSpec.EXACTLY));
        dot.layout(0, 0, 38, 38);
        Bitmap bitmap = Bitmap.createBitmap(38, 38, Bitmap.Config.ARGB_8888);
        dot.draw(new Canvas(bitmap));

        assertEquals(Color.TRANSPARENT, bitmap.getPixel(33, 15));
        assertEquals(Color.parseColor("#85b760"), bitmap.getPixel(15, 15));
    }
}
