package com.galnovex.chaoke.base.esn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.R;

/**
 * Holds the views with ids in activity_scan_qr_code.xml.
 */
public abstract class ActivityScanQrCodeBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout flScanContent;

    @NonNull
    public final com.galnovex.chaoke.esn.scan.view.ScanFrameView frameView;

    @NonNull
    public final com.galnovex.chaoke.base.esn.view.NavBar navBar;

    protected ActivityScanQrCodeBinding(DataBindingComponent component, View root, int localFieldCount, android.widget.FrameLayout flScanContent, com.galnovex.chaoke.esn.scan.view.ScanFrameView frameView, com.galnovex.chaoke.base.esn.view.NavBar navBar) {
        super(component, root, localFieldCount);
        this.flScanContent = flScanContent;
        this.frameView = frameView;
        this.navBar = navBar;
    }

    @NonNull
    public static ActivityScanQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityScanQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ActivityScanQrCodeBinding>inflate(inflater, R.layout.activity_scan_qr_code, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityScanQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityScanQrCodeBinding bind(@NonNull View view) {
        return (ActivityScanQrCodeBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_scan_qr_code);
    }
}
