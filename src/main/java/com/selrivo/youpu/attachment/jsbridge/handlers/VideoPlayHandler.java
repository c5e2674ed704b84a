/*
 * Embeds a native video player inside the WebView at a position and size the page gives in dp, and
 * relays playback events back to the page. handle reuses the player if it is the WebView's last
 * child, otherwise it adds a new one. It then sets the source and layout, loads a thumbnail on a
 * pool thread, and registers a network observer. When needUploadProgress is set, player events
 * become start, pause or stop codes stored on the web context under the page's jsMethod name.
 * release tears down the player, receiver and observer. isBlocking keeps everything while
 * full-screen playback runs and otherwise releases it.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.receiver.INetWorkChangeObserver;
import com.galnovex.chaoke.base.esn.receiver.YYNetworkReceiver;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.video.PlayerCallback;
import com.selrivo.youpu.video.VideoPlayerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoPlayHandler extends BaseJsHandler {

    /**
     * These are the values sent in the "code" field; handle maps player event types onto them.
     */
    private static int CODE_START = 1;
    private static int CODE_PAUSE = 2;
    private static int CODE_STOP = 3;

    /**
     * The player, WebView and observer are kept in fields so a later handle call can reuse them
     * and release can remove them.
     */
    private VideoPlayerView videoView;
    private WebView webView;
    private INetWorkChangeObserver netObserver;
    private WebBrowserView jsContext;

    public VideoPlayHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView jsContext, JSONObject parameters) {

        try {
            this.jsContext = jsContext;
            JSONObject params = parameters.optJSONObject("parameters");
            int width = params.optInt("width");
            int height = params.optInt("height");
            int top = params.optInt("top");
            int left = params.optInt("left");
            final String videoId = params.optString("id");
            String title = params.optString("title");
            String url = params.optString("url");
            int progress =params.optInt("progress");
            String progressBarColor = params.optString("progressBarColor");
            boolean isFullScreen = params.optBoolean("isFullScreen");
            boolean needUploadProgress = params.optBoolean("needUploadProgress");
            boolean isAutoPlaying = params.optBoolean("isAutoPlaying");
            boolean canMoveProgress = params.optBoolean("canMoveProgress");
            final String jsMethodFinal = params.optString("jsMethod");

            webView = jsContext.getWebView();
            //添加一个VideoPlayerView
            int index=webView.getChildCount()-1;
            if(webView!=null&&(webView.getChildAt(index)!=null)
                    &&(webView.getChildAt(index) instanceof VideoPlayerView)){
                videoView= (VideoPlayerView) webView.getChildAt(index);
            }
            // A new player is also created when the remembered one is no longer attached to this
            // WebView. index+1 equals the child count, so the new player is appended after the
            // current last child.
            if(videoView==null||videoView.getParent()!=webView){
                videoView = new VideoPlayerView(jsContext.getHostActivity());
                webView.addView(videoView, index+1);
            }

            // Setup starts at position 0; the page's progress value is applied separately through
            // setExtraProgress further down.
            videoView.setupVideo(url, 0, title, canMoveProgress, progressBarColor);

            final String url1 = url;

            // Frame extraction runs on the pool thread, and only the ImageView update hops back to
            // the UI thread. Any failure there is printed and leaves the thumbnail unset.
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = BitmapUtils.retriveVideoFrameFromVideo(url1);
                        if (bitmap != null) {
                            jsContext.getHostActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                        videoView.thumbnailView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            //设置位置
            ViewGroup.LayoutParams layoutParams_ = videoView.getLayoutParams();
            // WebView extends AbsoluteLayout, so a child added without explicit params carries
            // AbsoluteLayout params, which this cast relies on.
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) layoutParams_;
            // Only positive values go through dipTopx; zero and negatives pass unchanged. For
            // example, a width of -1 stays -1, which ViewGroup reads as MATCH_PARENT.
            layoutParams.x = left > 0 ? DensityUtils.dipTopx(jsContext.getContext(), left) : left;
            layoutParams.y = top > 0 ? DensityUtils.dipTopx(jsContext.getContext(), top) : top;
            layoutParams.width = width > 0 ? DensityUtils.dipTopx(jsContext.getContext(), width) : width;
            layoutParams.height = height > 0 ? DensityUtils.dipTopx(jsContext.getContext(), height) : height;
            videoView.setLayoutParams(layoutParams);
            // Autoplay goes through checkNetworkAndPlay rather than starting playback directly.
            if (isAutoPlaying) {
                videoView.checkNetworkAndPlay();
            }
            if (isFullScreen) {
                videoView.enterFullScreen();
            }
            //扩展进度，加上前端的进度
            videoView.setExtraProgress(progress);
            // Without needUploadProgress no listener is installed here, so the page receives no
            // playback events.
            if (needUploadProgress) {
                videoView.setJcUserAction(new PlayerCallback() {
                    @Override
                    public void onPlayerEvent(int eventType, String event, int extra, Object... objects) {
                        MLog.i("lwf","视频事件type="+eventType);
                        // Type 3 reports pause, 4 and 13 report start, and 14 reports stop with
                        // the current position. Type 6 reports stop with progress -1, and all
                        // other types are dropped. Positions are read from getCurrentProgress at
                        // the moment the event fires.
                        switch (eventType) {
                            case 3:
                                sendVideoCallback(jsMethodFinal, videoId, videoView.getCurrentProgress(), CODE_PAUSE);
                                break;
                            case 4:
                            case 13:
                                sendVideoCallback(jsMethodFinal, videoId, videoView.getCurrentProgress(), CODE_START);
                                break;
                            case 6:
                                sendVideoCallback(jsMethodFinal, videoId, -1, CODE_STOP);
                                break;
                            case 14:
                                sendVideoCallback(jsMethodFinal, videoId, videoView.getCurrentProgress(), CODE_STOP);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            //监听网络的切换事件
            if (netObserver == null) {
                // The observer is built once and kept across handle calls; release nulls it so the
                // next handle builds a fresh one.
                netObserver = new INetWorkChangeObserver() {
                    @Override
                    public void onNetTypeChange(HashMap<String, Integer> typeMap) {
                        // The values are unboxed, so the map must contain both keys; playback
                        // resumes only when current is 0 and pre is 1.
                        int current = typeMap.get("current");
                        int pre = typeMap.get("pre");
                        if (current == 0 && pre == 1) {
                            videoView.resumeAfterNetworkCheck();
                        }
                    }
                };
            }

            // The receiver and observer are registered on every handle call, including repeat
            // calls that reuse the same observer.
            YYNetworkReceiver.registerNetworkStateReceiver(webView.getContext());
            YYNetworkReceiver.registerObserver(netObserver);
        }catch (Exception e){
            MLog.i("lwf","e"+e.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    //发送回调
    private void sendVideoCallback(String jsMethod, String id, int progress, int code) {
        Jmodel jmodel = new Jmodel();
        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("progress", progress);
        data.put("code", code);
        Jmodel jmodel1=new Jmodel();
        jmodel1.setData(data);
        // The event is not sent through the bridge callback but stored with putParam under the
        // page-chosen jsMethod name. An empty name drops the event. The stored JSON carries id,
        // progress and code in its data field.
        if (!TextUtils.isEmpty(jsMethod)) {
            jsContext.putParam(jsMethod, GsonUtils.toJson(jmodel1));
            MLog.i("lwf","视频回调="+GsonUtils.toJson(jmodel1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        // Releases all players first, then detaches this handler's player and unregisters the
        // receiver through the WebView's context. The observer is unregistered even when no
        // WebView was ever set.
        VideoPlayerView.releaseAll();
        if(webView!=null){
            webView.removeView(videoView);
            YYNetworkReceiver.unRegisterNetworkStateReceiver(webView.getContext());
        }
        YYNetworkReceiver.unregisterObserver(netObserver);
        netObserver = null;

    }

    @Override
    public boolean isBlocking() {
        // While full-screen playback is active this returns true and keeps everything. Otherwise
        // it calls release as a side effect before returning false, so a later handle call builds
        // a new player.
        if (VideoPlayerView.isFullScreenPlaying()) {
            return true;
        }
        release();
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        // Pauses only if the player is playing; videoView must already have been set by a handle
        // call.
        videoView.pauseIfPlaying();
    }
}
