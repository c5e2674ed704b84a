/*
 * Connects the three language labels to SelectLanguageActivity. setActivity stores the activity,
 * sets bit 0x1 and requests a rebind, while invalidateAll sets 0x2 for a full pass.
 * executeBindings then points three cached listener objects at the current activity and installs
 * them on tvEn, tvTw and tvZh. Each listener forwards its click to onEnClick, onTwClick or
 * onZhClick.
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
import com.selrivo.youpu.user.SelectLanguageActivity;

public class SelectLanguageBindingImpl extends SelectLanguageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.nav_bar, 4);
    sViewsWithIds.put(R.id.iv_zh, 5);
    sViewsWithIds.put(R.id.line1, 6);
    sViewsWithIds.put(R.id.iv_en, 7);
    sViewsWithIds.put(R.id.line2, 8);
    sViewsWithIds.put(R.id.iv_tw, 9);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  // listeners
  private EnClickListener enListener;

  /**
   * These listener holders start null, are created on the first pass that has an activity, and are
   * reused afterwards.
   */
  private TwClickListener twListener;

  private ZhClickListener zhListener;

  /**
   * Pending-change bits: 0x1 for the activity and 0x2 for a full refresh. The constructor's
   * invalidateAll replaces -1 with 0x2.
   */
  private long mDirtyFlags = -1L;

  public SelectLanguageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: the root, the three tagged labels and six views found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private SelectLanguageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[5]
        , (android.view.View) bindings[6]
        , (android.view.View) bindings[8]
        , (com.galnovex.chaoke.base.esn.view.NavBar) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
    );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the binding tags on the root and the three labels, then records this binding on the
    // root view.
    this.rootLayout.setTag(null);
    this.tvEn.setTag(null);
    this.tvTw.setTag(null);
    this.tvZh.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 2L;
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
    // The activity is bound under BR.handler; any other id is ignored and returns false.
    if (BR.handler == variableId) {
      setActivity((SelectLanguageActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(@Nullable SelectLanguageActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.handler);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the bits under the lock, so a setActivity arriving during this pass starts
    // another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SelectLanguageActivity activity = mActivity;
    ZhClickListener activityOnZhClickAndroidViewViewOnClickListener = null;
    TwClickListener activityOnTwClickAndroidViewViewOnClickListener = null;
    EnClickListener activityOnEnClickAndroidViewViewOnClickListener = null;

    if ((dirtyFlags & 0x3L) != 0) {
      // With a null activity all three locals stay null, and the labels lose their click
      // listeners.
      if (activity != null) {
        // read activity::onEnClick
        EnClickListener activityOnEnClickAndroidViewViewOnClickListenerTemp = enListener;
        activityOnEnClickAndroidViewViewOnClickListener = (activityOnEnClickAndroidViewViewOnClickListenerTemp == null) ? (enListener = new EnClickListener()) : activityOnEnClickAndroidViewViewOnClickListenerTemp;
        // For a non-null activity, setActivity returns the same listener, so the one cached
        // instance is repointed rather than replaced.
        activityOnEnClickAndroidViewViewOnClickListener = activityOnEnClickAndroidViewViewOnClickListener.setActivity(activity);
        // read activity::onZhClick
        ZhClickListener activityOnZhClickAndroidViewViewOnClickListenerTemp = zhListener;
        activityOnZhClickAndroidViewViewOnClickListener = (activityOnZhClickAndroidViewViewOnClickListenerTemp == null) ? (zhListener = new ZhClickListener()) : activityOnZhClickAndroidViewViewOnClickListenerTemp;
        activityOnZhClickAndroidViewViewOnClickListener = activityOnZhClickAndroidViewViewOnClickListener.setActivity(activity);
        // read activity::onTwClick
        TwClickListener activityOnTwClickAndroidViewViewOnClickListenerTemp = twListener;
        activityOnTwClickAndroidViewViewOnClickListener = (activityOnTwClickAndroidViewViewOnClickListenerTemp == null) ? (twListener = new TwClickListener()) : activityOnTwClickAndroidViewViewOnClickListenerTemp;
        activityOnTwClickAndroidViewViewOnClickListener = activityOnTwClickAndroidViewViewOnClickListener.setActivity(activity);
      }
    }
    // Both bit 0x1 and a full pass reinstall the listeners, even when the same instances come
    // back.
    if ((dirtyFlags & 0x3L) != 0) {
      this.tvEn.setOnClickListener(activityOnEnClickAndroidViewViewOnClickListener);
      this.tvTw.setOnClickListener(activityOnTwClickAndroidViewViewOnClickListener);
      this.tvZh.setOnClickListener(activityOnZhClickAndroidViewViewOnClickListener);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so field changes never cause a rebind.
    return false;
  }

    /**
     * Each listener class keeps the activity it was last given and forwards clicks to one handler;
     * the three differ only in which method they call.
     */
    public static class ZhClickListener implements android.view.View.OnClickListener{
        private SelectLanguageActivity value;
        public ZhClickListener setActivity(SelectLanguageActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onZhClick(arg0);
        }
    }

    public static class TwClickListener implements android.view.View.OnClickListener{
        private SelectLanguageActivity value;
        public TwClickListener setActivity(SelectLanguageActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTwClick(arg0);
        }
    }

    public static class EnClickListener implements android.view.View.OnClickListener{
        private SelectLanguageActivity value;
        public EnClickListener setActivity(SelectLanguageActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onEnClick(arg0);
        }
    }
}
