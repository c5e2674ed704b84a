/*
 * Edits a route made of a start, an end and a list of waypoints, and keeps each waypoint in two
 * parallel lists: viaItems for the views and viaPois for the points. setData fills the panel, and
 * onClick dispatches taps by view id to close, add a waypoint, collapse, expand or swap.
 * refreshSummary switches to a compact RoutePoiSummary once any waypoint is set, and back to the
 * full item list otherwise. The animating flag makes onClick ignore taps while an add or swap is
 * running, and expandPending keeps repeated adds from reporting onExpand more than once.
 */
package com.amap.api.navi.view;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.navi.model.NaviPoi;
import com.vivo.push.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Route planning panel
 */
public class RoutePlanPanel extends RelativeLayout implements View.OnClickListener {

    private Resources resources;
    private View addButton;

    private q startItem;
    private q endItem;

    /**
     * Index i here matches index i in viaItems. A null entry marks a waypoint that has been added
     * but not chosen yet.
     */
    private ArrayList<NaviPoi> viaPois;
    private ArrayList<q> viaItems;

    private RoutePoiSummary summaryView;

    private View inputContainer;
    private LinearLayout viaContainer;

    private View routeDivider;

    private RoutePanelListener listener;
    private q.a_2 itemCallback;
    private NaviPoi endPoi;
    private NaviPoi startPoi;

    /**
     * The add button is hidden once the number of waypoint items reaches this value.
     */
    private int maxViaCount;

    /**
     * Set after an add has reported onExpand, and cleared by collapse or by the expand branch of
     * onClick.
     */
    private AtomicBoolean expandPending;
    private AtomicBoolean animating;
    /**
     * When true, the swap button calls listener.onRouteClick instead of swapping the points.
     */
    private AtomicBoolean swapEnabled;


    public boolean isPanelVisible() {
        return inputContainer.getVisibility() == VISIBLE;
    }


    public void setData(NaviPoi start, NaviPoi end, List<NaviPoi> vias, int maxCount) {

        startPoi = start;
        endPoi = end;

        startItem.a(0, startPoi);
        endItem.a(1, endPoi);

        startItem.setCallback(itemCallback);
        endItem.setCallback(itemCallback);

        // Old waypoint views are removed from the container before both lists are cleared, so no
        // stale rows stay on screen.
        for (q oldItem : viaItems) {
            viaContainer.removeView(oldItem);
        }
        viaItems.clear();
        viaPois.clear();
        // vias must not be null. Each waypoint is added without animation.
        for (NaviPoi poi : vias) {
            addViaItem(poi, false);
        }

        refreshSummary();
        // This is assigned only after the loop above, so the add-button checks that addViaItem
        // makes during that loop use the value from before this call.
        maxViaCount = maxCount;
    }


    public void setPoi(int itemType, int viaIndex, NaviPoi poi) {

        // findItem returns null for an unknown type or an out-of-range waypoint index, and the
        // call then changes nothing.
        q item = findItem(itemType, viaIndex);
        if (item == null) {
            return;
        }
        item.setPoi(poi);
        if (itemType == 0) {
            startPoi = poi;
        } else if (itemType == 1) {
            endPoi = poi;
        } else {
            // Only type 2 reaches this line, and its index was already range-checked by findItem.
            viaPois.set(viaIndex, poi);
        }
    }

    public void setSwapEnabled(boolean enabled) {
        swapEnabled.set(enabled);
    }


    /**
     * Returns true only when the start, the end and every waypoint are non-null. An empty waypoint
     * list counts as ready.
     */
    public boolean isRouteReady() {

        if (startPoi == null) {
            return false;
        }
        if (endPoi == null) {
            return false;
        }

        for (NaviPoi poi : viaPois) {
            if (poi == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get planning item
     *
     * @param itemType planning item type
     * @param viaIndex waypoint index
     */
    private q findItem(int itemType, int viaIndex) {
        q item = null;
        switch (itemType) {
            case 0:
                item = startItem;
                break;
            case 1:
                item = endItem;
                break;
            case 2:
                // An out-of-range index leaves item null, so callers must check for null.
                if (viaIndex < 0 || viaIndex >= viaItems.size()) {
                    break;
                }
                item = viaItems.get(viaIndex);
                if (viaItems.size() > 1) {
                    item.a = viaIndex;
                } else {
                    item.a = -1;
                }

                break;
        }
        return item;
    }

    /**
     * Add waypoint
     *
     * @param via      waypoint
     * @param animated whether animated
     */
    private void addViaItem(NaviPoi via, boolean animated) {

        q item = new q(getContext());
        item.a(2, via);
        item.setCallback(itemCallback);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) resources.getDimension(R.dimen.abc_action_bar_overflow_padding_end_material));

        int margin = (int) resources.getDimension(R.dimen.abc_action_bar_icon_vertical_padding_material);
        params.setMargins(0, margin, 0, 0);

        // Both lists are appended together so that their indices stay aligned.
        viaItems.add(item);
        viaPois.add(via);
        viaContainer.addView(item, params);

        if (animated) {
            // reachedMax is true when this item fills the last slot, for example the third item
            // when the maximum is 3. The add button is then not animated, because updateAddButton
            // hides it.
            animateItemIn(item, viaItems.size() == maxViaCount);
        }
        updateLayout();
    }

    /**
     * Animate item in
     *
     * @param item        new waypoint item
     * @param reachedMax  whether max reached
     */
    private void animateItemIn(q item, boolean reachedMax) {

        // Only the end of the alpha animation clears this flag, after its 150 ms offset plus 150
        // ms duration. Until then onClick ignores taps.
        animating.set(true);

        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);

        alphaAnim.setDuration(150);
        alphaAnim.setStartOffset(150);
        item.setAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new AnimationAdapter() {
            public final void onAnimationEnd(Animation anim) {
                animating.set(false);
            }
        });
        // The end item, the input container and the add button share one translate that starts one
        // item height (plus margin) higher, so they seem to slide down to make room. The divider
        // starts from half that offset.
        Animation moveAnim = createTranslateAnimation(
                -getInputWidgetHeightWithMargin());

