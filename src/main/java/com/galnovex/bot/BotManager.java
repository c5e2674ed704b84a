package com.galnovex.bot;

import android.app.Application;
import android.text.TextUtils;

import com.galnovex.bot.handler.CommandHandler;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.multiterminals.OnCommandListener;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;

import java.util.HashMap;
import java.util.Map;

public class BotManager {

    private static final String TAG = "a";
    private static BotManager instance;
    private Application application;
    private Map<String, CommandHandler> handlers = new HashMap<>();

    private boolean initialized;

    private BotManager() {
    }

    public static BotManager getInstance() {
        if (instance == null) {
            instance = new BotManager();
        }
        return instance;
    }

    public void init(Application application) {
        initialized = true;
        this.application = application;

        YYIMChatManager.getInstance().registerCommandListener(new OnCommandListener() {
            @Override
            public void onCommand(YYCommand command) {
                if (command != null) {
                    BotManager.getInstance().dispatchCommand(command);
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 根据command分发
     */
    private void dispatchCommand(YYCommand command) {
        String commandKey = command.getCommand();
        CommandHandler handler = null;
        for (String commandType : handlers.keySet()) {
            if (commandType.equals(commandKey)) {
                handler = handlers.get(commandKey);
                break;
            }
        }
        if (handler != null) {
            handler.handleCommand(command);
        }
    }

    /**
     * 注册指令处理
     */
    public void registerHandler(String command, CommandHandler handler) {
        if (!TextUtils.isEmpty(command) && handler != null) {
            handlers.put(command, handler);
        }
    }
}
