/*
 * Full-screen overlay for creating a schedule by voice, driven by a ScheduleVoiceViewModel whose
 * state LiveData moves the UI through four states. State -1 (idle) schedules an automatic hide, 0
 * (listening) runs the pulse and bar animations and moves the tips, 1 (analysing) stops the ring
 * scaling, and 2 opens the created schedule. The volume LiveData feeds onCountChanged, which picks
 * a ring scale and animates the outer ring first and the inner ring 80 ms later. show() turns on
 * blur and starts voice input, and hide() cancels the pending auto-hide, resets the view model,
 * stops recognition, releases the blur and cancels every animation.
 */
package com.selrivo.youpu.app.schedule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.calendar.ScheduleConverter;
import com.selrivo.youpu.binding.AiScheduleLayoutBinding;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.Timer;

/**
 * 语音播放logo
 */
public class AiScheduleView extends FrameLayout {
    private AiScheduleLayoutBinding binding;
    private ScheduleVoiceViewModel viewModel;
    /**
     * Milliseconds the overlay stays visible after entering idle state -1 before hideRunnable
     * closes it.
     */
    private static int SHOW_DELAY = 2000;
    private static int HIDE_DELAY = 3000;
    /**
     * Bar height and alpha animators run together; built in startBarAnimations and cancelled by
     * startAnimations and cancelAnimations.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator pulseAnimator;
    private ObjectAnimator outerScaleAnimator;
    private ObjectAnimator innerScaleAnimator;
    /**
     * Last scale level chosen by onCountChanged; a repeat of the same level is ignored.
     */
    private float currentScale = 1f;
    /**
     * Time of the last ring restart; onCountChanged restarts the outer ring only once 600 ms have
     * passed since then.
     */
    private long lastChangeTime;
    /**
     * hide() cancels and clears this timer whenever it is set.
     */
    private Timer timer;

    public AiScheduleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated and attached to this view, and the binding gets this view so the
        // layout can call its click methods.
        binding = AiScheduleLayoutBinding.inflate(layoutInflater, this, true);
        binding.setScheduleView(this);

