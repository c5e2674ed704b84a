/*
 * Stores text keyed by a pid in a private SharedPreferences file named audiowords, behind a lazily
 * created singleton. The preferences handle is loaded by whichever of hasWords, getWordsByPid or
 * saveWords runs first, using the context it receives. Empty pids, and empty words on save, are
 * ignored.
 */
package com.galnovex.sns.im.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AudioWordsManager {

    private static volatile AudioWordsManager awManager;
    private static SharedPreferences wordsSp;
    private static final String SP_NAME = "audiowords";


    public static AudioWordsManager getInstance() {
        if(null == awManager) {
            synchronized (ChatIMApiManager.class) {
                if (null == awManager) {
                    awManager = new AudioWordsManager();
                }
            }
        }
        return awManager;
    }

    private AudioWordsManager() {
    }

    public boolean hasWords(Context context,String pid){
        if(TextUtils.isEmpty(pid)){
            return false;
        }
        if(null == wordsSp) {
            wordsSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return wordsSp.contains(pid);
    }

    public String getWordsByPid(Context context,String pid){
        if(TextUtils.isEmpty(pid)){
            return "";
        }
        if(null == wordsSp) {
            wordsSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return wordsSp.getString(pid,"");
    }

    public void saveWords(Context context,String pid,String words){
        if(TextUtils.isEmpty(pid) || TextUtils.isEmpty(words)){
            return;
        }
        if(null == wordsSp) {
            wordsSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // commit writes synchronously, and its boolean result is not used.
        wordsSp.edit().putString(pid,words).commit();
    }

    /**
     * 清除全部已保存的内容
     */
    public void clearAll(){
        // If no other method has loaded the preferences yet, nothing is cleared, even though the
        // file may hold entries written in an earlier process.
        if(null == wordsSp) {
            return;
        }
        wordsSp.edit().clear().commit();
    }
}
