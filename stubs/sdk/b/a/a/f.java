package b.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Stand-in for JiaoZiVideoPlayer (shipped obfuscated as b.a.a): the base player view. It inflates
 * the subclass's layout, plays one url through a_2's MediaPlayer on a SurfaceView, and reports
 * user actions to the listener set with setJcUserAction.
 *
 * States (field j): 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused, 6 completed, 7 error.
 * Events: 0 start clicked, 1 start after error, 2 start after completion, 3 pause, 4 resume,
 * 5 seek, 6 auto completion, 7 enter full screen, 8 quit full screen.
 */
public abstract class f extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 2;

    /** The user agreed to play over a mobile network. */
    public static boolean g_3 = false;

    private static WeakReference<f> fullScreenPlayer;

    /** Current state. */
    public int j = -1;
    /** Current screen mode. */
    public int screen = SCREEN_NORMAL;
    /** Video url. */
    public String n = "";
    /** Objects given at setup (title first). */
    public Object[] objects;

    /** Start / pause button. */
    public ImageView q;
    /** Seek bar. */
    public SeekBar r;
    public ImageView thumbnailView;
    public ImageView fullscreenButton;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ViewGroup surfaceContainer;
    public ViewGroup bottomContainer;

    private SurfaceView surfaceView;
    private d userAction;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean seeking;

    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private int normalOrientation;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (j == STATE_PLAYING || j == STATE_PAUSE || j == STATE_BUFFERING) {
                int position = getCurrentPositionWhenPlaying();
                int duration = getDuration();
                setProgressAndText(duration > 0 ? position * 100 / duration : 0, position, duration);
                handler.postDelayed(this, 300);
            }
        }
    };

    public f(Context context) {
        super(context);
        View.inflate(context, getLayoutId(), this);
        q = findViewById(i.c.start);
        r = findViewById(i.c.progress);
        thumbnailView = findViewById(i.c.thumb);
        fullscreenButton = findViewById(i.c.fullscreen);
        currentTimeView = findViewById(i.c.current);
        totalTimeView = findViewById(i.c.total);
        surfaceContainer = findViewById(i.c.surface_container);
        bottomContainer = findViewById(i.c.layout_bottom);
        q.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        r.setOnSeekBarChangeListener(this);
        thumbnailView.setOnClickListener(this);
    }

    public abstract int getLayoutId();

    /**
     * Sets the video up: url, screen mode and extra objects (title first).
     */
    public void a(String url, int screen, Object... objects) {
        if (url.equals(n) && j != -1 && j != STATE_NORMAL) {
            return;
        }
        this.n = url;
        this.screen = screen;
        this.objects = objects;
        setUiWitStateAndScreen(STATE_NORMAL);
    }

    public void setupVideo(String url, int screen, Object... objects) {
        a(url, screen, objects);
    }

    public void setJcUserAction(d userAction) {
        this.userAction = userAction;
    }

    /**
     * Reports a user action to the listener.
     */
    public void a(int type) {
        if (userAction != null) {
            userAction.onPlayerEvent(type, n, screen, objects);
        }
    }

    /**
     * Starts playback from the beginning; another playing view is stopped first.
     */
    public void b() {
        a_2 manager = a_2.a();
        if (manager.owner != null && manager.owner != this) {
            manager.owner.i();
        }
        manager.release();
        manager.owner = this;
        MediaPlayer player = new MediaPlayer();
        manager.e = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                h();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onAutoCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setUiWitStateAndScreen(STATE_ERROR);
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && j == STATE_PLAYING) {
                    setUiWitStateAndScreen(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && j == STATE_BUFFERING) {
                    setUiWitStateAndScreen(STATE_PLAYING);
                }
                return false;
            }
        });
        try {
            player.setDataSource(n);
        } catch (Exception e) {
            setUiWitStateAndScreen(STATE_ERROR);
            return;
        }
        surfaceContainer.removeAllViews();
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        surfaceContainer.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.prepareAsync();
        setUiWitStateAndScreen(STATE_PREPARING);
    }

    /**
     * The media is prepared: playback starts.
     */
    public void h() {
        if (j != STATE_PREPARING || a_2.a().owner != this) {
            return;
        }
        a_2.a().e.start();
        setUiWitStateAndScreen(STATE_PLAYING);
    }

    /**
     * Stops this view's playback and frees the player; the view goes back to its first frame.
     */
    public void i() {
        a_2 manager = a_2.a();
        if (manager.owner == this) {
            manager.release();
        }
        surfaceContainer.removeAllViews();
        surfaceView = null;
        setUiWitStateAndScreen(STATE_NORMAL);
    }

    private void onAutoCompletion() {
        a(6);
        setProgressAndText(100, getDuration(), getDuration());
        setUiWitStateAndScreen(STATE_AUTO_COMPLETE);
        if (screen == SCREEN_FULLSCREEN) {
            quitFullScreen();
        }
    }

    /**
     * Whether the user may move the progress.
     */
    public boolean k() {
        return true;
    }

    /**
     * Updates the start button for the current state.
     */
    public void l() {
        if (j == STATE_PLAYING) {
            q.setImageResource(i.a_2.jc_click_pause_selector);
        } else if (j == STATE_ERROR) {
            q.setImageResource(i.a_2.jc_click_error_selector);
        } else {
            q.setImageResource(i.a_2.jc_click_play_selector);
        }
    }

    /**
     * Asks before playing over a mobile network; this base view plays at once.
     */
    public void m() {
        b();
    }

    /** The volume dialog was shown. */
    protected void d() {
    }

    /** The brightness dialog was shown. */
    protected void e() {
    }

    /** The seek dialog was shown. */
    protected void f() {
    }

    public void setUiWitStateAndScreen(int state) {
        j = state;
        handler.removeCallbacks(progressTask);
        switch (state) {
            case STATE_NORMAL:
                thumbnailView.setVisibility(View.VISIBLE);
                setProgressAndText(0, 0, 0);
                break;
            case STATE_PREPARING:
                thumbnailView.setVisibility(View.VISIBLE);
                break;
            case STATE_PLAYING:
            case STATE_PAUSE:
            case STATE_BUFFERING:
                thumbnailView.setVisibility(View.GONE);
                handler.post(progressTask);
                break;
            case STATE_ERROR:
                if (a_2.a().owner == this) {
                    a_2.a().release();
                }
                break;
            default:
                break;
        }
        l();
    }

    /**
     * Moves the seek bar and the time texts.
     */
    protected void setProgressAndText(int progress, int position, int duration) {
        if (!seeking && progress != 0) {
            r.setProgress(progress);
        } else if (progress == 0 && position == 0) {
            r.setProgress(0);
        }
        currentTimeView.setText(e.a(position));
        totalTimeView.setText(e.a(duration));
    }

    public int getDuration() {
        MediaPlayer player = a_2.a().e;
        if (player == null || a_2.a().owner != this) {
            return 0;
        }
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getCurrentPositionWhenPlaying() {
        MediaPlayer player = a_2.a().e;
        if (player == null || a_2.a().owner != this) {
            return 0;
        }
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == q || v == thumbnailView) {
            if (n == null || n.isEmpty()) {
                return;
            }
            if (j == STATE_NORMAL || j == STATE_ERROR) {
                a(j == STATE_ERROR ? 1 : 0);
                if (!n.startsWith("file") && !n.startsWith("/") && !e.a(getContext()) && !g_3) {
                    m();
                } else {
                    b();
                }
            } else if (j == STATE_PLAYING) {
                a(3);
                a_2.a().e.pause();
                setUiWitStateAndScreen(STATE_PAUSE);
            } else if (j == STATE_PAUSE) {
                a(4);
                a_2.a().e.start();
                setUiWitStateAndScreen(STATE_PLAYING);
            } else if (j == STATE_AUTO_COMPLETE) {
                a(2);
                b();
            }
        } else if (v == fullscreenButton) {
            if (screen == SCREEN_FULLSCREEN) {
                quitFullScreen();
            } else {
                enterFullScreen();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currentTimeView.setText(e.a(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        if (!k() || (j != STATE_PLAYING && j != STATE_PAUSE)) {
            return;
        }
        a(5);
        a_2.a().e.seekTo(seekBar.getProgress() * getDuration() / 100);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (a_2.a().owner == this && a_2.a().e != null) {
            a_2.a().e.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (a_2.a().owner == this && a_2.a().e != null) {
            a_2.a().e.setDisplay(null);
        }
    }

    /**
     * Moves this view over the whole activity in landscape; back or the full screen button returns it.
     */
    public void enterFullScreen() {
        Activity activity = findActivity(getContext());
        if (activity == null || screen == SCREEN_FULLSCREEN) {
            return;
        }
        a(7);
        normalParent = (ViewGroup) getParent();
        if (normalParent != null) {
            normalIndex = normalParent.indexOfChild(this);
            normalParams = getLayoutParams();
            normalParent.removeView(this);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        normalOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        screen = SCREEN_FULLSCREEN;
        fullScreenPlayer = new WeakReference<>(this);
        fullscreenButton.setImageResource(i.a_2.jc_shrink);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void quitFullScreen() {
        Activity activity = findActivity(getContext());
        if (screen != SCREEN_FULLSCREEN) {
            return;
        }
        a(8);
        ((ViewGroup) getParent()).removeView(this);
        if (normalParent != null) {
            normalParent.addView(this, normalIndex, normalParams);
        }
        if (activity != null) {
            activity.setRequestedOrientation(normalOrientation);
        }
        screen = SCREEN_NORMAL;
        fullScreenPlayer = null;
        fullscreenButton.setImageResource(i.a_2.jc_enlarge);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (screen == SCREEN_FULLSCREEN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                quitFullScreen();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Whether a player is shown full screen with its media still playing or paused.
     */
    public static boolean isFullScreenPlaying() {
        f player = fullScreenPlayer == null ? null : fullScreenPlayer.get();
        return player != null && player.screen == SCREEN_FULLSCREEN
                && (player.j == STATE_PLAYING || player.j == STATE_PAUSE || player.j == STATE_BUFFERING);
    }

    /**
     * Stops the playing view (it goes back to its first frame) and frees the media player.
     */
    public static void releaseAll() {
        f owner = a_2.a().owner;
        if (owner != null) {
            if (owner.screen == SCREEN_FULLSCREEN) {
                owner.quitFullScreen();
            }
            owner.i();
        }
        a_2.a().release();
    }

    /**
     * Stops whatever plays; the same as releaseAll.
     */
    public static void stopAll() {
        releaseAll();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
