/*
 * Starts AudioTaskService with an intent that carries a message under the decode action, which
 * AudioTaskHandler later dispatches on.
 */
package com.galnovex.sns.im.service;

import android.content.Context;
import android.content.Intent;

import com.galnovex.sns.im.entity.YYMessage;

public class AudioTaskCreator {

    public static final String ACTION_AUDIO_DECODE = "audio_action_cut";//语音裁剪
    public static final String SRCMSG = "srcmsg";
    /**
     * The message travels as a serializable intent extra under SRCMSG, where the handler reads it
     * back.
     */
    public static void createCutAudioTask(Context context , YYMessage srcmsg){
        Intent cutIntent = new Intent(context, AudioTaskService.class);
        cutIntent.setAction(ACTION_AUDIO_DECODE);
        cutIntent.putExtra(SRCMSG, srcmsg);
        context.startService(cutIntent);
    }

}
