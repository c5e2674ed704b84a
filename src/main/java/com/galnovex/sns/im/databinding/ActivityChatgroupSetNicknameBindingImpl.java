/*
 * Builds the concrete binding for activity_chatgroup_set_nickname. It maps the root LinearLayout
 * and four views with IDs into a 5-slot array, then hands the four views to
 * ActivityChatgroupSetNicknameBinding in the parent's parameter order. The root is kept privately
 * as mboundView0. Dirty flags, guarded by the instance lock, track only whether a rebind is
 * pending.
 */
package com.galnovex.sns.im.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.sns.im.R;

public class ActivityChatgroupSetNicknameBindingImpl extends ActivityChatgroupSetNicknameBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_bar, 1);
        sViewsWithIds.put(R.id.et_chatgroup_nickname, 2);
        sViewsWithIds.put(R.id.iv_chatgroup_nickname_clear, 3);
        sViewsWithIds.put(R.id.tv_chatgroup_nickname_limit, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityChatgroupSetNicknameBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityChatgroupSetNicknameBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Slot 2, et_chatgroup_nickname, goes first because the parent constructor lists
        // etChatgroupNickname first. Slot 1, nav_bar, goes third.
        super(component, root, 0
            , (com.galnovex.sns.im.ui.emoji.view.EmojiEditText) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.galnovex.chaoke.base.esn.view.NavBar) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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

    /**
     * Accepts every variable id and reports true without storing anything, because the class has
     * no variable fields to set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and reset under the same lock that invalidateAll and
        // hasPendingBindings use, so a concurrent check sees either the pending state or the
        // cleared state.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