        endItem.setAnimation(moveAnim);
        inputContainer.setAnimation(moveAnim);
        routeDivider.setAnimation(createSlideInAnimation());
        if (!reachedMax) {
            addButton.setAnimation(moveAnim);
        }
    }

    /**
     * Create slide-in animation
     *
     * @return animation
     */
    private Animation createSlideInAnimation() {
        Animation anim = new TranslateAnimation(0, 0, -getInputWidgetHeightWithMargin() / 2,
                0);
        anim.setDuration(150);
        return anim;
    }

    /**
     * Create translation animation
     *
     * @param offsetY y offset
     * @return animation
     */
    private Animation createTranslateAnimation(float offsetY) {
        Animation anim = new TranslateAnimation(0, 0, offsetY, 0);
        anim.setDuration(150);
        return anim;
    }

    /**
     * Get input widget height (including top margin)
     */
    private float getInputWidgetHeightWithMargin() {
        int height = this.endItem.getHeight();
        // The resource margin is only a fallback. It is replaced by the end item's top margin
        // whenever its layout params cast to RelativeLayout.LayoutParams, and a failed cast is
        // caught. For example, a height of 120 and a margin of 12 give 132, so the slide starts at
        // -132.
        float margin = this.resources.getDimension(R.dimen.abc_action_bar_icon_vertical_padding_material);

        try {
            LayoutParams params = (LayoutParams) this.endItem.getLayoutParams();
            margin = params.topMargin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height + margin;
    }

    /**
     * Update layout
     */
    private void updateLayout() {
        updateViaIndices();
        updateAddButton();
    }

    /**
     * Update waypoint indices
     */
    private void updateViaIndices() {
        // Several waypoints are numbered from 1, so three get 1, 2 and 3. A single waypoint gets
        // -1, and an empty list is left alone.
        if (viaItems.size() > 1) {
            for (int i = 0; i < viaItems.size(); i++) {
                q item = viaItems.get(i);
                item.setViaIndex(i + 1);
            }
        } else if (viaItems.size() == 1) {
            q item = viaItems.get(0);
            item.setViaIndex(-1);
        }

    }

    /**
     * Update add button
     */
    private void updateAddButton() {
        if (viaItems.size() >= maxViaCount) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refresh route summary
     */
    private void refreshSummary() {
        // Counts only waypoints with a chosen point. At least one switches to summary mode, where
        // the add button and the item rows are hidden. With none, the add button and the rows are
        // shown.
        int count = 0;
        for (int i = 0; i < viaPois.size(); i++) {
            NaviPoi poi = viaPois.get(i);
            if (poi != null) {
                count++;
            }
        }
        if (count > 0) {
            summaryView.setVisibility(VISIBLE);
            this.summaryView.setPois(startPoi, endPoi, viaPois);
            addButton.setVisibility(GONE);
            applyVisibility(false);
        } else {
            this.addButton.setVisibility(VISIBLE);
            applyVisibility(true);
        }
    }

    /**
     * Apply visibility state
     *
     * @param visible whether visible
     */
    private void applyVisibility(boolean visible) {
        startItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        endItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        ArrayList<q> filteredVias = new ArrayList<q>();
        ArrayList<NaviPoi> filteredPois = new ArrayList<NaviPoi>();
        for (int i = 0; i < viaItems.size(); i++) {
            if (viaPois.get(i) == null) {
                viaContainer.removeView(viaItems.get(i));
            } else {
                filteredPois.add(viaPois.get(i));
                filteredVias.add(viaItems.get(i));
                viaItems.get(i).setVisibility(visible ? VISIBLE : GONE);
            }
        }
        viaItems = filteredVias;
        viaPois = filteredPois;
    }

    protected RoutePlanPanel() {
        super(null);
    }

    /**
     * Set callback listener
     *
     * @param callback callback
     */
    public void setCallback(RoutePanelListener callback) {
        this.listener = callback;
    }

    /**
     * Collapse
     */
    public void collapse() {
        // Hides the inputs. refreshSummary then chooses between the summary and the rows.
        if (inputContainer.getVisibility() != GONE) {
            inputContainer.setVisibility(GONE);
        }
        if (listener != null) {
            expandPending.set(false);
        }
        refreshSummary();
    }

    /**
     * Callback listener
     */
    public interface RoutePanelListener {
        void onCloseClick();

        /**
         * Whether a swap of the points may go ahead
         */
        boolean canRoute();

        /**
         * Called instead of the swap while swapping is enabled
         */
        void onRouteClick();

        /**
         * Expand panel callback
         */
        void onExpand();

        /**
         * Collapse panel callback
         */
        void onCollapse();
    }


    @Override
    public void onClick(View view) {
        // Every branch runs inside a catch of Throwable, and a tap while animating does nothing.
        try {
            if (animating.get()) {
                return;
            }
            int id = view.getId();
            if (id == 2147479814) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            } else if (id == 2147479831) {
                // Adds an empty waypoint with animation. onExpand is reported only once until
                // expandPending is cleared again.
                addViaItem(null, true);
                if (inputContainer.getVisibility() != VISIBLE) {
                    inputContainer.setVisibility(VISIBLE);
                }
                if (listener != null && !expandPending.get()) {
                    listener.onExpand();
                    expandPending.set(true);
                }
            } else if (id == 2147479832) {
                collapse();
                if (listener != null) {
                    listener.onCollapse();
                }
            } else if (id == 2147479830) {
                if (swapEnabled.get()) {
                    if (listener != null) {
                        listener.onRouteClick();
                    }
                } else {
                    swapRoute();
                }
            } else if (id == 2147479827) {
                // Leaves summary mode: shows the inputs and all item rows again, drops unchosen
                // waypoints through applyVisibility, and reports onExpand.
                inputContainer.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onExpand();
                    expandPending.set(false);
                }
                summaryView.setVisibility(GONE);
                applyVisibility(true);
                updateAddButton();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Exchanges start and end and reverses the waypoints across the item views. For example,
     * points A, B, C become C, B, A, with item 0 showing C. The new list is built from the old one
     * instead of being swapped in place, so no value is overwritten before it is read. This also
     * clears animating.
     */
    private void swapPois() {
        startItem.setPoi(endPoi);
        endItem.setPoi(startPoi);
        NaviPoi oldStart = startPoi;
        startPoi = endPoi;
        endPoi = oldStart;
        ArrayList<NaviPoi> reordered = new ArrayList<NaviPoi>();
        for (int i = 0; i < viaItems.size(); i++) {
            q item = viaItems.get(i);
            item.setPoi(viaPois.get(viaPois.size() - 1 - i));
            reordered.add(viaPois.get(viaPois.size() - 1 - i));
        }
        updateViaIndices();
        viaPois = reordered;
        animating.set(false);
    }

    private void swapRoute() {

        // A listener that answers false to canRoute cancels the swap before animating is set.
        if (listener != null && !listener.canRoute()) {
            return;
        }
        animating.set(true);
        // In summary mode the swap happens at once and the summary is redrawn with the new order.
        if (summaryView.getVisibility() == VISIBLE) {
            swapPois();
            this.summaryView.setPois(startPoi, endPoi, viaPois);
            return;
        }

        // Outside summary mode, swapPois runs only from this Runnable, so animating stays set
        // until the Runnable runs.
        this.startItem.a(1, new Runnable() {
            @Override
            public final void run() {
                try {
                    RoutePlanPanel.this.swapPois();
                } catch (Throwable ex) {
                }
            }
        });

        this.endItem.a(0, (Runnable) null);

        // Items in the first half get a(1, ...) and items in the second half get a(0, ...). The
        // middle item of an odd count is skipped. For example, with 4 items, indices 0 and 1 get 1
        // and indices 2 and 3 get 0.
        for (int i = 0; i < viaItems.size(); i++) {
            int targetIndex = viaItems.size() - 1 - i;
            if (targetIndex == i) {
                continue;
            }
            if (i < targetIndex) {
                viaItems.get(i).a(1, (Runnable) null);
            } else {
                viaItems.get(i).a(0, (Runnable) null);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children still get the event, but returning true regardless marks every touch as handled
        // by this panel.
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Gives empty callbacks, so a caller overrides only the ones it needs, as animateItemIn does
     * with onAnimationEnd.
     */
    public static class AnimationAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation anim) {
        }

        @Override
        public void onAnimationRepeat(Animation anim) {
        }

        @Override
        public void onAnimationStart(Animation anim) {
        }
    }
}
