package com.selrivo.youpu.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, its host here. The manifest's Application starts, then the
 * launcher Activity; after that it takes the user steps of -Dsteps (separated by ';'):
 * <pre>
 *   tap ID            click the view with that id name (in a dialog or the screen)
 *   type ID TEXT      type TEXT into the view with that id name
 *   back              press back
 *   wait MS           let MS milliseconds pass
 *   open CLASS [k=v]  open a declared Activity with string extras
 *   allow             answer the screen's last permission request as granted, as the device's dialog would
 * </pre>
 * After each step it prints the screen's visible texts and saves a PNG of it under target/start/.
 * It plays the device's part only: an Activity that the app starts is opened as a device would, a Service
 * that it starts runs (created once, then a start command for each start) until it is stopped.
 */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class Start {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();
    private int shot;

    @Test
    public void run() throws Exception {
        // frames come as time passes, as on a device: a looping animation doesn't run the clock on by itself
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, info.activityInfo.name);
        open(launch);
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            step(step);
            show(step);
        }
    }

    private void step(String step) throws Exception {
        String[] w = step.split("\\s+", 3);
        switch (w[0]) {
            case "tap": // as a finger would: the view, or the nearest one around it that takes taps (a list's row)
                View tapped = find(w[1]);
                while (!tapped.isClickable() && tapped.getParent() instanceof View && !(tapped.getParent() instanceof AdapterView)) tapped = (View) tapped.getParent();
                if (!tapped.isClickable() && tapped.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) tapped.getParent();
                    int at = list.getPositionForView(tapped);
                    list.performItemClick(tapped, at, list.getItemIdAtPosition(at));
                } else tapped.performClick();
                break;
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) dialog.onBackPressed();
                else if (!stack.isEmpty()) top().onBackPressed();
                break;
            case "wait":
                waitFor(Long.parseLong(w[1]));
                break;
            case "allow":
                Activity activity = top();
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null) throw new IllegalStateException("no permission request on the screen");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                break;
            case "open":
                String[] args = step.split("\\s+");
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), args[1]);
                for (int i = 2; i < args.length; i++) {
                    String[] kv = args[i].split("=", 2);
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                open(intent);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        // As on a device, an Activity that finishes in onCreate is not started.
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        stack.add(controller);
        settle();
    }

    /** Runs a started Service as the device would: created once, then a start command for each start. */
    private void run(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            controller = Robolectric.buildService(cls, intent).create();
            services.put(name, controller);
            startIds.put(name, 0);
        } else {
            controller.withIntent(intent);
        }
        controller.startCommand(0, startIds.merge(name, 1, Integer::sum));
    }

    /** Stops the Services the app stopped, runs those it started, stops those that stopped themselves; tells which run. */
    private void services() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> stopped = stop.getComponent() == null ? null : services.remove(stop.getComponent().getClassName());
            if (stopped != null) stopped.destroy();
        }
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent() == null) continue;   // another app's service
            try {
                run(start);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] not in the build yet: " + start.getComponent().getClassName());
            }
        }
        services.entrySet().removeIf(e -> {
            ShadowService service = shadowOf(e.getValue().get());
            // stopSelf(startId) stops it only when no start came after that one
            boolean stop = service.isStoppedBySelf() && (service.getStopSelfId() == 0 || service.getStopSelfId() == startIds.get(e.getKey()));
            if (stop) e.getValue().destroy();
            return stop;
        });
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Runs what the main looper has due, and opens what the app started, as the device would. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            services();
            stack.removeIf(c -> c.get().isFinishing() || c.get().isDestroyed());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                for (ActivityController<? extends Activity> c : stack) {
                    Intent n = shadowOf(c.get()).getNextStartedActivity();
                    if (n != null) next = n;
                }
            }
            if (next == null || next.getComponent() == null) return;
            try {
                open(next);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] not in the build yet: " + next.getComponent().getClassName());
                return;
            }
        }
    }

    private void waitFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(Math.min(100, ms));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(100, ms)));
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Dialog topDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = topDialog();
        View v = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (v == null && !stack.isEmpty()) v = top().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName + " on the screen");
        return v;
    }

    private void show(String step) throws Exception {
        System.out.println("== after: " + step + (stack.isEmpty() ? " (no screen)" : " [" + top().getClass().getSimpleName() + "]"));
        List<String> texts = new ArrayList<>();
        if (!stack.isEmpty()) collect(top().getWindow().getDecorView(), texts);
        Dialog dialog = topDialog();
        if (dialog != null) {
            texts.add("-- dialog --");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        for (String t : texts) System.out.println("   " + t);
        if (!stack.isEmpty()) png(dialog);
    }

    private void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add((v instanceof EditText ? "[edit] " : "") + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private void png(Dialog dialog) throws Exception {
        View root = top().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 320), h = Math.max(root.getHeight(), 480);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (screen: " + file + ")");
    }
}
