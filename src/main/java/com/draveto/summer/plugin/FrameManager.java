/*
 * Bridges calls from the web pages into native window and frame handling: execute matches the
 * action name against the constants below and hands the first argument to a private handler. Most
 * handlers reply through the Cordova CallbackContext, some only later from a listener, and a few
 * never reply. Frames are YYScrollView web views that CreateFrameRunner or CreateTypeFrameRunner
 * build on the UI thread and register by id in a fragment's frame manager, where setFrameAttr,
 * setFrameGroupAttr, execScript and closeFrame later look them up. Pull-to-refresh actions act on
 * the SystemWebViewBase found as the web view's parent or grandparent. The static
 * SummerWindowManager.isLoading flag is shared with the window manager: openWin sets it and
 * execute drops open requests while it is true.
 */
package com.draveto.summer.plugin;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.uap.um.animation.AnimatorFactory;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.draveto.summer.animation.UMAnimation;
import com.draveto.summer.control.molibar.model.NavItem;
import com.draveto.summer.control.molibar.model.Navigation;
import com.draveto.summer.control.scrollgroupview.CreateGroupFrameRunner;
import com.draveto.summer.control.scrollgroupview.YYScrollViewGroup;
import com.draveto.summer.control.scrollview.SystemWebViewBase;
import com.draveto.summer.control.scrollview.YYPagerView;
import com.draveto.summer.control.scrollview.YYScrollView;
import com.draveto.summer.cordovaex.SummerPlugin;
import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core2.SummerMoliFragment;
import com.draveto.summer.core2.SummerTopBarFragment;
import com.draveto.summer.core2.SuperSummerActivity;
import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.manager.SummerWindowManager;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.AnimationEndCallback;
import com.draveto.summer.util.LoadingProgressDialog;
import com.draveto.summer.util.SummerHelper;
import com.draveto.summer.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.fragmentation.Fragmentation;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler that calls the inherited getFragment() acts on whatever fragment it returns at the
 * moment of the call, not on one captured when the plugin was created.
 */
@SuppressWarnings("deprecation")
public class FrameManager extends SummerPlugin {
    private final static String TAG = FrameManager.class.getName();

    /**
     * Sent back by getPluginVersion as the string value of "result", e.g. {"result":"3"}.
     */
    public static final String PLUGIN_VERSION="3";
    private final static String ATTRIBUTE_ID = "id";
    /**
     * The literal "root" is also used by execScript and loadScript as the frame that runs a script
     * when no frame id is given.
     */
    public static final String ID_ROOT = "root";
    private final static String ATTRIBUTE_FRAME_ID = "frameId";
    private final static String ATTRIBUTE_ANIMATION = "animation";
    public static final String PAGE_PARAM = "pageParam";

    // 参数
    private final static String METHOD_WIN_PARAM = "winParam";
    /**
     * Both param actions are served by the same winParam lookup, so a frame and its window can
     * read the same data.
     */
    private final static String METHOD_FRAME_PARAM = "frameParam";

    // 页面
    private final static String METHOD_OPEN_FRAME = "openFrame";
    private final static String METHOD_CLOSE_FRAME = "closeFrame";
    private final static String METHOD_SET_FRAME_ATTR = "setFrameAttr";
    private final static String METHOD_EXEC_SCRIPT = "execScript";
    private final static String METHOD_OPEN_GROUPFRAME = "openFrameGroup";
    private final static String METHOD_CLOSE_GROUPFRAME = "closeFrameGroup";
    private final static String METHOD_SET_FRAMEGROUP_INDEX = "setFrameGroupAttr";
    /**
     * Answered entirely by SummerWindowManager.getOpenWinTime with the current activity.
     */
    private final static String GET_OPENWIN_TIME="getOpenWinTime";

    //下拉刷新，上拉加载
    private final static String METHOD_SET_REFRESH_HEADER_INFO="setRefreshHeaderInfo";
    /**
     * The header/footer refresh actions share handlers and are told apart by a tag: 1 for the
     * header, 2 for the footer.
     */
    private final static String METHOD_SET_REFRESH_FOOTER_INFO="setRefreshFooterInfo";
    private final static String METHOD_REFRESH_HEADER_LOAD_DONE="refreshHeaderLoadDone";
    private final static String METHOD_REFRESH_HEADER_LOAD_BENGIN="refreshHeaderBegin";
    private final static String METHOD_REFRESH_FOOTER_LOAD_DONE="refreshFooterLoadDone";
    private final static String METHOD_REFRESH_FOOTER_LOAD_BENGIN="refreshFooterBegin";



    // 窗口
    private final static String METHOD_OPEN_WINDOW = "openWin";
    /**
     * Alias of openWin; both names take the same path in execute.
     */
    private static final String METHOD_OPEN_WINDOW2="openWindow";
    private final static String METHOD_CLOSE_WINDOW = "closeWin";
    /**
     * Handled as openWin with "create": true added to the request object.
     */
    private static final String METHOD_CREATE_WINDOW="createWin";

    private static final String METHOD_SHOW_WINDOW="showWin";
    /**
     * sendHonor and setNativeData both go to SummerWindowManager.setResult with the same
     * arguments.
     */
    private final static String METHOD_SEND_HONOR="sendHonor";
    private final static String SETWINATTR="setWinAttr";
    //跳转窗口回传信息
    private final static String METHOD_SET_NATIVE_DATA="setNativeData";
    //删除启动页
    private static final String REMOVE_START_PAGE="removeStartPage";
    //closeToWin
    private static final String CLOSE_TO_WIN = "closeToWin";
    private static final String METHOD_GET_PLUGIN_VERSION="getPluginVersion";
    
    /*修改导航按钮图标和文字*/
    private static final String SETTEXT2ACTIONTEXT = "setText2ActionText";

    /**
     * Sets the badge on a tab of the parent SummerMoliFragment; see setTabbarItemBadge.
     */
    private static final String SET_TABBAR_ITEM_BADGE = "setTabbarItemBadge";


    /**
     * Set to System.currentTimeMillis() by openWin for normal windows only; static, so every
     * plugin instance sees the latest value.
     */
    public static long startTime = 0;
    private static JSONObject jsonPageParam = null;
    private long stopTime;
    /**
     * Created lazily on the first showProgressDialog call and then reused, so each plugin instance
     * holds at most one dialog.
     */
    private LoadingProgressDialog progressDialog;

