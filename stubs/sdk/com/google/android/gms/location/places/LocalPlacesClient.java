// Stand-in for the Google Places SDK: the client a GoogleApiClient builds for the Places APIs. It binds
// to no service and reports itself connected at once.
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

class LocalPlacesClient implements Api.Client {
    private boolean connected;

    static class Builder extends Api.AbstractClientBuilder<LocalPlacesClient, Api.ApiOptions.NoOptions> {
        @Override
        public LocalPlacesClient buildClient(Context context, Looper looper, ClientSettings settings,
                Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new LocalPlacesClient();
        }
    }

    @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        connected = true;
        callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
    }
    @Override public void disconnect() { connected = false; }
    @Override public boolean isConnected() { return connected; }
    @Override public boolean isConnecting() { return false; }
    @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
    @Override public boolean requiresSignIn() { return false; }
    @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
    @Override public boolean requiresAccount() { return false; }
    @Override public boolean requiresGooglePlayServices() { return false; }
    @Override public boolean providesSignIn() { return false; }
    @Override public Intent getSignInIntent() { return null; }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    @Override public IBinder getServiceBrokerBinder() { return null; }
    @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
    @Override public int getMinApkVersion() { return 0; }
    @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
}
