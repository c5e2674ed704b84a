/*
 * Holds DuDu account state in a lazily created singleton. The extension number and its password
 * live only in memory and start as null in each process. The ability flag is stored in
 * SharedPreferences under DUDU_ABILITY and defaults to false. DuDuAuthManager writes both and
 * compares the in-memory pair before it restarts the phone service.
 */
package com.selrivo.dudu.manager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;

public class DuDuConfigStore {
    private static DuDuConfigStore instance;
    private String extension, extPasswd;

    private DuDuConfigStore() {
    }

    public static DuDuConfigStore getInstance() {
        if (instance == null) {
            synchronized (DuDuConfigStore.class) {
                if (instance == null) {
                    instance = new DuDuConfigStore();
                }
            }
        }
        return instance;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtPasswd() {
        return extPasswd;
    }

    public void setExtPasswd(String extPasswd) {
        this.extPasswd = extPasswd;
    }

    public boolean isDuDuAbility() {
        return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), "DUDU_ABILITY", false);
    }

    /**
     * Whether DuDu may be opened for the current account: the persisted ability flag.
     */
    public boolean isDuDuEnabled() {
        return isDuDuAbility();
    }

    /**
     * Written through SharedPreferencesUtil. DuDuAuthManager sets it to false on 401 or 404
     * replies and otherwise from the first extension entry returned.
     */
    public void setDuDuAbility(boolean isDuDuAbility) {
        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "DUDU_ABILITY", isDuDuAbility);
    }
}
