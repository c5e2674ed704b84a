/*
 * Wraps the IM server's message REST calls: message digest, recent chats, history, revoking,
 * public accounts, scene info, document preview and group read state. Most methods first ask
 * YYIMSessionManager for a token. Inside the token callback they format a URL template from
 * YYIMSettings with the enterprise key, app key and current user id, then send the request through
 * YYHttpClient. The StringCallback result is turned into calls on the caller's YYIMCallBack. Token
 * errors pass through unchanged, while HTTP errors get a fixed code plus the exception message or
 * a Chinese fallback text, and every callback call is guarded against a null callback.
 */
package com.galnovex.sns.im.core.manager.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.esn.YYEsnChangeToTaskEntity;
import com.galnovex.sns.im.entity.esn.YYSenceInfo;
import com.galnovex.sns.im.entity.message.YYDocViewEntity;
import com.galnovex.sns.im.entity.message.YYMessageDigest;
import com.galnovex.sns.im.entity.message.YYMessageHistroy;
import com.galnovex.sns.im.entity.message.YYMucMessageDetail;
import com.galnovex.sns.im.entity.message.YYMucMessageReadStateList;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountInfo;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息处理相关restful API
 * 
 */
class MessageRestHandler extends RestHandler {

	/**
	 * Log tag given to YYIMLogger by every debug log call in this class.
	 */
	public static final String TAG = "MessageRestHandler";

	
	/**
	 * 加载消息摘要
	 *
	 * @param yyimCallBack
	 */
	void loadMessageDigest(final YYIMCallBack<YYMessageDigest> yyimCallBack) {

		// The HTTP request is built only after a token arrives. If getting the token fails, no
		// request is sent and the token error goes straight to the onError override below.
		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
			@Override
			public void onSuccess(String token) {
				String appKey = YYIMSettings.getInstance().getAppKey();
				String etpKey = YYIMSettings.getInstance().getEtpKey();
				// The digest template is filled with etpKey, appKey and the user id in that order,
				// so the placeholders in getMessageDigestUrl() must follow the same order.
				String url = String.format(YYIMSettings.getInstance().getMessageDigestUrl(), etpKey, appKey, YYIMSessionManager.getInstance().getUserId());
				BaseBuilder builder = YYHttpClient.get().url(url);
				builder.addParams("token", token);
				builder.build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Throwable e) {
						YYIMLogger.d(TAG, e);
						if (yyimCallBack != null) {
							// HTTP failures are reported as code 1011. TextUtils.isEmpty treats
							// both null and "" as empty, so an exception without a message is
							// replaced by the fixed fallback text.
							yyimCallBack.onError(1011, TextUtils.isEmpty(e.getMessage()) ? "获取消息摘要错误" : e.getMessage());
						}
					}

					@Override
					public void onSuccess(String response) {
						if (yyimCallBack != null) {
							// fastjson maps the response body directly onto YYMessageDigest before
							// it is handed to the caller.
							yyimCallBack.onSuccess(JSON.parseObject(response, YYMessageDigest.class));
						}
					}
				}, true);
			}

			@Override
			public void onProgress(int progress, String status) {
						
			}

			@Override
			public void onError(int errorCode, String message) {
				// A token failure keeps the session manager's own error code and message instead
				// of being mapped to 1011.
				if (yyimCallBack != null) {
					yyimCallBack.onError(errorCode, message);
				}
			}

		});
	}

	/**
	 * 从服务器端加载最近聊天列表数据数据
	 *
	 * @param startDate 最新消息时间
	 * @param size      消息数量
	 * @param yyimCallBack
	 */
	void loadRecentChat(final long startDate, final int size, final YYIMCallBack<String> yyimCallBack) {

		// Same token-then-request pattern as loadMessageDigest, but the caller receives the raw
		// response string and has to parse the recent-chat JSON itself.
		YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
			@Override
			public void onSuccess(String token) {
				YYIMLogger.d(TAG, "准备加载最近聊天数据");
				String appKey = YYIMSettings.getInstance().getAppKey();
				String etpKey = YYIMSettings.getInstance().getEtpKey();
				String userId = YYIMSessionManager.getInstance().getUserId();
				String url = String.format(YYIMSettings.getInstance().getLoadRecentChatUrl(), etpKey, appKey, userId);
				BaseBuilder builder = YYHttpClient.get().url(url);
				YYIMLogger.d(TAG, "拉取最近聊天url:" + url + " startDate:" + startDate + "  size:" + size);
				builder.addParams("token", token);
				// startDate and size are optional filters, and a value of zero or less leaves the
				// parameter out. For example, loadRecentChat(0, 0, cb) sends only the token, while
				// loadRecentChat(1000, 20, cb) also sends startDate=1000 and size=20.
				if (startDate > 0) {
					builder.addParams("startDate", String.valueOf(startDate));
				}
				if (size > 0) {
					builder.addParams("size", String.valueOf(size));
				}
				builder.build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Throwable e) {
						YYIMLogger.d(TAG, "加载最近聊天列表数据 error", e);
						if (yyimCallBack != null) {
							// HTTP failures here use code 1017, with the same empty-message
							// fallback rule as the other methods.
							yyimCallBack.onError(1017, TextUtils.isEmpty(e.getMessage()) ? "加载消息摘要失败" : e.getMessage());
						}
					}
					
					@Override
					public void onSuccess(String response) {
						YYIMLogger.d(TAG, "加载最近聊天列表数据:" + response);
						if (yyimCallBack != null) {
							yyimCallBack.onSuccess(response);
						}
					}
				}, true);
				
			}
			
			@Override
			public void onProgress(int progress, String status) {
			
			}
			
			@Override
			public void onError(int errorCode, String message) {
				// Logs the token failure before passing its code and message on unchanged.
				YYIMLogger.d(TAG, "加载最近聊天列表数据失败11:" + message);
				if (yyimCallBack != null) {
					yyimCallBack.onError(errorCode, message);
				}
			}
		});
		
	}
	
	/**
	 * 同步历史消息
	 * 
	 * @param id
	 * @param start
	 * @param end
	 * @param simpleCallBack
	 */
	void syncMessageHistoryMessage(final String id, final String chatType, final long start, final long end, final int startIndex, final int size, final YYIMCallBack<YYMessageHistroy> simpleCallBack) {

		// This method runs on the calling thread and blocks until the response arrives.
		// getMessageHistoryMessage is the asynchronous entry point that runs it on the pool.
		String etpKey = YYIMSettings.getInstance().getEtpKey();
		String appKey = YYIMSettings.getInstance().getAppKey();
		String userId = YYIMSessionManager.getInstance().getUserId();
		String url;
		// chatType picks the URL template. "pubaccountchat" and "groupchat" each have their own,
		// and any other value, such as "chat", uses the one-to-one history template. chatType must
		// not be null because equals is called on it.
		if (chatType.equals("pubaccountchat")) {
			// All three templates get the same six arguments in the same order: etpKey, appKey,
			// userId, the peer or group id, then the start and end longs.
			url = String.format(YYIMSettings.getInstance().getPubAccountMessageHistoryUrl(), etpKey, appKey, userId, id, start, end);
		}else if(chatType.equals("groupchat")){
			url = String.format(YYIMSettings.getInstance().getChatGroupMessageHistoryUrl(), etpKey, appKey, userId, id, start, end);
		}else{
			url = String.format(YYIMSettings.getInstance().getUserMessageHistoryUrl(), etpKey, appKey, userId, id, start, end);
		}
		
		BaseBuilder builder = YYHttpClient.get().url(url);

		// No token is fetched first. The Authorization header uses the value stored under "TOKEN"
		// in YYIMPreferenceConfig, defaulting to an empty string when nothing is stored.
		builder.addHeader("Authorization", YYIMPreferenceConfig.getInstance().getString("TOKEN", ""))
				.addParams("start", String.valueOf(startIndex))
				.addParams("size", String.valueOf(size));
		// This callback is built here but driven by hand below, not passed to an asynchronous
		// execute, which lets the method deliver its result before it returns.
		StringCallback stringCallback = new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				YYIMLogger.d(TAG, e);
				if (simpleCallBack != null) {
					simpleCallBack.onError(1014, TextUtils.isEmpty(e.getMessage()) ? "获取群组历史消息失败" : e.getMessage());
				}
			}
			
			@Override
			public void onSuccess(String response) {
				// Both parsing and the caller's own onSuccess run inside this try, so an exception
				// from either is reported back as error 1014.
				try {
					if (simpleCallBack != null) {
						YYMessageHistroy YYMessageHistroy = JSON.parseObject(response, YYMessageHistroy.class);
						// The parsed history is tagged with the chatType it was requested for, so
						// whoever receives it can tell whether it came from a user, group or
						// public-account conversation.
						YYMessageHistroy.setType(chatType);
						simpleCallBack.onSuccess(YYMessageHistroy);
					}
				} catch (Exception e) {
					if (simpleCallBack != null) {
						simpleCallBack.onError(1014, TextUtils.isEmpty(e.getMessage()) ? "获取群组历史消息失败" : e.getMessage());
					}
				}
			}
		};
		// 同步
		try {
			// builder.build().execute() with no callback returns the response directly, and
			// parseNetworkResponse turns it into a String. onSuccess is then called on this same
			// thread, before the method returns.
			String response = stringCallback.parseNetworkResponse(builder.build().execute());
			stringCallback.onSuccess(response);
		} catch (IOException e) {
			// Only IOException is caught here. The Request argument is null because this path
			// never gets a Request object.
			stringCallback.onError(null, e);
		}
		
	}


	/**
	 * 获取历史消息列表(start=xx&size=xx)
	 * 
	 * @param id
	 * @param chatType
	 * @param start
	 * @param end
	 * @param startIndex
	 * @param size
	 * @param simpleCallBack
	 */
	void getMessageHistoryMessage(final String id, final String chatType, final long start, final long end, final int startIndex, final int size, final YYIMCallBack<YYMessageHistroy> simpleCallBack) {
		// Hands the blocking sync method to the executor returned by getPool(), so this call
		// returns at once and the callback later fires on a pool thread.
		getPool().execute(new Runnable() {
			@Override
			public void run() {
				syncMessageHistoryMessage(id, chatType, start, end, startIndex, size, simpleCallBack);
			}
		});
	}

	/**
	 * 撤销群消息
	 *
	 * @param pid
	 * @param simpleCallBack
	 */
	void revokeGroupMessage(final String chatGroupId, final String pid, final YYIMCallBack simpleCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String> () {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();

                // The revoke URL carries only etpKey, appKey and the message's pid. The revoking
                // user, the group id and the token are sent as parameters instead.
                String url = String.format(YYIMSettings.getInstance().getGroupMessageRevokeUrl(), etpKey, appKey, pid);
                BaseBuilder builder = YYHttpClient.put().url(url);
                builder.addParams("userid", userId)
                        .addParams("mucid", chatGroupId)
                        .addParams("token", token);

                builder.build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, "revokeGroupMessage", e);
                                if (simpleCallBack != null) {
                                    // All three revoke methods report HTTP failures as code 1015.
                                    simpleCallBack.onError(1015, TextUtils.isEmpty(e.getMessage()) ? "群消息撤销失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (simpleCallBack != null) {
                                    // The response body is ignored, and success is signalled with
                                    // a null value.
                                    simpleCallBack.onSuccess(null);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String message) {
                if (simpleCallBack != null) {
                    simpleCallBack.onError(errorCode, message);
                }
            }

			@Override
			public void onProgress(int progress, String status) {

			}
		});

	}

	/**
	 * 撤销群消息（指定发送者）
	 *
	 * @param pid
	 * @param simpleCallBack
	 */
	void revokeGroupMessageNoLimit(final String chatGroupId,
								   final String pid,
                                   final String senderId,
                                   final YYIMCallBack simpleCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String> () {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();

                // Differs from revokeGroupMessage in three ways: the user id is placed in the URL,
                // the original sender is sent as the sender parameter, and the token goes in the
                // Authorization header instead of a token parameter.
                String url = String.format(YYIMSettings.getInstance().getGroupMessageRevokeNoLimitUrl(), etpKey, appKey, userId, pid);
                BaseBuilder builder = YYHttpClient.put().url(url);
                builder.addParams("sender", senderId)
                        .addParams("mucid", chatGroupId)
                        .addHeader("Authorization", token);

                builder.build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, "revokeGroupMessageNoLimit", e);
                                if (simpleCallBack != null) {
                                    simpleCallBack.onError(1015, TextUtils.isEmpty(e.getMessage()) ? "群消息撤销失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (simpleCallBack != null) {
                                    simpleCallBack.onSuccess(null);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String message) {
                if (simpleCallBack != null) {
                    simpleCallBack.onError(errorCode, message);
                }
            }

			@Override
			public void onProgress(int progress, String status) {

			}
		});

	}

	/**
	 * 撤销一对一消息
	 *
	 * @param pid
	 * @param simpleCallBack
	 */
	void revokeMessage(final String chatGroupId,
					   final String pid,
					   final YYIMCallBack simpleCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String> () {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();

                // For one-to-one revoking, the value passed as chatGroupId is sent as touserid,
                // and the current user is sent as fromuserid. The URL itself holds only the keys
                // and the pid.
                String url = String.format(YYIMSettings.getInstance().getMessageRevokeUrl(), etpKey, appKey, pid);
                BaseBuilder builder = YYHttpClient.put().url(url);
                builder.addParams("fromuserid", userId)
                        .addParams("touserid", chatGroupId)
                        .addParams("token", token);

                builder.build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, "revokeMessage", e);
                                if (simpleCallBack != null) {
                                    simpleCallBack.onError(1015, TextUtils.isEmpty(e.getMessage()) ? "群消息撤销失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (simpleCallBack != null) {
                                    simpleCallBack.onSuccess(null);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String message) {
                if (simpleCallBack != null) {
                    simpleCallBack.onError(errorCode, message);
                }
            }

			@Override
			public void onProgress(int progress, String status) {

			}
		});

	}

    /**
     * 公众号信息
     *
     * @param callBack
     */
    void getPubAccountInfo(final String pubaccountId, final YYIMCallBack<YYPubAccountInfo> callBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String> () {
            @Override
            public void onSuccess(String token) {
                String userId = YYIMSessionManager.getInstance().getUserId();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();

                // The placeholders here are etpKey, appKey, then the public account id before the
                // user id. This differs from the other templates in this class, which end with the
                // user id or put it before the target id.
                String url = String.format(YYIMSettings.getInstance().getPubaccountInfoUrl(), etpKey, appKey, pubaccountId, userId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                builder.addParams("token", token);
                builder.build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, "getPubAccountInfo", e);
                                if (callBack != null) {
                                    // Code 7009 is shared with loadPubaccountList. When the
                                    // exception has no message this method sends an empty string
                                    // instead of a fallback text.
                                    callBack.onError(7009, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
                                }

                            }

                            @Override
                            public void onSuccess(String response) {
                                if (callBack != null) {
                                    // The body is parsed into YYPubAccountInfo before being handed
                                    // to the caller.
                                    callBack.onSuccess(JSON.parseObject(response, YYPubAccountInfo.class));
                                }
                            }
                        }, true);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callBack != null) {
                    callBack.onError(errorCode, message);
                }
            }

			@Override
			public void onProgress(int progress, String status) {

			}
		});


	}

	/**
	 * 加载公众号列表
	 * @param ids
	 * @param yyimCallBack
	 */
	void loadPubaccountList(final List<String> ids, final YYIMCallBack<String> yyimCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String> () {
            @Override
            public void onSuccess(String token) {
                String userId = YYIMSessionManager.getInstance().getUserId();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();

                // The list template gets only the keys and the user id. The public account ids
                // travel in the query string added below.
                String url = String.format(YYIMSettings.getInstance().getLoadPubaccountListUrl(), etpKey, appKey, userId);

                Map<String, String> param = new HashMap<>();
                // JUMPHelper.toString turns the id list into a single string for the pubIds
                // parameter. UrlUtils.plusExtendUrlParam then appends pubIds and token to the URL,
                // so this request adds no parameters through the builder.
                param.put("pubIds", JUMPHelper.toString(ids));
                param.put("token", token);

                url = UrlUtils.plusExtendUrlParam(url, param);
                YYHttpClient.get().url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, "loadPubaccountList", e);
                                if (yyimCallBack != null) {
                                    loadPubaccountList(ids, null);
                                    yyimCallBack.onError(7009, TextUtils.isEmpty(e.getMessage()) ? "获取公众号列表失败" : e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (yyimCallBack != null) {
                                    // The raw response string is passed on unparsed, like in
                                    // loadRecentChat.
                                    yyimCallBack.onSuccess(response);
                                }
                            }
                        }, true);
            }

            // Token failures are forwarded to yyimCallBack with the token's own code and message.
            @Override
            public void onError(int errorCode, String message) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errorCode, message);
                }
            }

			@Override
			public void onProgress(int progress, String status) {

			}
		});


	}
	/**
	 * 获取场景信息
	 * @param senceId
	 * @param accessToken
	 * @param memId
	 * @param qzId
	 * @param simpleCallBack
	 */
	void getSenceInfo(String senceId,String accessToken,String memId, String qzId,final YYIMCallBack<YYSenceInfo> simpleCallBack){
		// No token is fetched here. The caller supplies accessToken, memId and qzId, which go as
		// query parameters, and only senceId is formatted into the URL.
		String url = String.format(YYIMSettings.getInstance().getSenceInfoUrl(), senceId);
		BaseBuilder builder = YYHttpClient.get().url(url);
		builder.addParams("access_token", accessToken);
		builder.addParams("memId",memId);
		builder.addParams("qzId", qzId);
		builder.build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				YYIMLogger.d(TAG, "getSenceInfo", e);
				if (simpleCallBack != null) {
					// Scene info failures use code 1019. On success, the body is parsed into
					// YYSenceInfo.
					simpleCallBack.onError(1019, TextUtils.isEmpty(e.getMessage()) ? "获取场景信息失败" : e.getMessage());
				}

			}

			@Override
			public void onSuccess(String response) {
				if (simpleCallBack != null) {
					simpleCallBack.onSuccess(JSON.parseObject(response, YYSenceInfo.class));
				}
			}
		});
	}





	/**
	 * 获取esn加载ChangeToTask的地址
	 * @param memId
	 * @param qzId
	 * @param accessToken
	 * @param simpleCallBack
	 */
	void getEsnChangeToTaskUrl(String memId, String qzId, String accessToken, final YYIMCallBack<String> simpleCallBack){
		// The URL from getEsnH5Token() is used exactly as returned, with no formatting. The
		// caller's access token, qzId and memId are the only parameters.
		String url = YYIMSettings.getInstance().getEsnH5Token();
		BaseBuilder builder = YYHttpClient.get().url(url);
		builder.addParams("access_token", accessToken);
		builder.addParams("qzId",qzId);
		builder.addParams("memId", memId);
		builder.build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				if (simpleCallBack != null) {
					// HTTP failures here use code -1 with the usual fallback text.
					simpleCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "获取轻应用token失败" : e.getMessage());
				}

			}

			@Override
			public void onSuccess(String s) {
				if (simpleCallBack != null) {
					YYEsnChangeToTaskEntity entity = JSON.parseObject(s,YYEsnChangeToTaskEntity.class);
					// A flag of 0 means success and passes entity.getResult() to the caller. Any
					// other flag reports error -1 with the whole raw response as the message, so
					// the caller sees exactly what the server sent.
					if(entity.getFlag() == 0){
						simpleCallBack.onSuccess(entity.getResult());
					}else{
						simpleCallBack.onError(-1,s);
					}
				}
			}
		});

	}

	/**
	 * 获取文档预览地址
	 *
	 * @param attachId
	 * @param fileName
	 * @param fileext
	 * @param simpleCallBack
	 */
	void getDocView(final String attachId, final String fileName, final String fileext, final YYIMCallBack<YYDocViewEntity> simpleCallBack){
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String> () {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String url = String.format(YYIMSettings.getInstance().getDocViewUrl(), etpKey, appKey);
                BaseBuilder builder = YYHttpClient.get().url(url);
                // attachId is URL-encoded once before being sent as fileUrl. The single-argument
                // URLEncoder.encode uses the platform's default charset.
                builder.addParams("fileUrl", URLEncoder.encode(attachId));
                builder.addParams("userId", YYIMSessionManager.getInstance().getUserId());
                builder.addParams("token", token);
                // fileext and fileName are optional: a null or empty value leaves the parameter
                // out of the request.
                if(!TextUtils.isEmpty(fileext)){
                    builder.addParams("fileext",fileext);
                }
                if(!TextUtils.isEmpty(fileName)){
                    // fileName is encoded twice. A space becomes "+" after the first pass and
                    // "%2B" after the second, so whoever reads the parameter has to decode it
                    // twice to get the original name back.
                    builder.addParams("fileName", URLEncoder.encode(URLEncoder.encode(fileName)));
                }

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "getDocView", e);
                        if (simpleCallBack != null) {
                            simpleCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "获取文档预览url 失败" : e.getMessage());
                        }

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (simpleCallBack != null) {
                            // The response is parsed into YYDocViewEntity, which the caller
                            // receives on success. Failures use code -1.
                            simpleCallBack.onSuccess(JSON.parseObject(response, YYDocViewEntity.class));
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (simpleCallBack != null) {
                    simpleCallBack.onError(errorCode, message);
                }
            }

			@Override
			public void onProgress(int progress, String status) {

			}
		});


	}

	/**
	 * 移除最近聊天信息
	 * @param chatGroupId
	 * @param chatGroupType
	 * @param simpleCallBack
	 */
	public void removeRecentChat(final String chatGroupId, final String chatGroupType, final YYIMCallBack simpleCallBack) {

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String> () {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String chatRecentChatType ;
                // Maps the chat type to the type segment of the URL: "groupchat" becomes room and
                // "pubaccountchat" becomes pub. Null, empty, "chat" and any other value all become
                // user.
                if (TextUtils.isEmpty(chatGroupType)) {
                    chatRecentChatType = "user";
                }else if (chatGroupType.equals("chat")){
                    chatRecentChatType = "user";
                }else if(chatGroupType.equals("groupchat")){
                    chatRecentChatType = "room";
                }else if(chatGroupType.equals("pubaccountchat")){
                    chatRecentChatType = "pub";
                }else{
                    chatRecentChatType = "user";
                }

                String url = String.format(YYIMSettings.getInstance().getRemoveRecentChatUrl(), etpKey, appKey, userId, chatRecentChatType, chatGroupId);
                // Sends a DELETE with the token in the Authorization header. This overload removes
                // only the server record and leaves the local chat database alone, unlike the
                // array overload below.
                BaseBuilder builder = YYHttpClient.delete().url(url);
                builder.addHeader("Authorization", token);
                builder.build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, "removeRecentChat", e);
                                if (simpleCallBack != null) {
                                    simpleCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "移除最近消息失败" : e.getMessage());
                                }

                            }

                            @Override
                            public void onSuccess(String response) {
                                if (simpleCallBack != null) {
                                    simpleCallBack.onSuccess(null);
                                }
                            }
                        }, true);

            }

            @Override
            public void onError(int errorCode, String message) {
                if (simpleCallBack != null) {
                    simpleCallBack.onError(errorCode, message);
                }
            }

			@Override
			public void onProgress(int progress, String status) {

			}
		});



	}

    /**
     * Removes many recent chats in batches of up to 50 ids per DELETE request. When a batch
     * succeeds, the same ids are also deleted from the local chat database through
     * YYIMChatDBUtil.batchDeleteChat.
     */
    void removeRecentChat(final String[] ids, final YYIMCallBack simpleCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {

                // 每次最多提交50个
                int length = ids.length;
                int step = 0;
                // length counts the ids not yet sent and step is where the next batch starts. With
                // 120 ids the batches are [0,50), [50,100) and [100,120), while length goes 120,
                // 70, 20, -30 and the loop stops. An empty array sends nothing and never calls
                // simpleCallBack.
                while (length > 0) {
                    try {
                        // The end index is step plus min(length, 50), so the last, shorter batch
                        // stops exactly at the end of the array. In the 120-id example the third
                        // batch ends at 100 + 20 = 120.
                        String[] pids = Arrays.copyOfRange(ids, step, step + Math.min(length, 50));

                        String etpKey = YYIMSettings.getInstance().getEtpKey();
                        String appKey = YYIMSettings.getInstance().getAppKey();
                        String userId = YYIMSessionManager.getInstance().getUserId();
                        String url = String.format(YYIMSettings.getInstance().getDelRecentChatUrl(), etpKey, appKey, userId);
                        // The batch ids are attached to the URL under the bareJids name.
                        url = UrlUtils.plusExtendUrlParam(url, "bareJids", pids);
                        BaseBuilder builder = YYHttpClient.delete().url(url);
                        builder.addHeader("Authorization", token);
                        // Each batch gets its own StringCallback, so simpleCallBack is called once
                        // per batch, on success or on error, and may be called several times when
                        // there are more than 50 ids.
                        builder.build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Throwable e) {
                                        YYIMLogger.d(TAG, "removeRecentChat", e);
                                        if (simpleCallBack != null) {
                                            simpleCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "移除最近消息失败" : e.getMessage());
                                        }

                                    }

                                    @Override
                                    public void onSuccess(String response) {
                                        if (ids.length > 0) {
                                            // pids is the batch captured for this request, so only
                                            // that batch's ids are removed from the local
                                            // database.
                                            YYIMChatDBUtil.batchDeleteChat(Arrays.asList(pids), true);
                                        }
                                        if (simpleCallBack != null) {
                                            simpleCallBack.onSuccess(null);
                                        }
                                    }
                                });
                    } catch (Exception e) {

                    } finally {
                        // Advancing in finally moves on to the next batch even when building or
                        // sending a batch throws, so an exception cannot leave the loop stuck on
                        // the same range.
                        length -= 50;
                        step += 50;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (simpleCallBack != null) {
                    simpleCallBack.onError(errorCode, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });


    }

    /**
     * Loads group read-state records between startVersion and endVersion, both sent as query
     * parameters. The token goes in the Authorization header, and the callback is a
     * YYIMSimpleCallBack instead of a YYIMCallBack.
     */
    public void loadMucMsgReadState(final String chatGroupId, final long startVersion, final long endVersion, final YYIMSimpleCallBack<YYMucMessageReadStateList> simpleCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String> () {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getMucReadStateUrl(), etpKey, appKey, userId, chatGroupId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                builder.addHeader("Authorization", token)
                        .addParams("startVersion", String.valueOf(startVersion))
                        .addParams("endVersion", String.valueOf(endVersion));
                builder.build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, "loadMucMsgReadState", e);
                                if (simpleCallBack != null) {
                                    // The error text comes from JUMPHelper.getExceptionMsg, which
                                    // is given the exception and a fixed text.
                                    simpleCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "加载群消息已读状态失败"));
                                }

                            }

                            @Override
                            public void onSuccess(String response) {
                                if (simpleCallBack != null) {
                                    // The response is parsed into YYMucMessageReadStateList for
                                    // the caller.
                                    simpleCallBack.onSuccess(JSON.parseObject(response, YYMucMessageReadStateList.class));
                                }
                            }
                        }, true);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (simpleCallBack != null) {
                    simpleCallBack.onError(errorCode, message);
                }
            }
        });

    }

    /**
     * Loads the read detail of a single group message. Its packetId goes into the URL after the
     * group id, and the result is parsed into YYMucMessageDetail.
     */
    public void loadMucReadStateDetail(final String chatGroupId, final String packetId, final YYIMSimpleCallBack<YYMucMessageDetail> simpleCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String> () {
            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Placeholders are filled in the order etpKey, appKey, userId, chatGroupId,
                // packetId, so they must match the order in getMucReadMembersUrl().
                String url = String.format(YYIMSettings.getInstance().getMucReadMembersUrl(), etpKey, appKey, userId, chatGroupId, packetId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                builder.addHeader("Authorization", token);
                builder.build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                YYIMLogger.d(TAG, "loadMucReadStateDetail", e);
                                if (simpleCallBack != null) {
                                    simpleCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "获取群消息已读详情失败"));
                                }

                            }

                            @Override
                            public void onSuccess(String response) {
                                if (simpleCallBack != null) {
                                    simpleCallBack.onSuccess(JSON.parseObject(response, YYMucMessageDetail.class));
                                }
                            }
                        }, true);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (simpleCallBack != null) {
                    simpleCallBack.onError(errorCode, message);
                }
            }
        });

    }
}