        binding.bottomImg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press starts a new recording only from idle state -1; in other states it
                    // only runs the release handling below.
                    if (viewModel.getStateLiveData().getValue().getState() == -1) {
                        binding.pressBg.setVisibility(VISIBLE);
                        onStartClick(binding.bottomImg);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    binding.pressBg.setVisibility(GONE);
                }

                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still runs.
                return false;
            }
        });
        observeViewModel();
    }

    private void observeViewModel() {
        // observeForever ties these observers to no lifecycle owner, so they react for as long as
        // this view model emits.
        viewModel = new ScheduleVoiceViewModel();
        viewModel.getStateLiveData().observeForever(new Observer<ScheduleVoiceState>() {
            @Override
            public void onChanged(ScheduleVoiceState scheduleVoiceState) {
                binding.setScheduleState(scheduleVoiceState);
                switch (scheduleVoiceState.getState()) {
                    case -1:
                        // Unless show, onStartClick or hide removes hideRunnable first, the
                        // overlay closes 2000 ms after entering idle.
                        ESNBaseApplication.getMainHandler().postDelayed(hideRunnable, SHOW_DELAY);
                        break;
                    case 0:
                        // While listening, the top tip sits 112 dp above its anchor and the bottom
                        // tip 96 dp below; analysing changes these to 42 dp and 66 dp.
                        startAnimations();
                        binding.tvTopTip.setText(R.string.ai_schedule_tip);
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) binding.tvTopTip.getLayoutParams();
                        int margin = Util.dip2px(ESNBaseApplication.getContext(), 112);
                        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, margin);
                        binding.tvTopTip.setLayoutParams(lp);
                        RelativeLayout.LayoutParams lpCaption =
                                (RelativeLayout.LayoutParams) binding.tvBottomTip.getLayoutParams();
                        int captionMargin = Util.dip2px(ESNBaseApplication.getContext(), 96);
                        lpCaption.setMargins(lpCaption.leftMargin, captionMargin, lpCaption.rightMargin, lpCaption.bottomMargin);
                        binding.tvBottomTip.setLayoutParams(lpCaption);
                        break;
                    case 2:
                        // The created schedule's id from the notice is parsed and opened by
                        // openDetail.
                        openDetail(scheduleVoiceState.getNotice().getData().getSid());
                        break;
                    case 1:
                        // Only the two rings stop scaling and return to size 1; the pulse and bar
                        // animations started in state 0 keep running.
                        resetAnimations();
                        binding.tvTopTip.setText(R.string.ai_schedule_analyse);
                        RelativeLayout.LayoutParams lpAnalyse =
                                (RelativeLayout.LayoutParams) binding.tvTopTip.getLayoutParams();
                        int topMargin = Util.dip2px(ESNBaseApplication.getContext(), 42);
                        lpAnalyse.setMargins(lpAnalyse.leftMargin, lpAnalyse.topMargin, lpAnalyse.rightMargin, topMargin);
                        binding.tvTopTip.setLayoutParams(lpAnalyse);

                        RelativeLayout.LayoutParams lpAnalyseCaption =
                                (RelativeLayout.LayoutParams) binding.tvBottomTip.getLayoutParams();
                        int analyseCaptionMargin = Util.dip2px(ESNBaseApplication.getContext(), 66);
                        lpAnalyseCaption.setMargins(lpAnalyseCaption.leftMargin, analyseCaptionMargin, lpAnalyseCaption.rightMargin, lpAnalyseCaption.bottomMargin);
                        binding.tvBottomTip.setLayoutParams(lpAnalyseCaption);
                        break;
                }
            }
        });

        viewModel.getVolumeLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onCountChanged(integer);
            }
        });

    }

    /**
     * A single shared instance lets removeCallbacks cancel any pending delayed hide.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * From idle, this cancels the pending auto-hide before resetting state, so the new recording
     * is not cut off after SHOW_DELAY.
     */
    public void onStartClick(View view) {
        if (viewModel.getStateLiveData().getValue().getState() == -1) {
            ESNBaseApplication.getMainHandler().removeCallbacks(hideRunnable);
            viewModel.resetState();
            viewModel.startVoiceInput();
        }

    }

    public void onRetryClick(View view) {
        int state = viewModel.getStateLiveData().getValue().getState();
        // Closes only from listening (0) or idle (-1); clicks during analysing or after success
        // are ignored.
        if (state == 0 || state == -1) {
            hide();
        }
    }

    /**
     * A tap on the blurred background closes the view.
     */
    public void onBackgroundClick(View view) {
        hide();
    }

    /**
     * The text action of the success card undoes the schedule just created.
     */
    public void onTextActionClick(String sid) {
        cancelSchedule(sid);
    }

    /**
     * The button of the success card closes the view and opens the created schedule.
     */
    public void onButtonActionClick(String sid) {
        hide();
        openDetail(sid);
    }

    /**
     * 接入点击
     *
     * @param isDownClick
     */
    public void show(boolean isDownClick) {
        // Removing a pending hide from an earlier idle state keeps it from closing the newly shown
        // overlay.
        ESNBaseApplication.getMainHandler().removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        // The pressed background shows only when the overlay was opened by a press that is still
        // held; onTouchRelease clears it.
        binding.pressBg.setVisibility(isDownClick ? VISIBLE : GONE);
        binding.blurLayout.startBlur();
        binding.blurLayout.lockView();
        viewModel.startVoiceInput();
    }

    /**
     * The finger that long-pressed to open this view has lifted: the pressed background goes, as
     * on release of the bottom button.
     */
    public void onTouchRelease() {
        binding.pressBg.setVisibility(GONE);
    }

    public void hide() {
        // The pending auto-hide is removed first, so a delayed hideRunnable cannot run again after
        // this hide.
        ESNBaseApplication.getMainHandler().removeCallbacks(hideRunnable);
        viewModel.resetState();
        viewModel.stopVoiceRecognition();
        binding.blurLayout.unlockView();
        binding.blurLayout.pauseBlur();
        cancelAnimations();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setVisibility(GONE);
    }

    public void openDetail(String sid) {
        Activity activity = ActivityLifecycleUtils.getTopActivity();
        // sid must be a decimal integer string, or Integer.parseInt throws NumberFormatException;
        // the detail opens on the current top activity.
        NewScheduleDetailActivity.startDetail(activity, Integer.parseInt(sid),
                0, UserInfoManager.getInstance().getMuserId(), 0);
    }

    public void createSchedule(String notice) {
        // The schedule comes from the view model, not from the notice argument, and is converted
        // before the editor opens.
        Schedule schedule = viewModel.getSchedule();
        Activity activity = ActivityLifecycleUtils.getTopActivity();
        NewCreateScheduleActivity.launchEdit(activity, ScheduleConverter.toNewScheduleData(schedule),
                "", "", 0);
    }


    public void cancelSchedule(String notice) {
        // The overlay closes before the delete request is sent; the argument is passed to
        // deleteSchedule as the schedule id.
        hide();
        ScheduleApi.deleteSchedule(notice);
    }

    private void startAnimations() {
        // Previous pulse and bar animators are cancelled first, so entering state 0 again does not
        // stack a second set on the same views.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        startPulseAnimation();
        startBarAnimations();
    }

    /**
     * Clearing the references means the next volume update in onCountChanged starts the outer ring
     * from scratch.
     */
    public void cancelAnimations() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (outerScaleAnimator != null) {
            outerScaleAnimator.cancel();
            outerScaleAnimator = null;
        }
        if (innerScaleAnimator != null) {
            innerScaleAnimator.cancel();
            innerScaleAnimator = null;
        }
    }



    //脉动动画，持续不停
    private void startPulseAnimation() {
        // Ring 1 pulses between scale 1.0 and 1.15, taking 400 ms each way and repeating until
        // cancelled.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X,
                1.0f, 1.15f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y,
                1.0f, 1.15f);
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.ivVoiceRing1, scaleX, scaleY);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.setDuration(400);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.start();
    }

    public void onCountChanged(int count) {
        float scale = 1f;
        // Volume buckets map to ring scales: 4–7 gives 1.4, 8–12 gives 1.8, 13–17 gives 2.2, 18–22
        // gives 2.6, above 22 gives 3.0, and 3 or less stays at 1.
        if (count > 22) {
            scale = 3.0f;
        } else if (count > 17) {
            scale = 2.6f;
        } else if (count > 12) {
            scale = 2.2f;
        } else if (count > 7) {
            scale = 1.8f;
        } else if (count > 3) {
            scale = 1.4f;
        }
        // Scale 1 never animates the rings, and the same level twice in a row restarts nothing.
        if (scale == currentScale || scale == 1f) {
            return;
        }
        if (outerScaleAnimator == null) {
            scheduleRingScale(scale);
        } else {
            if (outerScaleAnimator.isRunning()) {
                // getAnimatedValue returns the first holder's value (scaleX); the ring restarts
                // only when past 1.1 and at least 600 ms after the last change, which avoids jumps
                // near rest size.
                if ((float) outerScaleAnimator.getAnimatedValue() > 1.1f) {
                    if (System.currentTimeMillis() - lastChangeTime >= 600) {
                        binding.ivVoiceRing3.clearAnimation();
                        outerScaleAnimator.end();
                        outerScaleAnimator = null;
                        scheduleRingScale(scale);
                    }
                }
            }
        }

        // currentScale is updated even when no restart happened, so if 2.6 arrives while the ring
        // is at 1.05 and is skipped, a second 2.6 returns at the equality check above.
        currentScale = scale;
    }

    private void scheduleRingScale(final float scale) {
        lastChangeTime = System.currentTimeMillis();
        //大圈先变
        startOuterScale(scale);

        // The inner ring follows 80 ms later, again starting only if it has no animator or is
        // running above 1.05.
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (innerScaleAnimator == null) {
                    startInnerScale(scale);
                } else {
                    if (innerScaleAnimator.isRunning()) {
                        if ((float) innerScaleAnimator.getAnimatedValue() > 1.05f) {
                            binding.ivVoiceRing2.clearAnimation();
                            innerScaleAnimator.end();
                            innerScaleAnimator = null;
                            startInnerScale(scale);
                        }
                    }
                }
            }
        }, 80);
    }

    private void startOuterScale(final float scale) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",
                1.0f, scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",
                1.0f, scale);
        outerScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.ivVoiceRing3, scaleX, scaleY);
        outerScaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        outerScaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outerScaleAnimator.setInterpolator(new LinearInterpolator());
        outerScaleAnimator.setDuration(1000);
        outerScaleAnimator.start();
    }

    //内圈大小是外圈大小的0.8，
    private void startInnerScale(final float scale) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",
                1.0f, scale * 0.8f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",
                1.0f, scale * 0.8f);
        innerScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.ivVoiceRing2, scaleX, scaleY);
        innerScaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        innerScaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        innerScaleAnimator.setInterpolator(new LinearInterpolator());
        innerScaleAnimator.setDuration(1000);
        innerScaleAnimator.start();
    }

    private void resetAnimations() {
        binding.ivVoiceRing2.clearAnimation();
        binding.ivVoiceRing3.clearAnimation();
        if (outerScaleAnimator != null) {
            // After the animators stop, the scales are set back to 1 explicitly, so the rings rest
            // at their base size wherever the animators left them.
            outerScaleAnimator.end();
            outerScaleAnimator.cancel();
            outerScaleAnimator = null;
        }
        if (innerScaleAnimator != null) {
            innerScaleAnimator.end();
            innerScaleAnimator.cancel();
            innerScaleAnimator = null;
        }
        binding.ivVoiceRing2.setScaleX(1f);
        binding.ivVoiceRing2.setScaleY(1f);
        binding.ivVoiceRing3.setScaleX(1f);
        binding.ivVoiceRing3.setScaleY(1f);
    }

    /**
     * 打开动画。
     */
    public void startBarAnimations() {
        // Each bar's height animates as a multiple of its dimension resource while its alpha
        // animates through its own values; rect1 goes to 0.7, 2.2 and 1.35 times its base height.
        ObjectAnimator alphaAnimator1 = createAlphaAnimator(binding.rect1, 0.4f, 0.5f, 0.6f, 0.4f);
        ValueAnimator barAnimator1 = createBarAnimator(binding.rect1, getResources().getDimensionPixelOffset(R.dimen.rect1_height),
                0.7f, 2.2f, 1.35f);

        ObjectAnimator alphaAnimator2 = createAlphaAnimator(binding.rect2, 0.7f, 0.6f, 0.8f, 0.6f);
        ValueAnimator barAnimator2 = createBarAnimator(binding.rect2, getResources().getDimensionPixelOffset(R.dimen.rect2_height),
                1.0f, 1.0f, 1.87f, 1.18f);

        ObjectAnimator alphaAnimator3 = createAlphaAnimator(binding.rect3, 0.8f, 0.8f, 0.7f, 0.5f);
        ValueAnimator barAnimator3 = createBarAnimator(binding.rect3, getResources().getDimensionPixelOffset(R.dimen.rect3_height),
                1.0f, 1.36f, 1.13f, 0.67f);

        ObjectAnimator alphaAnimator4 = createAlphaAnimator(binding.rect4, 0.6f, 0.7f, 0.5f, 0.8f);
        ValueAnimator barAnimator4 = createBarAnimator(binding.rect4, getResources().getDimensionPixelOffset(R.dimen.rect4_height),
                1.0f, 1.25f, 1.0f, 1.93f);

        ObjectAnimator alphaAnimator5 = createAlphaAnimator(binding.rect5, 0.5f, 0.4f, 0.4f, 0.7f);
        ValueAnimator barAnimator5 = createBarAnimator(binding.rect5, getResources().getDimensionPixelOffset(R.dimen.rect5_height),
                1.0f, 0.45f, 0.45f, 1.86f);

        // All ten animators repeat forever, so the set never ends by itself and stops only through
        // cancel.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator1, barAnimator1, alphaAnimator2, barAnimator2, alphaAnimator3, barAnimator3,
                alphaAnimator4, barAnimator4, alphaAnimator5, barAnimator5);
        animatorSet.start();
    }

    /**
     * The values are multipliers of maxHeight: with a base of 20 px, 2.2 gives a height of 44 px.
     * The cast requires the bar to sit inside a LinearLayout.
     */
    private ValueAnimator createBarAnimator(View barView, int maxHeight, float... values) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setDuration(1000);
        valueAnimator.setTarget(barView);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barView.getLayoutParams();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                //修改高度
                layoutParams.height = (int) (maxHeight * value);
                barView.requestLayout();
            }
        });
        // Cancelling also calls onAnimationEnd, so cancelAnimations and startAnimations return
        // every bar to its base height.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //恢复到默认高度
                layoutParams.height = maxHeight;
                barView.requestLayout();
            }
        });
        return valueAnimator;
    }

    /**
     * Fades the bar through the given alpha values in 1000 ms and then back, repeating until
     * cancelled.
     */
    private ObjectAnimator createAlphaAnimator(View barView, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(barView, "alpha", values);
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setDuration(1000);
        return objectAnimator;
    }

    public void hideHint() {
        // Only the pressed background is hidden; the overlay stays visible.
        binding.pressBg.setVisibility(GONE);
    }
}
