/*
 * Sends the group REST requests of the IM module and turns their JSON replies into callbacks and
 * local database updates. Most methods build a string parameter map and pass it to MAsyncTask,
 * YYHttpClient or HttpManager. They parse the reply into a Jmodel and, when error_code is "0",
 * call onSuccess before calling onCallback with the same model. The setGroupInfo overload with a
 * verify flag chains three requests: the name check, then the logo upload, then the settings
 * request. The member-list methods parse on a pool thread, write to the contacts and group member
 * tables, reread the requested page from the database and post both callbacks to the main handler.
 * Quitting, transferring or dismissing a group removes the group's local data through
 * GroupMemberInfo.deleteGroup.
 */
package com.galnovex.sns.im.manager.group;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.ResultHelper;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.HasPower;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.db.GroupMemberInfo;
import com.galnovex.sns.im.entity.GroupMemberList;
import com.galnovex.sns.im.entity.InnerGroupList;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jump.util.StringUtils;

/**
 * 群组相关rest api
 * 
 */
public class GroupRestHandler extends RestHandler {

	/**
	 * Log tag; among the methods shown, only addGroupMember logs with it.
	 */
	private static final String TAG = GroupRestHandler.class.getSimpleName();
	
	/**
	 * 验证群名是否唯一
	 */
	void verifyGroupName(String groupName, int qzId, final YYResultCallBack yyResultCallBack) {

		// The final request URL is this base, then the GROUP category, a slash and the
		// verify-unique interface name, joined in the url(...) call below.
		String url = String.format(ESNConstants.URL_INVOKE);
		String category = ESNConstants.InvokeRequestCategory.GROUP.getValue();
		String interfaceName = ESNConstants.RequestInterface.INVOKE_USER_VERIFY_UNIQUE.getValue();
		
		BaseBuilder request = YYHttpClient.get().url(url+category+"/"+interfaceName);
		// Sends the current access token, the qz_id, the fixed vercode, the raw name, and type set
		// to the constant "2".
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", UserInfoManager.getInstance().getAccessToken());
		params.put("qz_id", String.valueOf(qzId));
		params.put("vercode",ESNConstants.VERCODE);
		params.put("name", groupName);
		params.put("type", "2");
		// sortTreeMapWithKT receives the raw name. Afterwards the name entry in the returned map
		// is overwritten with its URL-encoded form, so only the parameters actually sent carry the
		// encoded value.
		Map<String, String> uriParams = EncryptUtil.sortTreeMapWithKT(params);
		uriParams.put("name",URLEncoder.encode(groupName));
		request.params(uriParams);
		request.build().execute(new StringCallback() {
			@Override
			public void onSuccess(String result) {
				// The reply body is parsed as Object and only error_code is read. onSuccess
				// receives an empty string, never data from the reply.
				Jmodel model = GsonUtils.getJmodel(result, new TypeToken<Object>() {
				}.getType());
				// On "0", onSuccess runs first, and onCallback then runs for every parsed reply.
				// The verifying setGroupInfo overload continues only from onSuccess, so a non-"0"
				// code stops that chain.
				if("0".equals(model.getError_code())){
					if(yyResultCallBack!=null){
						yyResultCallBack.onSuccess("");
					}
				}
				if(yyResultCallBack != null){
					yyResultCallBack.onCallback(model);
				}
			}

			@Override
			public void onError(Request request, Throwable throwable) {
			}
		},true);
	}
	/**
	 * 上传文件
	 * @param filePath
	 */
	
