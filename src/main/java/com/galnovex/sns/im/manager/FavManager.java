/*
 * Adds a chat message to favorites, taking the message either directly or by looking it up by pid
 * on the IM thread pool. It hands the message, with its favorite type, extra data and peer ID, to
 * the ESN API provider.
 */
package com.galnovex.sns.im.manager;

import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;

public class FavManager {

    public static void favoriteMessage(final String pid, final YYIMSimpleCallBack<BaseRespBean> callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The database lookup runs on the pool thread, so the not-found error for a null
                // message is reported from that thread rather than the caller's.
                YYMessage message = YYIMChatDBUtil.queryMessageByPid(pid);
                favoriteMessage(message, callBack);
            }
        });
    }

    /**
     * 收藏消息
     */
    public static void favoriteMessage(YYMessage message1, YYIMSimpleCallBack<BaseRespBean> callBack) {
        if (message1 == null) {
            if (callBack != null)
                callBack.onError(-1, "Not found message");
            return;
        }
        YYMessage message = null;
        // 已转文字的语音消息按文本消息收藏
        if (message1.getType().intValue() == 64 && message1.isOpAudioWords()) {
            // Works on a clone so the stored voice message keeps its own type and text; if clone
            // returns null, the original is rewritten instead. The pid gains an "audiotext"
            // suffix, so "abc" becomes "abcaudiotext" and the favorite does not share the voice
            // message's pid.
            message = message1.clone();
            if (message == null) {
                message = message1;
            }
            message.setType(2);
            message.setMessage("{'content':'" + message1.getAudioWords() + "'}");
            message.setPid(message.getPid() + "audiotext");
        } else {
            message = message1;
        }

        int atype = YYIMUIProviderHandler.getInstance().getEsnApieProvider().getFavoriteType(message);
        String extra = YYIMUIProviderHandler.getInstance().getEsnApieProvider().genMessageExtra(message);

        // Group and public-account chats are favorited under the conversation's ID; every other
        // chat type uses the sender's ID.
        int oppoId = 0;
        if (message.getChat_type().equals("groupchat")) {
            oppoId = JUMPHelper.safeParseInt(message.getOppoId());
        } else if (message.getChat_type().equals("pubaccountchat")) {
            oppoId = JUMPHelper.safeParseInt(message.getOppoId());
        } else {
            oppoId = JUMPHelper.safeParseInt(message.getFromId());
        }
        YYIMUIProviderHandler.getInstance().getEsnApieProvider().addFavorite(oppoId, message.buildKeyInfo(), 170, message.getPid(), atype, extra, callBack);
    }
}
