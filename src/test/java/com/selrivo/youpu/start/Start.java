package com.selrivo.youpu.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.DeviceCalendar;
import com.selrivo.youpu.standin.DeviceContacts;
import com.selrivo.youpu.standin.DeviceMediaStore;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, its host here. The manifest's Application starts, then the
 * launcher Activity; after that it takes the user steps of -Dsteps (separated by ';'). ID is a view's id
 * name, ID#N the Nth view with that id on the screen; where no id has that name, the view showing it as its text.
 * <pre>
 *   tap ID               tap the view (a finger down and up at its middle: the view there that takes taps, else the one around it)
 *   tap ID N             tap the Nth row (after its headers) of the list, grid or recycler view ID (or the one in it)
 *   press ID [N]         long-press the view (or the Nth row)
 *   drag ID X1,Y1 X2,Y2 ...  a finger down at the first point in the view, through the others, up at the last (a point twice: a rest)
 *   type ID TEXT         focus the text field (or the first one inside the view) and type TEXT into it
 *   enter ID             press the keyboard's action key (search, send ...) on the text field
 *   menu TEXT            tap the item TEXT of the popup (menu) on top
 *   back                 press back
 *   wait MS              let MS milliseconds pass
 *   allow                answer the screen's last permission request as granted, as the device's dialog would
 *                        (on the settings page for displaying over other apps: switch it on)
 *   home MS              the Home key: the app stays in the background MS milliseconds, then its icon brings it back
 *   open CLASS [URI] [key=value key:int=5 key:long=5 key:boolean=true key:double=0.5 key:float=0.5]
 *                        open a declared Activity with extras (and the link URI, action VIEW)
 *   sms ID NUMBER        type the code of the last SMS the stand-in sent to NUMBER into the field
 *   scan [TEXT]          show the camera a QR code of TEXT (none: the web page's login code, web.qrlogin)
 *   photo NAME [ALBUM]   the camera takes a photo NAME into the photo store (album Camera)
 *   contact NAME NUMBER  add a contact to the address book
 *   wifi SSID BSSID      join a Wi-Fi network
 *   call NUMBER          the phone rings from NUMBER until the next step but wait, which hangs up first
 *   beacon UUID MAJOR MINOR, beacon MAC NAME   an iBeacon comes in reach of the Bluetooth LE scan
 *   walk N               the user walks N steps (the step counter counts them)
 * </pre>
 * Each step comes at a person's pace: half a second after the last, it acts on what the screen shows then.
 * After each step it prints the texts of the screen and of the windows over it (dialogs, popups) and the
 * toasts, and saves a PNG of them under target/start/. It plays the device's part only: Activities start,
 * stop, finish and hand back results, Services run, surfaces come and go, the camera app takes photos, as a
 * device does them. Outside gives what others do before the start (an admin's advert, a web page's login code).
 */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class, DeviceActivities.class, DeviceActivities.Focus.class, DeviceCamera.class, DeviceCamera.Recorder.class})
public class Start {
    private static final Pattern EXTRA = Pattern.compile("([\\w.]+)(?::(int|long|boolean|double|float))?=(.*)");
    private static final int CREATED = 0, RESUMED = 1, PAUSED = 2, STOPPED = 3;

