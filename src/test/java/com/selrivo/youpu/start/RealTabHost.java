package com.selrivo.youpu.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code, as on a device: Robolectric's default shadow keeps the tab views in the
 * TabHost itself instead of its TabWidget, so the main screen's bottom bar has no tabs to tap.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Its tab specs keep their own indicators and contents too. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
