package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.ui.emoji.view.EmojiEditText;

/**
 * This class holds the {@link View}s that are given IDs in the
 * activity_chatgroup_set_nickname.xml layout file so they can be referenced by
 * the code behind the layout.
 */
public abstract class ActivityChatgroupSetNicknameBinding extends ViewDataBinding {
    /**
     * The View with ID et_chatgroup_nickname. Use this field to read or set the
     * {@code View} state in code.
     */
    @NonNull
    public final EmojiEditText etChatgroupNickname;

    /**
     * The View with ID iv_chatgroup_nickname_clear. Use this field to read or set
     * the {@code View} state in code.
     */
    @NonNull
    public final ImageView ivChatgroupNicknameClear;

    /**
     * The View with ID nav_bar. Use this field to read or set the {@code View}
     * state in code.
     */
    @NonNull
    public final NavBar navBar;

    /**
     * The View with ID tv_chatgroup_nickname_limit. Use this field to read or set
     * the {@code View} state in code.
     */
    @NonNull
    public final TextView tvChatgroupNicknameLimit;

    /**
     * The four views are assigned once and never replaced. Each argument must be the view with the
     * matching ID in activity_chatgroup_set_nickname.
     */
    protected ActivityChatgroupSetNicknameBinding(DataBindingComponent component, View root, int localFieldCount,
            EmojiEditText etChatgroupNickname, ImageView ivChatgroupNicknameClear, NavBar navBar,
            TextView tvChatgroupNicknameLimit) {
        super(component, root, localFieldCount);
        this.etChatgroupNickname = etChatgroupNickname;
        this.ivChatgroupNicknameClear = ivChatgroupNicknameClear;
        this.navBar = navBar;
        this.tvChatgroupNicknameLimit = tvChatgroupNicknameLimit;
    }

    @NonNull
    public static ActivityChatgroupSetNicknameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the overload taking a component, using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatgroupSetNicknameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // root is optional. If attachToRoot is true and root is given, the new view becomes a
        // child of root.
        return DataBindingUtil.<ActivityChatgroupSetNicknameBinding>inflate(inflater,
                R.layout.activity_chatgroup_set_nickname, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityChatgroupSetNicknameBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the layout with no parent, so it is not attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatgroupSetNicknameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent component) {
        // A null parent means layout parameters from the XML root are not applied against any
        // container.
        return DataBindingUtil.<ActivityChatgroupSetNicknameBinding>inflate(inflater,
                R.layout.activity_chatgroup_set_nickname, null, false, component);
    }

    public static ActivityChatgroupSetNicknameBinding bind(@NonNull View view) {
        // Reuses the default component, as the inflate methods do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityChatgroupSetNicknameBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // view must be the root of activity_chatgroup_set_nickname, or the binding returned will
        // not be of this type.
        return (ActivityChatgroupSetNicknameBinding) bind(component, view, R.layout.activity_chatgroup_set_nickname);
    }
}
