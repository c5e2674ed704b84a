/*
 * Turns base64 audio sent by a web page into recognised text. handle can show a progress dialog
 * first. Then, on the shared thread pool, VoicePlayer saves the audio to a file, AudioDecoder
 * converts it to a WAV file in the reserved music directory, and SpeechManager's recogniser reads
 * that file. Partial results arrive in onResult and are merged by parseResult. The last result is
 * sent to the page as data.text through sendResult. Every failure path answers code 1 and, if the
 * dialog was shown, dismisses it.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonParser;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.VoicePlayer;
import com.bravitix.listener.DecodeListener;
import com.bravitix.decoder.AudioDecoder;
import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞语音识别
 * 
 */
public class SpeechRecognize extends BaseJsHandler {
    /**
     * Maps each result's sn to its text. LinkedHashMap keeps the insertion order, so segments join
     * in the order they arrive, and a repeated sn replaces its text in place.
     */
    private HashMap<String, String> textSegments = new LinkedHashMap<>();
    /**
     * The merged text after the most recent partial result.
     */
    private String resultText;

    public SpeechRecognize(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView browser, JSONObject data) {
        if(browser == null){
            respond("1" ,"上下文为空", null);
            return;
        }
        final String bytes = data.optString("bytes");
        if(TextUtils.isEmpty(bytes)){
            respond("1" ,"数据为空", null);
            return;
        }
        // The dialog is shown unless the page sends isShowUI false. When it is shown, the host
        // activity must be an MFragmentActivity for the cast to work.
        final boolean showUI = data.optBoolean("isShowUI", true);
        if(showUI){
            ((MFragmentActivity) browser.getHostActivity()).showProgressDialog("");
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String path;
                try {
                    // If saving fails with any exception, the page gets code 1 with the
                    // exception's message.
                    path = VoicePlayer.saveBase64Audio(bytes);
                }catch (Exception e){
                    respond("1" ,e.getMessage(), null);
                    if(showUI){
                        ((MFragmentActivity) browser.getHostActivity()).dismissProgressDialog();
                    }
                    FileUtil.deleteFile("");
                    return;
                }

                // The WAV output goes to a fresh file whose name comes from
                // Util.createFileName(16) with a .wav extension.
                final String wavPath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_MUSIC) + File.separator
                        + Util.createFileName(16) + ".wav";
                AudioDecoder.getInstance().decodeFile(path, wavPath, new DecodeListener() {
                    @Override
                    public void decodeSuccess() {

                        // The decoder can report success while no WAV file exists. That case
                        // answers code 1 and removes the saved source file.
                        if (FileUtil.checkFileExist(wavPath)) {
                            SpeechManager.getInstance().startRecognitionFromAudio(browser.getContext(),wavPath,false,new com.iflytek.cloud.RecognizerListener() {
                                @Override
                                public void onVolumeChanged(int i, byte[] bytes) {
                                    
                                }

                                @Override
                                public void onBeginOfSpeech() {
                                    
                                }

                                @Override
                                public void onEndOfSpeech() {
                                    
                                }

                                @Override
                                public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                                    // Every partial result updates the merged text, but only the
                                    // result marked isLast is sent to the page.
                                    resultText = parseResult(recognizerResult);
                                    if(isLast){
                                        sendResult(resultText);
                                        if(showUI){
                                            ((MFragmentActivity) browser.getHostActivity()).dismissProgressDialog();
                                        }
                                        // Both the WAV file and the decoded source are deleted
                                        // after the final result has been sent.
                                        FileUtil.deleteFile(wavPath);
                                        FileUtil.deleteFile(path);
                                    }
                                }

                                @Override
                                public void onEvent(int i, int i1, int i2, Bundle bundle) {

                                }

                                @Override
                                public void onError(SpeechError speechError) {
                                    if(showUI){
                                        ((MFragmentActivity) browser.getHostActivity()).dismissProgressDialog();
                                    }
                                    // When the error object is null, a fixed message is sent in
                                    // its place.
                                    respond("1" ,speechError != null ?speechError.getErrorDescription() : "解析错误", null);
                                    FileUtil.deleteFile(wavPath);
                                    FileUtil.deleteFile(path);
                                }
                            });
                        }else{
                            respond("1" ,"文件不存在", null);
                            if(showUI){
                                ((MFragmentActivity) browser.getHostActivity()).dismissProgressDialog();
                            }
                            FileUtil.deleteFile(path);
                        }
                    }

                    @Override
                    public void decodeFail() {
                        // On a decode failure the source file is deleted. No WAV file is removed
                        // here.
                        respond("1" ,"decodeFail", null);
                        if(showUI){
                            ((MFragmentActivity) browser.getHostActivity()).dismissProgressDialog();
                        }
                        FileUtil.deleteFile(path);
                    }
                });
            }
        });
    }

    /**
     * Builds a Jmodel with only data set, to {"text": text}, and sends it through the callback as
     * Gson JSON instead of going through respond.
     */
    private void sendResult(String text) {
        Jmodel result = new Jmodel();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("text", text);
        result.setData(hashMap);
        if (callback != null) {
            callback.callback(GsonUtils.toJson(result));
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Gets each segment's text from JsonParser.parseIatResult and its sn from the raw JSON, then
     * joins all stored segments. For example, sn 1 "Hello" and sn 2 " world" give "Hello world".
     * If sn 2 arrives again as " there", the result becomes "Hello there".
     */
    private String parseResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        textSegments.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        Iterator<String> it = textSegments.keySet().iterator();
        while (it.hasNext()) {
            resultBuffer.append(textSegments.get(it.next()));
        }

        return resultBuffer.toString();
    }
}
