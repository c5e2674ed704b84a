package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.BR;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.view.ScheduleNoticeDialog;
import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;
import com.selrivo.youpu.click.IndexClickListener;

/**
 * The bound texts sit in tagged slots 1 to 4 (binding_1 .. binding_4): title, time left, start
 * time and the close button; slots 5 and 6 are found by id. Clicks go through IndexClickListener:
 * 1 for the close button, 2 for the detail button.
 */
public class ScheduleNoticeBindingImpl extends ScheduleNoticeBinding implements IndexClickListener.ClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.address_text, 5);
    sViewsWithIds.put(R.id.detail_btn, 6);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  // listeners
  @Nullable
  private final android.view.View.OnClickListener closeListener;

  @Nullable
  private final android.view.View.OnClickListener detailListener;

  private long mDirtyFlags = -1L;

  public ScheduleNoticeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ScheduleNoticeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
    );
    this.closeBtn.setTag(null);
    this.leftTimeText.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.startTimeText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // listeners
    this.closeListener = new IndexClickListener(this, 1);
    this.detailListener = new IndexClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-rebind bit. 0x1 is the notice and 0x2 the dialog.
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
    if (BR.notice == variableId) {
      setNotice((ScheduleNotice) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((ScheduleNoticeDialog) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setNotice(@Nullable ScheduleNotice Notice) {
    this.mNotice = Notice;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.notice);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable ScheduleNoticeDialog ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ScheduleNotice notice = mNotice;
    java.lang.String noticeTitle = null;
    java.lang.String noticeLeftTime = null;
    java.lang.String noticeStartTime = null;

    // 0x5 means the notice changed or a full rebind is due. A null notice clears the texts.
    if ((dirtyFlags & 0x5L) != 0) {
      if (notice != null) {
        // read notice::title
        noticeTitle = notice.getTitle();
        // read notice::leftTime
        noticeLeftTime = notice.getLeftTime();
        // read notice::startTime
        noticeStartTime = notice.getStartTime();
      }
    }
    // The listeners are fixed objects and read mViewModel when clicked.
    if ((dirtyFlags & 0x4L) != 0) {
        this.closeBtn.setOnClickListener(closeListener);
        this.detailBtn.setOnClickListener(detailListener);
    }
    if ((dirtyFlags & 0x5L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, noticeTitle);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leftTimeText, noticeLeftTime);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startTimeText, noticeStartTime);
    }
  }

  @Override
  public final void onItemClick(int index, android.view.View view) {
    // The dialog is read at click time; without one the click is ignored.
    ScheduleNoticeDialog viewModel = mViewModel;
    if (viewModel == null) {
      return;
    }
    switch(index) {
        // Index 1 comes from closeBtn.
        case 1: {
            viewModel.onCloseClick(view);
            break;
        }
        // Index 2 comes from detailBtn.
        case 2: {
            viewModel.onDetailClick(view);
            break;
        }
    }
  }
}
