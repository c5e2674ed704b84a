/*
 * Provides user profile data by checking an in-memory entity cache first, then the local users
 * table, and requesting a vCard from the server when neither holds a fresh copy. Freshness is
 * judged by JUMPHelper.isDateInOneDay on the user's stored date. The lookup methods never return
 * null: they fall back to a bare YYUser that carries only the id. Search results are cross-checked
 * against the local roster to mark which users are already contacts.
 */
package com.galnovex.sns.im.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.UserSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.UserSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;

import java.util.ArrayList;
import java.util.List;

import org.jump.JUMPException;
import org.jump.util.StringUtils;

public class UserProvider extends IUserProvider {

    private final String TAG = "UserProvider";

    /**
     * Only sends the vCard request and does not wait for the reply. When userId is empty, the
     * session user's own profile is requested. Returns -1 on send, 4001 when not connected, and 0
     * on any other error.
     */
    @Override
    public int loadUser(String userId) {
        VCardPacket vCardPacket = new VCardPacket();
        try {
            String user = StringUtils.isEmpty(userId) ? YYIMSessionManager.getInstance().getUserId() : userId;
            vCardPacket.setTo(JUMPHelper.processUserId(user));
            JUMPManager.getInstance().getConnection().sendPacket(vCardPacket);
            return -1;
        } catch (JUMPException.NotConnectedException e) {
            return 4001;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Reads from the cache and the database only and never triggers a server load. The id "0"
     * skips the database query and gets the placeholder.
     */
    @Override
    public YYUser queryUserNotLoad(String userId) {
        // 本地无数据也不再加载数据
        YYUser user = YYIMEntityCacheManager.getInstance().safeGetUserCache(userId);
        if (!userId.equals("0") && user == null) {
            Cursor cursor = null;
            try {
                cursor = YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_URI, UserDBTable.ALL_COLUMNS, "jid=?",
                        new String[]{JUMPHelper.getFullId(userId)}, null);
                if (cursor.moveToFirst()) {
                    user = new YYUser(cursor);
                    YYIMChatDBUtil.addUserTag(user);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (user == null) {
            user = new YYUser();
            user.setUserId(userId);
        }
        return user;
    }

    @Override
    public YYUser queryUser(String userId) {
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            YYUser user = new YYUser();
            user.setUserId(userId);
            return user;
        }
        Cursor cursor = null;
        YYUser user = YYIMEntityCacheManager.getInstance().safeGetUserCache(userId);
        if (user != null) {
            // 判断有效性
            if (!JUMPHelper.isDateInOneDay(user.getDate())) {
                YYIMChatManager.getInstance().loadUser(userId);
            }
            return user;
        }
        try {
            cursor = YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_URI, UserDBTable.ALL_COLUMNS, "jid=?",
                    new String[]{JUMPHelper.getFullId(userId)}, null);
            if (cursor.moveToFirst()) {
                user = new YYUser(cursor);
                YYIMChatDBUtil.addUserTag(user);
            }
            // Equivalent to "user is missing or its date fails isDateInOneDay".
            if (user != null && !JUMPHelper.isDateInOneDay(user.getDate()) || user == null) {
                YYIMChatManager.getInstance().loadUser(userId);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (user == null) {
            user = new YYUser();
            user.setUserId(userId);
        }
        return user;
    }

    @Override
    public boolean isUserExists(String userId) {
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            return false;
        }
        // o.1 first try to find user in memory cache
        YYUser user = YYIMEntityCacheManager.getInstance().safeGetUserCache(userId);
        if (user != null) {
            // 判断有效性
            if (!JUMPHelper.isDateInOneDay(user.getDate())) {
                YYIMLogger.i(TAG,
                        String.format("isUserExists userId=%s exist in memory cache but invalid", userId));
                return false;
            } else {
                YYIMLogger.i(TAG,
                        String.format("isUserExists userId=%s exist in memory cache and valid", userId));
                return true;
            }
        } else {
            // o.2 then try to find user in db cache
            Cursor cursor = null;
            try {
                cursor = YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_URI, UserDBTable.ALL_COLUMNS,
                        "jid=?", new String[]{JUMPHelper.getFullId(userId)}, null);
                if (cursor.moveToFirst()) {
                    user = new YYUser(cursor);
                }

                if (user != null && !JUMPHelper.isDateInOneDay(user.getDate()) || user == null) {
                    YYIMLogger.i(TAG,
                            String.format("isUserExists userId=%s exist in db but invalid", userId));
                    return false;
                } else {
                    YYIMLogger.i(TAG,
                            String.format("isUserExists userId=%s exist in db and valid", userId));
                    return true;
                }
            } catch (Exception e) {
                YYIMLogger.w(TAG, "isUserExists error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    @Override
    public List<YYSearchEntity> searchUserByKey(String key) throws Exception {
        List<YYSearchEntity> searchEntities = new ArrayList<>();
        UserSearchRequestPacket userSearchRequestPacket = new UserSearchRequestPacket(key);
        UserSearchResultPacket userSearchResultPacket = (UserSearchResultPacket) JUMPManager.getInstance()
                .getConnection()
                .createPacketCollectorAndSend(userSearchRequestPacket)
                .nextResultOrThrow();
        List<UserItem> userItems = userSearchResultPacket.getItems();
        if (userItems != null) {
            for (UserItem userItem : userItems) {
                YYSearchEntity yySearchEntity = new YYSearchEntity(userItem);
                YYRoster roster = YYIMProviderHandler.getInstance()
                        .getRosterProvider()
                        .queryRosterItem(JUMPHelper.getBareId(userItem.getJid()));
                if (roster == null || TextUtils.isEmpty(roster.getRosterId())) {
                    yySearchEntity.setFriend(false);
                } else {
                    yySearchEntity.setFriend(true);
                }
                if (!yySearchEntity.getId().equals(YYIMSessionManager.getInstance().getUserId())){
                    searchEntities.add(yySearchEntity);
                }
            }
        }
        return searchEntities;
    }

    @Override
    public void updateUser(YYUser user) throws Exception {
        VCardPacket vCardPacket = new VCardPacket(user.toVcardEntity());
        vCardPacket.setType(VCardPacket.Type.set);
        JUMPManager.getInstance()
                .getConnection()
                .sendPacket(vCardPacket);
    }

    @Override
    public void updateUserOnMemery(YYUser user) {
        // 更新缓存
        if (user == null || TextUtils.isEmpty(user.getId()) == true) {
            return;
        }
        YYIMEntityCacheManager.getInstance().
                cache(YYIMEntityCacheManager.CacheType.user, user.getId(), user);
    }
}
