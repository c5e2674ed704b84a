/*
 * Builds and sends contacts-related network requests and turns each response into a bean for the
 * caller's callback, using one lazily created instance plus a set of static request helpers. Each
 * request method fills a string parameter map and chooses an endpoint. It then hands the request
 * either to MAsyncTask with a task listener or to HttpManager with a request policy, and that
 * listener parses the body and reports through the caller's callback, often via ResponseHelper or
 * by posting to the main handler. Some methods also keep state: a root sub-department flag per qz
 * id in ContactsCacheManager, a per-user common-phone switch in mCommonTelMap, the avatar cache
 * guarded by cachelock, and several SharedPreferences keys. requestMyFirstQz writes the "ident",
 * "inner", "outer" and "across_inner" preferences that getSelectTypeBySource, showExtalEntrance
 * and getUserIsWaibuPerson read later, so those readers see server values only after that request
 * has succeeded.
 */
package com.selrivo.youpu.contacts.biz;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.contacts.vo.CommonTelRespBean;
import com.selrivo.youpu.contacts.vo.CommonTelSwitchRespBean;
import com.selrivo.youpu.contacts.vo.DeptList3RespBean;
import com.selrivo.youpu.contacts.vo.IsOutManagerRespBean;
import com.selrivo.youpu.contacts.vo.MemberCardRespBean;
import com.selrivo.youpu.contacts.vo.MemberInfoInQzRespBean;
import com.selrivo.youpu.contacts.vo.MemberInfoInQzRespContainMailListBean;
import com.selrivo.youpu.contacts.vo.MemeberIdsRespBean;
import com.selrivo.youpu.contacts.vo.MyFirstQzBean;
import com.selrivo.youpu.contacts.vo.OrgSpaceRespBean;
import com.selrivo.youpu.contacts.vo.OutClassBean;
import com.selrivo.youpu.contacts.vo.PubSpaceListRespBean;
import com.selrivo.youpu.contacts.vo.QzHaveTeamRespBean;
import com.selrivo.youpu.contacts.vo.QzPermissionRespBean;
import com.selrivo.youpu.contacts.vo.QzRespBean;
import com.selrivo.youpu.contacts.vo.RecentContactsRespBean;
import com.selrivo.youpu.contacts.vo.ShowCommonTelQzsRespBean;
import com.selrivo.youpu.contacts.vo.SubordinateRespBean;
import com.selrivo.youpu.contacts.vo.UserListByKeywordRespBean;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.util.SettingsCache;
import com.selrivo.youpu.vo.GroupAdmin;
import com.selrivo.youpu.vo.QzContactMember;
import com.selrivo.youpu.vo.SubscribeBean;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.PrefsConfig;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.data.ContactsUpdateData;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.IntExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.ContactsApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.NewOnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.AvatarPlusImgCache;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.AvatarImgBean;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.ContactsSearchData;
import com.galnovex.chaoke.base.esn.vo.ExternalUserBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Labels;
import com.galnovex.chaoke.base.esn.vo.LatelyUser;
import com.galnovex.chaoke.base.esn.vo.MemberInfoRespBean;
import com.galnovex.chaoke.base.esn.vo.OutManageBean;
import com.galnovex.chaoke.base.esn.vo.http.AbsRequestModel;
import com.galnovex.chaoke.base.esn.vo.http.CallBackDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Manager class for contacts.
 *
 */
public class ContactsManager {
    
	/**
	 * Request parameter key for the qz id whose view of a member card is wanted;
	 * getMemberCardFor50 puts it into its parameter map.
	 */
	public static final String SHOW_QZ_ID = "show_qz_id";
	
	/**
	 * Request parameter key for the member being looked up; both getMemberInfoInQz methods send it
	 * alongside crossSpaceId.
	 */
	public static final String OTHER_MEMBER_ID = "other_member_id";
	
	public static final String TAG = "ContactsManager";

    /**
     * Construct instance by singleton pattern.
     */
    private ContactsManager() {
    }

    /**
     * Volatile so that a thread reading a non-null value in the unsynchronized fast path of
     * getInstance also sees a fully constructed object.
     */
    private static volatile ContactsManager sInstance;

    /**
     * Double-checked locking: the first check avoids taking the class lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ContactsManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ContactsManager.class) {
            if (sInstance != null) {
                return sInstance;
            }
            sInstance = new ContactsManager();
        }
        return sInstance;
    }
    
    /**
     * Values stored per qz id in ContactsCacheManager by requestSubDeptFlag and read back by
     * checkSubDeptFlag, so that only root-level results are cached.
     */
    public static class RootSubOrgFlag {
        /** 根节点是否有下一级部门标志，0表示未知，1表示有，2表示没有 **/
        public static final int UNKNOWN = 0; 
        public static final int HAS_SUB = 1;
        public static final int NO_SUB = 2;
    }
    
    /**
     * Serializes the clear-then-merge update of AvatarPlusImgCache in getMembersAvatars, so two
     * responses handled on different threads cannot interleave a clear with another thread's
     * merge.
     */
    private ReentrantLock cachelock = new ReentrantLock();

    public static final int ROOT_ORG_ID = -10000;

    /**
     * Page size folded into the preference key built by getHashKey; changing it makes previously
     * stored hashes unreachable under the new key.
     */
    public static final int DEFAULT_PAGE_SIZE = 30;

    /**
     * Key under which requestDailyMemberList stores the server hash, built from the current qz id
     * and the page size. For example, qz id 123 gives "hash_123_30". The qz id is read when this
     * method is called, so a response stores its hash under whichever qz is current at that
     * moment.
     */
    public String getHashKey() {
        return "hash_" + Integer.toString(UserInfoManager.getInstance().getQzId()) + "_" + DEFAULT_PAGE_SIZE;
    }

    /**
     * Subscribes to or unsubscribes from the pub identified by pubId for the current user;
     * isSubscribe picks which of the two invoke interfaces the URL targets.
     */
    public void requestSubscribNum(String pubId, final boolean isSubscribe, final RequestCallback<BaseRespBean> callback) {
        Map<String, String> paramValues = new HashMap<String, String>();
        paramValues.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        paramValues.put("pub_id", pubId);
        String url = AbsRequestModel.createUrl(ESNUrlConstants.YY_URL_INVOKE_PREFIX,
                isSubscribe?ESNConstants.RequestInterface.INVOKE_USER_SUBSCRIBE:
                				ESNConstants.RequestInterface.INVOKE_USER_REMOVE_SUBSCRIBE);
        NewRequestModel requestModel = new NewRequestModel(url, paramValues);
        
        // onStart is called before the request runs, and onResult always gets code 1 with the
        // parsed bean, so the bean's own fields carry whether the server accepted the change.
        NewOnTaskListener listener = new NewOnTaskListener() {
			@Override
			public void onPreExecute(TaskMessage message, RequestInterface requestInterface) {
				callback.onStart();
			}
			
			@Override
			public void onPostExecute(TaskMessage message, RequestInterface requestInterface, Object object) {
				BaseRespBean baseRespBean = (BaseRespBean) object;
				
				handleResult(message, requestInterface, baseRespBean);
			};
			
			
			public void handleResult(TaskMessage message, RequestInterface requestInterface, BaseRespBean baseRespBean) {
				callback.onResult(1, baseRespBean);
			}
		};
        
		// POST request whose body is parsed as a plain BaseRespBean; the listener casts the parsed
		// object back to that type.
		MAsyncTask.doPost(requestModel, new CallBackDataParser(BaseRespBean.class), listener);
    }
    
    /**
     * Fetches one page of subscribable pubs for the current member. With a non-empty qpName the
     * qz_id parameter is left out of the request, so the name search is not limited by qzId.
     */
    public void searchPubListByPage(String qpName, int qzId, int pageNo, final RequestCallback<BaseListResBean<SubscribeBean>> callback) {
        Map<String, String> paramValues = new HashMap<String, String>();
        paramValues.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        // Only an empty name adds qz_id; for example qpName "" and qzId 5 sends qz_id=5, while
        // qpName "news" sends no qz_id at all.
        if(TextUtils.isEmpty(qpName)) {
            paramValues.put("qz_id", String.valueOf(qzId));
        }

        paramValues.put("page_no", String.valueOf(pageNo));
        // qp_name is always present, as an empty string when no name is given, so the server
        // always receives the key.
        paramValues.put("qp_name", TextUtils.isEmpty(qpName)?"":qpName);
        
        String url = AbsRequestModel.createUrl(ESNUrlConstants.YY_URL_INVOKE_PREFIX, 
        									   ESNConstants.RequestInterface.INVOKE_USER_SEARCH_PUB_LIST);
        
        NewRequestModel requestModel = new NewRequestModel(url, paramValues);
	    
	    // The anonymous TypeToken subclass keeps the generic type BaseListResBean<SubscribeBean>
	    // at runtime, so CallBackDataParser can build the list with its element type instead of a
	    // raw list.
	    Type type = new TypeToken<BaseListResBean<SubscribeBean>>() {
		}.getType();
	    
	    NewOnTaskListener listener = new NewOnTaskListener() {
			
	        @Override
	        public void onPreExecute(TaskMessage message, RequestInterface requestInterface) {
	        	callback.onStart();
	        };
	        
			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(TaskMessage message, RequestInterface requestInterface, Object object) {
				// The cast is unchecked because the parser returns Object; it holds because the
				// same Type built above was given to the parser.
				BaseListResBean<SubscribeBean> baseListResBean = (BaseListResBean<SubscribeBean>) object;
				
				handleResult(message, requestInterface, baseListResBean);
				
			};
			
			public void handleResult(TaskMessage message, RequestInterface requestInterface, BaseListResBean<SubscribeBean> baseListResBean) {

				callback.onResult(1, baseListResBean);
			}
	    };
	    
	    MAsyncTask.doGet(requestModel, new CallBackDataParser(type), listener);
    }
    