    /**
     * Returns true for every recognised action, even when the handler sends nothing, and false for
     * unknown names, which Cordova reports as an invalid action. A JSONException from reading args
     * goes back to Cordova for most actions; only closeWin and closeToWin catch it and show its
     * message as a toast.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackCtx)
            throws JSONException {
        if (METHOD_OPEN_FRAME.equals(action)) {
            openFrame(args.getJSONObject(0),callbackCtx);
            return true;
        } else if (METHOD_CLOSE_FRAME.equals(action)) {
            closeFrame(args.getString(0), callbackCtx);
            return true;
        } else if (METHOD_SET_FRAME_ATTR.equals(action)) {
            setFrameAttr(args.getJSONObject(0), callbackCtx);
            return true;
        } else if(SETWINATTR.equals(action)){
            setWinAttr(args.getJSONObject(0),callbackCtx);
            return  true;
        }else if (METHOD_OPEN_WINDOW.equals(action) || METHOD_OPEN_WINDOW2.equals(action)) {
        	// While a window open is in flight the request is ignored and its callback is never
        	// answered; in this class the flag is cleared before closeWin and closeToWin run.
        	if(!SummerWindowManager.isLoading){
        		
        		openWin(args.getJSONObject(0), callbackCtx);
        	}
        	
            return true;
        }  else if (METHOD_CLOSE_WINDOW.equals(action)) {
            // Cleared before closing, but closeWin sets it back to true as its first step.
            SummerWindowManager.isLoading = false;
            JSONObject json = null;
            try {
                json = args.getJSONObject(0);
            }catch (JSONException e) {
            	// With no object argument, for example an empty args array, the user sees the
            	// error text and the callback gets no reply.
            	Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                return true;
            }
            closeWin(callbackCtx,json);
            return true;
        } else if (METHOD_WIN_PARAM.equals(action) || METHOD_FRAME_PARAM.equals(action)) {
            winParam(callbackCtx);
            return true;
            
        }else if (METHOD_SET_REFRESH_HEADER_INFO.equals(action)) {
            setRefreshHeader(args.getJSONObject(0),callbackCtx,1);
            return true;

        }else if (METHOD_REFRESH_HEADER_LOAD_BENGIN.equals(action)) {
            refreshHeaderBegin(callbackCtx);
            return true;

        }else if (METHOD_REFRESH_FOOTER_LOAD_BENGIN.equals(action)) {
            refreshFooterBegin(callbackCtx);
            return true;

        }else if (METHOD_REFRESH_HEADER_LOAD_DONE.equals(action)) {
            refreshDone(callbackCtx,1);
            return true;

        } else if (METHOD_SET_REFRESH_FOOTER_INFO.equals(action)) {
            setRefreshHeader(args.getJSONObject(0),callbackCtx,2);
            return true;

        }else if (METHOD_REFRESH_FOOTER_LOAD_DONE.equals(action)) {
            refreshDone(callbackCtx,2);
            return true;

        }else if(METHOD_EXEC_SCRIPT.equals(action)){
            execScript(args.getJSONObject(0),callbackCtx);
            return true;

        }else if(METHOD_OPEN_GROUPFRAME.equals(action)){
            openFrameGroup(args.getJSONObject(0),callbackCtx);
            return true;
        }if(METHOD_CLOSE_GROUPFRAME.equals(action)){
            closeFrameGroup(args.getString(0),callbackCtx);
            return true;
        }if(METHOD_SET_FRAMEGROUP_INDEX.equals(action)){
            setFrameGroupAttr(args.getJSONObject(0),callbackCtx);
            return true;
        }
        // Runs exactly the same path as closeWin, so the window to close is chosen only by the
        // "id" field of the argument.
        if (CLOSE_TO_WIN.equals(action)) {
            SummerWindowManager.isLoading = false;
            JSONObject json = null;
            try {
                json = args.getJSONObject(0);
            }catch (JSONException e) {
            	Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                return true;
            }
            closeWin(callbackCtx,json);
            return true;
        }else  if(METHOD_CREATE_WINDOW.equals(action)){
            JSONObject json = args.getJSONObject(0);
            // The added flag travels inside the request object that openWin passes on unchanged.
            json.put("create",true);
            openWin(json,callbackCtx);
            return true;
        }else if(METHOD_SHOW_WINDOW.equals(action)){
            showWin(args.getJSONObject(0),callbackCtx);
            return true;
        }else if(METHOD_SEND_HONOR.equals(action)){
            // The result object goes to SummerWindowManager.setResult together with the callback,
            // which that method answers.
            SummerWindowManager.setResult(cordova.getActivity(),args.getJSONObject(0),callbackCtx);
            return true;
        }else if(GET_OPENWIN_TIME.equals(action)){
            SummerWindowManager.getOpenWinTime(cordova.getActivity(),callbackCtx);
            return true;
        }else if(SETTEXT2ACTIONTEXT.equals(action)){
            //不做处理
            return true;
        } else if(METHOD_SET_NATIVE_DATA.equals(action)) {
            SummerWindowManager.setResult(cordova.getActivity(), args.getJSONObject(0), callbackCtx);
            return true;
        } else if(REMOVE_START_PAGE.equals(action)) {
            SummerWindowManager.removeStartPage(cordova.getActivity());
            return true;
        } else if(METHOD_GET_PLUGIN_VERSION.equals(action)){
            // put with a non-null key and a string value does not fail here, so the catch only
            // logs.
            JSONObject object = new JSONObject();
            try {
                object.put("result",PLUGIN_VERSION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackCtx.sendPluginResult(new PluginResult(PluginResult.Status.OK,object));
            return true;
        }else if(SET_TABBAR_ITEM_BADGE.equals(action)) {
            setTabbarItemBadge(args.getJSONObject(0),callbackCtx);
            return true;
        }
        return false;
    }

    /**
     * Applies up to three optional parts of the argument: "actionBar" is passed to
     * SummerWindowManager.setText2ActionText, a non-empty "title" goes to the current fragment
     * when it is a SummerTopBarFragment, and "nav" is rebuilt into a Navigation model for that
     * fragment's top bar. The callback is never answered.
     */
    private void setWinAttr(JSONObject jsonObject, CallbackContext callbackCtx) {
        JSONObject actionBar=jsonObject.optJSONObject("actionBar");
        if(actionBar!=null){
            SummerWindowManager.setText2ActionText(cordova.getActivity(),actionBar);
        }
        //reset title in fragment
        String title=jsonObject.optString("title");
        if(!TextUtils.isEmpty(title)&&(getFragment() instanceof SummerTopBarFragment)){
            ((SummerTopBarFragment)getFragment()).setTitle(title);
        }
        //reset nav
        JSONObject nav=jsonObject.optJSONObject("nav");
        // Built even without a "nav" object, but it is only applied inside the nav branch below.
        Navigation navigation=new Navigation();
        if(nav!=null){
        	try {
                //Title
                navigation.setText(nav.optString("text"));
                navigation.setTextColor(nav.optString("textColor"));
                navigation.setLineColor(nav.optString("lineColor"));
                navigation.setBackgroundColor(nav.optString("backgroundColor"));
                navigation.setBackgroundImage(nav.optString("backgroundImage"));
                navigation.setType(nav.optString("type"));
                // getJSONArray throws when "items" is missing; the catch then skips setNavItems,
                // yet the text, colours, image and type already set are still applied below.
                JSONArray items = nav.getJSONArray("items");
                List<NavItem> navItems = new ArrayList<NavItem>();
                if(items!=null){
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        NavItem navItem = new NavItem();
                        navItem.setType(item.optString("type"));
                        navItem.setColor(item.optString("color"));
                        navItem.setIcon(item.optString("icon"));
                        navItem.setText(item.optString("text"));
                        navItem.setPull(item.optString("pull"));
                        navItem.setOnclick(item.optString("onclick"));
                        navItem.setEventType(item.optString("eventType"));
                        // Each item takes the bar's background colour rather than a colour of its
                        // own.
                        navItem.setBackgroundColor(navigation.getBackgroundColor());
                        navItems.add(navItem);
                    }
                }
                navigation.setNavItems(navItems);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        // Placed after the catch, so a navigation that failed part-way through parsing is still
        // applied.
        if((getFragment() instanceof SummerTopBarFragment)){
            ((SummerTopBarFragment)getFragment()).setTopUi(navigation);
        }
        
        }
        
    }

