/*
 * Renders favorited location messages as list rows that show a static map image and the address.
 * createView inflates the location layout and stores a LocationViewHolder in the view's tag.
 * bindView builds a static-map image URL from the message's coordinates, zoom and a shortened
 * address label, loads that image and sets a click handler. The click packs the location into a
 * Bundle, in one of two formats chosen by ESNUrlConstants.ISYINGXIAO, and dispatches a SHOW_MAP
 * event whose returned intent is started.
 */
package com.selrivo.youpu.fav.adapter.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteRowRenderer;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.util.common.YMStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationAdapter extends FavoriteRowRenderer {
    /**
     * Created once from the constructor's context and reused to load each row's map image.
     */
    private final AvatarManager avatarManager;

    public LocationAdapter(Context context) {
        super(context);
        avatarManager=new AvatarBuild(context).build();
    }

    @Override
    public View createView(View mConvertView, ViewGroup parent) {
        if (null == mConvertView) {
            mConvertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_location_item, parent, false);
            mConvertView.setTag(new LocationViewHolder(mConvertView));
        }
        return mConvertView;
    }

    @Override
    public void bindView(View view, YYFavoriteList.Favorite favorite) {
        Object tag = view.getTag();
        if (tag instanceof LocationViewHolder) {
            LocationViewHolder holder = (LocationViewHolder) tag;
            final YYFavoriteExtra favoriteExtra = favorite.getFavoriteExtra();
            // The placeholder is set first, so a recycled row does not keep the previous
            // favorite's map while the new image loads or when there is no content.
            holder.mapImage.setImageResource(R.drawable.icon_default_image);

            // Without message content only the placeholder is set; the description and click
            // listener are cleared.
            if (favorite.getFavoriteExtra() != null && favoriteExtra.getMessageContent() != null) {
                // Holds longitude, then latitude, joined by a comma: longitude 116.4 and latitude
                // 39.9 give "116.4,39.9". This pair is used for the marker, the map location and
                // the label.
                String latitude = favoriteExtra.getMessageContent().getLongitude() + "," + favoriteExtra.getMessageContent().getLatitude();
                String showLable = favoriteExtra.getMessageContent().getAddress();

                // The label keeps at most the first 15 characters: a 20-character address keeps
                // characters 0 to 14, while a null, empty or shorter address passes through
                // unchanged.
                String str = !TextUtils.isEmpty(showLable) && showLable.length() > 15 ? showLable.substring(0, 15) : showLable;

                // The label text is URI-encoded because it goes into the query string; the zoom
                // comes from the message and the key from ESNUrlConstants.
                String markers = "http://restapi.amap.com/v3/staticmap?markers=mid,0xFF0000,"+"A:"
                        + latitude +"&location="+latitude+"&size=400*340&labels=" + Uri.encode(str) + ",1,1,14,0xFF0000,0xffffff:"
                        + latitude + "&" + "zoom=" +favoriteExtra.getMessageContent().getZoom() + "&key="
                        + ESNUrlConstants.AMAP_WEB_KEY;
                avatarManager.loadAvatarOnRoute(new ImageLoadEntity(markers), AvatarType.image,holder.mapImage);
                // The description shows the full address, unlike the truncated map label.
                holder.description.setText(YMStringUtils.initStyle(favoriteExtra.getMessageContent().getAddress(), keyword, getContext().getResources().getColor(com.galnovex.sns.im.R.color.blue_normal)));
                holder.container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle mBundle = new Bundle();
                        // When the flag is set, the bundle carries the raw latitude and longitude
                        // as strings. Otherwise it carries one JSON string under "content" with
                        // the address, coordinates, zoom and sub-address.
                        if (ESNUrlConstants.ISYINGXIAO) {
                            mBundle.putString("ourLatitude", String.valueOf(favoriteExtra.getMessageContent().getLatitude()));
                            mBundle.putString("ourLongitude", String.valueOf(favoriteExtra.getMessageContent().getLongitude()));
                        } else {
                            JSONObject jsonObjectPre = new JSONObject();
                            // A JSONException is ignored, so the bundle then gets only the fields
                            // added before it.
                            try {
                                jsonObjectPre.put("addrstr", favoriteExtra.getMessageContent().getAddress());
                                jsonObjectPre.put("latitude", favoriteExtra.getMessageContent().getLatitude());
                                jsonObjectPre.put("longitude", favoriteExtra.getMessageContent().getLongitude());
                                jsonObjectPre.put("zoom", favoriteExtra.getMessageContent().getZoom());
                                jsonObjectPre.put("mapType", 1);
                                jsonObjectPre.put("isShowFoot", true);
                                jsonObjectPre.put("subAddress",favoriteExtra.getMessageContent().getSubAddress());
                            } catch (JSONException e) {
                            }
                            mBundle.putString("content", jsonObjectPre.toString());
                        }

                        // The dispatch manager hands back an intent through the callback, and this
                        // adapter starts it from its own context.
                        DispatchManager.getInstance().dispatchEvent(DispatchAction.SHOW_MAP, getContext(), mBundle, new IJumpCallBack() {
                            @Override
                            public void onJump(Intent intent) {
                                getContext().startActivity(intent);
                            }
                        });
                    }
                });
            } else {
                holder.description.setText("");
                holder.container.setOnClickListener(null);
            }
        }
    }
}
