/*
 * Filters inbox mail by keyword off the UI thread and hands the matches to a SearchCallback. Each
 * filterEmail call starts a new AsyncTask. Its background step loads the full INBOX list through
 * MailHelper the first time and keeps it for later searches, then copies every entry whose address
 * or subject contains the keyword into an Email. runFlag is set when a task starts and cleared
 * after its callback, and isSearching reports it.
 */
package com.galnovex.email.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.galnovex.email.bean.Email;
import com.galnovex.email.bean.MailReceiver;

import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;

/**
 * describe：搜索邮件工具类
 */
public class SearchMailUtils {

    private Context context;
    private SearchCallback callback;

    /**
     * Loaded by the first task that finds it null, then reused by later searches without
     * reloading.
     */
    private List<MailReceiver> allMailList;
    /**
     * Set in onPreExecute and cleared in onPostExecute after the callback has run.
     */
    private boolean runFlag;

    public SearchMailUtils(SearchCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        runFlag = false;
    }

    /**
     * 根据关键词从邮件列表中过滤
     * @param words 捕获的关键词
     */
    public void filterEmail(String words) {
        FilterMailListTask filterMailListTask = new FilterMailListTask(words);
        filterMailListTask.execute();
    }

    /**
     * 异步任务
     */
    public class FilterMailListTask extends AsyncTask<Void, Void, String> {
        private String words;  // 捕获的关键词
        /**
         * Written in doInBackground and read in onPostExecute; if getAllMail throws
         * MessagingException it stays null, and the callback receives null.
         */
        private ArrayList<Email> mailResult;

        public FilterMailListTask(String words) {
            this.words = words;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            runFlag = true;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            callback.handleResult(mailResult);
            runFlag = false;
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                // If getAllMail returns null, the cache stays null, so the next search tries the
                // load again; filterEmails then returns an empty list.
                if (allMailList == null) {  // 只在第一次获取邮件列表
                    allMailList = MailHelper.getInstance().getAllMail("INBOX");
                }
                mailResult = filterEmails(allMailList);
            } catch (MessagingException e) {
                e.printStackTrace();
            }
            return null;
        }
        private ArrayList<Email> filterEmails(List<MailReceiver> allMailList) {
            ArrayList<Email> result = new ArrayList<>();
            if (allMailList == null) {
                return result;
            }
            // Matching is case-sensitive substring search: words "bob" matches address "bob@host"
            // but not "Bob@host". An empty keyword matches every entry.
            for (MailReceiver mailReceiver : allMailList) {
                Email e = new Email();
                try {
                    // A null address makes indexOf throw, so that entry is skipped even if its
                    // subject matches; a null keyword skips every entry and gives an empty result.
                    String messageID = mailReceiver.getMessageID();
                    String address = mailReceiver.getAddress();
                    String subject = mailReceiver.getSubject();
                    long sentData = mailReceiver.getSentData();
                    boolean isReaded = mailReceiver.isReaded();
                    e.setMessageID(messageID);
                    e.setAddress(address);
                    e.setNickName(mailReceiver.getNickame());
                    e.setSubject(subject);
                    e.setSentdata(sentData);
                    e.setIsReaded(isReaded);
                    // 根据关键词过滤发件人和标题
                    if (address.indexOf(words) > -1) result.add(e);
                    else if (subject.indexOf(words) > -1) result.add(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return result;
        }
    }

    // 搜索邮件结果回调接口
    public interface SearchCallback {
        /**
         * Invoked on the UI thread from onPostExecute; the list may be empty, or null when the
         * mail load failed.
         */
        void handleResult(ArrayList<Email> result);
    }

    /**
     * 判断是否有线程在搜索中
     * @return
     */
    public boolean isSearching() {
        return runFlag;
    }
}
