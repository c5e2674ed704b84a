// Stand-in for the Xiaomi MiPush SDK (minified name): base of client reports.
package com.xiaomi.clientreport.data;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

    public int production;
    public String clientInterfaceId;
    public int reportType;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("production", production);
            json.put("clientInterfaceId", clientInterfaceId);
            json.put("reportType", reportType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public String toJsonString() {
        return toJson().toString();
    }
}
