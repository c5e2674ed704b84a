/*
 * Concrete binding for the robot creation layout. The id table gives each of the seven views a
 * slot from 1 to 7, and mapBindings fills an eight-slot array with the root LinearLayout at slot
 * 0. The private constructor then casts each slot to the parent's matching field. Nothing is bound
 * by expression, so the dirty flag only marks a pending first rebind.
 */
package com.galnovex.sns.im.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;

public class ActivityGroupRobotCreateBindingImpl extends ActivityGroupRobotCreateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_bar, 1);
        sViewsWithIds.put(R.id.fl_robot_create_avatar, 2);
        sViewsWithIds.put(R.id.iv_robot_create_avatar, 3);
        // The name input lands at slot 4 and the description at 5, so the constructor passes
        // bindings[5] first because the parent's parameter list starts with etRobotCreateDesc.
        sViewsWithIds.put(R.id.et_robot_create_name, 4);
        sViewsWithIds.put(R.id.et_robot_create_desc, 5);
        sViewsWithIds.put(R.id.et_robot_create_desc_count, 6);
        sViewsWithIds.put(R.id.tv_robot_create_add, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityGroupRobotCreateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots hold the root plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityGroupRobotCreateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[5]
            , (TextView) bindings[6]
            , (EditText) bindings[4]
            , (FrameLayout) bindings[2]
            , (ImageView) bindings[3]
            , (NavBar) bindings[1]
            , (TextView) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last so all fields are assigned before a rebind is requested.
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
        // The layout declares no variables, so every id is ignored and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields no observables were registered, so no change can trigger a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
