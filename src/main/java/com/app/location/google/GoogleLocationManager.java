/*
 * Drives fused location updates through a GoogleApiClient and adds Places lookups (autocomplete,
 * nearby places, photos) plus a static last-known-location fetch. start builds the client once,
 * then a location request at the given interval and a settings request, and then checks the
 * settings. A satisfied result calls requestUpdates, while a resolvable one asks the activity to
 * show a resolution. connect must be called separately: if requestUpdates runs before the client
 * is connected it sets mStartPending, and onConnected retries it. Each fix is forwarded to the
 * LocationUpdateListener given to setCallback, and the two flags are shared by requestUpdates,
 * removeUpdates and onConnected.
 */
package com.app.location.google;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.PlacePhotoMetadata;
import com.google.android.gms.location.places.PlacePhotoMetadataResponse;
import com.google.android.gms.location.places.PlacePhotoResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GoogleLocationManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>,
        LocationListener {
    private final static String TAG = "a";
    /**
     * Held weakly so the manager does not keep the activity alive. It is used only as the host for
     * the settings resolution.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private GoogleApiClient mApiClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationRequest mLocationRequest;
    private Context mContext;
    /**
     * Set when updates were wanted before the client connected. onConnected reads it to resume,
     * and removeUpdates clears it.
     */
    private boolean mStartPending = false;
    /**
     * Prevents registering this listener twice. It is set only after requestLocationUpdates has
     * been called.
     */
    private boolean mRequestingLocationUpdates = false;
    /**
     * Callbacks for autoComplete and fetchPlacePhoto. If onGetPredictions returns true, the
     * listener takes over the prediction buffer and the place lookups are skipped.
     */
    public interface AutoCompleteListener{
        void onAutoCompleteBegin();
        boolean onGetPredictions(AutocompletePredictionBuffer predictions);
        void onAutoCompleteGetPlace(PoiItem place);
        void onGetPlacePhoto(Bitmap bitmap);
    }
    private LocationUpdateListener callback;

    public GoogleLocationManager(Context context) {
        this.mContext =  context;
    }

    /**
     * Order matters: buildSettingsRequest reads the location request, and checkSettings needs both
     * requests. The activity is replaced on each call, but the client built by the first call is
     * reused.
     */
    public void start(Activity activity, long intervalMills) {
        mActivityWeakReference = new WeakReference<>(activity);
        initClient(this.mContext);
        buildLocationRequest(intervalMills);
        buildSettingsRequest();
        checkSettings();
    }

    public void requestUpdates() {
        // Not yet connected: remember the request so onConnected can repeat it.
        if (!mApiClient.isConnected()) {
            mStartPending = true;
            return;
        }

        if (mRequestingLocationUpdates) return;

        // Both fine and coarse permission are needed. If either is missing, the call returns
        // without setting any flag, so a later call can try again once permission is granted.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mApiClient, mLocationRequest, this);
        mRequestingLocationUpdates = true;
    }

    public void removeUpdates() {
        // Calling removeUpdates before start does nothing.
        if (mApiClient == null) return;
        // While disconnected nothing is removed and neither flag is cleared.
        // mRequestingLocationUpdates can therefore stay true and make a later requestUpdates
        // return early.
        if (mApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mApiClient, this);
            mStartPending = false;
            mRequestingLocationUpdates = false;
        }
    }

    public void connect() {
        if (mApiClient != null && !mApiClient.isConnected()) {
            mApiClient.connect();
        }
    }

    public void disconnect() {
        if (mApiClient != null) {
            mApiClient.disconnect();
        }
    }

    public void setCallback(LocationUpdateListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        Status status = result.getStatus();
        Log.i(TAG, "google onResult status" + status.getStatusCode());

        // Any other status code is ignored, so no updates are requested and nothing is reported.
        switch (status.getStatusCode()) {
            // location settings are satisfied
            case 0:
                requestUpdates();
                break;
            // the user has to resolve the settings first
            case 6:
                try {
                    // The outcome returns to the activity's onActivityResult with request code
                    // 4096. Nothing here requests updates after the resolution, so that step is
                    // left to the caller.
                    status.startResolutionForResult(mActivityWeakReference.get(), 4096);
                } catch (IntentSender.SendIntentException e) {
                    Log.w(TAG, "PendingIntent unable to execute request.");
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.w(TAG, "onLocationChanged:" + location.toString());
        // Fixes that arrive with no callback set are dropped after logging.
        if (callback != null) callback.onLocationChanged(location);
    }

    private void initClient(Context context) {
        // Double-checked under a class-wide lock, so only the first start with a non-null context
        // builds a client. Later calls keep that client and ignore their context.
        if (mApiClient == null) {
            synchronized (GoogleLocationManager.class) {
                if (mApiClient == null && context != null) {
                    mApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this).addApi(LocationServices.API).addApi(Places.GEO_DATA_API).addApi(Places.PLACE_DETECTION_API).build();
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void buildLocationRequest(long mIntervalMill) {
        mLocationRequest = new LocationRequest();
        // The interval is the value passed to start, in milliseconds.
        mLocationRequest.setInterval(mIntervalMill);
        mLocationRequest.setPriority(100);
    }

    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    protected void checkSettings() {
        // The client is null when start ran with a null context. In that case no check is made and
        // updates never start.
        if (mApiClient == null) return;
        LocationServices.SettingsApi
                .checkLocationSettings(mApiClient, mLocationSettingsRequest)
                .setResultCallback(this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Resumes a requestUpdates call that arrived before the connection was ready.
        if (mStartPending) requestUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "GoogleApiClient onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Static and independent of mApiClient. The listener's onSuccess receives null on failure, and
     * on success it receives whatever the task delivers, which is null when no last fix exists.
     * The listener must therefore handle null.
     */
    public static void getLastLocation(Context context, final OnSuccessListener<Location> listener) {
        if (context == null) return;
        Task<Location> task = LocationServices.getFusedLocationProviderClient(context).getLastLocation();

        task.addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (listener != null) listener.onSuccess(null);
            }
        });
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (listener != null) listener.onSuccess(location);
            }
        });
    }

    /**
     * Predictions are searched within a box 10 degrees each way around latLng; for (30, 120) the
     * box runs from (20, 110) to (40, 130). A null latLng or listener ends the call before
     * onAutoCompleteBegin.
     */
    public void autoComplete(final String keyword, LatLng latLng, final AutoCompleteListener listener){
        if (latLng == null || listener == null) return;
        LatLng southwest = new LatLng(latLng.latitude - 10, latLng.longitude - 10);
        LatLng northeast = new LatLng(latLng.latitude + 10, latLng.longitude + 10);
        LatLngBounds bounds = new LatLngBounds(southwest, northeast);
        listener.onAutoCompleteBegin();
        PendingResult<AutocompletePredictionBuffer> result =
                Places.GeoDataApi
                        .getAutocompletePredictions(mApiClient, keyword, bounds, null);
        result.setResultCallback(new ResultCallback<AutocompletePredictionBuffer>() {
            @Override
            public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
                // Returning true hands the buffer to the listener, which must then release it;
                // nothing below runs.
                boolean customHandle = listener.onGetPredictions(autocompletePredictions);
                if (customHandle) return;
                int count = autocompletePredictions.getCount();
                if (count <= 0) {
                    autocompletePredictions.release();
                    return;
                }
                // Each prediction starts its own getPlaceById request. Results therefore reach
                // onAutoCompleteGetPlace one place at a time, in whatever order the lookups
                // finish.
                for (int i =0; i < count; i++){
                    final AutocompletePrediction prediction = autocompletePredictions.get(i);
                    if (prediction == null) continue;
                    Places.GeoDataApi.getPlaceById(mApiClient,
                            new String[]{prediction.getPlaceId()}).setResultCallback(new ResultCallback<PlaceBuffer>() {
                        @Override
                        public void onResult(@NonNull PlaceBuffer places) {
                            int placeCount = places.getCount();
                            if (placeCount <= 0) {
                                places.release();
                                return;
                            }
                            for (int j = 0; j < placeCount; j++){
                                Place place = places.get(j);
                                LatLng latLng = place.getLatLng();
                                PoiItem poiItem = new PoiItem(place.getId(), new LatLonPoint(latLng.latitude, latLng.longitude),
                                        place.getName().toString(), place.getAddress().toString());
                                Log.i(TAG, String.format("autoComplete getPlaceById, keyword=%s, getId=%s, getLatLng=%s, getName=%s, getAddress=%s, getAttributions=%s",
                                        keyword, place.getId(), place.getLatLng(), place.getName(), place.getAddress(), place.getAttributions()));
                                listener.onAutoCompleteGetPlace(poiItem);
                            }
                            // Released after every place has been converted and delivered; the
                            // empty case is released above.
                            places.release();
                        }
                    });
                }
                // Each place id was read inside the loop, so the buffer can be released before the
                // lookups answer.
                autocompletePredictions.release();
            }
        });
    }

    public void fetchCurrentPlaces(){
        // Only fine location is checked here; without it nothing is requested.
        if (androidx.core.content.ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (mApiClient != null){
            PendingResult<PlaceLikelihoodBuffer> result =
                    Places.PlaceDetectionApi
                    .getCurrentPlace(mApiClient, null);
            Places.getPlaceDetectionClient(mContext).getCurrentPlace(null);

            result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
                @Override
                public void onResult(PlaceLikelihoodBuffer likelyPlaces) {
                    int count = likelyPlaces.getCount();
                    List<PoiItem> poiItems = new ArrayList<>();
                    // Each likely place becomes a PoiItem with its id, position, name and address,
                    // and the buffer is released once the loop ends.
                    for (PlaceLikelihood placeLikelihood : likelyPlaces) {
                        Place place = placeLikelihood.getPlace();
                        LatLng latLng = place.getLatLng();
                        PoiItem poiItem = new PoiItem(place.getId(), new LatLonPoint(latLng.latitude, latLng.longitude),
                                place.getName().toString(), place.getAddress().toString());
                        poiItems.add(poiItem);
                    }
                    likelyPlaces.release();
                }
            });
        }

    }

    /**
     * Delivers at most one bitmap, taken from the place's first photo. An empty photo list or a
     * failed metadata task throws inside the try and is only printed, and a failed photo task
     * returns early. In all of these cases the listener hears nothing.
     */
    public void fetchPlacePhoto(String placeId, final AutoCompleteListener listener){
        final GeoDataClient geoDataClient = Places.getGeoDataClient(mContext);
        geoDataClient.getPlacePhotos(placeId).addOnCompleteListener(new OnCompleteListener<PlacePhotoMetadataResponse>() {
            @Override
            public void onComplete(@NonNull Task<PlacePhotoMetadataResponse> task) {
                try {
                    PlacePhotoMetadataResponse photos = task.getResult();

                    // Get the first photo in the list.
                    PlacePhotoMetadata photo =
                            photos.getPhotoMetadata().get(0);

                    photo.getAttributions();

                    // Request the bitmap for the photo.
                    geoDataClient.getPhoto(photo).addOnCompleteListener(new OnCompleteListener<PlacePhotoResponse>() {
                        @Override
                        public void onComplete(@NonNull
                                                       Task<PlacePhotoResponse> task) {
                            if (!task.isSuccessful()) return;
                            PlacePhotoResponse photo = task.getResult();
                            Bitmap bitmap = photo.getBitmap();
                            listener.onGetPlacePhoto(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
