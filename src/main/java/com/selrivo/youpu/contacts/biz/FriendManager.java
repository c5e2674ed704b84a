/*
 * Friend-related queries for the contacts module: local roster lookups through the IM roster
 * manager, and two POST requests that find friends by phone list or mail text, and certified
 * companies by member ids. Both network methods follow one pattern. Each builds a comma-joined
 * parameter map and reports status 2 at once if the map is empty. Otherwise it posts
 * asynchronously and delivers, on the main handler, status 1 with parsed data, 4 for a null
 * result, the exception's error code, or 5. A stored timestamp is the reference for counting new
 * friend invites, and that count is computed on a worker thread.
 */
package com.selrivo.youpu.contacts.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.CertificatedCompanyData;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.util.PingYinTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendManager {

    private static final String FRIEND_INVITE_TIMESTAMP = "friend_invite_timestamp";
    private static final String FRIEND_INVITE_COUNT = "friend_invite_count";

    private static FriendManager sInstance;

    private FriendManager() {

    }

    /**
     * Double-checked lazy creation; the lock is only taken while sInstance is still null.
     */
    public static FriendManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (FriendManager.class) {
            if (sInstance != null) {
                return sInstance;
            }

            sInstance = new FriendManager();

            return sInstance;
        }
    }

    /**
     * 获取我的好友列表
     *
     * @param search 搜索内容
     */
    public List<UserData> queryMyFriends(String search) {
        List<YYRoster> rosters = null;
        // An empty search lists the whole roster; otherwise the keys from LanguageUtil.getTwAndZh
        // are matched, and a null or empty key list leaves rosters null.
        if (TextUtils.isEmpty(search)) {
            rosters = YYIMRosterManager.getInstance().getRosters();
        } else {
            List<String> keys = LanguageUtil.getTwAndZh(search);
            if (keys != null && keys.size() > 0) {
                rosters = YYIMRosterManager.getInstance().getFriendsByKeys(keys);
            }
        }

        // No match, an empty roster or empty keys all return null rather than an empty list, so
        // callers must null-check.
        if (rosters == null || rosters.size() <= 0) {
            return null;
        }

        List<UserData> friends = new ArrayList<>();
        YYRoster roster;
        UserData userData;
        // Null roster entries are skipped, so the result may be shorter than rosters.
        for (int i = 0; i < rosters.size(); i++) {
            roster = rosters.get(i);
            if (roster == null) {
                continue;
            }

            userData = new UserData();
            // A roster id that does not parse as an int gives muid 0, e.g. an id of "abc" becomes
            // 0.
            userData.setMuid(StringUtil.parseInt(roster.getId(), 0));
            userData.setAvatars(roster.getIcon());
            userData.setName(roster.getName());
            // Pinyin is derived here from the roster name, not read from the roster.
            userData.setPinyin(PingYinTools.getPingYin(roster.getName()));

            friends.add(userData);
        }

        return friends;
    }

    /**
     * 根据通讯录电话列表和邮箱关键字查询通讯录中的好友
     *
     * @param localContacts 通讯录电话列表
     * @param search        搜索内容
     */
    public void queryFriendsByPhonesOrEmail(List<String> localContacts, String search,
                                            final ResultCallback<List<FriendData>> resultCallback) {
        // Without a callback there is nowhere to send a result, so no request is made.
        if (resultCallback == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(search)) {
            params.put("search_mail", search);
        }
        // Phones are joined with commas: each is prefixed with one and substring(1) drops the
        // first, so ["138", "139"] builds ",138,139" and sends "138,139".
        if (localContacts != null && localContacts.size() > 0) {
            StringBuilder contacts = new StringBuilder();
            for (String contact : localContacts) {
                contacts.append("," + contact);
            }

            params.put("phone_list", contacts.substring(1));
        }

        // With neither mail text nor phones, status 2 is delivered synchronously on the caller's
        // thread, unlike every other outcome, which arrives through the main handler.
        if (params.size() == 0) {
            resultCallback.onResult(2, null);
            return;
        }

        HttpParam httpParam = new HttpParam(UrlConsts.QUERY_MY_FRIENDS, params, null);
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                // A null result is reported as status 4 with no data.
                if (httpResult == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onResult(4, null);
                        }
                    });

                    return;
                }

                // Parsing happens here, before the hop to the main handler, so only the finished
                // list crosses threads.
                final List<FriendData> friendDatas = GsonUtils.<List<FriendData>>getJmodel(httpResult.getResult(),
                        new TypeToken<List<FriendData>>() {
                        }.getType()).getData();


                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onResult(1, friendDatas);
                    }
                });
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                // When the failure carries an exception, its error code becomes the status;
                // otherwise status 5 is used below.
                if (httpExceptionResult != null && httpExceptionResult.getException() != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onResult(httpExceptionResult.getException().getErrorCode(), null);
                        }
                    });

                    return;
                }

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onResult(5, null);
                    }
                });
            }
        });

    }

    /**
     * 根据用户id列表获取这些用户所在的已认证的企业列表
     *
     * @param memberIds 用户id列表
     */
    public void queryCompanyByMemberIds(List<String> memberIds, final ResultCallback<List<CertificatedCompanyData>> resultCallback) {
        // As above, a null callback means no request is made.
        if (resultCallback == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Ids are comma-joined the same way as phones, e.g. ["7", "9"] becomes "7,9"; null or
        // empty ids leave the map empty and yield status 2 synchronously.
        if (memberIds != null && memberIds.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (String id : memberIds) {
                ids.append("," + id);
            }

            params.put("member_ids", ids.substring(1));
        }

        if (params.size() == 0) {
            resultCallback.onResult(2, null);
            return;
        }

        HttpParam httpParam = new HttpParam(UrlConsts.GET_CERTIFICATED_COMPANIES, params, null);
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                // Status handling mirrors queryFriendsByPhonesOrEmail: 4 for a null result, 1 with
                // parsed data, the exception's error code, or 5.
                if (httpResult == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onResult(4, null);
                        }
                    });

                    return;
                }

                final List<CertificatedCompanyData> certificatedCompanyDatas = GsonUtils.<List<CertificatedCompanyData>>getJmodel(httpResult.getResult(),
                        new TypeToken<List<CertificatedCompanyData>>() {
                        }.getType()).getData();


                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onResult(1, certificatedCompanyDatas);
                    }
                });
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                if (httpExceptionResult != null && httpExceptionResult.getException() != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onResult(httpExceptionResult.getException().getErrorCode(), null);
                        }
                    });

                    return;
                }

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onResult(5, null);
                    }
                });
            }
        });

    }

    /**
     * Stores the timestamp that getIncrementFriendInviteCount later hands to the roster manager
     * when counting new friends.
     */
    public void setFriendInviteTimestamp(Context context, long timestamp) {
        SharedPreferencesUtil.saveLong(context, FRIEND_INVITE_TIMESTAMP, timestamp);
    }

    private long getFriendInviteTimestamp(Context context) {
        // Defaults to 0L when nothing has been saved yet.
        return SharedPreferencesUtil.getLong(context, FRIEND_INVITE_TIMESTAMP, 0L);
    }

    private Pair<Integer, YYRoster> getIncrementFriendInviteCount(Context context) {
        return YYIMRosterManager.getInstance().getNewFriendsCount(getFriendInviteTimestamp(context));
    }

    public void asyncGetIncrementFriendInviteCount(final Context context, final ResultCallback<Pair<Integer, YYRoster>> callback) {
        if (callback == null) {
            return;
        }

        // The roster query runs on the shared thread pool, and the pair from getNewFriendsCount is
        // posted back to the main handler with status 1; this path has no failure status.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Pair<Integer, YYRoster> countPair = getIncrementFriendInviteCount(context);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(1, countPair);
                    }
                });
            }
        });
    }

    /**
     * 判断目标用户是否是自己的好友
     *
     * @param memberId 目标用户id
     */
    public boolean isFriend(String memberId) {
        YYRoster roster = YYIMRosterManager.getInstance().getRosterById(memberId);

        // A roster entry alone is not enough: only subscription value 1 counts as a friend, and an
        // unknown id gives null and therefore false.
        return roster != null && roster.getSubscription() == 1;
    }

}
