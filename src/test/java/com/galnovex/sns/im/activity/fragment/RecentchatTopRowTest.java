package com.galnovex.sns.im.activity.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The top row of alice's Messages tab: the to-do centre and the work notifications, by the names of their screens. */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class RecentchatTopRowTest {

    @Test
    public void topRowShowsTheNamesOfTheToDoCentreAndTheNotifications() throws Exception {
        ImSignedIn.as("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImSignedIn.waitFor(() -> names(main.findViewById(R.id.recent_top_horizontal_list)).size() > 1);
        List<String> names = names(main.findViewById(R.id.recent_top_horizontal_list));

        assertEquals(main.getString(R.string.im_todo_center_title), names.get(0));
        assertEquals(main.getString(R.string.title_app_notice), names.get(1));
    }

    /** The names of the row's entries, as the row draws them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> names(RecyclerView top) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = top == null ? null : top.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(top, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.recent_chat_name)).getText().toString());
        }
        return names;
    }
}
