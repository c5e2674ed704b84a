/*
 * Holds final references to the views of the dialog_group_task_info layout and provides inflate
 * and bind entry points for it. No bindable variables are declared, so this binding puts no data
 * of its own into the views. The short inflate overloads pass the default DataBindingComponent to
 * the full forms, and those call DataBindingUtil with this layout. bind attaches to a view that
 * was already inflated from that layout.
 */
package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class DialogGroupTaskInfoBinding extends ViewDataBinding {

    /**
     * All sixteen view fields, including barriers and dividers, are non-null finals assigned only
     * in the constructor.
     */
    @NonNull
    public final android.widget.TextView closeTv;
    @NonNull
    public final android.view.View contentDivider;
    @NonNull
    public final android.widget.ScrollView contentSv;
    @NonNull
    public final android.widget.TextView contentTv;
    @NonNull
    public final android.widget.TextView creatorNameTv;
    @NonNull
    public final android.widget.TextView doneTv;
    @NonNull
    public final android.widget.ImageView senderAvatarIv;
    @NonNull
    public final androidx.constraintlayout.widget.Barrier senderBarrier;
    @NonNull
    public final android.view.View senderDivider;
    @NonNull
    public final android.widget.TextView senderNameTv;
    @NonNull
    public final android.widget.TextView senderTimeTv;
    @NonNull
    public final androidx.constraintlayout.widget.Barrier statusBarrier;
    @NonNull
    public final androidx.constraintlayout.widget.Barrier titleBarrier;
    @NonNull
    public final android.view.View titleDivider;
    @NonNull
    public final android.widget.TextView titleTv;
    @NonNull
    public final android.widget.TextView uncompletedTv;
    /**
     * Views arrive in alphabetical field order, and the subclass must pass them in exactly this
     * order.
     */
    protected  DialogGroupTaskInfoBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.TextView closeTv
        , android.view.View contentDivider
        , android.widget.ScrollView contentSv
        , android.widget.TextView contentTv
        , android.widget.TextView creatorNameTv
        , android.widget.TextView doneTv
        , android.widget.ImageView senderAvatarIv
        , androidx.constraintlayout.widget.Barrier senderBarrier
        , android.view.View senderDivider
        , android.widget.TextView senderNameTv
        , android.widget.TextView senderTimeTv
        , androidx.constraintlayout.widget.Barrier statusBarrier
        , androidx.constraintlayout.widget.Barrier titleBarrier
        , android.view.View titleDivider
        , android.widget.TextView titleTv
        , android.widget.TextView uncompletedTv
    ) {
        // localFieldCount is passed through unchanged; it tells the base class how many
        // observation slots exist.
        super(bindingComponent, root, localFieldCount);
        this.closeTv = closeTv;
        this.contentDivider = contentDivider;
        this.contentSv = contentSv;
        this.contentTv = contentTv;
        this.creatorNameTv = creatorNameTv;
        this.doneTv = doneTv;
        this.senderAvatarIv = senderAvatarIv;
        this.senderBarrier = senderBarrier;
        this.senderDivider = senderDivider;
        this.senderNameTv = senderNameTv;
        this.senderTimeTv = senderTimeTv;
        this.statusBarrier = statusBarrier;
        this.titleBarrier = titleBarrier;
        this.titleDivider = titleDivider;
        this.titleTv = titleTv;
        this.uncompletedTv = uncompletedTv;
    }
    @NonNull
    public static DialogGroupTaskInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's parent and attach choice and adds only the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogGroupTaskInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the task info layout and returns the binding created for it.
        return androidx.databinding.DataBindingUtil.<DialogGroupTaskInfoBinding>inflate(inflater, com.galnovex.sns.im.R.layout.dialog_group_task_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogGroupTaskInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // The short form without a parent still supplies the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogGroupTaskInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given and nothing is attached, so the caller must place the returned root
        // view.
        return androidx.databinding.DataBindingUtil.<DialogGroupTaskInfoBinding>inflate(inflater, com.galnovex.sns.im.R.layout.dialog_group_task_info, null, false, bindingComponent);
    }
    public static DialogGroupTaskInfoBinding bind(@NonNull View view) {
        // Same lookup as the two-argument form, using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DialogGroupTaskInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Finds or creates the binding for a view that must have come from this layout; the cast
        // depends on that.
        return (DialogGroupTaskInfoBinding)bind(bindingComponent, view, com.galnovex.sns.im.R.layout.dialog_group_task_info);
    }
}
