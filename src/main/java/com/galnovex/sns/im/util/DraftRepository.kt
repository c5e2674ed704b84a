/*
 * Stores chat drafts for each session in YYIMPreferenceConfig, keyed by session id plus the
 * current user id. Text drafts are saved as MessageDraft JSON and read back as raw strings. The
 * safeGet methods and getDraftAtUser parse those strings, and fall back to underscore-separated
 * fields when JSON parsing throws. A separate key space holds a serialized reply-target YYMessage.
 * Saves and reply reads run through RxJava on the io scheduler.
 */
package com.galnovex.sns.im.util

import android.annotation.SuppressLint
import android.text.TextUtils
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.sns.im.config.YYIMPreferenceConfig
import com.galnovex.sns.im.core.YYIMSessionManager
import com.galnovex.sns.im.core.YYIMSettings
import com.galnovex.sns.im.entity.YYMessage
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject
import java.util.HashMap

/**
 * 草稿管理
 */
class DraftRepository {

    /**
     * JSON shape saved under genDraftKey: the draft text, the save time shifted by the server
     * offset in saveToDraft, and mentioned users as userId to nickname.
     */
    data class MessageDraft(
            val content: String = "",
            val time: Long = 0L,
            val atUser: HashMap<String, String> = HashMap()
    )

    /**
     * The "_reply_" infix keeps a session's reply draft and its text draft under different keys;
     * an empty id yields an empty key.
     */
    private fun genReplyMessageDraftKey(chatGroupId: String?): String {
        return if (TextUtils.isEmpty(chatGroupId))
            ""
        else JUMPHelper.getPreTag() + "_reply_" + chatGroupId + YYIMSessionManager.getInstance().userId
    }

