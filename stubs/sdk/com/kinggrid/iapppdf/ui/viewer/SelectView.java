// Stand-in for the KingGrid iAppPDF SDK: the text selection on a page, as a rectangle on the
// screen and the same rectangle in document coordinates.
package com.kinggrid.iapppdf.ui.viewer;

import android.graphics.RectF;

public class SelectView {

    private final RectF screenRect = new RectF();
    private final RectF docRect = new RectF();

    public RectF getScreent_rect() {
        return screenRect;
    }

    public RectF getDoc_Rect() {
        return docRect;
    }

    void clear() {
        screenRect.setEmpty();
        docRect.setEmpty();
    }
}
