/*
 * Holds the list of API names that pages may call and grants pages access per agent and domain.
 * isApiSupported checks a name against the fixed list that the private constructor builds.
 * authorize takes the host from the page URL and accepts at once any agentId@host pair already
 * granted in this process. Otherwise it posts agentId, timeStamp, signature and domain as JSON to
 * the auth service, and it remembers the pair when the response's data.authFlag is true. Results
 * reach the caller only through the IHttpCallback it passes in.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS跨域访问鉴权
 * <p>
 * 已鉴权的agentId暂存于内存中，未鉴权的agentId需携带signature和timeStamp请求鉴权服务。
 */

public class JsApiRegistry {
    /**
     * Filled once in the constructor; only isApiSupported reads it.
     */
    private ArrayList<String> apiNames = new ArrayList<>();
    /**
     * Grants kept for the life of the process under keys of the form agentId@host. The shown code
     * only adds entries and never removes them.
     */
    private List<String> authorizedAgentIds = new ArrayList<>();

    private JsApiRegistry() {
        apiNames.add("viewUserInfo"); // 打开个人名片
        apiNames.add("chooseChatFromContact"); // 打开联系人选择Im消息
        apiNames.add("chooseImages"); // 选择图片
        apiNames.add("addImageWaterMark"); // 给图片添加水印
        apiNames.add("chooseLocalFiles"); // 选择本地文件
        apiNames.add("chooseImageToServer"); // 选择图片并上传到服务器
        apiNames.add("chooseLocalFileToServer"); // 选择本地文件并上传到服务器
        apiNames.add("previewDoc"); // 预览图片和文件
        apiNames.add("chooseAllContacts"); // 从通讯录选择联系人
        apiNames.add("chooseContacts"); // 从通讯录选择联系人
        apiNames.add("getLocationInfo"); // 获取当前地理位置
        apiNames.add("sendImageMessages"); // 发送图片消息
        apiNames.add("chooseMap"); // 打开地图选择当前地理位置点
        apiNames.add("screenShot"); // 截屏
        apiNames.add("encryptData"); // 加密
        apiNames.add("decryptData"); // 解密
        apiNames.add("sendMiniMail"); // 发清单
        apiNames.add("openChatByUserId"); // 通过id打开对方单聊框
        apiNames.add("openChatByGroupId"); // 通过id打开群聊框
        apiNames.add("createFeedComponent");
        apiNames.add("chooseLibraryFiles");
        apiNames.add("chooseFileFromLibrary");
        apiNames.add("openLibraryFiles");
        apiNames.add("createNewSchedule");
        apiNames.add("viewScheduleList");
        apiNames.add("viewScheduleDetail");
        apiNames.add("voiceToText");
        apiNames.add("faceDetect");//人脸检测
        apiNames.add("smileDetect");//微笑检测
        apiNames.add("chooseUserOrGroupFromChat");//查看聊天列表
        apiNames.add("wpsPreview");//wps在线编辑
        apiNames.add("stopSpeechSyn");//语音合成中断
        apiNames.add("translateVoice");//语音翻译
        apiNames.add("markAndNavigationDestination");//调用地图组件标记导航终点
        apiNames.add("chooseGroupContacts");//选择X人
    }

    /**
     * Holder idiom: the single instance is created when InstanceHolder is first loaded, and the
     * JVM does that only once.
     */
    public static JsApiRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final JsApiRegistry INSTANCE = new JsApiRegistry();
    }

    /**
     * Null or empty names are rejected before the lookup, and matching is exact and
     * case-sensitive.
     */
    public boolean isApiSupported(String apiName) {
        return !TextUtils.isEmpty(apiName) && apiNames.contains(apiName);
    }

    public void authorize(final String agentId, String signatrue, String timeStamp,
                          String h5Url, final IHttpCallback callback) {
        // With no callback there is nowhere to report, so nothing is done.
        if (callback == null) return;
        Map<String, String> params = new HashMap<>();
        String domain = "";
        // A malformed page URL leaves domain empty. The key then becomes, for example, agent1@,
        // and the server is asked with an empty domain.
        try {
            domain = new URL(h5Url).getHost();
            params.put("domain", domain);
        } catch (MalformedURLException e) {
            params.put("domain", domain);
            e.printStackTrace();
        }
        if(authorizedAgentIds == null){
            authorizedAgentIds = new ArrayList<>();
        }
        final String authKey = agentId + "@" + domain;
        // The cache check runs before the parameter check, so a pair granted earlier succeeds even
        // without a signature or timestamp. The fixed agent id constant also succeeds without any
        // request.
        if (authorizedAgentIds.contains(authKey) || TextUtils.equals("YOUR_AGENT_ID", agentId)) {
            callback.onSuccess("auth success", "success");
            return;
        }

        // A missing agentId, signature or timeStamp fails locally with error code 0 and makes no
        // network call.
        if (TextUtils.isEmpty(agentId) || TextUtils.isEmpty(signatrue) || TextUtils.isEmpty(timeStamp)) {
            callback.onError(new HttpException(0, new Exception("param is empty")), "param is empty");
            return;
        }
        params.put("agentId", agentId + "");
        params.put("timeStamp", timeStamp + "");
        params.put("signature", signatrue + "");
        params.put("domain", domain + "");
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/json");
        header.put("mobileAuth", ESNUrlConstants.HHT_MOBILE_OAUTH);

        // The body is the params map serialized as JSON and posted to URL_JS_AUTH with the
        // mobileAuth header.
        HttpManager.doPostAsync(new HttpParam(UrlConsts.URL_JS_AUTH,
                        header, HttpParam.PostParamType.JSON, GsonUtils.toJson(params), null),
                HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // An empty body, a missing data object, or any exception while reading
                        // authFlag each ends as an error. Only an explicit true grants access.
                        if (result == null || TextUtils.isEmpty(result.getResult())) {
                            callback.onError(new HttpException(0, new Exception("parse result error")), "json parse error");
                            return;
                        }
                        try {
                            JSONObject authResult = JSON.parseObject(result.getResult());
                            if (authResult == null || authResult.getJSONObject("data") == null) {
                                callback.onError(new HttpException(0, new Exception("parse result error")), "json parse error");
                                return;
                            }
                            if (authResult.getJSONObject("data").getBoolean("authFlag")) {
                                // Only granted pairs are cached, so a refused pair is checked with
                                // the server again on the next call.
                                authorizedAgentIds.add(authKey);
                                callback.onSuccess("auth success", "success");
                            } else {
                                callback.onError(new HttpException(0, new Exception("auth error")), "auth error");
                            }
                        } catch (Exception e) {
                            callback.onError(new HttpException(0, new Exception("auth error")), "auth error");
                        }

                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        //鉴权失败不允许访问
                        callback.onError(new HttpException(0, new Exception("auth error")), "auth error");
                    }

                    @Override
                    public void onStartRequest() {

                    }
                });
    }


}
