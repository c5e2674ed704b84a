/*
 * Builds and sends the document-library HTTP requests: fetching view and print codes, listing and
 * searching folders and files, creating, renaming, copying or moving, uploading, following and
 * deleting entries, and looking up file URLs and size limits. Each public method fills a string
 * map of parameters, wraps it with a UrlConsts URL in an HttpParam and hands it to HttpManager's
 * async GET or POST; most requests also carry the library org id from UserInfoManager. Parsing
 * runs inside the HttpManager callback, and only the hand-off to the caller is posted to
 * ESNBaseApplication's main handler. Methods taking a RequestCallback report 1 with the parsed
 * bean on success, or the exception's error code with null on failure. The IHttpCallback and
 * LibraryCallBack methods check error_code themselves and can finish without calling back at all.
 * The class keeps no state, so calls need no particular order.
 */
package com.galnovex.chaoke.base.esn.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.FileDocListRespBean;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.data.FileModelRespBean;
import com.galnovex.chaoke.base.esn.data.FileSizeLimitModel;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.http.LibraryCallBack;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.serialize.DateDeserializer;
import com.galnovex.chaoke.base.esn.vo.serialize.DateSerializer;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers the casts of Jmodel.getData() to typed lists and maps, and the raw new HashMap() calls
 * used throughout the class.
 */
@SuppressWarnings("unchecked")
public class LibraryRequestTool {

	/**
	 * 文库权限查看码
	 */
	public static void requestLibraryCode(IHttpCallback callback) {
		// Takes the qz id of the current user from UserInfoManager at call time; the overload
		// below accepts an explicit one.
		requestLibraryCode(UserInfoManager.getInstance().getQzId(), callback);
	}

	/**
	 * 文库授权查看
	 */
	public static void requestLibraryCode(int qzId, IHttpCallback callback) {
		// The view-code request shares its parameters and parsing with requestCode; only the URL
		// and where the qz id comes from differ.
		String url = UrlConsts.URL_GET_VIEW_CODE;
		baseRequestCode(url,qzId, callback);
	}
	
	/**
	 * 授权码
	 * @param callback
	 */
	public static void requestCode(IHttpCallback callback) {
		// Uses the same baseRequestCode flow as requestLibraryCode, but against URL_GET_CODE and
		// always with the current user's qz id.
		String url = UrlConsts.URL_GET_CODE;
		baseRequestCode(url,UserInfoManager.getInstance().getQzId(), callback);
	}
	
