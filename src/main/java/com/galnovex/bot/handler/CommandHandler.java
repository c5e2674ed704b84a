package com.galnovex.bot.handler;

import com.galnovex.sns.im.entity.multiterminals.YYCommand;

/**
 * 多端指令的处理器，按指令名注册到 BotManager，收到对应指令时被调用。
 */
public abstract class CommandHandler {

    public abstract void handleCommand(YYCommand command);
}
