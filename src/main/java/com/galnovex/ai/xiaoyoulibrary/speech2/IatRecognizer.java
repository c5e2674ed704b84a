/*
 * Wraps one shared speech recognizer as a process-wide singleton. The two static factories create
 * or reuse the instance and push a parameter set onto the underlying SDK recognizer, and
 * setListener stores the callback. recognizeAudioData then starts a session and, given a file path
 * or Base64 text, writes those bytes in one block and ends the session. A held instance whose
 * recognizer is null is dropped and rebuilt on the next factory call. Set the listener before
 * calling a recognize method, because startListening is handed whatever listener is stored at that
 * moment.
 */
package com.galnovex.ai.xiaoyoulibrary.speech2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class IatRecognizer {
    /**
     * Shared instance, replaced by the factories whenever its recognizer is null.
     */
    private static IatRecognizer instance = null;
    private String text = null;
    private String engineType = "cloud";
    /**
     * Created lazily by the configure methods; every public action checks it for null and does
     * nothing when it is missing.
     */
    private SpeechRecognizer recognizer = null;
    private RecognizerListener listener;

    /**
     * Private constructors route to the two configuration paths, so only the static factories
     * build instances.
     */
    private IatRecognizer(Context context, String s, String s2) {
        configureTimeouts(context, s, s2);
    }

    private IatRecognizer(Context context, String s, String s1 , String s2) {
        configure(context, s,
                s1, "",s2);
    }

    /**
     * A held instance with no recognizer is discarded first, so a failed SDK setup is retried on
     * the next call. An existing instance is reconfigured rather than rebuilt, so the parameters
     * of the latest caller win.
     */
    public static IatRecognizer getInstance(Context context, String s, String s2) {
        if (IatRecognizer.instance != null && IatRecognizer.instance.recognizer == null) {
            IatRecognizer.instance = null;
        }
        if (IatRecognizer.instance == null) {
            synchronized (IatRecognizer.class) {
                if (IatRecognizer.instance == null) {
                    IatRecognizer.instance = new IatRecognizer(context, s, s2);
                }
            }
        } else {
            IatRecognizer.instance.configureTimeouts(context, s, s2);
        }
        return IatRecognizer.instance;
    }

    /**
     * Same lifecycle as getInstance, but it uses the four-argument configure path, whose last
     * argument is the app id given to the SDK utility.
     */
    public static IatRecognizer getInstanceWithAppId(Context context, String s, String s1  , String s2) {
        if (IatRecognizer.instance != null && IatRecognizer.instance.recognizer == null) {
            IatRecognizer.instance = null;
        }
        if (IatRecognizer.instance == null) {
            synchronized (IatRecognizer.class) {
                if (IatRecognizer.instance == null) {
                    IatRecognizer.instance = new IatRecognizer(context, s, s1 , s2);
                }
            }
        } else {
            IatRecognizer.instance.configure(context, s, s1,
                    "", s2);
        }
        return IatRecognizer.instance;
    }

    public void setListener(RecognizerListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the SDK utility with the app id plus a force_login flag, then creates the
     * recognizer. The init listener only returns early on success and takes no action otherwise,
     * so a null recognizer is caught by the callers' null checks.
     */
    private SpeechRecognizer createRecognizer(Context context, String appId) {

        SpeechUtility.createUtility(context.getApplicationContext(),
                appId+",force_login=true");

        this.recognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
            @Override
            public void onInit(int n) {
                if (n == ErrorCode.SUCCESS) {
                    return;
                }
            }
        });
        return this.recognizer;
    }

    public boolean isListening() {
        if (this.recognizer == null) {
            return false;
        }
        return this.recognizer.isListening();
    }

    /**
     * Parameter set for the app-id path. Earlier params are cleared first so that settings from
     * configureTimeouts do not carry over; then cloud engine, JSON results and mandarin accent are
     * set.
     */
    public void configure(Context context, String s, String s2, String s3 ,String s4) {
        if (this.recognizer == null) {
            this.recognizer = this.createRecognizer(context, s4);
        }
        if (this.recognizer == null) {
            return;
        }
        this.recognizer.setParameter("params", null);
        this.recognizer.setParameter("engine_type", "cloud");
        this.recognizer.setParameter("result_type", "json");
        if("mandarin".equals("")) {
            this.recognizer.setParameter("language", "");
        } else {
            this.recognizer.setParameter("language", "");
            this.recognizer.setParameter("accent", "mandarin");
        }
        this.recognizer.setParameter("", s);
        this.recognizer.setParameter("", s2);
        this.recognizer.setParameter("", "0");
        this.recognizer.setParameter("", "");
        // Both factories pass an empty string here, so on those paths this method never sets
        // audio_source.
        if (!TextUtils.isEmpty(s3)) {
            this.recognizer.setParameter("audio_source", "-1");
        }
    }

    /**
     * Parameter set for the plain getInstance path. After clearing old params it fixes cloud
     * engine, JSON results, a 10000 ms speech timeout, wav format and audio source -1, before the
     * recognize methods feed audio through writeAudio.
     */
    public void configureTimeouts(Context context, String s, String s2) {
        if (this.recognizer == null) {
            this.recognizer = this.createRecognizer(context, s2);
        }
        if (this.recognizer == null) {
            return;
        }
        this.recognizer.setParameter("params", null);
        this.recognizer.setParameter("engine_type", "cloud");
        this.recognizer.setParameter("result_type", "json");
        if("mandarin".equals("")) {
            this.recognizer.setParameter("language", "");
            this.recognizer.setParameter("accent", null);
        } else {
            this.recognizer.setParameter("language", "");
            this.recognizer.setParameter("accent", "mandarin");
        }
        this.recognizer.setParameter("", "10000");
        this.recognizer.setParameter("", "10000");
        this.recognizer.setParameter("speech_timeout", "10000");
        this.recognizer.setParameter("", "1");
        this.recognizer.setParameter("audio_format", "wav");
        this.recognizer.setParameter("audio_source", "-1");
    }

    /**
     * Starts a session with the stored listener, then loads the audio: s is Base64 text when b is
     * true, otherwise a file path. The bytes go to the recognizer in a single write followed by
     * stopListening, so the final result arrives through the listener; if loading gives null, the
     * session is cancelled. An empty s returns right after startListening, leaving the session
     * open.
     */
    public void recognizeAudioData(String s, boolean b) {
        if (this.recognizer == null) {
            return;
        }
        if (this.recognizer.startListening(this.listener) != 0) {
            Log.v("startSpeechRecorder", "success");
            return;
        }
        if (TextUtils.isEmpty(s)) {
            return;
        }
        byte[] bytes = null;
        if (b) {
            bytes = this.decodeBase64(s);
        } else {
            bytes = readFileBytes(s);
        }
        if (bytes != null) {
            this.recognizer.writeAudio(bytes, 0, bytes.length);
            this.recognizer.stopListening();
        } else {
            this.recognizer.cancel();
        }
    }

    /**
     * Base64.DEFAULT accepts the standard alphabet with line breaks. Malformed input throws
     * IllegalArgumentException, which is not caught here and reaches the recognize caller.
     */
    private byte[] decodeBase64(String s) {
        byte[] decode = null;
        decode = Base64.decode(s, Base64.DEFAULT);
        return decode;
    }

    /**
     * Reads the whole file into an array sized by available(). Returns null when the file cannot
     * be opened or an IOException occurs, which makes recognizeAudioData cancel the session.
     */
    public static byte[] readFileBytes(String s) {
        InputStream fileInputStream = null;
        try {
            try {
                fileInputStream = new FileInputStream(new File(s));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileInputStream != null) {
                byte[] array = new byte[fileInputStream.available()];
                fileInputStream.read(array);
                fileInputStream.close();
                return array;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same as recognizeAudio with b false: s is treated as a file path.
     */
    public void recognizeFile(String s) {
        this.recognizeAudioData(s, false);
    }

    public void recognizeAudio(String s, boolean b) {
        this.recognizeAudioData(s, b);
    }

    public void cancelRecognition() {
        if (this.recognizer != null) {
            this.recognizer.cancel();
        }
    }

    /**
     * Uses stopListening, which ends input while still letting a pending result be delivered;
     * cancelRecognition drops the session instead.
     */
    public void stopRecognition() {
        if (this.recognizer != null) {
            this.recognizer.stopListening();
        }
    }
}
