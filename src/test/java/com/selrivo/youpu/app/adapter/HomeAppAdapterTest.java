package com.selrivo.youpu.app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.App;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The home apps as AppEditActivity's grid shows them: the calendar app (id 25) shows today's day, also for an app the server gave no is_increaseapp. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class HomeAppAdapterTest {

    @Test
    public void theCalendarAppShowsTodaysDay() {
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up does
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        App calendar = new App();
        calendar.setId("25");
        calendar.setName("日程");
        calendar.setIcon("http://127.0.0.1/icon/25.png");
        List<App> apps = new ArrayList<>();
        apps.add(calendar);

        View row = new HomeAppAdapter(activity, apps).getView(0, null, new FrameLayout(activity));

        assertEquals(View.VISIBLE, row.findViewById(R.id.calendar_layout).getVisibility());
        assertEquals(String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
                ((TextView) row.findViewById(R.id.week_num_tv)).getText().toString());
    }
}
