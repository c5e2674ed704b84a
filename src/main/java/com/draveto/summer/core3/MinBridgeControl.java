/*
 * Turns the method names sent from a SummerMinBridgeFragment's page into window actions: opening a
 * window from a JSON description, closing the caller's window, or running a script in some window.
 * call picks the branch by the exact method name. Parameters arrive as JSON text, and parse errors
 * are only printed. execScript first resolves the target fragment through getFragment. It then
 * puts the script into that fragment's own WebView or into one of its frames, posting the load to
 * the UI thread of the source fragment's activity.
 */
package com.draveto.summer.core3;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.draveto.summer.core.FrameView;
import com.draveto.summer.core2.SuperSummerActivity;
import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.manager.SummerWindowManager;
import com.draveto.summer.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MinBridgeControl {

    private static final String METHOD_OPEN_WINDOW = "openWin";
    private static final String METHOD_CLOSE_WINDOW = "closeWin";
    private static final String METHOD_WIN_PARAM = "winParam";

    private static final String METHOD_EXEC_SCRIPT = "execScript";

    private static final String ID_ROOT = "root";

    /**
     * Names match case-sensitively, so an unknown or null method fails every equals test and
     * nothing happens.
     */
    public static void call(SummerMinBridgeFragment fragment, String method, String param) {
        if (METHOD_OPEN_WINDOW.equals(method)) {
            openWin(fragment, param);
        } else if (METHOD_CLOSE_WINDOW.equals(method)) {
            closeWin(fragment, param);
        } else if ("execScript".equals(method)) {
            try {
                // Only this branch parses here; openWin parses its own string, and closeWin never
                // reads param.
                execScript(fragment, new JSONObject(param));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void openWin(SummerMinBridgeFragment fragment, String param) {
        try {
            JSONObject json = new JSONObject(param);
            // The parsed JSON object, not the raw string, goes to the window manager together with
            // the calling fragment and its activity.
            SummerWindowManager.openWindow(fragment.getActivity(), fragment, json, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void closeWin(SummerMinBridgeFragment fragment, String param) {
        fragment.closeWindow(null, null);
    }

    /**
     * The host check comes first, so even an empty winId yields null outside a
     * SuperSummerActivity. Inside one, an empty or null id returns the fragment itself, and any
     * other id returns whatever the activity maps it to, which may be null.
     */
    public static SuperSummerFragment getFragment(final SuperSummerFragment fragment, String winId) {
        FragmentActivity context = fragment.getActivity();
        if (!(context instanceof SuperSummerActivity))
            return null;
        if (TextUtils.isEmpty(winId)) {
            return fragment;
        }
        final SuperSummerActivity activity = (SuperSummerActivity) context;
        return activity.getFragmentByWindowID(winId);
    }

    public static void execScript(SummerMinBridgeFragment SourceFragment, JSONObject param) {
        final Activity activity = SourceFragment.getActivity();
        // A missing winId becomes the empty string, so getFragment returns the source fragment and
        // the script runs in the caller's own window.
        String winId = param.optString("winId", "");
        SuperSummerFragment targetFragment = getFragment(SourceFragment, winId);

        // This is reached when the host is not a SuperSummerActivity or no window has that id. The
        // toast shows the requested id.
        if (targetFragment == null) {
            ToastUtils.showShort(activity, "execScript Error : not found the win[id = '" + winId + "']");
            return;
        }

        String frameId = param.optString("frameId");
        String script = param.optString("script");
        final String finalscript = script;
        // A bridge fragment has a single WebView, so frameId is not read and the script goes
        // straight to webJS. Loading a javascript: URL evaluates the code in the current page.
        if (targetFragment instanceof SummerMinBridgeFragment) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((SummerMinBridgeFragment)targetFragment).webJS.loadUrl("javascript:" + finalscript);
                }
            });
            return;
        }

        // getFrame runs even for an empty frameId. The error below is raised only when an id was
        // given and no frame matched.
        final FrameView frame = targetFragment.getFrameManager().getFrame(frameId);
        if (!TextUtils.isEmpty(frameId) && frame == null) {
            ToastUtils.showShort(activity, "execScript Error : not found the frame[id = '" + frameId + "']");
            return;
        }


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no frame and a non-empty script, the frame registered as "root" gets it.
                // With no frame and an empty script nothing runs, while a found frame gets the
                // script even when it is empty.
                if (frame == null && !TextUtils.isEmpty(finalscript)) {
                    targetFragment.getFrameManager().getFrame("root").getWebContainer().loadUrl("javascript:" + finalscript);
                } else if (frame != null) {
                    frame.getWebContainer().loadUrl("javascript:" + finalscript);
                }
            }
        });
    }
}
