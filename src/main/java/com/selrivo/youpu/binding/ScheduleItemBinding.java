/*
 * Binds a row of image views to a ScheduleFragment, which receives the clicks, and to a
 * ScheduleCalendarViewModel, whose two ObservableBoolean values control view visibility. Setters
 * and observer callbacks only OR bits into mDirtyFlags under the object lock and ask for a rebind.
 * executeBindings later takes and clears those bits and updates only the views whose bits are set.
 * Bit 1 marks the current-user boolean, 2 the view model, 4 the refreshing boolean, 8 the fragment
 * and 16 a full refresh. Four small listener classes each hold the fragment and forward a click to
 * one of its methods.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.BR;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.ScheduleFragment;
import com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel;

public class ScheduleItemBinding extends ScheduleToolbarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * The four click handlers are created on the first bind with a non-null fragment and then
     * reused; each later pass only re-points them at the current fragment.
     */
    @Nullable
    private com.selrivo.youpu.binding.ScheduleItemBinding.DayClickHandler mDayClickHandler;
    @Nullable
    private com.selrivo.youpu.binding.ScheduleItemBinding.EditClickHandler mEditClickHandler;
    @Nullable
    private com.selrivo.youpu.binding.ScheduleItemBinding.DetailClickHandler mDetailClickHandler;
    @Nullable
    private com.selrivo.youpu.binding.ScheduleItemBinding.MoreClickHandler mMoreClickHandler;
    /**
     * Pending-change bits, read and written only inside synchronized(this); any nonzero value
     * means a rebind is still owed.
     */
    private long mDirtyFlags;
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Maps seven views from the inflated layout: indices 0 to 5 come from binding tags, and index
     * 6 is the view with id iv_message listed in sViewsWithIds.
     */
    public ScheduleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ScheduleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves three observed-field slots: 0 for the current-user boolean, 1 for the view
        // model and 2 for the refreshing boolean. The six views are passed in the order the
        // toolbar base expects, with iv_message second.
        super(bindingComponent, root, 3, (ImageView)bindings[1], (ImageView)bindings[6], (ImageView)bindings[2], (ImageView)bindings[4], (RelativeLayout)bindings[3], (ImageView)bindings[5]);
        this.mDirtyFlags = -1L;
        // Clears the binding tags that mapBindings used to find each view; the iv_message view was
        // found by id and keeps its own tag.
        this.ivFirst.setTag((Object)null);
        this.ivThird.setTag((Object)null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object)null);
        this.ivFourth.setTag((Object)null);
        this.rowLayout.setTag((Object)null);
        this.ivLast.setTag((Object)null);
        this.setRootTag(root);
        // Replaces the -1 set above with the full-refresh bit, so the first executeBindings sets
        // every listener and every visibility.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because bit 16 alone satisfies every mask tested in
            // executeBindings (24, 0x17, 0x13 and 0x16), so other pending bits add nothing.
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The handler id expects a ScheduleFragment and the viewModel id a
        // ScheduleCalendarViewModel; a value of the wrong type throws ClassCastException at the
        // cast, and any other id returns false.
        if (BR.handler == variableId) {
            this.setScheduleData((ScheduleFragment) variable);
        } else {
            variableSet = false;
            if (BR.viewModel != variableId) {
                return variableSet;
            }

            this.setViewModel((ScheduleCalendarViewModel) variable);
        }

        return true;
    }

    @Override
    public void setScheduleData(@Nullable ScheduleFragment ScheduleData) {
        // The fragment is not registered as an observable, so only this call sets bit 8; later
        // changes inside the fragment do not trigger a rebind.
        this.mScheduleData = ScheduleData;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable ScheduleCalendarViewModel viewModel) {
        // Moves the slot-1 observer to the new view model, or drops it when the model is null, so
        // notifications from the previous model stop reaching onFieldChange.
        this.updateRegistration(1, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes an observer callback by slot number; returning true makes the base class schedule
        // a rebind, and false leaves the views untouched.
        switch(localFieldId) {
            case 0:
                return this.onEnabledChanged((ObservableBoolean)object, fieldId);
            case 1:
                return this.onViewModelChanged((ScheduleCalendarViewModel)object, fieldId);
            case 2:
                return this.onVisibleChanged((ObservableBoolean)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onEnabledChanged(ObservableBoolean viewModelEnabled, int fieldId) {
        // Only a whole-object notification (BR._all) sets bit 1; a notification naming a single
        // property returns false and changes nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onViewModelChanged(ScheduleCalendarViewModel viewModel, int fieldId) {
        // A whole-object change of the view model sets bit 2, which lies in both 0x13 and 0x16, so
        // both visibilities are recomputed.
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onVisibleChanged(ObservableBoolean viewModelVisible, int fieldId) {
        // Bit 4 lies only in mask 0x16, so a change to the refreshing value recomputes ivFourth
        // alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Takes and clears the flags in one locked step. A change that arrives while the views are
        // being updated then sets new bits and is bound on a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // The fields are read once into locals so every view in this pass sees the same fragment
        // and view model.
        ScheduleFragment scheduleData = this.mScheduleData;
        ScheduleCalendarViewModel viewModel = this.mViewModel;
        com.selrivo.youpu.binding.ScheduleItemBinding.DayClickHandler scheduleDataDayClick = null;
        com.selrivo.youpu.binding.ScheduleItemBinding.EditClickHandler scheduleDataEditClick = null;
        com.selrivo.youpu.binding.ScheduleItemBinding.DetailClickHandler scheduleDataDetailClick = null;
        com.selrivo.youpu.binding.ScheduleItemBinding.MoreClickHandler scheduleDataMoreClick = null;
        // Mask 24 is bit 8 (fragment set) plus bit 16 (full refresh). With a null fragment this
        // block is skipped, and the four listeners below are set to null, which clears any earlier
        // clicks.
        if ((dirtyFlags & 24L) != 0L && scheduleData != null) {
            if (this.mDayClickHandler == null) {
                this.mDayClickHandler = new com.selrivo.youpu.binding.ScheduleItemBinding.DayClickHandler();
            }
            scheduleDataDayClick = this.mDayClickHandler.bind(scheduleData);

            if (this.mEditClickHandler == null) {
                this.mEditClickHandler = new com.selrivo.youpu.binding.ScheduleItemBinding.EditClickHandler();
            }
            scheduleDataEditClick = this.mEditClickHandler.bind(scheduleData);

            if (this.mDetailClickHandler == null) {
                this.mDetailClickHandler = new com.selrivo.youpu.binding.ScheduleItemBinding.DetailClickHandler();
            }
            scheduleDataDetailClick = this.mDetailClickHandler.bind(scheduleData);

            if (this.mMoreClickHandler == null) {
                this.mMoreClickHandler = new com.selrivo.youpu.binding.ScheduleItemBinding.MoreClickHandler();
            }
            scheduleDataMoreClick = this.mMoreClickHandler.bind(scheduleData);
        }

        // Both values start at 0 but are written to a view only when their own mask matches, and
        // that same mask forces them to be recomputed first.
        int viewModelCurrentUserVisibility = 0;
        int viewModelRefreshingVisibility = 0;
        // Mask 0x17 is bits 1, 2, 4 and 16, the union of the two visibility masks below.
        if ((0x17L & dirtyFlags) != 0L) {
            // Mask 0x13 is bits 1, 2 and 16. For example, a current-user change sets only bit 1: 1
            // & 0x13 is nonzero, while 1 & 0x16 is zero, so the refreshing branch is skipped.
            if ((dirtyFlags & 0x13L) != 0L) {
                ObservableBoolean viewModelCurrentUser;
                if (viewModel != null) {
                    viewModelCurrentUser = viewModel.getCurrentUser();
                } else {
                    viewModelCurrentUser = null;
                }

                // Re-registers slot 0 on whatever boolean the view model now holds, so swapping
                // view models also swaps which value is watched; a null model or value leaves the
                // slot unwatched and reads as false.
                this.updateRegistration(0, viewModelCurrentUser);
                boolean viewModelCurrentUserGet = viewModelCurrentUser != null ? viewModelCurrentUser.get() : false;

                if ((dirtyFlags & 0x13L) != 0L) {
                    if (viewModelCurrentUserGet) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }

                // True gives 0 (View.VISIBLE) and false gives 8 (View.GONE); a null view model
                // counts as false and so hides the views.
                if (viewModelCurrentUserGet) {
                    viewModelCurrentUserVisibility = 0;
                } else {
                    viewModelCurrentUserVisibility = 8;
                }
            }

            // Mask 0x16 is bits 2, 4 and 16; this branch mirrors the one above for the refreshing
            // value watched in slot 2, where null also reads as false.
            if ((dirtyFlags & 0x16L) != 0L) {
                ObservableBoolean viewModelIsRefreshing;
                if (viewModel != null) {
                    viewModelIsRefreshing = viewModel.getRefreshing();
                } else {
                    viewModelIsRefreshing = null;
                }

                this.updateRegistration(2, viewModelIsRefreshing);
                boolean viewModelIsRefreshingGet = viewModelIsRefreshing != null ? viewModelIsRefreshing.get() : false;

                if ((dirtyFlags & 0x16L) != 0L) {
                    if (viewModelIsRefreshingGet) {
                        dirtyFlags |= 64L;
                    } else {
                        dirtyFlags |= 32L;
                    }
                }

                if (viewModelIsRefreshingGet) {
                    viewModelRefreshingVisibility = 0;
                } else {
                    viewModelRefreshingVisibility = 8;
                }
            }
        }

        // ivFirst calls the fragment's onBackClick, ivThird its onSearchClick, rowLayout its
        // onMessageClick and ivLast its onMoreClick.
        if ((dirtyFlags & 24L) != 0L) {
            this.ivFirst.setOnClickListener(scheduleDataEditClick);
            this.ivThird.setOnClickListener(scheduleDataDetailClick);
            this.rowLayout.setOnClickListener(scheduleDataMoreClick);
            this.ivLast.setOnClickListener(scheduleDataDayClick);
        }
        // ivThird and ivLast share the current-user visibility, while ivFourth below follows the
        // refreshing value.
        if ((dirtyFlags & 0x13L) != 0L) {
            this.ivThird.setVisibility(viewModelCurrentUserVisibility);
            this.ivLast.setVisibility(viewModelCurrentUserVisibility);
        }
        if ((dirtyFlags & 0x16L) != 0L) {
            this.ivFourth.setVisibility(viewModelRefreshingVisibility);
        }

    }

    /**
     * Forwards a click to the fragment's onMessageClick. bind stores the fragment and returns
     * this, or null when given null, so the view ends up with no listener.
     */
    public static class MoreClickHandler implements View.OnClickListener {
        private ScheduleFragment fragment;

        public MoreClickHandler() {
        }

        public com.selrivo.youpu.binding.ScheduleItemBinding.MoreClickHandler bind(ScheduleFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.fragment.onMessageClick(arg0);
        }
    }

    /**
     * Forwards a click to the fragment's onSearchClick and has the same bind contract as
     * MoreClickHandler.
     */
    public static class DetailClickHandler implements View.OnClickListener {
        private ScheduleFragment fragment;

        public DetailClickHandler() {
        }

        public com.selrivo.youpu.binding.ScheduleItemBinding.DetailClickHandler bind(ScheduleFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.fragment.onSearchClick(arg0);
        }
    }

    /**
     * Forwards a click to the fragment's onBackClick; executeBindings installs it on ivFirst.
     */
    public static class EditClickHandler implements View.OnClickListener {
        private ScheduleFragment fragment;

        public EditClickHandler() {
        }

        public com.selrivo.youpu.binding.ScheduleItemBinding.EditClickHandler bind(ScheduleFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.fragment.onBackClick(arg0);
        }
    }

    /**
     * Forwards a click to the fragment's onMoreClick; executeBindings installs it on ivLast.
     */
    public static class DayClickHandler implements View.OnClickListener {
        private ScheduleFragment fragment;

        public DayClickHandler() {
        }

        public com.selrivo.youpu.binding.ScheduleItemBinding.DayClickHandler bind(ScheduleFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.fragment.onMoreClick(arg0);
        }
    }

    static {
        // Lists views found by id rather than by binding tag: iv_message goes to index 6 of the
        // array built by mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_message, 6);
    }

}
