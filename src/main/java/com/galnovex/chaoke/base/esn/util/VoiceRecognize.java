/*
 * Wraps an iFlytek SpeechRecognizer to turn one spoken utterance into text, optionally showing a
 * volume animation dialog while recording. The constructor creates the recognizer and the dialog.
 * startRecognize clears earlier fragments, applies the parameters and starts listening with the
 * internal RecognizerListener. That listener forwards volume to the dialog and dismisses it at end
 * of speech. On each result it rebuilds the full text through parseResult, then hands it to the
 * registered VoiceRecognizeListener on the last result. stopRecognize destroys the recognizer, so
 * the instance cannot start again afterwards.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.view.VoiceAnimationDialog;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别
 * 
 * 提供了监听回调，开始录制语音，以及停止录制。调用常规流程开始录制语音
 * 
 * 使用示例： VoiceRecognize mVoiceRecognize = new VoiceRecognize(context);
 * mVoiceRecognize.setOnRecognizeListener(voiceRecognizeListener);
 * mVoiceRecognize.startRecognize();
 */
public class VoiceRecognize {
	private static final String TAG = "VoiceRecognize";
	
    // 语音识别对象
    private SpeechRecognizer mIat = null;
    
    // 语音录制动画框
    private VoiceAnimationDialog mAnimationDialog;
    
    // 动画框音量变化监听
    private VoiceAnimationDialogListener mDialogListener;

    private VoiceRecognize() {
    }

    /**
     * 构造函数，需要传执行语音识别的Context，用于主持动画框
     * 
     * @param context
     */
    public VoiceRecognize(Context context) {
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(context, null);
        // The dialog is created even if startRecognize is later called with false, so the null
        // checks in the listener only matter for the private constructor path.
        mAnimationDialog = new VoiceAnimationDialog(context);
    }
    
	public void startRecognize() {
		// The no-argument form always shows the animation dialog.
		startRecognize(true);
	}
    
    /**
     * 启动语音识别，不出考虑的异常情况
     */
    public void startRecognize(boolean isShowDialog) {
        // If the recognizer could not be created, or stopRecognize destroyed it, nothing starts and
        // no dialog is shown.
        if (mIat == null) {
            return;
        }
        // Clearing the fragment map keeps text from a previous session out of the new result,
        // since parseResult concatenates every stored fragment.
        mIatResults.clear();
        // Parameters are reapplied on every start, so a setResultWithBiaodian call made between
        // sessions takes effect on the next one.
        setParam();
        int ret = mIat.startListening(mRecognizerListener);
        // A non-zero start code is only logged; the dialog below is still shown.
        if (ret != 0) {
            YYIMLogger.d(TAG, "VoiceRecognize init fail, code is " + ret);
        }
        
        if(isShowDialog) {
	        // Volume updates reach the dialog only once it has been shown; with isShowDialog
	        // false, mDialogListener keeps whatever value it had before.
	        mDialogListener = mAnimationDialog;
	        
	        // 显示动画对话框
	        mAnimationDialog.show();
        }
    }

    /**
     * Must be set before the last result arrives, because onResult calls it without a null check.
     */
    public VoiceRecognizeListener listener;
	public void setOnRecognizeListener(VoiceRecognizeListener listener) {
		this.listener = listener;
	}
    
    // 语音识别监听器
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            // 隐藏动画对话框
            if(mAnimationDialog!=null && mAnimationDialog.isShowing()) {
            	// The dialog closes when speech end is detected, which can be before the final
            	// result is delivered.
            	mAnimationDialog.dismiss();
            }
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Every partial result rebuilds the whole text from all fragments so far, but only the
            // last one is passed to the listener.
            VoiceRecognize.this.result = parseResult(result);

