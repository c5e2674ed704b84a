package com.lorrivo.facelogin;

/**
 * Face service endpoints (appended to the base_url the caller passes) and the prefs file that
 * caches access tokens per user, tenant and system.
 */
public final class ApiConfig {
    public static final String PREFS_NAME = "face_login_token";

    public static final String TOKEN_PATH = "/face/auth/token";
    public static final String DETECT_PATH = "/face/detect";
    public static final String REGISTER_PATH = "/face/register";
    public static final String VERIFY_PATH = "/face/verify";
    public static final String IDENTIFY_PATH = "/face/identify";
    public static final String FACE_QUERY_PATH = "/face/query";

    private ApiConfig() {
    }
}
