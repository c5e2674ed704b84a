/*
 * Video view built on h that uses its own layout and reads an enable flag and a color string from
 * the extra arguments of a(...). setCustomColor parses the color and recolors the progress layer
 * of the bars V and r at once with a solid clipped drawable. The hooks d, e and f reapply it to
 * ak, ao and af whenever they run. Calls to b() and restarts of a_2.a().e can be routed through a
 * confirmation dialog built by showNetworkWarningDialog, whose confirm listener carries the
 * action. h() applies extraProgress through seekToExtraProgress.
 */
package com.selrivo.youpu.video;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;

import b.a.a.a_2;
import b.a.a.e;
import b.a.a.f;
import b.a.a.h;
import b.a.a.i;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.CustomDialog;

public class VideoPlayerView extends h {
    /**
     * Parsed in setCustomColor. A value of 0 counts as unset and makes every recoloring method
     * return early, so a parsed fully transparent black is skipped too.
     */
    private int progressColor;
    public VideoPlayerView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yy_video_layout;
    }

    /**
     * Value returned by k, taken from objects[1] in a(...).
     */
    private boolean enabled;

    @Override
    public void a(String url, int screen, Object... objects) {
        super.a(url, screen, objects);
        // Expects at least three extra arguments: objects[1] must be a Boolean and objects[2] a
        // color string that Color.parseColor accepts. Otherwise an index, cast or parse exception
        // is thrown.
        enabled = (boolean) objects[1];
        r.setEnabled(enabled);
        setCustomColor((String) objects[2]);
    }

    public void checkNetworkAndPlay() {
        // The dialog is skipped when n starts with "file", when e.a returns true for this context,
        // or when g_3 is set. Confirming calls b() and then sets f.g_3.
        if (!n.startsWith("file") && !e.a(getContext()) && !g_3) {
            showNetworkWarningDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    b();
                    f.g_3 = true;
                }
            });
        } else {
            b();
        }
    }

    @Override
    public void b() {
        super.b();
    }

    @Override
    protected void setCustomColor(String color) {
        super.setCustomColor(color);
        progressColor = Color.parseColor(color);
        applyColorToProgress();
    }

    /**
     * 修改进度条颜色
     */
    public void applyColorToProgress() {
        if (progressColor == 0) {
            return;
        }
        // Each bar gets its own new clip drawable, because a drawable's level and bounds belong to
        // one owner. The cast requires the bar's drawable to be a LayerDrawable with an
        // android.R.id.progress layer.
        if (V != null) {
            ((LayerDrawable) V.getProgressDrawable()).setDrawableByLayerId(android.R.id.progress,
                    createProgressDrawable(progressColor));
        }
        if (r != null) {
            ((LayerDrawable) r.getProgressDrawable()).setDrawableByLayerId(android.R.id.progress,
                    createProgressDrawable(progressColor));
        }
    }

    @Override
    protected void d() {
        if (progressColor == 0) {
            return;
        }
        if (ak != null) {
            ((LayerDrawable) ak.getProgressDrawable()).setDrawableByLayerId(android.R.id.progress,
                    createProgressDrawable(progressColor));
        }
    }

    @Override
    protected void e() {
        if (progressColor == 0) {
            return;
        }
        if (ao != null) {
            ((LayerDrawable) ao.getProgressDrawable()).setDrawableByLayerId(android.R.id.progress,
                    createProgressDrawable(progressColor));
        }
    }

    @Override
    protected void f() {
        if (progressColor == 0) {
            return;
        }
        // Besides the bar af, the text ag takes the same color.
        if (af != null) {
            ((LayerDrawable) af.getProgressDrawable()).setDrawableByLayerId(android.R.id.progress,
                    createProgressDrawable(progressColor));
        }

        if (ag != null) {
            ag.setTextColor(progressColor);
        }
    }

    public int getCurrentProgress() {
        // For j of 2, 3 or 5 it returns a_2.a().e's position, or getDuration() if that call
        // throws. For j of 6 it returns getDuration(), and for any other j it returns 0.
        switch (j) {
            case 2:
            case 3:
            case 5:
                try {
                    return a_2.a().e.getCurrentPosition();
                } catch (Exception e) {
                    break;
                }
            case 6:
                break;
            default:
                return 0;
        }

        return getDuration();
    }

    /**
     * Seek target for seekToExtraProgress. It starts at 0, so unless it is set to -1 that method
     * seeks to position 0.
     */
    public int extraProgress;

    public void setExtraProgress(int extraProgress) {
        this.extraProgress = extraProgress;
    }

    public void seekToExtraProgress() {
        if (extraProgress != -1) {
            a_2.a().e.seekTo(extraProgress);
            int total = getDuration();
            // A zero duration is replaced by 1 so the division below cannot divide by zero.
            if (total == 0) {
                total = 1;
            }
            // The target becomes a percentage: 30000 of 120000 gives 25, which is passed to V. A
            // result of 0 leaves V unchanged.
            int progress = extraProgress * 100 / total;
            if (progress != 0)
                V.setProgress(progress);
        }
    }

    @Override
    public void h() {
        super.h();
        // The seek runs after super.h(), and a(13) follows only when j is 2 at that point.
        seekToExtraProgress();
        if (j == 2) {
            a(13);
        }
    }

    @Override
    public void i() {
        // Tested on j as it stands on entry, before super.i() runs.
        if (j == 2 ||
                j == 5) {
            a(14);
        }
        super.i();
    }

    public void pauseIfPlaying() {
        // Does nothing unless j is 2.
        if (j == 2) {
            a(3);
            a_2.a().e.pause();
            setUiWitStateAndScreen(5);
        }
    }

    /**
     * 判断是否有权限播放
     */
    @Override
    public boolean k() {
        return enabled;
    }

    /**
     * 根据播放状态更新开始按钮和错误提示
     */
    @Override
    public void l() {
        // A j of 2 shows the pause selector and a j of 7 the loading drawable with tv_error
        // visible. Any other value shows the play selector and hides tv_error.
        if (j == 2) {
            q.setImageResource(i.a_2.jc_click_pause_selector);
            findViewById(R.id.tv_error).setVisibility(View.GONE);
        } else if (j == 7) {
            q.setImageResource(R.drawable.rotate_loading);
            findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
        } else {
            q.setImageResource(i.a_2.jc_click_play_selector);
            findViewById(R.id.tv_error).setVisibility(View.GONE);
        }
    }

    @Override
    public void m() {
        // Unlike checkNetworkAndPlay, this shows the dialog without checking n, e.a or g_3.
        showNetworkWarningDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                b();
                f.g_3 = true;
            }
        });
    }

    public void resumeAfterNetworkCheck() {
        // Nothing happens when n starts with "file" or "/". Otherwise pauseIfPlaying runs first,
        // and only the confirm button calls a(4), starts a_2.a().e and sets UI state 2, while
        // cancel leaves the state as pauseIfPlaying left it.
        if (!n.startsWith("file") && !n.startsWith("/")) {
            pauseIfPlaying();
            showNetworkWarningDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    a(4);
                    a_2.a().e.start();
                    setUiWitStateAndScreen(2);
                }
            });
        }
    }

    private void showNetworkWarningDialog(DialogInterface.OnClickListener confirmListener) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                getContext());
        customBuilder
                .setMessage(getResources().getString(i.d.tips_not_wifi));
        customBuilder.setPositiveButton(
                getResources().getString(i.d.tips_not_wifi_confirm),
                confirmListener);

        // The cancel button only dismisses the dialog and runs no action.
        customBuilder.setNegativeButton(
                getResources().getString(i.d.tips_not_wifi_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().show();
    }

    private Drawable createProgressDrawable(@ColorInt int color) {
        ShapeDrawable mProgress = createShapeDrawable(color);
        // Clipping horizontally from START lets the bar's level decide how much of the solid shape
        // shows from the leading edge.
        return new ClipDrawable(mProgress, Gravity.START, ClipDrawable.HORIZONTAL);
    }

    private ShapeDrawable createShapeDrawable(@ColorInt int color) {
        ShapeDrawable mProgress = new ShapeDrawable();
        setShapeColor(mProgress, color);
        return mProgress;
    }

    private void setShapeColor(ShapeDrawable shape, int color) {
        Paint paint = shape.getPaint();
        paint.setColor(color);
    }
}
