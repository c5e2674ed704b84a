/*
 * Reads and writes the chat background for one-to-one and group chats. Reading combines the
 * group's shared background, stored as JSON on the chat group, with the user's own per-chat
 * setting from YYIMSettings. Group lookups run on IMThreadPoolExecutor, and every result goes back
 * through a YYIMCallBack. Writing either compresses a picked image, uploads it to cloud storage
 * and posts its URL, or posts the name of a built-in drawable. Both write paths end in
 * uploadToServer, which fetches a token and posts JSON to either the group endpoint or the
 * single-chat endpoint.
 */
package com.galnovex.sns.im.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.SetChatBackGroundActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.ChatBgBean;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.message.MessageResUploadTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImSetBackGroundPresenter {
    /**
     * Values for the type argument of uploadChatBackGround. Only URl_TYPE is compared there, so
     * any other value takes the built-in path.
     */
    public static final int BUILDIN_TYPE=0;
    public static final int URl_TYPE = 1;

    /**
     * Packs the chat id, group id, chat type and personal flag into intent extras, then starts
     * SetChatBackGroundActivity from the given context.
     */
    public static void openSetBackGroundActivity(Context context, String chatId, String qzId, String chatType,boolean personalSetting){
        Intent intent = new Intent(context, SetChatBackGroundActivity.class);
        intent.putExtra("chat_id",chatId);
        intent.putExtra("qz_id", qzId);
        intent.putExtra("chat_type", chatType);
        intent.putExtra("personal_setting", personalSetting);

        context.startActivity(intent);
    }

    /**
     * For "chat" the result is only the personal setting, read by the overload below with
     * personalSet true. Any other type is resolved on a pool thread, merging the group and
     * personal backgrounds.
     */
    public static void getChatBg(final String chatId, String chatType, final YYIMCallBack<ChatBgBean> yyimCallBack){
        if(TextUtils.equals("chat", chatType)){
            getChatBg(chatId,chatType,true,yyimCallBack);
        }else{
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        YYChatGroup yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(chatId);
                        String personalImBgInfo = YYIMSettings.getInstance().getPersonalChatBackground(YYIMSessionManager.getInstance().getUserId(),chatId);
                        ChatBgBean chatBgBean = null;
                        // With no personal setting, the group background is parsed as it is and
                        // may be null.
                        if(TextUtils.isEmpty(personalImBgInfo)){
                            chatBgBean = GsonUtils.toObject(yyChatGroup.getBackGround(), ChatBgBean.class);
                        }else{
                            //设置了单独聊天背景
                            ChatBgBean personalSetBgBean = GsonUtils.toObject(personalImBgInfo, ChatBgBean.class);
                            chatBgBean = GsonUtils.toObject(yyChatGroup.getBackGround(), ChatBgBean.class);
                            // When only one of the two backgrounds parses, that one is used.
                            if(chatBgBean==null && personalSetBgBean!=null){
                                chatBgBean = personalSetBgBean;
                            }
                            if(chatBgBean!=null && personalSetBgBean==null){
                                chatBgBean = chatBgBean;
                            }
                            // When both exist, the larger ts wins and a tie goes to the personal
                            // one. For example, group ts 100 and personal ts 100 give the personal
                            // background, while group ts 200 and personal ts 100 give the group's.
                            if(chatBgBean!=null && personalSetBgBean!=null){
                                chatBgBean = chatBgBean.ts<=personalSetBgBean.ts?personalSetBgBean:chatBgBean;
                            }
                        }
                        if(yyimCallBack!=null){
                            yyimCallBack.onSuccess(chatBgBean);
                        }
                    }catch (Exception e){
                        // Any exception in the lookup or parse reports code -1, for example a null
                        // group, on which getBackGround throws.
                        if(yyimCallBack!=null){
                            yyimCallBack.onError(-1,"get info fail");
                        }
                    }
                }
            });

        }
    }

    /**
     * There are three outcomes. A "groupchat" without the personal flag reads the group's
     * background on a pool thread. A "chat", or a "groupchat" with the flag, reads the personal
     * setting synchronously on the caller's thread. Any other chat type matches neither branch, so
     * the callback is never called.
     */
    public static void getChatBg(final String chatId, String chatType, boolean personalSet, final YYIMCallBack<ChatBgBean> yyimCallBack){
        if(TextUtils.equals("groupchat", chatType) && !personalSet){
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        YYChatGroup yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(chatId);
                        if(yyimCallBack!=null){
                            yyimCallBack.onSuccess(GsonUtils.toObject(yyChatGroup.getBackGround(), ChatBgBean.class));
                        }
                    }catch (Exception e){
                        if(yyimCallBack!=null){
                            yyimCallBack.onError(-1,"get info fail");
                        }
                    }
                }
            });
        } else if(TextUtils.equals("chat", chatType) || (TextUtils.equals("groupchat", chatType) && personalSet)){
            // The personal setting is keyed by the current user id and chatId. When the callback
            // is null, nothing is parsed.
            String personalChatBackground = YYIMSettings.getInstance().getPersonalChatBackground(YYIMSessionManager.getInstance().getUserId(), chatId);
            if(yyimCallBack!=null){
                try{
                    if(TextUtils.isEmpty(personalChatBackground)){
                        // An empty setting is reported as success with a null bean, not as an
                        // error.
                        yyimCallBack.onSuccess(null);
                    }else{
                        yyimCallBack.onSuccess(GsonUtils.toObject(personalChatBackground, ChatBgBean.class));
                    }
                }catch (Exception e){
                    yyimCallBack.onError(-1, "parse error");
                }
            }
        }
    }

    /**
     * Maps a built-in background name to its drawable. Any other name, including null, returns 0,
     * because TextUtils.equals accepts null.
     */
    public static int nameToResourceId(String name){
        if(TextUtils.equals(name,"chat_image1")){
            return R.drawable.chat_image1;
        }else if(TextUtils.equals(name,"chat_image2")){
            return R.drawable.chat_image2;
        }
        return 0;
    }


    public static void uploadChatBackGround(final String chatType, final String chatId, int type, String filepath, final boolean personalSet, final YYIMCallBack yyimCallBack){

        if(type==URl_TYPE){
            // The cache file gets a random name: a UUID with its dashes removed, plus the source
            // file's type as the extension.
            String uuid = UUID.randomUUID().toString();
            uuid = uuid.replaceAll("-", "");

            File cacheFile = new File(ESNBaseApplication.getContext().getExternalCacheDir().getAbsolutePath(), uuid + "."
                    + FileUtil.getFileType(filepath));
            boolean isGif = false;
            String desPath = cacheFile.getPath();
            // The destination keeps the source's extension, so a ".gif" source is detected here
            // and skips recompression.
            if (!TextUtils.isEmpty(desPath) && desPath.toLowerCase().endsWith(".gif")) {
                isGif = true;
            }

            // gifs are uploaded as they are, other images are scaled and compressed first
            if (!TextUtils.isEmpty(desPath) && !isGif) {
                // The image is scaled to the screen's width and height, then compressed with 250
                // passed to compressAndGenImage. If that throws IOException, filepath keeps the
                // original path and the original file is uploaded.
                Bitmap bitmap = BitmapUtils.getSmallBitmapForPath(ESNBaseApplication.getContext(), filepath, DensityUtils.getScreenWidth(ESNBaseApplication.getContext()), DensityUtils.getScreenHeight(ESNBaseApplication.getContext()));
                try {
                    BitmapUtils.compressAndGenImage(bitmap, desPath, 250);
                    filepath = desPath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            YYIMChatManager.getInstance().uploadCloudFileWithRes("",filepath, MessageResUploadTask.MediaType.image, new YYIMCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // The upload result is cast to String and posted as type 1, with backgroundUrl
                    // set to that value.
                    uploadToServer(chatType, chatId, 1, (String)data, personalSet,yyimCallBack);
                }

                @Override
                public void onError(int code, String desc) {
                    if(yyimCallBack!=null){
                        yyimCallBack.onError(-1, "upload file failed");
                    }
                }

                @Override
                public void onProgress(int progress, String msg) {

                }
            });
        }else{
            // For the built-in type, filepath holds a drawable name such as "chat_image1". It is
            // posted as type 0 on a pool thread. An empty name turns the background off (see
            // uploadToServer).
            final String builtInPath = filepath;
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    uploadToServer(chatType, chatId, 0, builtInPath, personalSet,yyimCallBack);
                }
            });
        }
    }

    private static void uploadToServer(final String chatType, final String chatId, final int type, final String filePath, final boolean personalSet, final YYIMCallBack yyimCallBack) {

        // Every post needs a fresh token in the Authorization header, so the request is built
        // inside the token callback.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                Map<String,String> header = new HashMap<>();
                header.put("Authorization",token);
                header.put("Content-Type", "application/json");

                JSONObject backgroundInfo = new JSONObject();
                // An empty path sends backgroundEnable false, which clears the background.
                // Otherwise backgroundType is sent along with either builtInName (type 0) or
                // backgroundUrl (any other type).
                if(TextUtils.isEmpty(filePath)){
                    backgroundInfo.put("backgroundEnable", false);
                }else{
                    backgroundInfo.put("backgroundEnable", true);
                    backgroundInfo.put("backgroundType", type);
                    if(type==0){
                        backgroundInfo.put("builtInName", filePath);
                    }else{
                        backgroundInfo.put("backgroundUrl", filePath);
                    }
                }
                String url = null;
                String postStr = null;
                // The group endpoint gets backgroundInfo bare. Every other case, including a
                // personal setting in a group, goes to the single-chat endpoint wrapped with a
                // contactId built from chatId and chatType.
                if(TextUtils.equals("groupchat", chatType) && !personalSet){
                    url = YYIMSettings.getInstance().getSetGroupChatBackGround(chatId);
                    postStr = backgroundInfo.toString();
                }else{
                    url = YYIMSettings.getInstance().getSetSingleChatBackGround();
                    JSONObject info = new JSONObject();
                    info.put("backgroundInfo", backgroundInfo);
                    info.put("contactId", JUMPHelper.produceJid(chatId ,chatType));
                    postStr = info.toString();
                }
                // The body is sent as JSON, matching the Content-Type header set above.
                HttpParam hp = new HttpParam(url, header, HttpParam.PostParamType.JSON,
                        postStr, null);
                hp.setShowLoading(false);
                hp.setEnabled(false);
                HttpManager.doPostAsync(hp, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        // Only a null result counts as a failure. Any non-null HttpResult is
                        // passed to the callback without checking its content.
                        if(result==null){
                            if(yyimCallBack!=null){
                                yyimCallBack.onError(-1, "result is null");
                            }
                            return;
                        }
                        if(yyimCallBack!=null){
                            yyimCallBack.onSuccess(result);
                        }

                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        if(yyimCallBack!=null){
                            yyimCallBack.onError(-1, "result is null");
                        }
                    }
                });

            }

            @Override
            public void onError(int code, String desc) {
                if(yyimCallBack!=null){
                    yyimCallBack.onError(-1, "upload file failed");
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }
}
