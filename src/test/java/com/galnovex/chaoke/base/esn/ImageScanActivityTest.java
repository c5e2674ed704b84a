package com.galnovex.chaoke.base.esn;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.events.U8AttachmentEvent;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.subscaleview.SubsamplingScaleImageView;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The image preview job: a feed's pictures open in ImageScanActivity; a cached one shows, a missing one is asked for and shows once it arrives. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ImageScanActivityTest {

    public static class Asked {
        volatile String file;

        public void onEvent(U8AttachmentEvent event) {
            if (event.getCalssType() == U8AttachmentEvent.CLASSTYPE.POST_PARAMS) file = event.getFileId();
        }
    }

    private static void picture(String name, int width, int height) throws Exception {
        File file = new File(ImageScanActivity.getU8FilePath(name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void cachedPictureShowsAndMissingOneIsFetched() throws Exception {
        SignedIn.as("alice", "alice123");
        picture("f1.png", 40, 30);
        Asked asked = new Asked();
        EventBus.getDefault().register(asked);

        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ImageScanActivity.startImageScanActivity(feed, "f1", "png", "[\"f1.png\",\"f2.png\"]", false);
        ImageScanActivity screen = Robolectric.buildActivity(ImageScanActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        assertEquals("1/2", ((NavBar) screen.findViewById(R.id.nav_bar)).getTitle());
        ViewPager pager = screen.findViewById(R.id.imageScanViewPager);
        SubsamplingScaleImageView first = pager.getChildAt(0).findViewById(R.id.image_photoview);
        SignedIn.waitFor(() -> first.getSWidth() > 0);
        assertEquals(40, first.getSWidth());

        pager.setCurrentItem(1);
        assertEquals("2/2", ((NavBar) screen.findViewById(R.id.nav_bar)).getTitle());
        assertEquals("f2.png", asked.file); // not cached: the download is asked for
        picture("f2.png", 20, 50);
        U8AttachmentEvent done = new U8AttachmentEvent("f2");
        done.setFileType("png");
        done.setFileArray("[\"f1.png\",\"f2.png\"]");
        done.setCalssType(U8AttachmentEvent.CLASSTYPE.GET_CONTENT);
        EventBus.getDefault().post(done);
        SubsamplingScaleImageView second = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            SubsamplingScaleImageView page = pager.getChildAt(i).findViewById(R.id.image_photoview);
            if (page != first) second = page;
        }
        SubsamplingScaleImageView shown = second;
        SignedIn.waitFor(() -> shown.getSHeight() > 0);
        assertEquals(50, shown.getSHeight());
        EventBus.getDefault().unregister(asked);
    }
}