    /**
     * Both fields arrive as strings. Example: index "2" and badgeValue "5" give tab 2 with badge
     * "5"; badgeValue "0" or "-1" clears the badge to ""; index "-3" gives tab 0. If either fails
     * to parse, the badge is cleared and the tab stays 0, since pageI is only assigned after both
     * parses succeed; index "2" with badgeValue "new" therefore gives tab 0 with an empty badge.
     * No callback is sent.
     */
    private void setTabbarItemBadge(JSONObject jsonObject, CallbackContext callbackCtx) {
         String messageIndex= jsonObject.optString("badgeValue");
         String pageIndex=jsonObject.optString("index");
         int pageI=0;
        try {
            int index=  Integer.parseInt(pageIndex);
            int messageLength = Integer.parseInt(messageIndex);
            // A zero or negative count means no badge, so the text becomes empty.
            if(messageLength<=0){
                messageIndex="";
            }
            if(index<=0){
                pageI=0;
            }else {
                pageI=index;
            }
        }catch (NumberFormatException e) {
            messageIndex="";
        }
        // Only a fragment nested inside a SummerMoliFragment has a tab bar to update; otherwise
        // nothing happens.
        if(getFragment().getParentFragment() instanceof SummerMoliFragment)
        {
            ((SummerMoliFragment)getFragment().getParentFragment()).setTabbarItemBadge(pageI,messageIndex);
        }
    }

    /**
     * Forwards to winParam; execute calls winParam directly for both param actions.
     */
    private void frameParam(CallbackContext callbackCtx){
        winParam(callbackCtx);
    }

