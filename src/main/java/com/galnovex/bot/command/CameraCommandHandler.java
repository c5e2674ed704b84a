package com.galnovex.bot.command;

import android.content.Intent;

import com.galnovex.bot.BotManager;
import com.galnovex.bot.activity.CallCameraActivity;
import com.galnovex.bot.handler.CommandHandler;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;

public class CameraCommandHandler extends CommandHandler {

    private static final String TAG = "a";

    @Override
    public void handleCommand(YYCommand command) {
        Intent intent = new Intent(BotManager.getInstance().getApplication(), CallCameraActivity.class);
        intent.putExtra("COMMAND_DATA", command);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BotManager.getInstance().getApplication().startActivity(intent);
    }
}
