package com.galnovex.uap.um.core;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Host activity of the UM runtime: services run against it, hand it result and destroy listeners,
 * and show messages through it.
 */
public class UMActivity extends FragmentActivity {
    private OnUMActivityResultListener resultListener;
    private final List<OnDestroyListener> destroyListeners = new ArrayList<>();

    /**
     * The listener gets the next activity result (it replaces any earlier one).
     */
    public void setOnUMActivityResultListener(OnUMActivityResultListener listener) {
        this.resultListener = listener;
    }

    public void addDestroyListener(OnDestroyListener listener) {
        destroyListeners.add(listener);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultListener != null) {
            resultListener.onUMActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        for (OnDestroyListener listener : destroyListeners) {
            listener.onDestroy();
        }
        destroyListeners.clear();
        super.onDestroy();
    }
}
