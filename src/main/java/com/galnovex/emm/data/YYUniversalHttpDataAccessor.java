/*
 * Sends HTTP requests through xUtils' x.http() for the data-accessor base class and turns each
 * outcome into a call on the caller's callback. Each public request method asks a private builder
 * for a RequestParams. The builder resolves the URL with getURL and applies the cookie flag and
 * any connect timeout; the plain, header and post builders also apply an SSL socket factory. The
 * request then goes out with one of three ProgressCallback adapters. Each adapter reports the
 * start, the status code, the message and the response size to ApmService. The plain, header and
 * post builders store their params in the shared result field, which each call replaces.
 */
package com.galnovex.emm.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galnovex.uap.apm.data.NetInfo;
import com.galnovex.uap.apm.utils.ApmService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

public class YYUniversalHttpDataAccessor extends YYUniversalDataAccessor {
    /**
     * Request description used only by the protected constructor; getURL reads the URL from its
     * "args" object when url is empty.
     */
    private JSONObject mRequestConfigure = null;
    /**
     * Name of the entry inside the configuration's "args" object that holds the request URL.
     */
    public static final String KEY_URL="url";
    private RequestParams result;
    public String TAG="YYUniversalHttpDataAccessor";
    private String url;
    private Context mContext=null;
    /**
     * Connect timeout in milliseconds, set by setTimeout; the builders apply it only when it is
     * above zero, so 0 keeps the xUtils default.
     */
    private  int mConnectTimeout;

    public void setuserCookie(boolean userCookie){
        this.userCookie=userCookie;
    }
    /**
     * False until setuserCookie is called, so requests do not use cookies by default.
     */
    private boolean userCookie;
    //构造函数
    public YYUniversalHttpDataAccessor(Context context, String url) {
        // Passes an empty appid to the base class, since the URL is given directly.
        super(context, "", "");

        // getURL returns this value unchanged. An empty value would send getURL to
        // mRequestConfigure, which this constructor leaves null.
        setUrl(url);
        mContext=context;
    }
    protected YYUniversalHttpDataAccessor(Context context, String appid, JSONObject requestConfigure) {
        super(context, appid, "");
        mRequestConfigure = requestConfigure;
        mContext=context;
    }

