/*
 * Registers, with the BootRequestManager singleton, each request the app adds to its startup batch
 * and the handler that consumes that request's reply. Each request is an IGetRequestData that
 * pairs a key with a JSON payload, built from cached hashes or timestamps when getData is called.
 * A reply reaches the IFireEvent registered under the same key. Some pairs go in through one
 * addBootRequest call. Others use addBootInterface followed by addFireEvent, where the key string
 * must match getKey exactly. Several managers are also asked to register their own requests in
 * between.
 */
package com.selrivo.youpu.manager;

import com.alibaba.fastjson.JSON;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.app.schedule.repository.ScheduleRepository;
import com.selrivo.youpu.app.schedule.vo.ScheduleBatchPacket;
import com.selrivo.youpu.pedometer.PedometerManager;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.events.StartAdvertisementEvent;
import com.galnovex.chaoke.base.esn.http.CacheManager;
import com.galnovex.chaoke.base.esn.manager.HonorManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.QrcodeConfiguredParams;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.BootRequestManager;
import com.galnovex.sns.im.manager.BootRequestManager.IGetRequestData;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * 统一管理的registrar请求的注册管理类
 */
public class BootRequestRegistrar {



	/**
	 * 注册启动请求数据
	 * <ul>
	 * <li>		qrcode_config：二维码扫码配置数据获取统一接口</li>
	 * <li>		app_honorpower：荣誉与权益获取统一接口</li>
	 * <li>		schedule：日程离线同步透传通道</li>
	 * <li>		get_start_adv: 启动广告数据获取</li>
	 * </ul>
	 *
	 */
	public static void registerBootRequests() {

		//二维码扫码配置
		BootRequestManager.getInstance().addBootRequest(new BootRequestManager.IGetRequestData() {
			@Override
			public JSONObject getData() {
				// Sends the value the handler below stores under "qrcode_config" + "_hash", which
				// is "qrcode_config_hash", so each startup reports the configuration last
				// received; if reading throws, the stack trace is printed and an empty object is
				// returned.
				JSONObject data = new JSONObject();
				try {
					data.put("hash", CacheManager.readCache("qrcode_config_hash"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			public String getKey() {
				return "qrcode_config";
			}
		}, new BootRequestManager.IFireEvent() {
			@Override
			public void onEvent(Map<String, Object> param) {
				// Replies without a businessObj are ignored, and both cache entries keep their
				// previous values.
				if (param == null || param.get("businessObj") == null) {
					return;
				}
				String businessObj = param.get("businessObj").toString();
				//写入缓存
				CacheManager.writeToCache("qrcode_config", businessObj);
				QrcodeConfiguredParams qrcodeConfiguredParams = (QrcodeConfiguredParams) GsonUtils.toObject(businessObj, QrcodeConfiguredParams.class);
				// The raw JSON is cached first and then parsed only to pull out its hash; when
				// parsing yields null, the hash entry is written as an empty string instead of
				// keeping the earlier hash.
				CacheManager.writeToCache("qrcode_config" + "_hash", qrcodeConfiguredParams != null ? qrcodeConfiguredParams.getHash() : "");
			}
		});

		//获取新版本的信息
		BootRequestManager.IGetRequestData phasedData = new BootRequestManager.IGetRequestData() {
			@Override
			public JSONObject getData() {
				JSONObject object = new JSONObject();
				try {
					// The payload carries only the category constant from ESNUrlConstants.
					object.put("category", ESNUrlConstants.NEW_VERSION_CATEGORY);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return object;
			}
			@Override
			public String getKey() {
				return "phased";
			}
		};
		BootRequestManager.getInstance().addBootInterface(phasedData);
		// This handler is found through the literal "phased", which must stay equal to
		// phasedData's getKey.
		BootRequestManager.getInstance().addFireEvent("phased", null, new BootRequestManager.IFireEvent() {
			@Override
			public void onEvent(Map<String, Object> param) {
				if (param == null || param.get("businessObj") == null) {
					return;
				}
				// Here businessObj is cast directly to a fastjson JSONObject, not parsed from a
				// string as the other handlers do; the update flag, release note and package URL
				// are passed on to AppUpdateManager.sendUpdateBroadcast.
				com.alibaba.fastjson.JSONObject data = (com.alibaba.fastjson.JSONObject) param.get("businessObj");
				boolean isUp = (Boolean) data.get("update");
				AppUpdateManager.sendUpdateBroadcast(isUp, (String) data.get("releaseNote"),
						(String) data.get("packageUrl"));
			}
		});

		//荣誉与权益，获取服务器的最新数据
		BootRequestManager.getInstance().addBootRequest(new BootRequestManager.IGetRequestData() {
			@Override
			public JSONObject getData() {
				JSONObject object = new JSONObject();
				try {
					// HonorManager supplies its own cached hash, and its onReceiveHonorData below
					// receives the reply as a string.
					object.put("hash", HonorManager.getHashCache());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return object;
			}
			@Override
			public String getKey() {
				return "app_honorpower";
			}
		}, new BootRequestManager.IFireEvent() {
			@Override
			public void onEvent(Map<String, Object> param) {
				if (param != null && param.get("businessObj") != null) {
					//处理荣誉和权益数据
					HonorManager.onReceiveHonorData(param.get("businessObj").toString());
				}
			}
		});
		//已缴费权益,获取服务器的最新数据
		ESNApiHandler.getInstacne().setInitRequestPaidStatusData();

		/** 计步注册启动请求 */
		PedometerManager.getInstance().registerBootRequest();
		/** WPS请求注册 */
		WpsManager.getInstance().setInitRequestData();
		//用户信息请求注册
		UserInfoManager.getInstance().setInitRequestData();

		//注册日志上传的开关状态
		LogUploadManager.checkRemoteLogSwitch();

		//客户化接口
		IGetRequestData navbarListData = new IGetRequestData() {
			@Override
			public JSONObject getData() {
				JSONObject object = new JSONObject();
				try {
					object.put("hash", AppHttpManager.getCustomizationCache());
					object.put("column", "boot,nav,main_page");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return object;
			}
			@Override
			public String getKey() {
				return "get_navbar_list";
			}
		};
		//Banner接口
		IGetRequestData bannerData = new IGetRequestData() {
			@Override
			public JSONObject getData() {
				JSONObject object = new JSONObject();
				try {
					// In this request the hash field is filled from BannerManager.getBannerUrl(),
					// not from a stored hash.
					object.put("hash", BannerManager.getBannerUrl());
					object.put("place_id", "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return object;
			}
			@Override
			public String getKey() {
				return "get_operator_banner";
			}
		};
		//启动广告获取
		IGetRequestData startAdvertisementData = new IGetRequestData() {
			@Override
			public JSONObject getData() {
				JSONObject object = new JSONObject();
				try {
					// The hash field carries the advertisement parameter JSON built by
					// StartAdvertManager.
					object.put("hash", StartAdvertManager.buildAdvertParamJson());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return object;
			}
			@Override
			public String getKey() {
				return "get_start_adv";
			}
		};
		//加入到统一接口调用管理类
		BootRequestManager.getInstance().addBootInterface(navbarListData);
		BootRequestManager.getInstance().addBootInterface(bannerData);
		BootRequestManager.getInstance().addBootInterface(startAdvertisementData);
		//注册事件ID = get_navbar_list
		BootRequestManager.getInstance().addFireEvent("get_navbar_list", null, new BootRequestManager.IFireEvent() {
			@Override
			public void onEvent(Map<String, Object> param) {
				if (param != null && param.get("increase") != null) {
					boolean increase = (boolean) param.get("increase");
					// The increase flag is forwarded to loadCustomization together with
					// AppManager's shared customizationCallback.
					AppHttpManager.getInstance().loadCustomization(AppManager.getInstance().customizationCallback, increase);
				}
			}
		});
		//注册事件ID = get_operator_banner
		BootRequestManager.getInstance().addFireEvent("get_operator_banner", null, new BootRequestManager.IFireEvent() {
			@Override
			public void onEvent(Map<String, Object> param) {
				if (param != null && param.get("increase") != null) {
					boolean increase = (boolean) param.get("increase");
					BannerManager.scheduleBannerRequest(5000, increase);
				}
			}
		});
		//注册事件ID = get_start_adv
		BootRequestManager.getInstance().addFireEvent("get_start_adv", null, new BootRequestManager.IFireEvent() {
			@Override
			public void onEvent(Map<String, Object> param) {
				if (param != null && param.get("increase") != null) {
					boolean increase = (boolean) param.get("increase");
					// The advertisement reply is not handled here; it is posted on the default
					// EventBus as a StartAdvertisementEvent, so any subscriber to that event
					// receives the increase flag.
					EventBus.getDefault().post(new StartAdvertisementEvent(increase));
				}
			}
		});

		//换肤接口注册
		IGetRequestData mobileSkinData = new IGetRequestData() {
			@Override
			public JSONObject getData() {
				// The skin request carries no parameters.
				return new JSONObject();
			}
			@Override
			public String getKey() {
				return "get_mobile_skin";
			}
		};
		//注册换肤数据接收事件
		BootRequestManager.getInstance().addBootInterface(mobileSkinData);
		BootRequestManager.getInstance().addFireEvent("get_mobile_skin", null, new BootRequestManager.IFireEvent() {
			@Override
			public void onEvent(Map<String, Object> param) {
				YYIMLogger.d("BootBatchUpdateManager","skin data is:" + param);
				if (param == null || param.get("businessObj") == null) {
					YYIMLogger.d("BootBatchUpdateManager","skin data return beacuse obj is bull");
					return;
				}
				try {
					com.alibaba.fastjson.JSONObject object = JSON.parseObject(param.get("businessObj").toString());
					 // Skin data is applied only when the reply's currentQzId equals
					 // UserInfoManager's current QzId; otherwise it is logged and dropped.
					 if (object.getInteger("currentQzId") != UserInfoManager.getInstance().getQzId()) {
						 YYIMLogger.d("BootBatchUpdateManager"," skin data is not curent skin data");
						 return;
					 }
					// Only the reply's data field is passed to SkinManager.processSkinData, with
					// false as its second argument.
					com.galnovex.chaoke.skinchange.SkinManager.getInstance().processSkinData(object.getString("data"), false);

				} catch (Exception e) {
                    // Any parse or processing exception is logged and caught here, so it does not
                    // propagate out of onEvent.
                    YYIMLogger.d("bootBatchUpdateManager","bootBatchUpdateManager process SKIN_CHANGE data fail:" + e.getMessage());
				}
			}
		});

		IGetRequestData scheduleData = new IGetRequestData() {
			@Override
			public JSONObject getData() {
				JSONObject object = new JSONObject();
				try {
					// The payload carries the last modification timestamp kept by
					// ScheduleSyncPrefs, read at the moment the batch is built.
					object.put("", ScheduleSyncPrefs.getLastModifyTimestamp());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return object;
			}
			@Override
			public String getKey() {
				return "schedule";
			}
		};
		//注册日程离线同步接口
		BootRequestManager.getInstance().addBootInterface(scheduleData);
		BootRequestManager.getInstance().addFireEvent("schedule", null, new BootRequestManager.IFireEvent() {
			@Override
			public void onEvent(Map<String, Object> param) {
                YYIMLogger.d("BootBatchUpdateManager","收到日程离线透传:" + param);
				if (param == null || param.get("businessObj") == null) {
					return;
				}
				// The reply is parsed again from its string form; the timestamp and the hasUpdate
				// flag are wrapped in a ScheduleBatchPacket and handed to
				// ScheduleRepository.syncBatch.
				com.alibaba.fastjson.JSONObject object = JSON.parseObject(param.get("businessObj").toString());
				long ts = object.getLong("");
				boolean hasUpdate = object.getBoolean("hasUpdate");
                ScheduleRepository.syncBatch(new ScheduleBatchPacket(ts, hasUpdate));
			}
		});


 	}
}