    @SuppressLint("CheckResult")
    fun saveReplyMessageToDraft(chatGroupId: String, message: YYMessage?) {
        // Nothing is written for a blank session id or a null message, so any earlier reply draft
        // stays in place.
        if (TextUtils.isEmpty(chatGroupId) || null == message)
            return
        // Serialization and the preference write both run on the io scheduler; the returned
        // Disposable is dropped, which is why the CheckResult lint is suppressed.
        Observable.just(message)
                .map {
                    GsonUtils.toJson(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe { s: String ->
                    YYIMPreferenceConfig.getInstance().setString(genReplyMessageDraftKey(chatGroupId), s)
                }
    }

    fun getDraftReplyMessage(chatGroupId: String): Observable<YYMessage>? {
        // Emits at most one message, and only when the stored JSON parses to a non-null YYMessage.
        // It never calls onComplete. The read runs on io and delivery happens on the main thread.
        return Observable.create(ObservableOnSubscribe { e: ObservableEmitter<YYMessage> ->
            if (TextUtils.isEmpty(chatGroupId))
                return@ObservableOnSubscribe
            val content = YYIMPreferenceConfig.getInstance().getString(genReplyMessageDraftKey(chatGroupId), "")
            val msg: YYMessage? = GsonUtils.json2Bean(content, YYMessage::class.java)
            if (null != msg)
                e.onNext(msg)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun deleteReplyMessageDraft(chatGroupId: String) {
        // Removes the key entirely, unlike delDraft, which overwrites the text draft with an empty
        // string.
        YYIMPreferenceConfig.getInstance().remove(genReplyMessageDraftKey(chatGroupId))
    }

    /**
     * The key is the prefix tag, the session id and the current user id joined with no separator;
     * getDraft, delDraft and saveToDraft all go through this key.
     */
    fun genDraftKey(chatGroupId: String): String {
        return if (TextUtils.isEmpty(chatGroupId))
            ""
        else JUMPHelper.getPreTag() + chatGroupId + YYIMSessionManager.getInstance().userId
    }

    /**
     * 保存草稿
     *
     * @param chatGroupId 会话Id
     * @param content     草稿内容
     * @param time        草稿保存时间
     * @param atUser      <用户userId， 用户昵称>
     */
    @SuppressLint("CheckResult")
    fun saveToDraft(chatGroupId: String, content: String, time: Long, atUser: Map<String, String>?) {

        Observable.create(ObservableOnSubscribe { e: ObservableEmitter<String> ->
            if (TextUtils.isEmpty(chatGroupId) || time <= 0) {
                e.onComplete()
                return@ObservableOnSubscribe
            }

            // The stored time is the given time plus the server-to-local difference: for a time of
            // 1000 and a difference of 50, the draft records 1050.
            val local = time + YYIMSettings.getInstance().serverDiffLoacalTime
            val draft = MessageDraft(content = content, time = local)
            // The caller's entries are copied into the draft's own HashMap before serialization.
            if (atUser != null) {
                draft.atUser.putAll(atUser)
            }
            // The JSON is built on io, and the subscriber below writes it to preferences on the
            // main thread.
            e.onNext(draft.let { GsonUtils.toJson(it) })
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { s: String ->
                    YYIMPreferenceConfig.getInstance().setString(genDraftKey(chatGroupId), s)
                }
    }

    fun delDraft(chatGroupId: String) {
        if (TextUtils.isEmpty(chatGroupId)) {
            return
        }
        // Writes an empty string instead of removing the key, so getDraft then returns empty and
        // the safeGet methods return their defaults.
        YYIMPreferenceConfig.getInstance().setString(genDraftKey(chatGroupId), "")
    }

    fun getDraft(chatGroupId: String): String {
        return if (TextUtils.isEmpty(chatGroupId)) {
            ""
        } else YYIMPreferenceConfig.getInstance().getString(genDraftKey(chatGroupId), "")
    }

    /**
     * If parsing as MessageDraft throws, the content is the text before the first underscore:
     * "hi_42" gives "hi".
     */
    fun safeGetDraftContent(draft: String): String {
        if (TextUtils.isEmpty(draft)) {
            return ""
        }
        return try {
            val json = GsonUtils.json2Bean(draft, MessageDraft::class.java)
            json.content
        } catch (e: Exception) {
            try {
                draft.split("_")[0]
            } catch (e1: Exception) {
                ""
            }
        }
    }

    /**
     * Same fallback as safeGetDraftContent, but the second underscore field is parsed as a long:
     * "hi_42" gives 42, and a missing field ends in the catch and gives 0.
     */
    fun safeGetDraftTime(draft: String): Long {
        if (TextUtils.isEmpty(draft)) {
            return 0
        }
        return try {
            val json: MessageDraft = GsonUtils.json2Bean(draft, MessageDraft::class.java)
            json.time
        } catch (e: Exception) {
            try {
                val time = draft.split("_")[1]
                JUMPHelper.safeParseLong(time)
            } catch (e1: Exception) {
                0
            }
        }
    }

    /**
     * @return <UserID， 用户昵称>
     */
    fun getDraftAtUser(draft: String): Map<String, String> {
        if (TextUtils.isEmpty(draft)) {
            return HashMap()
        }
        return try {
            val json: MessageDraft = GsonUtils.json2Bean(draft, MessageDraft::class.java)
            json.atUser
        } catch (e: Exception) {
            // The fallback parses the third underscore field as a JSON object and copies each key
            // with its string value: hi_42_{"u1":"n1"} gives {u1=n1}. A failure keeps whatever was
            // copied before it, possibly nothing.
            val atJson = HashMap<String, String>()
            try {
                val jsonObject = JSONObject(draft.split("_").toTypedArray()[2])
                val keys = jsonObject.keys()
                val it = keys as Iterator<String>
                while (it.hasNext()) {
                    val key = it.next()
                    val value = jsonObject.optString(key)
                    atJson[key] = value
                }

            } catch (e1: Exception) {
            }

            atJson
        }
    }

    companion object {

        @JvmStatic
        val instance: DraftRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DraftRepository()
        }
    }
}
