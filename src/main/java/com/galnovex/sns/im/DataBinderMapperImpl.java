/*
 * Maps this module's layout resources and bindable property ids to data binding classes and names.
 * getDataBinder turns a layout resource id into a small internal number through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag before building the matching
 * BindingImpl. getLayoutId goes the other way, from tag string to resource id, through
 * InnerLayoutIdLookup. convertBrIdToString reads InnerBrLookup, whose ids match the BR constants,
 * and collectDependencies lists three further mappers. Both layout tables and the switch list the
 * same thirteen layouts, so a layout added to one must be added to the others too.
 */
package com.galnovex.sns.im;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.AppDataBinderMapper;
import com.galnovex.sns.im.databinding.ActivityAppDragV2BindingImpl;
import com.galnovex.sns.im.databinding.ActivityChatGroupFileSearchBindingImpl;
import com.galnovex.sns.im.databinding.ActivityChatgroupSetNicknameBindingImpl;
import com.galnovex.sns.im.databinding.ActivityFileListSearchBindingImpl;
import com.galnovex.sns.im.databinding.ActivityGroupFileListBindingImpl;
import com.galnovex.sns.im.databinding.ActivityGroupRobotCreateBindingImpl;
import com.galnovex.sns.im.databinding.ActivityRelayBindingImpl;
import com.galnovex.sns.im.databinding.DialogGroupFilePermissionBindingImpl;
import com.galnovex.sns.im.databinding.DialogGroupTaskInfoBindingImpl;
import com.galnovex.sns.im.databinding.FragmentGroupAppBindingImpl;
import com.galnovex.sns.im.databinding.GroupAppListItemBindingImpl;
import com.galnovex.sns.im.databinding.LayoutFileSearchFilterBindingImpl;
import com.galnovex.sns.im.databinding.LayoutSearchFileDateBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run 1 to 13 and start at 1 because SparseIntArray.get returns 0 for a missing
   * key, which getDataBinder reads as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYAPPDRAGV2 = 1;

  private static final int LAYOUT_ACTIVITYCHATGROUPFILESEARCH = 2;

  private static final int LAYOUT_ACTIVITYCHATGROUPSETNICKNAME = 3;

  private static final int LAYOUT_ACTIVITYFILELISTSEARCH = 4;

  private static final int LAYOUT_ACTIVITYGROUPFILELIST = 5;

  private static final int LAYOUT_ACTIVITYGROUPROBOTCREATE = 6;

  private static final int LAYOUT_ACTIVITYRELAY = 7;

  private static final int LAYOUT_DIALOGGROUPFILEPERMISSION = 8;

  private static final int LAYOUT_DIALOGGROUPTASKINFO = 9;

  private static final int LAYOUT_FRAGMENTGROUPAPP = 10;

  private static final int LAYOUT_GROUPAPPLISTITEM = 11;

  private static final int LAYOUT_LAYOUTFILESEARCHFILTER = 12;

  private static final int LAYOUT_LAYOUTSEARCHFILEDATE = 13;

  /**
   * Keys are R.layout resource ids and values are the internal ids above; 13 is the initial
   * capacity, matching the thirteen puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Runs when DataBinderMapperImpl itself is initialized, unlike the two nested tables below,
    // which are built on first use.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_drag_v2, LAYOUT_ACTIVITYAPPDRAGV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_group_file_search, LAYOUT_ACTIVITYCHATGROUPFILESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chatgroup_set_nickname, LAYOUT_ACTIVITYCHATGROUPSETNICKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_file_list_search, LAYOUT_ACTIVITYFILELISTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_file_list, LAYOUT_ACTIVITYGROUPFILELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_robot_create, LAYOUT_ACTIVITYGROUPROBOTCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_relay, LAYOUT_ACTIVITYRELAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_group_file_permission, LAYOUT_DIALOGGROUPFILEPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_group_task_info, LAYOUT_DIALOGGROUPTASKINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_app, LAYOUT_FRAGMENTGROUPAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_app_list_item, LAYOUT_GROUPAPPLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_file_search_filter, LAYOUT_LAYOUTFILESEARCHFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_search_file_date, LAYOUT_LAYOUTSEARCHFILEDATE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.activity_relay yields 7, while a resource id from another module
    // yields the default 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag identifies which layout file was inflated, and each case below accepts
      // only the form ending in _0.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag cannot be matched to a binding class, so this fails
        // at once instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPDRAGV2: {
          // Each case accepts one exact tag string. For example, layout_search_file_date with any
          // tag other than "layout/layout_search_file_date_0" throws IllegalArgumentException
          // naming the tag it received.
          if("layout/activity_app_drag_v2_0".equals(tag)) {
            return new ActivityAppDragV2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_drag_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATGROUPFILESEARCH: {
          if("layout/activity_chat_group_file_search_0".equals(tag)) {
            return new ActivityChatGroupFileSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_group_file_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATGROUPSETNICKNAME: {
          if("layout/activity_chatgroup_set_nickname_0".equals(tag)) {
            return new ActivityChatgroupSetNicknameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_chatgroup_set_nickname is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFILELISTSEARCH: {
          if("layout/activity_file_list_search_0".equals(tag)) {
            return new ActivityFileListSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_file_list_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPFILELIST: {
          if("layout/activity_group_file_list_0".equals(tag)) {
            return new ActivityGroupFileListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_file_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPROBOTCREATE: {
          if("layout/activity_group_robot_create_0".equals(tag)) {
            return new ActivityGroupRobotCreateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_robot_create is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRELAY: {
          if("layout/activity_relay_0".equals(tag)) {
            return new ActivityRelayBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_relay is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGROUPFILEPERMISSION: {
          if("layout/dialog_group_file_permission_0".equals(tag)) {
            return new DialogGroupFilePermissionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_group_file_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGROUPTASKINFO: {
          if("layout/dialog_group_task_info_0".equals(tag)) {
            return new DialogGroupTaskInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_group_task_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPAPP: {
          if("layout/fragment_group_app_0".equals(tag)) {
            return new FragmentGroupAppBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_app is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPAPPLISTITEM: {
          if("layout/group_app_list_item_0".equals(tag)) {
            return new GroupAppListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for group_app_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFILESEARCHFILTER: {
          if("layout/layout_file_search_filter_0".equals(tag)) {
            return new LayoutFileSearchFilterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_file_search_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSEARCHFILEDATE: {
          if("layout/layout_search_file_date_0".equals(tag)) {
            return new LayoutSearchFileDateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_search_file_date is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the lookup; null tells the caller that this mapper
    // does not handle the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. For a known layout an untagged first view throws,
      // and every other path ends in null, because this method has no per-layout cases and never
      // builds a binding.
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
    // Maps a tag to a resource id, so "layout/fragment_group_app_0" gives
    // R.layout.fragment_group_app, while a null or unlisted tag gives 0. Reading sKeys here is
    // what first triggers the InnerLayoutIdLookup static block.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, so a missing key returns 0 instead of throwing.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // For example, 17 gives "title", and any id outside 0 to 27 gives null, which is what
    // SparseArray.get returns for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a new list on every call, with capacity 3 for the three mappers added. The order is
    // the library's base adapters, then AppDataBinderMapper, then the base esn mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new AppDataBinderMapper());
    result.add(new com.galnovex.chaoke.base.esn.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder: Java runs its static block on the first read of sKeys, in getLayoutId, so
   * this map is not built when the outer mapper class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the full tag strings that getDataBinder checks and values are R.layout ids, the
     * reverse direction of INTERNAL_LAYOUT_ID_LOOKUP.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_app_drag_v2_0", R.layout.activity_app_drag_v2);
      sKeys.put("layout/activity_chat_group_file_search_0", R.layout.activity_chat_group_file_search);
      sKeys.put("layout/activity_chatgroup_set_nickname_0", R.layout.activity_chatgroup_set_nickname);
      sKeys.put("layout/activity_file_list_search_0", R.layout.activity_file_list_search);
      sKeys.put("layout/activity_group_file_list_0", R.layout.activity_group_file_list);
      sKeys.put("layout/activity_group_robot_create_0", R.layout.activity_group_robot_create);
      sKeys.put("layout/activity_relay_0", R.layout.activity_relay);
      sKeys.put("layout/dialog_group_file_permission_0", R.layout.dialog_group_file_permission);
      sKeys.put("layout/dialog_group_task_info_0", R.layout.dialog_group_task_info);
      sKeys.put("layout/fragment_group_app_0", R.layout.fragment_group_app);
      sKeys.put("layout/group_app_list_item_0", R.layout.group_app_list_item);
      sKeys.put("layout/layout_file_search_filter_0", R.layout.layout_file_search_filter);
      sKeys.put("layout/layout_search_file_date_0", R.layout.layout_search_file_date);
    }
  }

  /**
   * Filled the same lazy way, on the first convertBrIdToString call. 28 is only a capacity hint;
   * entries are keyed by int id, and a repeated id would overwrite the earlier name.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(28);

    static {
      // Ids and names match the BR constants one for one, so a new BR field needs a matching entry
      // here or convertBrIdToString returns null for it.
      sKeys.put(0, "_all");
      sKeys.put(1, "allEdit");
      sKeys.put(2, "allDown");
      sKeys.put(3, "schedule");
      sKeys.put(4, "week");
      sKeys.put(5, "visible");
      sKeys.put(6, "data");
      sKeys.put(7, "handle");
      sKeys.put(8, "clickListener");
      sKeys.put(9, "info");
      sKeys.put(10, "notice");
      sKeys.put(11, "tabName");
      sKeys.put(12, "creator");
      sKeys.put(13, "item");
      sKeys.put(14, "tabInfo");
      sKeys.put(15, "description");
      sKeys.put(16, "tabType");
      sKeys.put(17, "title");
      sKeys.put(18, "tabIcon");
      sKeys.put(19, "i18n");
      sKeys.put(20, "content");
      sKeys.put(21, "example");
      sKeys.put(22, "solitaireList");
      sKeys.put(23, "zh_TW");
      sKeys.put(24, "participantCount");
      sKeys.put(25, "en_US");
      sKeys.put(26, "id");
      sKeys.put(27, "zh_CN");
    }
  }
}
