package com.selrivo.youpu.app;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import static org.robolectric.Shadows.shadowOf;

/** The main screen's company tabs' tests' helper: what the company's administrator set up, alice's main screen, a tab's web page. */
public final class Workbench {
    private Workbench() {
    }

    /** The administrator's calls to the backend (paths, each followed by its form), then the app's start-up and alice's main screen. */
    public static MainActivity mainAfter(String... pathsAndForms) throws Exception {
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        for (int i = 0; i < pathsAndForms.length; i += 2) {
            SignedIn.http(pathsAndForms[i], pathsAndForms[i + 1]);
        }
        RuntimeEnvironment.getApplication(); // the manifest's start-up
        SignedIn.as("alice", "alice123");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the main screen's tab at the index: the page it shows under the tag. */
    public static Fragment tab(MainActivity main, int index, String tag) throws InterruptedException {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The URL that the page's web view loaded last, null before it has one. */
    public static String loaded(Fragment page) {
        WebView web = page.getView() == null ? null : find(page.getView());
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
