/*
 * Lazily created singleton for multi-terminal management. It forwards list, bind, unbind, command
 * and device-update requests to a REST handler and holds one command listener for commands pushed
 * by the server. monitor and cancelMonitor are empty, so nothing is subscribed here, and commands
 * reach the listener only through notifyCommand. For bind and unbind, an exception thrown by the
 * caller's onSuccess is turned into onError(0, ...), while for the two list requests it is only
 * logged. sendCommand, unbindUserFormTerminal and updateTerminalDevice pass the caller's callback
 * straight through.
 */
package com.galnovex.sns.im.core.manager.multiterminals;

import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.log.YYIMLogger;

/**
 * 多终端产品终端管理类
 *
 */

public class MultiTerminalsHandler extends PacketHandler {

    public static final String TAG = "MultiTerminalsHandler";
    /**
     * Created on the first getInstance call, not when the class loads.
     */
    private static MultiTerminalsHandler instance     = null;
    /**
     * Holds at most one listener; registering a new one replaces the previous one.
     */
    private OnCommandListener            commandlistener;

    private MultiTerminalsRestHandler restHandler;

    private MultiTerminalsHandler() {
        super();
        restHandler = new MultiTerminalsRestHandler();
    }

    public static MultiTerminalsHandler getInstance() {
        if (instance == null) {
            instance = new MultiTerminalsHandler();
        }
        return instance;
    }

    @Override
    public void monitor() {
        /**
         * 订阅消息
         * 扩展使用
         */
    }

    @Override
    public void cancelMonitor() {
        /**
         * 取消订阅
         */
    }

    /**
     * 注册不透传服务端数据 可以用注册的监听接收服务器下发的透传数据
     *
     * @param listener
     */
    public void registerCommandListener(OnCommandListener listener) {
        // A null listener is ignored, so this cannot clear the current listener;
        // unRegisterCommandListener does that.
        if (null == listener) {
            return;
        }
        commandlistener = listener;
    }

    /**
     * 注销命令监听器：只注销当前持有的那个
     *
     * @param listener
     */
    public void unRegisterCommandListener(OnCommandListener listener) {
        // Compared by reference, so an equal but distinct instance leaves the current listener in
        // place.
        if (commandlistener == listener) {
            commandlistener = null;
        }
    }

    /**
     * 获取多终端在线列表
     *
     */
    public void getOnlineClientList(final YYIMSimpleCallBack callBack) {
        // The wrapper adds a null check on the caller's callback. An exception thrown by the
        // caller's onSuccess is logged and not reported back to the caller.
        restHandler.getOnlineClientList(new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    if (null != callBack) {
                        callBack.onSuccess(o);
                    }
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(int i, String s) {
                if (null != callBack) {
                    callBack.onError(i, s);
                }
            }
        });
    }

    /**
     * 获取多终端绑定人员列表
     *
     * @param callBack
     */
    public void getBindUsersList(final YYIMSimpleCallBack callBack) {
        // Same wrapping as the online list: callback exceptions are logged only, and errors pass
        // through unchanged.
        restHandler.getBindUsersList(new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    if (null != callBack) {
                        callBack.onSuccess(o);
                    }
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(int i, String s) {
                if (null != callBack) {
                    callBack.onError(i, s);
                }
            }
        });
    }

    /**
     * 绑定某一个终端
     *
     * @param clientId
     * @param callBack
     */
    public void bindingTerminal(String clientId, final YYIMSimpleCallBack callBack) {
        restHandler.bindingTerminal(clientId, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    if (null != callBack) {
                        callBack.onSuccess(o);
                    }
                } catch (Exception e) {
                    // An exception thrown by the caller's own onSuccess is logged and then
                    // reported through onError with code 0 and the response text, so the caller
                    // may receive both callbacks for one response.
                    YYIMLogger.e(TAG, e.getMessage());
                    if (null != callBack) {
                        callBack.onError(0, "error res:" + o);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                if (null != callBack) {
                    callBack.onError(i, s);
                }
            }
        });
    }

    /**
     * 解绑某一个终端
     *
     * @param clientId
     * @param callBack
     */
    public void unbindTerminal(String clientId, final YYIMSimpleCallBack callBack) {
        restHandler.unbindTerminal(clientId, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    if (null != callBack) {
                        callBack.onSuccess(o);
                    }
                } catch (Exception e) {
                    // As with binding, an exception from the caller's onSuccess becomes onError(0)
                    // carrying the response text.
                    YYIMLogger.e(TAG, e.getMessage());
                    if (null != callBack) {
                        callBack.onError(0, "error res:" + o);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                if (null != callBack) {
                    callBack.onError(i, s);
                }
            }
        });
    }

    /**
     * socket指令消息,使用{@link #registerCommandListener(OnCommandListener)} 注册监听接收服务返回数据
     *
     * @param command
     */
    public void notifyCommand(YYCommand command) {
        // Commands that arrive while no listener is registered are dropped.
        if (null != commandlistener) {
            commandlistener.onCommand(command);
        }
    }

    /**
     * restful指令消息
     *
     * @param command
     */
    public void sendCommand(YYCommand command, YYIMSimpleCallBack callBack) {
        // The callback goes to the REST handler as given, without the null check and exception
        // handling that the wrapped requests add.
        restHandler.sendCommand(command, callBack);
    }

    /**
     * 多终端,解绑多终端某个用户发送给特定终端<br>
     *
     * @param clientId 终端唯一标识ID
     * @param userId   解绑人员
     * @param callBack
     */
    public void unbindUserFormTerminal(String clientId, String userId, YYIMSimpleCallBack callBack) {
        restHandler.unbindUserFormTerminal(clientId, userId, callBack);

    }

    /**
     * 更新终端绑定设备信息,建议请求成功后再发起终端列表查询
     *
     * @param clientId
     * @param info
     * @param callBack
     */
    public void updateTerminalDevice(String clientId, String info, YYIMSimpleCallBack callBack) {
        // The callback is passed through unwrapped; as the method's note says, the terminal list
        // is best queried again only after this succeeds.
        restHandler.updateTerminalDevice(clientId, info, callBack);
    }

}
