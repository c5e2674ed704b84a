/*
 * Fills the success panel from a ScheduleNotice and sends its two clicks back to the schedule
 * view. Setters set bits in mDirtyFlags (0x1 schedule view, 0x2 notice, 0x4 full refresh) and
 * request a rebind. executeBindings copies and clears the bits, writes the title and start time,
 * and attaches the click listeners on a full pass. Both clicks come back through onItemClick with
 * an index. It reads the current notice and schedule view at click time and passes on the sid of
 * the notice data.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.BR;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.AiScheduleView;
import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;
import com.selrivo.youpu.click.IndexClickListener;

public class AiScheduleSuccessBindingImpl extends AiScheduleSuccessBinding implements IndexClickListener.ClickCallback{

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // There are no included layouts. Views found by id go into slots 5 to 9 of a 10-slot array;
    // slots 0 to 4 hold the tagged root, title, start time, action text and action button.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_icon, 5);
    sViewsWithIds.put(R.id.tv_time_lable, 6);
    sViewsWithIds.put(R.id.tv_time_arrow, 7);
    sViewsWithIds.put(R.id.rl_progress, 8);
    sViewsWithIds.put(R.id.progress, 9);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  // listeners
  @Nullable
  private final android.view.View.OnClickListener action1Listener;

  @Nullable
  private final android.view.View.OnClickListener action2Listener;

  private long mDirtyFlags = -1L;

  public AiScheduleSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private AiScheduleSuccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (com.galnovex.chaoke.base.esn.view.RoundProgressBar) bindings[9]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[1]
    );
    this.btnAction.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvAction.setTag(null);
    this.tvStartTime.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    // listeners
    this.action1Listener = new IndexClickListener(this,1);
        // These two listeners are built once. Their indices pair with onItemClick: 1 for the
        // action text and 2 for the action button.
        this.action2Listener = new IndexClickListener(this,2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 alone passes both masks in executeBindings, so the first pass sets the texts and the
        // listeners.
        mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.handler == variableId) {
      setScheduleView((AiScheduleView) variable);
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
      // No view depends on bit 0x1. The schedule view is read from the field when a click arrives,
      // so a change takes effect without waiting for a rebind.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.handler);
    super.requestRebind();
  }

  @Override
  public void setNotice(@Nullable ScheduleNotice Notice) {
    this.mNotice = Notice;
    synchronized(this) {
      // Bit 0x2 joins 0x4 in the 0x6 check, which rewrites both texts.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.notice);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AiScheduleView scheduleView = mScheduleView;
    ScheduleNotice notice = mNotice;
    java.lang.String noticeStartTime = null;
    java.lang.String noticeTitle = null;

    if ((dirtyFlags & 0x6L) != 0) {
      // A null notice leaves both strings null, which clears the title and start time texts.
      if (notice != null) {
        // read notice::startTime
        noticeStartTime = notice.getStartTime();
        // read notice::title
        noticeTitle = notice.getTitle();
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
        // The listeners never change, so they are attached only on a full pass.
        this.btnAction.setOnClickListener(action2Listener);
        this.tvAction.setOnClickListener(action1Listener);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStartTime, noticeStartTime);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, noticeTitle);
    }
  }
    @Override
    public final void onItemClick(int index, android.view.View view) {
    switch(index) {
        case 1: {
            ScheduleNotice notice = mNotice;
            AiScheduleView scheduleView = mScheduleView;
            boolean tmpInt0 = false;

            tmpInt0 = (scheduleView) != null;
            if(tmpInt0) {
                tmpInt0 = (notice) != null;
                if(tmpInt0) {
                    // read notice.getData()
                    ScheduleNotice.DataBean data = null;
                    tmpInt0 = false;
                    data = notice.getData();
                    // read notice::getData() != null
                    tmpInt0 = (data) != (null);
                    if(tmpInt0) {
                        // read notice::getData()::sid
                        scheduleView.onTextActionClick(data.getSid());
                    }
                }
            }
            break;
        }
        case 2: {
            ScheduleNotice notice = mNotice;
            AiScheduleView scheduleView = mScheduleView;
            boolean tmpInt0 = false;

            tmpInt0 = (scheduleView) != null;
            if(tmpInt0) {
                tmpInt0 = (notice) != null;
                if(tmpInt0) {
                    // read notice.getData()
                    ScheduleNotice.DataBean data = null;
                    tmpInt0 = false;
                    data = notice.getData();
                    // read notice::getData() != null
                    tmpInt0 = (data) != (null);
                    if(tmpInt0) {
                        // read notice::getData()::sid
                        scheduleView.onButtonActionClick(data.getSid());
                    }
                }
            }
            break;
        }
    }
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so field changes never trigger a rebind here.
    return false;
  }
}
