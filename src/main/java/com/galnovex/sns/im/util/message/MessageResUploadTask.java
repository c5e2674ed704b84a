/*
 * Uploads a local file for a chat message and reports an attachment id through a callback. upload
 * first fetches a session token, and doUpload then checks that the file exists and fits the size
 * limit. Doc files may be handed to a library uploader instead. doImFileUpload sends a multipart
 * POST whose parameters go in the query string. When a uuid is given, progress is kept in a
 * file-http record: state 2 before a resumed send, 1 on error and 3 on a parsed response. Each
 * call to upload replaces the instance's single callback, and the HTTP calls run synchronously on
 * the thread that receives the token.
 */
package com.galnovex.sns.im.util.message;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYFileHttpEntity;
import com.galnovex.sns.im.entity.file.UploadFileParams;
import com.galnovex.sns.im.exception.YYIMException;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageResUploadTask {
	private final static String TAG = MessageResUploadTask.class.getSimpleName();

	/**
	 * Ordinals are sent as the mediaType parameter and also used in download URLs: none 0, image
	 * 1, file 2, doc 3, micVideo 4, video 5.
	 */
	public enum MediaType {
		none, image, file, doc, micVideo, video
	}

	public final static int MAX_FILE_SIZE_M = 100;
	/**
	 * 100 * 1024 * 1024 = 104857600 bytes. This fits in int arithmetic before widening to long.
	 */
	private final static long MAX_FILE_SIZE = MAX_FILE_SIZE_M * 1024 * 1024;
	/**
	 * Shared by doImFileUpload and its callback, and replaced on every upload call.
	 */
	private ResHttpCallBack.ResUploadCallBack uploadCallBack;

	public void setUploadCallBack(
			ResHttpCallBack.ResUploadCallBack uploadCallBack) {
		this.uploadCallBack = uploadCallBack;
	}

	private String attachId;

	/**
	 * Builds the upload URL from server, org key and app key as "<server>/<org>/<app>/upload".
	 */
	private void doImFileUpload(final File file, final String uuid, final MediaType type, final boolean original, final String token) {
		final String org =
				YYIMChatManager.getInstance().getYmSettings().getEtpKey();
		final String app =
				YYIMChatManager.getInstance().getYmSettings().getAppKey();
		final String uploadUrl =
				YYIMChatManager.getInstance().getYmSettings().getUploadFileServer()
						+ "/" + org + "/" + app + "/upload";
		Map<String,String> parmMap = new HashMap<>();
		parmMap.put("token",token);
		try {
            // UTF-8 is a charset every Java platform supports, so the catch is not expected to
            // run. If it did, name would be left out.
            parmMap.put("name", URLEncoder.encode(file.getName(),"utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        parmMap.put("creator",YYIMSessionManager.getInstance().getFullUserId());
		parmMap.put("mediaType",String.valueOf(type.ordinal()));
		// Inverted flag encoding: true sends "0" and false sends "1".
		parmMap.put("original",original?"0":"1");

         try {
			 if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()){
				 YYIMLogger.i(TAG,"yyimnet upload url :" + maskToken(UrlUtils.plusExtendUrlParam(uploadUrl,parmMap)));
			 }
		} catch (Exception e) {
		}
		com.galnovex.sns.im.http.utils.builder.BaseBuilder builder = YYHttpClient.post()
				.addFile(file.getName(), file.getName(), file)
                .url(UrlUtils.plusExtendUrlParam(uploadUrl,parmMap))
				;
		// Resume by uuid. If a stored record's MD5 matches the file and its state is 3 or more,
		// success is reported with an empty string and nothing is sent. Otherwise the state
		// becomes 2 and Content-Range carries the size the server reports. An MD5 mismatch sends
		// 0. With no uuid or no record, no header is sent.
		if (!TextUtils.isEmpty(uuid)) {
			// The resume logic only runs when a record exists for this uuid.
			YYFileHttpEntity fileHttp = YYIMChatDBUtil.queryFileHttp(uuid);
			if (fileHttp != null) {
				String md5 = fileHttp.getMd5();
				String md5File = FileUtils.getFileMD5(file);
				// The MD5 check confirms the stored record describes this same file content.
				if (md5File.equals(md5)) {
					if (fileHttp.getState() >= 3) {
						if (uploadCallBack != null) {
							uploadCallBack.onSuccess("");
						}
						return;
					} else {
						ContentValues values = new ContentValues();
						values.put("STATE",
								Integer.valueOf(2));
						values.put("ID", uuid);
						YYIMChatDBUtil.updateFileHttp(values);
					}
					// The header value is the bare byte count the server reports, for example
					// "2048", with no "bytes" unit.
					builder.addHeader("Content-Range",
							String.valueOf(getFileUploadedSize(uuid,token)));
				} else {
					builder.addHeader("Content-Range", String.valueOf(0));
				}
			}
		}
		// 上传结果回调
		StringCallback stringCallback = new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				YYIMLogger.d(TAG, e);

                try {
	             if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()){
		         YYIMLogger.i(TAG,"yyimnet upload response :" + maskToken(UrlUtils.plusExtendUrlParam(uploadUrl,parmMap))
							+ " ; exception : " +e );
	         }
                } catch (Exception ex) {
                }


				// With no uuid there is no record, so only the callback learns of the failure.
				if (!TextUtils.isEmpty(uuid)) {
					ContentValues values = new ContentValues();
					values.put("STATE",
							Integer.valueOf(1));
					values.put("ID", uuid);
					YYIMChatDBUtil.updateFileHttp(values);
				}
				if (uploadCallBack != null) {
					uploadCallBack.onFailure(request, e);
				}
			}

			@Override
			public void onSuccess(String object) {
				YYIMLogger.d(object);

                try {
	             if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()){
		         YYIMLogger.i(TAG,"yyimnet upload response:" + object + " ; url :" + maskToken(UrlUtils.plusExtendUrlParam(uploadUrl, parmMap)));
	         }
                } catch (Exception e) {
                }

				try {
					JSONObject jo = new JSONObject(object);
					// optString returns "" when attachId is absent. That goes to the failure
					// branch below, although the record was already marked state 3.
					attachId = jo.optString("attachId");
					if (!TextUtils.isEmpty(uuid)) {
						ContentValues values = new ContentValues();
						values.put("STATE",
								Integer.valueOf(3));
						values.put("ID", uuid);
						YYIMChatDBUtil.updateFileHttp(values);
					}
					if (uploadCallBack != null && !TextUtils.isEmpty(attachId)) {
						uploadCallBack.onSuccess(attachId);
					} else {
						if (uploadCallBack != null) {
							uploadCallBack.onFailure(null, new Exception(object));
						}
					}
				} catch (Exception e) {
					YYIMLogger.d(e);
					if (!TextUtils.isEmpty(uuid)) {
						ContentValues values = new ContentValues();
						values.put("STATE",
								Integer.valueOf(1));
						values.put("ID", uuid);
						YYIMChatDBUtil.updateFileHttp(values);
					}
					if (uploadCallBack != null) {
						uploadCallBack.onFailure(null, e);
					}
				}
			}
		};

		String response = null;
		try {
			// Allows up to 30 minutes (1800000 ms) each to read and write, and 10 seconds to
			// connect.
			Response response2 = builder.build() .readTimeOut(1800000)
					.writeTimeOut(1800000)
					.connTimeOut(10000)
					.execute();
			response = stringCallback.parseNetworkResponse(response2);
			stringCallback.onSuccess(response);
		} catch (Exception e) {
			stringCallback.onError(null, e);
		}
	}

	// 日志中隐藏token
	private static String maskToken(String url) {
		return url == null ? null : url.replaceAll("token=[^&]*", "token=***");
	}

	private void doUpload(final File file, final String uuid, final MediaType type,
						  boolean original,UploadFileParams uploadFileParams, String token) {
		if (!file.exists()) {
			YYIMLogger.d(TAG, file.getName() + ": 文件不存在,上传失败");
			if (uploadCallBack != null) {
				uploadCallBack.onFailure(null,
						new YYIMException(1101,file.getName() + ": 文件不存在,上传失败"));
			}
			return;
		}
        // Doc files skip the size limit. They go to the library uploader first and fall back to
        // the IM upload only when it returns false.
        if(!type.equals(MediaType.doc)){
            if (file.length() > MAX_FILE_SIZE) {
                YYIMLogger.d(TAG, file.getName() + " : 文件超过了" + MAX_FILE_SIZE + " bytes大小限制");
                if (uploadCallBack != null) {
                    uploadCallBack.onFailure(null, new YYIMException(1100,
                            file.getName() + " : 文件超过了" + MAX_FILE_SIZE + " bytes大小限制"));
                }
                return;
            }
            doImFileUpload(file,uuid,type,original,token);
        }else{
            if(!YYIMProviderHandler.getInstance().getEsnApiProvider().uploadFileToLibrary(file,uploadFileParams,type,uploadCallBack)){
                doImFileUpload(file,uuid,type,original,token);
            }
        }

	}

	public void upload(final File file,final String uuid, final MediaType mediaType, final boolean isThrumb, final UploadFileParams uploadFileParams, final ResHttpCallBack.ResUploadCallBack uploadCallBack) {
        setUploadCallBack(uploadCallBack);
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String object) {
                // isThrumb is passed on as the original flag.
                doUpload(file,uuid,mediaType,isThrumb,uploadFileParams,object);
            }

            @Override
            public void onProgress(int total, String current) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(uploadCallBack!=null){
                    // A token failure is reported as error 4003 with the token service's message.
                    uploadCallBack.onFailure(null, new YYIMException(4003,errorMessage));
                }
            }
        });
    }

	/**
	 * Upload without library parameters: only doc files use them, so this suits images, voice and video.
	 */
	public void upload(File file, String uuid, MediaType mediaType, boolean isThrumb, ResHttpCallBack.ResUploadCallBack uploadCallBack) {
		upload(file, uuid, mediaType, isThrumb, null, uploadCallBack);
	}

	/**
	 * Holds the last size read by getFileUploadedSize and is reused across calls.
	 */
	private long uploadedFileSize = 0;

	/**
	 * Queries "<server>/<org>/<app>/uploaded" with randomId and token, then parses the body as a
	 * long. A failed request or a non-numeric body goes to onError. The method then returns the
	 * value left from an earlier call, or 0 if none succeeded.
	 */
	private long getFileUploadedSize(String randomId,String token) {
		final String org =
				YYIMChatManager.getInstance().getYmSettings().getEtpKey();
		final String app =
				YYIMChatManager.getInstance().getYmSettings().getAppKey();
		final String uploadUrl =
				YYIMChatManager.getInstance().getYmSettings().getUploadFileServer()
						+ "/" + org + "/" + app + "/uploaded";

		BaseBuilder builder = YYHttpClient.get().url(uploadUrl);
		builder.addParams("randomId", randomId).addParams("token", token);

		StringCallback stringCallback = new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				YYIMLogger.d(TAG, e);
			}

			@Override
			public void onSuccess(String response) {
				uploadedFileSize = Long.valueOf(response);
			}
		};
		Response response = null;
		try {
			response = builder.build()
					.execute();
			String string = stringCallback.parseNetworkResponse(response);
			stringCallback.onSuccess(string);
		} catch (Exception e) {
			stringCallback.onError(null, e);
		}
		return uploadedFileSize;
	}

}
