package com.galnovex.uap.apm.database.apmtables;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One user action with its parameters.
 */
@Table(name = "apm_action_info")
public class ApmActionInfo {
    @Column(name = "pkid", isId = true, autoGen = true)
    private int pkid;
    @Column(name = "actionid")
    private String actionid;
    @Column(name = "action_date")
    private long action_date;
    @Column(name = "action_parameters")
    private String action_parameters;

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getActionid() {
        return actionid;
    }

    public void setActionid(String actionid) {
        this.actionid = actionid;
    }

    public long getAction_date() {
        return action_date;
    }

    public void setAction_date(long action_date) {
        this.action_date = action_date;
    }

    public String getAction_parameters() {
        return action_parameters;
    }

    public void setAction_parameters(String action_parameters) {
        this.action_parameters = action_parameters;
    }
}
