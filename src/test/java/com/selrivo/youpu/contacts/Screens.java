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
public final class Screens {
    private Screens() {
    }

    /** Signs the user in and sets up what the manifest's Application starts with that these screens use (IM store, image loader, the parts' injections). */
    public static com.galnovex.chaoke.base.esn.vo.LoginInfo signIn(String account, String password) throws Exception {
        com.galnovex.chaoke.base.esn.vo.LoginInfo me = com.selrivo.youpu.SignedIn.as(account, password);
        com.selrivo.youpu.StartUp.screens();
        com.selrivo.youpu.manager.InjectionInitializer.init();
        return me;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the Activity that from started last, as the device would. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        return open(type, next);
    }

    /** Taps the view a moment after the last tap, as a user would (the app drops taps within 0.5 s of another). */
    public static void tap(View view) {
        com.selrivo.youpu.app.Taps.pause();
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the row that shows text, in whichever list of the screen shows it. */
    public static void click(Activity activity, String text) {
        android.widget.ListView list = listShowing(activity.getWindow().getDecorView(), text);
        if (list == null) {
            throw new AssertionError(text + " not in " + texts(activity));
        }
        click(list, text);
    }

    public static android.widget.ListView listShowing(Activity activity, String text) {
        return listShowing(activity.getWindow().getDecorView(), text);
    }

    /** The innermost list under root that shows text in a row, or null. */
    public static android.widget.ListView listShowing(View root, String text) {
        List<android.widget.ListView> lists = new ArrayList<>();
        lists(root, lists);
        for (android.widget.ListView list : lists) {
            if (texts(list).contains(text) && !(list.getParent() instanceof android.widget.ListView)) {
                return list;
            }
        }
        return null;
    }

    /** The position of the row of list that shows text. */
    public static int rowShowing(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static void lists(View view, List<android.widget.ListView> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.ListView) {
            into.add((android.widget.ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Taps the row of the list that shows text. */
    public static void click(android.widget.ListView list, String text) {
        int position = rowShowing(list, text);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** SignedIn.waitFor (the clock runs too, for screens that wait before they ask: debounced searches). */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        com.selrivo.youpu.SignedIn.waitFor(done);
    }

    /** The visible texts on the Activity's screen, in order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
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
