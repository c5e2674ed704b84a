package com.galnovex.sns.im.adapter.combine.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRow;
import com.galnovex.sns.im.adapter.combine.CombineMessageEnum;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYCombineMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location row inside a combined message. It shows the same AMap static snapshot as the chat
 * location row and opens the map page on tap.
 */
public class LocationCombineRow extends BaseCombineRow {

    private final AvatarManager avatarManager;

    public LocationCombineRow(Context context) {
        super(context);
        avatarManager = new AvatarBuild(context).build();
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.combine_location_item, parent, false);
            view.setTag(new LocationCombineHolder(view));
        }
        return view;
    }

    @Override
    public View bindView(View view, YYCombineMessage message) {
        Object object = view.getTag();
        if (object instanceof LocationCombineHolder && message.getMessageContent() != null) {
            LocationCombineHolder viewHolder = (LocationCombineHolder) object;
            final YYMessageContent content = message.getMessageContent();
            viewHolder.locationAddress.setText(content.getAddress());
            String lonlat = content.getLongitude() + "," + content.getLatitude();
            String mapPath = "http://restapi.amap.com/v3/staticmap?markers=mid,0xFF0000,A:" + lonlat + "&location=" + lonlat
                    + "&size=400*340&zoom=" + content.getZoom() + "&key=" + ESNUrlConstants.AMAP_WEB_KEY;
            avatarManager.loadAvatarOnRoute(new ImageLoadEntity(mapPath), AvatarType.image, viewHolder.locationImage);
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (ESNUrlConstants.ISYINGXIAO) {
                        bundle.putString("ourLatitude", String.valueOf(content.getLatitude()));
                        bundle.putString("ourLongitude", String.valueOf(content.getLongitude()));
                    } else {
                        JSONObject jb = new JSONObject();
                        try {
                            jb.put("addrstr", content.getAddress());
                            jb.put("latitude", content.getLatitude());
                            jb.put("longitude", content.getLongitude());
                            jb.put("zoom", content.getZoom());
                            jb.put("mapType", 1);
                            jb.put("isShowFoot", true);
                            jb.put("subAddress", content.getSubAddress());
                        } catch (JSONException e) {
                        }
                        bundle.putString("content", jb.toString());
                    }
                    DispatchManager.getInstance().dispatchEvent(DispatchAction.SHOW_MAP, getContext(), bundle, new IJumpCallBack() {
                        @Override
                        public void onJump(Intent intent) {
                            getContext().startActivity(intent);
                        }
                    });
                }
            });
        }
        return view;
    }

    @Override
    public int getRowType() {
        return CombineMessageEnum.LOCATION.ordinal();
    }
}