    /** A screen on the back stack: its Activity, how it was started, where it is in its lifecycle, the results it waits for. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final DeviceActivities.Started started;
        final List<Object[]> results = new ArrayList<>();
        int state = CREATED;

        Screen(ActivityController<? extends Activity> controller, DeviceActivities.Started started) {
            this.controller = controller;
            this.started = started;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();
    private Map<SurfaceView, SurfaceHolder> surfaces = new HashMap<>(); // those whose surface exists, with the holder their callbacks got
    private int shot;
    private int toasts;
    private boolean overlay; // the device's page for drawing over other apps shows
    private String ringing; // the number of the call that rings
    private int counted = 5000; // the step counter's count since the phone booted

    @Test
    public void run() throws Exception {
        // a device setting that the start's command passes empty is not given
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("-D") && arg.endsWith("=")) System.clearProperty(arg.substring(2, arg.length() - 1));
            else if (arg.startsWith("-D") && !arg.startsWith("-Dsteps=") && !arg.startsWith("-Drobolectric.")) System.out.println("[start] setting " + arg.substring(2));
        }
        // frames come as time passes, as on a device: a looping animation doesn't run the clock on by itself
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        phone(app);
        Outside.before();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); // the phone was switched on
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        app.startActivity(launch.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            step(step);
            show(step);
        }
    }

    /** The length (ms) a decoder reads from a WAV file's header (its byte rate, the data after the header); 1000 for other media. */
    private static int length(DataSource source) {
        try {
            java.lang.reflect.Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            File file = new File((String) path.get(source));
            byte[] head = new byte[44];
            try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
                if (in.read(head) == 44 && new String(head, 0, 4, "US-ASCII").equals("RIFF")) {
                    return (int) ((file.length() - 44) * 1000 / java.nio.ByteBuffer.wrap(head, 28, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());
                }
            }
        } catch (Exception e) {
            // no file: a stream or a resource
        }
        return 1000;
    }

