/*
 * Stores and searches contact members in a per-user SQLite database through MDbHelper, building
 * most SQL by string concatenation. One instance is created lazily under a class lock. The
 * database file name includes the user id read at construction, so clearInstance must run before
 * getInstance can open another user's file. Writes first set each row's key to memberId_qzId, and
 * batch inserts and deletes then post a ContactsMemberDBEvent on EventBus. Keyword searches rank
 * hits by where the match falls, while id lookups keep only enable=1 rows and may filter by
 * organization and instance.
 */
package com.selrivo.youpu.contacts.db;

import android.os.Build;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.events.ContactsMemberDBEvent;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ListUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录成员数据库
 */
public class ContactsMemberDb {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile ContactsMemberDb sInstance;

    private MDbHelper helper;

    private final String TAG = "ContactsMemberDb";

    static final int VERSION_7 = 7;

    public static final int DB_VERSION = 10;

    private ContactsMemberDb(){
        // The file name is fixed here, so a later user switch does not change an instance that
        // already exists.
        this.helper = MDbHelper.newInstance(getDBName(), DB_VERSION);
    }

    public static ContactsMemberDb getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (ContactsMemberDb.class) {
            if (sInstance == null) {
                sInstance = new ContactsMemberDb();
            }
            return sInstance;
        }
    }

    public String getDBName(){
        // For example, a user id of 42 gives contacts_member_42.db.
        return "contacts_member"+"_"+ UserInfoManager.getInstance().getMuserId()+".db";
    }

    /**
     * 插入或者更新联系人列表
     * @param items
     */
    public void insertOrUpdateBatch(List<ContactsMember> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        // Keys are filled in before the helper writes, so rows for the same member and
        // organization share one key.
        setPrimaryKey(items);

        helper.insertOrUpdateBatch(items, new ContactsMember());

        MLog.i("ContactSearch", "insertOrUpdateBatch");
        ContactsMemberDBEvent event = new ContactsMemberDBEvent(this.getDBName(), "contacts_member", true);
        // Listeners are told only after the write; the event names this database file and the
        // contacts_member table.
        EventBus.getDefault().post(event);
    }

    public void setPrimaryKey(List<ContactsMember> items){
        for(ContactsMember item :items){
            if(item == null){
                continue;
            }

            // Null items are skipped. A member in two organizations gets two keys: member 7 in
            // organizations 3 and 5 gives 7_3 and 7_5.
            item.setPrimaryKey(item.getMemberId()+"_"+item.getQzID());
        }
    }

    /**
     * 删除联系人列表
     *
     * @param items
     */
    public void deleteBatch(List<ContactsMember> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        setPrimaryKey(items);

        // Deletes run in chunks of at most 500 rows, so 1200 items become three helper calls of
        // 500, 500 and 200; the count each call returns is only logged.
        List<List<ContactsMember>> dataGroupByLimit = ListUtil.groupListByQuantity(items, 500);
        for (List<ContactsMember> transmits : dataGroupByLimit) {
            int deleteNum = helper.deleteBatch(transmits);
            MLog.i(TAG, String.format("deleteBatch all size=%d, del size=%d", transmits.size(), deleteNum));
        }

        ContactsMemberDBEvent event = new ContactsMemberDBEvent(this.getDBName(), "contacts_member", true);
        EventBus.getDefault().post(event);
    }

    /**
     * 模糊查询联系人列表
     *
     * @param keyword
     * @return
     */
    public ContactsMember queryByNumber(String keyword) {
        // Finds the first phone match across all organizations. Page 1 with size 1 takes one row,
        // qzId 0 skips the organization filter, and byPhone 1 limits the search to the three phone
        // columns. Returns null when nothing matches.
        List<ContactsMember> result= getInstance().queryByKey(keyword, 1, 1, 0, 1);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public List<ContactsMember> queryByKeys(List<String> keywords,int page,int pageSize,int qzId, int byPhone) {
        List<ContactsMember> items = new ArrayList<>();
        if(keywords == null || keywords.size() == 0){
            return new ArrayList<>();
        }

        if(keywords.size() > 0){
            for(int i=0;i < keywords.size();i++){
                // Each keyword runs its own paged search, and results are appended in keyword
                // order. A member matching two keywords appears twice, and the page applies to
                // each keyword, not to the combined list.
                List<ContactsMember> membersResult =queryByKey(keywords.get(i), page, pageSize,qzId,byPhone);
                if(membersResult != null && membersResult.size()>0){
                    items.addAll(membersResult);
                }
            }
        }

        return items;
    }

    /**
     * 模糊搜索联系人排序
     *
     * @param keyword
     * @param page
     * @param pageSize
     * @param qzId
     * @return
     */
    public List<ContactsMember> queryByKey(String keyword, int page, int pageSize, int qzId, int byPhone){
        if(TextUtils.isEmpty(keyword)){
            return new ArrayList<>();
        }
        //转义单引号，避免拼接的SQL出错
        keyword = keyword.replace("'", "''");

        //排序顺序：1全匹配 2前缀匹配 3后缀匹配 4任意位置匹配 5其他；同级再按是否认证、认证时间、id排序

        StringBuffer memerSql = new StringBuffer();
        memerSql.append("select * from ");
        // The inner query keeps enabled rows of the chosen organization whose searched fields
        // contain the keyword, ordered by certification. The outer query then groups and ranks
        // them.
        memerSql.append("(select * from ");
        memerSql.append("contacts_member");
        memerSql.append(" where ");
        memerSql.append("enable");
        memerSql.append("=");
        memerSql.append(1);

        // A qzId of 0 or below searches all organizations.
        if(qzId > 0) {
            memerSql.append(" and ");
            memerSql.append("qz_id");
            memerSql.append("=");
            memerSql.append("'"+qzId+"' ");
        }

        memerSql.append(" and ");
        memerSql.append("(");

        String[] memberInfos = null;
        //byPhone为1时只按电话号码字段查询
        if(byPhone == 1){
            // byPhone 1 searches only the three phone columns; any other value also searches
            // names, pinyin, email and short pinyin.
            memberInfos = new String[]{"mobile","work_mobile","work_phone"};
        }else{
            memberInfos = new String[]{"name","user_name","pinyin",
                    "mobile","work_mobile","work_phone","email","short_pinyin"};
        }

        for(int i =0;i < memberInfos.length; i++){
            if(i > 0){
                memerSql.append(" or ");
            }
            memerSql.append(memberInfos[i]);
            memerSql.append(" like"+" '%"+keyword+"%' ");
        }
        memerSql.append(") order by ");

        // The inner order depends on the platform. Above Android Q it sorts certification
        // descending, then certification_created ascending; otherwise certification ascending,
        // then certification_created descending.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q){
            memerSql.append("certification");
            memerSql.append(" desc");
            memerSql.append(", ");
            memerSql.append("certification_created");
        }else{
            memerSql.append("certification");
            memerSql.append(", ");
            memerSql.append("certification_created");
            memerSql.append(" desc ");
        }

        // Grouping by member_id returns one row per member, even when the member has rows in
        // several organizations.
        memerSql.append(") group by ");
        memerSql.append("member_id");
        memerSql.append(" order by "+"(case ");

        // The CASE branches are tested in order and the first hit wins. For keyword li, a field
        // equal to li ranks 1, lily ranks 2, ali ranks 3 and alice ranks 4; a field that fits
        // several patterns takes the lowest number.
        handleEqualsCase(memerSql, memberInfos, keyword);
        handleStartLikeCase(memerSql, memberInfos, keyword);
        handleEndLikeCase(memerSql, memberInfos, keyword);
        handleAnyLikeCase(memerSql, memberInfos, keyword);
        memerSql.append(" else ").append(5).append(" end), ");
        memerSql.append("certification");
        memerSql.append(" desc, ");
        memerSql.append("certification_created");
        memerSql.append(", ");
        memerSql.append("id");
        // page is 1-based: page 3 with pageSize 20 gives limit 20 offset 40, and page 0 would give
        // a negative offset.
        memerSql.append(" limit ").append(pageSize).append(" offset ").append((page-1)*pageSize);

        return helper.queryClsBySql(ContactsMember.class, memerSql.toString());
    }
    /**
     * 全匹配
     * @param memerSql
     * @param memberInfos
     * @param keyword
     */
    private void handleEqualsCase(StringBuffer memerSql,String[] memberInfos, String keyword) {
        // Each of the four rank helpers appends one WHEN branch that ORs the same test over every
        // field in memberInfos, so a row takes the rank if any one field matches.
        memerSql.append(" when ");
        for(int i =0;i < memberInfos.length; i++){
            if(i > 0){
                memerSql.append(" or ");
            }
            memerSql.append(memberInfos[i]);
            memerSql.append(" ='"+keyword+"' ");
        }
        memerSql.append(" then ").append(1).append(" ");
    }

    /**
     * 前缀部分匹配
     * @param memerSql
     * @param memberInfos
     * @param keyword
     */
    private void handleStartLikeCase(StringBuffer memerSql,String[] memberInfos, String keyword) {
        memerSql.append(" when ");
        for(int i =0;i < memberInfos.length; i++){
            if(i > 0){
                memerSql.append(" or ");
            }
            memerSql.append(memberInfos[i]);
            // The pattern keyword% matches fields that start with the keyword.
            memerSql.append(" like"+" '"+keyword+"%' ");
        }
        memerSql.append(" then ").append(2).append(" ");
    }

    /**
     * 后缀部分匹配
     * @param memerSql
     * @param memberInfos
     * @param keyword
     */
    private void handleEndLikeCase(StringBuffer memerSql,String[] memberInfos, String keyword) {
        memerSql.append(" when ");
        for(int i =0;i < memberInfos.length; i++){
            if(i > 0){
                memerSql.append(" or ");
            }
            memerSql.append(memberInfos[i]);
            // The pattern %keyword matches fields that end with the keyword.
            memerSql.append(" like"+" '%"+keyword+"' ");
        }
        memerSql.append(" then ").append(3).append(" ");
    }

    /**
     * 任意位置部分匹配
     * @param memerSql
     * @param memberInfos
     * @param keyword
     */
    private void handleAnyLikeCase(StringBuffer memerSql,String[] memberInfos, String keyword) {
        memerSql.append(" when ");
        for(int i =0;i < memberInfos.length; i++){
            if(i > 0){
                memerSql.append(" or ");
            }
            memerSql.append(memberInfos[i]);
            memerSql.append(" like"+" '%"+keyword+"%' ");
        }
        memerSql.append(" then ").append(4).append(" ");
    }

    /**
     * 按主键查询或者联系人列表
     * @param keyword
     * @return
     */
    public List<ContactsMember> queryByPrimaryKey(List<String> keyword) {

        if (keyword != null && keyword.size() > 0) {
            // Values are quoted and escaped by toQuotedList, then matched against the
            // member_id_qz_id column.
            String memberIdQzId = toQuotedList(keyword);
            StringBuffer memerSql = new StringBuffer();
            memerSql.append("select * from ");
            memerSql.append("contacts_member");
            memerSql.append(" where ");
            memerSql.append("member_id_qz_id");
            memerSql.append(" in ");
            memerSql.append("(");
            memerSql.append(memberIdQzId);
            memerSql.append(")");

            List<ContactsMember> list = helper.queryClsBySql(ContactsMember.class, memerSql.toString());

            return list;
        }
        // Null or empty input gives null here, not the empty list that the search methods return.
        return null;
    }

    /**
     * 从集合中移除已存在的节点
     * @param a
     * @param b
     * @return
     */
    private List<ContactsMember> removeContains(List<ContactsMember> a, List<ContactsMember> b) {
        // Removes from a, in place, every item whose primary key equals that of an item in b, and
        // returns the same list. The nested scan makes size(a) times size(b) comparisons.
        List<ContactsMember> tmp = new ArrayList<>();
        for (ContactsMember x : a) {
            for (ContactsMember y : b) {
                if (y.getPrimaryKey().equals(x.getPrimaryKey())) {
                    tmp.add(x);
                }
            }
        }

        a.removeAll(tmp);
        return a;
    }

    /**
     * 批量更改联系人是否是有权限状态
     *
     * @param memberIds
     */
    public void updateContactsPermission(int currentQzID, List<Integer> memberIds, int enable) {

        if(memberIds == null || memberIds.size() <= 0){
            return;
        }
        String memberIdStr = StringUtil.collectionToString(memberIds, false, ",");
        StringBuffer sql = new StringBuffer();
        sql.append("update ").append("contacts_member").append(" set ").append("enable").append("=").append(enable);
        sql.append(" where ").append("member_id").append(" in (").append(memberIdStr).append(")");

        // The organization filter applies only when currentQzID is above 0; otherwise the listed
        // members change in every organization.
        if(currentQzID > 0){
            sql.append(" and ").append("qz_id").append("=").append(currentQzID);
        }

        helper.execSQL(sql.toString());
    }

    /**
     * 批量更改联系人是否是有权限状态
     *
     * @param enable
     */
    public void updateContactsPermission(int currentQzID, int enable) {

        StringBuffer sql = new StringBuffer();
        sql.append("update ").append("contacts_member").append(" set ").append("enable").append("=").append(enable);

        // Without a positive organization id the update has no WHERE clause and sets enable on
        // every row.
        if(currentQzID > 0){
            sql.append(" where ").append("qz_id").append("=").append(currentQzID);
        }

        helper.execSQL(sql.toString());
    }

    /**
     * 获取当前contacts member中最大的id
     * @return
     */
    public int queryMaxStartId() {
        // Returns the largest value of the id column, as computed by the helper.
        return helper.queryMax("select max(" + "id" + ") from " + "contacts_member");
    }

    public int queryCount() {
        return helper.queryCount(ContactsMember.class);
    }


    public List<ContactsMember> queryById(String[] memberIds) {
        return queryById(memberIds, 0);
    }

    public Map<String, String> queryWorkStatusById(String[] memberIds) {
        Map<String, String> workStatusMap = new HashMap<>();
        // This looks across all organizations, so when a member has several enabled rows, the last
        // one read wins in the map. Rows with an empty member id or work status are skipped.
        List<ContactsMember> workStatusList = queryById(memberIds, 0);
        if (workStatusList != null && workStatusList.size() > 0) {
            for (ContactsMember workStatus : workStatusList) {
                if (!TextUtils.isEmpty(workStatus.getMemberId()) && !TextUtils.isEmpty(workStatus.getWorkStatus())) {
                    workStatusMap.put(workStatus.getMemberId(), workStatus.getWorkStatus());
                }
            }
        }
        return workStatusMap;
    }

    public void updateWorkStatusById(int sharedUserId, String workId) {
        if (workId == null) {
            return;
        }
        StringBuffer sql = new StringBuffer();
        sql.append("update ").append("contacts_member").append(" set ").append("work_status");
        sql.append("=").append("'").append(workId.replace("'", "''")).append("' ");
        // A sharedUserId of 0 or below leaves out the WHERE clause, so every row gets this work
        // status. Quotes in workId are doubled to keep it inside the literal.
        if (sharedUserId > 0) {
            sql.append(" where ").append("member_id").append("=").append(sharedUserId);
        }
        helper.execSQL(sql.toString());
    }

    /**
     * 按照memberId in 查询
     *
     * @param memberIds
     * @return
     */
    public List<ContactsMember> queryById(String[] memberIds, int currentQzID) {

        return queryById(memberIds, currentQzID, 0);
    }

    public List<ContactsMember> queryById(String[] memberIds, int currentQzID, int instanceId) {

        // Null or empty ids give null, and only enabled rows are returned. Organization and
        // instance filters are added only for ids above 0, so queryById(ids) searches every
        // organization and instance.
        if (memberIds != null && memberIds.length != 0) {
            String memberIdStr = toQuotedList(Arrays.asList(memberIds));
            StringBuffer memerSql = new StringBuffer();
            memerSql.append("select * from ").append("contacts_member").append(" where ");
            //只查询有效成员(enable=1)
            memerSql.append("enable").append("=").append(1).append(" and ");
            memerSql.append("member_id" + " in (").append(memberIdStr).append(")");
            if (currentQzID > 0) {
                memerSql.append(" and ").append("qz_id").append("=").append(currentQzID);
            }
            if (instanceId > 0) {
                memerSql.append(" and ").append("instance_id").append("=").append(instanceId);
            }
            return helper.queryClsBySql(ContactsMember.class, memerSql.toString());
        }

        return null;
    }

    /**
     * 按照memberId in 查询
     *
     * @param memberIds
     * @return
     */

    public List<ContactsMember> queryByIdOrderby(String[] memberIds, int currentQzID, int instanceId) {

        if (memberIds != null && memberIds.length != 0) {
            String memberIdStr = toQuotedList(Arrays.asList(memberIds));
            StringBuffer memerSql = new StringBuffer();
            memerSql.append("select * from ").append("contacts_member").append(" where ");
            //只查询有效成员(enable=1)
            memerSql.append("enable").append("=").append(1).append(" and ");
            memerSql.append("member_id" + " in (").append(memberIdStr).append(")");
            if (currentQzID > 0) {
                memerSql.append(" and ").append("qz_id").append("=").append(currentQzID);
            }
            if (instanceId > 0) {
                memerSql.append(" and ").append("instance_id").append("=").append(instanceId);
            }
            // This adds ascending order on member_id_qz_id to the queryById query. The values
            // compare as text, so 10_1 sorts before 9_1.
            memerSql.append(" order by ").append("member_id_qz_id").append(" asc");
            return helper.queryClsBySql(ContactsMember.class, memerSql.toString());
        }

        return null;
    }

    public void clearAll() {
                // Empties the table without posting a ContactsMemberDBEvent, unlike the batch
                // writes.
                helper.execSQL("delete from " + "contacts_member");
    }

    /**
     * Builds the body of an IN list: a, b'c and null give 'a','b''c',NULL.
     */
    private static String toQuotedList(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            if (value == null) {
                sb.append("NULL");
            } else {
                sb.append("'").append(value.replace("'", "''")).append("'");
            }
        }
        return sb.toString();
    }

    public static void clearInstance() {

        // Drops the instance under the same class lock as getInstance; the next getInstance builds
        // a new helper using the current user's file name.
        synchronized (ContactsMemberDb.class) {
            sInstance = null;
        }
    }
}
