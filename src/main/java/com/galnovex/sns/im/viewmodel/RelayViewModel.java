/*
 * Holds the state for creating, editing and joining a relay, which is a titled list of items, and
 * reports every outcome through LiveData. mRelayInfo is the working copy that every method reads
 * or mutates. mInitRelayInfo (for a new relay) and mOldRelayInfo (the first successful load) are
 * clones that isChanged and send compare against, chosen by whether mRelayId is empty. Network
 * calls go through RelayRestHandler, whose callbacks post END_REQUEST and a result; user lookup
 * and text parsing run on IMThreadPoolExecutor and post a synthetic success result. Callers set
 * mRelayId and a working RelayInfo (setRelayInfo or loadData) before initNewRelay, isChanged or
 * send, since those read both.
 */
package com.galnovex.sns.im.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.IMBaseRestResp;
import com.galnovex.sns.im.entity.IMRestResp;
import com.galnovex.sns.im.entity.IMRestResult;
import com.galnovex.sns.im.entity.RelayInfo;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.manager.relay.RelayHandler;
import com.galnovex.sns.im.manager.relay.RelayRestHandler;
import com.galnovex.sns.im.util.IMResultUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.util.LinkedList;
import java.util.List;

public class RelayViewModel extends BaseViewModel{

    /**
     * Carries Status constants: a START value is set synchronously when a request begins, and
     * END_REQUEST is posted from every success and error callback, so observers can show and hide
     * progress.
     */
    private final MutableLiveData<Integer> mStatus = new MutableLiveData<>();
    /**
     * Result of the create request: code 1 when IMResultUtil.check passes, 0 when it fails, or the
     * errorCode and message from onError.
     */
    private final MutableLiveData<IMRestResult> mCreateResult = new MutableLiveData<>();
    /**
     * Result of join/modify/delete: the same codes as create, plus 8 when every item of a
     * previously non-empty list was removed and 9 when nothing changed; both of these are posted
     * without any request.
     */
    private final MutableLiveData<IMRestResult> mJoinResult = new MutableLiveData<>();
    /**
     * Posted by loadUser and initNewRelay with whatever queryUser returned, null included.
     */
    private final MutableLiveData<YYUser> mUser = new MutableLiveData<>();
    /**
     * Result of loadData, and also the synthetic success that loadUser and initNewRelay post after
     * rebuilding mRelayInfo locally; code 1 carries the data inside the response.
     */
    private final MutableLiveData<IMRestResult<RelayInfo>> mRelayResult = new MutableLiveData<>();

    /**
     * Empty or null means a new relay. It picks the baseline in isChanged and decides whether
     * loadUser and initNewRelay fill in a default item, so setRelayId must run before them.
     */
    private String mRelayId;
    /**
     * Working copy that the parsing and loading code mutates in place; send transmits it as it
     * stands.
     */
    private RelayInfo mRelayInfo;

    /**
     * Snapshot of the first successfully loaded relay. Later loads never replace it, and it is the
     * baseline that send diffs against and that isChanged uses when mRelayId is set.
     */
    private RelayInfo mOldRelayInfo;

    /**
     * Snapshot taken by setRelayInfo, loadUser and initNewRelay; it is the baseline for isChanged
     * while mRelayId is empty.
     */
    private RelayInfo mInitRelayInfo;

    // 接龙标题
    public static final String RELAY_TITLE = "#接龙";

    /**
     * Assigned only by initNewRelay, when it classifies the parsed title.
     */
    public enum EnterType{
        A,  // 自动生成
        B,  // 需要添加接龙
        C, // 已包含接龙
    }

    /**
     * Stays null until initNewRelay reaches title classification; empty content, or content that
     * splits into no lines, leaves it unset.
     */
    @Nullable
    private EnterType mEnterType;

    // 状态
    public static final class Status{
        // 开始请求 创建接龙
        public static final int START_REQUEST_CREATE = 1;

        // 开始请求 加载数据
        public static final int START_REQUEST_LOAD = 3;

        // 开始请求 参与接龙
        public static final int START_REQUEST_JOIN = 5;

        // 结束加载
        public static final int END_REQUEST = 100;
    }