            if (isLast && mAnimationDialog != null) {
            	listener.onRecognize(VoiceRecognize.this.result);
            }
        }

        @Override
        public void onError(SpeechError err) {
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        	
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        	// This is null after stopRecognize, or when the dialog was never shown.
        	if(null != mDialogListener) {
        		mDialogListener.onVolumeChanged(volume);
        	}
		}
    };

    
    // 语音识别结果，结果分段，需要完整拼接
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private String result;
	/**
	 * Read by setParam to choose the asr_ptt value, so it must be set before startRecognize.
	 */
	private boolean withBiaodian = true;

	public void setResultWithBiaodian(boolean flag) {
		this.withBiaodian = flag;
	}

    /**
     * 设置语音识别参数
     */
    public void setParam() {
        mIat.setParameter("params" , null);
        mIat.setParameter("engine_type" , "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type" , "json");
        mIat.setParameter("domain" , "iat");
        mIat.setParameter("language" , "zh_cn");
        mIat.setParameter("accent" , "mandarin ");
        mIat.setParameter("vad_bos" , "4000"); // 前端点超时

        // 如果需要通过动画框外部按钮来停止录音，VAD_EOS必须设置为比较长的值
        mIat.setParameter("vad_eos" , "1000"); // 后端点超时

        
        // 是否需要自动加上标点
        if(withBiaodian) {
        	mIat.setParameter("asr_ptt" , "1");
        } else {
        	mIat.setParameter("asr_ptt" , "0");
        }
        
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format" , "wav");
        mIat.setParameter("asr_audio_path" ,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        
        mIat.setParameter("asr_dwa" , "0"); // 关闭动态修正
    }

    /**
     * 科大讯飞库返回语音识别结果解析
     * 
     * @param results
     * @return
     */
    private String parseResult(RecognizerResult results) {
        // 先拿到json结果，解析
        String text = JsonParser.parseIatResult(results.getResultString());
        
        EsnLogger.i(TAG, String.format("parseResult enter, str=%s, text=%s", results.getResultString(), text));

        // 获取语音片段序号，用于做修正识别片段
        String sn = null;

        // 语音片段标识，rpl(replace)，apd(append)，后者时，直接apped，否则删除rg对应的range序号
        String pgs = null;
        // 替换范围号
        String rg = null;
        try {
            // If the JSON cannot be parsed, sn, pgs and rg stay null.
            JSONObject resultJson = new JSONObject(results.getResultString());

            // 序号
            sn = resultJson.optString("sn");
            
            // optString yields an empty string for a missing key, so a result without pgs skips
            // the removal step and is simply stored.
            pgs = resultJson.optString("pgs");
            rg = resultJson.optString("rg");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // 判断是否进行了句子的修正，如果是，则按照范围移除对应的语音片段
        try {
            // For example, with fragments "1", "2" and "3" stored, a result with sn "4", pgs "rpl"
            // and rg "[2,3]" removes "2" and "3" and then adds "4", leaving the text of 1 followed
            // by 4.
            if (pgs.equals("rpl")) {
                String[] rgs = rg.replace("[", "").replace("]", "").split(",");
                int begin = Integer.parseInt(rgs[0]);
                int end = Integer.parseInt(rgs[1]);
                for (int i = begin; i <= end; i++) {
                	// Keys are the sn strings, so each range number is turned into a string to
                	// match them.
                	mIatResults.remove(i + "");
                }
            }
        } catch (Exception e) {
        	// A missing or malformed range is only logged, and the fragment is still stored below.
        	EsnLogger.e(TAG, "parse pgs error", e);
        }
        // 序号对应语音片段
        mIatResults.put(sn, text);

        // The map is a LinkedHashMap, so fragments are joined in the order they were first
        // inserted.
        StringBuffer resultBuffer = new StringBuffer();

        // 语音片段完整拼接
        for (String key : mIatResults.keySet()) {
        	String v = mIatResults.get(key);
        	
        	EsnLogger.i(TAG, String.format("parseResult key=%s, v=%s", key, v));
            resultBuffer.append(v);
        }

        EsnLogger.i(TAG, String.format("parseResult end, result=%s", resultBuffer.toString()));
        
        return resultBuffer.toString();
    }


    /**
     * 停止录制
     */
    public void stopRecognize() {
    	// The dialog listener is cleared first so that no further volume updates reach the dialog.
    	mDialogListener = null;
        if (null != mIat) {
            mIat.cancel();
            mIat.destroy();
            // With mIat null, any later startRecognize returns at once; a new VoiceRecognize is
            // needed to record again.
            mIat = null;
        }
    }


    public interface VoiceRecognizeListener {
        public void onRecognize(String result);
    }
    
    
    /**
     * VoiceAnimationDialog fills this role, since startRecognize assigns the dialog to
     * mDialogListener.
     */
    public interface VoiceAnimationDialogListener {
    	public void onVolumeChanged(int volume);
    }
}
