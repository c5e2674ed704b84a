/*
 * Binds the schedule options menu. Five rows forward their clicks to a schedule fragment, and the
 * settings row is shown only while the view model's currentUser flag is true. Changes are recorded
 * as dirty bits: 0x1 for currentUser, 0x2 for the view model, 0x4 for the fragment, 0x8 for a full
 * invalidate. executeBindings rebuilds the listeners under mask 0xc and recomputes the settings
 * visibility under mask 0xb. Observer slot 0 tracks currentUser and slot 1 tracks the view model.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.BindingVariables;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.ScheduleFragment;
import com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel;

// 绑定
public class ScheduleMoreBindingImpl extends ScheduleMoreBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_liebiao, 6);
        sViewsWithIds.put(R.id.tv_liebiao, 7);
        sViewsWithIds.put(R.id.iv_ri, 8);
        sViewsWithIds.put(R.id.tv_ri, 9);
        sViewsWithIds.put(R.id.iv_week, 10);
        sViewsWithIds.put(R.id.tv_week, 11);
        sViewsWithIds.put(R.id.iv_month, 12);
        sViewsWithIds.put(R.id.tv_Month, 13);
        sViewsWithIds.put(R.id.iv_setting, 14);
        // The ten icons and labels fill slots 6 to 15. Slots 0 to 5, the root and the five
        // clickable rows, are filled by mapBindings apart from this table, giving an array of size
        // 16.
        sViewsWithIds.put(R.id.tv_setting, 15);
    }
    
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView3;
    @NonNull
    private final android.widget.RelativeLayout mboundView4;
    /**
     * Rows 1 to 5 take list, day, week, month and settings clicks in that order. Row 5 is also the
     * one whose visibility follows currentUser.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView5;
    // listeners
    private MonthClickListener mMonthClickListener;
    private DayClickListener mDayClickListener;
    private ListClickListener mListClickListener;
    private SettingClickListener mSettingClickListener;
    /**
     * Each listener is created on first use and then reused, with each pass only re-pointing it at
     * the current fragment.
     */
    private WeekClickListener mWeekClickListener;
    // 待重新绑定的脏标记
    private long mDirtyFlags = -1L;

    // 私有构造函数
    private ScheduleMoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 2 reserves the observer slots used by updateRegistration. The casts follow
        // the parent's parameter order, so ivMonth reads slot 12 and ivDay reads slot 8.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            );

        // 初始化
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);

        // Bit 0x8 falls inside both masks, so the first pass installs the listeners and computes
        // the settings visibility.
        invalidateAll();
    }
    // 对外公有构造函数
    public ScheduleMoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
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
        if ( BindingVariables.scheduleData == variableId ) {
            setScheduleData((ScheduleFragment) variable);
        }
        else if ( BindingVariables.viewModel == variableId ) {
            setViewModel((ScheduleCalendarViewModel) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setScheduleData(@Nullable ScheduleFragment ScheduleData) {
        this.scheduleData = ScheduleData;
        synchronized(this) {
            // Bit 0x4 reaches only the listener branch; a new fragment does not recompute the
            // settings visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.scheduleData);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ScheduleCalendarViewModel ViewModel) {
        // Moves observer slot 1 from the previous view model to the new one before storing it, so
        // changes on a replaced model stop marking this binding dirty.
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    /**
     * 自动设置View的各个属性、listener、观察者等（即调用各view对应的setter方法）。
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits under the lock keeps any change made during the pass
            // for the next pass.
            mDirtyFlags = 0;
        }
        // local view variables
        ObservableBoolean viewModelCurrentUser = null;
        boolean viewModelCurrentUserGet = false;
        int viewModelCurrentUserAndroidViewViewVISIBLEANDROIDVIEWVIEWGONE = 0;
        // local field values
        com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData = this.scheduleData;
        com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel viewModel = this.viewModel;
        // local listener field/method
        MonthClickListener scheduleDataOnMonthModeClickAndroidViewViewOnClickScheduleData1 = null;
        DayClickListener scheduleDataOnDayModeClickAndroidViewViewOnClickScheduleData1 = null;
        ListClickListener scheduleDataOnListModeClickAndroidViewViewOnClickScheduleData1 = null;
        SettingClickListener scheduleDataOnSettingClickAndroidViewViewOnClickScheduleData1 = null;
        WeekClickListener scheduleDataOnWeekModeClickAndroidViewViewOnClickScheduleData1 = null;

// With a null fragment, every listener local stays null, so the body clears the click listeners on
// all five rows.
if ((dirtyFlags & 0xcL) != 0) {
if (scheduleData != null) {
// read scheduleData::onWeekModeClick
scheduleDataOnWeekModeClickAndroidViewViewOnClickScheduleData1 = (((mWeekClickListener == null) ? (mWeekClickListener = new WeekClickListener()) : mWeekClickListener).setScheduleData(scheduleData));
// read scheduleData::onListModeClick
scheduleDataOnListModeClickAndroidViewViewOnClickScheduleData1 = (((mListClickListener == null) ? (mListClickListener = new ListClickListener()) : mListClickListener).setScheduleData(scheduleData));
// read scheduleData::onDayModeClick
scheduleDataOnDayModeClickAndroidViewViewOnClickScheduleData1 = (((mDayClickListener == null) ? (mDayClickListener = new DayClickListener()) : mDayClickListener).setScheduleData(scheduleData));
// read scheduleData::onSettingClick
scheduleDataOnSettingClickAndroidViewViewOnClickScheduleData1 = (((mSettingClickListener == null) ? (mSettingClickListener = new SettingClickListener()) : mSettingClickListener).setScheduleData(scheduleData));
// read scheduleData::onMonthModeClick
scheduleDataOnMonthModeClickAndroidViewViewOnClickScheduleData1 = (((mMonthClickListener == null) ? (mMonthClickListener = new MonthClickListener()) : mMonthClickListener).setScheduleData(scheduleData));
}
}
if ((dirtyFlags & 0xbL) != 0) {
if (viewModel != null) {
// read viewModel.currentUser
viewModelCurrentUser = viewModel.getCurrentUser();
}
// Re-registered every pass so that slot 0 follows whichever ObservableBoolean the current view
// model returns. A null view model passes null here and drops the old observation.
updateRegistration(0, viewModelCurrentUser);
if (viewModelCurrentUser != null) {
// read viewModel.currentUser.get()
viewModelCurrentUserGet = viewModelCurrentUser.get();
}
if ((dirtyFlags & 0xbL) != 0) {
if (viewModelCurrentUserGet) {
dirtyFlags |= 0x20L;
} else {
dirtyFlags |= 0x10L;
}
}
// read viewModel.currentUser.get() ? View.VISIBLE : View.GONE
viewModelCurrentUserAndroidViewViewVISIBLEANDROIDVIEWVIEWGONE = ((viewModelCurrentUserGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
}

        // Body:属性/变量的关联赋值语句
        if ((dirtyFlags & 0xcL) != 0) {
this.mboundView1.setOnClickListener(scheduleDataOnListModeClickAndroidViewViewOnClickScheduleData1);
this.mboundView2.setOnClickListener(scheduleDataOnDayModeClickAndroidViewViewOnClickScheduleData1);
this.mboundView3.setOnClickListener(scheduleDataOnWeekModeClickAndroidViewViewOnClickScheduleData1);
this.mboundView4.setOnClickListener(scheduleDataOnMonthModeClickAndroidViewViewOnClickScheduleData1);
this.mboundView5.setOnClickListener(scheduleDataOnSettingClickAndroidViewViewOnClickScheduleData1);
}
        if ((dirtyFlags & 0xbL) != 0) {
this.mboundView5.setVisibility(viewModelCurrentUserAndroidViewViewVISIBLEANDROIDVIEWVIEWGONE);
}
    }
    /**
     * 被观察的字段（viewModel及其currentUser）变更时回调，返回是否需要重新绑定。
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The helper sets the dirty bit; a true result tells the base class that a rebind
                // is needed.
                return viewModelCurrentUserObservable(((androidx.databinding.ObservableBoolean) object), fieldId);
            case 1 :
                return viewModel(((com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel) object), fieldId);
        }
        return false;
    }

    private boolean viewModelCurrentUserObservable(androidx.databinding.ObservableBoolean ObservableSupportField, int fieldId) {
        // Only a change reported under BindingVariables.all counts; any other field id returns
        // false and leaves the flags untouched.
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean viewModel(com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel ObservableSupportField, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                // Bit 0x2 makes the next pass read currentUser from the view model again, so a
                // replaced currentUser object gets observed.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }


/**
 * Forwards a click on the month row, with the clicked view, to the fragment's onMonthModeClick.
 */
public static class MonthClickListener implements android.view.View.OnClickListener{
private com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData;

public MonthClickListener setScheduleData(com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData) {
    this.scheduleData = scheduleData;
    // Returning null for a null fragment lets executeBindings pass the result straight to
    // setOnClickListener, which removes the listener instead of installing one with no fragment.
    return scheduleData == null ? null : this;
}

@Override
public void onClick(android.view.View arg0) {
this.scheduleData.onMonthModeClick(arg0);
}
}
/**
 * Same shape as MonthClickListener, forwarding to onDayModeClick.
 */
public static class DayClickListener implements android.view.View.OnClickListener{
private com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData;

public DayClickListener setScheduleData(com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData) {
    this.scheduleData = scheduleData;
    return scheduleData == null ? null : this;
}

@Override
public void onClick(android.view.View arg0) {
this.scheduleData.onDayModeClick(arg0);
}
}
/**
 * Same shape, forwarding to onListModeClick.
 */
public static class ListClickListener implements android.view.View.OnClickListener{
private com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData;

public ListClickListener setScheduleData(com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData) {
    this.scheduleData = scheduleData;
    return scheduleData == null ? null : this;
}

@Override
public void onClick(android.view.View arg0) {
this.scheduleData.onListModeClick(arg0);
}
}
/**
 * Same shape, forwarding to onSettingClick.
 */
public static class SettingClickListener implements android.view.View.OnClickListener{
private com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData;

public SettingClickListener setScheduleData(com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData) {
    this.scheduleData = scheduleData;
    return scheduleData == null ? null : this;
}

@Override
public void onClick(android.view.View arg0) {
this.scheduleData.onSettingClick(arg0);
}
}
/**
 * Same shape, forwarding to onWeekModeClick.
 */
public static class WeekClickListener implements android.view.View.OnClickListener{
private com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData;

public WeekClickListener setScheduleData(com.selrivo.youpu.app.schedule.ScheduleFragment scheduleData) {
    this.scheduleData = scheduleData;
    return scheduleData == null ? null : this;
}

@Override
public void onClick(android.view.View arg0) {
this.scheduleData.onWeekModeClick(arg0);
}
}
}