	void uploadFile(String filePath,final YYResultCallBack<FileInfo> yyResultCallBack) {
		// A null or empty path sends nothing and fires no callback at all.
		if(!TextUtils.isEmpty(filePath)) {
			List<NameValuePair> paramsForFile = new ArrayList<>();
			// The local path travels as the value of the file_upload pair in the list handed to
			// mutilsInvokeApi.
			paramsForFile.add(new BasicNameValuePair("file_upload", filePath));
			
			MAsyncTask.mutilsInvokeApi(null, ESNConstants.URL_INVOKE,
					InvokeRequestCategory.FILESYS, RequestInterface.ACTION_ONLY_UPLOAD_FILE, new OnTaskListener() {
				@Override
				public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
					if(yyResultCallBack != null){
						yyResultCallBack.onPreExecute();
					}
				}

				@Override
				public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
					
					// The data is parsed as FileInfo. Its path is what the setGroupInfo chain
					// sends as group_logo.
					Jmodel<FileInfo> model = GsonUtils.getJmodel(result, FileInfo.class);
					if("0".equals(model.getError_code())){
						FileInfo data = model.getData();
						if(yyResultCallBack!=null){
							yyResultCallBack.onSuccess(data);
						}
					}
					if(yyResultCallBack != null){
						yyResultCallBack.onCallback(model);
					}
					
				}
				
			}, paramsForFile);
		}
	}
	
	/**
	 * 获取群信息
	 */
	void getGroupInfo(int groupId,int qzid,final YYResultCallBack<Group> callback) {
		// onPreExecute below is empty, so the caller's onPreExecute is never invoked for this
		// request.
		Map<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		params.put("qz_id", String.valueOf(qzid));

		MAsyncTask.invokeApi(null, ESNConstants.InvokeRequestCategory.GROUP,
				RequestInterface.INVOKE_USER_GET_GROUP_INFO_IN_QZ3, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {

					}

					@Override
					public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
						// Unlike setGroupInfo and createGroup, a "0" reply without data still
						// reaches onSuccess, which then receives null.
						Jmodel<Group> model = GsonUtils.getJmodel(result, new TypeToken<Group>() {
						}.getType());
						if("0".equals(model.getError_code())){
							//取群信息
							Group data = model.getData();
							if(callback!=null){
								callback.onSuccess(data);
							}
						}
						if(callback != null){
							callback.onCallback(model);
						}
					}
				});
	}



	/**
	 * 设置群信息
	 */
	void setGroupInfo(int gid, int qzid,
							   String gname,
							   int pub,
							   String logo_url,
							   String description,
							   int grade,
							   final YYResultCallBack<Group> yyResultCallBack) {
		// Zero ids and empty strings are left out of the map. For example, gid 5, qzid 0, empty
		// name, pub -1, empty logo, description "d" and grade 2 send only gid=5, grade=2 and
		// description=d.
		Map<String, String> params = new HashMap<>();
		if (gid != 0) {
			params.put("gid", String.valueOf(gid));
		}
		if (qzid != 0) {
			params.put("qz_id", String.valueOf(qzid));
		}
		if (!TextUtils.isEmpty(gname)) {
			params.put("group_name", gname);
		}
		// pub and grade use -1 as the "leave out" value. A 0 is a real value and is sent, e.g. pub
		// 0 sends pub="0".
		if (pub != -1) {
			params.put("pub", String.valueOf(pub));
		}
		if (grade != -1) {
			params.put("grade", String.valueOf(grade));
		}
		// An empty logo_url sends no group_logo. This is the case when the verifying overload has
		// no uri and passes "".
		if (!TextUtils.isEmpty(logo_url)) {
			params.put("group_logo", logo_url);
		}
		if (!TextUtils.isEmpty(description)) {
			params.put("description", description);
		}

		MAsyncTask.invokeApi(null, ESNConstants.InvokeRequestCategory.GROUP,
				RequestInterface.INVOKE_USER_SET_GROUP_INFO, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
						if(yyResultCallBack != null){
							yyResultCallBack.onPreExecute();
						}

					}

					@Override
					public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
						Jmodel<Group> model = GsonUtils.getJmodel(result, new TypeToken<Group>() {
						}.getType());
						if("0".equals(model.getError_code())){
							//取群信息
							Group data = model.getData();
							// A "0" reply with no data is rewritten into an error model: tip level
							// 2 and a generic error description.
							if(data == null){
								// 群信息字段为空
								model.setTip_level(2);
								model.setError_description("请求出错");
								if(yyResultCallBack != null){
									yyResultCallBack.onCallback(model);
								}
								// Returning here means onSuccess is skipped and onCallback fires
								// exactly once, instead of a second time at the end.
								return;
							}else{
								if(yyResultCallBack!=null){
									yyResultCallBack.onSuccess(data);
								}
							}

						}
						if(yyResultCallBack != null){
							yyResultCallBack.onCallback(model);
						}
					}
				});
	}


	/**
	 * 创建群-并添加成员
	 */

	public void createGroup( int qzid,
			String gname,
			int pub,
			String logo_url,
			String mids,
			int grade,
			final YYResultCallBack<Group> yyResultCallBack) {
		// Uses the same sentinels as setGroupInfo: qzid 0, pub -1, grade -1 and empty strings are
		// omitted. mids is sent verbatim as member_ids, and no gid is sent.
		Map<String, String> params = new HashMap<>();

		if (qzid != 0) {
			params.put("qz_id", String.valueOf(qzid));
		}
		if (!TextUtils.isEmpty(gname)) {
			params.put("group_name", gname);
		}
		if (pub != -1) {
			params.put("pub", String.valueOf(pub));
		}
		if (grade != -1) {
			params.put("grade", String.valueOf(grade));
		}
		if (!TextUtils.isEmpty(logo_url)) {
			params.put("group_logo", logo_url);
		}
		if (!TextUtils.isEmpty(mids)) {
			params.put("member_ids", mids);
		}

		// Unlike most methods here, this request goes through doPost with a NewRequestModel and a
		// NewOnTaskListener<String>, not through invokeApi.
		MAsyncTask.doPost(new NewRequestModel(null, InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_CREATE_GROUP_ADD_MIDS,
				params),new MAsyncTask.NewOnTaskListener<String>(){

			@Override
			public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
				if(yyResultCallBack != null){
					yyResultCallBack.onPreExecute();
				}
			}

			@Override
			public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
				Jmodel<Group> model = GsonUtils.getJmodel(result, new TypeToken<Group>() {
				}.getType());
				if("0".equals(model.getError_code())){
					//取群信息
					Group data = model.getData();
					// As in setGroupInfo, a "0" reply with null data is turned into an error model
					// and reported once through onCallback.
					if(data == null){
						// 群信息字段为空
						model.setTip_level(2);
						model.setError_description("请求出错");
						if(yyResultCallBack != null){
							yyResultCallBack.onCallback(model);
						}
						return;
					}else{
						if(yyResultCallBack!=null){
							yyResultCallBack.onSuccess(data);
						}
					}
				}
				if(yyResultCallBack != null){
					yyResultCallBack.onCallback(model);
				}
			}
		} );
	}

	/**
	 * 设置群信息
	 */
	void setGroupInfo(final int groupId, final int qzid,
							   boolean needVerifyName,
							   final String groupName,
							   final int pub,
							   final String uri,
							   final String description,
							   final int grade,
							   final YYResultCallBack<Group> callback) {
		// With the flag set, the name is checked first, and this overload is called again with
		// false only after the check passes. With the flag clear, the logo is uploaded when uri is
		// non-empty and the plain overload sends the settings.
		if (needVerifyName) {
			// 通过esn rest api去验证群组名
			verifyGroupName(groupName, qzid, new YYResultCallBack() {

				// Reached only when the check returned "0". The recursive call takes the else
				// branch because needVerifyName is false.
				@Override
				public void onSuccess(Object result) {
					// 群组名验证通过，继续设置群信息
					setGroupInfo(groupId, qzid, false, groupName, pub, uri, description, grade, callback);
				}

				@Override
				public void onCallback(Jmodel model) {
					// verifyGroupName also calls onCallback after a passing check. The caller
					// therefore sees the verification model through onCallback before the later
					// result of the settings request.
					if (callback != null) {
						callback.onCallback(model);
					}
				}

				@Override
				public void onPreExecute() {

				}
			});
		} else {
			// After an upload the name is passed on as well, so the request that sets the new logo
			// also carries group_name. The logo sent is the path returned by the upload, not uri
			// itself. Without a uri the name is sent directly.
			if (!TextUtils.isEmpty(uri)) {
				// 上传封面
				uploadFile(uri, new YYResultCallBack<FileInfo>() {

					// result.getPath() is the server-side path from the upload reply, and it
					// becomes the group_logo parameter.
					@Override
					public void onSuccess(FileInfo result) {
						// 群封面上传成功，继续设置群信息
						setGroupInfo(groupId, qzid, groupName, pub, result.getPath(), description, grade, callback);
					}

					@Override
					public void onCallback(Jmodel model) {
						// The upload's onCallback is forwarded on success as well, so the caller
						// gets the upload model before the settings result.
						if (callback != null) {
							callback.onCallback(model);
						}
					}

					@Override
					public void onPreExecute() {

					}
				});
			} else {
				// Passing "" makes the plain overload omit group_logo.
				setGroupInfo(groupId, qzid, groupName, pub, "", description, grade, callback);
			}
		}
	}

	/**
	 * 获取群邀请权限
	 */
	void getInvitePermission(final YYResultCallBack<HasPower> callback) {
		Map<String,String> params = new HashMap<>();
		// The admin flag is sent as a string: "1" when UserInfoManager reports an admin, otherwise
		// "0".
		params.put("isAdmin",""+(UserInfoManager.getInstance().isAdmin()?1:0));
		MAsyncTask.invokeApi(InvokeRequestCategory.SMSINVITE, RequestInterface.INVOKE_SMSINVITE_HAS_INVITE_PERMISSION,params,
				new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
						if (callback != null) {
							callback.onPreExecute();
						}
					}

					@Override
					public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
						// The data object is parsed as HasPower and handed to onSuccess when
						// error_code is "0".
						Jmodel<HasPower> model = GsonUtils.getJmodel(result, HasPower.class);
						if ("0".equals(model.getError_code())) {
							HasPower data = model.getData();
							if (callback != null) {
								callback.onSuccess(data);
							}
						}
						if (callback != null) {
							callback.onCallback(model);
						}
					}
				});
	}

	/**
	 * 获取群邀请链接
	 */
	void getGroupInviteUrl(int groupId, final YYResultCallBack<String> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		// This request uses the keys qzid and memberid, filled from the current user in
		// UserInfoManager, rather than qz_id and member_id as in the GROUP requests.
		params.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
		params.put("memberid", String.valueOf(UserInfoManager.getInstance().getMuserId()));
		MAsyncTask.invokeApi(InvokeRequestCategory.QRCODE, RequestInterface.INVOKE_QRCODE_GROUP_INVITE_URL,params,
				new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
						if (callback != null) {
							callback.onPreExecute();
						}
					}
					@Override
					public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
						// The model is parsed without a data type and is used only for its error
						// code. The URL is read again from the raw JSON.
						Jmodel<Void> model = GsonUtils.getJmodel(result,null);
						if ("0".equals(model.getError_code())) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// optString yields "" when data has no url key. If the JSON cannot
								// be parsed, onSuccess is skipped but onCallback still follows.
								String url = jsonObject.optJSONObject("data").optString("url");
								if(callback!=null){
									callback.onSuccess(url);
								}
							} catch (JSONException e) {
							}
						}
						if (callback != null) {
							callback.onCallback(model);
						}
					}
				});
	}

	/**
	 * 分享群组
	 */
	void shareGroupToContact(int gid,int meetid, int touserid, String message, final YYResultCallBack callback) {
		// The arguments map onto the share API's keys: gid becomes fid, meetid becomes ftype,
		// touserid becomes fromId and message becomes share. fromType is the fixed "40".
		Map<String, String> params = new HashMap<>();
		params.put("fid", String.valueOf(gid));
		params.put("ftype", String.valueOf(meetid));
		params.put("fromType", "40");
		params.put("fromId", String.valueOf(touserid));
		params.put("share", message);
		MAsyncTask.invokeApi(InvokeRequestCategory.IM, RequestInterface.ACTION_INVOKE_GROUP_SHARE, params,
				new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
						if (callback != null) {
							callback.onPreExecute();
						}
					}

					@Override
					public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
						Jmodel<Void> model = GsonUtils.getJmodel(result,null);
						if ("0".equals(model.getError_code())) {
							if(callback!=null){
								callback.onSuccess("");
							}
						}
						if (callback != null) {
							callback.onCallback(model);
						}
					}
				});
	}

	/**
	 * Loads the front section of a group's members: first from the HTTP cache, then from the
	 * network. A callback can therefore receive onResult twice, first with cached data and then
	 * with fresh data.
	 */
	void getGroupMemberPartList(final int groupId, final RequestCallback<Jmodel> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		// One HttpParam is shared by the cache read and the network fetch, so the hash added below
		// changes the later network request.
		final HttpParam param = new HttpParam(UrlConsts.GET_GROUP_FRONT_SECTION_MEMBERS, params, null);
		HttpManager.doGetAsync(param, HttpManager.RequestPolicy.ONLY_CACHE, new IHttpCallback() {
			@Override
			public void onSuccess(final String result, Object obj) {
				//从缓存中读取
				String hash = null;
				// An empty cache entry, or the literal text "null", counts as no cached data. In
				// that case no cached result is reported and no hash is sent.
				if (!StringUtils.isEmpty(result) && !"null".equals(result)) {
					final Jmodel<GroupMemberList> model = GsonUtils.getJmodel(result, new TypeToken<GroupMemberList>() {
					}.getType());
					if (callback != null) {
						// The result is delivered on the main thread with code 1. When error_code
						// is "0", the member lists are first rebuilt from the raw JSON.
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								if ("0".equals(model.getError_code())) {
									//取用户信息
									GroupMemberList data = model.getData();
									buildGroupMemberList(data, result);
									model.setData(data);
								}
								callback.onResult(1, model);
							}
						});
					}
					// The hash is read outside the posted runnable so that it is available to the
					// network step, which runs right after.
					hash = model.getHash();
				}

				if (!TextUtils.isEmpty(hash)) {
					// Adds hash to the request parameters and registers it as a filter key on the
					// param before the network fetch.
					param.getParams().put("hash", hash);
					Set<String> filterKeys = new HashSet<>();
					filterKeys.add("hash");
					param.setFilterKeys(filterKeys);
				}
				// The network fetch runs after every cache hit, whether or not a hash was found.
				getGroupMemberPartListFromNet(param, callback);
			}

			@Override
			public void onError(HttpException exception, Object obj) {
				// When the cache read fails, the caller gets onStart on the main thread instead of
				// a cached onResult, and the network fetch still follows.
				if (callback != null) {
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							callback.onStart();
						}
					});
				}
				getGroupMemberPartListFromNet(param, callback);
			}
		});
	}

	private void getGroupMemberPartListFromNet(HttpParam param, final RequestCallback<Jmodel> callback) {
		//走网络访问
		HttpManager.doGetAsync(param, HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new IHttpCallback() {
			@Override
			public void onSuccess(final String result, Object obj) {
				final Jmodel<GroupMemberList> model = GsonUtils.getJmodel(result, new TypeToken<GroupMemberList>() {
				}.getType());
				if (callback != null) {
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							if ("0".equals(model.getError_code())) {
								//取用户信息
								GroupMemberList data = model.getData();
								buildGroupMemberList(data, result);
								model.setData(data);
							}
							// The code 1 is passed even when error_code is not "0", so callers
							// must check the model itself.
							callback.onResult(1, model);
						}
					});
				}
			}

			@Override
			public void onError(final HttpException exception, Object obj) {
				if (callback != null) {
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							// A transport failure reports the exception's error code with a null
							// model.
							callback.onResult(exception.getErrorCode(), null);
						}
					});
				}
			}
		});
	}

	/**
	 * 获取群成员列表
	 */
	void getGroupMemberList(final int groupId,
									 final int page,
									 final int pageSize,
									 final YYResultCallBack<GroupMemberList> memberListResultCallback) {

		// page and pageSize are not sent. The server is asked for the whole list, starting at key
		// 0 with count Integer.MAX_VALUE ("2147483647"), and paging happens locally afterwards.
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", groupId+"");
		params.put("key", 0+"");
		params.put("count", Integer.MAX_VALUE + "");
		
		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP,
				RequestInterface.INVOKE_USER_GET_GROUP_MEMBER_LIST, params, new OnTaskListener() {
					@Override
					public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
						if (memberListResultCallback != null) {
							memberListResultCallback.onPreExecute();
						}
					}

					@Override
					public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, final String result) {
						// Parsing and database writes run on CommonThreadPoolExecutor rather than
						// on the thread that delivers onPostExecute.
						CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								final Jmodel<GroupMemberList> model = GsonUtils.getJmodel(result, new TypeToken<GroupMemberList>() {
								}.getType());
								if ("0".equals(model.getError_code())) {
									GroupMemberList data = model.getData();

									// Replaces the Gson-parsed admin and member lists with
									// UserData objects built from the raw JSON before anything is
									// stored.
									buildGroupMemberList(data, result);
									// 获取成员列表成功，保存到联系人表
									List<UserData> adminList = data.getAdmins();
									List<UserData> memberList = data.getMembers();
									// The admins and members are saved to the contacts table, then
									// to the group member table, before the page is read back.
									ESNContactsInfo.addOrUpdateUsers(adminList);
									ESNContactsInfo.addOrUpdateUsers(memberList);
									// 添加到群成员表
									GroupMemberInfo.batchInsert(String.valueOf(groupId), adminList, memberList);
									//分页查询
									GroupMemberList groupMemberListFromDbByPage =
											getGroupMemberListFromDbByPage(groupId,page,pageSize);
									// A null page means the table has no rows for this group. In
									// that case data keeps the full lists from the network;
									// otherwise only the requested page is returned.
									if(groupMemberListFromDbByPage!=null){
										data.setAdmins(groupMemberListFromDbByPage.getAdmins());
										data.setMembers(groupMemberListFromDbByPage.getMembers());
									}
									// Both callbacks are posted to the same main handler, which
									// runs them in order, so onSuccess always runs before
									// onCallback.
									ESNBaseApplication.getMainHandler().post(new Runnable() {
										@Override
										public void run() {
											if(memberListResultCallback!=null){
												memberListResultCallback.onSuccess(data);
											}
										}
									});

								}
								// This post runs for every reply, including non-"0" codes, and
								// carries the parsed model.
								ESNBaseApplication.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										if(memberListResultCallback!=null){
											memberListResultCallback.onCallback(model);
										}
									}
								});
							}
						});
					}
				});
	}
	
	/**
	 * 获取群成员更新列表
	 */
	void getGroupUpdateList(final int groupId,
									 final int page,
									 final int pageSize, final YYResultCallBack<GroupMemberList> callback) {
		
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", groupId+"");
		// Sends the largest key already stored locally for this group, so the server can return
		// only the later changes.
		params.put("max_key", GroupMemberInfo.queryMaxKey(String.valueOf(groupId))+"");
		
		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP, 
												RequestInterface.INVOKE_USER_GET_GROUP_UPDATE_LIST, 
												params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				if(callback!=null){
					callback.onPreExecute();
				}
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, final String result) {
				CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// The reply is parsed on the pool thread, as in getGroupMemberList.
						final Jmodel<GroupMemberList> model =  GsonUtils.getJmodel(result, new TypeToken<GroupMemberList>(){}.getType());
						if("0".equals(model.getError_code())){
							GroupMemberList data =  model.getData();
	
							buildGroupMemberList(data, result);
							List<UserData> adminList =  data.getAdmins();
							List<UserData> memberList =  data.getMembers();
							List<Integer> delList = data.getDelList();
							// The group member table is written only when there is a change. For
							// example, if admins, members and delList are all empty, the table is
							// left untouched, but the page below is still reread.
							if(adminList.size() > 0 || memberList.size() > 0 || delList.size() > 0) {
								//增量更新群表,只需要更新,不用从头删除
								GroupMemberInfo.updateGroupMember(String.valueOf(groupId), adminList, memberList, delList);
							}
							// 添加到联系人表
							ESNContactsInfo.addOrUpdateUsers(adminList);
							// Both lists go through addOrUpdateUsers even when they are empty.
							ESNContactsInfo.addOrUpdateUsers(memberList);
							//分页查询
							GroupMemberList groupMemberListFromDbByPage = getGroupMemberListFromDbByPage(groupId,page,pageSize);
							// As in getGroupMemberList, the returned lists are replaced with the
							// requested page when the group has rows in the table.
							if(groupMemberListFromDbByPage!=null){
								data.setAdmins(groupMemberListFromDbByPage.getAdmins());
								data.setMembers(groupMemberListFromDbByPage.getMembers());
							}
							ESNBaseApplication.getMainHandler().post(new Runnable() {
								@Override
								public void run() {
									if(callback!=null){
										callback.onSuccess(data);
									}
								}
							});
							
						}
						
						// onCallback is posted after any onSuccess and runs for every parsed
						// reply.
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								if(callback!=null){
									callback.onCallback(model);
								}
							}
						});
					}
				});
			}
		});
	}
	
	
	/**
	 * 设置群管理员
	 * 
	 */
	void addGroupAdmin(int groupId, int qzid, String memberIds, final YYResultCallBack<Jmodel> callback) {

		// Sends gid, member_ids verbatim and qz_id.
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		params.put("member_ids", memberIds);
		params.put("qz_id", String.valueOf(qzid));
		
		MAsyncTask.invokeApi(null, InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_ADD_GROUP_ADMIN, params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				if(callback!=null){
					callback.onPreExecute();
				}
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
				// The model is parsed without a data type, and the model itself is what onSuccess
				// receives.
				Jmodel model =  GsonUtils.getJmodel(result, null);
				if("0".equals(model.getError_code())){
					if(callback!=null){
						callback.onSuccess(model);
					}
				}
				if(callback!=null){
					callback.onCallback(model);
				}
			}
		});
	}
	
	/**
	 * 添加群成员
	 * 
	 */
	void addGroupMember(int groupId, int qzId, String memberIds, final YYResultCallBack callback) {

		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		params.put("member_ids", memberIds);
		params.put("qz_id", String.valueOf(qzId));
		// Sends is_tip as the fixed value "1" along with gid, member_ids and qz_id. The request
		// goes through doPost like createGroup.
		params.put("is_tip", "1");

		MAsyncTask.doPost(new NewRequestModel(null, InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_ADD_GROUP_MEMBER, params),new MAsyncTask.NewOnTaskListener<String>(){

			@Override
			public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
				if(callback!=null){
					callback.onPreExecute();
				}
			}

			@Override
			public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
				// Logs the raw reply before parsing it.
				MLog.d(TAG, String.format("addGroupMember onPostExecute, result=%s", result));
				Jmodel model = GsonUtils.getJmodel(result, null);
				if ("0".equals(model.getError_code())) {
					if (callback != null) {
						callback.onSuccess(model);
					}
				}
				if (callback != null) {
					callback.onCallback(model);
				}
			}
		});
	}
	
	/**
	 * 删除群成员
	 * 
	 */
	void delGroupMember(int groupId, int memberId, final YYResultCallBack<Jmodel> callback) {
	
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		// Removes one member, given as member_id. delGroupMembers below sends its list under the
		// key userIds instead.
		params.put("member_id", String.valueOf(memberId));

		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_DEL_GROUP_MEMBER, params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				if(callback!=null){
					callback.onPreExecute();
				}
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
				Jmodel model =  GsonUtils.getJmodel(result, null);
				if("0".equals(model.getError_code())){
					if(callback!=null){
						callback.onSuccess(model);
					}
				}
				if(callback!=null){
					callback.onCallback(model);
				}
			}
		});
	}
	
	/**
	 * 删除多个群成员
	 * 
	 */
	void delGroupMembers(int groupId, int qzid, String memberIds, final YYResultCallBack<Jmodel> callback) {
	
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		// The member id string is sent verbatim under userIds.
		params.put("userIds", memberIds);
		params.put("qz_id", String.valueOf(qzid));
		
		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_DEL_GROUP_MEMBERS, params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				if(callback!=null){
					callback.onPreExecute();
				}
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
				Jmodel model =  GsonUtils.getJmodel(result, null);
				if("0".equals(model.getError_code())){
					if(callback!=null){
						callback.onSuccess(model);
					}
				}
				if(callback!=null){
					callback.onCallback(model);
				}
			}
		});
	}
	
	/**
	 * 退群
	 */
	void quitGroup(final int groupId, int qzid, final YYResultCallBack callback) {
		
		// Sends gid and qz_id. On success the local group data is deleted before the callback
		// runs.
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		params.put("qz_id", String.valueOf(qzid));

		MAsyncTask.invokeApi(null, InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_EXIT_GROUP, params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				if(callback!=null){
					callback.onPreExecute();
				}
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
				// 退群成功，删除本地群信息和成员列表
				Jmodel<Void> model =  GsonUtils.getJmodel(result, null);
				// GroupMemberInfo.deleteGroup runs before onSuccess, so the local tables no longer
				// hold this group when the caller reacts.
				if("0".equals(model.getError_code())){
					GroupMemberInfo.deleteGroup(groupId);
					
					if(callback!=null){
						callback.onSuccess("");
					}
					
				}else{
					// Unlike transferGroup and dismissGroup, onCallback runs only on failure here,
					// and a successful quit reports only onSuccess("").
					if(callback!=null){
						callback.onCallback(model);
					}
				}
			}
		});
	}
	
	/**
	 * 转让群
	 */
	void transferGroup(final int groupId, int qzid, int memberId, final YYResultCallBack callback) {
		
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		// memberId is sent as member_id together with gid and qz_id.
		params.put("member_id", String.valueOf(memberId));
		params.put("qz_id", String.valueOf(qzid));
		
		MAsyncTask.invokeApi(null, InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_TRANSFER_GROUP, params, new OnTaskListener() {
			
			// Empty, so the caller's onPreExecute is never invoked here; the same holds for
			// dismissGroup and applyJoinGroup.
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
				// 转让群成功，删除本地群信息和成员列表
				Jmodel<Void> model =  GsonUtils.getJmodel(result, null);
				if("0".equals(model.getError_code())){
					GroupMemberInfo.deleteGroup(groupId);
					if(callback != null){
						callback.onSuccess("");
					}
				}
				if(callback != null){
					callback.onCallback(model);
				}
			}
		});
	}
	
	
	/**
	 * 解散群
	 */
	void dismissGroup(final int groupId, int qzid, final YYResultCallBack callback) {
		
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		params.put("qz_id", String.valueOf(qzid));
		
		MAsyncTask.invokeApi(null, InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_DISMISS_GROUP, params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
				// 解散群成功，删除本地群信息和成员列表
				Jmodel<Void> model =  GsonUtils.getJmodel(result, null);
				// On "0" the local group data is deleted before onSuccess, and onCallback follows
				// in every case.
				if("0".equals(model.getError_code())){
					GroupMemberInfo.deleteGroup(groupId);
					if(callback != null){
						callback.onSuccess("");
					}
				}
				if(callback != null){
					callback.onCallback(model);
				}
			}
		});
	}
	
	
	/**
	 * 申请加入群
	 */
	void applyJoinGroup(final int groupId,final int memberId, int qzid, final YYResultCallBack<Integer> callback) {
		
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		params.put("member_id", String.valueOf(memberId));
		params.put("qz_id", String.valueOf(qzid));
		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USE_GROUP_APPLY_JOIN, params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
				Jmodel<Void> model =  GsonUtils.getJmodel(result, null);
				if("0".equals(model.getError_code())){
					try {
						JSONObject jsonObject = new JSONObject(result);
						// state comes from data.state in the raw JSON; optInt yields 0 when the
						// key is missing. If data cannot be read as JSON, onSuccess is skipped and
						// only onCallback runs.
						int state = jsonObject.optJSONObject("data").optInt("state");
						if(callback!=null){
							callback.onSuccess(state);
						}
					} catch (JSONException e) {
					}
					
				}
				if(callback!=null){
					callback.onCallback(model);
				}
			}
		});
	}
	
	
	/**
	 * 同意加群邀请
	 */
	void acceptGroupInvite(final String pid, final int groupId, int qzId, final YYResultCallBack yyResultCallBack) {
		
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		params.put("qz_id", String.valueOf(qzId));
		
		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_ACCEPT_GROUP_INVITE, params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				if(yyResultCallBack!=null){
					yyResultCallBack.onPreExecute();
				}
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
				Jmodel model =  GsonUtils.getJmodel(result, null);
				// The pending message is updated for "0" and for each of the listed server codes,
				// not only for success.
				if("0".equals(model.getError_code()) ||
						"26009".equals(model.getError_code()) ||
						"26010".equals(model.getError_code()) ||
						"26011".equals(model.getError_code()) ||
						"26012".equals(model.getError_code()) ||
						"28001".equals(model.getError_code())){
					ContentValues values = new ContentValues();
					// Sets esn_pending_state to 1 on the message whose id is pid;
					// refuseGroupInvite writes 2 instead.
					values.put("esn_pending_state", 1);
					YYIMChatDBUtil.updateMessage(pid, values);
					// Notifies listeners after the database update, so observers read the new
					// pending state.
					YYIMDBNotifier.getInstance().notifyMessageSinglePendingStateChange();
				}
				// onSuccess fires only for "0". For the other listed codes the message is still
				// updated, but the caller gets only onCallback.
				if("0".equals(model.getError_code())){
					if(yyResultCallBack!=null){
						yyResultCallBack.onSuccess("");
					}
				}
				if(yyResultCallBack != null){
					yyResultCallBack.onCallback(model);
				}
			}
		});
	}
	
	
	/**
	 * 拒绝加群邀请
	 */
	void refuseGroupInvite(final String pid, final int groupId, int qzId, final YYResultCallBack yyResultCallBack) {
		
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		params.put("qz_id", String.valueOf(qzId));
		
		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_REFUSE_GROUP_INVITE, params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				if(yyResultCallBack!=null){
					yyResultCallBack.onPreExecute();
				}
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {

				Jmodel model =  GsonUtils.getJmodel(result, null);
				if("0".equals(model.getError_code()) ||
						"26009".equals(model.getError_code()) ||
						"26010".equals(model.getError_code()) ||
						"26011".equals(model.getError_code()) ||
						"26012".equals(model.getError_code()) ||
						"28001".equals(model.getError_code())){
					ContentValues values = new ContentValues();
					// Sets esn_pending_state to 2 on the message whose id is pid, under the same
					// code check as acceptGroupInvite.
					values.put("esn_pending_state", 2);
					YYIMChatDBUtil.updateMessage(pid, values);
					YYIMDBNotifier.getInstance().notifyMessageSinglePendingStateChange();
				}
				if("0".equals(model.getError_code())){
					if(yyResultCallBack!=null){
						yyResultCallBack.onSuccess("");
					}
				}
				if(yyResultCallBack != null){
					yyResultCallBack.onCallback(model);
				}

			}
		});
	}
	
	
	/**
	 * 管理员同意加群请求
	 */
	void acceptGroupApply(int groupId, int qzId, int memberId, final YYResultCallBack yyResultCallBack) {
		
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		params.put("member_id", String.valueOf(memberId));
		params.put("qz_id", String.valueOf(qzId));
		
		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_ACCEPT_GROUP_APPLY, params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				if(yyResultCallBack!=null){
					yyResultCallBack.onPreExecute();
				}
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
				Jmodel model =  GsonUtils.getJmodel(result, null);
				// Same code set as the invite methods, but here every code in the set reaches
				// onSuccess and no message row is updated.
				if("0".equals(model.getError_code()) ||
						"26009".equals(model.getError_code()) ||
						"26010".equals(model.getError_code()) ||
						"26011".equals(model.getError_code()) ||
						"26012".equals(model.getError_code()) ||
						"28001".equals(model.getError_code())){
					if(yyResultCallBack!=null){
						yyResultCallBack.onSuccess("");
					}
				}
				if(yyResultCallBack != null){
					yyResultCallBack.onCallback(model);
				}
			}
		});
	}
	
	
	/**
	 * 管理员拒绝加群请求
	 */
	void refuseGroupApply(int groupId, int qzId, int memberId, final YYResultCallBack yyResultCallBack) {
		
		HashMap<String, String> params = new HashMap<>();
		params.put("gid", String.valueOf(groupId));
		params.put("member_id", String.valueOf(memberId));
		params.put("qz_id", String.valueOf(qzId));
		
		MAsyncTask.invokeApi(InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_REFUSE_GROUP_APPLY, params, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage tag, RequestInterface requestInterface) {
				if(yyResultCallBack!=null){
					yyResultCallBack.onPreExecute();
				}
			}
			
			@Override
			public void onPostExecute(TaskMessage tag, RequestInterface requestInterface, String result) {
				Jmodel model =  GsonUtils.getJmodel(result, null);
				// Mirrors acceptGroupApply: every listed code triggers onSuccess, and no local
				// data is touched.
				if("0".equals(model.getError_code()) ||
						"26009".equals(model.getError_code()) ||
						"26010".equals(model.getError_code()) ||
						"26011".equals(model.getError_code()) ||
						"26012".equals(model.getError_code()) ||
						"28001".equals(model.getError_code())){
					if(yyResultCallBack!=null){
						yyResultCallBack.onSuccess("");
					}
				}
				if(yyResultCallBack != null){
					yyResultCallBack.onCallback(model);
				}
				
			}
		});
	}
	
	public void getInOrOrdinary(String qzopenids, final ExecCallback<BaseObjResBean<InnerGroupList>> callback) {
		Map<String, String> params = new HashMap<>();
		// String.valueOf turns a null argument into the text "null", which is then sent as
		// member_ids.
		params.put("member_ids", String.valueOf(qzopenids));
		HttpParam httpParam = new HttpParam(UrlConsts.GET_INORORDINARY_LISTS, params, UrlConsts.GET_INORORDINARY_LISTS);
		// ONLY_NET skips the cache. The results reach callback through ResultHelper rather than
		// through a Jmodel check.
		HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
			@Override
			public void onSuccess(HttpResult httpResult) {
				// A null HttpResult is reported as an empty result, and parsing is skipped.
				if (httpResult == null) {
					ResultHelper.onResultEmpty(callback);
					return;
				}
				// The whole reply is parsed as BaseObjResBean<InnerGroupList> and passed on,
				// whatever its content.
				BaseObjResBean<InnerGroupList> obj = GsonUtils.toObject(httpResult.getResult(), new TypeToken<BaseObjResBean<InnerGroupList>>() {
				}.getType());
				ResultHelper.onResultOk(obj, callback);
			}

			@Override
			public void onError(HttpExceptionResult httpExceptionResult) {
				ResultHelper.onHttpException(httpExceptionResult, callback);
			}

			@Override
			public void onStartRequest() {
				ResultHelper.onStartRequest(callback);
			}
		});
	}
	
	/**
	 * 从本地表中获取群成员
	 */
	GroupMemberList getGroupMemberListFromDb(int groupId){
		// Returns null when the group has no stored members. Otherwise it queries with 0 and
		// Integer.MAX_VALUE as the page and size arguments.
		int count = GroupMemberInfo.queryMemberCount(String.valueOf(groupId));
		if(count > 0){
			//查找数据库不分页
			return GroupMemberInfo.queryGroupMemberList(groupId,0,Integer.MAX_VALUE,"");
		}
		return null;
	}


	/**
	 * 分页从本地表中获取群成员
	 */
	GroupMemberList getGroupMemberListFromDbByPage(int groupId,int page,int pageSize){
		// Returns null when the group has no stored members. getGroupMemberList and
		// getGroupUpdateList then keep the network lists.
		int count = GroupMemberInfo.queryMemberCount(String.valueOf(groupId));
		if(count > 0){
			//分页查找数据库
			return GroupMemberInfo.queryGroupMemberList(groupId,page,pageSize,"");
		}
		return null;
	}

	private void buildGroupMemberList(GroupMemberList groupMemberList, String result) {
		// Rebuilds both lists from the raw reply's data.adminList and data.memberList arrays.
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.optJSONObject("data");

			JSONArray adminArray = data.optJSONArray("adminList");
			JSONArray memberArray = data.optJSONArray("memberList");

			List<UserData> adminList = new ArrayList<>();
			List<UserData> memberList = new ArrayList<>();
			// Each array element becomes a UserData through UserData.newInstance, keeping the
			// server's order.
			for (int i = 0; i < adminArray.length(); i++) {
				adminList.add(UserData.newInstance(adminArray.getJSONObject(i)));
			}
			for (int i = 0; i < memberArray.length(); i++) {
				memberList.add(UserData.newInstance(memberArray.getJSONObject(i)));
			}

			// Both setters run only after both loops have finished. If a JSONException is thrown,
			// the list keeps the lists it already had and neither is replaced.
			groupMemberList.setAdmins(adminList);
			groupMemberList.setMembers(memberList);
		} catch (JSONException e) {
		}
	}

}
