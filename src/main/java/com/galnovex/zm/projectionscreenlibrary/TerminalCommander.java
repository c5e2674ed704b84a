/*
 * Static helpers that send terminal commands through YYIMChatManager and adapt its
 * YYIMSimpleCallBack to ProjectionCallback, passing success to onResult and errors to onError
 * unchanged. Each action method builds a YYCommand addressed to one terminal, with this device's
 * id as sender, through buildCommand. It attaches JSON parameters where needed, then sends it
 * through sendCommand. shareFile builds its command by hand with its own id and type.
 * createProjector only constructs a TouchPanel and sends nothing.
 */
package com.galnovex.zm.projectionscreenlibrary;

import android.app.Activity;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.galnovex.projection.TouchPanel;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.sns.im.util.YMDeviceUtil;
import com.galnovex.zm.projectionscreenlibrary.callback.ProjectionCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中控指令
 */
public class TerminalCommander {

    /**
     * 获取终端列表
     */
    public static void getOnlineClients(final ProjectionCallback callback) {
        // The result object is forwarded as it is; HappyDevicesDialog reads it as an ArrayList of
        // YYTerminalInfo.
        YYIMChatManager.getInstance().getOnlineClientList(new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                callback.onResult(o);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 发送中控指令
     */
    public static void sendCommand(YYCommand command, final ProjectionCallback callback) {
        // Every command in this class goes out through this single call.
        YYIMChatManager.getInstance().sendTerminalCommand(command, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                callback.onResult(o);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Builds the command directly rather than through buildCommand, with a fixed id and type
     * "tv_shout". Its params are fileType and fileUrl, and if building them throws, the stack
     * trace is printed and the command is sent without params.
     */
    public static void shareFile(YYTerminalInfo terminal, String fileType, String url, ProjectionCallback callback) {
        final JSONArray clientIdentifies = new JSONArray();
        clientIdentifies.put(terminal.getClientIdentify());
        final String deviceName = terminal.getDeviceName();

        YYCommand command = new YYCommand();
        command.setCommandId("0000001");
        command.setCommandType("tv_shout");
        command.setClientIdentifies(clientIdentifies);
        command.setFromClientIdentify(YMDeviceUtil.getDeviceId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileType", fileType);
            jsonObject.put("fileUrl", url);
            command.setCommandParams(jsonObject);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(command,callback);
    }





    /**
     * The shared envelope has a one-element target array holding the terminal's client identify,
     * this device's id as sender, a fixed command id and the given type; callers add params
     * afterwards.
     */
    private static YYCommand buildCommand(@NonNull YYTerminalInfo terminal, String commandType) {
        JSONArray clientIdentifies = new JSONArray();
        clientIdentifies.put(terminal.getClientIdentify());
        YYCommand command = new YYCommand();
        command.setCommandId("ID");
        command.setClientIdentifies(clientIdentifies);
        command.setFromClientIdentify(YMDeviceUtil.getDeviceId());
        command.setCommandType(commandType);
        return command;
    }

    /**
     * Params are a flat object with integer "x" and "y".
     */
    public static void click(@NonNull YYTerminalInfo terminal, int x, int y, ProjectionCallback callback) {
        YYCommand command = buildCommand(terminal, "action_click");
        command.setCommandParams(coordinatesToJson(x, y));
        sendCommand(command,callback);
    }

    /**
     * Params hold "start" and "end", each a coordinate object serialized to a string rather than
     * nested as an object.
     */
    public static void scroll(YYTerminalInfo terminal, int sx, int sy, int ex, int ey, ProjectionCallback callback) {
        YYCommand command = buildCommand(terminal, "action_scroll");
        command.setCommandParams(lineToJson(sx, sy, ex, ey));
        sendCommand(command,callback);
    }

    /**
     * The path is also sent as a string: the JSON array of point objects serialized, "[]" for an
     * empty list. The color int is passed through, and paint is fixed at 16.
     */
    public static void draw(YYTerminalInfo terminal, ArrayList<Point> points, int color,ProjectionCallback callback) {
        YYCommand command = buildCommand(terminal, "action_draw");
        JSONObject params = new JSONObject();
        JSONArray pathArray = new JSONArray();
        for (int i = 0; i < points.size(); i++) {
            pathArray.put(pointToJson(points.get(i)));
        }
        try {
            params.put("path", pathArray.toString());
            params.put("color", color);
            params.put("paint", 16);
        } catch (JSONException e) {
            // A JSONException becomes an Error that propagates out of the call instead of reaching
            // the callback.
            throw new Error(e);
        }
        command.setCommandParams(params);
        sendCommand(command,callback);
    }

    /**
     * Sent with no params; only the command type tells the terminal what to do.
     */
    public static void clean(YYTerminalInfo terminal,ProjectionCallback callback) {
        YYCommand command = buildCommand(terminal, "action_clean");
        sendCommand(command,callback);
    }

    public static void closeScreen(YYTerminalInfo terminal,ProjectionCallback callback) {
        YYCommand command = buildCommand(terminal, "action_close");
        sendCommand(command,callback);
    }

    /**
     * The resolution value is forwarded unchanged as the only param.
     */
    public static void setResolution(YYTerminalInfo terminal, int resolution,ProjectionCallback callback) {
        YYCommand command = buildCommand(terminal, "action_resolution");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resolution", resolution);
        } catch (JSONException e) {
            throw new Error(e);
        }
        command.setCommandParams(jsonObject);
        sendCommand(command,callback);
    }

    /**
     * Sends no params; any answer arrives through the callback's onResult as an untyped object.
     */
    public static void requestScreenSize(YYTerminalInfo terminal, ProjectionCallback callback) {
        YYCommand command = buildCommand(terminal, "action_screen_size");
        sendCommand(command,callback);
    }


    private static JSONObject pointToJson(Point point) {
        return coordinatesToJson(point.x, point.y);
    }

    /**
     * Builds the {"x","y"} object shared by click, scroll and draw.
     */
    private static JSONObject coordinatesToJson(int x, int y) {
        JSONObject params = new JSONObject();
        try {
            params.put("y", y);
            params.put("x", x);
        } catch (JSONException e) {
            throw new Error(e);
        }
        return params;
    }

    /**
     * Only builds the TouchPanel from the activity, terminal and width; no command is sent here.
     */
    public static TouchPanel createProjector(Activity activity,YYTerminalInfo terminal, int screenWidth){
        return new TouchPanel(activity,terminal,screenWidth);
    }

    private static JSONObject lineToJson(int sx, int sy, int ex, int ey) {
        JSONObject params = new JSONObject();
        try {
            params.put("start", coordinatesToJson(sx, sy).toString());
            params.put("end", coordinatesToJson(ex, ey).toString());
        } catch (JSONException e) {
            throw new Error(e);
        }
        return params;
    }




}
