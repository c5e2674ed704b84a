// Stand-in for the Xiaomi MiPush SDK: a performance counter report (code, count, total latency).
package com.xiaomi.clientreport.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfClientReport extends a_2 {

    public int code;
    public long perfCounts = -1;
    public long perfLatencies = -1;

    public static PerfClientReport getBlankInstance() {
        return new PerfClientReport();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("code", code);
            json.put("perfCounts", perfCounts);
            json.put("perfLatencies", perfLatencies);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
