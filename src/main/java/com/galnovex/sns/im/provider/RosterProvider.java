/*
 * Keeps the signed-in user's contact list in step between the server and the local rosters table,
 * and sends add, remove and rename requests for contacts. The app setting
 * isOneWayRosterRelationship picks the protocol for each operation: favorited-roster packets when
 * it is true, and roster or presence-subscription packets when it is false. Reads and writes are
 * scoped to the current session user through the user_jid column. Operations that talk to the
 * server return int codes: -1 once the request has gone out, 4001 when the connection is not
 * connected, 2000 when no response arrives, and 0 on any other failure.
 */
package com.galnovex.sns.im.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMRosterDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster.FavoritedRosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.roster.RosterPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jump.JUMPException;

public class RosterProvider extends IRosterProvider {

    private static final String TAG = "RosterProvider";

    /**
     * Fetches the server roster and makes the local table match it. Server items are upserted, and
     * local rows the server no longer lists are deleted. For example, if the local ids are [a, b,
     * c] and the server returns a and c, then b is left in rosterIds and is deleted. An exception
     * is only logged: the method returns null if it fails before the list is built, or the partial
     * list if it fails after.
     */
    @Override
    public List<YYRoster> getRosterItems() {
        List<YYRoster> rosters = null;
        try {
            RosterItemsRequestPacket rosterItemRequest = new RosterItemsRequestPacket();
            RosterItemsResultPacket collector = (RosterItemsResultPacket) JUMPManager.getInstance()
                    .getConnection()
                    .createPacketCollectorAndSend(rosterItemRequest)
                    .nextResultOrThrow();
            rosters = new ArrayList<>();
            // Snapshot of local ids taken before the merge; ids the server still lists are removed
            // from it below, so whatever is left is stale.
            List<String> rosterIds = queryAllRostersId();
            if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                if (collector.getFavoritedItems() != null) {
                    for (FavoritedRosterItem item : collector.getFavoritedItems()) {
                        YYRoster yyRoster = new YYRoster(item);
                        rosters.add(yyRoster);
                    }
                }
            } else {
                if (collector.getItems() != null) {
                    for (RosterItem item : collector.getItems()) {
                        // && binds tighter than ||, so an item is kept when its subscription is
                        // "both", or when ask == 1, or when recv == 1, whatever its subscription
                        // is.
                        if (item.getSubscription() != null && item.getSubscription().equals(String.valueOf(RosterItem.Subscription.both)) ||
                                item.getAsk() == 1 || item.getRecv() == 1) {
                            YYRoster yyRoster = new YYRoster(item);
                            rosters.add(yyRoster);
                        }
                    }
                }
            }
            for (YYRoster roster : rosters) {
                // List.remove(Object) drops only the first matching id, so a duplicate local id
                // would survive and be deleted.
                rosterIds.remove(roster.getRosterId());
            }
            if (!rosters.isEmpty()) {
                YYIMRosterDBUtil.bulkUpdateRosters(rosters);
            }
            if (!rosterIds.isEmpty()) {
                YYIMRosterDBUtil.deleteRosters(rosterIds);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }
        return rosters;
    }

