/*
 * Coordinates screen projection to another terminal. startProjectionWithCode or
 * startProjectionWithMessage stores what to project and opens the device picker, and projectTo
 * later sends it to the chosen terminal. Messages become a YYCommand sent by ProjectionClient,
 * files are first resolved to a video URL or a document preview URL, and codes go through
 * sendProjectionCode. The static projectingTerminal records the last target and gates
 * openProjectionPanel, while projectionState holds 0 or 1. bindDevices and unbindDevices register
 * or remove a device over HTTP after fetching a session token.
 */
package com.selrivo.youpu.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.app.projection.ProjectionPanelActivity;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.project.ProjectDevicesActivity;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYDocViewEntity;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.util.YMDeviceUtil;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.zm.projectionscreenlibrary.ProjectionClient;
import com.galnovex.zm.projectionscreenlibrary.callback.ProjectionCallback;
import com.galnovex.zm.projectionscreenlibrary.session.ProjectionSession;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectionManager {
    /**
     * Created lazily by getInstance.
     */
    private static ProjectionManager instance = null;
    /**
     * Static and shared by every caller; set by projectMessage and projectCode, and cleared after
     * a successful bind.
     */
    private static YYTerminalInfo projectingTerminal;
    /**
     * Held between startProjectionWithMessage and projectTo; projectTo prefers it over
     * pendingCode, and isCurrentCommand compares against its pid. Cleared only by
     * clearPendingMessage.
     */
    private YYMessage pendingMessage;
    /**
     * Set together with pendingExtra by startProjectionWithCode in non-sync mode and sent by
     * projectCode.
     */
    private String pendingCode;
    private String pendingExtra;

    // 0：当前未投影
    // 1：正在投影
    private final AtomicInteger projectionState = new AtomicInteger(0);

    public static ProjectionManager getInstance() {
        if (instance != null) {
            return instance;
        }
        // The second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        synchronized (ProjectionManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new ProjectionManager();
            return instance;
        }
    }

    public static void bindDevices(final Map<String, String> devices, final YYIMSimpleCallBack callback) {
        updateDevices(devices, true, callback);
    }

    public static void unbindDevices(final Map<String, String> devices, final YYIMSimpleCallBack callback) {
        updateDevices(devices, false, callback);
    }

    /**
     * Fetches the session token, then sends POST for bind or DELETE for unbind. The URL template
     * is filled with etpKey, appKey, the user id and the map's tvClientIdentify value, in that
     * order. Token errors reach callback unchanged; HTTP errors arrive as code -1 with the
     * exception message, or empty text when there is no exception.
     */
    private static void updateDevices(final Map<String, String> devices, final boolean isBind, final YYIMSimpleCallBack callback) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {
                String token = (String) o;
                sendDevicesRequest(token);
            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {
                
            }
            
            public void sendDevicesRequest(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String tvClientIdentify = devices.get("tvClientIdentify");
                String url = String.format(YYIMSettings.getInstance().getMultiterminalsDevicesUrl(), etpKey, appKey, userId, tvClientIdentify);

                (isBind ? YYHttpClient.post()
                        .addHeader("Authorization", token)
                        .url(url)
                        : YYHttpClient.delete()
                        .addHeader("Authorization", token)
                        .url(url))
                        .build()
                        .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Request request, Throwable e) {
                        if (callback != null) {
                            callback.onError(-1, e != null ? e.getMessage() : "");
                        }
                    }
                    
                    public void handleResult(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        // After a successful bind, the recorded projection target is cleared.
                        if (isBind) {
                            projectingTerminal = null;
                        }
                    }
                });
            }
        });
    }

    /**
     * While a sync projection is running, only a toast is shown. In non-sync mode both code and
     * data are required and stored for projectTo; in sync mode they are ignored and nothing is
     * stored.
     */
    public void startProjectionWithCode (Context context, boolean isSyncProject, String code, String data) {
        if (IMInjectManager.getInstance().isSyncProjecting()) {
            ToastUtil.showShort(context, R.string.im_sync_project_device_busy_alert);
            return;
        }
        if (context == null) {
            return;
        }
        if (!isSyncProject) {
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(data)) {
                return;
            }
            pendingCode = code;
            pendingExtra = data;
        }
        launchDevicesActivity(context, isSyncProject);
    }

    /**
     * Same flow as startProjectionWithCode but without the busy check: non-sync mode requires a
     * message and stores it for projectTo.
     */
    public void startProjectionWithMessage (Context context, boolean isSyncProject, YYMessage message) {
        if (context == null) {
            return;
        }
        if (!isSyncProject) {
            if (message == null) {
                return;
            }
            pendingMessage = message;
        }
        launchDevicesActivity(context, isSyncProject);
    }

    /**
     * The syncProject extra tells the picker which mode it runs in; sync mode also adds a
     * projectionType extra.
     */
    private void launchDevicesActivity(Context context, boolean isSyncProject) {
        Intent intent = new Intent(context, ProjectDevicesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("syncProject", isSyncProject);
        if (isSyncProject) {
            intent.putExtra("projectionType", "lebo");
        }
        ContextUtils.startActivity(intent);
    }

    /**
     * Does nothing when neither a message nor a code is pending; a pending message wins over a
     * code.
     */
    public void projectTo(Context context, YYTerminalInfo terminalInfo, final ProjectionCallback callback) {
        if (pendingMessage != null) {
            projectMessage(context, terminalInfo, callback);
        } else if (!TextUtils.isEmpty(pendingCode)){
            projectCode(context, terminalInfo, callback);
        }
    }
    
    /**
     * Requires pendingMessage to be set, which projectTo checks. The command reuses the message
     * pid as its id, so isCurrentCommand matches any command carrying that id, and it targets only
     * the chosen terminal.
     */
    public void projectMessage(Context context, YYTerminalInfo terminalInfo, final ProjectionCallback callback) {
        YYMessage message = pendingMessage;
        projectingTerminal = terminalInfo;

        JSONArray clientIdentifies = new JSONArray();
        clientIdentifies.put(terminalInfo.getClientIdentify());

        /**************** 组装新的投屏消息 ************************/
        YYCommand command = new YYCommand();
        command.setCommandId(message.getPid());
        command.setCommandType(message.getChat_type());

        command.setClientIdentifies(clientIdentifies);
        command.setFromClientIdentify(YMDeviceUtil.getDeviceId());

        String fileType;
        // Type 4 leaves through projectFile. Types 8 and 10 send the attachment id as fileUrl with
        // image or video, and any other type sends an empty fileType.
        switch (message.getType()) {
            case 4:
                YYMessageContent content = message.getChatContent();
                String attachId = content.getAttachId();
                String fileName = content.getFileName();
                String extName = content.getFileExtension();
                projectFile(context, terminalInfo, command, "file", attachId, fileName, extName, callback);
                return;
            case 8:
                fileType = "image";
                break;
            case 10:
                fileType = "video";
                break;
            default:
                fileType = "";
                break;

        }

        JSONObject data = new JSONObject();
        try {
            data.put("fileType", fileType);
            data.put("fileUrl", message.getChatContent().getAttachId());
            command.setCommandParams(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Forwards result, stop and error to the caller's callback, which may be null.
        ProjectionClient.sendCommand(command, new ProjectionCallback() {
            @Override
            public void onResult(Object o) {
                if (callback != null) {
                    callback.onResult(o);
                }
            }

            @Override
            public void onStop() {
                if (callback != null) {
                    callback.onStop();
                }
            }

            @Override
            public void onError(int code, String s) {
                if (callback != null) {
                    callback.onError(code, s);
                }
            }
        });
    }

    /**
     * Sends the code stored by startProjectionWithCode to the chosen terminal.
     */
    public void projectCode(Context context, YYTerminalInfo terminalInfo, final ProjectionCallback callback) {
        projectingTerminal = terminalInfo;

        ProjectionClient.sendProjectionCode(terminalInfo, "", pendingCode, new ProjectionCallback() {
            @Override
            public void onResult(Object o) {
                if (callback != null) {
                    callback.onResult(o);
                }
            }

            @Override
            public void onStop() {
                if (callback != null) {
                    callback.onStop();
                }
            }

            @Override
            public void onError(int code, String s) {
                if (callback != null) {
                    callback.onError(code, s);
                }
            }
        });
    }

    /**
     * Returns without any callback when the attachment id is empty. An extension in the listed
     * video formats, matched case-insensitively so MP4 matches mp4, is sent directly as video with
     * the attachment id as URL. Any other file is turned into a preview URL by getDocView and sent
     * with the given fileType.
     */
    private void projectFile(Context context, YYTerminalInfo terminalInfo, YYCommand command, String fileType, String id, String fileName, String extName, final ProjectionCallback callback) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        switch (extName.toLowerCase()) {
            case "mp4":
            case "wmv":
            case "mpg":
            case "mpeg":
            case "avi":
            case "3gp":
            case "rmvb":
            case "flv":
                projectMedia(context, terminalInfo, command, id, "video", callback);
                return;
            default:
                break;
        }

        // Asynchronous; a null entity ends the flow without calling callback.
        MessageHandler.getInstance().getDocView(id, fileName, extName, new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {
                YYDocViewEntity entity = (YYDocViewEntity) o;
                handleDocView(entity);
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }

            public void handleDocView(YYDocViewEntity entity) {
                if (entity == null) {
                    return;
                }
                projectMedia(context, terminalInfo, command, entity.getPreviewUrl(), fileType, callback);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Reuses the command built by projectMessage and replaces its params with fileType and
     * fileUrl. Results and errors are passed on, so callback must not be null; stop events from
     * this send are not passed on.
     */
    private void projectMedia (Context context, YYTerminalInfo terminalInfo, YYCommand command, String url, String type, final ProjectionCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("fileType", type);
            data.put("fileUrl", url);
            command.setCommandParams(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProjectionClient.sendCommand(command, new ProjectionCallback() {
            @Override
            public void onResult(Object o) {
                callback.onResult(o);
            }
            @Override
            public void onStop() {
            }
            @Override
            public void onError(int code, String s) {
                callback.onError(code, s);
            }
        });
    }

    /**
     * Does nothing unless projectMessage or projectCode recorded a target terminal that has not
     * been cleared since.
     */
    public void openProjectionPanel (Context context, String from) {
        if (projectingTerminal == null) {
            return;
        }
        Intent intent = new Intent(context, ProjectionPanelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_client", from);
        ContextUtils.startActivity(intent);

    }
    
    public YYTerminalInfo getProjectingTerminal() {
        return projectingTerminal;
    }

    /**
     * Matches a command whose id equals the pending message pid, as set in projectMessage; false
     * when no message is pending.
     */
    public boolean isCurrentCommand(YYCommand command) {
        return pendingMessage != null && TextUtils.equals(command.getCommandId(), pendingMessage.getPid());
    }

    public boolean isProjecting() {
        return projectionState.get() == 1;
    }

    /**
     * Accepts any int; isProjecting treats only 1 as projecting.
     */
    public void setProjectionState(int state) {
        this.projectionState.set(state);
    }

    /**
     * Stops and releases the session, then sets the state to 0 only if it was 1.
     */
    public void stopProjection() {
        ProjectionSession.getInstance().stop();
        ProjectionSession.getInstance().release();
        projectionState.compareAndSet(1, 0);
    }
    public void clearPendingMessage() {
        pendingMessage = null;
    }
}
