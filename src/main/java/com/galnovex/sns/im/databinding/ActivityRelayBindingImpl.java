/*
 * Keeps three edit fields of the relay screen in two-way sync with a RelayInfo. Calling setInfo,
 * or a property change on that object, sets bits in mDirtyFlags and asks for a rebind.
 * executeBindings later calls only the getters whose bits are set and pushes their text into
 * descEt, exampleContentEt and titleEt. In the other direction, each field's text watcher fires an
 * InverseBindingListener that writes the current text back through the matching setter on mInfo.
 * The watchers are attached only in the pass after invalidateAll, since only that pass carries bit
 * 0x10. Every read and write of mDirtyFlags happens under the instance lock.
 */
package com.galnovex.sns.im.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.sns.im.BR;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.RelayInfo;

public class ActivityRelayBindingImpl extends ActivityRelayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slots in the bindings array; slots 4 to 16 are views that are only
        // referenced. Slots 0 to 3 (the root and the three edit fields) are the bound views and
        // are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_bar, 4);
        sViewsWithIds.put(R.id.creator_avatar_iv, 5);
        sViewsWithIds.put(R.id.intro_tv, 6);
        sViewsWithIds.put(R.id.title_barrier, 7);
        sViewsWithIds.put(R.id.title_ph, 8);
        sViewsWithIds.put(R.id.title_divider, 9);
        sViewsWithIds.put(R.id.title_group, 10);
        sViewsWithIds.put(R.id.example_num_tv, 11);
        sViewsWithIds.put(R.id.example_barrier, 12);
        sViewsWithIds.put(R.id.example_group, 13);
        sViewsWithIds.put(R.id.list_ll, 14);
        sViewsWithIds.put(R.id.add_btn, 15);
        sViewsWithIds.put(R.id.bottom_divider, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables

    private androidx.databinding.InverseBindingListener descEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Fires whenever descEt's text changes and copies the whole current text into the
            // description of the current mInfo.
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(descEt);
            // info
            RelayInfo info = mInfo;
            // info != null
            boolean infoJavaLangObjectNull = false;

            // With no info set, the typed text is not stored anywhere and stays only in the field.
            infoJavaLangObjectNull = (info) != (null);
            if (infoJavaLangObjectNull) {

                info.setDescription(((String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener exampleContentEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Same write-back as for descEt, but into the example property.
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(exampleContentEt);
            // info != null
            boolean infoJavaLangObjectNull = false;
            // info
            RelayInfo info = mInfo;

            infoJavaLangObjectNull = (info) != (null);
            if (infoJavaLangObjectNull) {

                info.setExample(((String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener titleEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Same write-back again, into the title property.
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(titleEt);
            // info
            RelayInfo info = mInfo;
            // info != null
            boolean infoJavaLangObjectNull = false;

            infoJavaLangObjectNull = (info) != (null);
            if (infoJavaLangObjectNull) {

                info.setTitle(((String) (callbackArg_0)));
            }
        }
    };

    public ActivityRelayBindingImpl(@Nullable DataBindingComponent param, @NonNull View root) {
        // 17 is the slot count, indexes 0 through 16, which matches the highest index put in
        // sViewsWithIds.
        this(param, root, mapBindings(param, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityRelayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves observation slot 0 for mInfo, used by updateRegistration and
        // onFieldChange. Each cast index must line up with the superclass parameter order, or the
        // view is cast to the wrong type.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[15]
            , (android.view.View) bindings[16]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (android.widget.EditText) bindings[2]
            , (androidx.constraintlayout.widget.Group) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[14]
            , (com.galnovex.chaoke.base.esn.view.NavBar) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (android.view.View) bindings[9]
            , (android.widget.EditText) bindings[1]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (android.view.View) bindings[8]
            );
        // mapBindings has already located these views, so their tags are cleared to null.
        this.descEt.setTag(null);
        this.exampleContentEt.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleEt.setTag(null);
        // Links this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // At this point mInfo is still null, so the first pass clears all three fields and
        // attaches the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because 0x10 alone is enough. The masks 0x13, 0x15 and 0x19
            // all contain it, so every text is rewritten and the watchers are set.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only the info variable is known here; any other id returns false and the value is
            // dropped.
            if (BR.info == variableId) {
                setInfo((com.galnovex.sns.im.entity.RelayInfo) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setInfo(@Nullable com.galnovex.sns.im.entity.RelayInfo Info) {
        // Moves observation slot 0 to the new object, so that its property changes arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Info);
        this.mInfo = Info;
        synchronized(this) {
            // Bit 0x1 is in every read mask, so replacing info re-reads all three getters.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeInfo((RelayInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInfo(RelayInfo Info, int fieldId) {
        // A change to the whole object is treated like replacing it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Each property sets only its own bit, so only its field is rewritten. For example, a
        // title change sets 0x2, which matches the mask 0x13 but not 0x15 or 0x19, so only titleEt
        // is touched. Returning true makes the base class schedule a rebind; any other property
        // returns false and is ignored.
        if (fieldId == BR.title) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.example) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.description) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them under the lock. A change that arrives
            // during the rest of this pass sets fresh bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String infoDescription = null;
        java.lang.String infoExample = null;
        com.galnovex.sns.im.entity.RelayInfo info = mInfo;
        java.lang.String infoTitle = null;

        // 0x1f is the union of all five bits; this is skipped only when no bit is set.
        if ((dirtyFlags & 0x1fL) != 0) {

                // 0x15 is info (0x1), example (0x4) and full invalidation (0x10). When info is
                // null the local stays null and the field is cleared.
                if (((dirtyFlags & 0x15L) != 0) && (info != null)) {
                    // read info.example
                    infoExample = info.getExample();
                }
                // 0x19 is info (0x1), description (0x8) and full invalidation (0x10).
                if (((dirtyFlags & 0x19L) != 0) && (info != null)) {
                    // read info.description
                    infoDescription = info.getDescription();
                }
                // 0x13 is info (0x1), title (0x2) and full invalidation (0x10).
                if (((dirtyFlags & 0x13L) != 0) && (info != null)) {
                    // read info.title
                    infoTitle = info.getTitle();
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The adapter leaves the field alone when its text already matches. This stops the
            // watcher's write-back from feeding straight back into the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descEt, infoDescription);
        }
        // The watchers do not depend on info, because they read mInfo when they fire, so they are
        // installed only on full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.descEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, descEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.exampleContentEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, exampleContentEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.titleEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleEtandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // Uses the same mask as the read of getExample, so a null here means either no info or
            // a null example.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.exampleContentEt, infoExample);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // Rewrites titleEt only when info, title or everything was marked dirty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleEt, infoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): info
        flag 1 (0x2L): info.title
        flag 2 (0x4L): info.example
        flag 3 (0x8L): info.description
        flag 4 (0x10L): null
    flag mapping end*/
}