    /**
     * Does not wait for a server reply and writes nothing locally; -1 only means the presence
     * packet was sent. In one-way mode aliasName is not sent at all, and in two-way mode it
     * travels as the rosterRemark attribute.
     */
    @Override
    public int addRosterItem(String rosterId, String aliasName) {
        try {
            if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                PresencePacket presencePacket = new PresencePacket(JUMPHelper.processUserId(rosterId), PresencePacket.Type.collect);
                JUMPManager.getInstance().getConnection().sendPacket(presencePacket);
            } else {
                PresencePacket presencePacket = new PresencePacket(JUMPHelper.processUserId(rosterId), PresencePacket.Type.subscribe);
                Map<String, Object> map = new HashMap<>();
                map.put("rosterRemark", aliasName);
                presencePacket.setAttributes(map);
                JUMPManager.getInstance().getConnection().sendPacket(presencePacket);
            }
            return -1;
        } catch (JUMPException.NotConnectedException e) {
            YYIMLogger.d(TAG, "presence subscribe faild!", e);
            return 4001;
        } catch (Exception e) {
            YYIMLogger.d(TAG, "presence subscribe faild!", e);
        }
        return 0;
    }

    /**
     * Checks the local table first and returns 1007 without contacting the server when the contact
     * is not stored there. Otherwise it sends a remove request and blocks until the server
     * answers. The local row is left in place, so a later getRosterItems sync is what drops it.
     */
    @Override
    public int deleteRosterItem(String rId) {
        YYRoster roster = YYIMProviderHandler.getInstance()
                .getRosterProvider()
                .queryRosterItem(JUMPHelper.getBareId(rId));
        // queryRosterItem returns an empty YYRoster rather than null when nothing matches, so the
        // empty-id test is the real "not found" check.
        if (roster != null && TextUtils.isEmpty(roster.getRosterId()) == false) {
            try {
                if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                    FavoritedRosterPacket request = new FavoritedRosterPacket();
                    FavoritedRosterItem item = new FavoritedRosterItem();
                    item.setSubscription(FavoritedRosterItem.Subscription.remove);
                    item.setJid(JUMPHelper.processUserId(rId));
                    request.setFavoritedRosterItem(item);
                    JUMPManager.getInstance()
                            .getConnection()
                            .createPacketCollectorAndSend(request)
                            .nextResultOrThrow();
                } else {
                    RosterPacket request = new RosterPacket();
                    RosterItem item = new RosterItem();
                    item.setJid(JUMPHelper.processUserId(rId));
                    item.setSubscription(String.valueOf(RosterItem.Subscription.remove));
                    request.setItem(item);
                    JUMPManager.getInstance()
                            .getConnection()
                            .createPacketCollectorAndSend(request)
                            .nextResultOrThrow();
                }
                return -1;
            } catch (JUMPException.NoResponseException e) {
                YYIMLogger.d(e);
                return 2000;
            } catch (JUMPException.NotConnectedException e) {
                YYIMLogger.d(e);
                return 4001;
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
            return 0;
        }
        return 1007;
    }

    /**
     * Never returns null after a normal lookup. A miss yields a blank YYRoster, which callers
     * detect by its empty roster id. null comes back only if an exception is thrown before that
     * blank object is created.
     */
    @Override
    public YYRoster queryRosterItem(String rId) {
        YYRoster roster = null;
        Cursor cursor = null;
        try {
            String userId = YYIMSessionManager.getInstance().getUserId();
            cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS,
                    TableConst.tableColumn("rosters", "jid") + " = ?" + " and " + TableConst.tableColumn("rosters", "user_jid") + " = ?",
                    new String[]{JUMPHelper.getFullId(rId), JUMPHelper.getFullId(userId)}, null);
            roster = new YYRoster();
            if (cursor.moveToNext()) {
                roster = new YYRoster(cursor);
                YYIMRosterDBUtil.addRosterTag(roster);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return roster;
    }

    /**
     * Lists stored contacts of the current user whose subscription column equals 1, sorted by
     * alias. Tags are added from YYIMRosterDBUtil. With no session user it returns an empty list
     * without querying.
     */
    @Override
    public List<YYRoster> queryRosterItems() {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }
        Cursor cursor = null;
        List<YYRoster> rosters = new ArrayList<>();
        try {
            cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS,
                    TableConst.tableColumn("rosters", "user_jid") + "=?" + " and " + TableConst.tableColumn("rosters", "subscription") + " =?",
                    new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(1)}, TableConst.tableColumn("rosters", "alias"));
            while (cursor.moveToNext()) {
                YYRoster roster = new YYRoster(cursor);
                YYIMRosterDBUtil.addRosterTag(roster);
                rosters.add(roster);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rosters;
    }

    /**
     * Collects the bare ids of every stored contact of the current user, whatever their
     * subscription. getRosterItems uses this list to find rows to delete.
     */
    private List<String> queryAllRostersId() {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }
        Cursor cursor = null;
        List<String> rosterIds = new ArrayList<>();
        try {
            cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS,
                    TableConst.tableColumn("rosters", "user_jid") + "=?",
                    new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())}, TableConst.tableColumn("rosters", "alias"));
            while (cursor.moveToNext()) {
                String id = YMDbUtil.getString(cursor, "jid");
                rosterIds.add(JUMPHelper.getBareId(id));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rosterIds;
    }

    /**
     * Writes status into one column chosen by deviceType: 0 is android_state, 1 is ios_state, 2 is
     * web_state, 3 is desk_state. Any other value adds no column. Roster observers are notified
     * even when no row matched. Returns -1 when there is no session user.
     */
    @Override
    public int updateRosterState(String rId, int deviceType, int status) {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return -1;
        }
        ContentValues values = new ContentValues();
        int count = 0;
        switch (deviceType) {
            case 0:
                values.put("android_state", status);
                break;
            case 1:
                values.put("ios_state", status);
                break;
            case 2:
                values.put("web_state", status);
                break;
            case 3:
                values.put("desk_state", status);
                break;
            default:
                break;
        }
        // Both ids go through getFullId so they match how rows are stored by the other queries in
        // this class.
        count = YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI, values, "user_jid = ? and jid = ?", new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), JUMPHelper.getFullId(rId)});
        YYIMDBNotifier.getInstance().notifyRoster();
        return count;
    }

    /**
     * Returns -1 both when the contact is not stored locally and when the name is already the
     * same. In those cases no request is sent, so unlike deleteRosterItem a missing contact cannot
     * be told apart from success.
     */
    @Override
    public int reNameRoster(String name, String rId) {
        YYRoster roster = YYIMProviderHandler.getInstance()
                .getRosterProvider()
                .queryRosterItem(JUMPHelper.getBareId(rId));
        if (roster != null && TextUtils.isEmpty(roster.getRosterId()) == false) {
            try {
                if (roster.getName().equals(name)) {
                    return -1;
                } else {
                    if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                        FavoritedRosterPacket request = new FavoritedRosterPacket();
                        FavoritedRosterItem item = new FavoritedRosterItem();
                        item.setSubscription(FavoritedRosterItem.Subscription.favorite);
                        item.setJid(JUMPHelper.processUserId(rId));
                        item.setName(name);
                        request.setFavoritedRosterItem(item);
                        JUMPManager.getInstance()
                                .getConnection()
                                .createPacketCollectorAndSend(request)
                                .nextResultOrThrow();
                    } else {
                        RosterPacket request = new RosterPacket();
                        RosterItem item = new RosterItem();
                        // The two-way roster item is sent with the contact's existing groups. The
                        // stored comma-separated string "x,y" becomes ["x", "y"], and an empty
                        // string gives an empty list.
                        List<String> groups = new ArrayList<>();
                        if (!TextUtils.isEmpty(roster.getGroups())) {
                            Collections.addAll(groups, roster.getGroups().split(","));
                        }
                        item.setGroups(groups);
                        item.setJid(JUMPHelper.processUserId(roster.getId()));
                        item.setName(name);
                        request.setItem(item);
                        JUMPManager.getInstance()
                                .getConnection()
                                .createPacketCollectorAndSend(request)
                                .nextResultOrThrow();
                    }
                    return -1;
                }
            } catch (JUMPException.NoResponseException e) {
                YYIMLogger.d(e);
                return 2000;
            } catch (JUMPException.NotConnectedException e) {
                YYIMLogger.d(e);
                return 4001;
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
            return 0;
        }
        return -1;
    }

    /**
     * Zeroes all four device-state columns on every row of the current user, and notifies roster
     * observers only when at least one row changed. Returns the number of rows updated.
     */
    @Override
    public int BatchSetRosterStateToOffLine() {
        ContentValues values = new ContentValues();
        values.put("android_state", 0);
        values.put("web_state", 0);
        values.put("ios_state", 0);
        values.put("desk_state", 0);
        int count = YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI, values, "user_jid = ? ", new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
        if (count > 0) {
            YYIMDBNotifier.getInstance().notifyRoster();
        }
        return count;
    }
}