    /**
     * Raw HTTP variant of the subscription search that passes the response straight to the
     * IHttpCallback without parsing.
     */
    public void requestOperateListByPageByHttp(String qpName, int qzId, int pageNo,final IHttpCallback callback) {
    	Map<String, String> requestParams = new HashMap<String, String>();
    	
        requestParams.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        requestParams.put("page_no", String.valueOf(pageNo));
        
        // A non-positive qzId is sent as an empty qz_id value rather than left out. For example,
        // qzId 0 sends qz_id="" and qzId 7 sends qz_id=7.
        if(qzId>0){
        	requestParams.put("qz_id", String.valueOf(qzId));
        }else{
        	requestParams.put("qz_id", "");
        }
        
		requestParams.put("qp_name", TextUtils.isEmpty(qpName)?"":qpName);

        
        HttpManager.doGetAsync(new HttpParam(UrlConsts.URL_SEARCHSUBSCRIBLIST, 
             requestParams, null), callback);
    }
    
    /**
     * Same parameter rules as requestOperateListByPageByHttp, with an extra page_size, sent to the
     * subscribed-list endpoint; the IHttpCallback receives the raw response.
     */
    public void requestPubListByPageByHttp(String qpName, int qzId, int pageNo, int pageSize, final IHttpCallback callback) {
    	Map<String, String> requestParams = new HashMap<String, String>();
    	
        requestParams.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        requestParams.put("page_no", String.valueOf(pageNo));
        requestParams.put("page_size", String.valueOf(pageSize));
        if(qzId>0){
        	requestParams.put("qz_id", String.valueOf(qzId));
        }else{
        	requestParams.put("qz_id", "");
        }
		requestParams.put("qp_name", TextUtils.isEmpty(qpName)?"":qpName);

        
        HttpManager.doGetAsync(new HttpParam(UrlConsts.URL_SUBSCRIBLIST, 
             requestParams, null), callback);
    }

    /**
     * 查询是否是群管理员
     * @param gid
     * @param callback
     */
    public void checkIsGroupAdmin(final String gid, final RequestCallback<BaseObjResBean<GroupAdmin>> callback) {

        // With no callback the request is not sent at all, because nothing could receive its
        // result. Otherwise the current member id and qz id are sent together with the group id.
        if (callback == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        params.put("gid", gid);
        params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        // Built with a null URL and an interface constant, so the model takes its endpoint from
        // RequestInterface rather than from a URL string.
        NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.RequestInterface.INVOKE_GROUP_CHECK_GROUP_ADMIN, params);

        Type typeOfT = new TypeToken<BaseObjResBean<GroupAdmin>>() {
        }.getType();

        NewOnTaskListener listener = new NewOnTaskListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onPostExecute(TaskMessage message, ESNConstants.RequestInterface requestInterface, Object object) {
                BaseObjResBean<GroupAdmin> baseObjResBean = (BaseObjResBean<GroupAdmin>) object;

                handleResult(message, requestInterface, baseObjResBean);
            }

            @Override
            public void onPreExecute(TaskMessage message, RequestInterface requestInterface) {

            }

            // Reports code 1 with whatever bean was parsed; whether the user is an admin has to be
            // read from the GroupAdmin data inside it.
            public void handleResult(TaskMessage message, RequestInterface requestInterface, BaseObjResBean<GroupAdmin> baseObjResBean) {
                callback.onResult(1, baseObjResBean);
            }
        };

