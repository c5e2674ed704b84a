// Stand-in for the KingGrid iAppPDF SDK: the controller behind the viewer activity, giving the
// zoom settings and the document view, and keeping the listener told when pages are laid out
// (never, as no document opens without a licence).
package com.kinggrid.iapppdf.ui.viewer;

public class ViewerActivityController {

    public interface LoadPageFinishedListener {
        void onLoadPageFinished();
    }

    /** Zoom limits of the document view. */
    public static class ZoomModel {
        private float zoom = 1f;
        private float maxZoom = 4f;

        public void setMaxZoom(float maxZoom) {
            this.maxZoom = maxZoom;
            if (zoom > maxZoom) {
                zoom = maxZoom;
            }
        }

        public float getMaxZoom() {
            return maxZoom;
        }

        public float getZoom() {
            return zoom;
        }

        public void setZoom(float zoom) {
            this.zoom = Math.max(1f, Math.min(zoom, maxZoom));
        }
    }

    /** The scrolling document view; the stand-in never flings, so a scroll is always over. */
    public static class DocumentView {
        public boolean isScrollFinished() {
            return true;
        }

        public void forceFinishScroll() {
        }
    }

    private final ZoomModel zoomModel = new ZoomModel();
    private final DocumentView view;
    private LoadPageFinishedListener loadPageFinishedListener;

    ViewerActivityController() {
        this.view = new DocumentView();
    }

    public void setLoadPageFinishedListener(LoadPageFinishedListener listener) {
        this.loadPageFinishedListener = listener;
    }

    public ZoomModel getZoomModel() {
        return zoomModel;
    }

    public DocumentView getView() {
        return view;
    }
}
