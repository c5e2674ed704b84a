/*
 * Static helpers that turn the recognizer's JSON results into text. extractText and parseResult
 * walk a nested array of entries and join one string field per word, and parseResult also wraps
 * the text in a code/result object. mergeResults rebuilds text from numbered segments kept in a
 * caller's map. The wakeup listener feeds parseResult output into stripPunctuation before
 * buffering it.
 */
package com.galnovex.ai.xiaoyoulibrary.speech2;

import android.text.TextUtils;

import com.iflytek.cloud.RecognizerResult;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResultParser
{
    /**
     * Returns "" for null or empty input. On malformed JSON the exception is printed and whatever
     * text was appended before the failure is returned. Only the first candidate of each word
     * entry is used.
     */
    public static String extractText(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        final StringBuffer sb = new StringBuffer();
        try {
            final JSONTokener jsonTokener = new JSONTokener(s);
            final JSONArray jsonArray = new JSONObject(jsonTokener).getJSONArray("");
            for (int i = 0; i < jsonArray.length(); ++i) {
                sb.append(jsonArray.getJSONObject(i).getJSONArray("").getJSONObject(0).getString(""));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }
    
    /**
     * Code 1 means text was assembled. Code 0 with the fixed "no matching result" message is
     * returned when any candidate contains nomatch or when parsing fails, so callers need to test
     * only the code.
     */
    public static JSONObject parseResult(final String s) {
        final StringBuffer sb = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        try {
            final JSONTokener jsonTokener = new JSONTokener(s);
            final JSONArray jsonArray = new JSONObject(jsonTokener).getJSONArray("");
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("");
                for (int j = 0; j < jsonArray2.length(); ++j) {
                    final JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                    if (jsonObject2.getString("").contains("nomatch")) {
                        jsonObject.put("code", 0);
                        jsonObject.put("result", "没有匹配结果.");
                        return jsonObject;
                    }
                    sb.append(jsonObject2.getString(""));
                }
            }
            jsonObject.put("code", 1);
            jsonObject.put("result", sb.toString());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            try {
                jsonObject.put("code", 0);
                jsonObject.put("result", "没有匹配结果.");
            }
            catch (JSONException ex2) {
                ex2.printStackTrace();
            }
        }
        return jsonObject;
    }
    
    /**
     * When s3 is empty, s2 is read as a "[from,to]" range of keys to drop; for example "[2,3]"
     * removes keys 2 and 3 before s is stored under s4. A non-numeric key or a malformed range
     * throws NumberFormatException.
     */
    public static String mergeResults(final RecognizerResult recognizerResult, final HashMap<String, String> hashMap, final String s, final String s2, final String s3, final String s4) {
        if (s3.equals("")) {
            final String[] split = s2.replace("[", "").replace("]", "").split(",");
            for (int intValue = Integer.parseInt(split[0]), i = Integer.parseInt(split[1]); intValue <= i; ++intValue) {
                hashMap.remove(intValue + "");
            }
        }
        hashMap.put(s4, s);
        final StringBuffer sb = new StringBuffer();
        // Keys are ordered by their integer value rather than as strings, so "10" comes after "9"
        // instead of before "2".
        final TreeSet<String> keys = new TreeSet<String>(Comparator.comparingInt(Integer::parseInt));
        keys.addAll(hashMap.keySet());
        final Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            sb.append(hashMap.get(iterator.next()));
        }
        return sb.toString();
    }
    
    /**
     * Appends s to sb, or to a fresh buffer when sb is null. A buffer that is passed in is
     * modified in place, so callers holding it see the growing text.
     */
    public static String appendResult(final RecognizerResult recognizerResult, StringBuffer sb, final String s) {
        if (sb == null) {
            sb = new StringBuffer();
        }
        sb.append(s);
        return sb.toString();
    }
    
    /**
     * Builds a one-entry map from the result's key field to its extracted text and joins the
     * values, so the output equals extractText of the same string. If the JSON fails to parse, the
     * key stays null and the text is still returned.
     */
    public static String extractResultText(final RecognizerResult recognizerResult) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        final String extractText = extractText(recognizerResult.getResultString());
        String optString = null;
        try {
            final JSONObject jsonObject = new JSONObject(recognizerResult.getResultString());
            optString = jsonObject.optString("");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        hashMap.put(optString, extractText);
        final StringBuffer sb = new StringBuffer();
        final Iterator<String> iterator = hashMap.keySet().iterator();
        while (iterator.hasNext()) {
            sb.append(hashMap.get(iterator.next()));
        }
        return sb.toString();
    }

    /**
     * Removes every run of ASCII punctuation and whitespace, since \p{Punct} matches only ASCII
     * marks by default; for example "ab, c!" becomes "abc".
     */
    public static String stripPunctuation(String s) {
        return s.replaceAll("[\\p{Punct}\\p{Space}]+", "");
    }
}
