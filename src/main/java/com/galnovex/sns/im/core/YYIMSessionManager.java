/*
 * Holds the IM login session: the user id, account and anonymous flag live in fields and are
 * mirrored in YYIMPreferenceConfig, so the constructor restores them when the singleton is first
 * used. Login and logout each run on a new thread and take the shared lock, so session changes do
 * not interleave. syncLogin releases or reuses the JUMPManager connection, then persists the
 * lowercased id and account before connecting. Tokens come from the provider registered in
 * YYIMProviderHandler and are cached under TOKEN and EXPIRATION, which getToken(createNew,
 * callback) reuses while valiteToken accepts them.
 */
package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.entity.YYToken;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jump.util.StringUtils;

public class YYIMSessionManager {
    private static final String TAG = "YYIMSessionManager";
    private static YYIMSessionManager instance;
    /**
     * Shared by LoginThread, its anonymous subclass and LogoutThread, so one session change
     * finishes before the next one starts.
     */
    private Lock lock = new ReentrantLock();

    private String mUserId;
    private boolean mAnonymousLogin;
    private String mAccount;

    private YYIMSessionManager() {
        // Runs before the other fields are read; it may consult the current JUMPManager connection
        // and persist the id it finds there.
        loadUserId();
        mAnonymousLogin = YYIMPreferenceConfig.getInstance().getBoolean("IS_ANONYMOUS_LOGIN", false);
        mAccount = YYIMPreferenceConfig.getInstance().getString("ACCOUNT", "");
    }

