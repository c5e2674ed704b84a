// Stand-in for the iFlytek MSC speech SDK: parameter names.
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String APPID = "appid";
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String RESULT_TYPE = "result_type";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String PITCH = "pitch";
    public static final String STREAM_TYPE = "stream_type";
    public static final String REQUEST_AUDIO_FOCUS = "request_audio_focus";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String TTS_AUDIO_PATH = "tts_audio_path";
    public static final String TTS_DATA_NOTIFY = "tts_data_notify";
    public static final String IVW_THRESHOLD = "ivw_threshold";
    public static final String IVW_RES_PATH = "ivw_res_path";
}
