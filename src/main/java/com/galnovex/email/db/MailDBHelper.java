/*
 * Stores mail messages, contacts and per-login mail account details in a local xUtils SQLite
 * database and answers the queries the mail screens need. One lazily created shared instance opens
 * the database in its constructor and holds a single DbManager that every method goes through.
 * Most message and contact queries are scoped to the current mailbox by matching emailUserName
 * against MailApp.info.getFromAddress(), so that info must be set before they run. Account rows
 * are keyed instead by the login's qz instance id and user id from UserInfoManager. Database
 * errors are printed and turned into empty, zero, false or null results rather than thrown.
 */
package com.galnovex.email.db;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MailDBHelper {

    private DbManager dbManager;
    private static final String DB_NAME = "unify.app.mail.db";
    /**
     * Set lazily by getInstance and cleared by dropEmailTable, so the first getInstance call after
     * a wipe builds a fresh helper and opens the database again.
     */
    private static MailDBHelper instance;

    public static MailDBHelper getInstance() {
        if (instance == null)
            instance = new MailDBHelper();
        return instance;
    }

    public MailDBHelper() {
        init();
    }

    private void init() {
        try {
            dbManager = x.getDb(new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbVersion(3)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                            // Write-ahead logging lets reads go on while a write is in progress on
                            // the same database.
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    try {
                        // Any version change drops only the account table, so stored account rows
                        // are lost while message and contact rows are kept. A failed drop is only
                        // printed.
                        db.dropTable(EmailUsersTable.class);
                    }catch (DbException e){
                        e.printStackTrace();
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前邮箱不存该邮件则保存
     */
    public void saveEmailList(List<EmailTable> emailList) {
        for (EmailTable email : emailList) {
            if (email != null) {
                // The duplicate check is per mailbox and uses the message id, or the send date
                // when the id is empty (see isInLocal). If that lookup throws, it reports not
                // found, so the message is saved anyway.
                if (isInLocal(email.getMessageId(), email.getSendDate())) continue;
                saveEmail(email);
            }
        }
    }

    public void saveOrUpdateEmail(EmailTable emailTable) {
        try {
            dbManager.saveOrUpdate(emailTable);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateEmialTable(EmailTable emailTable) {
        try {
            dbManager.update(emailTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveEmail(EmailTable email) {
        try {
            // Stamps the row with the current mailbox address so the mailbox-scoped queries can
            // find it later.
            email.setEmailUserName(MailApp.info.getFromAddress());
            dbManager.save(email);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<EmailTable> getEmailByType(int type) {
        List<EmailTable> emailTables = new ArrayList<>();
        try {

            // Not filtered by mailbox, so it returns this type's messages for every account. In
            // xUtils a true second argument to orderBy sorts descending, so the newest messages
            // come first. On error the empty list created above is returned.
            emailTables = dbManager.selector(EmailTable.class).where("type", "=", type)
                    .orderBy("sendDate", true).orderBy("isReaded", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return emailTables;
    }

    public List<EmailTable> getEmailByType(int type, int page, int size) {
        List<EmailTable> emails;
        // Pages count from 1: page 3 with size 20 gives offset 40, which returns rows 41 to 60.
        int start_item = (page - 1) * size;
        try {
            emails = dbManager.selector(EmailTable.class).where("type", "=", type)
                    .and("emailUserName","=", MailApp.info.getFromAddress())
                    .limit(size)
                    .offset(start_item)
                    .orderBy("sendDate", true)
                    .orderBy("isReaded", false)
                    .findAll();
        } catch (Exception e) {
            emails = new ArrayList<>();
            e.printStackTrace();
        }
        // Callers always get a list, never null.
        return emails == null ? new ArrayList<>() : emails;
    }

    public void deleteEmailById(String id) {
        try {
            // Matches on messageId alone, so the message is removed from every mailbox that holds
            // that id.
            dbManager.delete(EmailTable.class, WhereBuilder.b("messageId", "=", id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dropEmailTable() {
        try {
            // Deletes every row rather than dropping the table, then clears the contacts of all
            // mailboxes as well.
            dbManager.delete(EmailTable.class);
            dropEmailContactTable();
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLocalEmpty() {
        EmailTable emailTable;
        try {
            // Looks for any type 1 row across all mailboxes. A query error counts as empty.
            emailTable = dbManager.selector(EmailTable.class)
                    .where("type", "=", 1).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return true;
        }
        return emailTable == null;
    }

    public boolean isLocalEmptyFromUser() {
        EmailTable emailTable;
        try {
           // With no mailbox info there is no address to match, so it reports empty.
           if(MailApp.info != null)  emailTable = dbManager.selector(EmailTable.class)
                    .where("type", "=", 1).and("emailUserName","=",MailApp.info.getFromAddress()).findFirst();
            else
               emailTable = null;
        } catch (DbException e) {
            e.printStackTrace();
            return true;
        }
        return emailTable == null;
    }

    public int getEmailCountByType(int type) {
        List<EmailTable> list = null;
        int count = 0;
        try {
            // Counts by loading every matching row and taking the list size. Errors give 0.
            list = dbManager.selector(EmailTable.class).where("type", "=", type)
                    .and("emailUserName","=", MailApp.info.getFromAddress())
                    .findAll();
            if (list != null) {
                count = list.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public int getUnReadCount() {
        List<EmailTable> list = null;
        int count = 0;
        try {
            list = dbManager.selector(EmailTable.class)
                    .where("type", "=", 1)
                    .and("emailUserName", "=", MailApp.info.getFromAddress())
                    .and("isReaded", "=", false).findAll();
            if (list != null)
                count = list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public int getSendEmailCount() {
        List<EmailTable> list = null;
        int count = 0;
        try {
            // Same result as getEmailCountByType(4).
            list = dbManager.selector(EmailTable.class).where("type", "=", 4)
                    .and("emailUserName", "=", MailApp.info.getFromAddress()).findAll();
            if (list != null)
                count = list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public boolean isInLocal(String messageId, long sendTime) {
        EmailTable email;
        try {
            // Messages without an id fall back to an exact sendDate match, so two id-less messages
            // with the same sendDate value count as one.
            if (StringUtils.isNullOrEmpty(messageId)) {
                email = dbManager.selector(EmailTable.class).where("sendDate", "=", sendTime)
                        .and("emailUserName","=",MailApp.info.getFromAddress()).findFirst();

            } else {
                email = dbManager.selector(EmailTable.class).where("messageId", "=", messageId)
                        .and("emailUserName","=",MailApp.info.getFromAddress()).findFirst();
            }
            return !(email == null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws, so an error reads as not stored.
        return false;
    }


    public EmailTable getEmailById(String id) {
        EmailTable emailTable;
        try {
            emailTable = dbManager.selector(EmailTable.class).where("messageId", "=", id)
                    .and("emailUserName", "=", MailApp.info.getFromAddress()).findFirst();
        } catch (Exception e) {
            emailTable = null;
            e.printStackTrace();
        }
        return emailTable;
    }

    public List<EmailTable> getAllEmailTable() {
        List<EmailTable> emailTables = new ArrayList<>();
        try {
            // Returns every stored message of every mailbox, with no filter or ordering.
            emailTables = dbManager.selector(EmailTable.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emailTables;
    }

    public int getLastEmailTableId() {
        List<EmailTable> emailTables = getAllEmailTable();
        int id = -1;
        // Gives -1 when there are no rows. Otherwise it takes the id of the last row in the order
        // findAll returned; for example, rows with ids 5, 9 and 12 give 12.
        if(emailTables.size()-1 >= 0){
            id = emailTables.get(emailTables.size() - 1).getId();
        }
        return id;
    }

    public void saveOrUpdateContact(EmailContact info) {
        try {
            dbManager.saveOrUpdate(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveContact(EmailContact info) {
        try {
            dbManager.save(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<EmailContact> getAllContact() {
        List<EmailContact> emailContacts = new ArrayList<>();
        try {
            emailContacts = dbManager.selector(EmailContact.class)
                    .where("emailUserName", "=", MailApp.info.getFromAddress()).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emailContacts;
    }

    public void deleteContact(EmailContact contact) {
        try {
            dbManager.delete(contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dropEmailContactTable() {
        try {
            // Clears the contacts of all mailboxes, not just the current one.
            dbManager.delete(EmailContact.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void savaEmailContactList(List<EmailContact> contacts) {
        for (EmailContact contact : contacts) {
            // Looks the address up within the current mailbox. When a row exists, its id is copied
            // onto the incoming contact so that update rewrites that row instead of adding a
            // second one.
            EmailContact lastContact = getInstance().getEmailContactByEmail(contact.getEmail());
            if (lastContact == null) {
                saveOrUpdateContact(contact);
            } else {
                contact.setId(lastContact.getId());
                getInstance().updateContact(contact);
            }
        }
    }

    public EmailContact getEmailContactByEmail(String email) {
        try {
            return dbManager.selector(EmailContact.class)
                    .where("email", "=", email)
                    .and("emailUserName", "=", MailApp.info.getFromAddress()).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateContact(EmailContact contact) {
        try {
            dbManager.update(contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveEmailUserInfo(EmailUsersTable table) {
        try {
            dbManager.save(table);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUserInfo(EmailUsersTable table){
        try {
            dbManager.update(table);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void deleteUserInfo(EmailUsersTable table){
        try {
            dbManager.delete(table);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    public void saveOrUpdateUserInfo(String userName, String pwd) {
        // The login's qz instance id, as text, keys the stored account together with the logged-in
        // user id.
        String instanceId = String.valueOf(UserInfoManager.getInstance().getLoginInfo().getQz_instance_id());
        if(StringUtils.isNullOrEmpty(instanceId)) return;
        // If no row matches this qz id and user, a new row is inserted. Otherwise the existing row
        // is overwritten with the new name and password, keeping one row per qz id and user.
        EmailUsersTable lastEmailInfo = MailDBHelper.getInstance().getEmailUserInfoByQZ(instanceId);
        if (lastEmailInfo == null) {
            EmailUsersTable emailUserInfo = new EmailUsersTable();
            emailUserInfo.setQz_id(instanceId);
            emailUserInfo.setUserName(userName);
            emailUserInfo.setPassword(pwd);
            emailUserInfo.setUserId(UserInfoManager.getInstance().getMuserId());
            saveEmailUserInfo(emailUserInfo);
        } else {
            lastEmailInfo.setQz_id(instanceId);
            lastEmailInfo.setUserName(userName);
            lastEmailInfo.setPassword(pwd);
            lastEmailInfo.setUserId(UserInfoManager.getInstance().getMuserId());
            updateUserInfo(lastEmailInfo);
        }
    }

    public EmailUsersTable getEmailUserInfo(){
        return getEmailUserInfoByQZ(String.valueOf(UserInfoManager.getInstance().getLoginInfo().getQz_instance_id()));
    }


    public EmailUsersTable getEmailUserInfoByQZ(String qyqz) {

        EmailUsersTable emailUsersTables = null;
        try {
            // Matches both qz_id and the current user id, so a row saved under another login with
            // the same qz id is not returned. It gives null when nothing matches or the query
            // fails.
            return dbManager.selector(EmailUsersTable.class).where("qz_id","=",qyqz)
                    .and("user_id","=", UserInfoManager.getInstance().getMuserId()).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return emailUsersTables;
        }
    }
    public void dropEmailUsersTable(){
        try {
            // Removes every stored account row, whatever the login.
            dbManager.delete(EmailUsersTable.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
