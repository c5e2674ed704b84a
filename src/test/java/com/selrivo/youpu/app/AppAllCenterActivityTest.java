package com.selrivo.youpu.app;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.view.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The all-apps job: the centre lists every app by category, and a search narrows it to the matching apps. */
@Config(application = com.selrivo.youpu.YouPuApplication.class, qualifiers = "w360dp-h1000dp")
@RunWith(RobolectricTestRunner.class)
public class AppAllCenterActivityTest {

    @Test
    public void listsAppsByCategoryAndSearches() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        SignedIn.as("alice", "alice123");
        // the image loader the manifest's Application sets up at start (YSApplicationLike)
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        AppHttpManager.getInstance().fetchAppList(); // as the main screen does at start
        SignedIn.waitFor(() -> AppDb.getInstance().getAllApps().size() >= 7);
        AppAllCenterActivity activity = Robolectric.buildActivity(AppAllCenterActivity.class).setup().get();

        View list = activity.findViewById(R.id.recycler_view);
        SignedIn.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount() > 2);
        List<String> texts = new ArrayList<>();
        SignedIn.waitFor(() -> { texts.clear(); collect(list, texts); return texts.contains("Expense"); });
        assertTrue(texts.toString(), texts.containsAll(List.of("办公", "公告", "投票", "H5", "Notice Board", "Expense")));
        assertTrue(texts.indexOf("公告") < texts.indexOf("H5"));

        ((SearchView) activity.findViewById(R.id.search_view)).getEditText().setText("exp");
        View results = activity.findViewById(R.id.rv_serch_result);
        List<String> found = new ArrayList<>();
        SignedIn.waitFor(() -> { found.clear(); collect(results, found); return results.isShown() && found.contains("Expense"); });
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(found.toString(), found.contains("Expense") && !found.contains("Notice Board"));
    }

    @Test
    public void typingShowsTheCancelButtonThatLeaves() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        AppAllCenterActivity activity = Robolectric.buildActivity(AppAllCenterActivity.class).setup().get();

        ((SearchView) activity.findViewById(R.id.search_view)).getEditText().setText("exp");
        shadowOf(Looper.getMainLooper()).idle();
        Taps.reset();
        Taps.shown(activity.findViewById(R.id.btn_cancel_search));
        assertTrue(activity.isFinishing());
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
