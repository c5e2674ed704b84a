/*
 * Maps the three layouts of this module to their data-binding classes and back. getDataBinder
 * turns an R.layout id into a small internal number, checks the root view's tag against the one
 * expected for that layout, and builds the matching binding. getLayoutId goes the other way, from
 * tag string to layout id. convertBrIdToString names binding variable ids, and collectDependencies
 * returns two further mappers.
 */
package com.galnovex.chaoke.base.esn;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.AppDataBinderMapper;
import com.galnovex.chaoke.base.esn.databinding.ActivityScanQrCodeBindingImpl;
import com.galnovex.chaoke.base.esn.databinding.ItemSelectableBindingImpl;
import com.galnovex.chaoke.base.esn.databinding.LayoutListviewContentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYSCANQRCODE = 1;

  private static final int LAYOUT_ITEMSELECTABLE = 2;

  private static final int LAYOUT_LAYOUTLISTVIEWCONTENT = 3;

  /**
   * Unknown layout ids read back as 0 from this SparseIntArray, which is why the internal
   * constants start at 1 and callers test for a value greater than 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scan_qr_code, LAYOUT_ACTIVITYSCANQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_selectable, LAYOUT_ITEMSELECTABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_listview_content, LAYOUT_LAYOUTLISTVIEWCONTENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view without a tag cannot be matched to a layout, so this throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSCANQRCODE: {
          // The tag must name this exact layout with the _0 suffix; any other tag on a view of a
          // known layout is rejected with IllegalArgumentException.
          if("layout/activity_scan_qr_code_0".equals(tag)) {
            return new ActivityScanQrCodeBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan_qr_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSELECTABLE: {
          if("layout/item_selectable_0".equals(tag)) {
            return new ItemSelectableBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for item_selectable is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLISTVIEWCONTENT: {
          if("layout/layout_listview_content_0".equals(tag)) {
            return new LayoutListviewContentBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_listview_content is invalid. Received: " + tag);
        }
      }
    }
    // Layout ids that are not in the lookup table give null.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first view's tag is checked for null; every path of this
    // overload then returns null, including known layouts with a valid tag.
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
    // Null or unknown tags map to 0, e.g. "layout/item_selectable_1" is not a key and yields 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids that were never put, e.g. 3.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new AppDataBinderMapper());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Ids 0 to 2 name the binding variables, with _all as id 0.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "allEdit");
      sKeys.put(2, "allDown");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_scan_qr_code_0", R.layout.activity_scan_qr_code);
      sKeys.put("layout/item_selectable_0", R.layout.item_selectable);
      sKeys.put("layout/layout_listview_content_0", R.layout.layout_listview_content);
    }
  }
}
