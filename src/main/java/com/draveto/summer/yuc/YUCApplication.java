/*
 * Sends YUCMessage objects to component classes listed in the assets file www/yuc_config.json.
 * newInstance loads that file once, indexes its entries by "name" and returns one shared instance.
 * call finds the message's component, creates or reuses an instance through a soft-reference cache
 * keyed by component id, and invokes open, close or doTask according to the action; run does the
 * same on a pool thread. All state is static, so the name map, the cache and the stored Context
 * are shared.
 */
package com.draveto.summer.yuc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.draveto.summer.util.ToastUtils;
import com.draveto.summer.yuc.threadpool.ThreadPoolHelp;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YUCApplication {
    /**
     * Replaced on every newInstance call and used for the toasts in call, so the most recent
     * caller's Context is the one used.
     */
    private static Context mcontext;
    private static final String YUCApplicationConfigFile="www/yuc_config.json";
    private static JSONArray dataConfig;
    /**
     * Maps a component name to its config entry; when two entries share a name, the later one
     * wins.
     */
    private static HashMap<String,JSONObject> componentsMap = new HashMap<>();
    private static YUCApplication current=null;
    private static final String TAG="YUCApplication";
    private YUCApplication(){

    }
    /**
     * Maps a component id to its instance. An entry whose referent has been collected stays in the
     * map and is treated as a miss by getComponentInterface.
     */
    private static Map<String, SoftReference<YUCComponentInterface>> componentCache = new HashMap<>();
    /**
     * When loading the config fails, null is returned and current stays null, so the next call
     * tries again; synchronized keeps the check and the assignment together.
     */
    public static synchronized  YUCApplication newInstance(Context context){
        mcontext=context;
        if(current==null)
            current=getYucApplication(context);
        return current;
    }
    @Nullable
    private static YUCApplication getYucApplication(Context context) {
        boolean isGood=getConfig(context);
        if(!isGood) {
            Log.w(TAG, "配置文件 ：（www/yuc_config.json）解析出错,请查看文件是否存在或格式是否正确");
            ToastUtils.showShort(context, "配置文件 ：（www/yuc_config.json）解析出错,请查看文件是否存在或格式是否正确");
            return null;
        }
        if (dataConfig != null && dataConfig.length() > 0) {
            for(int i=0;i<dataConfig.length();i++) {
                JSONObject jsonObject=dataConfig.optJSONObject(i);
                if (jsonObject != null) {
                    componentsMap.put(jsonObject.optString("name"),jsonObject);
                }
            }
        }
        return new YUCApplication();
    }

    /**
     * Returns true only when dataConfig holds a parsed array. Read and parse errors are printed
     * and reported as false; once loaded, the array is not read again.
     */
    private static boolean getConfig(Context context) {
        try {
            if(dataConfig==null)
                dataConfig= YUCUtil.loadConfigure(context,YUCApplicationConfigFile);
            if(dataConfig==null)
                return false;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * The result of call is dropped here, so failures on this path reach the user only through
     * call's toasts.
     */
    public void run(final YUCMessage message){
        ThreadPoolHelp threadPoolHelp=ThreadPoolHelp.Builder.cached().builder();
        threadPoolHelp.execute(new Runnable() {
            @Override
            public void run() {
                call(message);
            }
        });
    }
    /**
     * Returns null after a successful dispatch, an error string when the class cannot be loaded or
     * instantiated, and -1 for a null message or an unknown name. An action other than the three
     * known ones also returns -1, but only after an instance has been created and cached.
     */
    public Object call(final YUCMessage message){
        if(message==null)
            return -1;
        String name=message.getComponentName();
        String action=message.getAction();
        if(componentsMap.containsKey(name)){
            JSONObject componentConfig=componentsMap.get(name);
            String androidClass=componentConfig.optString("android-class");
            YUCComponentInterface componentInterface=null;
            try {
                // For a new component this also wraps the message's callback, so results report
                // the newly assigned id.
                componentInterface=getComponentInterface(name, message.getComponentId(), androidClass, message);
                if("open".equals(action)){
                    componentInterface.open(message);
                    return null;
                }else if("close".equals(action)){
                    componentInterface.close(message);
                    return null;
                }else if("doTask".equals(action)){
                    componentInterface.doTask(message);
                    return null;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showShort(mcontext,"未找到 ："+"("+name+"）组件对应的："+"（"+androidClass+")文件，请检查配置文件");
                return "未找到给组件"+androidClass;
            } catch (InstantiationException e) {
                e.printStackTrace();
                ToastUtils.showShort(mcontext,"组件读取失败");
                return "组件读取失败";
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                ToastUtils.showShort(mcontext,"组件读取失败");
                return "组件读取失败";
            }
        }
        return -1;
    }
    /**
     * Reuses the cached instance when comid is non-empty and its referent is still alive.
     * Otherwise it builds an id from the name plus a random UUID, loads androidClass through its
     * no-arg constructor, stores the id on it and caches it. Locking on componentCache keeps the
     * lookup, the id choice and the insert together across pool threads.
     */
    private YUCComponentInterface getComponentInterface(final String name,String comid,final String androidClass,final YUCMessage message) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        synchronized (componentCache) {
        if(!TextUtils.isEmpty(comid)&&(componentCache.get(comid)!=null)){
            YUCComponentInterface yucci=componentCache.get(comid).get();
            if(yucci!=null)
                return yucci;
        }
        comid=name+UUID.randomUUID().toString();
        // On a collision the retry drops the name prefix and uses a bare UUID.
        while (componentCache.containsKey(comid)){
            comid=UUID.randomUUID().toString();
        }
        // Only newly created components get this wrapper; a cache hit leaves the message's
        // callback unchanged.
        message.setCallBack(new YUCMessageSimpleCallBack(comid,message.getCallBack()){});
        YUCComponentInterface yucci=(YUCComponentInterface)Class.forName(androidClass).newInstance();
        yucci.setComponentId(comid);
        SoftReference<YUCComponentInterface> softReference=new SoftReference<>(yucci);
        if(yucci!=null) {
            componentCache.put(comid, softReference);
        }
        return yucci;
        }
    }
    /**
     * Ignores the id passed to it and forwards the component id it was built with, so receivers
     * see the id under which the instance is cached.
     */
    private static class YUCMessageSimpleCallBack implements YUCMessageCallBack{
        private YUCMessageCallBack callBack=null;
        private String comId="";

        public YUCMessageSimpleCallBack(String comId,YUCMessageCallBack callBack){
            this.callBack=callBack;
            this.comId=comId;
        }
        @Override
        public String onSuccess(String id, String result) {
            return callBack.onSuccess(comId,result);
        }

        @Override
        public String onError(String id, int errorCode, String reason) {
            return callBack.onError(comId,errorCode,reason);
        }
    }


}