	/**
	 * 授权码(基本请求)
	 * @param url
	 * @param qzId
	 * @param httpCallback
	 */
	public static void baseRequestCode(String url,int qzId, final IHttpCallback httpCallback) {
		// Any exception thrown while building or dispatching the request is only printed, and the
		// callback is then never called.
		try {
			Map<String, String> params = new HashMap<>();
			params.put("qz_id", String.valueOf(qzId));
			// The org id is read when the request is built, so it reflects whatever
			// UserInfoManager holds at that moment.
			params.put("org_id",UserInfoManager.getInstance().getLibraryOrgId());

			HttpParam httpParam = new HttpParam(url,params,null);
			
			// The anonymous callback forwards both outcomes to httpCallback, which is never
			// null-checked in this method, so callers must pass one.
			HttpManager.doGetAsync(httpParam, new IHttpCallback() {

				@Override
				public void onSuccess(final String result,final Object tag) {

					// GsonUtils.getJmodel is used here only for the error envelope; the payload is
					// re-read from the raw string with org.json further down.
					Type type = new TypeToken<JSONObject>() {
					}.getType();
					// Parsing happens on the HttpManager callback thread; jmodel is final so the
					// posted Runnable can read it.
					final Jmodel jmodel = GsonUtils.getJmodel(result, type);
					
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						
						@Override
						public void run() {
							// If jmodel is null, the Runnable does nothing: neither onSuccess nor
							// onError reaches the caller.
							if (jmodel != null) {
								// Only an error_code of "0" counts as success; any other code
								// shows error_description as a toast and calls no callback method.
								if ("0".equals(jmodel.getError_code())) {
									try {
										JSONObject json = new JSONObject(result);
										JSONObject data = json.optJSONObject("data");
										// Only data.code is delivered. For example,
										// {"error_code":"0","data":{"code":"abc"}} calls
										// onSuccess("abc", tag), and a missing code key gives
										// optString's empty default.
										String code = data.optString("code");
										httpCallback.onSuccess(code,tag);
									} catch (JSONException e) {
										// A body that passed getJmodel but fails org.json parsing
										// is only logged, and the caller gets no callback.
										e.printStackTrace();
									}
								} else {
									ToastUtil.showToast(ESNBaseApplication.getContext(), jmodel.getError_description());
								}
							}
						}
					});
				}

				@Override
				public void onError(final HttpException exception,final Object tag) {
					
					// Errors keep the original exception and tag and go through the same main
					// handler, so both outcomes reach the caller on one handler.
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							httpCallback.onError(exception,tag);
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文库打印授权码
	 */
	public static void requestLibraryPrintCode(int qzId, IHttpCallback callback) {
		// Only the print-code URL is fixed here; the parsing in printRequestCode differs from
		// baseRequestCode in which data field it reads.
		String url = UrlConsts.URL_GET_PRINT_CODE;
		printRequestCode(url, qzId, callback);
	}

	/**
	 * 文库打印授权
	 */
	public static void printRequestCode(String url, int qzId,final IHttpCallback httpCallback) {
		// As in baseRequestCode, setup exceptions are printed and swallowed, leaving httpCallback
		// uncalled.
		try {
		Map<String, String> params = new HashMap<String, String>();
			params.put("qz_id", String.valueOf(qzId));
			params.put("org_id",UserInfoManager.getInstance().getLibraryOrgId());

			HttpParam httpParam = new HttpParam(url, params,null);
		HttpManager.doGetAsync(httpParam, new IHttpCallback() {

			@Override
				public void onSuccess(final String result, final Object tag) {

					Type type = new TypeToken<JSONObject>() {
					}.getType();
					final Jmodel jmodel = GsonUtils.getJmodel(result, type);

					ESNBaseApplication.getMainHandler().post(new Runnable() {
						
						@Override
						public void run() {
							if (jmodel != null) {
								if ("0".equals(jmodel.getError_code())) {
									try {
										JSONObject json = new JSONObject(result);
										JSONObject data = json.optJSONObject("data");
										// The print flow reads data.access_token instead of
										// data.code, yet still passes the value as onSuccess's
										// string argument.
										String code = data.optString("access_token");
										
										httpCallback.onSuccess(code,tag);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// A non-zero error code only shows a toast; onError is not
									// called, so the caller cannot see this failure.
									ToastUtil.showToast(ESNBaseApplication.getContext(), jmodel.getError_description());
				}
				}
			}
		});
	}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						httpCallback.onError(exception,tag);
					}
				});
			}
		});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文库文件列表(文件夹内部)
	 */
	public static void requestLibraryList(int page, int secondType, int qzId, final LibraryCallBack httpCallback) {

		// An exception during setup is printed and dropped, without a callback.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", String.valueOf(page));
			// first_type is fixed to the GROUP library type and third_type to 0, so only
			// secondType and qzId vary the listed folder.
			params.put("first_type",
					String.valueOf(ESNConstants.LIBRARY_TYPE.GROUP));
			params.put("second_type", String.valueOf(secondType));
			params.put("third_type", "0");
			// show_file 1 and sort 4 are fixed here, while requestSearchLibraryList sends sort 0
			// and no show_file.
			params.put("show_file", String.valueOf(1));
			params.put("sort", "4");
			// Round-tripping an int through String.valueOf and safeParseInt leaves it unchanged
			// (1203 becomes "1203" and then 1203), so -1 is sent only when qzId is already -1.
			params.put("qz_id",
					String.valueOf(safeParseInt(String.valueOf(qzId))));
			params.put("org_id",UserInfoManager.getInstance().getLibraryOrgId());

			HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_DOC_LIST2,
					params, null);
			// This list request is a POST, while most other requests in the class use doGetAsync.
			HttpManager.doPostAsync(httpParam, new IHttpCallback() {

				@Override
					public void onSuccess(final String result, final Object tag) {
					// With a null LibraryCallBack the response is ignored entirely, parsing
					// included.
					if(httpCallback!=null){
						ESNBaseApplication.getMainHandler().post(new Runnable() {

							@Override
							public void run() {
								// beans starts empty and is delivered even when nothing was added.
								// A non-zero error_code, missing data or missing list therefore
								// gives callers an empty list rather than an error.
								List<FileModel> beans = new ArrayList<FileModel>();
								try {
									JSONObject json = new JSONObject(result);
					// optInt falls back to -1, so a body without error_code takes the same path as
					// a failure code.
					if (json.optInt("error_code", -1) == 0) {
						JSONObject data = json.optJSONObject("data");
											if (data != null) {
							JSONArray jsonArray = data
									.optJSONArray("list");
											if (jsonArray != null) {
												String jsonStr = jsonArray
														.toString();
												Jmodel jmodel = new Jmodel();

												// A fresh Gson is built for every response, with the
												// DateSerializer and DateDeserializer pair
												// registered for Date fields of FileModel.
												Gson gson = new GsonBuilder()
														.registerTypeAdapter(Date.class,new DateSerializer())
														.registerTypeAdapter(Date.class,new DateDeserializer())
														.setDateFormat(DateFormat.LONG)
														.create();

												// The TypeToken keeps the generic List<FileModel>
												// type, so Gson builds FileModel elements rather
												// than generic maps.
												Type type = new TypeToken<List<FileModel>>() {
												}.getType();
												// Jmodel here only carries the parsed list through
												// setData and getData; its envelope fields are left
												// unset.
												jmodel.setData(gson.fromJson(jsonStr, type));
												List<FileModel> tempBeans = (List<FileModel>) jmodel
														.getData();
												if (tempBeans != null) {
													beans.addAll(tempBeans);
												}
											}
										}
					}
										// onSuccess is called inside the try, so a JSONException
										// from the raw body skips it and the caller hears nothing.
										httpCallback.onSuccess(beans);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onError(final HttpException exception, final Object tag) {
						if(httpCallback!=null){
							ESNBaseApplication.getMainHandler().post(new Runnable() {
								@Override
								public void run() {
									// The tag is dropped because LibraryCallBack.onError takes
									// only the exception.
									httpCallback.onError(exception);
								}
							});
						}
					}
				});
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	/**
	 * 文档地址
	 * 
	 * @param fids
	 * @param httpCallback
	 */
	public static void getUrlByFids(String fids,final LibraryCallBack httpCallback) {
		// Setup exceptions are printed, and no callback follows.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("fids", fids);
			params.put("org_id",UserInfoManager.getInstance().getLibraryOrgId());

			HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_URL_BY_FID,params,null);
			
			HttpManager.doGetAsync(httpParam, new IHttpCallback() {

				@Override
				public void onSuccess(final String result,final Object tag) {
					// The data part is parsed as a map from string keys to FileModel values.
					Type type = new TypeToken<Map<String, FileModel>>() {}.getType();
					final Jmodel jmodel = GsonUtils.getJmodel(result, type);

					ESNBaseApplication.getMainHandler().post(new Runnable() {
						
						@Override
						public void run() {
							if (jmodel != null) {
								// A non-"0" error_code only shows a toast, with no call to
								// onError.
								if ("0".equals(jmodel.getError_code())) {
									try {
										Map<String, FileModel> map = (Map<String, FileModel>) jmodel
												.getData();
										// Only a non-empty map reaches onSuccess; an empty or null
										// map, like a null jmodel, ends with no callback.
										if (map != null && map.size() > 0) {
											httpCallback.onSuccess(map);
										}
									} catch (Exception e) {
										// A data value that is not a Map fails the cast and lands
										// here, where it is only printed.
										e.printStackTrace();
									}
								} else {
									ToastUtil.showToast(ESNBaseApplication.getContext(), jmodel.getError_description());
								}
							}
						}
					});
				}

				@Override
				public void onError(final HttpException exception,final Object tag) {
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							// httpCallback is invoked without a null check here, unlike in
							// requestLibraryList.
							httpCallback.onError(exception);
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the second underscore-separated part. "g_42" gives 42 and "g_42_7" also gives 42,
	 * while "g_x" gives -1 via safeParseInt. "42" (no underscore) and null throw inside the try
	 * and also give -1.
	 */
	public static int getQzid(String group_id) {
		try {
			String[] strs = group_id.split("_");
			return safeParseInt(strs[1]);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Any failure gives -1, whether the input is null, empty, non-numeric or out of int range
	 * (e.g. "2147483648"), so a genuine "-1" cannot be told apart from a failure.
	 */
	public static int safeParseInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return -1;
		}
	}
	
	// 文库按照文件夹搜索
	public static void requestSearchLibraryListByGroup(int page, String groupId,String qzId,
			String keywords, int fileType, long startTime, long endTime, int isOnlineDoc,
			final RequestCallback<FileModelRespBean> requestCallBack) {

		// This search uses camelCase parameter names, has no try/catch and puts no org_id into the
		// map.
		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));
		
		// groupId and qzId are put as given, null included.
		params.put("groupId",groupId);
		params.put("qzId",qzId);
		
		params.put("isOnlineDoc", String.valueOf(isOnlineDoc));

		// keywords is sent only when StringUtil.isNotEmptyOrNull accepts it, so a blank search
		// lists the folder unfiltered by text.
		if (StringUtil.isNotEmptyOrNull(keywords)) {
			params.put("keywords", keywords);
		}

		// A fileType of -1 means no type filter and is not sent.
		if (fileType != -1) {
			params.put("fileType", String.valueOf(fileType));
		}

		// A startTime or endTime of 0 means that bound is absent, so zero is never sent for either
		// time.
		if (startTime != 0L) {
			params.put("startTime", String.valueOf(startTime));
		}

		if (endTime != 0L) {
			params.put("endTime", String.valueOf(endTime));
		}

		HttpParam httpParam = new HttpParam(UrlConsts.getFileSearchByGroup(), params,null);

		HttpManager.doGetAsync(httpParam, new IHttpCallback() {

			@Override
			public void onSuccess(String result,Object tag) {
				// Code 1 is reported for every HTTP success, whatever the body says, so callers
				// must inspect the bean for server-side errors.
				final FileModelRespBean fileModelRespBean = (FileModelRespBean) GsonUtils.toObject(result,FileModelRespBean.class);
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							requestCallBack.onResult(1,fileModelRespBean);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							// On failure the HttpException's own error code and a null bean are
							// passed, so callers tell outcomes apart by the code and the null.
							requestCallBack.onResult(exception.getErrorCode(),
									null);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Keyword search inside one group folder, sent as a POST with the same fixed first_type and
	 * third_type as requestLibraryList.
	 */
	public static void requestSearchLibraryList(int page, int secondType, int qzId,String keywords,final RequestCallback<FileModelRespBean> requestCallback) {

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", String.valueOf(page));
			params.put("first_type",String.valueOf(ESNConstants.LIBRARY_TYPE.GROUP));
			params.put("second_type", String.valueOf(secondType));
			params.put("third_type", "0");
			params.put("sort", "0");
			// As in requestLibraryList, this round trip leaves qzId unchanged.
			params.put("qz_id",String.valueOf(safeParseInt(String.valueOf(qzId))));
			params.put("org_id",UserInfoManager.getInstance().getLibraryOrgId());

			params.put("search_type", "0");
			// keywords is always put, even when null or empty, unlike the optional keywords in
			// requestSearchLibraryListByGroup.
			params.put("keywords", keywords);

			HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_DOC_LIST2_SEARCH,params, null);
			HttpManager.doPostAsync(httpParam, new IHttpCallback() {

				@Override
				public void onSuccess(String result,Object tag) {
					final FileModelRespBean fileModelRespBean = (FileModelRespBean) GsonUtils.toObject(result,
							FileModelRespBean.class);
					if(requestCallback!=null){
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								requestCallback.onResult(1, fileModelRespBean);
							}
						});
					}
				}

				@Override
				public void onError(final HttpException exception,final Object tag) {
					if(requestCallback!=null){
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {

								// Errors map to the exception's code with a null bean, as in the
								// other RequestCallback methods.
								requestCallback.onResult(exception.getErrorCode(), null);
							}
						});
						}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求文件夹列表
	 *
	 * @param page
	 * @param firstType
	 * @param secondType
	 * @param thirdType
	 * @param requestCallBack
	 */
	public static void requestDocList(String page, String firstType, String secondType, String thirdType,
			  String count, int showFile, int sort, String qzId, final RequestCallback<FileDocListRespBean> requestCallBack) {

		Map<String, String> params = new HashMap();
		params.put("page", page);
		params.put("first_type", firstType);
		params.put("second_type", secondType);
		params.put("third_type", thirdType);
		params.put("show_file", String.valueOf(showFile));
		params.put("sort", String.valueOf(sort));
		params.put("qz_id", qzId);
		params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
        // count is sent as the caller's string, unchecked.
        params.put("count", count);
		String url = UrlConsts.getDocListUrl();
		// The type pair picks the endpoint: "4" with "0" uses the project list URL, "2" with "0"
		// the team list URL, and anything else (e.g. "4" with "3") the default doc list URL.
		// TextUtils.equals accepts nulls, so a null type falls through to the default.
		if (TextUtils.equals(String.valueOf(4), firstType) && TextUtils.equals(String.valueOf(0), secondType)) {
			url = UrlConsts.getProjectDocListUrl();
		} else if (TextUtils.equals(String.valueOf(2), firstType) && TextUtils.equals(String.valueOf(0), secondType)) {
			url = UrlConsts.getTeamDocListUrl();
		}
		HttpParam httpParam = new HttpParam(url, params, null);

		HttpManager.doGetAsync(httpParam, new IHttpCallback() {
			@Override
			public void onSuccess(String result,Object tag) {
				// The bean is parsed on the callback thread and then delivered with code 1,
				// whatever error the server body carries.
				final FileDocListRespBean fileDocListRespBean = (FileDocListRespBean) GsonUtils.toObject(result, FileDocListRespBean.class);
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							requestCallBack.onResult(1, fileDocListRespBean);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {

							requestCallBack.onResult(exception.getErrorCode(), null);
						}
					});
				}
		}
		});
	}

	/**
	 * 创建文件目录
	 *
	 * @param firstType
	 * @param secondType
	 * @param thirdType
	 * @param name
	 * @param requestCallBack
	 */
	public static void createDir(String firstType, String secondType, String thirdType, String name,
								 final RequestCallback<JavaRespBean> requestCallBack) {


		// All four values are put into the request even when null or empty.
		Map<String, String> params = new HashMap();
		params.put("first_type", firstType);
		params.put("second_type", secondType);
		params.put("third_type", thirdType);
		params.put("name", name);
		params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

		HttpParam httpParam = new HttpParam(UrlConsts.getCreateDirUrl(), params, null);

		HttpManager.doGetAsync(httpParam, new IHttpCallback() {
			@Override
			public void onSuccess(String result,Object tag) {
				// The JavaRespBean is handed over as parsed, so callers check it for a server-side
				// failure.
				final JavaRespBean javaRespBean = (JavaRespBean) GsonUtils.toObject(result, JavaRespBean.class);
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							requestCallBack.onResult(1, javaRespBean);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {

							requestCallBack.onResult(exception.getErrorCode(), null);
						}
					});
				}
			}
		});
	}

	/**
	 * 重命名
	 *
	 * @param fid
	 * @param name
	 * @param requestCallBack
     */
	public static void renameFile(String fid, String name, final RequestCallback<JavaRespBean> requestCallBack) {
		// fid and name are put unconditionally, so the caller must supply both.
		Map<String, String> params = new HashMap();
		params.put("fid", fid);
		params.put("name", name);
		params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

		HttpParam httpParam = new HttpParam(UrlConsts.getRenameFileUrl(), params, null);

		HttpManager.doGetAsync(httpParam, new IHttpCallback() {
			@Override
			public void onSuccess(String result,Object tag) {
				// Result handling is the same as in createDir: code 1 and the parsed JavaRespBean,
				// or the error code and null.
				final JavaRespBean javaRespBean = (JavaRespBean) GsonUtils.toObject(result, JavaRespBean.class);
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							requestCallBack.onResult(1, javaRespBean);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {

							requestCallBack.onResult(exception.getErrorCode(), null);
						}
					});
				}
			}
		});
	}

	/**
	 * 复制或者移动文件到目的文件夹
	 *
	 * @param fromId 原文件id
	 * @param operateType
	 * @param ids 文件ids
	 * @param toId 目的文件夹id
	 * @param dataType
	 * @param requestCallBack
     */
	public static void copyeOrMoveFile(String fromId, String operateType, String ids, String toId, String dataType,
									   final RequestCallback<JavaRespBean> requestCallBack) {
		Map<String, String> params = new HashMap();
		// from_id, operate_type and ids are left out when null or empty, while to_id and data_type
		// are always put, even as null.
		if(!TextUtils.isEmpty(fromId)) {
			params.put("from_id", fromId);
		}

		if(!TextUtils.isEmpty(operateType)) {
			params.put("operate_type", operateType);
		}
		if(!TextUtils.isEmpty(ids)) {
			params.put("ids", ids);
		}
		params.put("to_id", toId);
		params.put("data_type", dataType);
		params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

		HttpParam httpParam = new HttpParam(UrlConsts.getCopyOrMoveFileUrl(), params, null);

		HttpManager.doGetAsync(httpParam, new IHttpCallback() {
			@Override
			public void onSuccess(String result,Object tag) {
				// Both the copy and the move outcome arrive as a JavaRespBean with code 1, so the
				// caller must remember which operation it requested.
				final JavaRespBean javaRespBean = (JavaRespBean) GsonUtils.toObject(result, JavaRespBean.class);
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							requestCallBack.onResult(1, javaRespBean);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {

							requestCallBack.onResult(exception.getErrorCode(), null);
						}
					});
				}
			}
		});
	}

	/**
	 * 获取文件的oss地址
	 *
	 * @param fids
	 * @param requestCallBack
     */
	public static void getUrlByFids(String fids,final RequestCallback<JavaRespBean> requestCallBack) {
		// Shares its name with the LibraryCallBack getUrlByFids but calls a different endpoint,
		// getOssUrlById, and returns the whole JavaRespBean rather than a FileModel map.
		Map<String, String> params = new HashMap();
		params.put("fids", fids);
		params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

		HttpParam httpParam = new HttpParam(UrlConsts.getOssUrlById(), params,null);

		HttpManager.doGetAsync(httpParam, new IHttpCallback() {
			@Override
			public void onSuccess(String result,Object tag) {
				final JavaRespBean javaRespBean = (JavaRespBean) GsonUtils.toObject(result, JavaRespBean.class);
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							requestCallBack.onResult(1, javaRespBean);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {

							// Failure carries the exception's code and a null bean; there is no
							// toast here, unlike the LibraryCallBack overload.
							requestCallBack.onResult(exception.getErrorCode(), null);
						}
					});
				}
			}
		});
	}

	/**
	 * 查看文件大小限制
	 *
	 * @param qzId
	 * @param requestCallBack
     */
	public static void getFileSizeLimit(String qzId,final RequestCallback<FileSizeLimitModel> requestCallBack) {
		Map<String, String> params = new HashMap();
		// qz_id is omitted for a null or empty qzId, whereas org_id is always sent.
		if(!TextUtils.isEmpty(qzId)) {
			params.put("qz_id", qzId);
		}
		params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

		HttpParam httpParam = new HttpParam(UrlConsts.getFileSizeLimitUrl(), params, null);
		// setShowLoading(false) is set on this request, as on uploadDoc, docFollow, deleteDoc and
		// searchDoc; the other requests keep HttpParam's default.
		httpParam.setShowLoading(false);
		HttpManager.doGetAsync(httpParam, new IHttpCallback() {
			@Override
			public void onSuccess(String result,Object tag) {
				// Parsed straight into FileSizeLimitModel rather than into a JavaRespBean
				// envelope.
				final FileSizeLimitModel fileSizeLimitModel = (FileSizeLimitModel) GsonUtils.toObject(result, FileSizeLimitModel.class);
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							requestCallBack.onResult(1, fileSizeLimitModel);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {

							requestCallBack.onResult(exception.getErrorCode(), null);
						}
					});
				}
			}
		});
	}

	/**
	 * 上传文档到数据库
	 *
	 * @param fid
	 * @param firstType
	 * @param secondType
	 * @param thirdType
	 * @param fname
	 * @param qzId
	 * @param requestCallBack
     */
	public static void uploadDoc(String fid, String firstType, String secondType, String thirdType, String fname, String qzId,
								 final RequestCallback<JavaRespBean> requestCallBack) {

		Map<String, String> params = new HashMap();
		// fid, fname, the three type strings and qz_id are all put unconditionally, null values
		// included.
		params.put("fid", fid);
		params.put("first_type", firstType);
		params.put("second_type", secondType);
		params.put("third_type", thirdType);
		params.put("fname", fname);
		params.put("qz_id", qzId);
		params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

		HttpParam httpParam = new HttpParam(UrlConsts.getUploadDocUrl(), params, null);
		httpParam.setShowLoading(false);
		HttpManager.doGetAsync(httpParam, new IHttpCallback() {
			@Override
			public void onSuccess(String result,Object tag) {
				// Success again means only that HTTP succeeded; the JavaRespBean holds the
				// server's own result.
				final JavaRespBean javaRespBean = (JavaRespBean) GsonUtils.toObject(result, JavaRespBean.class);
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							requestCallBack.onResult(1, javaRespBean);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {

							requestCallBack.onResult(exception.getErrorCode(), null);
						}
					});
				}
			}
		});
	}

	/**
	 * 关注文件夹
	 *
	 * @param fid
	 * @param isFollow
	 * @param qzId
	 * @param requestCallBack
     */
	public static void docFollow(String fid, String isFollow, String qzId,
								 final RequestCallback<JavaRespBean> requestCallBack) {
		Map<String, String> params = new HashMap();
		params.put("fid", fid);
		// is_follow is passed through as the caller's string, so one method both sets and clears
		// the follow state, depending on that value.
		params.put("is_follow", isFollow);
		params.put("qz_id", qzId);
		params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

		HttpParam httpParam = new HttpParam(UrlConsts.getDocFollowUrl(), params, null);
		httpParam.setShowLoading(false);
		HttpManager.doGetAsync(httpParam, new IHttpCallback() {
			@Override
			public void onSuccess(String result,Object tag) {
				// Follow and unfollow produce the same code-1 callback; callers know the direction
				// from their own isFollow argument.
				final JavaRespBean javaRespBean = (JavaRespBean) GsonUtils.toObject(result, JavaRespBean.class);
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							requestCallBack.onResult(1, javaRespBean);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {

							requestCallBack.onResult(exception.getErrorCode(), null);
						}
					});
				}
			}
		});
	}

	/**
	 * 删除文件或文件夹
	 *
	 * @param fid
	 * @param firstType
	 * @param qzId
	 * @param requestCallBack
     */
	public static void deleteDoc(String fid, String firstType, String qzId,
								 final RequestCallback<JavaRespBean> requestCallBack) {
		Map<String, String> params = new HashMap();
		params.put("fid", fid);
		// first_type is sent only when non-empty, while fid and qz_id are always put.
		if(!TextUtils.isEmpty(firstType)) {
			params.put("first_type", firstType);
		}
		params.put("qz_id", qzId);
		params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

		HttpParam httpParam = new HttpParam(UrlConsts.getDeleteDocUrl(), params, null);
		httpParam.setShowLoading(false);
		HttpManager.doGetAsync(httpParam, new IHttpCallback() {
			@Override
			public void onSuccess(String result,Object tag) {
				// The parsed JavaRespBean is delivered with code 1 after a delete, even if the
				// body reports an error.
				final JavaRespBean javaRespBean = (JavaRespBean) GsonUtils.toObject(result, JavaRespBean.class);
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							requestCallBack.onResult(1, javaRespBean);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {

							requestCallBack.onResult(exception.getErrorCode(), null);
						}
					});
				}
			}
		});
	}

	/**
	 * 文库搜索
	 *
	 * @param page
	 * @param firstType
	 * @param secondType
	 * @param thirdType
	 * @param keywords
	 * @param sort
	 * @param searchType
	 * @param requestCallBack
     */
	public static void searchDoc(String page, String firstType, String secondType, String thirdType, String keywords, String sort,
								 String searchType,final RequestCallback<FileDocListRespBean> requestCallBack) {
		Map<String, String> params = new HashMap();
		params.put("first_type", firstType);
		params.put("second_type", secondType);
		params.put("third_type", thirdType);
		params.put("page", page);
		params.put("keywords", keywords);
		params.put("sort", sort);
		params.put("search_type", searchType);
		// The search sends no qz_id; the scope comes only from the type strings, search_type and
		// the org id.
		params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

		HttpParam httpParam = new HttpParam(UrlConsts.getSearchDocUrl(), params, null);
		httpParam.setShowLoading(false);
		HttpManager.doGetAsync(httpParam, new IHttpCallback() {
			@Override
			public void onSuccess(String result,Object tag) {
				// Passes a TypeToken Type instead of a Class; for this non-generic bean that Type
				// is FileDocListRespBean itself.
				final FileDocListRespBean javaRespBean = (FileDocListRespBean) GsonUtils.toObject(result, new TypeToken<FileDocListRespBean>(){}
						.getType());
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							// Delivered with code 1 like every other RequestCallback success in
							// this class.
							requestCallBack.onResult(1, javaRespBean);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception,final Object tag) {
				if(requestCallBack!=null){
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {

							// Failure yields the HttpException's error code and a null bean.
							requestCallBack.onResult(exception.getErrorCode(), null);
						}
					});
				}
			}
		});
	}

}