    public static YYIMSessionManager getInstance() {
        if (instance == null) {
            instance = new YYIMSessionManager();
        }
        return instance;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getFullUserId() {
        return JUMPHelper.getFullId(getUserId());
    }

    /**
     * load user id; if none is stored, take it from the current connection
     */
    private void loadUserId() {
        // setUserId stores USER_ID lowercased; an empty string means no stored session.
        mUserId = YYIMPreferenceConfig.getInstance().getString("USER_ID", "");
        if (TextUtils.isEmpty(mUserId)) {
            if (JUMPManager.getInstance().getConnection() != null) {
                // Falls back to the bare name of the connection's user and persists it, so the
                // next load finds it in preferences; with no connection mUserId stays empty.
                mUserId = StringUtils.parseBareName(JUMPManager.getInstance().getConnection().getUser());
                setUserId(mUserId);
            }
        }
    }

    public String getUserId() {
        // Null and empty both yield an empty string, otherwise the id is lowercased with the
        // default locale, because setUserId keeps the caller's case in the field.
        return TextUtils.isEmpty(mUserId) ? "" : mUserId.toLowerCase(Locale.getDefault());
    }

    public void setUserId(String userId) {
        // Empty ids are ignored, so resetting the id has to go through clearSession.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        this.mUserId = userId;
        YYIMPreferenceConfig.getInstance().setString("USER_ID", userId.toLowerCase(Locale.getDefault()));
    }

    // the cached token counts as valid only if it expires more than two hours from now (server time)
    private boolean valiteToken() {
        String expiration = YYIMPreferenceConfig.getInstance().getString("EXPIRATION", "0");
        String token = YYIMPreferenceConfig.getInstance().getString("TOKEN", "");
        // Example: with an expiration three hours ahead and a server offset of zero, subtracting
        // two hours leaves one hour ahead, which is later than now, so a nonempty token passes; a
        // missing expiration defaults to "0" and is treated as expired.
        return (JUMPHelper.safeParseLong(expiration) - 2 * 60 * 60 * 1000L > System.currentTimeMillis() + YYIMSettings.getInstance().getServerDiffLoacalTime()) && !TextUtils.isEmpty(token);
    }

    public String getToken() {
        try {
            YYIMPreferenceConfig.getInstance().getString("TOKEN", "");
            YYIMPreferenceConfig.getInstance().getString("EXPIRATION", "");
            // Asks the registered token provider synchronously; a nonempty token and a nonempty
            // expiration each overwrite the cached value, while empty ones leave the old cache as
            // it was.
            String token = YYIMProviderHandler.getInstance().getTokenProvider().getToken();

            if (!TextUtils.isEmpty(token)) {
                YYIMPreferenceConfig.getInstance().setString("TOKEN", token);
            }

            String expiration = YYIMProviderHandler.getInstance().getTokenProvider().getExpiration();
            if (!TextUtils.isEmpty(expiration)){
                YYIMPreferenceConfig.getInstance().setString("EXPIRATION", expiration);
            }

            // The token may be empty or null; any exception is logged and turned into null, which
            // the callback path treats the same as empty.
            return token;
        } catch (Exception e) {
            YYIMLogger.e(TAG, e);
        }

        return null;
    }

    private void getToken(final YYIMCallBack<String> yyimCallBack) {
        // Tries the synchronous provider first and only falls back to the asynchronous provider
        // call when that yields nothing.
        String token = getToken();
        if (!TextUtils.isEmpty(token)) {
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(token);
            }
        } else {
            YYIMProviderHandler.getInstance().getTokenProvider().getToken(new YYIMCallBack<YYToken>() {
                @Override
                public void onSuccess(YYToken yyToken) {
                    String token = yyToken.getToken();
                    String expiration = yyToken.getExpiration();

                    if (!TextUtils.isEmpty(token)) {
                        YYIMPreferenceConfig.getInstance().setString("TOKEN", token);
                        // The expiration is stored as given, even when empty, unlike the
                        // synchronous path, which skips empty expirations.
                        YYIMPreferenceConfig.getInstance().setString("EXPIRATION", expiration);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(token);
                        }
                    } else {
                        if (yyimCallBack != null) {
                            // A success that carries an empty token is reported as error 4003 and
                            // nothing is cached.
                            yyimCallBack.onError(4003, "获取token为空");
                        }
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    YYIMLogger.d(TAG, "getToken :" + errorMsg);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(error, errorMsg);
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onProgress(progress, status);
                    }
                }
            });
        }
    }

    /**
     * With createNew true the cache is skipped and the provider is asked; otherwise the cached
     * TOKEN is returned when valiteToken accepts it, and the provider is asked only on a miss.
     */
    public void getToken(final boolean createNew, final YYIMCallBack<String> yyimCallBack) {
        if (createNew) {
            getToken(yyimCallBack);
        } else {
            if (valiteToken()) {
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(YYIMPreferenceConfig.getInstance().getString("TOKEN", ""));
                }
            } else {
                getToken(yyimCallBack);
            }
        }
    }

    public boolean isAnonymous() {
        return mAnonymousLogin;
    }

    void setAnonymous(boolean anonymousLogin) {
        this.mAnonymousLogin = anonymousLogin;
        YYIMPreferenceConfig.getInstance().setBoolean("IS_ANONYMOUS_LOGIN", anonymousLogin);
    }

    void setAccount(String account) {
        this.mAccount = account;
        // Persisted lowercased while the field keeps the caller's value; syncLogin passes an
        // already lowercased account, so both agree there. A null account throws here.
        YYIMPreferenceConfig.getInstance().setString("ACCOUNT", account.toLowerCase(Locale.getDefault()));
    }

    public void clearSession() {
        // mAccount and the ACCOUNT preference are left in place, so getAccount still returns the
        // last account after logout.
        mUserId = "";
        mAnonymousLogin = false;

        YYIMPreferenceConfig.getInstance().remove("USER_ID");
        YYIMPreferenceConfig.getInstance().remove("TOKEN");
        YYIMPreferenceConfig.getInstance().remove("EXPIRATION");
        YYIMPreferenceConfig.getInstance().remove("IS_ANONYMOUS_LOGIN");
        YYIMPreferenceConfig.getInstance().remove("IS_EVER_LOGIN_SUCCESS");
    }

    void login(String account, boolean active, YYIMCallBack callBack) {
        LoginThread m = new LoginThread();
        // The caller returns at once; the result arrives through the callback on the login thread.
        m.setAccount(account).setActive(active).setYmCallBack(callBack);
        m.start();
    }

    void loginAnonymously(boolean active, YYIMCallBack callBack) {
        YYIMLogger.d(TAG, "session manager login!" + Thread.currentThread().getId());
        // The flag is set on the login thread under the shared lock, and the anonymous login uses
        // an empty account.
        LoginThread m = new LoginThread() {
            @Override
            public void run() {
                lock.lock();
                try {
                    setAnonymous(true);
                    // super.run locks again on the same thread; ReentrantLock allows this nested
                    // acquire, and each of the two finally blocks releases one hold.
                    super.run();
                } finally {
                    lock.unlock();
                }
            }
        };
        m.setAccount("").setActive(active).setYmCallBack(callBack);
        m.start();
    }

    private void syncLogin(String account, boolean active, final YYIMCallBack yyimCallBack) {
        YYIMLogger.d(TAG, "syncLogin, session sync login!" + Thread.currentThread().getId());
        // A different account, ignoring case, drops the existing connection before anything else
        // happens.
        if (!getAccount().equalsIgnoreCase(account)) {
            JUMPManager.getInstance().release();
        }

        // An exact, case-sensitive match with an authenticated connection ends with
        // onSuccess(null) and no reconnect; an account that differs only in case was not released
        // above but still goes on to init.
        if (getAccount().equals(account) && isAuthenticated()) {
            YYIMLogger.d(TAG, "this account is authenticated!success!");
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(null);
            }
            return;
        }

        // The connection is initialized for the bare id and the service started before the id and
        // account are persisted; connectSync runs last, on this login thread while the lock is
        // held.
        JUMPManager.getInstance().init(JUMPHelper.getBareId(account));
        YYIMChatManager.getInstance().doStartService();

        setUserId(account.toLowerCase(Locale.getDefault()));
        setAccount(account.toLowerCase(Locale.getDefault()));
        JUMPManager.getInstance().connectSync(active, yyimCallBack);
    }

    void logout() {
        LogoutThread m = new LogoutThread();
        m.start();
    }

    private boolean isAuthenticated() {
        return JUMPManager.getInstance().isAuthenticated();
    }

    private class LoginThread extends Thread {
        String account;
        boolean active;
        YYIMCallBack ymCallBack;

        public String getAccount() {
            return account;
        }

        public LoginThread setAccount(String account) {
            this.account = account;
            return this;
        }

        public boolean isActive() {
            return active;
        }

        public LoginThread setActive(boolean active) {
            this.active = active;
            return this;
        }

        public YYIMCallBack getYmCallBack() {
            return ymCallBack;
        }

        public LoginThread setYmCallBack(YYIMCallBack ymCallBack) {
            this.ymCallBack = ymCallBack;
            return this;
        }

        @Override
        public void run() {
            // Thread.run does nothing here because the thread was built without a Runnable; the
            // real work follows.
            super.run();

            lock.lock();
            try {
                syncLogin(account, active, ymCallBack);
            } finally {
                lock.unlock();
            }
        }
    }


    private class LogoutThread extends Thread {
        @Override
        public void run() {
            super.run();

            lock.lock();
            try {
                // Preferences are cleared before the connection is released, and both steps happen
                // under the lock, so a login waiting on it starts only after both are done.
                clearSession();
                JUMPManager.getInstance().release();
            } finally {
                lock.unlock();
            }
        }
    }

}
