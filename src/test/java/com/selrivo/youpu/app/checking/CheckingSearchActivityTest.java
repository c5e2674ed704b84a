package com.selrivo.youpu.app.checking;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertFalse;

/** Changing a field check-in's place (TYPE 2): a search lists the places, and a tap on the list's end note picks none. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CheckingSearchActivityTest {

    @Test
    public void aTapOnTheEndNoteUnderThePlacesPicksNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        CheckingApproveActivityTest.attendanceOf("carol", "carol123");
        CheckingSearchActivity search = Robolectric.buildActivity(CheckingSearchActivity.class,
                new Intent(app, CheckingSearchActivity.class).putExtra("TYPE", 2)
                        .putExtra("latitude", 39.908823).putExtra("longitude", 116.397470)).setup().get();
        EditText box = findEdit(search.findViewById(R.id.search_layout));
        box.setText("office");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView places = search.findViewById(R.id.lv_position);
        SignedIn.waitFor(() -> places.getFooterViewsCount() > 0);

        int end = places.getAdapter().getCount() - 1;   // 已无更多位置
        places.performItemClick(places.getAdapter().getView(end, null, places), end, end);
        assertFalse(search.isFinishing());
    }

    private static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText edit = findEdit(((ViewGroup) view).getChildAt(i));
                if (edit != null) {
                    return edit;
                }
            }
        }
        return null;
    }
}
