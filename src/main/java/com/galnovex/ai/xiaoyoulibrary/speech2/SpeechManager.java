/*
 * Coordinates the synthesizer, the recognizer and the wakeup engine from one lazily created
 * singleton. init or initWithListener registers the app id and creates the three engines, which
 * the start and stop methods then drive. Microphone recognition first stops wakeup listening, and
 * WakeupResultListener resumes wakeup through resumeWakeup after its events. When no app id is
 * held, the recognition and speaking methods read it from the manifest meta-data key
 * speech_key_android.
 */
package com.galnovex.ai.xiaoyoulibrary.speech2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.util.ResourceUtil;
import com.iflytek.cloud.util.ResourceUtil.RESOURCE_TYPE;

import com.galnovex.ai.xiaoyoulibrary.f.listener.Callback2;

/**
 * 单例管理类，用于流程控制
 */
public class SpeechManager {

    private static SpeechManager instance;

    /**
     * Stores the context, keywords and app id, registers the SDK utility, and only then calls the
     * synthesizer, recognizer and wakeuper factories. The recognizer is the IatRecognizer
     * singleton, the same object the recognition methods reuse.
     */
    public void init(Context context, String appId ,String[] keywords) {
        this.context = context;
        this.keywords = keywords;
        this.appId = appId;
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + appId);
        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        iatRecognizer = IatRecognizer.getInstanceWithAppId(context, "","",appId );
        wakeuper = VoiceWakeuper.createWakeuper(context, null);
    }

    /**
     * Same setup as init, additionally storing callback as speechEventListener.
     */
    public void initWithListener(Context context, String appId ,String[] keywords,Callback2 callback ) {
        this.context = context;
        this.keywords = keywords;
        this.appId = appId;
        this.speechEventListener = callback;
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + appId);
        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        iatRecognizer = IatRecognizer.getInstanceWithAppId(context, "","",appId );
        wakeuper = VoiceWakeuper.createWakeuper(context, null);
    }

    private Context context;
    private RecognitionCallback callback;
    private Callback2 speechEventListener;

    private String engineType = "cloud";
    private String cloudGrammar = null;
    /**
     * Wakeup keywords handed to each new WakeupResultListener, which strips the keyword at the
     * wakeup index from the start of recognized text.
     */
    private String[] keywords = {"","",""};
    private String appId = null;

    private IatRecognizer iatRecognizer = null;
    private VoiceWakeuper wakeuper = null;
    private SpeechSynthesizer synthesizer = null;
    private WakeupResultListener wakeupListener;

    private SpeechManager() {}

    /**
     * Lazy singleton creation without locking.
     */
    public static SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    /**
     * Starts speech recognition from the microphone.
     */
    public void startRecognition(final Context context, String appId ,String vadbos,
                                 RecognizerListener recognizerListener) {
        // On API 23 and later, a missing RECORD_AUDIO grant is reported to the listener as an
        // error with code 0, and nothing else runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // >=23,判断系统版本
            int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
            if (PackageManager.PERMISSION_GRANTED != permissionCheck){
                recognizerListener.onError(new SpeechError(0,""));
                return;
            }
        }
        // Wakeup listening is stopped first so the wakeup engine and the recognizer do not listen
        // at the same time.
        stopWakeup(context);
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = readMetaData(context, "speech_key_android");
        }
        // The method's appId parameter (not the field) fills the recognizer's first parameter slot
        // and vadbos the second, while the field this.appId is passed as the SDK app id.
        iatRecognizer = IatRecognizer.getInstanceWithAppId(context,appId,vadbos, this.appId );
        iatRecognizer.setListener(recognizerListener);
        // An empty path makes recognizeAudioData return right after startListening, so no audio is
        // written and the session stays open.
        iatRecognizer.recognizeFile("");
    }

    /**
     * Starts speech recognition from audio data source, which can either be a file path or a Base64 string.
     * @param context The context in which this recognition is occurring.
     * @param audioDataSource The URI (currently a file path) or Base64 string of the audio data.
     * @param isBase64 True if `audioDataSource` is a Base64 string, false if it is a URI.
     * @param recognizerListener A callback function.
     */
    public void startRecognitionFromAudio(final Context context, String audioDataSource, boolean isBase64,
                                          RecognizerListener recognizerListener) {
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = readMetaData(context, "speech_key_android");
        }

        // onBeginOfSpeech is fired before any audio is passed, because the recognizer is fed from
        // stored data rather than the microphone.
        if (recognizerListener != null) {
            recognizerListener.onBeginOfSpeech();
        }
        // getInstance is static, so calling it through the field works even after
        // releaseRecognizer has set the field to null. It switches the shared recognizer to the
        // configureTimeouts parameter set.
        iatRecognizer = iatRecognizer.getInstance(context,audioDataSource, this.appId );
        iatRecognizer.setListener(recognizerListener);

        iatRecognizer.recognizeAudio(audioDataSource, isBase64);
    }
    /**
     * Acts only while a session is listening, and uses stopListening, so a pending result can
     * still arrive.
     */
    public void cancelRecognition() {
        if (iatRecognizer != null && iatRecognizer.isListening()) {
            iatRecognizer.stopRecognition();
        }
    }

    /**
     * Release memory used by the recognizer after use.
     */
    public void releaseRecognizer() {
        // Stops and then cancels the shared recognizer and drops this reference. The IatRecognizer
        // singleton itself is kept, so the next start call reuses it through its factory.
        if (iatRecognizer != null) {
            iatRecognizer.stopRecognition();
            iatRecognizer.cancelRecognition();
            iatRecognizer = null;
        }
    }

    /**
     * Initiates speech synthesis.
     * @param context The context in which speech synthesis occurs.
     * @param text The text to synthesize.
     * @param synthesizerListener A callback function.
     */
    public void speak(final Context context, String text, SynthesizerListener synthesizerListener) {
        // Unlike speakNow, does nothing when init has not created the synthesizer.
        if (synthesizer == null) {
            return;
        }
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = readMetaData(context, "speech_key_android");
        }
        // Parameters are reapplied on every call, resetting whatever earlier calls left on the
        // shared synthesizer.
        applySynthesizerParams();
        // A running utterance is stopped first so that the new text replaces it.
        if (synthesizer.isSpeaking()) {
            stopSpeaking();
        }
        synthesizer.startSpeaking(text, synthesizerListener);
    }
    /**
     * Instantly speaks some text.
     * @param context The context in which speech synthesis occurs.
     * @param content The text to synthesize.
     */
    public void speakNow(final Context context, String content) {
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = readMetaData(context, "speech_key_android");
        }
        // speakNow creates the synthesizer on demand through speakWithVoice and speaks without a
        // listener.
        if (synthesizer != null && synthesizer.isSpeaking()) {
            stopSpeaking();
        }
        speakWithVoice(context, content, null);
    }

    /**
     * Stops any ongoing speech synthesis.
     */
    public void stopSpeaking() {
        if (synthesizer != null && synthesizer.isSpeaking()) {
            synthesizer.stopSpeaking();
        }
    }

    /**
     * Checks if speech synthesis is currently in progress.
     * @return True if synthesis is in progress, false otherwise.
     */
    public boolean isSpeaking() {
        return synthesizer != null ? synthesizer.isSpeaking() : false;
    }

    /**
     * Uses RecognitionCallback to pass results back to the client.
     * @param settingsCallback A callback function.
     */
    public void startWakeup(Activity activity, RecognitionCallback settingsCallback) {
        // A null settingsCallback keeps the previously stored callback. The listener object is
        // created once and reused, so its keyword list is the one held at the first start.
        if (settingsCallback != null) {
            callback = settingsCallback;
        }
        if (wakeupListener == null) {
            wakeupListener = new WakeupResultListener(activity, keywords);
        }
        wakeupListener.setCallback(callback);
        if (TextUtils.isEmpty(cloudGrammar)) {
            startWakeupListening(appId);
        } else {
            startWakeupListening(appId);
        }
    }

    /**
     * Called by WakeupResultListener after wakeup events. It refreshes the handle from the SDK and
     * restarts listening with the current parameters and listener, without reapplying them.
     */
    public void resumeWakeup() {
        wakeuper = VoiceWakeuper.getWakeuper();
        if (wakeuper != null && !wakeuper.isListening()) {
            wakeuper.startListening(wakeupListener);
        }
    }

    /**
     * applyWakeupParams leaves the parameters untouched when appId is empty, yet listening still
     * starts.
     */
    private void startWakeupListening(String appId) {
        wakeuper = VoiceWakeuper.getWakeuper();
        if (wakeuper != null && !wakeuper.isListening()) {
            applyWakeupParams(context,wakeuper,appId);
            wakeuper.startListening(wakeupListener);
        }
    }
    /**
     * Stops only when a wakeuper exists and is listening, so repeated calls do nothing after the
     * first.
     */
    public void stopWakeup(Context context) {
        wakeuper = VoiceWakeuper.getWakeuper();
        if (wakeuper != null && wakeuper.isListening()) {
            wakeuper.stopListening();
        }
    }

    /**
     * Sets the cloud engine and a speed, volume and pitch of 50 without clearing earlier
     * parameters, so values left by applySynthesizerParams, such as the audio path, remain in
     * effect.
     */
    private void speakWithVoice(Context context, String content, SynthesizerListener synthesizerListener) {
        if( null == synthesizer ){
            synthesizer = SpeechSynthesizer.createSynthesizer( context, null);
        }
        if (synthesizer!=null) {
            synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
            synthesizer.setParameter(
                    SpeechConstant.VOICE_NAME, "");
            synthesizer.setParameter(SpeechConstant.SPEED, "50");
            synthesizer.setParameter(SpeechConstant.VOLUME, "50");
            synthesizer.setParameter(SpeechConstant.PITCH, "50");
            synthesizer.startSpeaking(content, synthesizerListener);
        }
    }

    /**
     * Applies synthesis engine settings.
     */
    private void applySynthesizerParams(){
        if( null == synthesizer)
            return;

        // Because all params are cleared first, the full set below is applied again before each
        // speak call.
        synthesizer.setParameter(SpeechConstant.PARAMS, null);
        synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
        synthesizer.setParameter(SpeechConstant.TTS_DATA_NOTIFY,
                "1");
        synthesizer.setParameter(
                SpeechConstant.VOICE_NAME, "");
        synthesizer.setParameter(SpeechConstant.SPEED, "50");
        synthesizer.setParameter(SpeechConstant.PITCH, "50");
        synthesizer.setParameter(SpeechConstant.VOLUME, "50");
        synthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");
        synthesizer.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS, "false");
        synthesizer.setParameter(SpeechConstant.AUDIO_FORMAT,
                "pcm");
        // Concatenating with "" turns the File into its path string.
        synthesizer.setParameter(SpeechConstant.TTS_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "");
    }

    /**
     * Applies wakeup engine settings.
     */
    private void applyWakeupParams(Context context, VoiceWakeuper voiceWakeuper,String appId){
        // With no app id nothing is set, because the resource path is derived from it.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        voiceWakeuper.setParameter(SpeechConstant.PARAMS, null);
        voiceWakeuper.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
        voiceWakeuper.setParameter(SpeechConstant.IVW_THRESHOLD,
                "1450");
        voiceWakeuper.setParameter(
                "", "oneshot");
        voiceWakeuper.setParameter(SpeechConstant.RESULT_TYPE, "json");
        voiceWakeuper
                .setParameter(SpeechConstant.IVW_RES_PATH,getWakeupResourcePath(context,appId));
        if (!TextUtils.isEmpty(cloudGrammar)) {
            voiceWakeuper.setParameter("cloud_grammar", cloudGrammar);
        }
    }

    /**
     * Accepts a bare id or an "appid=xxx" form and keeps the text after the first '='; for example
     * "appid=abc" becomes "abc". Returns the assets resource path built from that id, or "" for an
     * empty id.
     */
    private String getWakeupResourcePath(Context context,String appId) {
        if (TextUtils.isEmpty(appId)) {
            return  "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (appId.contains("appid=")) {
            appId = appId.split("=")[1];
        }
        stringBuffer
                .append("ivw_res_path="
                        + ResourceUtil
                        .generateResourcePath(
                                context,
                                RESOURCE_TYPE.assets,
                                "" + appId
                                        + ""))
                .append(",engine_start=ivw");

        return ResourceUtil.generateResourcePath(context,
                RESOURCE_TYPE.assets, "" + appId + "");
    }

    /**
     * Looks up key in the application's manifest meta-data (flag 128 is
     * PackageManager.GET_META_DATA) and returns its string form. Returns "" when the package or
     * the key is missing, so callers get an empty app id rather than null.
     */
    private String readMetaData(Context context,String key) {
        Object value = null;

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 128);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SummerActivity",
                    "Could not read the name in the manifest file.");
        }

        if (value == null) {
            Log.d("SummerActivity", "The name '" + key + "' is not defined in the manifest file's meta data.");
            return "";
        }
        return value.toString();
    }
}
