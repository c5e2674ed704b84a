/*
 * Acts as an aggregating data binding mapper that holds no layouts of its own. Through
 * collectDependencies it hands the framework seven other mappers to consult. Both getDataBinder
 * overloads run a tag check and then return null. getLayoutId looks a tag up in an empty map, and
 * convertBrIdToString turns binding resource ids 0 to 27 into their variable names.
 */
package com.selrivo.youpu.binding2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinder mapper for mult module
 * 这里用来注册所有的DataBinderMapper
 */
public class ModuleDataBinderMapper extends DataBinderMapper {
  /**
   * Layout ids that demand a tagged root view. Nothing is ever put into it, so every lookup gives
   * 0 and neither getDataBinder overload throws.
   */
  private static final SparseIntArray tagRequiredIds;
  private static class LayoutIds {
    /**
     * Empty, so getLayoutId resolves every tag, known or not, to 0.
     */
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String,Integer>(0);
  }

  private static class BrIds {
    /**
     * Maps each binding resource id to its variable name, with 28 entries under consecutive keys
     * starting at 0.
     */
    static final SparseArray<String> brIdNames = new SparseArray<String>(29);

    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "allEdit");
      brIdNames.put(2, "allDown");
      brIdNames.put(3, "schedule");
      brIdNames.put(4, "week");
      brIdNames.put(5, "visible");
      brIdNames.put(6, "data");
      brIdNames.put(7, "handle");
      brIdNames.put(8, "clickListener");
      brIdNames.put(9, "info");
      brIdNames.put(10, "notice");
      brIdNames.put(11, "tabName");
      brIdNames.put(12, "creator");
      brIdNames.put(13, "item");
      brIdNames.put(14, "tabInfo");
      brIdNames.put(15, "description");
      brIdNames.put(16, "tabType");
      brIdNames.put(17, "title");
      brIdNames.put(18, "tabIcon");
      brIdNames.put(19, "i18n");
      brIdNames.put(20, "content");
      brIdNames.put(21, "example");
      brIdNames.put(22, "solitaireList");
      brIdNames.put(23, "zh_TW");
      brIdNames.put(24, "participantCount");
      brIdNames.put(25, "en_US");
      brIdNames.put(26, "id");
      brIdNames.put(27, "zh_CN");
    }
  }
  static {
    tagRequiredIds = new SparseIntArray(0);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException(
            "view must have a tag");
      }
    }
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException(
            "view must have a tag");
      }
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public String convertBrIdToString(int id) {
    // Ids outside 0 to 27 are absent from the sparse array, so they come back as null.
    String tmpVal = BrIds.brIdNames.get(id);
    return tmpVal;
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, and the mappers are listed to the framework in the order
    // they are added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.haibin.calendarview.DataBinderMapperImpl());
    result.add(new com.selrivo.youpu.YouPuDataBinderMapper());
    result.add(new com.selrivo.youpu.contacts.DataBinderMapperImpl());
    result.add(new com.galnovex.chaoke.base.AppDataBinderMapper());
    result.add(new com.galnovex.chaoke.base.esn.DataBinderMapperImpl());
    result.add(new com.galnovex.sns.im.DataBinderMapperImpl());
    return result;
  }
}