    //路径转化
    private String getURL() {
        // Once a non-empty url is stored, here or by setUrl, it is reused for every later request
        // and the configuration is not read again.
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            // With the configuration constructor, url starts empty, so it is read from the "args"
            // object here. If "args" is absent, optJSONObject returns null and this throws. The
            // value goes through urlReplace before it is stored in url and returned.
            url = YYUDARequest.urlReplace(mRequestConfigure .optJSONObject("args").optString(KEY_URL));
            return url;
        }
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }



    @Override public void get(HashMap<String,?> params, YYUDACallback callback) {
        // Java evaluates the arguments from left to right, so getRequestParams, and with it
        // getURL, runs before SimpleResult is built. In the configuration case the adapter
        // therefore receives the resolved url rather than an empty one.
        x.http().get(getRequestParams(params), new SimpleResult(callback,url,mContext));
    }

    /**
     * Sends a GET in which the map supplies request headers instead of body fields.
     */
    @Override public void headerParamsGet(HashMap<String, ?> header, YYUDACallback callback) {

        x.http().get(getHeaderRequestParams(header), new  SimpleResult(callback,url,mContext));

    }

    @Override
    public void paramsPost(HashMap<String, ?> header,HashMap<String, ?> params, boolean isJsonHeader,YYUDACallback callback) {

        // isJsonHeader switches the body to JSON content; otherwise the fields go out as ordinary
        // post parameters.
        x.http().post(postRequestParams(header,params,isJsonHeader), new SimpleResult(callback,url,mContext));

    }
    @Override public void paramsJsonPost(HashMap<String, ?> header, String params, YYUDACallback callback) {
        x.http().post(postRequestJsonParams(header,params), new SimpleResult(callback,url,mContext));
    }

    @Override
    public void post(HashMap<String,?> params, YYUDACallback callback) {
        x.http().post(getRequestParams(params), new SimpleResult(callback,url,mContext));
    }

    @Override
    public void upload(HashMap<String,?> params, YYUDACallback callback) {
        // A null header map is allowed here because getUploadRequestParams skips headers when the
        // map is null.
        x.http().post(getUploadRequestParams(null,params), new SimpleResult(callback,url,mContext));
    }

    @Override
    public void upload(HashMap<String,?> headerParams, HashMap<String,?> fileParams, YYUDACallback callback) {
        x.http().post(getUploadRequestParams(headerParams,fileParams), new SimpleResult(callback,url,mContext));
    }

    @Override
    public void formUpload(HashMap<String,?> headerParams,HashMap<String,?> fileParams, YYUDACallback callback) {
        x.http().post(getFormUploadRequestParams(headerParams,fileParams), new SimpleResult(callback,url,mContext));
    }

    @Override
    public void download(HashMap<String,?> params, YYUDACallback callback) {

        // The download goes out as a POST, and the file path to save to comes from the params map.
        x.http().post(getDownloadRequestParams(params), new SimpleDownloadResult(callback,url,mContext));
    }


    /**
     * The caller builds requestParams, so the timeout, cookie and SSL settings of this accessor
     * are not applied. The APM record uses this accessor's url field, not the URL inside
     * requestParams.
     */
    @Override public void downloadGet(RequestParams requestParams, YYDownloadWholeCallback callback) {
        x.http().get(requestParams,new DownloadResult(callback,url,mContext));
    }




    /*
    get请求参数拼接
     */
    @NonNull private RequestParams getRequestParams(HashMap<String,?> params) {
        // Values that are neither String nor File are skipped without error. The two type checks
        // exclude each other, so a value is added at most once.
        result = new RequestParams(getURL());
        result.setUseCookie(userCookie);
        setSsl(result);
        for (String key : params.keySet()) {
            if (params.get(key) instanceof String) {
                result.addBodyParameter(key, (String) params.get(key));
            }    if (params.get(key) instanceof File) {
                result.addBodyParameter(key, (File) params.get(key));
            }
        }
        if(mConnectTimeout>0){
            result.setConnectTimeout(mConnectTimeout);
        }

        return result;
    }
    /*
    get header请求参数拼接
     */
    @NonNull private RequestParams getHeaderRequestParams(HashMap<String,?> params) {
        // Only String values become headers; values of any other type are skipped and no body is
        // added.
        result = new RequestParams(getURL());
        result.setUseCookie(userCookie);
        setSsl(result);
        for (String key : params.keySet()) {
            if (params.get(key) instanceof String) {
                result.addHeader(key, (String) params.get(key));
            }
        }
        if(mConnectTimeout>0){
            result.setConnectTimeout(mConnectTimeout);
        }
        return result;
    }
    /*
    post请求参数拼接
     */
    @NonNull private RequestParams postRequestParams(HashMap<String,?> header,HashMap<String,?> params,boolean isJsonHeader) {
        result = new RequestParams(getURL());
        // Header values are cast to String unchecked, so a non-String header value throws
        // ClassCastException before any request is sent.
        setSsl(result);
        result.setUseCookie(userCookie);

        for (String key : header.keySet()) {
                result.addHeader(key, (String) header.get(key));
        }
        for (String key : params.keySet()) {
            // A key containing "[]" must map to a List of Strings, and its last two characters are
            // removed to form the field name. For example, "ids[]" mapped to ["7","8"] sends ids=7
            // and ids=8, while ["7"] sends ids=7 and ids="". A null or empty list adds nothing.
            if (key.contains("[]")){
                List list = (List) params.get(key);
                if (list!=null&&list.size()>0){
                    for(int i=0; i<list.size(); i++) {
                        String currentKey = key.substring(0, key.length() - 2);
                        result.addBodyParameter(currentKey,(String)list.get(i));
                        if( list.size()==1){  //单个元素时再补一个空值
                            result.addBodyParameter(currentKey,"");
                        }
                    }
                }
            }else {
                // Plain keys are cast to String, so every non-list value must already be a String.
                result.addBodyParameter(key, (String) params.get(key));
            }

        }
        if(mConnectTimeout>0){
            result.setConnectTimeout(mConnectTimeout);
        }
        if(isJsonHeader){
            result.setAsJsonContent(true);
        }

        return result;
    }
    /*
       post请求json参数拼接
        */
    @NonNull private RequestParams postRequestJsonParams(HashMap<String,?> header,String params) {
        // The params string is used unchanged as the JSON body; no parsing or checking happens
        // here.
        result = new RequestParams(getURL());
        setSsl(result);
        result.setUseCookie(userCookie);
        for (String key : header.keySet()) {
                result.addHeader(key, (String) header.get(key));

        }

        if(mConnectTimeout>0){
            result.setConnectTimeout(mConnectTimeout);
        }
        result.setAsJsonContent(true);
        result.setBodyContent(params);
        return result;
    }
    /*
    文件上传参数拼接
     */
    @NonNull private RequestParams getUploadRequestParams(HashMap<String,?> params,HashMap<String,?> fileParams) {
        // A local variable that hides the result field, so upload params are never stored on the
        // instance.
        RequestParams result = new RequestParams(getURL());
        result.setUseCookie(userCookie);

        List<KeyValue> list = new ArrayList<>();
        if(params!=null){
            for (String key : params.keySet()) {
                result.addHeader(key, (String) params.get(key));
            }
        }
        // fileParams must not be null. Every entry, whatever its type, becomes one KeyValue of the
        // multipart body.
        for (String key : fileParams.keySet()) {
            if (fileParams.get(key) instanceof File) {
                list.add(new KeyValue(key, (File) fileParams.get(key)));
            }
            else if (fileParams.get(key) instanceof List) {
                list.add(new KeyValue(key, fileParams.get(key)));
            }
            else {
                list.add(new KeyValue(key, fileParams.get(key)));
            }
        }
        result.setAsJsonContent(true);
        if(mConnectTimeout>0){
            result.setConnectTimeout(mConnectTimeout);
        }
        // The multipart body is set after the JSON-content flag, and the body sent is the
        // multipart list, encoded with UTF-8.
        result.setRequestBody(new MultipartBody(list, "UTF-8"));

        return result;
    }
    /*
   表单上传参数拼接
    */
    @NonNull private RequestParams getFormUploadRequestParams(HashMap<String,?> params,HashMap<String,?> fileParams) {
        RequestParams result = new RequestParams(getURL());
        result.setUseCookie(userCookie);
        List<KeyValue> list = new ArrayList<>();
        if(params!=null){
            for (String key : params.keySet()) {
                result.addHeader(key, (String) params.get(key));
            }
        }
        // String values become text parts and File values become file parts; values of any other
        // type, apart from List, are dropped.
        for (String key : fileParams.keySet()) {
            if (fileParams.get(key) instanceof String) {
                list.add(new KeyValue(key, (String) fileParams.get(key)));
            }
            if (fileParams.get(key) instanceof File) {
                list.add(new KeyValue(key, (File) fileParams.get(key)));
            }

            // Each list element is cast to File and added under the same key. For example,
            // "images" mapped to [a.jpg, b.jpg] produces two parts, both named images.
            if (fileParams.get(key) instanceof List) {
                List fileList = (List) fileParams.get(key);
                for (int j=0;j<fileList.size();j++){
                    File file1 = (File)fileList.get(j);
                    list.add(new KeyValue(key, file1));
                }
            }
        }

        if(mConnectTimeout>0){
            result.setConnectTimeout(mConnectTimeout);
        }
        result.setRequestBody(new MultipartBody(list, "UTF-8"));
        // Marks the request as multipart form data, which this builder needs and
        // getUploadRequestParams does not set.
        result.setMultipart(true);
        return result;
    }
    private RequestParams getDownloadRequestParams(HashMap<String,?> params) {
        RequestParams requestParams = new RequestParams(getURL());
        requestParams.setUseCookie(userCookie);
        // Every String value is taken as the save path. If several are present, the last one
        // iterated wins, and HashMap order is unspecified. Non-String values are ignored.
        for (String key : params.keySet()) {
            if (params.get(key) instanceof String) {
                requestParams.setSaveFilePath((String) params.get(key));
            }
        }
        if(mConnectTimeout>0){
            requestParams.setConnectTimeout(mConnectTimeout);
        }
        return requestParams;
    }
    /**
     * Parses a string response into a JSONObject for YYUDACallback. error_code and error_msg are
     * set in onSuccess or onError and read in onFinished, which xUtils calls after the outcome.
     */
    private static class SimpleResult implements Callback.ProgressCallback<String> {
        private YYUDACallback callback = null;
        private String error_code;
        private String error_msg;
        /**
         * Holds the total from the last onLoading call, and stays 0 when xUtils reports no
         * progress.
         */
        private long response_size;
        private String url;
        private Context context;

        public SimpleResult(YYUDACallback callback,String url, Context context) {
            this.callback = callback;
            this.url=url;
            this.context=context;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            ApmService.getInstance(context).startConnect(url);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            response_size = total;
        }

        @Override
        public void onSuccess(String result) {
            JSONObject jsonResult;
            try {
                error_code = "200";
                error_msg = "请求成功";
                // An empty response body is passed on as an empty JSONObject instead of failing to
                // parse.
                if (result.equals("")) {
                    jsonResult = new JSONObject();
                    callback.onResult(jsonResult);
                } else {
                    // A body that is not a JSON object, for example a JSON array or an HTML page,
                    // throws here and is reported through the catch block as a failure with code
                    // "404".
                    jsonResult = new JSONObject(result);
                    callback.onResult(jsonResult);
                }

            } catch (JSONException e) {
                Log.d("yyhttpResult", e.getMessage());
                callback.onError("服务器连接异常");
                error_msg = "服务器连接异常";
                error_code = "404";
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex != null) {
                if (ex instanceof HttpException) {
                    // An HTTP failure keeps its status, for example 500 becomes "500". Any other
                    // throwable, such as a timeout, is recorded as "404".
                    error_code = ((HttpException) ex).getCode() + "";
                } else {
                    error_code = "404";
                }
                error_msg = ex.getMessage();
            } else {
                error_msg = "服务器连接失败";
                error_code = "404";
            }
            callback.onError(error_msg);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // On a cancelled request neither onSuccess nor onError ran, so the record carries a
            // null code and a null message.
            NetInfo netInfo = new NetInfo();
            netInfo.setUrl(url);
            netInfo.setCode(error_code);
            netInfo.setMsg(error_msg);
            netInfo.setSize(response_size);
            ApmService.getInstance(context).endConnect(netInfo);
        }
    }

    public void setTimeout(int mConnectTimeout) {
        // Takes seconds and stores milliseconds, for example 15 becomes 15000. Inputs above
        // 2147483 seconds overflow int, and a result at or below zero is ignored by the builders.
        this.mConnectTimeout=mConnectTimeout*1000;
    }

    /**
     * Adapter for download(). It casts the callback to YYDownloadCallback in most events, so
     * download() needs a callback of that type or a ClassCastException is thrown.
     */
    private static class  SimpleDownloadResult implements Callback.ProgressCallback<File>{
        private YYUDACallback callback = null;
        private String error_code;
        private String error_msg;
        private long response_size;
        private String url;
        private Context context;

        public SimpleDownloadResult(YYUDACallback callback,String url, Context context) {
            this.callback = callback;
            this.url=url;
            this.context=context;
        }
        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            ApmService.getInstance(context).startConnect(url);
            ((YYDownloadCallback)callback).onBeforeDownload();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Records the total for the APM record and forwards the progress to the download
            // callback.
            response_size = total;
            ((YYDownloadCallback)callback).updateDownloading(isDownloading,current,total);

        }

        @Override
        public void onSuccess(File result) {
            // A null file still reaches onDownloaded, with an empty path. The code and message
            // stay unset in that case, so the APM record shows nulls.
            if(result!=null) {
                error_code = "200";
                error_msg = "请求成功";
                ((YYDownloadCallback)callback).onDownloaded(result.toString());

            }else{
                ((YYDownloadCallback)callback).onDownloaded("");
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex != null) {
                if (ex instanceof HttpException) {
                    error_code = ((HttpException) ex).getCode() + "";
                } else {
                    error_code = "404";
                }
                error_msg = ex.getMessage();
            } else {
                error_msg = "服务器连接失败";
                error_code = "404";
            }
            callback.onError(error_msg);

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            NetInfo netInfo = new NetInfo();
            netInfo.setUrl(url);
            netInfo.setCode(error_code);
            netInfo.setMsg(error_msg);
            netInfo.setSize(response_size);
            ApmService.getInstance(context).endConnect(netInfo);

        }
    }

    /**
     * Adapter for downloadGet(). Unlike the other adapters, it treats a null file as an error and
     * forwards onFinished to the caller.
     */
    private static class DownloadResult implements Callback.ProgressCallback<File> {
        private YYDownloadWholeCallback callback = null;
        private String error_code;
        private String error_msg;
        private long response_size;
        private String url;
        private Context context;

        public DownloadResult(YYDownloadWholeCallback callback,String url, Context context) {
            this.callback = callback;
            this.url=url;
            this.context=context;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            ApmService.getInstance(context).startConnect(url);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            response_size = total;
            callback.onLoading(total,current,isDownloading);
        }

        @Override
        public void onSuccess(File result) {
            if(result!=null) {
                error_code = "200";
                error_msg = "请求成功";
                callback.onSuccess(result);
            }else{
                // The caller is notified before the fields are set, but onFinished runs afterwards
                // and still records "404" and the message.
                callback.onError("下载出错");
                error_code = "404";
                error_msg = "下载出错";
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex != null) {
                if (ex instanceof HttpException) {
                    error_code = ((HttpException) ex).getCode() + "";
                } else {
                    error_code = "404";
                }
                error_msg = ex.getMessage();
            } else {
                error_msg = "服务器连接失败";
                error_code = "404";
            }
            callback.onError(error_msg);
        }
        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            NetInfo netInfo = new NetInfo();
            netInfo.setUrl(url);
            netInfo.setCode(error_code);
            netInfo.setMsg(error_msg);
            netInfo.setSize(response_size);
            ApmService.getInstance(context).endConnect(netInfo);
            // Runs after the APM record is closed, so the caller's onFinished comes last in every
            // outcome.
            callback.onFinished();
        }

    }
    private void setSsl(RequestParams result) {
        // The SSL factory is replaced only when the inherited isHttp equals "https" and
        // SSLSocketFactoryY returns a context. Otherwise the params keep the factory they already
        // have.
        if (!"https".equals(isHttp)){
            return;
        }
        SSLContext sslContext = SSLSocketFactoryY.getSSLContext();
        if (sslContext==null){
            return;
        }
        result.setSslSocketFactory(sslContext.getSocketFactory());
    }

}
