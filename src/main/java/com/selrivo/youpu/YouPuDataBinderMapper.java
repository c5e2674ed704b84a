/*
 * Turns data-binding layout lookups into concrete binding objects for 26 layouts. A layout
 * resource id is first mapped through INTERNAL_LAYOUT_ID_LOOKUP to a local index from 1 to 26,
 * which picks a switch case in getDataBinder. That case checks the root view's tag string and then
 * builds the binding class paired with the layout. getLayoutId runs the other way, from tag string
 * to resource id; convertBrIdToString turns a numeric binding-variable id into its name;
 * collectDependencies lists five other mappers. All tables are static and filled once in static
 * initializers, and nothing writes to them afterwards.
 */
package com.selrivo.youpu;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.binding.AiScheduleLayoutBindingImpl;
import com.selrivo.youpu.binding.AiScheduleSuccessBindingImpl;
import com.selrivo.youpu.binding.CalendarBindingImpl;
import com.selrivo.youpu.binding.DocPermissionCheckableBinding;
import com.selrivo.youpu.binding.DocPermissionSelectBinding;
import com.selrivo.youpu.binding.FilePermissionSwitchBinding;
import com.selrivo.youpu.binding.FragmentContainerBinding;
import com.selrivo.youpu.binding.MyDocListBinding;
import com.selrivo.youpu.binding.NavListBindingImpl;
import com.selrivo.youpu.binding.PullRefreshListBindingImpl;
import com.selrivo.youpu.binding.RecyclerRefreshBindingImpl;
import com.selrivo.youpu.binding.ScheduleDataBindingImpl;
import com.selrivo.youpu.binding.ScheduleDayBindingImpl;
import com.selrivo.youpu.binding.ScheduleDayBindingImpl2;
import com.selrivo.youpu.binding.ScheduleFragmentBindingImpl;
import com.selrivo.youpu.binding.ScheduleItemBinding;
import com.selrivo.youpu.binding.ScheduleMoreBindingImpl;
import com.selrivo.youpu.binding.ScheduleNoticeBindingImpl;
import com.selrivo.youpu.binding.ScheduleTimeBindingImpl;
import com.selrivo.youpu.binding.SelectLanguageBindingImpl;
import com.selrivo.youpu.binding.SelectListBindingImpl;
import com.selrivo.youpu.binding.TabHorizontalListLayoutBinding;
import com.selrivo.youpu.binding.TabSearchBinding;
import com.selrivo.youpu.binding.TitleTextBinding;
import com.selrivo.youpu.binding.WeekHeaderRowBinding;
import com.selrivo.youpu.binding.WeekItemMonthBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YouPuDataBinderMapper extends DataBinderMapper {
    /**
     * Local indexes, one per layout, numbered 1 to 26 without gaps. Each value must equal the
     * number stored for the same layout in the static block below and the matching case label in
     * getDataBinder. 0 is never used, because it is what INTERNAL_LAYOUT_ID_LOOKUP returns for an
     * unknown resource id. Adding a layout means adding a constant, a lookup entry, a switch case
     * and an InnerLayoutIdLookup entry together.
     */
    private static final int LAYOUT_ACTIVITYDOCPERMISSIONSELECT = 1;
    private static final int LAYOUT_ACTIVITYDOCPERMISSIONSETTING = 2;
    private static final int LAYOUT_ACTIVITYFILEPERMISSIONSETTING = 3;
    private static final int LAYOUT_ACTIVITYGROUPFEED = 4;
    private static final int LAYOUT_ACTIVITYMYDOCSEARCH = 5;
    private static final int LAYOUT_ACTIVITYMYTRANSPORTLIST = 6;
    private static final int LAYOUT_ACTIVITYSCHEDULEMEMBERS = 7;
    private static final int LAYOUT_ACTIVITYSELECTLANGUAGE = 8;
    private static final int LAYOUT_AISCHEDULELAYOUT = 9;
    private static final int LAYOUT_AISCHEDULESUCCESS = 10;
    private static final int LAYOUT_DIALOGSCHEDULENOTICE = 11;
    private static final int LAYOUT_FRAGMENTMYDOWNLOADLIST = 12;
    private static final int LAYOUT_FRAGMENTMYRECENTLIST = 13;
    private static final int LAYOUT_FRAGMENTSCHEDULEV60 = 14;
    private static final int LAYOUT_LAYOUTQUANZISELECT = 15;
    private static final int LAYOUT_LAYOUTSCHEDULEMODELIST = 16;
    private static final int LAYOUT_LAYOUTSCHEDULEMODEMONTH = 17;
    private static final int LAYOUT_LAYOUTSCHEDULEMODELDAY = 18;
    private static final int LAYOUT_LAYOUTSCHEDULEMORE = 19;
    private static final int LAYOUT_LAYOUTSCHEDULETITLE = 20;
    private static final int LAYOUT_LAYOUTWEEKITEMFORMONTHMODE = 21;
    private static final int LAYOUT_LISTMODEITEM1MONTH = 22;
    private static final int LAYOUT_LISTMODEITEM2WEEK = 23;
    private static final int LAYOUT_LISTMODEITEM3SCHEDULE = 24;
    private static final int LAYOUT_MONTHMODESCHEDULEITEM = 25;
    private static final int LAYOUT_NEWSCHEDULEITEM = 26;

    // Maps layout resource ids to the local indexes used by getDataBinder.
    private static final android.util.SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new android.util.SparseIntArray(26);

    static {
        // Stores plain literals rather than the constants above, so the two must be kept equal by
        // hand. For example, R.layout.ai_schedule_layout is stored as 9, and 9 is
        // LAYOUT_AISCHEDULELAYOUT, so getDataBinder reaches the case that builds
        // AiScheduleLayoutBindingImpl. A mismatch would send a layout to another layout's case,
        // where the tag check would throw IllegalArgumentException.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_doc_permission_select, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_doc_permission_setting, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_file_permission_setting, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_feed, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_doc_search, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_transport_list, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_schedule_members, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_language, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ai_schedule_layout, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ai_schedule_success, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_schedule_notice, 11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_download_list, 12);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_recent_list, 13);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schedule_v60, 14);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_quanzi_select, 15);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_schedule_mode_list, 16);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_schedule_mode_month, 17);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_schedule_model_day, 18);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_schedule_more, 19);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_schedule_title, 20);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_week_item_for_month_mode, 21);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_mode_item_1_month, 22);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_mode_item_2_week, 23);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_mode_item_3_schedule, 24);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.month_mode_schedule_item, 25);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_schedule_item, 26);
    }

    /**
     * Builds the binding for a single inflated root view. Control runs from resource id to local
     * index, then to a switch case, a tag comparison and a constructor. A layout not in the table
     * yields null, while a known layout whose view lacks the expected tag ends in an exception
     * rather than null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a key that was never put, so the test below rejects
        // unknown layouts and relies on every stored index being at least 1.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is read only once the layout is known to belong to this mapper, so views of
            // other layouts are never required to carry a tag.
            final Object tag = view.getTag();
            // A known layout whose root has no tag is treated as an error rather than answered
            // with null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag: the layout file name prefixed with layout/ and
            // suffixed with _0. The comparison uses equals, so a tag that is not a String also
            // fails. Every case ends in either a return or a throw, so no case falls through to
            // the next.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYDOCPERMISSIONSELECT: {
                    if ("layout/activity_doc_permission_select_0".equals(tag)) {
                        return new DocPermissionSelectBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_doc_permission_select is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYDOCPERMISSIONSETTING: {
                    if ("layout/activity_doc_permission_setting_0".equals(tag)) {
                        return new DocPermissionCheckableBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_doc_permission_setting is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYFILEPERMISSIONSETTING: {
                    if ("layout/activity_file_permission_setting_0".equals(tag)) {
                        return new FilePermissionSwitchBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_file_permission_setting is invalid. Received: " + tag);
                }
                // The binding class paired with a layout does not follow the layout's name (here
                // activity_group_feed builds FragmentContainerBinding), so each case is the record
                // of which class serves which layout. Renaming a layout or a class means editing
                // the tag string, the error text and the constructor call together.
                case LAYOUT_ACTIVITYGROUPFEED: {
                    if ("layout/activity_group_feed_0".equals(tag)) {
                        return new FragmentContainerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_group_feed is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYMYDOCSEARCH: {
                    if ("layout/activity_my_doc_search_0".equals(tag)) {
                        return new MyDocListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_my_doc_search is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYMYTRANSPORTLIST: {
                    if ("layout/activity_my_transport_list_0".equals(tag)) {
                        return new TabSearchBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_my_transport_list is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYSCHEDULEMEMBERS: {
                    if ("layout/activity_schedule_members_0".equals(tag)) {
                        return new TabHorizontalListLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_schedule_members is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYSELECTLANGUAGE: {
                    if ("layout/activity_select_language_0".equals(tag)) {
                        return new SelectLanguageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_select_language is invalid. Received: " + tag);
                }
                case LAYOUT_AISCHEDULELAYOUT: {
                    if ("layout/ai_schedule_layout_0".equals(tag)) {
                        return new AiScheduleLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ai_schedule_layout is invalid. Received: " + tag);
                }
                case LAYOUT_AISCHEDULESUCCESS: {
                    if ("layout/ai_schedule_success_0".equals(tag)) {
                        return new AiScheduleSuccessBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ai_schedule_success is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGSCHEDULENOTICE: {
                    if ("layout/dialog_schedule_notice_0".equals(tag)) {
                        return new ScheduleNoticeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_schedule_notice is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTMYDOWNLOADLIST: {
                    if ("layout/fragment_my_download_list_0".equals(tag)) {
                        return new SelectListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_my_download_list is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTMYRECENTLIST: {
                    if ("layout/fragment_my_recent_list_0".equals(tag)) {
                        return new PullRefreshListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_my_recent_list is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSCHEDULEV60: {
                    if ("layout/fragment_schedule_v60_0".equals(tag)) {
                        return new ScheduleFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_schedule_v60 is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTQUANZISELECT: {
                    if ("layout/layout_quanzi_select_0".equals(tag)) {
                        return new NavListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_quanzi_select is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTSCHEDULEMODELIST: {
                    if ("layout/layout_schedule_mode_list_0".equals(tag)) {
                        return new RecyclerRefreshBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_schedule_mode_list is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTSCHEDULEMODEMONTH: {
                    if ("layout/layout_schedule_mode_month_0".equals(tag)) {
                        return new CalendarBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_schedule_mode_month is invalid. Received: " + tag);
                }
                // The layout name here is layout_schedule_model_day, and the tag literal must
                // match it letter for letter, including model, because the comparison is exact.
                // The same spelling appears in the constant, in the static block and in
                // InnerLayoutIdLookup.
                case LAYOUT_LAYOUTSCHEDULEMODELDAY: {
                    if ("layout/layout_schedule_model_day_0".equals(tag)) {
                        return new ScheduleDayBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_schedule_model_day is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTSCHEDULEMORE: {
                    if ("layout/layout_schedule_more_0".equals(tag)) {
                        return new ScheduleMoreBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_schedule_more is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTSCHEDULETITLE: {
                    if ("layout/layout_schedule_title_0".equals(tag)) {
                        return new ScheduleItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_schedule_title is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTWEEKITEMFORMONTHMODE: {
                    if ("layout/layout_week_item_for_month_mode_0".equals(tag)) {
                        return new WeekItemMonthBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_week_item_for_month_mode is invalid. Received: " + tag);
                }
                case LAYOUT_LISTMODEITEM1MONTH: {
                    if ("layout/list_mode_item_1_month_0".equals(tag)) {
                        return new TitleTextBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for list_mode_item_1_month is invalid. Received: " + tag);
                }
                case LAYOUT_LISTMODEITEM2WEEK: {
                    if ("layout/list_mode_item_2_week_0".equals(tag)) {
                        return new WeekHeaderRowBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for list_mode_item_2_week is invalid. Received: " + tag);
                }
                // This layout builds ScheduleDayBindingImpl2, a different class from the
                // ScheduleDayBindingImpl built for layout_schedule_model_day, so the two layouts
                // must not swap classes.
                case LAYOUT_LISTMODEITEM3SCHEDULE: {
                    if ("layout/list_mode_item_3_schedule_0".equals(tag)) {
                        return new ScheduleDayBindingImpl2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for list_mode_item_3_schedule is invalid. Received: " + tag);
                }
                case LAYOUT_MONTHMODESCHEDULEITEM: {
                    if ("layout/month_mode_schedule_item_0".equals(tag)) {
                        return new ScheduleTimeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for month_mode_schedule_item is invalid. Received: " + tag);
                }
                case LAYOUT_NEWSCHEDULEITEM: {
                    if ("layout/new_schedule_item_0".equals(tag)) {
                        return new ScheduleDataBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for new_schedule_item is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the resource id maps to no local index; every known index from 1 to 26
        // has a case that returns or throws inside the switch.
        return null;
    }

    /**
     * Overload for layouts whose root is made of several views. Every path returns null, but for a
     * known layout the first view's tag is still checked, and a missing tag throws.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Guards the views[0] read below; a null or empty array returns null before any lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Maps a tag string such as layout/new_schedule_item_0 back to R.layout.new_schedule_item
     * through InnerLayoutIdLookup. Both a null tag and an unknown tag give 0, the same not-found
     * value that INTERNAL_LAYOUT_ID_LOOKUP uses.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Keeping the result boxed lets the null check below catch a missing key; unboxing it
        // directly would throw NullPointerException for a tag outside the 26 known ones.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the binding-variable name for a numeric id, so 5 gives item and 22 gives schedule.
     * SparseArray.get returns null for an id that was never stored, so any id outside 0 to 27
     * yields null.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Lists the mappers of the other modules whose layouts this app uses; the initial capacity of
     * 5 matches the five entries added. A new list and new mapper instances are created on every
     * call.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.haibin.calendarview.DataBinderMapperImpl());
        result.add(new com.galnovex.chaoke.base.AppDataBinderMapper());
        result.add(new com.galnovex.chaoke.base.esn.DataBinderMapperImpl());
        result.add(new com.galnovex.sns.im.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holder for binding-variable names indexed by id. Java initialises it on the first access to
     * sKeys, which happens on the first convertBrIdToString call. Ids run from 0 to 27 without
     * gaps.
     */
    private static class InnerBrLookup {
        static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(29);

        static {
            // Each id-to-name pair is fixed. Reordering or renumbering these entries would make
            // convertBrIdToString return a different name for an id that bindings already use.
            sKeys.put(0, "_all");
            sKeys.put(1, "allEdit");
            sKeys.put(2, "allDown");
            sKeys.put(3, "tabName");
            sKeys.put(4, "creator");
            sKeys.put(5, "item");
            sKeys.put(6, "tabInfo");
            sKeys.put(7, "data");
            sKeys.put(8, "description");
            sKeys.put(9, "tabType");
            sKeys.put(10, "title");
            sKeys.put(11, "tabIcon");
            sKeys.put(12, "i18n");
            sKeys.put(13, "content");
            sKeys.put(14, "example");
            sKeys.put(15, "solitaireList");
            sKeys.put(16, "zh_TW");
            sKeys.put(17, "participantCount");
            sKeys.put(18, "en_US");
            sKeys.put(19, "id");
            sKeys.put(20, "zh_CN");
            sKeys.put(21, "info");
            sKeys.put(22, "schedule");
            sKeys.put(23, "week");
            sKeys.put(24, "visible");
            sKeys.put(25, "handle");
            sKeys.put(26, "clickListener");
            sKeys.put(27, "notice");
        }
    }

    /**
     * Reverse table for getLayoutId, keyed by the same tag strings that getDataBinder compares
     * against, so an entry here and its matching case there must use identical text. Like
     * InnerBrLookup, it is filled on the first use of sKeys.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

        static {
            // For example, the key layout/activity_doc_permission_select_0 yields
            // R.layout.activity_doc_permission_select, whose local index in
            // INTERNAL_LAYOUT_ID_LOOKUP is 1.
            sKeys.put("layout/activity_doc_permission_select_0", R.layout.activity_doc_permission_select);
            sKeys.put("layout/activity_doc_permission_setting_0", R.layout.activity_doc_permission_setting);
            sKeys.put("layout/activity_file_permission_setting_0", R.layout.activity_file_permission_setting);
            sKeys.put("layout/activity_group_feed_0", R.layout.activity_group_feed);
            sKeys.put("layout/activity_my_doc_search_0", R.layout.activity_my_doc_search);
            sKeys.put("layout/activity_my_transport_list_0", R.layout.activity_my_transport_list);
            sKeys.put("layout/activity_schedule_members_0", R.layout.activity_schedule_members);
            sKeys.put("layout/activity_select_language_0", R.layout.activity_select_language);
            sKeys.put("layout/ai_schedule_layout_0", R.layout.ai_schedule_layout);
            sKeys.put("layout/ai_schedule_success_0", R.layout.ai_schedule_success);
            sKeys.put("layout/dialog_schedule_notice_0", R.layout.dialog_schedule_notice);
            sKeys.put("layout/fragment_my_download_list_0", R.layout.fragment_my_download_list);
            sKeys.put("layout/fragment_my_recent_list_0", R.layout.fragment_my_recent_list);
            sKeys.put("layout/fragment_schedule_v60_0", R.layout.fragment_schedule_v60);
            sKeys.put("layout/layout_quanzi_select_0", R.layout.layout_quanzi_select);
            sKeys.put("layout/layout_schedule_mode_list_0", R.layout.layout_schedule_mode_list);
            sKeys.put("layout/layout_schedule_mode_month_0", R.layout.layout_schedule_mode_month);
            sKeys.put("layout/layout_schedule_model_day_0", R.layout.layout_schedule_model_day);
            sKeys.put("layout/layout_schedule_more_0", R.layout.layout_schedule_more);
            sKeys.put("layout/layout_schedule_title_0", R.layout.layout_schedule_title);
            sKeys.put("layout/layout_week_item_for_month_mode_0", R.layout.layout_week_item_for_month_mode);
            sKeys.put("layout/list_mode_item_1_month_0", R.layout.list_mode_item_1_month);
            sKeys.put("layout/list_mode_item_2_week_0", R.layout.list_mode_item_2_week);
            sKeys.put("layout/list_mode_item_3_schedule_0", R.layout.list_mode_item_3_schedule);
            sKeys.put("layout/month_mode_schedule_item_0", R.layout.month_mode_schedule_item);
            sKeys.put("layout/new_schedule_item_0", R.layout.new_schedule_item);
        }
    }
}
