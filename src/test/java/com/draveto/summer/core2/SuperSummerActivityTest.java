package com.draveto.summer.core2;

import android.content.Intent;
import android.net.Uri;

import com.draveto.summer.OpenSummerActivity;
import com.draveto.summer.application.YYSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;

/** The H5 runtime's scheme links: a link's parameters name a window and the function to run in it. */
@Config(application = YYSApplication.class) // the runtime's own Application (SummerRes, APM)
@RunWith(RobolectricTestRunner.class)
public class SuperSummerActivityTest {

    @Test
    public void linkForAWindowNotOpenWithoutInnerParametersOpensTheApp() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("esn://app.example/?parameters="
                + Uri.encode("{\"winId\":\"detail\",\"function\":\"refresh()\"}")));
        OpenSummerActivity activity = Robolectric.buildActivity(OpenSummerActivity.class, link).setup().get();
        assertFalse(activity.isFinishing());
    }
}
