package com.selrivo.youpu.user;

import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The work-status editor: an Enter typed at the end is dropped, and the counter shows the text that stays. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserWorkStatusActvityTest {

    @Test
    public void enterAtTheEndIsDroppedAndNotCounted() throws Exception {
        MeSignedIn.as("carol", "carol123");
        UserWorkStatusActvity screen = Robolectric.buildActivity(UserWorkStatusActvity.class).setup().get();
        EditText content = screen.findViewById(R.id.et_content);
        content.setText("Busy");
        content.setSelection(content.length());
        content.getText().insert(content.getSelectionStart(), "\n");
        assertEquals("Busy", content.getText().toString());
        assertEquals("4/10", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
    }
}
