/*
 * Opens the native map picker for a web page and returns the chosen place. handle stops unless a
 * host activity and fragment exist. startMapChoose launches MapChooseActivity with request code 16
 * and the page's radius. onActivityResult turns the returned address, coordinates and zoom into a
 * MapData inside a Jmodel and sends it as JSON.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.map.MapChooseActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MapData;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 地图选择器
 *
 */
public class MapChooseHandler extends BaseJsHandler{
	
	public MapChooseHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		// Without both host objects the intent cannot be built or started, so the page gets no
		// reply at all.
		if (webView.getHostActivity() == null || webView.getHostFragment() == null) {
			return;
		}
		JSONObject jp = data.optJSONObject("parameters");
		// Missing parameters and a missing radius both give a radius of 0.
		int radius = jp != null ? jp.optInt("radius") : 0;
		 // 启动地图界面
		startMapChoose(webView,callback,radius);
	}
	
	/**
	 * 启动地图界面
	 * @param webView
	 * @param callback
	 * @param radius
	 */
	private void startMapChoose(WebBrowserView webView, WVJBWebViewClient.WVJBResponseCallback callback,
			int radius) {
		Intent intent = new Intent();
		intent.setClass(webView.getHostActivity(), MapChooseActivity.class);
		intent.putExtra("option_mode", 65536);
		intent.putExtra("option_radius", radius);
		webView.getHostFragment().startActivityForResult(intent, 16);
	}
	
	/**
	 * 处理回调信息
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker that returns no Intent sends nothing back; the result code itself is not
		// checked.
		if (16 == requestCode && null != data) { // 地图选择
			String addr = data.getStringExtra("addrstr");
			// Missing coordinates default to 0 and a missing zoom defaults to 1.
			double latitude = data.getDoubleExtra("latitude", 0);
			double longitude = data.getDoubleExtra("longitude", 0);
			int zoom = data.getIntExtra("zoom", 1);
			MapData mapData = new MapData();
			mapData.setAddrstr(addr);
			mapData.setLatitude(latitude);
			mapData.setLongitude(longitude);
			mapData.setZoom(zoom);
			Jmodel jmodel = new Jmodel();
			jmodel.setData(mapData);
			callback.callback(GsonUtils.toJson(jmodel));
		}
	}
	
	@Override
	public void release() {
		
	}
}
