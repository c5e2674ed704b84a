package com.galnovex.sns.im.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.sns.im.BR;
import com.galnovex.sns.im.entity.groupapp.GroupAppEntity;
import com.galnovex.sns.im.viewmodel.GroupAppItemViewModel;

/**
 * Binds item to the row's icon and name through the "sceneTab" adapters of GroupAppItemViewModel.
 * The root (item_cl) is slot 0, the icon "binding_1" and the name "binding_2".
 */
public class GroupAppListItemBindingImpl extends GroupAppListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public GroupAppListItemBindingImpl(@Nullable DataBindingComponent param, @NonNull View root) {
        this(param, root, mapBindings(param, root, 3, sIncludes, sViewsWithIds));
    }
    private GroupAppListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed object: item at registration slot 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.itemCl.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
            // Only the item variable is known; any other id returns false.
            if (BR.item == variableId) {
                setItem((GroupAppEntity.SceneTabsBean) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable GroupAppEntity.SceneTabsBean Item) {
        // Moves the change observer to the new item so its notifications reach onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeItem((GroupAppEntity.SceneTabsBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(GroupAppEntity.SceneTabsBean Item, int fieldId) {
        // The adapters read the whole tab, so any change of it rebinds the row.
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GroupAppEntity.SceneTabsBean item = mItem;
        if ((dirtyFlags & 0x1L) != 0) {

            GroupAppItemViewModel.setImage(this.mboundView1, item);
            GroupAppItemViewModel.setText(this.mboundView2, item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
    flag mapping end*/
}