        MAsyncTask.doGet(requestModel, new CallBackDataParser(typeOfT), listener);

    }

    /**
     * Request Qz tags list.
     * @param keywords Search keywords
     * @param maxId Current maxId
     * @param callback Call back object
     */
    public void requestQzTagsList(String keywords, String maxId, final RequestCallback<BaseObjResBean<Labels>> callback) {

        // Returns without a request when there is no callback. keywords is sent only when
        // non-empty, while maxId is put into the map as given, so paging continues from the
        // caller's last max id.
        if (callback == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        params.put("max_id", maxId);
        params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.RequestInterface.REST_USER_GET_QZ_TAGS_LIST, params);

        Type typeOfT = new TypeToken<BaseObjResBean<Labels>>() {
        }.getType();

        NewOnTaskListener listener = new NewOnTaskListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onPostExecute(TaskMessage message, ESNConstants.RequestInterface requestInterface, Object object) {
                BaseObjResBean<Labels> baseObjResBean = (BaseObjResBean<Labels>) object;

                handleResult(message, requestInterface, baseObjResBean);
            }

            @Override
            public void onPreExecute(TaskMessage message, RequestInterface requestInterface) {

            }

            public void handleResult(TaskMessage message, RequestInterface requestInterface, BaseObjResBean<Labels> baseObjResBean) {
                callback.onResult(1, baseObjResBean);
            }
        };

        MAsyncTask.doGet(requestModel, new CallBackDataParser(typeOfT), listener);
    }
    
    /**
     * Answers whether a department has sub-departments. For a non-empty parentId it always asks
     * the server; for the root (empty parentId) it first uses the flag cached for qzId and only
     * asks when that flag is still UNKNOWN.
     */
    public void checkSubDeptFlag(final int qzId, final String parentId, final IntExecCallback callback) {
        
        if (callback == null) {
            return;
        }
        if (!TextUtils.isEmpty(parentId)) {
            requestSubDeptFlag(qzId, parentId, callback);
        } else {
            // Root results are cached per qz id, so after one successful root check, for example a
            // stored HAS_SUB for qz 12, later root checks for qz 12 answer 1 at once with no
            // network call.
            int  flag = ContactsCacheManager.getInstance().getRootSubOrgFlag(qzId);
            if (flag == RootSubOrgFlag.UNKNOWN) {
                requestSubDeptFlag(qzId, parentId, callback);
            } else {
                callback.onResult(1, flag);
            }
        }
    }
    
    /**
     * Fetches a single department row under parentId and reports HAS_SUB if any row comes back,
     * NO_SUB otherwise. callback.onPreExecute runs before the request is sent.
     */
    private void requestSubDeptFlag(final int qzId, final String parentId, final IntExecCallback callback) {
        if (callback == null) {
            return;
        }
        
        callback.onPreExecute();
        ResultCallback<DeptList3RespBean> resultCallback = new ResultCallback<DeptList3RespBean>() {

            @Override
            public void onResult(int resultCode, DeptList3RespBean object) {
                handleResult(resultCode, object);
            }
            public void handleResult(int resultCode, DeptList3RespBean object) {
                
                // A failed request is reported as code 1 with value 0, which is
                // RootSubOrgFlag.UNKNOWN. Nothing is cached in that case, so the next root check
                // asks the server again.
                if(resultCode != 1) {
                    callback.onResult(1, 0);
                    return;
                }
                if (object != null) {
                    DeptList3RespBean.DataBean dataBean = object.getData();
                    if (dataBean != null){
                        List<DeptList3RespBean.DataBean.DeptBean> deptList = dataBean.getDeptList();
                        // One row is enough to decide, because the request asks for page 0 with
                        // page size 1.
                        if (deptList != null && deptList.size() > 0) {
                            // Only root lookups (empty parentId) are written to the cache; results
                            // for child departments are returned but never stored, since the cache
                            // holds one flag per qz id.
                            if (TextUtils.isEmpty(parentId)) {
                                ContactsCacheManager.getInstance().setRootSubOrgFlag(qzId , RootSubOrgFlag.HAS_SUB);
                            }
                            callback.onResult(1, RootSubOrgFlag.HAS_SUB);
                            return;
                        } else {
                            if (TextUtils.isEmpty(parentId)) {
                                ContactsCacheManager.getInstance().setRootSubOrgFlag(qzId, RootSubOrgFlag.NO_SUB);
                            }
                            callback.onResult(1, RootSubOrgFlag.NO_SUB);
                            return;
                        }
                    }else{
                        callback.onResult(1, RootSubOrgFlag.NO_SUB);
                        return;
                    }
                }
                callback.onResult(1, RootSubOrgFlag.NO_SUB);
            }
        };
        // 只取一条，用于判断是否有下级部门
        requestDeptByPage(qzId, String.valueOf(0), 0, 1, DeptType.ALL, parentId, resultCallback);
    }
    
    /**
     * 获取群成员列表
     * @param gid 群id
     * @param key 获取标识
     * @param qzName 搜索关键词
     * @param count 每页的数量
     * @param qzId 空间id
     * @param callback Call back object
     */
    public static void requestGroupMemberList(String gid, String key, String qzName, String count, int qzId, final ResultCallback<String> callback) {
        // Static request for one page of a group's members. key is the paging marker, keyword is
        // added only when qzName is non-empty, and count is passed as the given string. The
        // callback receives the raw response text with code 1 and must not be null, because it is
        // called without a check.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("key", key);
        if (!TextUtils.isEmpty(qzName)) {
            params.put("keyword", qzName);
        }
        params.put("count", count);
        params.put("qz_id", String.valueOf(qzId));

        // POSTed through the GROUP invoke category instead of a prebuilt URL, with no data parser,
        // so the object delivered to onPostExecute is cast to String.
        MAsyncTask.doPost(new NewRequestModel(null, ESNConstants.InvokeRequestCategory.GROUP, ESNConstants.RequestInterface.INVOKE_USER_GET_GROUP_MEMBER_LIST, params), new NewOnTaskListener() {

            @Override
            public void onPreExecute(TaskMessage message, ESNConstants.RequestInterface requestInterface) {
            }

            @Override
            public void onPostExecute(TaskMessage message, ESNConstants.RequestInterface requestInterface, Object object) {
                final String userResp = (String) object;
                handleResult(message, requestInterface, userResp);
            }

            public void handleResult(TaskMessage message, RequestInterface requestInterface, final String result) {
                callback.onResult(1, result);
            }

        });
    }

    /**
     * 根据条件查询订阅列表
     * @param qzid
     * @param pageindex
     * @param callback
     */
    public static void requestSubscribListByPage(int qzid, int pageindex, final RequestCallback<BaseListResBean<SubscribeBean>> callback) {

        // Static page request for the current member's subscription list in qzid; unlike
        // searchPubListByPage, qz_id is always sent and there is no name filter.
        Map<String, String> paramValues = new HashMap<String, String>();
        paramValues.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        paramValues.put("page_no", String.valueOf(pageindex));
        paramValues.put("qz_id", String.valueOf(qzid));

        String url = AbsRequestModel.createUrl(ESNUrlConstants.YY_URL_INVOKE_PREFIX,
                ESNConstants.RequestInterface.INVOKE_USER_REQUEST_SUBSCRIB_LIST);

        NewRequestModel requestModel = new NewRequestModel(url, paramValues);

        // Captures the generic list type so the parser yields BaseListResBean<SubscribeBean>
        // rather than a raw list.
        Type type = new TypeToken<BaseListResBean<SubscribeBean>>() {
        }.getType();

        NewOnTaskListener listener = new NewOnTaskListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onPostExecute(
                    com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage message,
                    RequestInterface requestInterface, Object object) {
                BaseListResBean<SubscribeBean> baseListResBean = (BaseListResBean<SubscribeBean>) object;

                handleResult(message, requestInterface, baseListResBean);
            }

            @Override
            public void onPreExecute(TaskMessage message, RequestInterface requestInterface) {

            }


            public void handleResult(TaskMessage message, RequestInterface requestInterface, BaseListResBean<SubscribeBean> baseListResBean) {
                callback.onResult(1, baseListResBean);
            }
        };

        MAsyncTask.doGet(requestModel, new CallBackDataParser(type), listener);
    }
    
    /**
     * 获取群成员更新列表
     * @param gid 群id
     * @param key 最大标识
     * @param qzId 空间id
     * @param callback Call back object
     */
    public static void requestGroupUpdateList(String gid, String key, int qzId, final ResultCallback<String> callback) {
        // Static request for group member changes after the max_key marker; the raw response text
        // goes to the callback with code 1, and the callback must be non-null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("max_key", key);
        params.put("qz_id", String.valueOf(qzId));

        MAsyncTask.doPost(new NewRequestModel(null, ESNConstants.InvokeRequestCategory.GROUP, ESNConstants.RequestInterface.INVOKE_USER_GET_GROUP_UPDATE_LIST, params), new NewOnTaskListener() {

            @Override
            public void onPreExecute(TaskMessage message, ESNConstants.RequestInterface requestInterface) {
            }

            @Override
            public void onPostExecute(TaskMessage message, ESNConstants.RequestInterface requestInterface, Object object) {
                final String userResp = (String) object;
                handleResult(message, requestInterface, userResp);
            }

            public void handleResult(TaskMessage message, RequestInterface requestInterface, final String result) {
                callback.onResult(1, result);
            }
        });
    }

    /**
     * Fetches the common phone list of a qz, cached and served with the CACHE_AND_NET policy.
     * type_id is sent only for a positive typeId, so 0 or below asks for every type.
     */
    public static void requestCommonTelList(int qzId, final int typeId, final ResultCallback<CommonTelRespBean> callback) {

        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        if (typeId > 0) {
            params.put("type_id", String.valueOf(typeId));
        }
        params.put("qz_id", String.valueOf(qzId));
        HttpParam httpParam = new HttpParam(UrlConsts.GET_COMMON_USED_PHONE_LIST, params, null);
        httpParam.setCacheable(true);
        HttpManager.doGetAsync(httpParam,HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                // Every outcome is posted to the main handler, so the callback runs on the UI
                // thread. A null result is reported as code 4 with no bean.
                if (httpResult == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                    
                    return;
                }
                // Parsing runs on the HTTP callback thread; only the finished bean is handed to
                // the main thread.
                final CommonTelRespBean item = GsonUtils.toObject(httpResult.getResult(), CommonTelRespBean.class);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(1, item);    
                    }
                });
                
            }

            @Override
            public void onError(final HttpExceptionResult exception) {
                // Without an exception object there is no error code to forward, so code 5 is
                // used; otherwise the HTTP exception's own error code becomes the result code.
                if (exception == null || exception.getException() == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                    return;
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(exception.getException().getErrorCode(), null);
                    }
                });
            }
        });
    }

    /**
     * Fetches the list of qzs for which common phones are shown. Success means the JSON wrapper
     * parsed and its error_code is the string "0"; anything else reports code 0 with no list.
     */
    public static void requestShowCommomPhoneQzs(final ResultCallback<List<ShowCommonTelQzsRespBean>> callback) {
        HttpParam httpParam = new HttpParam(UrlConsts.GET_SHOW_COMMON_TEL_QZ_LIST, null, null);
        HttpManager.doPostAsync(httpParam, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object category) {
                Jmodel<List<ShowCommonTelQzsRespBean>> jmodel = GsonUtils.getJmodel(result,
                        new TypeToken<List<ShowCommonTelQzsRespBean>>() {
                        }.getType());
                // error_code is compared as a string, so a numeric zero that GsonUtils stored as
                // another text, such as "0.0", would not count as success.
                if (jmodel != null && "0".equals(jmodel.getError_code())) {
                    final List<ShowCommonTelQzsRespBean> list = jmodel.getData();
                    if (callback != null) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(1, list);
                            }
                        });
                    }
                } else if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(0, null);
                        }
                    });
                }

            }

            @Override
            public void onError(final HttpException exception, Object category) {
                // On a network error the exception's own code is forwarded; each outcome is posted
                // to the main handler and skipped when callback is null.
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(exception.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Short form used for the one-row lookup in requestSubDeptFlag: it passes no keywords and
     * memSizeFlag 0 to the full overload.
     */
    private static void requestDeptByPage(int qzId, String objectId, int pageNo, int pageSize,
            int deptType, String parentId, HttpRequestCallback callback) {
        requestDeptByPage(qzId, objectId, pageNo, pageSize, null, deptType, 0, parentId, callback);
    }

    /**
     * @param qzId 空间ID
     * @param objectId 对象ID
     * @param pageNo 页码
     * @param pageSize 每页数量
     * @param keywords 关键词
     * @param deptType 部门类型
     * @param memSizeFlag 成员数标志
     * @param parentId 父级ID
     * @param callback 请求回调
     */
    public static void requestDeptByPage(int qzId, String objectId, int pageNo, int pageSize, String keywords,
                                         int deptType, int memSizeFlag, String parentId, HttpRequestCallback callback) {
        // Only forwards every argument to ContactsApiManager; the request itself is built there.
        ContactsApiManager.requestDeptByPage(qzId, objectId, pageNo, pageSize, keywords, deptType,
                memSizeFlag, parentId, callback);
    }

    /**
     * Wraps the department request so the caller gets a parsed DeptList3RespBean through
     * ResponseHelper instead of a raw HttpResult. Returns without a request when callback is null.
     */
    public static void requestDeptByPage(int qzId, String objectId, int pageNo, int pageSize,
            int deptType, String parentId, final ResultCallback<DeptList3RespBean> callback) {

        if (callback == null) {
            return;
        }

        // The anonymous HttpRequestCallback makes this call resolve to the private seven-argument
        // overload, not back to this method, so there is no recursion.
        requestDeptByPage(qzId, objectId, pageNo, pageSize,
                deptType, parentId, new HttpRequestCallback() {

                    @Override
                    public void onStartRequest() {
                    }

                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        // A null HttpResult is reported as an empty result; otherwise the body is
                        // parsed and handed over as ok, even if parsing yields null.
                        if (httpResult == null) {
                            ResponseHelper.notifyResultEmpty(callback);
                            return;
                        }
                        DeptList3RespBean respBean = GsonUtils.toObject(httpResult.getResult(),
                                DeptList3RespBean.class);
                        ResponseHelper.notifyResultOk(respBean, callback);
                    }

                    @Override
                    public void onError(HttpExceptionResult exception) {
                        ResponseHelper.notifyHttpException(exception, callback);
                    }
                });
    }

    /**
     * Values sent as request_type by requestContactsByPage; the four-argument overload always uses
     * ALL.
     */
    public static class UserListRequestType {
        public static final int ALL = 0;
        public static final int TEAM = 1;
        public static final int DISS = 2;
        public static final int FOLLOW = 3;
        public static final int ORG = 4;
        public static final int LABEL = 5;
        public static final int PERSONAL = 6;
        public static final int PUBLIC = 7;
        public static final int FILTER = 8;
    }

    public static class NoDeptType {
        public static final int ALL = 0;
        public static final int NO_DEPT = 1;
    }

    /**
     * Department filter passed as deptType to requestDeptByPage; requestSubDeptFlag uses ALL.
     */
    public static class DeptType {
        public static final int ALL = 0;
        public static final int DEPT = 1;
        public static final int ORG = 2;
    }

    public static class DeptShowType{
        public static final int NOT_SHOW = 0;
        public static final int SHOW = 1;
    }
    public static class SearchFlag{
        public static final int NO = 0;
        public static final int YES = 1;
    }

    public static class PubStatus{
        public static final int OK = 0;
        public static final int FAILED = 1;
    }


    /**
     * 查询常用电话开关参数
     * @param qzId
     * @param callback
     */
    public static void requestCommonTelSwitch(int qzId, final ResultCallback<CommonTelSwitchRespBean> callback) {

        // Asks the invoke API whether common phones are shown in qzId. The result code is always 1
        // with the parsed bean, which may be null if the response text did not parse.
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("qz_id", String.valueOf(qzId));
        OnTaskListener listener = new OnTaskListener() {
            @Override
            public void onPreExecute(TaskMessage message, RequestInterface requestInterface) { }

            @Override
            public void onPostExecute(TaskMessage message, RequestInterface requestInterface, String resString) {

                // OnTaskListener hands over the response as a String, so parsing happens here
                // rather than in a data parser.
                final CommonTelSwitchRespBean respBean = GsonUtils.toObject(resString, CommonTelSwitchRespBean.class);

                callback.onResult(1, respBean);
            }
        };
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_SHOW_COMMON_USED_PHONE, params, listener);
    }
    /** key: 用户在空间的key，value: 常用电话的开关， 1表示开，2表示关 **/
    private final Map<String, Integer> mCommonTelMap = new HashMap<String, Integer>();
    
    /**
     * 查询常用电话开关参数
     * @param callback
     */
    public void getCommonTelPermission(final ResultCallback<Integer> callback) {
        
        // May call back twice: first with the value cached for the current user-in-qz key, if one
        // exists, and then again once the switch request finishes with a fresh value. Callers must
        // handle both calls.
        if (callback == null) {
            return;
        }
        
        // Reads of the map happen under its own monitor, because the response handler below writes
        // to it from the request's callback.
        synchronized(mCommonTelMap) {
            if (mCommonTelMap.containsKey(UserInfoManager.getInstance().getUserInQzKey())) {
                callback.onResult(1, mCommonTelMap.get(UserInfoManager.getInstance().getUserInQzKey()));
            }
        }
        
        // The key is captured before the request so the answer is stored for the user and qz that
        // asked, even if the current qz changes while the request is in flight.
        final String userInQzKey = UserInfoManager.getInstance().getUserInQzKey();
        requestCommonTelSwitch(UserInfoManager.getInstance().getQzId(), new ResultCallback<CommonTelSwitchRespBean>() {
            @Override
            public void onResult(int resCode, CommonTelSwitchRespBean object) {
                handleResult(resCode, object);
            }
            
            public void handleResult(int resCode, CommonTelSwitchRespBean resBean) {
                // When ResponseHelper rejects the status or response, this code returns without
                // calling back, so a caller that already got a cached value keeps it.
                if (!ResponseHelper.checkStatusAndResponse(null, resCode, resBean, true)) {
                    return;
                }
                CommonTelSwitchRespBean.DataBean data = resBean.getData();
                if (data == null) {
                    // A response without data reports code 4 and value 0; 0 is neither the open
                    // value 1 nor the closed value 2.
                    callback.onResult(4, 0);
                    return;
                }
                // isShow 1 maps to 1 (open) and any other value to 2 (closed); for example isShow
                // 0 gives 2.
                int result = (data.getIsShow() == 1)?1:2;
                synchronized(mCommonTelMap) {
                    // The key is the one read when the request was sent, not when the response
                    // arrives.
                    mCommonTelMap.put(userInQzKey, result);
                }
                callback.onResult(1, result);
            }
        });
        
    }
    

    /**
     * 查询下属列表
     * @param qzId 空间id
     * @param callback
     */
    public void requestSubordinateList(int qzId, int memberId, int page, int count, final ResultCallback<SubordinateRespBean> callback) {

        // Requests one page of subordinates for memberId in qzId through the USER invoke category.
        // page and count go out as given, and the parsed bean is returned with code 1. Returns
        // without a request when callback is null.
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("qz_id", String.valueOf(qzId));
        params.put("member_id", String.valueOf(memberId));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        OnTaskListener listener = new OnTaskListener() {
            @Override
            public void onPreExecute(TaskMessage message, RequestInterface requestInterface) { }

            @Override
            public void onPostExecute(TaskMessage message, RequestInterface requestInterface, String resString) {

                final SubordinateRespBean respBean = GsonUtils.toObject(resString, SubordinateRespBean.class);

                callback.onResult(1, respBean);
            }
        };
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_HIS_SUBORDINATE_LIST, params, listener);
    }
    
    /**
     * True when memberId is the current user, or when the current user's role in the qz is
     * anything other than "2". For example, role "2" looking at another member gives false, while
     * role "1" gives true for anyone.
     */
    public boolean canViewContacts(int memberId) {
        return memberId == UserInfoManager.getInstance().getMuserId()
                ||! "2".equals(UserInfoManager.getInstance().getQzUserRole());
    }

    /**
     * 获得通讯录列表
     * @param pageIndex
     * @param pageSize
     * @param type
     * @param qzId
     * @param typeId
     * @param keywords
     * @param filterCondition
     * @param callback
     */
    public void requestContactsByPage(int pageIndex, int pageSize, int type, int qzId, String typeId,
                                       String keywords, String filterCondition, final ResultCallback<String> callback) {

        // Fetches a page of the contact list and passes the raw response text on through
        // ResponseHelper. An empty typeId becomes "0", and keywords and filterCondition are added
        // only when non-empty. Returns without a request when callback is null.
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageIndex));
        params.put("count", String.valueOf(pageSize));
        params.put("request_type", String.valueOf(type));
        params.put("qz_id", String.valueOf(qzId));
        params.put("type_id", TextUtils.isEmpty(typeId) ? "0" : typeId);
        if (!TextUtils.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        
        if (!TextUtils.isEmpty(filterCondition)) {
            params.put("filter_condition", filterCondition);
        }
        
        HttpRequestCallback httpCallback = new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                // A null HttpResult goes out as an empty result; otherwise the unparsed response
                // string is the success value, which the short overload below parses.
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                ResponseHelper.notifyResultOk(httpResult.getResult(), callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        };

        // 获得通讯录接口使用POST
        HttpParam httpParam = new HttpParam(UrlConsts.getUserListInQzNewUrl(), params, null);
        // ONLY_NET skips the HTTP cache, so every page is read fresh from the server.
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, httpCallback);
    }

    /**
     * 获得最近联系人或最近联系邮箱列表
     */
    public void requestDailyMemberList(final String hash, final boolean isEmail, final ResultCallback<List<LatelyUser>> callback) {
        // A Hashtable rejects null values, so a null hash throws NullPointerException at the put
        // below; callers must pass a non-null hash.
        Map<String, String> params = new Hashtable<String, String>();
        // content_type=1 switches the request to recent mail addresses; without it the server
        // returns recent contacts.
        if(isEmail) {
        	params.put("content_type", String.valueOf(1));
        }
        
        params.put("hash", hash);

        OnTaskListener listener = new OnTaskListener() {
            @Override
            public void onPreExecute(TaskMessage message, RequestInterface requestInterface) {
            }

            @Override
            public void onPostExecute(TaskMessage message, RequestInterface requestInterface, String result) {
                Jmodel<List<LatelyUser>> jmodel = GsonUtils.getJmodel(result, new TypeToken<List<LatelyUser>>(){}.getType());
                // A wrapper that fails to parse, or an error_code other than "0", reports code 0
                // with no list and leaves the stored hash unchanged.
                if (jmodel == null || !"0".equals(jmodel.getError_code())) {
                    callback.onResult(0, null);
                    return;
                }
                // The new hash is stored in a different preference file for the email and contact
                // lists, so the two lists keep separate hashes under the same getHashKey key.
                // commit writes synchronously on the callback's thread.
                if(isEmail) {
                	ESNBaseApplication.getContext().getSharedPreferences("email_hash", Context.MODE_PRIVATE)
                    .edit()
                    .putString(getHashKey(), jmodel.getHash())
                    .commit();
                } else {
                	ESNBaseApplication.getContext().getSharedPreferences("contact_hash", Context.MODE_PRIVATE)
                    .edit()
                    .putString(getHashKey(), jmodel.getHash())
                    .commit();
                }
                List<LatelyUser> list = jmodel.getData();
                callback.onResult(1, list);
            }
        };
        MAsyncTask.invokeApi(null, ESNConstants.InvokeRequestCategory.USER, 
        					 ESNConstants.RequestInterface.INVOKE_USER_GET_DAILY_MEMBER_LIST, params, listener);
    }

    /**
     * 显示通讯录列表，加载更多
     * @param page
     * @param count
     * @param keywords
     * @param callback
     */
    public void requestContactsByPage(int page, int count, String keywords,
                                      final ResultCallback<List<ContactsMember>> callback) {

        // Convenience overload for the whole contact list: request type ALL, qz id 0, type id "0"
        // and no filter. It parses the raw text into contact members and passes the original
        // result code through unchanged.
        requestContactsByPage(page, count, UserListRequestType.ALL, 0, "0", keywords, null, new ResultCallback<String>() {

            @Override
            public void onResult(int resultCode, String object) {
                handleResult(resultCode, object);
            }
            
			public void handleResult(int resultCode, String object) {
				String result = object;
                BaseListResBean<ContactsMember> baseList = GsonUtils.toObject(result, new TypeToken<BaseListResBean<ContactsMember>>() {
                }.getType());
                // If the text does not parse, or the request failed and left no text, the callback
                // still gets the original result code, but with a null list.
                callback.onResult(resultCode, baseList == null ? null : baseList.getData());
			}
        });
    }

    
    public void requestServerTime(final ResultCallback<QzContactMember> callback) {
        // POSTs to the MAX_THRESHOLD_COUNT endpoint with caching off and reports code 1 with the
        // parsed QzContactMember data, or null when the wrapper did not parse.
        HttpParam httpParam = new HttpParam(UrlConsts.MAX_THRESHOLD_COUNT, null, null);
        httpParam.setCacheable(false);
        HttpManager.doPostAsync(httpParam, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object category) {
                Jmodel<QzContactMember> jmodel = GsonUtils.getJmodel(result, QzContactMember.class);
                callback.onResult(1, jmodel == null ? null : jmodel.getData());
            }

            @Override
            public void onError(HttpException exception, Object category) {

            }
        });
    }

    /**
     * 获取子集数据
     */
    public void requestAllContacts(int pos, String qzId, final ResultCallback<List<ContactsMember>> callback) {
        // Requests member records starting at start_id=pos with caching disabled, and returns the
        // parsed list with code 1, or null when the wrapper did not parse.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("start_id", String.valueOf(pos));
        HttpParam httpParam = new HttpParam(UrlConsts.ALL_MEMBER_INFOS_FOR_50_CACHE, requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doPostAsync(httpParam, new IHttpCallback() {

            @Override
            public void onSuccess(String result, Object category) {
                Jmodel<List<ContactsMember>> jmodel = GsonUtils.getJmodel(result, new
                        TypeToken<List<ContactsMember>>() {
                        }.getType());
                callback.onResult(1, jmodel == null ? null : jmodel.getData());
            }

            @Override
            public void onError(HttpException exception, Object category) {

            }
        });
    }

    /**
     * 获取变更列表数据
     */
    public void requestUpdateContacts(String stamp, String qzId, int page, final ResultCallback<ContactsUpdateData> callback) {
        // Requests member changes made after the update_time stamp, one page at a time. A parsed
        // update set, or null when parsing fails, comes back with code 1, and a network error
        // comes back as code 5.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("update_time", stamp);
        requestParams.put("page", String.valueOf(page));
        HttpParam httpParam = new HttpParam(UrlConsts.UPDATED_MEMBER_INFOS_FOR_50_CACHE, requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doPostAsync(httpParam, new IHttpCallback() {

            @Override
            public void onSuccess(String result, Object category) {
                Jmodel<ContactsUpdateData> jmodel = GsonUtils.getJmodel(result, ContactsUpdateData.class);
                callback.onResult(1, jmodel == null ? null : jmodel.getData());
            }

            @Override
            public void onError(HttpException exception, Object category) {
                callback.onResult(5, null);
            }
        });

    }

    /**
     *  强制清除缓存
     */
    public void forceClearCacheCallback() {
        // Sends force_finish=1 to the cache-clearing endpoint; the response and any error are both
        // ignored, so callers learn nothing about the outcome.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("force_finish", "1");
        HttpParam httpParam = new HttpParam(UrlConsts.FORCE_CLEAR_CACHE, requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doPostAsync(httpParam, new IHttpCallback() {

            @Override
            public void onSuccess(String result, Object category) {
            }

            @Override
            public void onError(HttpException exception, Object category) {
            }
        });
    }
    
    /**
     *  获取个人拥有的空间
     */
    public void requestOrgSpaceList(final IRequestCallback<BaseListResBean<OrgSpaceRespBean>> callback) {
        // Lists the qzs the current user belongs to, with an empty parameter map and the
        // CACHE_AND_NET policy. Unlike most methods here, it passes HttpResult.isFromCache on to
        // ResponseHelper, so the callback can tell a cached answer from a network answer.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        HttpParam httpParam = new HttpParam(UrlConsts.GET_MY_QZ_LIST_FOR_50, requestParams, null);
        httpParam.setCacheable(true);
        HttpManager.doPostAsync(httpParam,HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                
                BaseListResBean<OrgSpaceRespBean> resp = GsonUtils.toObject(httpResult.getResult(), 
                                             new TypeToken<BaseListResBean<OrgSpaceRespBean>>(){}.getType());
                
                ResponseHelper.notifyResultOk(resp, httpResult.isFromCache(), callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        });
    }
    
    /**
     *  获取最近联系人
     */
    public void getRecentMembers(HttpManager.RequestPolicy policy, final ExecCallback<BaseListResBean<RecentContactsRespBean>> callback) {
        // Fetches recent contacts with the caching policy chosen by the caller. The request is
        // marked cacheable, so a policy that reads the cache can answer from it.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        HttpParam httpParam = new HttpParam(UrlConsts.GET_RECENT_MEMBERS_FOR_50, requestParams, null);
        httpParam.setCacheable(true);
        HttpManager.doPostAsync(httpParam,policy, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                
                BaseListResBean<RecentContactsRespBean> resp = GsonUtils.toObject(httpResult.getResult(), 
                                             new TypeToken<BaseListResBean<RecentContactsRespBean>>(){}.getType());
                
                ResponseHelper.notifyResultOk(resp, callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        });
    }
    
    /**
     *  获得成员卡片
     */
    public void getMemberCardFor50(int memId, int showQzId, final ExecCallback<BaseObjResBean<MemberCardRespBean>> callback) {
        // Loads the card of member memId as seen from showQzId, always from the network and
        // without marking the request cacheable.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("member_id", String.valueOf(memId));
        requestParams.put(SHOW_QZ_ID, String.valueOf(showQzId));
        HttpParam httpParam = new HttpParam(UrlConsts.URL_MEMBER_CARD_FOR_50, requestParams, null);
       
        HttpManager.doGetAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                BaseObjResBean<MemberCardRespBean> resp = GsonUtils.toObject(httpResult.getResult(), 
                                             new TypeToken<BaseObjResBean<MemberCardRespBean>>(){}.getType());
                
                ResponseHelper.notifyResultOk(resp, callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        });
    }
    
    /**
     *  获得联系人信息
     */
    public void getMemberInfoInQzFor50(int crossSpaceId, int otherMemberId, final ExecCallback<BaseObjResBean<MemberInfoInQzRespBean>> callback) {
        // Loads member details across qzs: crossSpaceId selects the qz scope and other_member_id
        // the member. The response is always read from the network.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("crossSpaceId", String.valueOf(crossSpaceId));
        requestParams.put(OTHER_MEMBER_ID, String.valueOf(otherMemberId));
        HttpParam httpParam = new HttpParam(UrlConsts.URL_MEMBER_INFO_IN_QZ_FOR_50, requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doGetAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                
                BaseObjResBean<MemberInfoInQzRespBean> resp = GsonUtils.toObject(httpResult.getResult(), 
                                             new TypeToken<BaseObjResBean<MemberInfoInQzRespBean>>(){}.getType());
                
                ResponseHelper.notifyResultOk(resp, callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        });
    }
    
    /**
     * 获得联系人信息（含邮件列表）
     */
    public void getMemberInfoInQzFor519(int crossSpaceId, int otherMemberId, final ExecCallback<BaseObjResBean<MemberInfoInQzRespContainMailListBean>> callback) {
        // Same request as getMemberInfoInQzFor50 against a different endpoint, parsed into a bean
        // that also carries the mail list.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("crossSpaceId", String.valueOf(crossSpaceId));
        requestParams.put(OTHER_MEMBER_ID, String.valueOf(otherMemberId));
        HttpParam httpParam = new HttpParam(UrlConsts.URL_MEMBER_INFO_IN_QZ_FOR_519, requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doGetAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                BaseObjResBean<MemberInfoInQzRespContainMailListBean> resp = GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<BaseObjResBean<MemberInfoInQzRespContainMailListBean>>(){}.getType());

                ResponseHelper.notifyResultOk(resp, callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        });
    }

    /**
     *  搜索通讯录
     */
    public void searchContacts(String externalFlag, String tag, String keyWords, int corssSpaceId, int memFlag, String filterCondition, final ExecCallback<BaseObjResBean<ContactsSearchData>> callback) {
        // Cross-qz contact search. team_flag and depart_flag are always 1, and external_flag is
        // sent even when null, while filter_condition and tag are added only when non-empty.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("crossSpaceId", String.valueOf(corssSpaceId));
        requestParams.put("keywords", keyWords);
        requestParams.put("contact_flag", String.valueOf(memFlag));
        requestParams.put("team_flag", String.valueOf(1));
        requestParams.put("depart_flag", String.valueOf(1));
        if(!TextUtils.isEmpty(filterCondition)) {
        	requestParams.put("filter_condition", filterCondition);
        }
        requestParams.put("external_flag", externalFlag);
        if(!TextUtils.isEmpty(tag)) {
        	requestParams.put("tag", tag);
        }
        
        HttpParam httpParam = new HttpParam(UrlConsts.getCrossSpaceSearchUrl(), requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doPostAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                
                BaseObjResBean<ContactsSearchData> resp = GsonUtils.toObject(httpResult.getResult(), 
                                             new TypeToken<BaseObjResBean<ContactsSearchData>>(){}.getType());
                
                ResponseHelper.notifyResultOk(resp, callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        });
    }
    
    /**
     *  搜索部门列表（查询）
     */
    public void searchDeptListFor50(int nodeDepart, int crossSpaceId, String keyWords, int page, int count, String filterCondition, final ExecCallback<BaseListResBean<DeptData>> callback) {
        // Searches departments across qzs a page at a time; nodeDepart is sent as the type
        // parameter, and filter_condition only when non-empty.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("crossSpaceId", String.valueOf(crossSpaceId));
        requestParams.put("keywords", keyWords);
        requestParams.put("page", String.valueOf(page));
        requestParams.put("count", String.valueOf(count));
        requestParams.put("type", String.valueOf(nodeDepart));
        
        if (!TextUtils.isEmpty(filterCondition)) {
            requestParams.put("filter_condition", filterCondition);
        }
        
        HttpParam httpParam = new HttpParam(UrlConsts.getSearchCrossDeptListFor50Url(), requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doPostAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                
                BaseListResBean<DeptData> resp = GsonUtils.toObject(httpResult.getResult(), 
                                             new TypeToken<BaseListResBean<DeptData>>(){}.getType());
                
                ResponseHelper.notifyResultOk(resp, callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        });
    }
    
    /**
     * Batch member lookup; memberIds goes out as one string, so the caller must already have
     * joined the ids in the form the server expects.
     */
    public void batchGetMemberInfos(String memberIds, final ExecCallback<BaseListResBean<MemberInfoRespBean>> callback) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("member_ids", memberIds);
        HttpParam httpParam = new HttpParam(UrlConsts.BATCH_GET_MEMBER_INFOS, requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doGetAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                
                BaseListResBean<MemberInfoRespBean> resp = GsonUtils.toObject(httpResult.getResult(), 
                                             new TypeToken<BaseListResBean<MemberInfoRespBean>>(){}.getType());
                
                ResponseHelper.notifyResultOk(resp, callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        });
    }

    /**
     * Lists public qzs for the current member with the CACHE_OR_NET policy. On success it bypasses
     * ResponseHelper and posts code 1 with the parsed bean to the main handler, even when parsing
     * produced null.
     */
    public void getPubSpaceList(final ExecCallback<PubSpaceListRespBean> callback) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("memId", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        HttpParam httpParam = new HttpParam(UrlConsts.URL_PUB_SPACE_LIST, requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                PubSpaceListRespBean resp = GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<PubSpaceListRespBean>(){}.getType());

                // Copied into a final local so the anonymous Runnable can capture it.
                final PubSpaceListRespBean finalResp = resp;
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(1, finalResp);
                    }
                });

            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        });
    }
    
    /**
     * Lists the user's qzs that show groups, using the CACHE_OR_NET policy; the last setCacheable
     * call before the request decides its cache setting.
     */
    public void getMyQzsOfShowGroups(final ExecCallback<BaseListResBean<QzHaveTeamRespBean>> callback) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        HttpParam httpParam = new HttpParam(UrlConsts.GET_MY_QZS_OF_SHOW_GROUPS, requestParams, null);
        httpParam.setCacheable(false);
        httpParam.setCacheable(true);
        HttpManager.doGetAsync(httpParam,HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                
                BaseListResBean<QzHaveTeamRespBean> resp = GsonUtils.toObject(httpResult.getResult(), 
                                             new TypeToken<BaseListResBean<QzHaveTeamRespBean>>(){}.getType());
                
                ResponseHelper.notifyResultOk(resp, callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, callback);
            }
        });
    }
    
    /**
     * Checks permissions for the qzs identified by hashKey, with null sent as an empty qzhash.
     * Results are not posted to the main handler, so the callback runs on whatever thread
     * HttpManager reports on: code 4 for a null result, 5 for an error without details, or
     * otherwise the exception's own code.
     */
    public void batchCheckQzPermission(String hashKey, final ExecCallback<BaseListResBean<QzPermissionRespBean>> callback) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("qzhash", (hashKey == null ) ? "" : hashKey);
        HttpParam httpParam = new HttpParam(UrlConsts.BATCH_CHECK_QZ_PERMISSION, requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doPostAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    callback.onResult(4, null);
                    return;
                }
                BaseListResBean<QzPermissionRespBean> item = GsonUtils.toObject(httpResult.getResult(), new TypeToken<BaseListResBean<QzPermissionRespBean>>(){}.getType());
                callback.onResult(1, item);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                if (exception == null || exception.getException() == null) {
                    callback.onResult(5, null);
                    return;
                }
                callback.onResult(exception.getException().getErrorCode(), null);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }
    
    /**
     *  获得通讯录成员id列表
     */
    public void getMemberIdsFor52(int page, int crossSpaceId, int size, final ExecCallback<BaseObjResBean<MemeberIdsRespBean>> callback) {
        // Pages through member ids of a qz scope with the given page size. Result codes follow
        // batchCheckQzPermission: 1 with the parsed bean, 4 for a null result, 5 or the
        // exception's code on error.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("page", String.valueOf(page));
        requestParams.put("crossSpaceId", String.valueOf(crossSpaceId));
        requestParams.put("size", String.valueOf(size));
        
        HttpParam httpParam = new HttpParam(UrlConsts.GET_MEMBER_IDS_FOR_52_CACHE, requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doPostAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    callback.onResult(4, null);
                    return;
                }
                BaseObjResBean<MemeberIdsRespBean> item = GsonUtils.toObject(httpResult.getResult(), new TypeToken<BaseObjResBean<MemeberIdsRespBean>>(){}.getType());
                callback.onResult(1, item);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                if (exception == null || exception.getException() == null) {
                    callback.onResult(5, null);
                    return;
                }
                callback.onResult(exception.getException().getErrorCode(), null);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }
    
    /**
     * 通过关键字查询成员
     */
    public void getUserListByKeyword(String keyword, int page, int count, final boolean isSearch, String filterCondition, final ExecCallback<BaseListResBean<UserListByKeywordRespBean>> callback) {
        // Keyword member search. isSearch is forwarded to every ResponseHelper call, so each
        // notification tells the callback whether it comes from a search.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("keywords", keyword);
        requestParams.put("page", String.valueOf(page));
        requestParams.put("count", String.valueOf(count));
        
        HttpParam httpParam = new HttpParam(UrlConsts.getUserListByKeyWordsUrl(), requestParams, null);
        httpParam.setCacheable(false);
        HttpManager.doPostAsync(httpParam,HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(isSearch, callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(isSearch, callback);
                    return;
                }
                BaseListResBean<UserListByKeywordRespBean> resp = GsonUtils.toObject(httpResult.getResult(), 
                                             new TypeToken<BaseListResBean<UserListByKeywordRespBean>>(){}.getType());
                
                ResponseHelper.notifyResultOk(resp, isSearch, callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                ResponseHelper.notifyHttpException(exception, isSearch, callback);
            }
        });
    }
    
    /**
     * Fetches the work info rules of all qzs and stores the data part, re-serialized as JSON,
     * under the "allQzWorkInfoRule" preference. Nothing is reported back to the caller.
     */
    public void getAllQzWorkInfoRule() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken()));
        HttpParam param = new HttpParam(UrlConsts.URL_GET_ALL_QZ_RULE, map, null);
        param.setCacheable(false);
        HttpManager.doGetAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
			
			@Override
			public void onSuccess(HttpResult result) {
				if(result == null) {
					return;
				}
				
				try {
					BaseObjResBean<Object> resp = GsonUtils.toObject(result.getResult(), new TypeToken<BaseObjResBean<Object>>(){}.getType());
					
					// The preference is only overwritten for error code 0 with non-null data; any
					// failed or unparseable response leaves the earlier value in place, since
					// exceptions are caught and dropped.
					if(resp != null && resp.getErrorCode() == 0 && resp.getData() != null) {
						String allQzWorkInfoRule = GsonUtils.toJson(resp.getData());
						SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "allQzWorkInfoRule", allQzWorkInfoRule);
					}
				} catch(Exception e) {
					
				}
			}
			
			@Override
			public void onError(HttpExceptionResult result) {
				
			}
			
			@Override
			public void onStartRequest() {
				
			}
		});
    }
    
    /**
     * Loads the avatar image paths and member map for qzId and replaces the in-memory
     * AvatarPlusImgCache with them; nothing is reported back to the caller.
     */
    public void getMembersAvatars(int qzId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken()));
        map.put("qz_id", String.valueOf(qzId));
        HttpParam param = new HttpParam(UrlConsts.GET_AVATAR_PLUSALLINONE, map, null);
        param.setCacheable(false);
        param.setCacheable(true);
        HttpManager.doGetAsync(param, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
            
            @Override
            public void onSuccess(HttpResult result) {
                if(result == null || TextUtils.isEmpty(result.getResult())) {
                    return;
                } else {
                    try {
                        // lockInterruptibly throws InterruptedException if the thread is
                        // interrupted while waiting; the catch below absorbs it, and the cache is
                        // left untouched.
                        cachelock.lockInterruptibly();
                        BaseObjResBean<AvatarImgBean> resp = GsonUtils.toObject(result.getResult(),
                                                                                   new TypeToken<BaseObjResBean<AvatarImgBean>>(){}.getType());
                        
                        // The cache is replaced only when both the image paths and the member map
                        // are present, so a partial response keeps the previous avatars instead of
                        // clearing them.
                        if(resp != null && resp.getErrorCode() == 0 && resp.getData() != null && resp.getData().getImgpath() != null && resp.getData().getMemberMap() != null) {
                            // Clearing before merging makes the cache reflect only this response,
                            // so members missing from it drop out rather than keeping old entries.
                            AvatarPlusImgCache.getInstance().clearAll();
                            
                            AvatarPlusImgCache.getInstance().mapsMerger(resp.getData().getImgpath(), resp.getData().getMemberMap());
                        }
                    } catch(Exception e) {
                        
                    } finally {
                        // The lock may not be held if the wait was interrupted; calling unlock
                        // then would throw IllegalMonitorStateException, so it is only released by
                        // the thread that owns it.
                        if (cachelock.isHeldByCurrentThread()) {
                            cachelock.unlock();
                        }
                    }
                }
            }
            
            @Override
            public void onError(HttpExceptionResult result) {
                
            }
            
            @Override
            public void onStartRequest() {
                
            }
        });
    }
    
    /**
     * Loads the first-qz info for the current user and qz, and spreads its parts across
     * SharedPreferences and SettingsCache for later synchronous readers such as getFirstQzInfo,
     * getSelectTypeBySource, showExtalEntrance and getUserIsWaibuPerson. Nothing is reported back
     * to the caller.
     */
    public void requestMyFirstQz() {
        Map<String, String> map = new HashMap<String, String>();
        
        map.put("access_token", UserInfoManager.getInstance().getAccessToken());
        map.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        
        HttpParam param = new HttpParam(UrlConsts.URL_MYFIRSTQZ, map, null);
        param.setCacheable(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if(result == null || TextUtils.isEmpty(result.getResult())) {
                    return;
                }
                
                // 返回的数据
                BaseObjResBean<MyFirstQzBean> resp = GsonUtils.toObject(result.getResult(), 
                        new TypeToken<BaseObjResBean<MyFirstQzBean>>(){}.getType());
                // Each part of the data is stored only when present, so a response that lacks, for
                // example, outInfo keeps the values saved by an earlier call.
                if(resp != null && resp.getData() != null) {
                    OrgSpaceRespBean firstQzInfo = resp.getData().getFirstQzInfo();
                    IsOutManagerRespBean outInfo = resp.getData().getOutInfo();   
                    MyFirstQzBean.MeanBean meanbean = resp.getData().getMenu();
                    Map<String, String> common_phone_permission = resp.getData().getMyAllQzInfo();
                    
                    if(firstQzInfo != null) {
                        int otherqznum = firstQzInfo.getOtherQzNum();
                        // The other-qz count and the whole first-qz bean, serialized with
                        // fastjson, are saved together; getFirstQzInfo parses that JSON back.
                        SharedPreferencesUtil.saveInt(ESNBaseApplication.getContext(),
                                    PrefsConfig.PREFS_KEY_OTHERQZNUM, otherqznum);    
                        SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                                    PrefsConfig.PREFS_KEY_FIRSTQZINFO, JSON.toJSONString(firstQzInfo));  
                    }   
                    
                    // 移动端显示
                    if(meanbean != null) {
                        boolean isShow = meanbean.isMobileShow();
                        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(),
                                                                 PrefsConfig.PREFS_KEY_CONTACTSHOW, isShow);
                    }
                    
                    // 通讯录显示
                    if(meanbean != null) {
                        boolean isShow = meanbean.isContactShow();
                        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(),
                                                                 PrefsConfig.PREFS_KEY_ME_CONTACTSHOW, isShow);
                    }
                    
                    // 缓存各空间配置
                    if(common_phone_permission != null) {
                        try {
                            // Failures while filling SettingsCache are caught and printed, so they
                            // do not stop the out-info handling that follows.
                            SettingsCache.getInstance().setCache(common_phone_permission);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // outInfo
                    if(outInfo != null) {
                        // 是否是对外管理角色
                        String is_manager = outInfo.getIsOutManager();
                        // Saved whenever outInfo exists, even when its qzOutRoles part is absent.
                        SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                                PrefsConfig.PREFS_KEY_ISOUTMANAGER, is_manager);
                        // qzOutRoles
                        if(outInfo.getQzOutRoles() != null) {
                            // ident, inner and outer are written before the across values; if an
                            // exception stops this block part-way, the keys already written keep
                            // the new values while later ones keep older values.
                            try {
                                String ident = outInfo.getQzOutRoles().getIdent();
                                List<Map<String, String>> inner = outInfo.getQzOutRoles().getInner();
                                List<Map<String, String>> outer = outInfo.getQzOutRoles().getOuter();
                                String inner_str = null;
                                String outer_str = null;
                                // A missing list is saved as a null string rather than "[]";
                                // showExtalEntrance treats any empty value as having no roles.
                                if(inner != null) {
                                    inner_str = JSON.toJSONString(inner);
                                }
                                if(outer != null) {
                                    outer_str = JSON.toJSONString(outer);
                                }
                                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                                        "ident", ident);
                                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                                        "inner", inner_str);
                                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                                        "outer", outer_str);
                                
                                String across_ident = outInfo.getQzOutRoles().getAcrossIdent();
                                List<Map<String, String>> across_inner = outInfo.getQzOutRoles().getAcrossInner();
                                List<Map<String, String>> across_outer = outInfo.getQzOutRoles().getAcrossOuter();
                                String across_inner_str = null;
                                String across_outer_str = null;
                                if(across_inner != null) {
                                    across_inner_str = JSON.toJSONString(across_inner);
                                }
                                if(across_outer != null) {
                                    across_outer_str = JSON.toJSONString(across_outer);
                                }
                                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                                        "across_ident", across_ident);
                                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                                        "across_inner", across_inner_str);
                                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                                        "across_outer", across_outer_str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    return;
                }
            }
            
            @Override
            public void onError(HttpExceptionResult result) {
            }
            
            @Override
            public void onStartRequest() {
            }
        });
    }
    
    /**
     * Rebuilds the bean saved by requestMyFirstQz. It returns null when nothing was saved or when
     * the stored JSON fails to parse, because the exception is caught.
     */
    public OrgSpaceRespBean getFirstQzInfo() {
        OrgSpaceRespBean result = null;
        try {
            String firstQzInfo = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(),
                                       PrefsConfig.PREFS_KEY_FIRSTQZINFO, "");
	        
            if(!StringUtil.isEmptyOrNull(firstQzInfo)) {
                result =  JSON.parseObject(firstQzInfo, OrgSpaceRespBean.class);
                
            }
        } catch(Exception e) {
            
        }
        
        return result;
    }
    
    /**
     * Picks the selection-type string for a source number from the fixed table below. When no
     * "ident" was saved by requestMyFirstQz, every source gets the default "social:N2,manage:N2".
     */
    public String getSelectTypeBySource(int source) {
        String result = "social:" + "N2" + "," + "manage:" + "N2";
        if(TextUtils.isEmpty(SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "ident", ""))) {
            return result;
        }
        
        // Sources 1 and 2 share one value, 4 and 6 share another, 3 and 5 keep the default, and
        // any other number also keeps the default. For example, source 4 with a saved ident gives
        // "social:N4_W2,manage:N3_W2".
        switch(source) {
        case 1:
        case 2:
            result = "social:" + "N4_W1" + "," + "manage:" + "N4_W2";
            break;
        case 3:
            result =  "social:" + "N2" + "," + "manage:" + "N2";
            break;
        case 4:
            result =  "social:" + "N4_W2" + "," + "manage:" + "N3_W2";
            break;
        case 5:
            result =  "social:" + "N2" + "," + "manage:" + "N2";
            break;
        case 6:
            result =  "social:" + "N4_W2" + "," + "manage:" + "N3_W2";
            break;
        }
        return result;
    }
    
    /**
     * Decides whether to show the external entrance for a source, using role lists saved by
     * requestMyFirstQz. Sources 1 and 2 look at inner and outer, sources 4 and 6 at across_inner,
     * and 3, 5 or any other source gives false.
     */
    public boolean showExtalEntrance(int source) {
        boolean result = false;
        String inner = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(),
                                             "inner", "");
        String outer = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(),
                                             "outer", "");
        
        JSONArray innerJson = null;
        JSONArray outerJson = null;
        // Each stored string is parsed on its own; a parse failure leaves that array null, which
        // the checks below treat like a missing list.
        if(!TextUtils.isEmpty(inner)) {
            try {
                innerJson = JSON.parseArray(inner);
            } catch(Exception e) {
                
            }
            
        }
        if(!TextUtils.isEmpty(outer)) {
            try {
                outerJson = JSON.parseArray(outer);
            } catch(Exception e) {
                
            }
        }
        
        String across_inner = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "across_inner", "");
        JSONArray across_innerJson = null;
        if(!TextUtils.isEmpty(across_inner)) {
            try {
                across_innerJson = JSON.parseArray(across_inner);
            } catch(Exception e) {
                
            }
        }
        
        switch(source) {
        case 1:
            if((innerJson != null && innerJson.size() > 0) || 
                    (outerJson != null && !TextUtils.isEmpty(outer) && outer.contains("social"))) {
                result = true;
            }
            break;
        case 2:
            if((innerJson != null && innerJson.size() > 0) || 
                    (outerJson != null && !TextUtils.isEmpty(outer) && outer.contains("social"))) {
                result = true;
            }
            break;
        case 3:
            result = false;
            
            break;
        case 4:
            if((across_innerJson != null && across_innerJson.size() > 0)) {
                result = true;
            }
            
            break;
        case 6:
            if((across_innerJson != null && across_innerJson.size() > 0)) {
                result = true;
            }
            
            break;
        }
        
        return result;
    }
    
    /**
     * Lists qzs, with keyword sent as tag when non-empty. A null HttpResult returns with no
     * callback; otherwise the parsed list goes through ResponseHelper, cast to BaseRespBean to
     * match its parameter type.
     */
    public void requestGetQZList(String keyword, final ExecCallback<BaseListResBean<QzRespBean>> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfoManager.getInstance().getAccessToken());
        
        if(!TextUtils.isEmpty(keyword)) {
            map.put("tag", keyword);
        }
        
        HttpParam param = new HttpParam(UrlConsts.URL_GET_QZLIST, map, null);
        param.setCacheable(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if(result == null) {
                    return;
                }
                ResponseHelper.notifyResultOk((BaseRespBean) GsonUtils.toObject(result.getResult(), 
                                new TypeToken<BaseListResBean<QzRespBean>>(){}.getType()), callback);
                                                                          
                
            }
            
            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }
            
            @Override
            public void onStartRequest() {
            }
        });
    }
    
    /**
     * Pages through out classes of qz_id for userType. klass_id is sent as tag only when
     * non-empty, and a null HttpResult returns without calling back.
     */
    public void getOutClassList(String klass_id, String qz_id, String userType, int count, int page, final ExecCallback<BaseListResBean<OutClassBean>> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfoManager.getInstance().getAccessToken());
        map.put("qz_id", qz_id);
        map.put("user_type", userType);
        map.put("count", String.valueOf(count));
        map.put("page", String.valueOf(page));
        
        if(!TextUtils.isEmpty(klass_id)) {
            map.put("tag", klass_id);
        }
        
        HttpParam param = new HttpParam(UrlConsts.URL_GET_OUT_CLASSLIST, map, null);
        param.setCacheable(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if(result == null) {
                    return;
                }
                ResponseHelper.notifyResultOk((BaseRespBean) GsonUtils.toObject(result.getResult(), 
                                new TypeToken<BaseListResBean<OutClassBean>>(){}.getType()), callback);
                                                                          
                
            }
            
            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }
            
            @Override
            public void onStartRequest() {
            }
        });
    }
    
    /**
     * Pages through users of an out class. data is sent as key_word and klass_id as tag, each only
     * when non-empty, while cat_id and userType go out as given.
     */
    public void requestUserListInClass(String klass_id, String data, String qz_id, String cat_id, String userType, int count, int page, final ExecCallback<BaseListResBean<ExternalUserBean>> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfoManager.getInstance().getAccessToken());
        map.put("qz_id", qz_id);
        map.put("cat_id", cat_id);
        map.put("user_type", userType);
        map.put("count", String.valueOf(count));
        map.put("page", String.valueOf(page));
        
        if(!TextUtils.isEmpty(data)) {
            map.put("key_word", data);
        }
        
        if(!TextUtils.isEmpty(klass_id)) {
            map.put("tag", klass_id);
        }
        
        HttpParam param = new HttpParam(UrlConsts.URL_USER_LIST_IN_CLASS, map, null);
        param.setCacheable(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if(result == null) {
                    return;
                }
                ResponseHelper.notifyResultOk((BaseRespBean) GsonUtils.toObject(result.getResult(), 
                                new TypeToken<BaseListResBean<ExternalUserBean>>(){}.getType()), callback);
                                                                          
                
            }
            
            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }
            
            @Override
            public void onStartRequest() {
            }
        });
    }
    
    /**
     * Cross-qz search of external users scoped by crossSpaceID. It uses the same key_word and tag
     * rules as requestUserListInClass, and a null HttpResult again means no callback.
     */
    public void requestOutCrossSearch(String klass_id, int crossSpaceID, String data, int count, int page, final ExecCallback<BaseListResBean<ExternalUserBean>> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("crossSpaceId", String.valueOf(crossSpaceID));
        map.put("access_token", UserInfoManager.getInstance().getAccessToken());
        map.put("count", String.valueOf(count));
        map.put("page", String.valueOf(page));
        
        if(!TextUtils.isEmpty(data)) {
            map.put("key_word", data);
        }
        
        if(!TextUtils.isEmpty(klass_id)) {
            map.put("tag", klass_id);
        }
        
        HttpParam param = new HttpParam(UrlConsts.URL_USER_OUT_CROSSSEARCH, map, null);
        param.setCacheable(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if(result == null) {
                    return;
                }
                ResponseHelper.notifyResultOk((BaseRespBean) GsonUtils.toObject(result.getResult(), 
                                new TypeToken<BaseListResBean<ExternalUserBean>>(){}.getType()), callback);
                                                                          
                
            }
            
            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }
            
            @Override
            public void onStartRequest() {
            }
        });
    }
    
    /**
     * Searches the out-management list by key_word, added when non-empty, one page of count rows
     * at a time.
     */
    public void requestOutManageSearch(String data, int count, int page, final ExecCallback<BaseListResBean<OutManageBean>> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfoManager.getInstance().getAccessToken());
        map.put("count", String.valueOf(count));
        map.put("page", String.valueOf(page));
        
        if(!TextUtils.isEmpty(data)) {
            map.put("key_word", data);
        }
        
        HttpParam param = new HttpParam(UrlConsts.URL_USER_OUT_MANAGESEARCHBYOUT, map, null);
        param.setCacheable(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if(result == null) {
                    return;
                }
                ResponseHelper.notifyResultOk((BaseRespBean) GsonUtils.toObject(result.getResult(), 
                                new TypeToken<BaseListResBean<OutManageBean>>(){}.getType()), callback);
                                                                          
                
            }
            
            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }
            
            @Override
            public void onStartRequest() {
            }
        });
    }
    
    /**
     * 当前用户的身份是否为外部人员
     */
    public static boolean getUserIsWaibuPerson() {
        // True only when the "ident" preference saved by requestMyFirstQz equals "outer" exactly.
        // Before that request has stored a value, the preference is empty and the answer is false.
        String ident = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "ident", "");
        if(!TextUtils.isEmpty(ident) && ident.equals("outer")) {
            return true;
        }
        return false;
    }
}
