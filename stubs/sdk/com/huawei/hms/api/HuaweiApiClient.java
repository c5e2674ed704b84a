// Stand-in for Huawei HMS (HMS Core API): the connection to HMS Core. This device has no HMS Core,
// so connect() ends in onConnectionFailed(SERVICE_MISSING) and the client never connects.
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Builder builder;
    private boolean connecting;

    private HuaweiApiClient(Builder builder) {
        this.builder = builder;
    }

    public void connect() {
        if (connecting) {
            return;
        }
        connecting = true;
        handler.post(() -> {
            connecting = false;
            for (OnConnectionFailedListener l : builder.failedListeners) {
                l.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
        });
    }

    public void disconnect() {
        connecting = false;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public String getAppID() {
        return null;
    }

    public String getSessionId() {
        return null;
    }

    public String getPackageName() {
        return builder.context.getPackageName();
    }
}
