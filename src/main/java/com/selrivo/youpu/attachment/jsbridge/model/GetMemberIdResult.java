/*
 * Gson-mapped response holding a string-to-string data map and error fields. The snake_case JSON
 * names error_code, error_description and tip_level are bound through SerializedName.
 */
package com.selrivo.youpu.attachment.jsbridge.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GetMemberIdResult {
    public Map<String, String> data;
    public boolean error;
    @SerializedName("error_code")
    public String errorCode;
    @SerializedName("error_description")
    public String errorDescription;
    @SerializedName("tip_level")
    public int tipLevel;
}