    /** What the phone holds: its photo store, calendar and address book, media decoders, the app's native library folder, a back camera, a step counter. */
    private static void phone(Application app) {
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(length(source), 0);
            // a looping play starts over once a round: Robolectric's player posts the next round's end twice (its restart and its
            // handler), so a ring tone's events doubled each round; the restart's post is taken back
            info.scheduleEventAtOffset(info.duration, (player, shadow) -> shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT));
            return info;
        });
        File lib = new File(app.getApplicationInfo().dataDir, "lib");
        lib.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = lib.getPath();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        DeviceCamera.camcorder();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class)); // a sensor with a finger enrolled
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera"); // its camera app takes photos for others
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // the QQ / WeChat app is installed where the settings give its account
        if (System.getProperty("social.qq.openid") != null) shadowOf(app.getPackageManager()).addPackage("com.tencent.mobileqq");
        if (System.getProperty("social.weixin.openid") != null) shadowOf(app.getPackageManager()).addPackage("com.tencent.mm");
    }

    private void step(String step) throws Exception {
        String[] w = step.split("\\s+", 3);
        Application app = RuntimeEnvironment.getApplication();
        if (ringing != null && !w[0].equals("wait")) { // the caller hangs up
            DeviceRadios.call(TelephonyManager.CALL_STATE_IDLE, ringing);
            ringing = null;
            settle();
        }
        if (!w[0].equals("wait")) { // a person's pace: the step comes half a second after the last, on what the screen shows then
            long paced = System.currentTimeMillis() + 500; // the half second passes on the wall clock too, as on a device
            Finger.hold(500);
            settle();
            Thread.sleep(Math.max(0, paced - System.currentTimeMillis()));
        }
        switch (w[0]) {
            case "tap":
                if (w.length > 2 && w[2].matches("x\\d+")) { // N quick taps in a row, a fifth of a second apart on both clocks, as a user's
                    View quick = find(w[1]);
                    for (int n = Integer.parseInt(w[2].substring(1)); n > 0; n--) {
                        long next = System.currentTimeMillis() + 200;
                        tap(quick);
                        Finger.hold(200);
                        Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
                    }
                    break;
                }
                tap(w.length > 2 ? row(find(w[1]), Integer.parseInt(w[2])) : find(w[1]));
                break;
            case "press":
                press(w.length > 2 ? row(find(w[1]), Integer.parseInt(w[2])) : find(w[1]));
                break;
            case "type": // the field takes the focus, then the keyboard's text
                TextView typed = field(find(w[1]));
                typed.requestFocus();
                typed.setText(w.length > 2 ? w[2] : "");
                break;
            case "drag":
                String[] points = step.split("\\s+");
                Finger.drag(find(w[1]), Arrays.copyOfRange(points, 2, points.length));
                break;
            case "enter":
                enter(field(find(w[1])));
                break;
            case "sms": // the phone shows the SMS, the user types its code
                JsonElement code = JsonParser.parseString(SignedIn.http("/standin/codes?account=" + w[2], null)).getAsJsonObject().get("code");
                if (code.isJsonNull()) throw new IllegalStateException("no SMS came to " + w[2]);
                field(find(w[1])).setText(code.getAsString());
                break;
            case "menu":
                menu(step.substring(4).trim());
                break;
            case "back":
                back();
                break;
            case "wait":
                waitFor(Long.parseLong(w[1]));
                break;
            case "allow":
                if (overlay) { // on the settings page: display over other apps, on; back to the app
                    ShadowSettings.setCanDrawOverlays(true);
                    overlay = false;
                    uncover();
                    break;
                }
                Activity activity = top();
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null || !ReflectionHelpers.<Boolean>getField(activity, "mHasCurrentPermissionsRequest")) { // no dialog up
                    System.out.println("[start] allow: no permission dialog on the screen");
                    break;
                }
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false); // the request is answered, as the device's dispatch marks it: a next one is asked
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                uncover(); // the dialog is gone
                break;
            case "open":
                open(step.split("\\s+(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")); // a space within double quotes (a JSON value's) stays
                break;
            case "scan":
                scan(w.length > 1 ? step.substring(4).trim() : Outside.webCode); // no text: the web page's login code
                break;
            case "photo":
                photo(w[1], w.length > 2 ? w[2] : "Camera");
                break;
            case "contact":
                contact(w[1], w[2]);
                break;
            case "wifi":
                wifi(w[1], w[2]);
                break;
            case "home": // the Home key: the app's screens stop; MS later its icon brings them back
                pauseAll();
                for (Screen s : stack) {
                    if (s.state != PAUSED) continue;
                    s.controller.stop();
                    s.state = STOPPED;
                }
                waitFor(1000);
                Finger.hold(Integer.parseInt(w[1]));
                uncover();
                break;
            case "call":
                DeviceRadios.call(TelephonyManager.CALL_STATE_RINGING, ringing = w[1]);
                break;
            case "beacon":
                DeviceRadios.beacon(w[1], w[2]);
                break;
            case "walk":
                walk(Integer.parseInt(w[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
    }

    /** As the launcher (or a link) would: a declared Activity opens with the extras and data URI given. */
    private static void open(String[] args) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, args[1]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int i = 2; i < args.length; i++) {
            Matcher extra = EXTRA.matcher(args[i]);
            if (!extra.matches()) {
                intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(args[i]));
                continue;
            }
            String key = extra.group(1), type = extra.group(2) == null ? "" : extra.group(2), value = extra.group(3);
            switch (type) {
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "boolean": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "double": intent.putExtra(key, Double.parseDouble(value)); break;
                case "float": intent.putExtra(key, Float.parseFloat(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        try {
            app.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // as `am start` on a device: nothing opens (DeviceActivities printed its name)
        }
    }

    /** Opens a started Activity as the device does: the screen under it pauses, the new one comes up, then those under it stop unless the new one is see-through. */
    private void open(DeviceActivities.Started started) throws Exception {
        Intent intent = started.intent;
        if (intent.getComponent() == null) { // the app's own Activity that answers it, else another app's
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) { // the device's permission dialog covers the screen
                System.out.println("[start] the device asks for " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (allow answers)");
                pauseAll();
                return;
            }
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) { // the camera app takes a photo and hands it back
                pauseAll();
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null) try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                    DeviceCamera.picture(out, false);
                }
                System.out.println("[start] the camera app took a photo into " + output);
                for (Screen caller : stack) {
                    if (started.requestCode >= 0 && caller.activity() == started.caller) caller.results.add(new Object[]{started.who, started.requestCode, Activity.RESULT_OK, null});
                }
                uncover();
                return;
            }
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) { // the device's settings page
                System.out.println("[start] the device's settings: display over other apps (allow switches it on)");
                pauseAll();
                overlay = true;
                return;
            }
            if (info == null) {
                System.out.println("[start] to another app: " + intent);
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] not in the build yet: " + intent.getComponent().getClassName());
            return;
        }
        pauseAll();
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intent.getFlags() & newTask) == newTask) { // the task is cleared: every screen closes before the new one opens
            for (Screen s : stack) s.activity().finish();
            while (!stack.isEmpty()) close(stack.get(stack.size() - 1));
        }
        Screen reused = reused(cls, intent);
        if (reused != null) { // the screens above it finish; it takes the intent, then comes back
            reused.controller.newIntent(intent);
            if (reused == stack.get(stack.size() - 1)) uncover();
            return;
        }
        Screen screen = new Screen(Robolectric.buildActivity(cls, intent).create(), started);
        stack.add(screen);
        // As on a device, an Activity that finishes in onCreate is not started.
        if (screen.activity().isFinishing()) {
            System.out.println("[start] " + cls.getSimpleName() + " finished as it opened");
            return;
        }
        screen.controller.start().postCreate(null).resume().visible();
        screen.state = RESUMED;
        for (Screen under : stack) {
            if (under.state == PAUSED && !seeThrough(screen.activity())) {
                under.controller.stop();
                under.state = STOPPED;
            }
        }
    }

    /**
     * The screen of cls in the stack that takes the intent, as the device chooses by the manifest's launch mode and the
     * intent's flags (the screens above it finishing when it clears the top), or null: a new one opens (the old one
     * finishing when a standard Activity's top is cleared).
     */
    private Screen reused(Class<? extends Activity> cls, Intent intent) throws Exception {
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        Screen found = null;
        for (Screen s : stack) {
            if (s.activity().getClass() == cls && !s.activity().isFinishing()) found = s;
        }
        if (found == null) return null;
        boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            for (Screen above : stack.subList(stack.indexOf(found) + 1, stack.size())) above.activity().finish();
            if (singleTop) return found;
            found.activity().finish();
            return null;
        }
        return singleTop && found == stack.get(stack.size() - 1) ? found : null;
    }

    private void pauseAll() {
        for (Screen s : stack) {
            if (s.state == RESUMED) {
                s.controller.pause();
                s.state = PAUSED;
            }
        }
    }

    /** A finished screen leaves as on the device: it pauses, the screen it uncovers comes back (with the results it waits for), then it stops and is destroyed, with the windows it left. */
    private void close(Screen screen) {
        Activity activity = screen.activity();
        boolean top = screen == stack.get(stack.size() - 1);
        stack.remove(screen);
        DeviceActivities.Started started = screen.started;
        for (Screen caller : stack) {
            if (started.requestCode >= 0 && caller.activity() == started.caller) {
                caller.results.add(new Object[]{started.who, started.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent()});
            }
        }
        if (screen.state == RESUMED) screen.controller.pause();
        if (top) uncover();
        if (screen.state == RESUMED || screen.state == PAUSED) screen.controller.stop();
        screen.controller.destroy();
        WindowManagerGlobal.getInstance().closeAll(activity.getActivityToken(), activity.getClass().getName(), "Activity");
    }

    /** The screen on top comes back (with the results it waits for). */
    private void uncover() {
        Screen uncovered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (uncovered != null && !uncovered.activity().isFinishing() && uncovered.state != RESUMED) {
            if (uncovered.state == STOPPED) uncovered.controller.restart();
            for (Object[] r : uncovered.results) {
                shadowOf(uncovered.activity()).internalCallDispatchActivityResult((String) r[0], (int) r[1], (int) r[2], (Intent) r[3]);
            }
            uncovered.results.clear();
            uncovered.controller.resume();
            uncovered.state = RESUMED;
        }
    }

    private static boolean seeThrough(Activity activity) {
        TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        try {
            return theme.getBoolean(0, false) || theme.getBoolean(1, false);
        } finally {
            theme.recycle();
        }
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

    /** Stops the Services the app stopped, runs those it started, stops those that stopped themselves; tells which run, and the app's task. */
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
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>(); // the app's task: its screens, bottom to top
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).activity().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Runs what the main looper has due, frame by frame, and plays the device's part until none is left: starts, finishes, surfaces. */
    private void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            services();
            DeviceActivities.Started next = DeviceActivities.next();
            if (next != null) {
                open(next);
                continue;
            }
            Screen finished = null;
            for (Screen s : stack) {
                if (s.activity().isFinishing()) finished = s;
            }
            if (finished != null) {
                close(finished);
                continue;
            }
            if (!surfaces()) return;
        }
    }

    /** A SurfaceView's surface exists while it is on screen, as the device makes it: created and sized when it comes, destroyed when it goes. */
    private boolean surfaces() {
        List<View> found = new ArrayList<>();
        for (View window : onScreen()) views(window, v -> v instanceof SurfaceView, found);
        Map<SurfaceView, SurfaceHolder> showing = new HashMap<>();
        for (View v : found) showing.put((SurfaceView) v, surfaces.get(v));
        boolean changed = false;
        for (SurfaceView gone : surfaces.keySet()) {
            if (showing.containsKey(gone)) continue;
            for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(gone).getFakeSurfaceHolder().getCallbacks())) c.surfaceDestroyed(surfaces.get(gone));
            changed = true;
        }
        for (SurfaceView come : showing.keySet()) {
            if (surfaces.containsKey(come)) continue;
            SurfaceHolder holder = DeviceCamera.holder(come);
            showing.put(come, holder);
            for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(come).getFakeSurfaceHolder().getCallbacks())) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, PixelFormat.RGBA_8888, come.getWidth(), come.getHeight());
            }
            changed = true;
        }
        surfaces = showing;
        return changed;
    }

    private void waitFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(Math.min(100, ms));
            for (int i = 0; i < Math.min(100, ms); i += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            settle();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** The windows that show, bottom up as the device's window manager stacks them: each screen's, its dialogs, each window's popups over it; others on top. */
    private List<View> windows() {
        List<View> all = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        List<View> stacked = new ArrayList<>();
        for (Screen screen : stack) {
            View decor = screen.activity().getWindow().peekDecorView();
            if (all.contains(decor)) stackUp(decor, all, stacked);
            for (View v : new ArrayList<>(all)) {
                if (all.contains(v) && params(v).token == screen.activity().getActivityToken()) stackUp(v, all, stacked);
            }
        }
        stacked.addAll(all);
        stacked.removeIf(v -> v.getVisibility() != View.VISIBLE);
        return stacked;
    }

    private static void stackUp(View window, List<View> all, List<View> stacked) {
        all.remove(window);
        stacked.add(window);
        for (View v : new ArrayList<>(all)) {
            if (all.contains(v) && window.getWindowToken() != null && params(v).token == window.getWindowToken()) stackUp(v, all, stacked);
        }
    }

    /** The windows on screen, bottom up: the top screen's (and those of the screens it lets show through) and those over it. */
    private List<View> onScreen() {
        List<View> windows = windows();
        int from = windows.size();
        for (int i = stack.size() - 1; i >= 0; i--) {
            int at = windows.indexOf(stack.get(i).activity().getWindow().peekDecorView());
            if (at >= 0) from = at;
            if (at >= 0 && !seeThrough(stack.get(i).activity())) break;
        }
        return new ArrayList<>(windows.subList(from, windows.size()));
    }

    private static String label(View window) {
        int type = params(window).type;
        return type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "screen"
                : type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW ? "dialog"
                : type <= WindowManager.LayoutParams.LAST_SUB_WINDOW ? "popup" : "window";
    }

    /** The visible views of v (v among them) that are wanted, in drawing order. */
    private static void views(View v, Predicate<View> wanted, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (wanted.test(v)) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) views(g.getChildAt(i), wanted, out);
        }
    }

    /** The view a finger reaches (one that shows, with a size if one has): in the window on top that has it; a dialog (or a focused popup) takes every tap, so nothing under it is reached. */
    private View find(String spec) {
        String[] p = spec.split("#");
        Application app = RuntimeEnvironment.getApplication();
        int id = p[0].matches("\\d+") ? 0 : app.getResources().getIdentifier(p[0], "id", app.getPackageName()); // (a number is no id's name)
        if (id == 0 && !p[0].matches("\\d+")) id = app.getResources().getIdentifier(p[0], "id", "android");
        final int named = id; // no id has that name: the view showing it as its text
        Predicate<View> wanted = id != 0 ? v -> v.getId() == named : v -> v instanceof TextView && p[0].equals(((TextView) v).getText().toString().trim());
        int nth = p.length > 1 ? Integer.parseInt(p[1]) : 1;
        List<View> windows = onScreen();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            views(windows.get(i), wanted, found);
            List<View> sized = new ArrayList<>(found);
            sized.removeIf(v -> v.getWidth() == 0 || v.getHeight() == 0);
            if (sized.size() >= nth) return sized.get(nth - 1);
            if (found.size() >= nth) {
                System.out.println("   (" + spec + " has no size on the screen: a finger could not reach it)");
                return found.get(nth - 1);
            }
            int flags = params(windows.get(i)).flags;
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0 && i > 0) {
                throw new IllegalArgumentException("no view with id or text " + spec + " in the " + label(windows.get(i)) + " on top, which takes the taps");
            }
        }
        throw new IllegalArgumentException("no view with id or text " + spec + " on the screen");
    }

    /** The Nth row (from 1, after its headers) of a list, grid or recycler view (or of the one inside a wrapper such as a pull-to-refresh), scrolled into sight. */
    private static View row(View v, int n) {
        List<View> lists = new ArrayList<>();
        views(v, l -> l instanceof AdapterView || l instanceof RecyclerView, lists);
        if (lists.isEmpty()) throw new IllegalArgumentException("no list in " + v.getResources().getResourceEntryName(v.getId()));
        View list = lists.get(0);
        int position = n - 1 + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        if (list instanceof AbsListView) ((AbsListView) list).setSelection(position);
        if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // the next frame lays it out
        View row;
        if (list instanceof AdapterView) {
            row = ((AdapterView<?>) list).getChildAt(position - ((AdapterView<?>) list).getFirstVisiblePosition());
        } else {
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            row = holder == null ? null : holder.itemView;
        }
        if (row == null) throw new IllegalArgumentException("no row " + n + " in " + v.getResources().getResourceEntryName(v.getId()));
        return row;
    }

    /** The deepest view at (x, y) of v (in its own coordinates) that takes touches, or null. */
    private static View hit(View v, float x, float y) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
                View h = c.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight() ? hit(c, cx, cy) : null;
                if (h != null) return h;
            }
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    /** A finger's tap at the middle of v: the view there that takes taps gets it, else the one around v that does; a list's row gives its list an item click. */
    private static void tap(View v) {
        View hit = hit(v, v.getWidth() / 2f, v.getHeight() / 2f);
        for (View t = hit != null ? hit : v; ; t = (View) t.getParent()) {
            if (t.isClickable() || !(t.getParent() instanceof View)) {
                View pressed = t.isClickable() ? t : v; // nothing around takes taps: the finger is on v alone
                if (!pressed.isEnabled()) System.out.println("   (disabled: the tap does nothing)");
                Finger.down(pressed, 0);
                return;
            }
            if (t.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) t.getParent();
                int position = list.getPositionForView(t);
                list.performItemClick(t, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** A finger held on the middle of v: the view there that takes touches gets a long press (then the finger lifts); a list's row gets its list's. */
    private static void press(View v) {
        View t = hit(v, v.getWidth() / 2f, v.getHeight() / 2f);
        for (View p = v; t == null; p = (View) p.getParent()) {
            if (p.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) p.getParent();
                int position = list.getPositionForView(p);
                ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress", ClassParameter.from(View.class, p),
                        ClassParameter.from(int.class, position), ClassParameter.from(long.class, list.getItemIdAtPosition(position)));
                return;
            }
            if (!(p.getParent() instanceof View)) throw new IllegalArgumentException("nothing there takes a long press");
            View around = (View) p.getParent();
            if (around.isLongClickable() || around.isClickable()) t = around;
        }
        Finger.down(t, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
    }

    /** The text field v is, or the first one inside it (a composer's box). */
    private static TextView field(View v) {
        if (v instanceof TextView) return (TextView) v;
        List<View> fields = new ArrayList<>();
        views(v, f -> f instanceof EditText, fields);
        if (fields.isEmpty()) throw new IllegalArgumentException("no text field in " + v.getResources().getResourceEntryName(v.getId()));
        return (TextView) fields.get(0);
    }

    /** The keyboard's action key on the field, as a device's keyboard presses it: the action the field asks (search, send, done ...), else the enter key. */
    private static void enter(TextView field) {
        EditorInfo info = new EditorInfo();
        InputConnection input = field.onCreateInputConnection(info);
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (input != null && (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0 && action > EditorInfo.IME_ACTION_NONE) {
            input.performEditorAction(action);
        } else {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
    }

    /** Taps the item showing text in the popup (menu) or dialog on top. */
    private void menu(String text) {
        List<View> windows = onScreen();
        for (int i = windows.size() - 1; i > 0; i--) {
            List<View> items = new ArrayList<>();
            views(windows.get(i), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()), items);
            if (!items.isEmpty()) {
                tap(items.get(0));
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + text + " shows");
    }

    /** The back key goes to the window on top that takes keys: a dialog or a focused popup closes, else the screen goes back. */
    private void back() {
        List<View> windows = onScreen();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if ((params(window).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
    }

    private static BitMatrix qr(String text, int side) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
    }

    /** The camera sees a QR code of text, aimed at the middle: the scanning view on the screen (HMS) decodes it, else the preview of the camera the app opened shows it. */
    private static void scan(String text) throws Exception {
        BitMatrix code = qr(text, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        if (RemoteView.showToCamera(picture)) return;
        Camera camera = DeviceCamera.opened;
        if (camera == null || shadowOf(camera).isReleased() || !shadowOf(camera).isPreviewing()) {
            throw new IllegalStateException("no camera scans on the screen");
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) / 2, left = (size.width - side) / 2, top = (size.height - side) / 2;
        code = qr(text, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: white, the code's dark modules, no colour
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The camera app takes a photo into the photo store: a plain picture in DCIM/album, and its row. */
    private static void photo(String name, String album) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album);
        dir.mkdirs();
        File file = new File(dir, name);
        boolean png = name.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            DeviceCamera.picture(out, png);
        }
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, album);
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
        row.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
        row.put(MediaStore.Images.ImageColumns.MIME_TYPE, png ? "image/png" : "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Adds a contact with a mobile number to the address book, as the phone's contacts app writes it. */
    private static void contact(String name, String number) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        String[][] rows = {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name},
                {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number}};
        for (String[] data : rows) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            row.put(ContactsContract.Data.MIMETYPE, data[0]);
            row.put(ContactsContract.Data.DATA1, data[1]);
            row.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
    }

    /** The phone joins the Wi-Fi network ssid at its access point bssid: the connection info and the active network say so, and the Wi-Fi state is broadcast. */
    private static void wifi(String ssid, String bssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        // (no CONNECTIVITY_ACTION: WebBrowserFragment's observer of it reads the previous type under a blanked key, and would crash)
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network).putExtra(WifiManager.EXTRA_BSSID, bssid));
    }

    /** The user walks n steps, one every half second: the step counter tells its listeners where it stands, then each step. */
    private void walk(int n) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        for (int i = 0; i <= n; i++) {
            if (i > 0) Finger.hold(500);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{counted + i}).build(), counter);
        }
        counted += n;
        boolean heard = shadowOf(sensors).getListeners().stream().anyMatch(l -> shadowOf(sensors).hasListener(l, counter));
        System.out.println("   (the step counter stands at " + counted + " since the phone booted" + (heard ? ")" : "; no app listens to it)"));
    }

    private void show(String step) throws Exception {
        System.out.println("== after: " + step + (stack.isEmpty() ? " (no screen)" : " [" + top().getClass().getSimpleName() + "]"));
        List<View> windows = onScreen();
        for (View window : windows) { // a layout is pending: the device's next frame lays the window out before it shows it
            if (window.getViewRootImpl() != null && window.isLayoutRequested()) ReflectionHelpers.callInstanceMethod(window.getViewRootImpl(), "doTraversal");
        }
        for (View window : windows) {
            if (window != windows.get(0)) System.out.println("   -- " + label(window) + " --");
            List<View> texts = new ArrayList<>();
            views(window, v -> v instanceof TextView && ((TextView) v).getText().length() > 0, texts);
            for (View t : texts) System.out.println("   " + (t instanceof EditText ? "[edit] " : "") + ((TextView) t).getText());
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text");
            List<View> texts = new ArrayList<>();
            if (text == null && shown.get(toasts).getView() != null) views(shown.get(toasts).getView(), v -> v instanceof TextView, texts);
            for (View t : texts) text = (text == null ? "" : text + " ") + ((TextView) t).getText();
            System.out.println("   -- toast: " + text);
        }
        if (!windows.isEmpty()) png(windows);
    }

    /** Draws the window as the device does, hardware-accelerated (a view may draw its text only then, into a RenderNode). */
    private static void drawAccelerated(View window, Canvas canvas) throws Exception {
        if (window.getViewRootImpl() == null || window.getWidth() == 0 || window.getHeight() == 0) {
            window.draw(canvas);
            return;
        }
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        ReflectionHelpers.callStaticMethod(Class.forName("org.robolectric.shadows.HardwareRenderingScreenshot"), "takeScreenshot",
                ClassParameter.from(View.class, window), ClassParameter.from(Bitmap.class, drawn));
        canvas.drawBitmap(drawn, 0, 0, null);
    }

    /** Draws the windows on screen at the display's size, each where the window manager puts it (a dialog's dims what is under it); drawing never stops a run. */
    private void png(List<View> windows) throws Exception {
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        int w = display.widthPixels, h = display.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            WindowManager.LayoutParams lp = params(window);
            int saved = canvas.save();
            try {
                if (window.getWidth() == 0) { // not laid out by a frame yet
                    window.measure(spec(lp.width, w), spec(lp.height, h));
                    window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
                }
                Rect frame = new Rect();
                Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, frame);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                canvas.translate(frame.left, frame.top);
                for (Map.Entry<SurfaceView, SurfaceHolder> s : surfaces.entrySet()) { // the camera's preview shows through the window where its SurfaceView is
                    boolean preview = DeviceCamera.previews(s.getValue()) || DeviceCamera.previews(s.getKey().getHolder());
                    if (s.getKey().getRootView() != window) continue;
                    ReflectionHelpers.setField(s.getKey(), "mDrawFinished", preview); // the window leaves a hole there
                    int[] at = new int[2];
                    s.getKey().getLocationInWindow(at);
                    Paint seen = new Paint();
                    seen.setColor(DeviceCamera.SEEN);
                    if (preview) canvas.drawRect(at[0], at[1], at[0] + s.getKey().getWidth(), at[1] + s.getKey().getHeight(), seen);
                }
                canvas.saveLayer(null, null);
                drawAccelerated(window, canvas);
            } catch (RuntimeException e) {
                System.out.println("   (the " + label(window) + " could not be drawn: " + e + ")");
            } finally {
                canvas.restoreToCount(saved);
            }
        }
        File dir = new File("target/start");
        if (shot == 0 && dir.isDirectory()) for (File old : dir.listFiles()) old.delete(); // this run's screens only
        dir.mkdirs();
        File file = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (screen: " + file + ")");
    }

    private static int spec(int size, int display) {
        return size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.makeMeasureSpec(display, View.MeasureSpec.EXACTLY)
                : size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(display, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
