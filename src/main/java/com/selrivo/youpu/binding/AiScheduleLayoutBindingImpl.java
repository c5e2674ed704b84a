/*
 * Binds the AI schedule layout. Each setter stores its value, sets a bit in mDirtyFlags and
 * requests a rebind; executeBindings later copies and clears those bits and updates only the
 * affected views. Bit 0x1 is the schedule view, 0x2 the voice state, 0x4 the notice and 0x8 a full
 * refresh; higher bits only record which branch was taken. The state number sets the visibility of
 * the container and both tips, DarkModeUtil sets the dark overlay, and the schedule view and
 * notice are handed to the included success binding, which binds at the end of each pass.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.selrivo.youpu.BR;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.AiScheduleView;
import com.selrivo.youpu.app.schedule.ScheduleVoiceState;
import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;

public class AiScheduleLayoutBindingImpl extends AiScheduleLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // There are 23 binding slots. The layout included at slot 3 (contentLayout) is
    // ai_schedule_success, and its binding goes into slot 7.
    sIncludes = new ViewDataBinding.IncludedLayouts(23);
    sIncludes.setIncludes(
        3, new String[] {"ai_schedule_success"}, new int[] {7}, new int[] {R.layout.ai_schedule_success});
    // Views found by id rather than by binding tag fill slots 8 to 22. Slots 0 to 6 hold the
    // tagged views that executeBindings updates.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.press_bg, 8);
    sViewsWithIds.put(R.id.bottom_img, 9);
    sViewsWithIds.put(R.id.iv_voice_ring1, 10);
    sViewsWithIds.put(R.id.iv_voice_ring2, 11);
    sViewsWithIds.put(R.id.iv_voice_ring3, 12);
    sViewsWithIds.put(R.id.fl_voice, 13);
    sViewsWithIds.put(R.id.rect_1, 14);
    sViewsWithIds.put(R.id.rect_2, 15);
    sViewsWithIds.put(R.id.rect_3, 16);
    sViewsWithIds.put(R.id.rect_4, 17);
    sViewsWithIds.put(R.id.rect_5, 18);
    sViewsWithIds.put(R.id.tv_ai_schedule_top_tip, 19);
    sViewsWithIds.put(R.id.tv_ai_schedule_bottom_tip, 20);
    sViewsWithIds.put(R.id.iv_fail, 21);
    sViewsWithIds.put(R.id.text, 22);
  }

  // views
  @NonNull
  private final RelativeLayout containerLayout;

  @NonNull
  private final TextView tvStatus;

  /**
   * The child binding for the included success layout. Invalidation, pending checks, the lifecycle
   * owner and execution are all passed down to it.
   */
  @Nullable
  private final AiScheduleSuccessBinding successInclude;
  // listeners
  private PressClickListener pressListener;

  /**
   * Pending-change bits, read and written only under synchronized(this). The constructor's
   * invalidateAll replaces the initial -1 with 0x8.
   */
  private long mDirtyFlags = -1L;

  public AiScheduleLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }

  private AiScheduleLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.galnovex.chaoke.base.esn.view.blurkit.BlurLayout) bindings[0]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.FrameLayout) bindings[13]
        , (android.widget.ImageView) bindings[21]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.FrameLayout) bindings[1]
        , (android.view.View) bindings[8]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.ImageView) bindings[17]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[19]
    );
    // Clears the binding tags the layout left on the views in slots 0 to 6. setRootTag then stores
    // this binding on the root so it can be found from that view.
    this.blurLayout.setTag(null);
    this.contentLayout.setTag(null);
    this.darkLayout.setTag(null);
    this.containerLayout = (android.widget.RelativeLayout) bindings[2];
    this.containerLayout.setTag(null);
    this.successInclude = (AiScheduleSuccessBinding) bindings[7];
    setContainedBinding(this.successInclude);
    this.tvStatus = (android.widget.TextView) bindings[6];
    this.tvStatus.setTag(null);
    this.topTipLayout.setTag(null);
    this.bottomTipLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The value is assigned rather than OR-ed. 0x8 alone passes every input mask in
        // executeBindings (0x9, 0xa, 0x8, 0xc), so a full pass redraws everything.
        mDirtyFlags = 8L;
    }
    successInclude.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // The child's pending work also counts, because it runs only inside this binding's
    // executeBindings.
    if (successInclude.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The schedule view is bound under BR.handler. Any other id changes nothing and returns false.
    if (BR.handler == variableId) {
      setScheduleView((AiScheduleView) variable);
    }
    else if (BR.scheduleState == variableId) {
      setScheduleState((ScheduleVoiceState) variable);
    }
    else if (BR.notice == variableId) {
      setNotice((ScheduleNotice) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setScheduleView(@Nullable AiScheduleView ScheduleView) {
    this.mScheduleView = ScheduleView;
    synchronized(this) {
      // executeBindings tests bit 0x1 with the mask 0x9 to rebuild the background click listener
      // and to pass the view to the success binding.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.handler);
    super.requestRebind();
  }

  @Override
  public void setScheduleState(@Nullable ScheduleVoiceState ScheduleState) {
    this.mScheduleState = ScheduleState;
    synchronized(this) {
      // Bit 0x2 feeds the 0xa branch, which recomputes the status text and all three visibilities.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.scheduleState);
    super.requestRebind();
  }
  /**
   * Bit 0x4 reaches the success binding through the 0xc check.
   */
  public void setNotice(@Nullable ScheduleNotice Notice) {
    this.mNotice = Notice;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.notice);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    successInclude.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and clears the bits under the lock, so a setter that runs during this pass sets a
      // fresh bit and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AiScheduleView scheduleView = mScheduleView;
    java.lang.String textToTextView = null;
    PressClickListener scheduleViewOnBackgroundClickListener = null;
    ScheduleVoiceState scheduleState = mScheduleState;
    ScheduleNotice notice = mNotice;
    int state = 0;
    boolean stateEqualsZero = false;
    boolean stateEqualsOne = false;
    boolean stateEqualsTwo = false;
    boolean stateEqualsMinusOne = false;
    boolean showBottomTip = false;
    int containerVisibility = 0;
    int topTipVisibility = 0;
    int bottomTipVisibility = 0;
    boolean isDark = false;
    int darkLayoutVisibility = 0;

    if ((dirtyFlags & 0x9L) != 0) {
      // With a null schedule view the listener stays null, and the blur background gets no click
      // listener.
      if (scheduleView != null) {
        // read scheduleView::onBackgroundClick
        PressClickListener scheduleViewOnBackgroundClickListenerTemp = pressListener;
        // One PressClickListener is created lazily and reused; each pass only points it at the
        // current schedule view.
        scheduleViewOnBackgroundClickListener = (scheduleViewOnBackgroundClickListenerTemp == null) ? (pressListener = new PressClickListener()) : scheduleViewOnBackgroundClickListenerTemp;
        scheduleViewOnBackgroundClickListener = scheduleViewOnBackgroundClickListener.setScheduleView(scheduleView);
      }
    }
    if ((dirtyFlags & 0xaL) != 0) {
      // A null state object leaves state at 0 and the text null, so it displays as state 0 with
      // empty text.
      if (scheduleState != null) {
        // read scheduleState::text
        textToTextView = scheduleState.getText();
        // read scheduleState::state
        state = scheduleState.getState();
      }

        stateEqualsZero = state == 0;
        stateEqualsTwo = state == 2;
        stateEqualsMinusOne = state == -1;
    if((dirtyFlags & 0xaL) != 0) {
        // Bits 0x10 and above are set only in this local copy, never in mDirtyFlags. They record
        // which way each comparison went.
        if(stateEqualsZero) {
            dirtyFlags |= 0x80L;
        }
        else {
            dirtyFlags |= 0x40L;
        }
    }
    if((dirtyFlags & 0xaL) != 0) {
        if(stateEqualsTwo) {
            dirtyFlags |= 0x200L;
        }
        else {
            dirtyFlags |= 0x100L;
        }
    }
    if((dirtyFlags & 0xaL) != 0) {
        if(stateEqualsMinusOne) {
            dirtyFlags |= 0x2000L;
        }
        else {
            dirtyFlags |= 0x1000L;
        }
    }
        // the container is hidden in state 2
        containerVisibility = stateEqualsTwo ? (View.GONE) : (View.VISIBLE);
        // the top tip is shown only in state -1
        topTipVisibility = stateEqualsMinusOne ? (View.VISIBLE) : (View.GONE);
    }

    // The dark overlay is refreshed only on a full pass (0x8), so a dark mode switch reaches it
    // only through invalidateAll.
    if ((dirtyFlags & 0x8L) != 0) {
            isDark = DarkModeUtil.isDark();
        if((dirtyFlags & 0x8L) != 0) {
            if(isDark) {
                dirtyFlags |= 0x800L;
            }
            else {
                dirtyFlags |= 0x400L;
            }
        }
            // read (DarkModeUtil.isDark()) ? (View.VISIBLE) : (View.GONE)
            darkLayoutVisibility = (DarkModeUtil.isDark()) ? (View.VISIBLE) : (View.GONE);
    }

    // Bit 0x40 is set only when state is not 0, so the test for 1 is skipped when state 0 has
    // already decided the result.
    if ((dirtyFlags & 0x40L) != 0) {
            // read (scheduleState.getState() == 1)
            stateEqualsOne = (state == 1);
    }
    // State 1 shows the container and the bottom tip and hides the top tip. State 2 hides all
    // three. State -1 shows only the container and the top tip.
    if ((dirtyFlags & 0xaL) != 0) {
            // the bottom tip is shown in states 0 and 1
            showBottomTip = stateEqualsZero ? true : stateEqualsOne;
        if((dirtyFlags & 0xaL) != 0) {
            if(showBottomTip) {
                dirtyFlags |= 0x20L;
            }
            else {
                dirtyFlags |= 0x10L;
            }
        }
            bottomTipVisibility = (showBottomTip) ? (View.VISIBLE) : (View.GONE);
    }
    if ((dirtyFlags & 0xaL) != 0) {
        this.containerLayout.setVisibility(containerVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, textToTextView);
        this.topTipLayout.setVisibility(topTipVisibility);
        this.bottomTipLayout.setVisibility(bottomTipVisibility);
    }
    if ((dirtyFlags & 0x9L) != 0) {
        this.blurLayout.setOnClickListener(scheduleViewOnBackgroundClickListener);
        this.successInclude.setScheduleView(scheduleView);
    }
    if ((dirtyFlags & 0x8L) != 0) {
        this.darkLayout.setVisibility(darkLayoutVisibility);
    }
    if ((dirtyFlags & 0xcL) != 0) {
        this.successInclude.setNotice(notice);
    }
    // The child binds in this same pass, after it has received the new schedule view and notice,
    // rather than waiting for its own scheduled rebind.
    executeBindingsOn(successInclude);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The constructor declares zero local fields, so no observable field is tracked and there is
    // nothing to react to.
    return false;
  }

    /**
     * Turns a view click into AiScheduleView.onBackgroundClick. setScheduleView returns null for a
     * null view, so the caller then installs no listener.
     */
    public static class PressClickListener implements android.view.View.OnClickListener{
        private AiScheduleView value;
        public PressClickListener setScheduleView(AiScheduleView value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackgroundClick(arg0);
        }
    }
}
