/*
 * Holds one button's action, id and click parameters, and offers two shortcuts that read through
 * the nested ClickParam and AppParams, giving "" instead of failing when a level is null.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;

public class ContactsInfoButtons {

    private String action;
    private String id;
    private ClickParam param;

    public void setAction(String action) {
        this.action = action;
    }
    public String getAction() {
        return action;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setParam(ClickParam param) {
        this.param = param;
    }
    public ClickParam getParam() {
        return param;
    }

    public String getAppType(){
        return param == null ? "" : param.getAppType();
    }

    /**
     * Walks param, then its AppParams, to the action code; returns "" if either level is null,
     * otherwise passes through whatever getActionCode returns.
     */
    public String getActionCode(){
        if(param != null){
            AppParams appParams = param.getAppParams();
            return appParams == null ? "" : appParams.getActionCode();
        }else{
            return "";
        }
    }
}
