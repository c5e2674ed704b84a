// Stand-in for the UMeng social SDK (minified name): base of the SSO handlers the config holds.
package com.umeng.socialize.sso;

public abstract class d extends UMSsoHandler {

    protected d(String appId, String appSecret) {
        super(appId, appSecret);
    }
}