    public MutableLiveData<Integer> getStatus() {
        return mStatus;
    }

    public MutableLiveData<IMRestResult> getCreateResult() {
        return mCreateResult;
    }

    public MutableLiveData<IMRestResult> getJoinResult() {
        return mJoinResult;
    }

    public MutableLiveData<YYUser> getUser() {
        return mUser;
    }

    public MutableLiveData<IMRestResult<RelayInfo>> getRelayResult() {
        return mRelayResult;
    }

    /**
     * 加载数据
     * @param relayId 接龙ID
     * @param userId 用户ID
     */
    public void loadData(String relayId, String userId){
        // Both IDs are required; if either is empty, nothing is requested and mStatus stays
        // unchanged.
        if(TextUtils.isEmpty(relayId) || TextUtils.isEmpty(userId)){
            return;
        }

        // setValue, unlike postValue, must run on the main thread, so loadData is expected to be
        // called there; the callbacks use postValue because they may arrive on another thread.
        mStatus.setValue(Status.START_REQUEST_LOAD);
        RelayRestHandler.getSolitaireInfo(relayId, userId, new YYIMCallBack<IMRestResp<RelayInfo>>() {

            @Override
            public void onSuccess(IMRestResp<RelayInfo> resp) {
                mStatus.postValue(Status.END_REQUEST);
                // IMResultUtil.check decides success: a passing response is wrapped with code 1
                // and a failing one with code 0, and both keep the raw response.
                if(IMResultUtil.check(resp, true)){
                    IMRestResult<RelayInfo> result = new IMRestResult<>(1, null, null, resp);
                    mRelayInfo = resp.getData();
                    // Only the first successful load fills mOldRelayInfo, so reloading after edits
                    // does not move the diff baseline.
                    if(mOldRelayInfo == null){
                        mOldRelayInfo = mRelayInfo.clone();
                    }
                    // Fetches the creator for mUser; the default-item branch of loadUser applies
                    // only while mRelayId is empty.
                    loadUser(mRelayInfo.getCreator());
                    mRelayResult.postValue(result);
                }else{
                    IMRestResult<RelayInfo> result = new IMRestResult<>(0, null, null, resp);
                    mRelayResult.postValue(result);
                }
            }

            @Override
            public void onProgress(int progress, String extra) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                mStatus.postValue(Status.END_REQUEST);
                // Errors reach observers as the errorCode itself in the code slot, with no
                // response attached.
                IMRestResult<RelayInfo> result = new IMRestResult<>(errorCode, errorMsg, null, null);
                mRelayResult.postValue(result);
            }
        });
    }

    /**
     * relayId chooses the mode: when empty, mRelayInfo is created as a new relay; otherwise the
     * current list is diffed against mOldRelayInfo and only the differences are sent. Without a
     * working copy nothing happens. Must be called on the main thread, because the START statuses
     * use setValue.
     */
    public void send(String relayId){
        if(mRelayInfo == null){
            return;
        }

        // 新建接龙
        if(TextUtils.isEmpty(relayId)){
            // A new IDMaker id is written into mRelayInfo on every create attempt, replacing any
            // id set earlier.
            mRelayInfo.setSolitaireId(IDMaker.makeId());
            mStatus.setValue(Status.START_REQUEST_CREATE);
            RelayRestHandler.createSolitaire(mRelayInfo, new YYIMCallBack<IMBaseRestResp>() {

                @Override
                public void onSuccess(IMBaseRestResp rest) {
                    mStatus.postValue(Status.END_REQUEST);
                    boolean ok = IMResultUtil.check(rest);
                    // Create returns no data, so only the success flag is reported, as 1 or 0.
                    IMRestResult<RelayInfo> result = new IMRestResult<>(ok? 1 : 0, null, null, null);
                    mCreateResult.postValue(result);
                }

                @Override
                public void onProgress(int progress, String extra) {

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    mStatus.postValue(Status.END_REQUEST);
                    IMRestResult<RelayInfo> result = new IMRestResult<>(errorCode, errorMsg, null, null);
                    mCreateResult.postValue(result);
                }
            });
        }else{  // 参与接龙/修改接龙项
            // The diff needs the loaded snapshot; if loadData never succeeded, send does nothing
            // and posts nothing.
            if(mOldRelayInfo == null){
                return;
            }
            // 参与接龙（新增接龙项）
            List<RelayInfo.SolitaireListBean> joinRelays = new LinkedList<>();
            // 修改接龙
            List<RelayInfo.SolitaireListBean> modifyRelays = new LinkedList<>();
            // 删除接龙
            List<String> deleteRelays = new LinkedList<>();

            // 检查是否发生变化
            if(mOldRelayInfo.getSolitaireList() != null && mOldRelayInfo.getSolitaireList().size() > 0){
                // Removing every item from a relay that had items is refused with code 8, and no
                // request is made.
                if(mRelayInfo.getSolitaireList() == null || mRelayInfo.getSolitaireList().size() <= 0){
                    IMRestResult<RelayInfo> result = new IMRestResult<>(8, null, null, null);
                    mJoinResult.postValue(result);
                    return;
                }
                // Working on a clone lets matched old items be removed one by one without touching
                // mOldRelayInfo; whatever is left afterwards was absent from the new list.
                RelayInfo oldCache = mOldRelayInfo.clone();
                // Items are matched by id. Worked example: old {a:x, b:y, c:z} and new {a:x, b:y2,
                // d:w, c:empty} give modify [b], join [d] and delete [c]; a is unchanged and is
                // not sent.
                for(RelayInfo.SolitaireListBean newRelayInfo : mRelayInfo.getSolitaireList()){
                    if(newRelayInfo == null){
                        continue;
                    }
                    // 内容为空的接龙项作为删除项
                    if(TextUtils.isEmpty(newRelayInfo.getContent())){
                        // An emptied item becomes a delete only if its id existed before; an
                        // emptied item that was never saved is simply dropped.
                        for(RelayInfo.SolitaireListBean oldRelayInfo : oldCache.getSolitaireList()){
                            if(oldRelayInfo != null && TextUtils.equals(newRelayInfo.getId(), oldRelayInfo.getId())){
                                deleteRelays.add(newRelayInfo.getId());
                                // The removal from the list being iterated is followed straight by
                                // break, so the for-each never advances after the modification and
                                // no ConcurrentModificationException occurs.
                                oldCache.getSolitaireList().remove(oldRelayInfo);
                                break;
                            }
                        }
                        continue;
                    }
                    boolean hasFound = false;
                    for(RelayInfo.SolitaireListBean oldRelayInfo : oldCache.getSolitaireList()){
                        if(oldRelayInfo == null){
                            continue;
                        }
                        // hasFound is overwritten for every old item, so after the loop it is true
                        // only when the loop ended on the break for a matching id.
                        hasFound = TextUtils.equals(newRelayInfo.getId(), oldRelayInfo.getId());
                        if(hasFound){
                            if(!TextUtils.equals(newRelayInfo.getContent(), oldRelayInfo.getContent())){
                                modifyRelays.add(newRelayInfo);
                            }
                            // Matched items leave oldCache so they are not deleted later; break
                            // ends the loop before another iteration.
                            oldCache.getSolitaireList().remove(oldRelayInfo);
                            break;
                        }
                    }
                    if(!hasFound){  // 新增接龙项
                        joinRelays.add(newRelayInfo);
                    }
                }
                // 删除接龙项，即余下的接龙列表
                for(RelayInfo.SolitaireListBean relayInfo : oldCache.getSolitaireList()){
                    if(relayInfo == null){
                        continue;
                    }
                    // Every old item not matched, and not already deleted above, is deleted here;
                    // a new list that merely omits an item therefore deletes it.
                    deleteRelays.add(relayInfo.getId());
                }
            }else{  // 旧的内容中不存在接龙项，新增的均为接龙项
                // The whole current list is sent as joins, whatever its items contain; it may be
                // null, which the no-change check below allows for.
                joinRelays = mRelayInfo.getSolitaireList();
            }

            // 无实质变化
            if((joinRelays == null || joinRelays.size() <= 0) && modifyRelays.size() <= 0 && deleteRelays.size() <= 0){
                IMRestResult<RelayInfo> result = new IMRestResult<>(9, null, null, null);
                mJoinResult.postValue(result);
                return;
            }

            mStatus.setValue(Status.START_REQUEST_JOIN);
            RelayRestHandler.joinSolitaire(mRelayInfo, joinRelays, modifyRelays, deleteRelays, new YYIMCallBack<IMBaseRestResp>() {

                @Override
                public void onSuccess(IMBaseRestResp rest) {
                    mStatus.postValue(Status.END_REQUEST);
                    boolean ok = IMResultUtil.check(rest);
                    IMRestResult<RelayInfo> result = new IMRestResult<>(ok? 1 : 0, null, null, null);
                    mJoinResult.postValue(result);
                }

                @Override
                public void onProgress(int progress, String extra) {

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    mStatus.postValue(Status.END_REQUEST);
                    IMRestResult<RelayInfo> result = new IMRestResult<>(errorCode, errorMsg, null, null);
                    mJoinResult.postValue(result);
                }
            });
        }

    }

    /**
     * relayInfo must not be null, because it is cloned at once; the clone becomes the new-relay
     * baseline while mRelayInfo keeps pointing at the caller's object.
     */
    public void setRelayInfo(RelayInfo relayInfo){
        mRelayInfo = relayInfo;
        mInitRelayInfo = relayInfo.clone();
    }

    /*
      检查接龙内容是否更改
     */
    public boolean isChanged(){
        // An empty mRelayId compares against the new-relay snapshot, otherwise against the loaded
        // one. With no baseline, everything counts as changed; with no working copy, nothing does.
        RelayInfo oldRelayInfo = TextUtils.isEmpty(mRelayId)? mInitRelayInfo : mOldRelayInfo;
        if(oldRelayInfo == null){
            return true;
        }
        if(mRelayInfo == null){
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so a title, example or description that is
        // null on both sides counts as unchanged.
        if(!TextUtils.equals(mRelayInfo.getTitle(), oldRelayInfo.getTitle()) ){
            return true;
        }
        if(!TextUtils.equals(mRelayInfo.getExample(), oldRelayInfo.getExample())){
            return true;
        }
        if(!TextUtils.equals(mRelayInfo.getDescription(), oldRelayInfo.getDescription())){
            return true;
        }

        List<RelayInfo.SolitaireListBean> newRelayItems = mRelayInfo.getSolitaireList();
        List<RelayInfo.SolitaireListBean> oldRelayItems = oldRelayInfo.getSolitaireList();
        // 去掉空接龙项
        newRelayItems = checkEmptyItems(newRelayItems, false);
        // With remove false, both calls build new lists and leave the originals intact. Each list
        // comes back in reverse order, and since both are reversed the index-by-index comparison
        // still lines up. Blank items are ignored, so adding an empty item alone is not a change.
        oldRelayItems = checkEmptyItems(oldRelayItems, false);
        if(oldRelayItems != null && oldRelayItems.size() > 0){
            if(newRelayItems != null && newRelayItems.size() > 0){

                // Counts are compared first, then each position by id, content and creator, so
                // reordering items also counts as a change.
                if(newRelayItems.size() != oldRelayItems.size()){
                    return true;
                }

                RelayInfo.SolitaireListBean newItem;
                RelayInfo.SolitaireListBean oldItem;
                for(int i = 0; i < newRelayItems.size(); i++){
                    newItem = newRelayItems.get(i);
                    oldItem = oldRelayItems.get(i);

                    // 一个空接龙项、另外一个有效
                    if( (newItem == null && oldItem != null) || (newItem != null && oldItem == null) ){
                        return true;
                    }

                    // 均不为空接龙、但接龙项信息有变化
                    if(newItem == null){
                        continue;
                    }
                    if(!TextUtils.equals(newItem.getId(), oldItem.getId())){
                        return true;
                    }
                    if(!TextUtils.equals(newItem.getContent(), oldItem.getContent())){
                        return true;
                    }
                    if(!TextUtils.equals(newItem.getCreator(), oldItem.getCreator())){
                        return true;
                    }
                }

                return false;
            }else{
                // 新的接龙内容中不存在接龙项，但旧的接龙内容中有接龙项，即表示发生了变更
                return true;

            }
        }else{
            // 旧的接龙内容中不存在接龙项，但新的接龙内容有新增的接龙项，即表示发生了变更
            return newRelayItems != null && newRelayItems.size() > 0;
        }
    }

    /*
      检查空接龙
     */
    public List<RelayInfo.SolitaireListBean> checkEmptyItems(boolean remove){
        // Applies the filter to the working list; with remove true, the blank items are taken out
        // of mRelayInfo's own list.
        if(mRelayInfo == null){
            return null;
        }
        return checkEmptyItems(mRelayInfo.getSolitaireList(), remove);
    }

    /*
      检查空接龙
     */
    private List<RelayInfo.SolitaireListBean> checkEmptyItems(List<RelayInfo.SolitaireListBean> solitaireList, boolean remove){
        // Null or empty input returns null rather than an empty list, and callers must handle
        // that.
        if(solitaireList == null || solitaireList.size() <= 0){
            return null;
        }
        List<RelayInfo.SolitaireListBean> solitaireEmptyList = new LinkedList<>();
        RelayInfo.SolitaireListBean relay;
        String relayContent;
        // Walking backwards keeps remove(i) from shifting indexes that are still to be visited.
        // With remove false, non-blank items are collected into a new list in reverse order: for
        // [p, blank, q] it returns [q, p]. With remove true, the same list comes back as [p, q].
        for(int i = solitaireList.size() - 1; i >= 0; i--){
            relay = solitaireList.get(i);
            if(relay == null){
                continue;
            }

            // Emptiness is judged on StringUtil.trim of the content. Null entries are skipped:
            // they stay in place when removing and are left out of the collected list otherwise.
            relayContent = StringUtil.trim(relay.getContent());
            if(!TextUtils.isEmpty(relayContent)){
                if(!remove){
                    solitaireEmptyList.add(relay);
                }
            }else{
                if(remove){
                    solitaireList.remove(i);
                }

            }
        }
        return remove ? solitaireList : solitaireEmptyList;
    }

    public RelayInfo getRelayInfo() {
        return mRelayInfo;
    }

    /**
     * 加载用户信息
     * @param userId 用户ID
     */
    public void loadUser(String userId){
        // queryUser runs off the calling thread, and its result is posted even when null.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYUser user = YYIMChatManager.getInstance().queryUser(userId);
                mUser.postValue(user);
                // Only for a new relay with a named user is the list replaced, by one item whose
                // content is the name plus a space and whose creator is the session user. The
                // snapshot is then retaken so this default does not count as a change, and a
                // synthetic code-1 result republishes mRelayInfo.
                if(TextUtils.isEmpty(mRelayId) && user != null && !TextUtils.isEmpty(user.getName())){    // #新建接龙#
                    List<RelayInfo.SolitaireListBean> solitaireList = new LinkedList<>();
                    String solitaireListContent = user.getName() + " ";
                    solitaireList.add(new RelayInfo.SolitaireListBean(IDMaker.makeId(), solitaireListContent,  YYIMSessionManager.getInstance().getUserId()));
                    mRelayInfo.setSolitaireList(solitaireList);
                    mInitRelayInfo = mRelayInfo.clone();
                    IMRestResp<RelayInfo> resp = new IMRestResp<RelayInfo>();
                    resp.setResult("success");
                    resp.setData(mRelayInfo);
                    IMRestResult<RelayInfo> result = new IMRestResult<>(1, null, null, resp);
                    mRelayResult.postValue(result);
                }
            }
        });
    }

    /*
      初始化接龙列表、接龙标题、例子、说明
      #最接地气成语接龙(A). #接龙\n1.炮火连天\n2.天灾人祸\n3.惊弓之鸟(第一个接“鸟”字的为胜（自动审核）)\n\n夺标成功：xxx
     */
    public void initNewRelay(String userId, String content){
        // #新建接龙# |  #给你药#\n1.过敏了\n2.头疼了 |  #给你药#\n【尊敬的老板：\n最近公司业务量大增，加班有点多，导致身体疲累而出体，请您补充一下维生素】
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYUser user = YYIMChatManager.getInstance().queryUser(userId);
                mUser.postValue(user);

                // The do-while(false) is a block that break can leave early; every exit falls
                // through to the snapshot and the success post after it. The text is split into a
                // title (lines before the first list item), items (list lines, with plain lines
                // that follow joined onto the previous item) and an example (lines after the last
                // list item).
                do {
                    // For empty content, a new relay gets the default name item when the user has
                    // a name, and an existing relay is left untouched; mEnterType is not assigned
                    // on this path.
                    if (TextUtils.isEmpty(content)) {
                        if(TextUtils.isEmpty(mRelayId)){    // #新建接龙#
                            if(user != null && !TextUtils.isEmpty(user.getName())){
                                List<RelayInfo.SolitaireListBean> solitaireList = new LinkedList<>();
                                String solitaireListContent = user.getName() + " ";
                                solitaireList.add(new RelayInfo.SolitaireListBean(IDMaker.makeId(), solitaireListContent, YYIMSessionManager.getInstance().getUserId()));
                                mRelayInfo.setSolitaireList(solitaireList);
                            }
                        }
                        break;
                    }
                    // split drops trailing empty strings, so content made only of line breaks
                    // yields no lines and leaves mRelayInfo as it is.
                    String[] paragraphs = content.split("\n");
                    if (paragraphs == null || paragraphs.length <= 0) {
                        break;
                    }

                    //  #给你药#\n
                    StringBuilder newRelayTitle = new StringBuilder();
                    // 1.过敏了\n2.头疼了
                    List<String> newRelayItemList = new LinkedList<>();
                    //【尊敬的老板：\n最近公司业务量大增，加班有点多，导致身体疲累而出体，请您补充一下维生素】 、【老板，我晕倒了】
                    StringBuilder newRelayExample = new StringBuilder();
                    // 接龙项
                    String newRelayItemContent = "";
                    // 提取接龙例子
                    int exampleIdx = -1;
                    String tmp;
                    // 剩余内容，从后开始查找
                    for (int i = paragraphs.length - 1; i >= 0; i--) {
                        tmp = paragraphs[i];
                        if (TextUtils.isEmpty(tmp)) {   // 空行
                            newRelayExample.insert(0, TextUtils.isEmpty(newRelayExample.toString()) ? "" : "\n");
                            continue;
                        }
                        // matchListItem returns null for a plain line; otherwise its return value
                        // is what gets stored as the item text.
                        String matched = RelayHandler.matchListItem(tmp);
                        if (matched != null) {
                            newRelayItemContent = matched;
                            exampleIdx = i;
                            break;
                        } else {
                            tmp = TextUtils.isEmpty(newRelayExample.toString()) ? tmp : tmp + "\n";
                            newRelayExample.insert(0, tmp);
                        }
                    }
                    // 提取接龙项
                    int startIdx = -1;
                    String lineItem;
                    // Second pass from the top up to exampleIdx. Plain lines before the first item
                    // form the title, and blank lines there add a line break to it. Blank lines
                    // after the first item are dropped, and plain lines after an item are appended
                    // to that item on a new line.
                    if (exampleIdx >= 0) {
                        for (int i = 0; i < paragraphs.length; i++) {
                            tmp = paragraphs[i];

                            // 已找到例子索引位置，非例子内容则为接龙项内容
                            if (exampleIdx == i) {
                                // The last item is added from the first pass and the loop stops,
                                // so the example lines are never read again.
                                newRelayItemList.add(newRelayItemContent);
                                break;
                            }

                            if (TextUtils.isEmpty(tmp)) {  // 空行则加入接龙标题
                                if (startIdx < 0) {
                                    newRelayTitle.append("\n");
                                }
                                continue;
                            }

                            lineItem = RelayHandler.matchListItem(tmp);
                            if (lineItem == null) {    // 非标准的接龙项内容
                                if (startIdx < 0) {
                                    newRelayTitle.append(TextUtils.isEmpty(newRelayTitle.toString()) ? tmp : "\n" + tmp);
                                } else {    // 为前置接龙项内容
                                    if (newRelayItemList.size() > 0) {
                                        lineItem = newRelayItemList.get(newRelayItemList.size() - 1) + "\n" + tmp;
                                        newRelayItemList.set(newRelayItemList.size() - 1, lineItem);
                                    } else {
                                        newRelayItemList.add(tmp);
                                    }
                                }
                            } else {
                                if (startIdx < 0) {
                                    startIdx = i;
                                }
                                newRelayItemList.add(lineItem);
                            }
                        }
                    } else {    // 不存在接龙项
                        // With no list line at all, the whole text collected by the backward scan
                        // becomes the title, and no example remains.
                        newRelayTitle.append(newRelayExample);
                        newRelayExample.delete(0, newRelayExample.length());
                    }

                    // 只存在标题 #\n下午2点开会讨论结果
                    String finalTitle = StringUtil.trim(newRelayTitle.toString());
                    // Title classification: empty or exactly RELAY_TITLE gives A, with RELAY_TITLE
                    // plus a newline. A title that StringUtil.contains finds without RELAY_TITLE
                    // gives B, with the tag on its own first line. Otherwise C keeps the title
                    // unchanged. Example: the title Meeting becomes RELAY_TITLE, a newline, then
                    // Meeting, with type B.
                    if (TextUtils.isEmpty(finalTitle) || TextUtils.equals(finalTitle, RELAY_TITLE)) {
                        mEnterType = EnterType.A;
                        finalTitle = RELAY_TITLE + "\n";
                        mRelayInfo.setTitle(finalTitle);
                    }else if(!StringUtil.contains(finalTitle, RELAY_TITLE)){  // 标题行不包含#接龙
                        mEnterType = EnterType.B;
                        finalTitle = RELAY_TITLE + "\n" + finalTitle;
                        mRelayInfo.setTitle(finalTitle);
                    }else{
                        mEnterType = EnterType.C;
                        mRelayInfo.setTitle(finalTitle);
                    }

                    // 接龙列表
                    List<RelayInfo.SolitaireListBean> resultList = new LinkedList<>();
                    String relayTitleValue;
                    // Each non-empty item gets a new id and the session user as creator, in text
                    // order.
                    for(String relayTitle : newRelayItemList){
                        if(TextUtils.isEmpty(relayTitle)){  // 过滤无信息接龙项
                            continue;
                        }
                        relayTitleValue = relayTitle;
                        resultList.add(new RelayInfo.SolitaireListBean(IDMaker.makeId(), relayTitleValue, YYIMSessionManager.getInstance().getUserId()));
                    }
                    // 无效列表使用创建者姓名
                    if(resultList.size() > 0){
                        mRelayInfo.setSolitaireList(resultList);
                    }else if(user != null){
                        List<RelayInfo.SolitaireListBean> solitaireList = new LinkedList<>();
                        String solitaireListContent = user.getName() + " ";
                        solitaireList.add(new RelayInfo.SolitaireListBean(IDMaker.makeId(), solitaireListContent, YYIMSessionManager.getInstance().getUserId()));
                        mRelayInfo.setSolitaireList(solitaireList);
                    }

                    // 接龙说明例子
                    mRelayInfo.setDescription(StringUtil.trim(newRelayExample.toString()));
                } while (false);

                // The snapshot is taken after parsing, so the parsed result is the baseline that
                // isChanged compares against for a new relay. This clone also requires mRelayInfo
                // to be set beforehand, even on the empty-content path.
                mInitRelayInfo = mRelayInfo.clone();

                IMRestResp<RelayInfo> resp = new IMRestResp<RelayInfo>();
                resp.setResult("success");
                resp.setData(mRelayInfo);
                IMRestResult<RelayInfo> result = new IMRestResult<>(1, null, null, resp);
                // Posts a synthetic success carrying mRelayInfo, so observers of the load result
                // render a parsed relay the same way as a loaded one.
                mRelayResult.postValue(result);

            }
        });
    }

    /**
     * Set this before loadUser, initNewRelay and isChanged, since all of them branch on whether it
     * is empty.
     */
    public void setRelayId(String relayId){
        mRelayId = relayId;
    }

    @Nullable
    public EnterType getEnterType() {
        return mEnterType;
    }

}
