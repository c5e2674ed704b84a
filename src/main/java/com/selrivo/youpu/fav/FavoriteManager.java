/*
 * Sends favorite requests to the server and converts between chat messages and favorite records
 * for one shared FavoriteManager. The position of each FavType constant is both the favorite type
 * sent to the server and the number stored in a favorite's type string. favTypeToMessageType and
 * getFavType translate between those positions and the integer message type codes used by
 * YYMessage. Each network method builds a parameter map and sends it asynchronously through
 * HttpManager with the network-only policy. It then passes the parsed response to the caller's
 * YYIMCallBack, calling onSuccess only when the response parsed and its error code is 0, and
 * onError(-1, "") otherwise.
 */
package com.selrivo.youpu.fav;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.selrivo.youpu.fav.entity.YYFavoriteList.Favorite;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.manager.relay.RelayManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteManager {

	/**
	 * Created eagerly when the class loads; together with the private constructor this makes
	 * getInstance hand out the same object on every call.
	 */
	private static FavoriteManager instance = new FavoriteManager();
	public static final String TAG = "FavoriteManager";
	/**
	 * Only the ordinal of each constant is used, both in request parameters and when parsing
	 * stored favorite types, so reordering or inserting constants changes every wire value: with
	 * the current order all is 0, image is 2, file is 7 and location is 10.
	 */
	public enum FavType {
		all,//全部
		feed,
		image,
		audio,
		video,
		link,
		txt,
		file,
		combine,
		card,//名片
		location//地图
	}

	private FavoriteManager() {
		
	}
	
	public static FavoriteManager getInstance() {
		return instance;
	}

	// 收藏类型转换为消息类型
	public int favTypeToMessageType(int FavType) {
		if(FavType == FavoriteManager.FavType.image.ordinal()) {
			return 8;
		} else if(FavType == FavoriteManager.FavType.audio.ordinal()) {
			return 64;
		} else if(FavType == FavoriteManager.FavType.video.ordinal()) {
			return 10;
		} else if(FavType == FavoriteManager.FavType.link.ordinal()) {
			return 2;
		} else if(FavType == FavoriteManager.FavType.txt.ordinal()) {
			return 2;
		} else if(FavType == FavoriteManager.FavType.combine.ordinal()) {
			return 15;
		} else if(FavType == FavoriteManager.FavType.card.ordinal()) {
			return 2;
		} else if(FavType == FavoriteManager.FavType.location.ordinal()) {
			return 128;
		} else if(FavType == FavoriteManager.FavType.file.ordinal()) {
			return 4;
		}
		
		return 2;
	}
	
	public int getMessageType(Favorite fav) {
		// The stored type is a string, so it is parsed with JUMPHelper.safeParseInt before the
		// ordinal lookup.
		return favTypeToMessageType(JUMPHelper.safeParseInt(fav.getFavType()));
	}
	
	/**
	 * Roughly the reverse of favTypeToMessageType, except that types 4 and 17 both map to file,
	 * and type 2 splits into link, card or txt depending on the message content.
	 */
	public int getFavType(YYMessage yyMessage) {
		FavoriteManager.FavType type;
		if(yyMessage.getType() == 128) {
			type = FavType.location;
		} else if(yyMessage.getType() == 2) {
			// A public-account message of type 2 carrying both a notice and source data is saved
			// as a link right away, skipping the business-entity checks below.
			if(yyMessage.getChat_type().equals("pubaccountchat")) {
				if(yyMessage.getChatContent().getEsnNotice() != null
						&& yyMessage.getChatContent().getEsnSrcData() != null) {
					type = FavType.link;
					return type.ordinal();
				}
			}
			if(yyMessage.getChatContent().getYyAppBusinessEntity() != null
					&& !TextUtils.isEmpty(yyMessage.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
				// Only the extend type "cardMessage" becomes a card; any other non-empty extend
				// type is saved as a link.
				if(yyMessage.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("cardMessage")) {
					type = FavType.card;
				} else  {
					type = FavType.link;
				}
			} else if(RelayManager.isRelay(yyMessage.getChatContent())) {//转发聊天
				type = FavType.txt;
			} else {
				type = FavType.txt;
			}
		} else if(yyMessage.getType() == 4) {
			type = FavType.file;
		} else if(yyMessage.getType() == 17) {
			type = FavType.file;
		} else if(yyMessage.getType() == 8) {
			type = FavType.image;
		} else if(yyMessage.getType() == 64) {
			type = FavType.audio;
		} else if(yyMessage.getType() == 10) {
			type = FavType.video;
		} else if(yyMessage.getType() == 15) {
			type = FavType.combine;
		} else {
			type = FavType.txt;
		}
		return type.ordinal();
	}

	/**
	 * Packs the group id, chat type and message body into a JSON string for a favorite's content;
	 * any exception is ignored, so the keys put before the failure are still returned.
	 */
	public String buildFavContent(YYMessage yyMessage) {
		JSONObject object = new JSONObject();//聊天内容拼接成json
		try {
			object.put("chatId", yyMessage.getChatGroupId());
			object.put("chatType", yyMessage.getChat_type());
			object.put("content", yyMessage.getMessage());
		} catch (Exception e) {

		}
		return object.toString();
	}

	/**
	 * Finds an already downloaded attachment for a favorite through
	 * JUMPHelper.getLocalPathByAttachId, using the attachment id and extension from the favorite's
	 * extra data.
	 */
	public String getLocalFilePath(Favorite fav, int chat_type) {
		int messageType = 0;
		// Only image, audio, video, file and location favorites get a message type here; any other
		// type leaves messageType at 0 before the path lookup.
		int FavType = JUMPHelper.safeParseInt(fav.getFavType())
				;
		if(FavType == FavoriteManager.FavType.image.ordinal()) {
			messageType = 8;
		} else if(FavType == FavoriteManager.FavType.audio.ordinal()) {
			messageType = 64;
		} else if(FavType == FavoriteManager.FavType.video.ordinal()) {
			messageType = 10;
		} else if(FavType == FavoriteManager.FavType.file.ordinal()) {
			messageType = 4;
		} else if(FavType == FavoriteManager.FavType.location.ordinal()) {
			messageType = 128;
		}
		YYFavoriteExtra favoriteExtra = fav.getFavoriteExtra();
		File file = new File(JUMPHelper.getLocalPathByAttachId("", favoriteExtra.getMessageContent().getAttachId(), messageType, favoriteExtra.getMessageContent().getFileExtension(), chat_type));
		// Returns an empty string rather than null when nothing exists at the computed path, so
		// callers should test for emptiness.
		if(file.exists()) {
			return file.getPath();
		}
		return "";
	}

	/**
	 * 添加收藏
	 * @param favMid  收藏ID，不大于0时传"0"
	 * @param content 收藏内容，为空时不传
	 * @param objType 收藏的源类型
	 * @param objId 收藏的源ID
	 * @param favType 收藏类型
	 * @param extra 收藏附加JSON
	 * @param callBack 结果回调
	 */
	public void addFavorite(final int favMid, String content, int objType, String objId, int favType, String extra, final YYIMCallBack<BaseRespBean> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
		// A non-positive id is sent as "0"; for example favMid -1 and favMid 0 both send "0".
		params.put("favMid", favMid > 0 ? String.valueOf(favMid) : "0");
		if(!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}
		params.put("objType", String.valueOf(objType));
		params.put("objId", objId);
		params.put("favType", String.valueOf(favType));
		// Unlike content, extra is always put into the map, even when it is empty or null.
		params.put("extra", extra);

		HttpParam httpParam = new HttpParam(UrlConsts.ADD_FAVORITE, params, null);
		httpParam.setShowLoading(false);
		// Adapts the parsed BaseRespBean to the caller's callback; a null bean or a non-zero error
		// code both end in onError(-1, ""), so the server's own error code is not passed on.
		final ResultCallback<BaseRespBean> callback = new ResultCallback<BaseRespBean>() {
			
			@Override
			public void onResult(int requestCode, BaseRespBean respBean) {
				handleResult(requestCode, respBean);
			}

			public void handleResult(int requestCode, BaseRespBean respBean) {
				if(respBean != null && respBean.getErrorCode() == 0) {
					if(callBack != null) {
						callBack.onSuccess(respBean);
						return;
					}
				}
				if(callBack != null) {
					callBack.onError(-1, "");
				}
			}
		};
		HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
			
			@Override
			public void onSuccess(HttpResult respString) {
				// A null HttpResult is routed through notifyResultEmpty instead of being parsed,
				// which keeps the parse below from dereferencing null.
				if(respString == null) {
					ResponseHelper.notifyResultEmpty(callback);
					return;
				}
				BaseRespBean baseRespBean = GsonUtils.toObject(respString.getResult(), new TypeToken<BaseRespBean>(){}.getType());
				ResponseHelper.notifyResultOk(baseRespBean, callback);
			}
			
			@Override
			public void onError(HttpExceptionResult errorResult) {
				ResponseHelper.notifyHttpException(errorResult, callback);
			}
			
			@Override
			public void onStartRequest() {
				// The start notification carries a callback with empty bodies, so request start
				// triggers no work in this class.
				ResponseHelper.notifyStartRequest(new ExecCallback() {
					@Override
					public void onPreExecute() {

					}

					@Override
					public void onResult(int resultCode, Object result) {

					}
				});
			}
		});
	}

	/**
	 * Batch version of addFavorite: each Favorite becomes one JSON object with the current member
	 * id, and the whole array is sent as a single favData string.
	 */
	public void addFavorites(List<Favorite> feeds, final YYIMCallBack<BaseRespBean> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		JSONArray array = new JSONArray();
		try {
			for(Favorite feed : feeds) {
				JSONObject object = new JSONObject();
				object.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
				object.put("favMid", feed.getFavMid());
				// Content is left out of an item when it is empty, matching addFavorite; the
				// item's favMid is copied as is, without the "0" substitution addFavorite applies.
				if(!TextUtils.isEmpty(feed.getContent())) {
					object.put("content", feed.getContent());
				}
				object.put("objType", feed.getObjType());
				object.put("objId", feed.getObjId());
				object.put("favType", feed.getFavType());
				object.put("extra", feed.getExtra());
				array.put(object);
			}
			// Unlike the other requests in this class, the batch call also puts the access token
			// and version code into its parameters explicitly.
			params.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
			params.put("favData", array.toString());
			params.put("access_token", UserInfoManager.getInstance().getAccessToken());
			params.put("vercode", ESNConstants.VERCODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpParam httpParam = new HttpParam(UrlConsts.ADD_FAVORITES, params, null);
		httpParam.setShowLoading(false);
		final ResultCallback<BaseRespBean> callback = new ResultCallback<BaseRespBean>() {
			
			@Override
			public void onResult(int requestCode, BaseRespBean respBean) {
				handleResult(requestCode, respBean);
			}

			public void handleResult(int requestCode, BaseRespBean respBean) {
				if(respBean != null && respBean.getErrorCode() == 0) {
					if(callBack != null) {
						callBack.onSuccess(respBean);
						return;
					}
				}
				if(callBack != null) {
					callBack.onError(-1, "");
				}
			}
		};
		HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
			
			@Override
			public void onSuccess(HttpResult respString) {
				if(respString == null) {
					ResponseHelper.notifyResultEmpty(callback);
					return;
				}
				BaseRespBean baseRespBean = GsonUtils.toObject(respString.getResult(), new TypeToken<BaseRespBean>(){}.getType());
				ResponseHelper.notifyResultOk(baseRespBean, callback);
			}
			
			@Override
			public void onError(HttpExceptionResult errorResult) {
				ResponseHelper.notifyHttpException(errorResult, callback);
			}
			
			@Override
			public void onStartRequest() {
				ResponseHelper.notifyStartRequest(new ExecCallback() {
					@Override
					public void onPreExecute() {

					}

					@Override
					public void onResult(int resultCode, Object result) {

					}
				});
			}
		});
	}


	/**
	 * 获取收藏列表
	 * 
	 * @param page 页数
	 * @param count 数量
	 * @param keyword 关键字
	 * @param favType 搜索收藏类型
	 * @param callBack 结果回调
	 */
	public void getFavoriteList(int page, int count, String keyword, final FavType favType, final YYIMCallBack<YYFavoriteList> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));
		params.put("favType", String.valueOf(favType.ordinal()));
		if(!TextUtils.isEmpty(keyword)) {
			// The keyword is sent under the key "keyworkds", and only when it is non-empty, so a
			// blank search lists all favorites of the chosen type.
			params.put("keyworkds", keyword);
		}
		
		HttpParam httpParam = new HttpParam(UrlConsts.FAVORITE_LIST, params, null);
		httpParam.setShowLoading(false);
		// Unlike the POST methods, which go through ResponseHelper.notifyResultOk, a parsed list
		// is delivered by calling this callback's onResult directly with request code 1;
		// handleResult still rejects a null list or a non-zero error code.
		final ResultCallback<YYFavoriteList> callback = new ResultCallback<YYFavoriteList>() {
			
			@Override
			public void onResult(int requestCode, YYFavoriteList object) {
				handleResult(requestCode, object);
			}

			public void handleResult(int requestCode, YYFavoriteList object) {
				if(object != null && object.getErrorCode() == 0) {
					if(callBack != null) {
						callBack.onSuccess(object);
						return;
					}
				}
				if(callBack != null) {
					callBack.onError(-1, "");
				}
			}
		};
		
		// The list is fetched with a GET request; the add and delete calls use POST.
		HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
			
			@Override
			public void onSuccess(HttpResult respString) {
				if(respString == null) {
					ResponseHelper.notifyResultEmpty(callback);
					return;
				}
				YYFavoriteList list = GsonUtils.toObject(respString.getResult(), new TypeToken<YYFavoriteList>(){}.getType());
				callback.onResult(1, list);
			}
			
			@Override
			public void onError(HttpExceptionResult errorResult) {
				ResponseHelper.notifyHttpException(errorResult, callback);
			}
			
			@Override
			public void onStartRequest() {
				ResponseHelper.notifyStartRequest(new ExecCallback() {
					@Override
					public void onPreExecute() {

					}

					@Override
					public void onResult(int resultCode, Object result) {

					}
				});
			}
		});
	}
	
	
	/**
	 * 删除收藏
	 * 
	 * @param id 收藏id（优先使用）
	 * @param feedId 收藏feedId
	 * @param callBack 结果回调
	 */
	public void deleteFavorite(int id, int feedId, final YYIMCallBack<BaseRespBean> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		if(id > 0) {
			params.put("id", String.valueOf(id));
		} else {
			params.put("feedId", String.valueOf(feedId));
		}
		
		HttpParam httpParam = new HttpParam(UrlConsts.DEL_FAVORITE, params, null);
		httpParam.setShowLoading(false);
		
		final ResultCallback<BaseRespBean> callback = new ResultCallback<BaseRespBean>() {
			
			@Override
			public void onResult(int requestCode, BaseRespBean object) {
				handleResult(requestCode, object);
			}

			// As in the other requests, success requires a parsed response whose error code is 0;
			// every other outcome reports onError(-1, "").
			public void handleResult(int requestCode, BaseRespBean object) {
				if(object != null && object.getErrorCode() == 0) {
					if(callBack != null) {
						callBack.onSuccess(object);
						return;
					}
				}
				if(callBack != null) {
					callBack.onError(-1, "");
				}
			}
		};
		
		HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
			
			@Override
			public void onSuccess(HttpResult respString) {
				if(respString == null) {
					ResponseHelper.notifyResultEmpty(callback);
					return;
				}
				BaseRespBean baseRespBean = GsonUtils.toObject(respString.getResult(), new TypeToken<BaseRespBean>(){}.getType());
				ResponseHelper.notifyResultOk(baseRespBean, callback);
			}
			
			@Override
			public void onError(HttpExceptionResult errorResult) {
				ResponseHelper.notifyHttpException(errorResult, callback);
			}
			
			@Override
			public void onStartRequest() {
				ResponseHelper.notifyStartRequest(new ExecCallback() {
					@Override
					public void onPreExecute() {

					}

					@Override
					public void onResult(int resultCode, Object result) {

					}
				});
			}
		});
	}

}
