// Stand-in for the KingGrid iAppPDF SDK: how the viewer lays out the pages.
package com.kinggrid.pdfservice;

public enum PageViewMode {
    /** Pages one under the other, scrolled vertically. */
    VSCROLL,
    /** Pages side by side, scrolled horizontally. */
    HSCROLL,
    /** One page at a time. */
    SINGLE_PAGE
}
