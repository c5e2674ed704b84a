/*
 * Binds a location message into a chat row. It builds an AMap static-map request from the
 * message's coordinates, address and zoom, loads that image into the row, and shows the address
 * beneath it. A tap opens a map screen through DispatchManager, and a long press opens the message
 * operation dialog; both first pass the base row's onInterceptChildTouchEvent.
 * getPhotoFromGoogleMap looks up a place photo for an address through Google Places autocomplete.
 */
package com.galnovex.sns.im.adapter.chat.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.PoiItem;
import com.app.location.amap.AMapLocator;
import com.app.location.google.GoogleLocationManager;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.maps.model.LatLng;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocationMessageRow extends BaseMessageRow {

    /**
     * Built once in the constructor and reused on every bind to load the map image.
     */
    private AvatarManager avatarManager;

    public LocationMessageRow(Context context, ChatAdapterOpertionListener mListener) {
        super(context, mListener);
        avatarManager = new AvatarBuild(context).build();
    }

    @Override
    public View bindView(View convertView, final YYMessage yyMessage) {
        // Binding needs the location holder's views; a view with any other tag is returned with no
        // listeners or content set.
        Object holder = convertView.getTag();
        if (!(holder instanceof LocationRowViewHolder)) {
            return convertView;
        }
        final LocationRowViewHolder viewHolder = (LocationRowViewHolder) holder;

        setCanShare(true, viewHolder);

        viewHolder.locationImage.setVisibility(View.VISIBLE);
        // Longitude comes first, as in "116.4,39.9"; the same pair marks, centres and labels the
        // map.
        String lonlat = yyMessage.getChatContent().getLongitude() + "," + yyMessage.getChatContent().getLatitude();
        String title = yyMessage.getChatContent().getAddress();
        // Titles over 15 characters lose their spaces first and are cut only if still too long: an
        // 18-character address with 4 spaces keeps its 14 remaining characters, while a
        // 20-character one with 3 spaces drops from 17 to 15.
        if (!TextUtils.isEmpty(title) && title.length() > 15) {
            title = title.replace(" ","");
            if (!TextUtils.isEmpty(title) && title.length() > 15) {
                title = title.substring(0, 15);
            }
        }
        int zoom = yyMessage.getChatContent().getZoom();
        StringBuilder mapPathSB = new StringBuilder();
        // The title is URL-encoded because it becomes label text inside the query; the image is
        // requested at 400 by 340.
        mapPathSB.append("http://restapi.amap.com/v3/staticmap?markers=mid,0xFF0000,A:").append(lonlat).append("&location=").append(lonlat)
                .append("&size=400*340&labels=").append(Uri.encode(title)).append(",1,1,14,0xFF0000,0xffffff:").append(lonlat)
                .append("&zoom=").append(zoom).append("&key=").append(ESNUrlConstants.AMAP_WEB_KEY);
        // English map text is requested only when AMapLocator's geocoding language is English.
        if(AMapLocator.getGeoLanguage() == AMapLocationClientOption.GeoLanguage.EN){
            mapPathSB.append("&language=en");
        }
        String mapPath=mapPathSB.toString();
        avatarManager.loadAvatarOnRoute(new ImageLoadEntity(mapPath),AvatarType.image,viewHolder.locationImage);
        viewHolder.viewFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap acts only when the base row's check returns true for this message.
                if (LocationMessageRow.this.onInterceptChildTouchEvent(yyMessage, true)) {
                    Bundle bundle = new Bundle();
                    // With ISYINGXIAO set, the map screen receives only the coordinates as
                    // strings; otherwise it receives one JSON string under "content".
                    if (ESNUrlConstants.ISYINGXIAO) {
                        bundle.putString("ourLatitude", String.valueOf(yyMessage.getChatContent().getLatitude()));
                        bundle.putString("ourLongitude", String.valueOf(yyMessage.getChatContent().getLongitude()));
                    }else{
                        JSONObject jb = new JSONObject();
                        try {
                            jb.put("addrstr", yyMessage.getChatContent().getAddress());
                            jb.put("latitude", yyMessage.getChatContent().getLatitude());
                            jb.put("longitude", yyMessage.getChatContent().getLongitude());
                            jb.put("zoom", yyMessage.getChatContent().getZoom());
                            jb.put("mapType", 1);
                            jb.put("isShowFoot", true);
                            jb.put("subAddress",yyMessage.getChatContent().getSubAddress());
                        } catch (JSONException e) {
                        }
                        // If a put throws, the exception is ignored and the JSON holds only the
                        // fields written before it.
                        bundle.putString("content", jb.toString());
                    }
                    // The dispatcher builds the map intent and hands it back through onJump, which
                    // starts it from the row's context.
                    DispatchManager.getInstance().dispatchEvent(DispatchAction.SHOW_MAP, getContext(), bundle, new IJumpCallBack() {
                        @Override
                        public void onJump(Intent intent) {
                            getContext().startActivity(intent);
                        }
                    });
                }
            }
        });

        viewHolder.viewFrame.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                if (LocationMessageRow.this.onInterceptChildTouchEvent(yyMessage, false)) {
                    // The operation dialog is anchored to viewFrame.
                    showOpMessageDialog(yyMessage, viewHolder.viewFrame);
                }
                // Returning true consumes the long press so Android fires no click after it; the
                // value comes from isBlockTouchEvent whether or not the dialog opened.
                return isBlockTouchEvent(yyMessage);
            }
        });

        // The full, untrimmed address is shown here; only the map label was shortened.
        viewHolder.locationAddress.setText(yyMessage.getChatContent().getAddress());
        viewHolder.locationAddress.setVisibility(View.VISIBLE);
        return convertView;
    }
    /**
     * Connects a new GoogleLocationManager and autocompletes the address near local, passing the
     * same listener to fetchPlacePhoto so the photo arrives in onGetPlacePhoto.
     */
    private void getPhotoFromGoogleMap(String address, LatLng local, final ImageView imageView) {
        final GoogleLocationManager gmsHelper = new GoogleLocationManager(getContext());
        gmsHelper.connect();
        gmsHelper.autoComplete(address, local, new GoogleLocationManager.AutoCompleteListener() {
            @Override
            public void onAutoCompleteBegin() {

            }

            @Override
            public boolean onGetPredictions(AutocompletePredictionBuffer buffer) {
                // An empty buffer ends the lookup without a photo request.
                if (buffer.getCount() <= 0) {
                    return true;
                }
                // only the first prediction is used
                for (int i = 0; i < buffer.getCount(); i++) {
                    // The loop stops after index 0, so at most one photo is requested.
                    if (i >= 1) {
                        break;
                    }
                    com.google.android.gms.location.places.AutocompletePrediction place = buffer.get(i);
                    if (place != null) {
                        gmsHelper.fetchPlacePhoto(place.getPlaceId(), this);
                    }
                }
                return true;
            }

            @Override
            public void onAutoCompleteGetPlace(PoiItem poiItem) {

            }

            @Override
            public void onGetPlacePhoto(final Bitmap bitmap) {
                // The bitmap is set first, then the helper made for this lookup is disconnected.
                imageView.setImageBitmap(bitmap);
                gmsHelper.disconnect();
            }
        });
    }
}
