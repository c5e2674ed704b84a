package com.galnovex.bot.command;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.galnovex.bot.BotManager;
import com.galnovex.bot.handler.CommandHandler;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCallCommandHandler extends CommandHandler {

    private final static String TAG = "b";

    @Override
    public void handleCommand(YYCommand command) {
        JSONObject commandParam;
        try {
            commandParam = new JSONObject(command.getParams());
        } catch (JSONException e) {
            commandParam = new JSONObject();
        }

        String phoneNumber = commandParam.optString("phoneNumber");

        if (ActivityCompat.checkSelfPermission(YYIMChat.getInstance().getAppContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showLong(BotManager.getInstance().getApplication(), "请开启外拨电话权限！");
            YYIMLogger.e(TAG, "PERMISSION is not GRANTED");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        YYIMChat.getInstance().getAppContext().startActivity(intent);
    }
}
