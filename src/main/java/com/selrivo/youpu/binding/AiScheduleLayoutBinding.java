/*
 * Declares the typed view holder for the ai_schedule_layout screen. It keeps final references to
 * the blur background, the voice ring and rectangle images, the tip layouts and the text views,
 * along with three bindable variables for the voice state, the notice and the schedule view. The
 * static inflate methods inflate that layout through DataBindingUtil and return the result cast to
 * this type. The concrete subclass supplies the setters and the logic that turns the variables
 * into visibility, text and click listeners.
 */
package com.selrivo.youpu.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.app.schedule.AiScheduleView;
import com.selrivo.youpu.app.schedule.ScheduleVoiceState;
import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;
import com.galnovex.chaoke.base.esn.view.blurkit.BlurLayout;

/**
 * The class is abstract, so dirty tracking and executeBindings live in the implementation. Only
 * setScheduleState and setScheduleView are declared here, so code holding this type sets the
 * notice through setVariable with BR.notice.
 */
public abstract class AiScheduleLayoutBinding extends ViewDataBinding {
  /**
   * The implementation reads this to choose visibilities and the status text; a null value
   * displays like state 0 with no text.
   */
  @Bindable
  protected ScheduleVoiceState mScheduleState;

  /**
   * Passed on unchanged to the included success layout.
   */
  @Bindable
  protected ScheduleNotice mNotice;

  @Bindable
  protected AiScheduleView mScheduleView;

  @NonNull
  public final BlurLayout blurLayout;

  @NonNull
  public final ImageView bottomImg;

  @NonNull
  public final FrameLayout voiceLayout;

  @NonNull
  public final ImageView ivFail;

  @NonNull
  public final ImageView ivVoiceRing1;

  @NonNull
  public final ImageView ivVoiceRing2;

  @NonNull
  public final ImageView ivVoiceRing3;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout darkLayout;

  @NonNull
  public final View pressBg;

  @NonNull
  public final ImageView rect1;

  @NonNull
  public final ImageView rect2;

  @NonNull
  public final ImageView rect3;

  @NonNull
  public final ImageView rect4;

  @NonNull
  public final ImageView rect5;

  @NonNull
  public final RelativeLayout topTipLayout;

  @NonNull
  public final RelativeLayout bottomTipLayout;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvBottomTip;

  @NonNull
  public final TextView tvTopTip;

  /**
   * Receives every view the subclass has already located in the inflated layout; the fields are
   * final, so these references never change afterwards.
   */
  protected AiScheduleLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      BlurLayout blurLayout, ImageView bottomImg, FrameLayout voiceLayout, ImageView ivFail,
      ImageView ivVoiceRing1, ImageView ivVoiceRing2, ImageView ivVoiceRing3,
      LinearLayout contentLayout, FrameLayout darkLayout, View pressBg, ImageView rect1,
      ImageView rect2, ImageView rect3, ImageView rect4, ImageView rect5,
      RelativeLayout topTipLayout, RelativeLayout bottomTipLayout, TextView tvText,
      TextView tvBottomTip, TextView tvTopTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurLayout = blurLayout;
    this.bottomImg = bottomImg;
    this.voiceLayout = voiceLayout;
    this.ivFail = ivFail;
    this.ivVoiceRing1 = ivVoiceRing1;
    this.ivVoiceRing2 = ivVoiceRing2;
    this.ivVoiceRing3 = ivVoiceRing3;
    this.contentLayout = contentLayout;
    this.darkLayout = darkLayout;
    this.pressBg = pressBg;
    this.rect1 = rect1;
    this.rect2 = rect2;
    this.rect3 = rect3;
    this.rect4 = rect4;
    this.rect5 = rect5;
    this.topTipLayout = topTipLayout;
    this.bottomTipLayout = bottomTipLayout;
    this.tvText = tvText;
    this.tvBottomTip = tvBottomTip;
    this.tvTopTip = tvTopTip;
  }

  public abstract void setScheduleState(@Nullable ScheduleVoiceState scheduleState);

  @NonNull
  public static AiScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide default DataBindingComponent, which is null when none has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AiScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because DataBindingUtil creates the binding class for ai_schedule_layout.
    // Root may be null when the view is not attached, and attachToRoot has its usual
    // LayoutInflater meaning.
    return (AiScheduleLayoutBinding)DataBindingUtil.inflate(inflater, com.selrivo.youpu.R.layout.ai_schedule_layout, root, attachToRoot, bindingComponent);
  }

  public abstract void setScheduleView(@Nullable AiScheduleView scheduleView);
}
