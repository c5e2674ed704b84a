package b.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for JiaoZiVideoPlayer (shipped obfuscated as b.a.a): the standard player view. Adds the
 * title, the loading spinner, a thin progress bar at the bottom (V) and the drag gestures on the
 * picture: sideways seeks (dialog af/ag), up and down on the right half sets the volume (dialog ak),
 * on the left half the brightness (dialog ao).
 */
public abstract class h extends f {

    /** Thin progress bar at the bottom. */
    public ProgressBar V;
    /** Volume dialog's bar. */
    public ProgressBar ak;
    /** Brightness dialog's bar. */
    public ProgressBar ao;
    /** Seek dialog's bar. */
    public ProgressBar af;
    /** Seek dialog's time text. */
    public TextView ag;

    public TextView titleView;
    public ProgressBar loadingView;

    private Dialog volumeDialog;
    private Dialog brightnessDialog;
    private Dialog seekDialog;

    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_SEEK = 1;
    private static final int GESTURE_VOLUME = 2;
    private static final int GESTURE_BRIGHTNESS = 3;
    private static final int TOUCH_SLOP = 40;

    private float downX;
    private float downY;
    private int gesture;
    private int downPosition;
    private int downVolume;
    private float downBrightness;
    private int seekTarget;

    public h(Context context) {
        super(context);
        V = findViewById(i.c.bottom_progress);
        titleView = findViewById(i.c.title);
        loadingView = findViewById(i.c.loading);
        surfaceContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSurfaceTouch(event);
            }
        });
    }

    @Override
    public void a(String url, int screen, Object... objects) {
        super.a(url, screen, objects);
        if (objects != null && objects.length > 0 && objects[0] != null) {
            titleView.setText(String.valueOf(objects[0]));
        }
    }

    protected void setCustomColor(String color) {
        loadingView.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(color)));
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        loadingView.setVisibility(state == STATE_PREPARING || state == STATE_BUFFERING ? View.VISIBLE : View.GONE);
        q.setVisibility(state == STATE_PREPARING || state == STATE_BUFFERING ? View.INVISIBLE : View.VISIBLE);
        if (state == STATE_NORMAL) {
            V.setProgress(0);
        }
    }

    @Override
    protected void setProgressAndText(int progress, int position, int duration) {
        super.setProgressAndText(progress, position, duration);
        if (progress != 0 || position == 0) {
            V.setProgress(progress);
        }
    }

    private boolean onSurfaceTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                gesture = GESTURE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                if (gesture == GESTURE_NONE) {
                    if (Math.abs(dx) > TOUCH_SLOP && k() && (j == STATE_PLAYING || j == STATE_PAUSE)) {
                        gesture = GESTURE_SEEK;
                        downPosition = getCurrentPositionWhenPlaying();
                    } else if (Math.abs(dy) > TOUCH_SLOP) {
                        if (downX > getWidth() / 2f) {
                            gesture = GESTURE_VOLUME;
                            downVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                        } else if (findActivity() != null) {
                            gesture = GESTURE_BRIGHTNESS;
                            float current = findActivity().getWindow().getAttributes().screenBrightness;
                            downBrightness = current < 0 ? 0.5f : current;
                        }
                    }
                }
                if (gesture == GESTURE_SEEK) {
                    showSeekDialog(dx);
                } else if (gesture == GESTURE_VOLUME) {
                    showVolumeDialog(-dy);
                } else if (gesture == GESTURE_BRIGHTNESS) {
                    showBrightnessDialog(-dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dismiss(seekDialog);
                dismiss(volumeDialog);
                dismiss(brightnessDialog);
                if (gesture == GESTURE_SEEK && a_2.a().e != null) {
                    a(5);
                    a_2.a().e.seekTo(seekTarget);
                } else if (gesture == GESTURE_NONE && event.getAction() == MotionEvent.ACTION_UP) {
                    bottomContainer.setVisibility(bottomContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                }
                gesture = GESTURE_NONE;
                return true;
            default:
                return false;
        }
    }

    private void showSeekDialog(float dx) {
        int duration = getDuration();
        seekTarget = (int) (downPosition + dx * duration / Math.max(getWidth(), 1));
        seekTarget = Math.max(0, Math.min(duration, seekTarget));
        if (seekDialog == null) {
            LinearLayout content = dialogContent();
            ag = new TextView(getContext());
            ag.setTextColor(Color.WHITE);
            content.addView(ag);
            af = horizontalBar();
            content.addView(af, new LinearLayout.LayoutParams(dp(120), dp(4)));
            seekDialog = dialog(content);
        }
        ag.setText(e.a(seekTarget) + " / " + e.a(duration));
        af.setProgress(duration > 0 ? seekTarget * 100 / duration : 0);
        if (!seekDialog.isShowing()) {
            seekDialog.show();
            f();
        }
    }

    private void showVolumeDialog(float dy) {
        AudioManager audio = audioManager();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = (int) (downVolume + dy * max * 3 / Math.max(getHeight(), 1));
        volume = Math.max(0, Math.min(max, volume));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (volumeDialog == null) {
            LinearLayout content = dialogContent();
            ak = horizontalBar();
            content.addView(ak, new LinearLayout.LayoutParams(dp(120), dp(4)));
            volumeDialog = dialog(content);
        }
        ak.setProgress(max > 0 ? volume * 100 / max : 0);
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
            d();
        }
    }

    private void showBrightnessDialog(float dy) {
        Activity activity = findActivity();
        float brightness = downBrightness + dy * 3 / Math.max(getHeight(), 1);
        brightness = Math.max(0.01f, Math.min(1f, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
        if (brightnessDialog == null) {
            LinearLayout content = dialogContent();
            ao = horizontalBar();
            content.addView(ao, new LinearLayout.LayoutParams(dp(120), dp(4)));
            brightnessDialog = dialog(content);
        }
        ao.setProgress((int) (brightness * 100));
        if (!brightnessDialog.isShowing()) {
            brightnessDialog.show();
            e();
        }
    }

    private LinearLayout dialogContent() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(dp(16), dp(12), dp(16), dp(12));
        content.setBackgroundColor(0xCC000000);
        return content;
    }

    private ProgressBar horizontalBar() {
        ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        return bar;
    }

    private Dialog dialog(View content) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