    /**
     * Ends the current pull action: tag 2 finishes a load-more, any other tag finishes a refresh.
     * Both the parent and the grandparent of the web view are checked, so this works whether the
     * web view sits directly in a SystemWebViewBase or one layout level deeper; if both are such
     * views, both are finished.
     */
    private void refreshDone(final CallbackContext callbackCtx, final int tag){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent= (ViewGroup) webView.getView().getParent();

                if(parent instanceof SystemWebViewBase){
                    SystemWebViewBase view= (SystemWebViewBase) parent;
                    if(tag==2){
                        view.loadmoreFinish(0);
                    }else{
                        view.refreshFinish(0);
                    }
                }
                if(parent.getParent() instanceof SystemWebViewBase){
                    SystemWebViewBase view= (SystemWebViewBase) parent.getParent();
                    if(tag==2){
                        view.loadmoreFinish(0);
                    }else{
                        view.refreshFinish(0);
                    }
                }
            }
        });
        // Success is sent at once, before the posted UI work has run.
        callbackCtx.success();
    }



    /**
     * Starts a header refresh as if the user had pulled, on whichever of the parent or grandparent
     * is a SystemWebViewBase; the refresh listener installed by setRefreshHeaderInfo then reports
     * it to the page.
     */
    private void refreshHeaderBegin(final CallbackContext callbackCtx){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent= (ViewGroup) webView.getView().getParent();

                if(parent instanceof SystemWebViewBase){
                    SystemWebViewBase view= (SystemWebViewBase) parent;
                    view.autoRefresh();
                }
                if(parent.getParent() instanceof SystemWebViewBase){
                    SystemWebViewBase view= (SystemWebViewBase) parent.getParent();
                    view.autoRefresh();
                }

            }
        });
        callbackCtx.success();
    }

    /**
     * Footer counterpart of refreshHeaderBegin: autoLoad starts a load-more on the matching
     * SystemWebViewBase.
     */
    private void refreshFooterBegin(final CallbackContext callbackCtx){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent= (ViewGroup) webView.getView().getParent();

                if(parent instanceof SystemWebViewBase){
                    SystemWebViewBase view= (SystemWebViewBase) parent;
                    view.autoLoad();
                }
                if(parent.getParent() instanceof SystemWebViewBase){
                    SystemWebViewBase view= (SystemWebViewBase) parent.getParent();
                    view.autoLoad();
                }

            }
        });
        callbackCtx.success();
    }

    /**
     * Serves both setRefreshHeaderInfo (tag 1) and setRefreshFooterInfo (tag 2). The parent lookup
     * happens on the calling thread, the work moves to the Cordova thread pool and from there
     * exeut moves it again to the UI thread. Nothing is sent here; the callback is kept by the
     * listener that exeut installs and answered on each pull. If neither ancestor is a
     * SystemWebViewBase, the call has no effect and no reply.
     */
    private void setRefreshHeader(final JSONObject args ,  final CallbackContext callbackCtx, final int tag){
        ViewGroup parent= (ViewGroup) webView.getView().getParent();
        if(parent instanceof SystemWebViewBase){
            final SystemWebViewBase yyScrollView= (SystemWebViewBase) parent;
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    exeut(args,callbackCtx,tag,yyScrollView);
                }
            });
        }
        if(parent.getParent() instanceof SystemWebViewBase){
            final SystemWebViewBase yyScrollView= (SystemWebViewBase) parent.getParent();
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    exeut(args,callbackCtx,tag,yyScrollView);
                }
            });
        }

    }
    /**
     * Runs a script in a frame of a chosen window. With pageType "moli" the frame's owner is
     * looked up in SummerRes.moliFragmentsMap by the frame id; otherwise the window fragment's own
     * frame manager is used. An empty frameId with a non-empty script runs the script in that
     * window's "root" frame. Errors are shown as toasts and the callback is never answered.
     */
    private void execScript(JSONObject jo,final CallbackContext callbackCtx) {
        
        String winId = jo.optString("winId","");

        final SuperSummerFragment fragment = getFragment(winId);
        if(fragment == null){
            ToastUtils.showShort(cordova.getActivity(), "execScript Error : not found the win[id = '" + winId + "']");
            return;
        }else{

            final String frameId = jo.optString("frameId");
            final String script = jo.optString("script");
            String pageType = jo.optString("pageType");
            // optString gives "" for a missing key, so a request without pageType takes the
            // ordinary branch.
            if(pageType.equals("moli")){
                SuperSummerFragment moliFragment = SummerRes.moliFragmentsMap.get(frameId);
                // With no map entry for frameId nothing runs and no error is shown.
                if(moliFragment != null){
                    final FrameView frame = moliFragment.getFrameManager().getFrame(frameId);
                    if(!TextUtils.isEmpty(frameId) && frame == null){
                        ToastUtils.showShort(cordova.getActivity(), "execScript Error : not found the frame[id = '" + frameId + "']");
                        return;
                    }

                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fallback uses the window fragment found by winId, not the moli
                            // fragment, to reach the "root" frame.
                            if(frame == null && !TextUtils.isEmpty(script)){
                                fragment.getFrameManager().getFrame("root").getWebContainer().loadUrl("javascript:"+script);
                            }else if(frame != null){
                                frame.getWebContainer().loadUrl("javascript:"+script);
                            }
                        }
                    });
                }

            }else{
            // A missing frameId gives "", and the lookup for "" decides whether the root fallback
            // below is used.
            final FrameView frame = fragment.getFrameManager().getFrame(frameId);
            if(!TextUtils.isEmpty(frameId) && frame == null){
                ToastUtils.showShort(cordova.getActivity(), "execScript Error : not found the frame[id = '" + frameId + "']");
                return;
            }

            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(frame == null && !TextUtils.isEmpty(script)){
                        fragment.getFrameManager().getFrame("root").getWebContainer().loadUrl("javascript:"+script);
                    }else if(frame != null){
                        frame.getWebContainer().loadUrl("javascript:"+script);
                    }
                }
            });
            }

        }
    }

    /**
     * Runs on the UI thread. Tag 2 stores the footer data, enables the footer and installs the
     * load-more listener; tag 1 does the same for the header and, when "autoRefresh" reads as
     * "true" (a boolean true also reads as "true" through optString), starts a refresh at once.
     * The listeners keep the callback so it fires on every pull.
     */
    private void exeut(final JSONObject args,final CallbackContext callbackContext,final int tag,final SystemWebViewBase yyScrollView){
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(tag==2){
                    yyScrollView.setFooterData(args);
                    yyScrollView.setRefreshFooter(true);
                    yyScrollView.setOnRefreshFooterListener( new YYScrollViewOnRefreshBListener(callbackContext));
                }
                if(tag==1){
                    yyScrollView.setHeaderData(args);
                    yyScrollView.setRefreshHeader(true);
                    yyScrollView.setOnRefreshHeaderListener( new YYScrollViewOnRefreshTListener(callbackContext));
                    if (args.optString("autoRefresh").equals("true")) {
                        yyScrollView.autoRefresh();
                    }

                }
            }
        });
    }
    /**
     * The frame's own page param takes priority, then the window's. Example: frame param "" and
     * window param "{\"a\":1}" reply {"a":1}; both empty reply {}; text that is not JSON replies
     * with an error.
     */
    private void winParam(CallbackContext callbackCtx) {
        String pageParam = getFragment().getFramePageParam();
        if(TextUtils.isEmpty(pageParam)){
            pageParam = getFragment().getPageParam();
        }
        if (TextUtils.isEmpty(pageParam)){
            callbackCtx.success(new JSONObject());
        }  else {
            try {
                JSONObject jsonObject =  new JSONObject(pageParam);
                callbackCtx.success(jsonObject);
            } catch (JSONException e) {
                callbackCtx.error("pageParam is not a valid json");
            }
        }

    }

    /**
     * Sets isLoading to true first. A missing or empty "id" closes the current window through
     * SummerWindowManager.closeWindow; otherwise the fragment with that window id closes itself
     * with the same request and callback. An unknown id only shows a toast, and the callback gets
     * no reply.
     */
    private void closeWin(CallbackContext callbackContext,JSONObject jo) {
        SummerWindowManager.isLoading = true;
        String id = null;
        if (jo != null) {
            id = jo.optString(ATTRIBUTE_ID,"");
        }
        if (TextUtils.isEmpty(id)) {
            closeCurrentWindow(callbackContext);
        } else {
            final SuperSummerFragment fragment = getFragment(id);
            if (fragment == null) {
                ToastUtils.showShort(cordova.getActivity(), "closeWin Error : not found the id[" + id + "]");
                return;
            }
            fragment.closeWindow(jo,callbackContext);
        }
    }

    /**
     * Passes null as the request object, so no closing options reach the window manager.
     */
    private void closeCurrentWindow(CallbackContext callbackContext) {
        SummerWindowManager.closeWindow(cordova.getActivity(),getFragment(),null,callbackContext);
    }

    /**
     * Types "speechWin" and "waveSpeech" open speech windows and leave startTime and isLoading
     * unchanged; any other type, including none, records the start time and sets isLoading before
     * SummerWindowManager.openWindow, which receives the request unchanged.
     */
    public void openWin(JSONObject jo,CallbackContext callbackCtx) {
        if(jo.optString("type").equals("speechWin")){
            SummerWindowManager.openNormalSpeechWindow(cordova.getActivity(),getFragment(),jo,callbackCtx);
        }else if(jo.optString("type").equals("waveSpeech")){
            SummerWindowManager.openWaveSpeechWindow(cordova.getActivity(),getFragment(),jo,callbackCtx);
        }
        else {

            startTime = System.currentTimeMillis();
            SummerWindowManager.isLoading = true;
            SummerWindowManager.openWindow(cordova.getActivity(),getFragment(), jo, callbackCtx);
        }
    }

    /**
     * With an id, the window is found by the tag built from the fragment class name, the id and
     * "hideframe"; if no fragment has that tag nothing is shown and the callback is not answered.
     * Without an id the current window is shown unless its params hold "show": false, since the
     * default is true.
     */
    private void showWin(JSONObject jsonObject, CallbackContext callbackCtx) {
        String id = jsonObject.optString("id");
        if (!TextUtils.isEmpty(id)) {
            String winId = SuperSummerFragment.class.getName() + id + "hideframe";
            SuperSummerFragment fragmentByTag = (SuperSummerFragment) Fragmentation.getFragmentByTag(cordova.getActivity(), winId);
            if (fragmentByTag != null) {
                SummerWindowManager.showWindow(cordova.getActivity(), fragmentByTag, callbackCtx);
            }
        } else {
            if (getFragment().getParam().optBoolean("show", true)) {
                SummerWindowManager.showWindow(cordova.getActivity(), getFragment(), callbackCtx);
            }
        }
    }


    /**
     * Applies the "type" and "subType" of the object as an activity animation through UMAnimation;
     * a null object does nothing.
     */
    private void exectAnimation(final Activity activity, final JSONObject jo) {
        if (jo != null) {
            UMAnimation.setAnimation(activity, jo.optString("type"), jo.optString("subType"));
        }
    }

    /**
     * Accepts either a bare id or a JSON string holding "id". Example: "{\"id\":\"f1\"}" removes
     * f1, while "f1" fails to parse and is used as it is. JSON without an "id", or with a null
     * one, is used whole as the id. Success is sent whatever removeFrame finds.
     */
    private void closeFrame(String id, CallbackContext callbackContext) {
        try {
            JSONObject jo = new JSONObject(id);
            if (!jo.isNull(ATTRIBUTE_ID)) {
                id = jo.optString(ATTRIBUTE_ID);
            }
        } catch (Exception e) {
        }
        getFragment().removeFrame(id);
        callbackContext.success();
    }

    /**
     * Listens on a frame that CreateFrameRunner creates invisible. When the page finishes, it
     * shows the frame, dismisses the progress dialog and answers the openFrame callback, either at
     * once or, when an animation object is given, through AnimationEndCallback once the animator
     * ends.
     */
    private class OnPageFinishListener implements UIContainerListener
    {
        private JSONObject animation = null;
        private String fragmentId = null;
        private CallbackContext callback = null;
        private View _frame = null ;
        /**
         * Starts as SummerHelper.errorUrl and then holds the last failing URL. Example with error
         * page E: a failure on U sets it to U and loads E; if E then fails it becomes E and E
         * loads once more; a further failure on E matches and stops, so the retries end. An empty
         * SummerHelper.errorUrl disables error handling.
         */
        String errorUrl="";
        public OnPageFinishListener(View frame ,String fragmentId, JSONObject animation, CallbackContext callback)
        {
            _frame = frame;
            this.fragmentId = fragmentId;
            this.animation = animation;
            this.callback = callback;
            errorUrl=SummerHelper.errorUrl;
        }
        public void doEvent(Object... obs){

            // Needed because CreateFrameRunner set the frame to INVISIBLE before loading.
            _frame.setVisibility(View.VISIBLE);
            Log.d(TAG,"visible");
            // Only a non-empty animation object runs; an empty {} takes the plain success path.
            if (null != this.animation && this.animation.length() > 0) {
                Animator animator = AnimatorFactory.getAnimator(this.animation, this._frame);
                // The dialog closes before the animation starts, so the frame animates in without
                // it.
                removeProgressDialog();
                animator.addListener(new AnimationEndCallback(this.callback));
                animator.start();
            } else {
                removeProgressDialog();
                callback.success();
            }
        }
        public void  loadErrorEvent(String url){

            // Skips the case where the error page itself failed, and failures with no error page
            // configured.
            if(!TextUtils.isEmpty(errorUrl)&&(!errorUrl.equals(url))){
                errorUrl=url;
                ((YYScrollView)_frame).getWebContainer().getViewGroup().setVisibility(View.INVISIBLE);
                ((YYScrollView)_frame).loadUrl(SummerHelper.errorUrl);
                // The view group stays hidden for about a second while the error page loads, then
                // is shown again; setVisibility must run on the UI thread, hence runOnUiThread
                // from this worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            cordova.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((YYScrollView)OnPageFinishListener.this._frame).getWebContainer().getViewGroup().setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

        }
        /**
         * Page-start events need no handling for frames.
         */
        @Override
        public void startEvent(String url) {

        }
    }

    /**
     * Frame creation must touch views, so it is posted to the UI thread. The callback is answered
     * when the page finishes; if a frame with that id already exists it is only brought to the
     * front and the callback gets no reply.
     */
    private void openFrame(final JSONObject jo, final CallbackContext callbackContext){
        cordova.getActivity().runOnUiThread(new CreateFrameRunner(cordova.getActivity(),getFragment(), jo, callbackContext));
    }

    /*普通窗体打开方式，加入tab内部打开后直接打开*/
    public void openTypeFrame(final Activity atc,final JSONObject jo,final SuperSummerFragment fragment){
        // Has no callback: the frame is visible from the start, and on page finish it shows the
        // whole window when "show" is true.
        atc.runOnUiThread(new CreateTypeFrameRunner(atc,fragment,jo));
    }

    /**
     * This plugin is passed in so the group runner can use its methods, such as the progress
     * dialog.
     */
    private void openFrameGroup(final  JSONObject jo, final  CallbackContext callbackContext){

        cordova.getActivity().runOnUiThread(new CreateGroupFrameRunner(FrameManager.this,cordova.getActivity(),getFragment(), jo, callbackContext));
    }

    /**
     * Groups are registered as frames, so removal by id is the same as for a single frame.
     */
    private void closeFrameGroup(String id, CallbackContext callbackContext){
        closeFrame(id,callbackContext);
    }

    /**
     * Runs on the UI thread. For a YYScrollViewGroup, "index" loads that child on first use and,
     * unless "hidden" is given, makes it the only visible child; "hidden" toggles the whole group.
     * For a YYPagerView, "index" moves its ViewPager. A frame of any other type, or none, still
     * gets success with no change.
     */
    private void setFrameGroupAttr(final JSONObject jo,final CallbackContext callbackContext){
        cordova.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String id = jo.optString(ATTRIBUTE_ID);
                String index = jo.optString("index");
                String hidden = jo.optString("hidden");
                if(getFragment().getFrameManager().getFrame(id) instanceof YYScrollViewGroup){
                    YYScrollViewGroup frame = (YYScrollViewGroup) getFragment().getFrameManager().getFrame(id);
                    if(frame == null){
                        callbackContext.error("setFrameAttr Error : not found the frame["+id+"]");
                        return;
                    }
                    if(!index.equals("")){
                        // getChildAt returns null for an index outside the children, so an
                        // out-of-range index loads nothing here.
                        YYScrollView childView = (YYScrollView) frame.getChildAt(Integer.parseInt(index));
                        if(childView != null && !childView.isLoaded()){
                            // Each child loads its stored URL only the first time it is selected,
                            // then is marked loaded so later selections keep its state.
                            childView.loadUrl(childView.getUrl());
                            childView.setLoaded(true);
                        }
                    }

                    // "hidden" takes precedence: when both are given, the child at index is loaded
                    // but not selected.
                    if(!hidden.equals("")){
                        setHidden(frame,hidden);
                    }else if(!index.equals("")){
                        selectFrame(frame,Integer.parseInt(index));
                    }
                }else if(getFragment().getFrameManager().getFrame(id) instanceof YYPagerView){
                    YYPagerView frame = (YYPagerView) getFragment().getFrameManager().getFrame(id);
                    if(frame == null){
                        callbackContext.error("setFrameAttr Error : not found the frame["+id+"]");
                        return;
                    }
                    // The pager's first child is taken to be its ViewPager.
                    ViewPager viewPager = (ViewPager) frame.getChildAt(0);
                    viewPager.setCurrentItem(Integer.parseInt(index));
                }

                callbackContext.success();
            }
        });
    }

    /**
     * Only the exact string "true" hides the group (GONE, so it takes no layout space); any other
     * value such as "false" or "1" shows it.
     */
    private void setHidden(YYScrollViewGroup frame,String value){
        if(value.equals("true")){
            frame.setVisibility(View.GONE);
        }else{
            frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves one visible child. Example with 3 children: index 1 shows child 1 and hides 0 and 2;
     * index 3 fails 3+1 > 3 and changes nothing.
     */
    private void selectFrame(YYScrollViewGroup frame,int index){

        if( (index+1) > ((ViewGroup)frame).getChildCount()){
            return;
        }

        for(int i = 0 ; i < ((ViewGroup)frame).getChildCount();i++){
            if(i == index){
                ((ViewGroup)frame).getChildAt(i).setVisibility(View.VISIBLE);
            }else{
                // Children already GONE are left alone, so only visible ones get a visibility
                // change.
                if(((ViewGroup)frame).getChildAt(i).getVisibility() != View.GONE){
                    ((ViewGroup)frame).getChildAt(i).setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * On the UI thread, each key except id and rect is passed to UMAttributeHelper.setProperty as
     * an attribute name with its string value, "bgColor" being renamed "background". Keys of
     * "rect" map w, h, x and y to width, height, margin-left and margin-top; others pass
     * unchanged. Example: {"id":"f1","bgColor":"#fff","rect":{"x":10,"w":100}} sets background
     * #fff, margin-left 10 and width 100. Unlike frame creation, rect values are not scaled by
     * SummerHelper.getSize.
     */
    private void setFrameAttr(final JSONObject jo, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {

            public void run() {
                String id = jo.optString(ATTRIBUTE_ID);
                FrameView frame = getFragment().getFrameManager().getFrame(id);
                if(frame == null){
                    callbackContext.error("setFrameAttr Error : not found the frame["+id+"]");
                    return;
                } else {
                    View frameView = ((View)frame.getView());
                    Iterator<String> iterator = jo.keys();
                    while(iterator.hasNext())
                    {

                        String key = iterator.next();
                        // equalsIgnoreCase also skips "ID" or "Rect", but only the lower-case
                        // "rect" is read afterwards.
                        if(key.equalsIgnoreCase(ATTRIBUTE_ID) || key.equalsIgnoreCase("rect"))
                        {
                            continue;
                        }
                        if(key.equals("bgColor")){
                            key = "background";
                        }
                        UMAttributeHelper.setProperty(frameView, key, jo.optString(key));


                    }

                    JSONObject json = jo.optJSONObject("rect");
                    if(json != null){
                        Iterator<String> rectIterator = json.keys();
                        while(rectIterator.hasNext()){
                            String key = rectIterator.next();
                            String value = json.optString(key);

                            if(key.equals("w")){
                                key = "width";
                            }

                            if(key.equals("h")){
                                key = "height";
                            }

                            if(key.equals("x")){
                                key = "margin-left";
                            }

                            if(key.equals("y")){
                                key = "margin-top";
                            }

                            UMAttributeHelper.setProperty(frameView, key,value);
                        }
                    }
                    callbackContext.success();
                }
            }
        });
    }

    /**
     * Builds a frame like CreateFrameRunner, with these differences: no callback, the frame is
     * visible from the start, and on page finish OnTypePageFinishListener may show the whole
     * window. It reads "position" without a fallback, so callers must include a position object.
     */
    private class CreateTypeFrameRunner implements Runnable{
        private JSONObject params  = null;
        private SuperSummerFragment fragment = null;
        private Activity atc = null;

        public CreateTypeFrameRunner(Activity atc, SuperSummerFragment fragment, JSONObject params)
        {
            this.atc = atc;
            this.fragment = fragment;
            this.params = params;
        }
        public void run(){
            String id = this.params.optString(ATTRIBUTE_ID);
            FrameView frame = this.fragment.getFrameManager().getFrame(id);
            String winId = this.fragment.getWindowId();
            //尝试在frame manager中寻找对应的frame
            if(frame == null) {
            	JSONObject animation = this.params.optJSONObject(ATTRIBUTE_ANIMATION);
            	String url = this.params.optString("url");
            	boolean showProgress = this.params.optBoolean("showProgress",false);
            	JSONObject pageParam = this.params.optJSONObject("pageParam");
            	/* frame设置颜色和透明度 */
            	String opaque = this.params.optString("opaque");
            	String bgColor = this.params.optString("bgColor");
            	
            	JSONObject positionJsonObject = this.params.optJSONObject("position");

            	// Width and height stay strings because they may be "auto"; the four offsets use
            	// optInt, so missing ones become 0 before scaling.
            	String w = getWidth(positionJsonObject.optString("width"));
    			String h = getHeight(positionJsonObject.optString("height"));
    			int x = SummerHelper.getSize(positionJsonObject.optInt("left"));
    			int y = SummerHelper.getSize(positionJsonObject.optInt("top"));
    			int margin_right = SummerHelper.getSize(positionJsonObject.optInt("right"));
    			int margin_bottom = SummerHelper.getSize(positionJsonObject.optInt("bottom"));

            	if(showProgress){
            		showProgressDialog("");
            	}
                // The frame is created and starts loading before it is registered, so the URL load
                // is under way by the time it joins the frame manager.
                YYScrollView yy =  YYScrollView.newInstance(atc, this.fragment, id);
                yy.loadUrl(url);
                // The page param is registered in SummerRes, and the full request object, not just
                // pageParam, is stored as the frame page param of the plugin's current fragment,
                // which winParam later reads back.
                if(null != pageParam && null != FrameManager.this.getFragment())
                {
                    try
                    {
                    	// 获取传递过来的参数
                		SummerRes.addPageParamJson(pageParam);
                		
                		//设置page的param到fragment中
                		FrameManager.this.getFragment().setFramePageParam(params);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name and
                // throws IllegalArgumentException on anything else.
                if(!bgColor.equals("")){
                	yy.setBackgroundAll(Color.parseColor(bgColor));

				}
                // Runs after bgColor, so opaque "false" overrides any colour with full
                // transparency.
                if("false".equals(opaque)){
                	 yy.setBackgroundAll(0x00000000);
                }
                yy.setRect(x, y, margin_right, margin_bottom, w, h);
                boolean show = this.params.optBoolean("show");
                yy.addEventListener("onPageFinished", new OnTypePageFinishListener(yy.getView(), this.fragment ,show));
                this.fragment.addFrame(id, yy);
            }  else {
                // An existing id is reused: the frame is brought to the front and the new
                // parameters are ignored.
                frame.getView().bringToFront();
            }
        }
        /**
         * "" and "auto" give "auto"; a number is scaled by SummerHelper.getSize, e.g. "100"
         * becomes the text of getSize(100). Text that is not a number throws
         * NumberFormatException.
         */
        private String  getWidth(String sWidth){
            if(TextUtils.isEmpty(sWidth)){
                return "auto";
            }else {
                if(sWidth.equals("auto")){
                    return sWidth;
                }else {
                    return "" + SummerHelper.getSize(Integer.parseInt(sWidth));
                }
            }
        }
        private String  getHeight(String sHeight){
            if(TextUtils.isEmpty(sHeight)){
                return "auto";
            }else {
                if(sHeight.equals("auto")){
                    return sHeight;
                }else {
                    return "" +SummerHelper.getSize(Integer.parseInt(sHeight));
                }
            }
        }
    }


    /**
     * Builds one frame for openFrame on the UI thread: reads position, colours and page param,
     * creates an invisible YYScrollView, starts its load, registers OnPageFinishListener to reveal
     * it and answer the callback, then adds it to the fragment under its id.
     */
    private class CreateFrameRunner implements Runnable
    {
        private JSONObject params  = null;
        private SuperSummerFragment fragment = null;
        private CallbackContext callbackContext = null;
        private Activity atc = null;

        public CreateFrameRunner(Activity atc,SuperSummerFragment fragment, JSONObject params, CallbackContext callbackContext)
        {
            this.atc = atc;
            this.callbackContext = callbackContext;
            this.fragment = fragment;
            this.params = params;
        }
        public void run(){
            String id = this.params.optString(ATTRIBUTE_ID);
            FrameView frame = this.fragment.getFrameManager().getFrame(id);
            String winId = this.fragment.getWindowId();
            //尝试在frame manager中寻找对应的frame
            if(frame == null) {


            	JSONObject animation = this.params.optJSONObject(ATTRIBUTE_ANIMATION);
            	String url = this.params.optString("url");
            	boolean showProgress = this.params.optBoolean("showProgress",false);
            	JSONObject pageParam = this.params.optJSONObject("pageParam");
            	/* frame设置颜色和透明度 */
            	String opaque = this.params.optString("opaque");
            	String bgColor = this.params.optString("bgColor");
            	JSONObject positionJsonObject = this.params.optJSONObject("position");
            	// A missing position falls back to defaults: auto width and height with zero
            	// offsets.
            	if(positionJsonObject == null){
            		positionJsonObject = new JSONObject();
            	}

            	String w = getWidth(positionJsonObject.optString("width"));
    			String h = getHeight(positionJsonObject.optString("height"));
    			int x = SummerHelper.getSize(positionJsonObject.optInt("left"));
    			int y = SummerHelper.getSize(positionJsonObject.optInt("top"));
    			int margin_right = SummerHelper.getSize(positionJsonObject.optInt("right"));
    			int margin_bottom = SummerHelper.getSize(positionJsonObject.optInt("bottom"));

            	if(showProgress){
            		showProgressDialog("");
            	}
                YYScrollView yy =  YYScrollView.newInstance(atc, this.fragment, id);
                // Kept hidden until onPageFinished so a half-loaded page is not shown;
                // OnPageFinishListener makes it visible.
                yy.setVisibility(View.INVISIBLE);
                yy.loadUrl(url);
                if(null != pageParam && null != FrameManager.this.getFragment())
                {
                    try
                    {
                    	// 获取传递过来的参数
                		SummerRes.addPageParamJson(pageParam);

                		//设置page的param到fragment中
                		FrameManager.this.getFragment().setFramePageParam(params);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(!bgColor.equals("")){
                	yy.setBackgroundAll(Color.parseColor(bgColor));

				}
                if("false".equals(opaque)){
                	 yy.setBackgroundAll(0x00000000);
                }

                // The listener is attached before the frame is placed and registered, and receives
                // the window id of the owning fragment.
                yy.addEventListener("onPageFinished", new OnPageFinishListener(yy.getView(),winId, animation, callbackContext));
                yy.setRect(x, y, margin_right, margin_bottom, w, h);
                this.fragment.addFrame(id, yy);
                
            }
            //如果已经存在对应id的frame，则返回该frame位于最前端
            else {
                // In this branch the callback is never answered.
                frame.getView().bringToFront();
            }

        }
        private String  getWidth(String sWidth){
            if(TextUtils.isEmpty(sWidth)){
                return "auto";
            }else {
                if(sWidth.equals("auto")){
                    return sWidth;
                }else {
                    return "" + SummerHelper.getSize(Integer.parseInt(sWidth));
                }
            }
        }
        private String  getHeight(String sHeight){
            if(TextUtils.isEmpty(sHeight)){
                return "auto";
            }else {
                if(sHeight.equals("auto")){
                    return sHeight;
                }else {
                    return "" +SummerHelper.getSize(Integer.parseInt(sHeight));
                }
            }
        }
    }

    /**
     * On page finish it shows the window through SummerWindowManager.showWindow with no callback
     * when "show" was true, and always dismisses the progress dialog; the frame's own visibility
     * is left as is. Errors are handled like OnPageFinishListener.
     */
    private class OnTypePageFinishListener implements  UIContainerListener{
        private boolean show = false;
        private View _frame = null ;
        private SuperSummerFragment fragment = null;
        String errorUrl="";
        public OnTypePageFinishListener(View frame ,SuperSummerFragment fragment,boolean show)
        {
            _frame = frame;
            this.fragment = fragment;
            this.show = show;
            errorUrl=SummerHelper.errorUrl;
        }
        public void doEvent(Object... obs){
            if(this.show){
                SummerWindowManager.showWindow(this.fragment.getActivity(),this.fragment,null);
            }
            removeProgressDialog();

        }
        public void  loadErrorEvent(String url){


            // Same rule as OnPageFinishListener: the error page loads only when the failing URL
            // differs from the last recorded one, which stops repeated reloads of a failing error
            // page.
            if(!TextUtils.isEmpty(errorUrl)&&(!errorUrl.equals(url))){
                errorUrl=url;
                ((YYScrollView)_frame).getWebContainer().getViewGroup().setVisibility(View.INVISIBLE);
                ((YYScrollView)_frame).loadUrl(SummerHelper.errorUrl);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            cordova.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((YYScrollView)OnTypePageFinishListener.this._frame).getWebContainer().getViewGroup().setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

        }
        @Override
        public void startEvent(String url) {
            
        }
    }

    /**
     * Each header pull sends OK with value 1 and keeps the callback, so the same page callback
     * fires on every refresh; the page ends each one with refreshHeaderLoadDone.
     */
    private class YYScrollViewOnRefreshTListener implements SystemWebViewBase.OnRefreshHeaderListener{
        CallbackContext callbackContext=null;

        public YYScrollViewOnRefreshTListener(CallbackContext callbackContext){
            this.callbackContext=callbackContext;
        }

        @Override
        public void onRefresh(SystemWebViewBase ptrFrame) {
            PluginResult r=new PluginResult(PluginResult.Status.OK,1);
            r.setKeepCallback(true);
            callbackContext.sendPluginResult(r);
        }

    }

    /**
     * Footer counterpart: each load-more sends OK with value 2, keeping the callback for the next
     * pull; the page ends it with refreshFooterLoadDone.
     */
    private class YYScrollViewOnRefreshBListener implements SystemWebViewBase.OnRefreshFooterListener{
        CallbackContext callbackContext=null;

        public YYScrollViewOnRefreshBListener(CallbackContext callbackContext){
            this.callbackContext=callbackContext;
        }

        @Override
        public void onLoadMore(SystemWebViewBase refreshLayout) {
            PluginResult r=new PluginResult(PluginResult.Status.OK,2);
            r.setKeepCallback(true);
            callbackContext.sendPluginResult(r);
        }

    }

    /**
     * The dialog is built once, can be cancelled with Back but not by touching outside. If it is
     * already showing it is dismissed and shown again. msg is only used when the dialog is first
     * created; each display passes "".
     */
    public void showProgressDialog(String msg) {
        if (null == progressDialog) {

            // 1.弹出等待框
            progressDialog = new LoadingProgressDialog(cordova.getActivity(), msg);


            // 2.可取消
            progressDialog.setCancelable(true);

            // 3.点击外部不消失
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (progressDialog.isShowing()) {
            progressDialog.removeProgressDialog();
        }
        progressDialog.showProgressDialog("");
    }


    // 关闭等待框
    public void removeProgressDialog() {
        // Does nothing when no dialog exists yet or it is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.removeProgressDialog();
        }
    }
    
    /**
     * Static entry point that runs a script in a window found by id. Without a frameId the script
     * goes to the window's own web container, with "window." in front and wrapped in try/catch:
     * "foo()" becomes javascript:try{window.foo()}catch(e){alert(e)}, so a script error shows as
     * an alert; this load happens on the calling thread. With a frameId, SummerMoliFragment
     * windows find the frame's owner in SummerRes.moliFragmentsMap and others use their own frame
     * manager; that load is posted to the UI thread.
     */
    public static void loadScript(SuperSummerActivity activity,String winId, final String frameId, final String script){
    	if(TextUtils.isEmpty(winId)){
    		return;
    	}
    	final SuperSummerFragment fragment = activity.getFragmentByWindowID(winId);
    	// An empty winId has already returned, so here only the frame id decides the target; an
    	// unknown window gives no toast on this path.
    	if(TextUtils.isEmpty(frameId)){
        	if(fragment != null ){
        		fragment.getWebContainer().loadUrl("javascript:try{window."+script+"}catch(e){alert(e)}");
        	}
        }else{
        	if(fragment == null){
                ToastUtils.showShort(activity, "execScript Error : not found the win[id = '" + winId + "']");
                return;
            }else{

                if(fragment instanceof SummerMoliFragment){
                	 SuperSummerFragment moliFragment = SummerRes.moliFragmentsMap.get(frameId);
                     // With no entry for frameId in the map, nothing runs and no message is shown.
                     if(moliFragment != null){
                    	 final FrameView frame = moliFragment.getFrameManager().getFrame(frameId);
                         if(!TextUtils.isEmpty(frameId) && frame == null){
                             ToastUtils.showShort(activity, "execScript Error : not found the frame[id = '" + frameId + "']");
                             return;
                         }
                         activity.runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 if(frame == null && !TextUtils.isEmpty(script)){
                                     fragment.getFrameManager().getFrame("root").getWebContainer().loadUrl("javascript:"+script);
                                 }else{
                                     frame.getWebContainer().loadUrl("javascript:"+script);
                                 }
                             }
                         });
                     }
                }else{
                    final FrameView frame = fragment.getFrameManager().getFrame(frameId);
                    // A frameId that is set but not found only shows a toast; no script runs.
                    if(!TextUtils.isEmpty(frameId) && frame == null){
                        ToastUtils.showShort(activity, "execScript Error : not found the frame[id = '" + frameId + "']");
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(frame == null && !TextUtils.isEmpty(script)){
                                fragment.getFrameManager().getFrame("root").getWebContainer().loadUrl("javascript:"+script);
                            }else{
                                frame.getWebContainer().loadUrl("javascript:"+script);
                            }
                        }
                    });
                }


            }
        }
    }


}
