package garvalor.mobile.platform.charts.spec.cardex;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UFChartCardexViewTest {

    /** Twelve report cards in sections of four (Q1, Q2, Q3). */
    private static class Reports extends UFChartCardexAdapter {
        @Override
        public String getTitleForSection(int position) {
            return "Q" + (position / 4 + 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position % 4 == 0 ? SECTION_VIEW_TYPE : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UFChartCardexItem card = convertView instanceof UFChartCardexItem
                    ? (UFChartCardexItem) convertView : new UFChartCardexItem(parent.getContext());
            TextView content = new TextView(parent.getContext());
            content.setText("report " + position);
            card.setContentView(content);
            card.setIndex(position);
            return card;
        }
    }

    private static UFChartCardexItem card(UFChartCardexView cards, int child) {
        return (UFChartCardexItem) cards.getChildAt(child);
    }

    @Test
    public void cardsStackUpToTenWithSectionTagsAndADragTurnsTheFrontCardOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UFChartCardexView cards = new UFChartCardexView(activity);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(cards);
        activity.setContentView(screen);
        cards.setAdapter(new Reports());
        ShadowLooper.idleMainLooper();

        assertEquals(10, cards.getChildCount());
        assertEquals(0, card(cards, 0).getIndex());
        assertEquals(9, card(cards, 9).getIndex());
        assertEquals("Q1", card(cards, 0).title.getText().toString());
        assertEquals(View.VISIBLE, card(cards, 4).tag.getVisibility());
        assertEquals("Q2", card(cards, 4).title.getText().toString());
        assertEquals(View.INVISIBLE, card(cards, 1).tag.getVisibility());

        // A drag down by more than one flip (100 dp) turns the front card over: the stack now starts
        // at report 1 and report 10 joins at the back. The cards turn as the finger moves; the
        // looper is not run after the release, as the fling it posts settles only as time passes.
        long now = SystemClock.uptimeMillis();
        float x = 100, y = 200;
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 6; step++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 100, MotionEvent.ACTION_MOVE, x, y + step * 20, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now + 650, MotionEvent.ACTION_MOVE, x, y + 110, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x, y + 100, 0));

        assertEquals(1, card(cards, 0).getIndex());
        assertEquals(10, card(cards, 9).getIndex());
        assertEquals("report 1", ((TextView) card(cards, 0).getChildAt(1)).getText().toString());
    }

    @Test
    public void theAdapterSetAgainAfterTurningFourCardsShowsOnlyTheCardsThatAreLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UFChartCardexView cards = new UFChartCardexView(activity);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(cards);
        activity.setContentView(screen);
        cards.setAdapter(new Reports());
        ShadowLooper.idleMainLooper();

        // A long slow drag down turns several cards over; the finger rests before it lifts.
        long now = SystemClock.uptimeMillis();
        float x = 100, y = 100;
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        int step = 1;
        for (; step <= 22; step++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50, MotionEvent.ACTION_MOVE, x, y + step * 20, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50 + 500, MotionEvent.ACTION_MOVE, x, y + (step - 1) * 20, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50 + 600, MotionEvent.ACTION_UP, x, y + (step - 1) * 20, 0));
        int first = card(cards, 0).getIndex();
        assertTrue("turned to " + first, first >= 3);

        // The same reports are set again: the stack is rebuilt from the front card to the last
        // report, report 11, with no card past it.
        cards.setAdapter(new Reports());
        cards.measure(View.MeasureSpec.makeMeasureSpec(cards.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cards.getHeight(), View.MeasureSpec.EXACTLY));
        cards.layout(cards.getLeft(), cards.getTop(), cards.getRight(), cards.getBottom());

        assertEquals(first, card(cards, 0).getIndex());
        assertEquals(12 - first, cards.getChildCount());
        assertEquals(11, card(cards, cards.getChildCount() - 1).getIndex());
    }
}
