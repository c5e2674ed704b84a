package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The contacts tests' screen helpers: start an Activity as the device would, read its visible texts. */
final class Screens {
    private Screens() {
    }

    /** Signs the user in and sets up what the manifest's Application starts with that these screens use (IM store, image loader, the parts' injections). */
    static void signIn(String account, String password) throws Exception {
        com.selrivo.youpu.SignedIn.as(account, password);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.galnovex.sns.im.core.YYIMChat.getInstance().init(app);
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(app);
        com.selrivo.youpu.manager.InjectionInitializer.init();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the Activity that from started last, as the device would. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        return open(type, next);
    }

    /** Taps the row of the list that shows text. */
    static void click(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Like SignedIn.waitFor, but lets the clock run too, for screens that wait before they ask (debounced searches). */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The visible texts on the Activity's screen, in order. */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
