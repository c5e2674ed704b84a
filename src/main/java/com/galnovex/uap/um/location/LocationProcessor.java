package com.galnovex.uap.um.location;

import android.content.Context;
import android.location.Location;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.util.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * 定位服务的基类：从服务参数读出定位请求（provider、single、isgetaddress），定位结果用 push
 * 写回服务参数，再由 listener 通知调用方回调页面
 */
public abstract class LocationProcessor {
    protected WeakReference<Context> mCtx;
    protected LocationInfo info;
    protected SimpleCallback listener;
    /** getLocationInfo 读取的服务参数，结果写回这里 */
    protected UMEventArgs args;

    public LocationProcessor(Context ctx) {
        this.mCtx = new WeakReference<>(ctx);
    }

    /** 开始定位；子类在调 super 后发出请求 */
    public void location(LocationInfo locationInfo, SimpleCallback listener) {
        this.info = locationInfo;
        this.listener = listener;
    }

    public LocationInfo getLocationInfo(UMEventArgs args) {
        this.args = args;
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.setProvider(args.getString("provider", "lbs"));
        locationInfo.setSingle(args.getBoolean("single", true));
        locationInfo.setGetAddress(args.getBoolean("isgetaddress", args.getBoolean("getAddress", false)));
        return locationInfo;
    }

    /** 定位结果：经纬度、精度、海拔、速度、时间、来源；location 为 null 时为空对象 */
    protected JSONObject getDataObject(Location location) {
        JSONObject data = new JSONObject();
        if (location == null) {
            return data;
        }
        try {
            data.put("latitude", location.getLatitude());
            data.put("longitude", location.getLongitude());
            data.put("accuracy", location.getAccuracy());
            data.put("altitude", location.getAltitude());
            data.put("speed", location.getSpeed());
            data.put("time", location.getTime());
            data.put("provider", location.getProvider());
        } catch (JSONException e) {
            // 数值都是有限值
        }
        return data;
    }

    /** 把结果的各项写进服务参数 */
    protected void push(JSONObject data) {
        if (args == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            args.put(key, data.opt(key));
        }
    }

    /** 停止定位、释放资源 */
    public void destroy() {
    }
}
