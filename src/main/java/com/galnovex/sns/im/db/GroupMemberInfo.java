/*
 * Stores and reads group members in a per-account SQLite table, with each row keyed by a group id
 * joined to a member id. The writers turn UserData lists into rows, tagging plain members with
 * type 3 and admins with type 1. batchInsert replaces rows whole, while updateGroupMember first
 * deletes removed ids and then inserts or updates each row. The readers filter by group and,
 * optionally, by a name or pinyin substring, and sort by key then pinyin. They rebuild a UserData
 * from each row through a JSONObject of its columns, then overwrite name, avatar and update time
 * from the contacts table when it knows the member.
 */
package com.galnovex.sns.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.DbUtils;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.entity.GroupMemberList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GroupMemberInfo implements BaseColumns {
	public static final int GROUPMEMBER_DB_VERSION = 7;
	public static final String GROUP_MEMBER_DB_NAME = "group_member_db";
		
	/**
	 * Builds the database name from the user manager's muser id and qz id plus a fixed suffix, so
	 * user id u1 and qz id q2 give u1_q2_group_member_db and each pair gets its own name.
	 */
	public static String getDBName(){
		return UserInfoManager.getInstance().getMuserId()+"_"+UserInfoManager.getInstance().getQzId()+"_"+GROUP_MEMBER_DB_NAME;
	}
	
	/**
	 * Table and column names; ID holds the composite value gid + "_" + member id that both writers
	 * use to match rows.
	 */
	public static final String TABLE_MEMBER = "table_group_member";
	public static final String ID = "group_member_id";
	public static final String MEMBER_ID = "member_id";
	public static final String IS_ADMIN = "is_admin";
	public static final String GID = "gid";
	public static final String TYPE = "type";
	public static final String KEY = "key";
	public static final String NAME = "name";
	public static final String AVATAR = "avatar";
	public static final String PINYIN = "pinyin";
	public static final String EMAIL = "email";
	public static final String MOBILE = "mobile";
	public static final String MOBILE_VISIBLE = "mobile_visible";
	
	/**
	 * Writes both lists in one transaction and returns at once if both are null or empty. Each
	 * row's ID is gid + "_" + user id, so gid 12 and user 34 give 12_34. replace() overwrites a
	 * row that clashes on a unique column instead of failing, so every column is rewritten rather
	 * than merged.
	 */
	public static void batchInsert(String gid, List<UserData> members, List<UserData> admins){
		if( (members == null || members.size() == 0) && (admins == null || admins.size() == 0)){
			return;
		}
		SQLiteDatabase db = GroupMemberDbHelper.getGroupMemberDb(ESNBaseApplication.getContext());
		db.beginTransaction();
		if(members != null && members.size() > 0){
			for(UserData user : members){
				ContentValues cv = new ContentValues();
				cv.put(ID, gid + "_" + user.getId());
				cv.put(MEMBER_ID, user.getId());
				cv.put(IS_ADMIN, user.getIs_admin());
				cv.put(GID, gid);
				// Type 3 marks plain members; the readers sort rows into the member list by this
				// value.
				cv.put(TYPE,3);
				cv.put(KEY, user.getKey());
				cv.put(NAME, user.getName());
				cv.put(AVATAR, Util.avatarsToString(user.getAvatars()));
				cv.put(EMAIL, user.getEmail());
				cv.put(PINYIN, user.getPname());
				cv.put(MOBILE, user.getMobilePhone());
				cv.put(MOBILE_VISIBLE, user.getMobileVisible());
				db.replace(TABLE_MEMBER, null, cv);
			}
		}
		if(admins != null && admins.size() > 0){
			for(UserData admin: admins){
				ContentValues cv = new ContentValues();
				cv.put(ID, gid + "_" + admin.getId());
				cv.put(MEMBER_ID, admin.getId());
				cv.put(IS_ADMIN, admin.getIs_admin());
				cv.put(GID, gid);
				// Type 1 marks admins, which the readers put into the admin list.
				cv.put(TYPE, 1);
				cv.put(KEY, admin.getKey());
				cv.put(NAME, admin.getName());
				cv.put(AVATAR, Util.avatarsToString(admin.getAvatars()));
				cv.put(EMAIL, admin.getEmail());
				cv.put(PINYIN, admin.getPname());
				cv.put(MOBILE, admin.getMobilePhone());
				cv.put(MOBILE_VISIBLE, admin.getMobileVisible());
				db.replace(TABLE_MEMBER, null, cv);
			}
		}
		// Marking success before endTransaction commits all rows together; without it,
		// endTransaction rolls every insert back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Returns up to userCount rows for the group, split by the type column into the map keys admin
	 * and member. gid is an int, so it is written straight into the SQL; a non-empty condition
	 * adds a substring match on name or pinyin.
	 */
	public static HashMap<String,List<UserData>> queryMemberList(int gid, int userCount, String condition){
		SQLiteDatabase db = GroupMemberDbHelper.getGroupMemberDb(ESNBaseApplication.getContext());
		List<UserData> admins = new ArrayList<UserData>();
		List<UserData> members = new ArrayList<UserData>();
		String queryCondition = " where gid="+gid;
		if(!TextUtils.isEmpty(condition)){
			// Doubles each double quote so the condition stays inside the double-quoted LIKE
			// literal built next; for example, a"b becomes a""b.
			String escaped = condition.replace("\"", "\"\"");
			queryCondition = " where gid="+gid+" AND ("+NAME+" like \"%"+escaped+"%\" OR pinyin like \"%"+escaped+"%\")";
		}
		
		Cursor cursor = null;
		try {
			// limit 0,n returns the first userCount matches in key-then-pinyin order.
			cursor = DbUtils.execQuery(db, "select * from "+TABLE_MEMBER+queryCondition+" order by key ASC,pinyin ASC limit 0,"+userCount);
			// tmp points at the list the current row's type selects. A row whose type is neither 1
			// nor 3 goes to the list picked for the previous row, or to this unreturned list if
			// none was picked yet.
			List<UserData> tmp = new ArrayList<UserData>();
			while(cursor.moveToNext()){
				if(cursor != null){
					JSONObject jso = new JSONObject();
					// Every column except type is copied as a string into the JSON object under
					// its column name, so UserData.newInstance sees the stored column names as
					// keys; type only chooses the target list.
					for(int i = 0;i<cursor.getColumnCount();i++){
						if(!"type".equals(cursor.getColumnName(i))){
							jso.put(cursor.getColumnName(i), cursor.getString(i));
							continue;
						}else if("1".equals(cursor.getString(i))){
							tmp = admins;
							continue;
						}else if("3".equals(cursor.getString(i))){
							tmp = members;
							continue;
						}
					}
					/**如果群成员的名字与Contact表中的名字不相同以Contact表中的为准**/
					tmp.add(getUpdatedUser(UserData.newInstance(jso)));
				}
			}
		} catch (Exception e) {
			// A failure while reading is only logged, and the lists built so far are still
			// returned.
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		HashMap<String,List<UserData>> list = new HashMap<String,List<UserData>>();
		list.put("admin", admins);
		list.put("member", members);
		
		return list;
	}
	
	/**
	 * Uses the same filter, sort and admin/member split as queryMemberList, but paged: page is
	 * zero-based, rows is the page size, and the lists come back in a GroupMemberList.
	 */
	public static GroupMemberList queryGroupMemberList(int gid, int page, int rows, String condition){
		SQLiteDatabase db = GroupMemberDbHelper.getGroupMemberDb(ESNBaseApplication.getContext());
		List<UserData> admins = new ArrayList<UserData>();
		List<UserData> members = new ArrayList<UserData>();
		String queryCondition = " where gid="+gid;
		if(!TextUtils.isEmpty(condition)){
			String escaped = condition.replace("\"", "\"\"");
			queryCondition = " where gid="+gid+" AND ("+NAME+" like \"%"+escaped+"%\" OR pinyin like \"%"+escaped+"%\")";
		}
		
		Cursor cursor = null;
		try {
			// The offset is page*rows, so page 2 with rows 20 gives limit 40,20, which returns the
			// 41st to 60th matches.
			cursor = DbUtils.execQuery(db, "select * from "+TABLE_MEMBER+queryCondition+" order by key ASC,pinyin ASC limit "+(page*rows)+","+rows);
			List<UserData> tmp = new ArrayList<UserData>();
			while(cursor.moveToNext()){
				if(cursor != null){
					JSONObject jso = new JSONObject();
					for(int i = 0;i<cursor.getColumnCount();i++){
						if(!"type".equals(cursor.getColumnName(i))){
							jso.put(cursor.getColumnName(i), cursor.getString(i));
							continue;
						}else if("1".equals(cursor.getString(i))){
							tmp = admins;
							continue;
						}else if( "3".equals(cursor.getString(i)) ){
							tmp = members;
							continue;
						}
					}
					/**如果群成员的名字与Contact表中的名字不相同以Contact表中的为准**/
					tmp.add(getUpdatedUser(UserData.newInstance(jso)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		HashMap<String,List<UserData>> list = new HashMap<String,List<UserData>>();
		list.put("admin", admins);
		list.put("member", members);
		GroupMemberList list1 = new GroupMemberList();
		list1.setAdmins(admins);
		list1.setMembers(members);
		
		return list1;
	}
	/**
	 * Returns up to page rows for the group, using page as the row count rather than an offset.
	 * Rows whose type is 2 are left out, and the rest are not split by type. gid and the LIKE
	 * pattern are passed as bound arguments, so the condition needs no quote escaping.
	 */
	public static List<UserData> queryMemberListWithoutCreater(String gid, int page, String condition){
		SQLiteDatabase db = GroupMemberDbHelper.getGroupMemberDb(ESNBaseApplication.getContext());
		List<UserData> members = new ArrayList<UserData>();
		String queryCondition = " where gid=? AND type !=2";
		String[] args = new String[]{gid};
		if(!TextUtils.isEmpty(condition)){
			String pattern = "%"+condition+"%";
			queryCondition += " AND (name like ? OR pinyin like ?)";
			// The args must follow the ? marks in order: gid, then the same pattern for name and
			// for pinyin.
			args = new String[]{gid, pattern, pattern};
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from "+TABLE_MEMBER+queryCondition+" order by key ASC, pinyin ASC limit 0,"+page, args);
			while(cursor.moveToNext()){
				if(cursor != null){
					JSONObject jso = new JSONObject();
					for(int i = 0;i<cursor.getColumnCount();i++){
						if(!"type".equals(cursor.getColumnName(i))){
							jso.put(cursor.getColumnName(i), cursor.getString(i));
							continue;
						}
					}
					//如果群成员的名字与Contact表中的名字不相同以Contact表中的为准
					members.add(getUpdatedUser(UserData.newInstance(jso)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return members;
	}
	/**
	 * Returns up to page rows of one type, or of every type when type is 4, optionally filtered by
	 * a name or pinyin substring. type is an int written into the SQL, while gid and the pattern
	 * are bound.
	 */
	public static List<UserData> queryMemberListByType(String gid, int type, int page, String condition){
		SQLiteDatabase db = GroupMemberDbHelper.getGroupMemberDb(ESNBaseApplication.getContext());
		List<UserData> members = new ArrayList<UserData>();
		String queryCondition = "";
		String[] args;
		if(TextUtils.isEmpty(condition)){
			if(type!=4){
				queryCondition = " where gid=? AND type ="+type;
			}else{
				queryCondition = " where gid=?";
			}			
			args = new String[]{gid};
		}else{
			String pattern = "%"+condition+"%";
			if(type!=4){
				queryCondition = " where (gid=? AND type ="+type+" AND "+NAME+" like ?) OR (gid=? AND type ="+type+" AND pinyin like ?)";
			}else{
				queryCondition = " where (gid=? AND "+NAME+" like ?) OR (gid=? AND pinyin like ?)";
			}
			// Each side of the OR repeats gid, so the args list gid and pattern twice, in the
			// order the ? marks appear.
			args = new String[]{gid, pattern, gid, pattern};
		}
		
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from "+TABLE_MEMBER+queryCondition+" order by key ASC, pinyin ASC limit 0,"+page, args);
			while(cursor.moveToNext()){
				if(cursor != null){
					JSONObject jso = new JSONObject();
					for(int i = 0;i<cursor.getColumnCount();i++){
						if(!"type".equals(cursor.getColumnName(i))){
							jso.put(cursor.getColumnName(i), cursor.getString(i));
							continue;
						}
					}
					//如果群成员的名字与Contact表中的名字不相同以Contact表中的为准
					members.add(getUpdatedUser(UserData.newInstance(jso)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return members;
	}
	/**
	 * Applies a change set: removed member ids are deleted first, outside the transaction. Members
	 * and admins are then upserted inside one transaction, using the same ID, type and column
	 * mapping as batchInsert.
	 */
	public static void updateGroupMember(String gid, List<UserData> members, List<UserData> admins,List<Integer> removedMember){
		SQLiteDatabase db = GroupMemberDbHelper.getGroupMemberDb(ESNBaseApplication.getContext());
		if(removedMember != null && removedMember.size()>0){
			// Builds one ? per removed id, so three ids give (?,?,?). Each is bound to a gid_id
			// string, which limits the delete to this group's rows.
			StringBuilder sb = new StringBuilder();
			String[] memberIds = new String[removedMember.size()];
			for(int i = 0;i<removedMember.size();i++){
				if( i == 0){
					sb.append("(");
				}
				memberIds[i] = gid+"_"+String.valueOf(removedMember.get(i));
				if( i== removedMember.size()-1){
					sb.append("?");
					sb.append(")");
				}else{
					sb.append("?,");
				}
				
			}
			db.delete(TABLE_MEMBER, ID+" in "+sb.toString(), memberIds);
		}
		
		db.beginTransaction();
		
		if(members != null && members.size() > 0){
			for(UserData user : members){
				ContentValues cv = new ContentValues();
				cv.put(ID, gid + "_" + user.getId());
				cv.put(MEMBER_ID, user.getId());
				cv.put(IS_ADMIN, user.getIs_admin());
				cv.put(GID, gid);
				cv.put(TYPE,3);
				cv.put(KEY, user.getKey());
				cv.put(NAME, user.getName());
				cv.put(AVATAR, Util.avatarsToString(user.getAvatars()));
				cv.put(EMAIL, user.getEmail());
				cv.put(PINYIN, user.getPname());
				cv.put(MOBILE, user.getMobilePhone());
				cv.put(MOBILE_VISIBLE, user.getMobileVisible());
				// CONFLICT_IGNORE makes the insert return -1 instead of failing when it clashes
				// with an existing row; the update then rewrites that row, matched by its ID.
				int id = (int) db.insertWithOnConflict(TABLE_MEMBER, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
				if(id == -1){
					db.update(TABLE_MEMBER, cv, ID+" = ?", new String[]{gid + "_" + user.getId()});
				}
			}
		}
		if(admins != null && admins.size() > 0){
			for(UserData admin: admins){
				ContentValues cv = new ContentValues();
				cv.put(ID, gid + "_" + admin.getId());
				cv.put(MEMBER_ID, admin.getId());
				cv.put(IS_ADMIN, admin.getIs_admin());
				cv.put(GID, gid);
				cv.put(TYPE,1);
				cv.put(KEY, admin.getKey());
				cv.put(NAME, admin.getName());
				cv.put(AVATAR, Util.avatarsToString(admin.getAvatars()));
				cv.put(EMAIL, admin.getEmail());
				cv.put(PINYIN, admin.getPname());
				cv.put(MOBILE, admin.getMobilePhone());
				cv.put(MOBILE_VISIBLE, admin.getMobileVisible());
				int id = (int) db.insertWithOnConflict(TABLE_MEMBER, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
				if(id == -1){
					db.update(TABLE_MEMBER, cv, ID+" = ?", new String[]{gid + "_" + admin.getId()});
				}
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	/**
	 * Removes every member row of the group, binding gid as a string argument.
	 */
	public static void deleteGroup(int gid){
		SQLiteDatabase db = GroupMemberDbHelper.getGroupMemberDb(ESNBaseApplication.getContext());
		// 删除群成员
		db.delete(TABLE_MEMBER, GID + " = ?",
				new String[] { String.valueOf(gid) });
	}
	
	/**
	 * Counts the group's rows and returns 0 when the cursor is null or empty. No exception is
	 * caught here, so a failing query reaches the caller, though the finally block still closes
	 * the cursor.
	 */
	public static int queryMemberCount(String gid) {
		SQLiteDatabase db = GroupMemberDbHelper.getGroupMemberDb(ESNBaseApplication.getContext());
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT COUNT(*) AS count FROM "
									+ TABLE_MEMBER + " WHERE " + GID + " = ?",
							new String[] { gid });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// COUNT(*) is aliased as count so the column can be found by name; the value is
				// read as text and parsed back to an int.
				String countStr = cursor.getString(cursor
						.getColumnIndex("count"));
				count = Integer.valueOf(countStr);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}

	/**
	 * Returns the largest key stored for the group; maxKey stays 0 if the query throws.
	 */
	public static int queryMaxKey(String gid) {
		SQLiteDatabase db = GroupMemberDbHelper.getGroupMemberDb(ESNBaseApplication.getContext());
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT max(key)").append(" FROM ").append(TABLE_MEMBER)
				.append(" WHERE ").append(GID).append("=?");

		Cursor cursor = null;
		int maxKey = 0;
		try {
			cursor = db.rawQuery(sb.toString(), new String[] { gid });
			cursor.moveToNext();
			if(cursor != null){
				maxKey = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
		}
		return maxKey;
	}
	
	/**
	 * 把更新过的用户信息补上
	 *
	 * @param user
	 */
	@SuppressWarnings("deprecation")
	private static UserData getUpdatedUser(UserData user) {
		//以通信录中的用户信息为准
		UserData user1 = ESNContactsInfo.queryUserById(user
				.getMuid());
		// Looks up the contact by the member's muid. When one is found, its name, avatar and
		// update time replace the stored ones; the same UserData object is returned either way.
		if (user1 != null) {
			user.setName(user1.getName());
			user.setAvatars(user1.getAvatar());
			user.setUpdateTime(user1.getUpdateTime());
		}
		return user;
	}
	
}
