/*
 * Turns a voice message into text. handleIntent sends the decode action to cutAudio, which reuses
 * a decoded WAV already sitting beside the source file, or decodes one first, and then feeds it to
 * speech recognition. Results go out only through EventBus as an AudioDecodeEvent: code 2 carries
 * the gathered text, and code 3 reports a failure in decoding or recognition. The WAV is deleted
 * after the last result or an error, so a later request for the same message decodes again.
 */
package com.galnovex.sns.im.service;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.bravitix.listener.DecodeListener;
import com.bravitix.bean.Audio;
import com.bravitix.decoder.AudioDecoder;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.galnovex.ai.xiaoyoulibrary.speech2.ResultParser;
import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.events.AudioDecodeEvent;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.sns.im.entity.YYMessage;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AudioTaskHandler {
	/**
	 * Holds the text gathered across partial recognition results; it is cleared at the start of
	 * each recognition and each onResult call appends to it.
	 */
	private String mAudioWords;
	public void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		switch (action) {
		// 裁剪语音
		case AudioTaskCreator.ACTION_AUDIO_DECODE:
			cutAudio((YYMessage) intent.getSerializableExtra(AudioTaskCreator.SRCMSG));
			break;
		default:
			break;
		}
	}
	/**
	 * 解码语音
	 * @param message
	 */
	private void cutAudio(YYMessage message) {
		String path = message.getRes_local();
		// Builds the WAV path by replacing the extension: /a/voice.amr becomes
		// /a/voice_decode.wav. The local path needs a dot, because lastIndexOf returns -1 without
		// one and substring then throws.
		String formatMP3 = path.substring(0,path.lastIndexOf('.')) + "_decode.wav";
		if(FileUtil.checkFileExist(formatMP3))
			startXunFeiSpeechToWord(formatMP3 , message);
		else{
			decodeAudio(path,formatMP3,message);
		}
		
	}
	/**
	 * 解码语音
	 * @param path
	 * @param formatMP3
	 */
	private void decodeAudio(String path, final String formatMP3,final YYMessage message) {
		final File srcFile = new File(path);
		// Removes any stale output before decoding and makes sure its folder exists, so the
		// decoder can write there.
		if(FileUtil.checkFileExist(formatMP3))
			FileUtil.deleteFile(new File(formatMP3));	    		
		FileUtil.confirmFolderExist(new File(formatMP3).getParent());
		AudioDecoder.getInstance().decodeFile(path, formatMP3, new DecodeListener() {

			@Override
			public void decodeSuccess() {
				// A success callback that leaves no output file is still reported as failure code
				// 3.
				if(!FileUtil.checkFileExist(formatMP3))
					EventBus.getDefault().post(new AudioDecodeEvent(3,message));	
				else
					startXunFeiSpeechToWord(formatMP3,message);
			}

			@Override
			public void decodeFail() {
				EventBus.getDefault().post(new AudioDecodeEvent(3,message));
			}
		});
	}
	/**
	 * 获取解码对象
	 * @param path
	 * @return
	 */
	private Audio getAudioFromPath(String path){
		if(!FileUtil.checkFileExist(path))
			return null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			Audio audio;
			try {
				audio = Audio.createAudioFromFile(new File(path));
				return audio;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return null;
	}
	public void startXunFeiSpeechToWord(final String filePath,final YYMessage message){
		 // Clears text left over from an earlier recognition before the new partial results are
		 // appended.
		 mAudioWords = "";
		SpeechManager.getInstance().startRecognitionFromAudio(ESNBaseApplication.getContext(), filePath,false, new RecognizerListener() {
			
			@Override
			public void onVolumeChanged(int arg0, byte[] arg1) {
				
			}
			
			@Override
			public void onResult(RecognizerResult mRecognizerResult, boolean isLast) {
				String words = ResultParser.extractResultText(mRecognizerResult);
				mAudioWords += words;
	            // Only the final callback posts the joined text and deletes the temporary WAV.
	            if (isLast) {
	            	AudioDecodeEvent event = new AudioDecodeEvent(2,message);
	            	event.audioWords = mAudioWords;
					EventBus.getDefault().post(event);	   	            	
					FileUtil.deleteFileSafely(new File(filePath));
	            }
			}
			
			@Override
			public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
				
			}
			
			@Override
			public void onError(SpeechError mSpeechError) {
				AudioDecodeEvent event = new AudioDecodeEvent(3,message);
				EventBus.getDefault().post(event);
				FileUtil.deleteFileSafely(new File(filePath));
				
			}
			
			@Override
			public void onEndOfSpeech() {
				
			}
			
			@Override
			public void onBeginOfSpeech() {
				
			}
		});
	}

}
