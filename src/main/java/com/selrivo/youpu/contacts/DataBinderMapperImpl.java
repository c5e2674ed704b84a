/*
 * Maps this module's single data binding layout to its binding class for the androidx data binding
 * runtime. Layout resource ids are turned into a local constant, and ids not found give 0, so both
 * getDataBinder overloads return null for them. The data binding runtime, which also holds the
 * three mappers listed in collectDependencies, can then use those mappers for other layouts. A
 * known layout requires the root view's tag to match the expected string, or an exception is
 * thrown.
 */
package com.selrivo.youpu.contacts;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.contacts.databinding.ActivityContactsSelectByGroupBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCONTACTSSELECTBYGROUP = 1;

  /**
   * SparseIntArray.get returns 0 for missing keys, so 0 means the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrivo.youpu.contacts.R.layout.activity_contacts_select_by_group, LAYOUT_ACTIVITYCONTACTSSELECTBYGROUP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCONTACTSSELECTBYGROUP: {
          // The tag must match this string exactly; a known layout with any other tag fails rather
          // than returning null.
          if ("layout/activity_contacts_select_by_group_0".equals(tag)) {
            return new ActivityContactsSelectByGroupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_contacts_select_by_group is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // No layout here is handled with several root views, so after the tag check this overload
    // always returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse lookup from tag to layout id; a null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids not in the table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.galnovex.chaoke.base.AppDataBinderMapper());
    result.add(new com.galnovex.chaoke.base.esn.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "allEdit");
      sKeys.put(2, "allDown");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_contacts_select_by_group_0", com.selrivo.youpu.contacts.R.layout.activity_contacts_select_by_group);
    }
  }
}
