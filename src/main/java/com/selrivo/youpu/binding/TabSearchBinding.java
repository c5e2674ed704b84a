/*
 * Concrete binding for a layout with a search header, nav bar and horizontal tab list, and no data
 * variables. The constructor fills a five-slot array: the root goes in slot 0, a tagged inner
 * LinearLayout in slot 1, and three id-mapped views in slots 2 to 4. It passes the mapped views to
 * the base class and clears the marker tags on the root and the inner layout. Then it tags the
 * root with this binding and marks it dirty. executeBindings only resets the flags.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;

public class TabSearchBinding extends TabSearchHeaderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final LinearLayout mboundView1;

  private long dirtyFlags = -1L;

  static {
    // The ids start at slot 2 because slot 1 is taken by the inner LinearLayout, which has no
    // mapped id and is found through its binding tag.
    viewIdMap.put(R.id.search_header_view, 2);
    viewIdMap.put(R.id.nav_bar, 3);
    viewIdMap.put(R.id.tab_listView, 4);
  }

  public TabSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
  }

  private TabSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The header at slot 2 goes in as a plain View and lands in searchHeader. The scroll view at
    // slot 4 becomes tabListView.
    super(bindingComponent, root, 0, (NavBar) bindings[3], (View) bindings[2], (TabHorizontalScrollView) bindings[4]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // This class keeps the slot 1 layout privately. Its binding tag is cleared just like the
    // root's.
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id and stores nothing, since no variables exist.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is registered for observation, so no change is ever handled.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // Copies and clears the flags under the lock, which is all a pass does here.
      this.dirtyFlags = 0;
    }
  }
}
