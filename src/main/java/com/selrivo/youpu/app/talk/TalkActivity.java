/*
 * Runs the call screen's home view, built as three tabs: a list of past calls, a contact picker
 * and a dial pad. On start it checks the "talk" preferences for a saved call record and, if one is
 * present, reopens TalkCallActivity for that session; otherwise a loader reads the locally stored
 * records, shows them, and then asks the server for the current list. Server pages either replace
 * the list (max_id of Integer.MAX_VALUE) or append to it, and are written back to the local
 * database on a background thread. Every call is started through TalkCallActivity with a "model"
 * extra: 1 for a new call, 2 for a call from a record, 3 to resume. When a call returns RESULT_OK,
 * the list is fetched again in full.
 */
package com.selrivo.youpu.app.talk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Member;
import com.galnovex.chaoke.base.esn.vo.MultiAvatarsGroup;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.vo.TalkRecord;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the tab content factory, loader callback, pull-to-refresh listener, record-button
 * listener and API task listener for its own views, so all of these callbacks share the fields
 * below.
 */
public class TalkActivity extends MFragmentActivity2 implements
        AdapterView.OnItemClickListener, TabHost.TabContentFactory, LoaderManager.LoaderCallbacks<List<TalkRecord>>,
        PullToRefreshBase.OnRefreshListener2, TalkRecordClickListener, MAsyncTask.OnTaskListener

{

    private TabHost tabHost;

    /**
     * Created in createTabContent for the recent tab. Because that is the first tab added, TabHost
     * makes it current inside addTab, so this list exists before init reaches the loader code.
     */
    private PullToRefreshListView recordList;

    /**
     * Holds the records on screen. Its last item's id is the paging cursor for pull-up loads.
     */
    private TalkRecordAdapter recordAdapter;

    /**
     * Exists only once the keyboard tab's content has been built; the keypad handlers in
     * clickListener write into it.
     */
    private EditText phoneNumberInput;

    /**
     * Placeholder for an empty call history. It is hidden whenever the database count, the cached
     * load or a full refresh finds records, and shown again only when a full refresh returns none.
     */
    private View welcomeView;

    /**
     * Assigned just after the text watcher is attached. The watcher only fires on later edits, so
     * the field is set by the time it is used.
     */
    private View deleteButton;

    /**
     * 0x0401 is 1025: the detail screen opened from a record's call button.
     */
    private final int recordInfoRequestCode = 0x0401;

    /**
     * 0x0403 is 1027. The contact picker is started with the literal 1026, which onActivityResult
     * handles in the same case as this code.
     */
    private final int contactsRequestCode = 0x0403;

    /**
     * 0x0404 is 1028: shared by all three ways of opening TalkCallActivity, so any successful
     * return triggers a full reload.
     */
    private final int callRequestCode = 0x0404;

    /**
     * Tags passed to TabHost, and compared again in createTabContent to decide which layout to
     * inflate.
     */
    private final String recentTabTag = "recent";

    private final String contactsTabTag = "contacts";

    private final String keyboardTabTag = "keyboard";

    @Override
    public void onLoadFinished(Loader<List<TalkRecord>> loader, List<TalkRecord> data)
    {
        // Kept separate so the loader result is handled in one place, onRecordsLoaded.
        onRecordsLoaded(loader, data);
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        setContentView(R.layout.app_talk);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before addTab when the TabHost is found by id instead of hosted by a
        // TabActivity.
        tabHost.setup();

        LayoutInflater inflater = LayoutInflater.from(this);
        View recent = inflater.inflate(R.layout.app_talk_recent_indicator, null);
        View contacts = inflater.inflate(R.layout.app_talk_contacts_indicator,
                null);
        View keyboard = inflater.inflate(
                R.layout.app_talk_keyboard_indicator, null);

        // Every tab uses this activity as its content factory, so the views are built lazily in
        // createTabContent the first time each tab is shown.
        tabHost.addTab(tabHost.newTabSpec(recentTabTag).setIndicator(recent)
                        .setContent(this));
        tabHost.addTab(tabHost.newTabSpec(contactsTabTag)
                        .setIndicator(contacts).setContent(this));
        tabHost.addTab(tabHost.newTabSpec(keyboardTabTag)
                .setIndicator(keyboard).setContent(this));

        TabWidget tabWidget = tabHost.getTabWidget();
        // Each tab indicator gets the shared click listener, so clickListener decides by view id
        // whether to switch tabs or open another screen.
        for(int i = 0; i < tabWidget.getTabCount(); i++)
        {
            tabWidget.getChildTabViewAt(i)
                    .setOnClickListener(clickListener);
        }
        // The "talk" preferences hold a call that was left in progress: the serialized record plus
        // its start and creation times, with 0 when they are absent.
        SharedPreferences preferences = getSharedPreferences("talk", Context.MODE_PRIVATE);
        String record_str = preferences.getString("talk_record", null);
        long startTime = preferences.getLong("talk_start_time", 0);
        long createdTime = preferences.getLong("talk_created_time", 0);
        // A stored record means a call is still in progress: resume it
        if (!TextUtils.isEmpty(record_str))
        {
            TalkRecord record = GsonUtils.toObject(record_str, TalkRecord.class);
            // Model 3 resumes the stored session. It passes the session id, the caller's phone,
            // the members and both stored times, and the result comes back under callRequestCode.
            Intent intent = new Intent(this, TalkCallActivity.class);
            intent.putExtra("model", 3);
            intent.putExtra("session_id", record.getSessionId());
            intent.putExtra("caller_phone", record.getTel());
            ArrayList<TalkMember> members = new ArrayList<TalkMember>(record.getMembers());
            intent.putParcelableArrayListExtra("members", members);
            intent.putExtra("start_time", startTime);
            intent.putExtra("created_time", createdTime);
            startActivityForResult(intent, callRequestCode);
        } else
        {
            // Loader id 0 with no bundle, so onCreateLoader builds the loader with refresh true.
            // On the resume path the list is filled only once the call screen returns RESULT_OK.
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Builds each tab's view by its tag: the record list for recent and the dial pad for keyboard.
     * Any other tag gets no view and null is returned.
     */
    @Override
    public View createTabContent(String tag)
    {
        View tabContent = null;
        if (tag.equals(recentTabTag))
        {
            tabContent = LayoutInflater.from(this).inflate(
                    R.layout.app_talk_recent, null);
            View nav = tabContent.findViewById(R.id.nav_bar);
            nav.setOnClickListener(clickListener);
            welcomeView = tabContent.findViewById(R.id.rt_talk_welcome);

            View call = tabContent.findViewById(R.id.bt_call);
            call.setOnClickListener(clickListener);
            recordList = (PullToRefreshListView) tabContent
                    .findViewById(R.id.list);
            recordAdapter = new TalkRecordAdapter(this);
            recordAdapter.setListener(this);
            recordList.setAdapter(recordAdapter);
            recordList.setOnRefreshListener(this);
            recordList.setOnItemClickListener(this);

            try
            {
                // queryRaw returns each row as a String array. The single row's first column holds
                // the count, which is parsed to an int; a count of 3, for example, hides the
                // welcome view straight away. On SQLException the welcome view stays as inflated.
                int recordCount = Integer.valueOf(((String[]) MailDb.getInstance()
                        .getDao(TalkRecord.class).queryRaw("select count(*) from talk_record").getResults().get(0))[0]);
                if (recordCount > 0)
                {
                    welcomeView.setVisibility(View.GONE);
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        } else if (tag.equals(keyboardTabTag))
        {
            tabContent = LayoutInflater.from(this).inflate(
                    R.layout.app_talk_keyboard, null);
            phoneNumberInput = (EditText) tabContent.findViewById(R.id.et_phone_num);
            // The delete key is shown only while the field holds text. Typing "5" shows it, and
            // deleting back to empty hides it again.
            phoneNumberInput.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    if(TextUtils.isEmpty(s.toString()))
                    {
                        deleteButton.setVisibility(View.GONE);
                    } else
                    {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            deleteButton = tabContent
                    .findViewById(R.id.phone_delete);
            deleteButton.setOnClickListener(clickListener);
            View one = tabContent.findViewById(R.id.lt_1);
            one.setOnClickListener(clickListener);

            View two = tabContent.findViewById(R.id.lt_2);
            two.setOnClickListener(clickListener);

            View three = tabContent.findViewById(R.id.lt_3);
            three.setOnClickListener(clickListener);

            View four = tabContent.findViewById(R.id.lt_4);
            four.setOnClickListener(clickListener);

            View five = tabContent.findViewById(R.id.lt_5);
            five.setOnClickListener(clickListener);

            View six = tabContent.findViewById(R.id.lt_6);
            six.setOnClickListener(clickListener);

            View seven = tabContent.findViewById(R.id.lt_7);
            seven.setOnClickListener(clickListener);

            View eight = tabContent.findViewById(R.id.lt_8);
            eight.setOnClickListener(clickListener);

            View nine = tabContent.findViewById(R.id.lt_9);
            nine.setOnClickListener(clickListener);

            View star = tabContent.findViewById(R.id.lt_xing);
            star.setOnClickListener(clickListener);

            View zero = tabContent.findViewById(R.id.lt_0);
            zero.setOnClickListener(clickListener);

            View well = tabContent.findViewById(R.id.lt_jing);
            well.setOnClickListener(clickListener);

            View call = tabContent.findViewById(R.id.lt_call);
            call.setOnClickListener(clickListener);
        }

        return tabContent;
    }

    /**
     * Opens the contact picker registered with ContactsInjectManager; if none is registered, it
     * silently does nothing. The chosen contacts come back in onActivityResult under requestCode.
     */
    private void startContactsSelect(int model, int requestCode)
    {
        Class<?> selectClass = ContactsInjectManager.getInstance()
                .getContactsSelectUIClass();
        if (null == selectClass)
        {
            return;
        }
        Intent intent = new Intent(this, selectClass);
        intent.setAction("intent.action.talk");
        intent.putExtra("model", model);
        // Tests bit 0x10 of model. Both callers pass 1, and 1 & 16 is 0, so no nav_title extra is
        // added in the shown calls.
        if ((model & 0x10) == 16)
        {
            intent.putExtra("nav_title", getString(R.string.contacts_mobile));
        }
        // Opens the picker with one entry already selected, the current user's serialized data,
        // and a limit of 9.
        intent.putExtra("selected_num", 1);
        intent.putExtra("max_num", 9);
        ArrayList<String> list2 = new ArrayList<String>();
        UserData user = UserInfoManager.getInstance().getUserInfo();
        list2.add(user.toString());
        intent.putStringArrayListExtra("extra_selected_list", list2);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // Integer.MAX_VALUE is the marker for a full refresh. It travels through loadRecords into
        // TaskMessage.what and decides in onPostExecute whether the list and the cache are
        // replaced.
        loadRecords(Integer.MAX_VALUE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // Pages from the last, lowest-id record shown. If the ids on screen run from 90 down to
        // 51, max_id is 51. An empty list keeps Integer.MAX_VALUE, so pulling up then acts as a
        // full refresh.
        List<TalkRecord> records = recordAdapter.getData();
        int min_id = Integer.MAX_VALUE;
        if (records != null && records.size() > 0)
        {
            min_id = records.get(records.size() - 1).getId();
        }
        loadRecords(min_id);
    }

    /**
     * Requests the talk records at or below max_id. The same value goes into the request params
     * and into TaskMessage.what, so the response handler can tell a refresh from a page.
     */
    private void loadRecords(int max_id)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("max_id", String.valueOf(max_id));
        MAsyncTask
                .invokeApi(new MAsyncTask.TaskMessage(max_id, null), ESNConstants.InvokeRequestCategory.TALK,
                        ESNConstants.RequestInterface.INVOKE_TALK_GET_TALK_RECORD, params, this);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msgRequest,
                              ESNConstants.RequestInterface requestType, String result)
    {
        // The pull-to-refresh spinner is stopped first, whatever the response holds.
        recordList.onRefreshComplete();
        Type type = new TypeToken<List<TalkRecord>>(){}.getType();
        Jmodel jmodel = GsonUtils.getJmodel(result, type);
        // Error code "0" is success. Code "27002" closes this screen with RESULT_OK; any other
        // code leaves the list as it is.
        if(jmodel.getError_code().equals("0"))
        {
            final List<TalkRecord> records = (List<TalkRecord>) jmodel.getData();
            final int requestMaxId = msgRequest.what;
            // A full refresh replaces the adapter data and sets the welcome view from the result.
            // A page is appended, and the welcome view is left alone.
            if (msgRequest.what == Integer.MAX_VALUE)
            {
                recordAdapter.setData(records);
                if(records != null && records.size() > 0)
                {
                    welcomeView.setVisibility(View.GONE);
                } else
                {
                    welcomeView.setVisibility(View.VISIBLE);
                }
            } else
            {
                recordAdapter.addData(records);
            }
            // Cache the fetched records locally; a full refresh replaces the cache
            new Thread()
            {
                @Override
                public void run()
                {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    try
                    {
                        Dao<TalkRecord, Integer> recordDao = MailDb.getInstance().getDao(TalkRecord.class);
                        Dao<TalkMember, Integer> memberDao = MailDb.getInstance().getDao(TalkMember.class);
                        if (requestMaxId == Integer.MAX_VALUE)
                        {
                            // A full refresh empties both tables before writing, so the cache
                            // matches the server's first page. Pages only add or update rows.
                            recordDao.deleteBuilder().delete();
                            memberDao.deleteBuilder().delete();
                        }

                        if(records == null)
                            return;
                        // Iterates over a copy, since the same list object has just been handed to
                        // the adapter.
                        List<TalkRecord> newRecords = new ArrayList<TalkRecord>(records);
                        for (TalkRecord record : newRecords)
                        {
                            recordDao.createOrUpdate(record);
                            for (TalkMember member : record.getMembers())
                            {
                                // The member's back-reference is set before it is saved, so each
                                // stored member points to its record. Members with id 0 are stored
                                // but not added to the contacts info.
                                member.setRecord(record);
                                memberDao.createOrUpdate(member);
                                if (member.getId() != 0)
                                {
                                    ESNContactsInfo.addOrUpdateUser(member.getId(), member.getPhone(), member.getName(), member.getAvatar());
                                }
                            }
                        }
                    } catch (SQLException e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();

        }else if(jmodel.getError_code().equals("27002"))
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msgRequest,
                             ESNConstants.RequestInterface requestType)
    {

    }

    /**
     * Reads the item through the parent's adapter rather than recordAdapter, so the position stays
     * matched to any header rows the pull-to-refresh list adds. Model 2 reopens the record's talk
     * with its members.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long arg3)
    {
        TalkRecord record = (TalkRecord) parent.getAdapter().getItem(position);
        ArrayList<TalkMember> members = new ArrayList<TalkMember>(record.getMembers());
        Intent intent = new Intent(this, TalkCallActivity.class);
        intent.putExtra("talk_id", record.getTalkId());
        intent.putExtra("model", 2);
        intent.putParcelableArrayListExtra("members", members);
        startActivityForResult(intent, callRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any child screen are ignored.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode)
        {
            // Back from the record detail screen: the loader is restarted with update false, which
            // onCreateLoader reads as refresh false. onRecordsLoaded still asks the server
            // afterwards.
            case recordInfoRequestCode:
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("update", false);
                getSupportLoaderManager().restartLoader(0, bundle, this);
                break;
            }

            case 1026:
            case contactsRequestCode:
            {
                // The picker returns its selection in "data2" as serialized user strings. No
                // selection means no call.
                List<String> selectList = data.getStringArrayListExtra("data2");
                if (null == selectList || selectList.size() == 0)
                {
                    return;
                }
                try
                {
                    ArrayList<TalkMember> members = new ArrayList<TalkMember>();
                    for (String user_str : selectList)
                    {
                        TalkMember member = new TalkMember();
                        UserData contactData = UserData.newInstance(user_str);
                        // Skips contacts whose mobile number passes neither the mobile check nor
                        // the landline check. If all are skipped, no call is started.
                        if (!Util.isMobileNum(contactData.getMobilePhone())
                                && !Util.isTelNum(contactData.getMobilePhone()))
                            continue;
                        member.setId(contactData.getId());
                        member.setName(contactData.getName());
                        // Takes only the first of the contact's avatars. Member type 0 is kept,
                        // and any other type is stored as 1.
                        member.setAvatar(contactData.getAvatars()[0]);
                        member.setPhone(contactData.getMobilePhone());
                        if (contactData.getMemberType() == 0)
                        {
                            member.setMemberType(0);
                        } else
                        {
                            member.setMemberType(1);
                        }
                        members.add(member);
                    }
                    if(members.size() == 0)
                        return;
                    Intent intent = new Intent(this, TalkCallActivity.class);
                    intent.putExtra("model", 1);
                    intent.putParcelableArrayListExtra("members", members);
                    startActivityForResult(intent, callRequestCode);
                } catch (JSONException e)
                {
                    // One string that cannot be parsed aborts the whole selection, so no call is
                    // started.
                    e.printStackTrace();
                }
                break;
            }

            case callRequestCode:
                // After a call ends with RESULT_OK, the list and the local cache are rebuilt from
                // the server.
                loadRecords(Integer.MAX_VALUE);
                break;

            default:
                break;
        }
    }

    /**
     * Called by the adapter's call button. It opens the detail screen by the record's local id,
     * and the return lands in the recordInfoRequestCode case.
     */
    @Override
    public void onRecordCallClick(TalkRecord record, int position)
    {
        Intent intent = new Intent(this, TalkRecordInfoActivity.class);
        intent.putExtra("record_id", record.getId());
        startActivityForResult(intent, recordInfoRequestCode);
    }

    /**
     * With no bundle, as from init, refresh defaults to true. A bundle supplies its "update" flag
     * instead.
     */
    @Override
    public Loader<List<TalkRecord>> onCreateLoader(int loaderId, Bundle bundle)
    {
        boolean refresh = true;
        if (bundle != null)
        {
            refresh = bundle.getBoolean("update");
        }
        return new TalkRecordLoader(this, refresh);
    }

    /**
     * Shows the cached records at once, then always starts a full server refresh, which replaces
     * them. The welcome view is only hidden here, never shown.
     */
    public void onRecordsLoaded(Loader<List<TalkRecord>> loader, List<TalkRecord> managedData)
    {
        if (managedData != null && managedData.size() > 0)
        {
            welcomeView.setVisibility(View.GONE);
        }
        recordAdapter.setData(managedData);
        loadRecords(Integer.MAX_VALUE);
    }

    @Override
    public void onLoaderReset(Loader<List<TalkRecord>> loader)
    {

    }

    /**
     * Reads the stored call records off the UI thread, and loadInBackground's result reaches
     * onLoadFinished. The refresh flag is kept from the constructor.
     */
    static class TalkRecordLoader extends MAsyncTaskLoader
    {
        @Override
        public Object loadInBackground()
        {
            return queryRecords();
        }

        private boolean refresh;

        public TalkRecordLoader(Context context, boolean onStartLoading)
        {
            super(context);
            refresh = onStartLoading;
        }

        public List<TalkRecord> queryRecords()
        {
            List<TalkRecord> list = null;
            try
            {
                Dao<TalkRecord, Integer> dao = MailDb.getInstance().getDao(
                        TalkRecord.class);
                QueryBuilder<TalkRecord, Integer> builder = dao.queryBuilder();
                // Orders by the created column, descending, so the newest record comes first. On
                // SQLException the loader returns null, and setData receives null.
                builder.orderBy("created", false);
                list = builder.query();

            } catch (SQLException e)
            {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * Binds each record to the app_talk_record_item row through CommonAdapter's convert, and
     * passes call-button taps to the listener set by the activity.
     */
    static class TalkRecordAdapter extends CommonAdapter
    {

        @Override
        public void convert(ViewHolder holder, Object info, int position)
        {
            bindRecord(holder, (TalkRecord) info, position);
        }

        private TalkRecordClickListener listener;

        private Bitmap defaultAvatar;
        private int avatarSize;

        public TalkRecordAdapter(Context context)
        {
            super(context, R.layout.app_talk_record_item);
            defaultAvatar = BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.avatar_default);
            // The cast applies before the division, so a dimension of 81.5 px becomes 81 and then
            // 40.
            avatarSize = (int) mContext.getResources().getDimension(
                    R.dimen.padding_40)
                    / 2;

        }

        public void setListener(TalkRecordClickListener listener)
        {
            this.listener = listener;
        }

        /**
         * A record with a member count of 1 and at least one member shows that person; any other
         * record is shown as a group. Both kinds then get a direction icon, a relative time and
         * call-button tags.
         */
        public void bindRecord(ViewHolder holder,
                               TalkRecord record, int position)
        {
            List<TalkMember> members = new ArrayList<TalkMember>(record.getMembers());
            StringBuilder nameBuilder = new StringBuilder();
            if (record.getMemberCount() == 1 && members.size() > 0)
            {
                TalkMember member = members.get(0);
                // A member with a non-zero id is looked up in the local contacts, which win over
                // the name and avatar stored on the record. The record's own data is the fallback.
                if (member.getId() != 0)
                {
                    UserData user = ESNContactsInfo.queryUserById(member.getId());
                    if (null != user)
                    {
                        LoadImageUtils.getInstance().loadAvatar(user.getName(),
                                user.getAvatar(),
                                (ImageView) holder.getView(R.id.avatar));
                        holder.setText(R.id.name, user.getName());
                    } else
                    {
                        LoadImageUtils.getInstance().loadAvatar(member.getName(),
                                member.getAvatar(),
                                (ImageView) holder.getView(R.id.avatar));
                        holder.setText(R.id.name, member.getName());
                    }
                } else
                {
                    LoadImageUtils.getInstance().loadAvatar(member.getName(), member.getAvatar(), (ImageView) holder.getView(R.id.avatar));
                    String phone = member.getPhone();
                    // Mask the middle digits of an 11-digit number
                    if (phone.length() == 11)
                    {
                        nameBuilder.append(phone.substring(0, 3));
                        nameBuilder.append("***");
                        nameBuilder.append(phone.substring(7));
                    } else
                    {
                        nameBuilder.append(phone);
                    }
                    holder.setText(R.id.name, nameBuilder.toString());
                }
            } else
            {
                String[] avatars = new String[members.size()];
                for (int i = 0 ; i < members.size() ; i++)
                {
                    TalkMember member = members.get(i);
                    avatars[i] = member.getAvatar();
                    // Group names are joined with a space after each one, and an empty name
                    // becomes "未知".
                    nameBuilder.append(TextUtils.isEmpty(member.getName()) ? "未知" : member.getName());
                    nameBuilder.append(" ");
                }
                // The group avatar is keyed by the record id. Member ids are turned into strings
                // for Member.
                MultiAvatarsGroup<Integer> mucNewInfo = new MultiAvatarsGroup<Integer>(record.getId());
                List<Member> newMembers = new ArrayList<Member>();
                for (TalkMember member : members)
                {
                    Member newMember = new Member();
                    newMember.setMember_id(String.valueOf(member.getId()));
                    newMember.setName(member.getName());
                    newMember.setAvatar(member.getAvatar());
                    newMembers.add(newMember);
                }
                mucNewInfo.setUsers(newMembers);
                LoadImageUtils.getInstance()
                        .loadMucAvatar(mucNewInfo,
                                (ImageView) holder.getView(R.id.avatar));
                holder.setText(R.id.name, nameBuilder.toString());
            }

            Drawable drawable = null;
            if (record.isCaller())
            {
                drawable = Util.getMDrawable(mContext.getResources(), R.drawable.app_talk_call);
            } else
            {
                drawable = Util.getMDrawable(mContext.getResources(), R.drawable.app_talk_called);
            }
            if (drawable != null)
            {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
            }
            ((TextView) holder.getView(R.id.time)).setCompoundDrawables(drawable, null, null, null);
            ((TextView) holder.getView(R.id.time)).setCompoundDrawablePadding(20);
            holder.setText(R.id.time, RelativeDateFormat.format(record.getCreated()));
            holder.getView(R.id.call).setOnClickListener(callClickListener);
            // The call button carries the record and its talk id as tags, because this single
            // listener serves every row.
            holder.getView(R.id.call).setTag(R.id.app_talk_record, record);
            holder.getView(R.id.call).setTag(R.id.app_talk_session, record.getTalkId());
        }

        private AntiFastClickListener callClickListener = new AntiFastClickListener()
        {
            @Override
            public void onValidClick(View v)
            {
                TalkRecord record = (TalkRecord) v.getTag(R.id.app_talk_record);
                // The talk id tag is converted to an int through its string form, so it must read
                // as a decimal integer. It is passed to the listener as the position argument.
                int session = Integer.valueOf(String.valueOf(v.getTag(R.id.app_talk_session)));
                if (listener != null)
                {
                    listener.onRecordCallClick(record, session);
                }
            }
        };
    }

    /**
     * Handles the tab indicators, the nav bar, the recent tab's call button and the whole dial
     * pad, with separate branches for each view id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener(200, false)
    {
        @Override
        public void onValidClick(View v)
        {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv)
            {
                onBackPressed();
            } else if (id == R.id.nav_right_bt)
            {
                Intent intent = new Intent(TalkActivity.this, TalkUserInfoActivity.class);
                startActivity(intent);
            }else if (id == R.id.lt_recent)
            {
                tabHost.setCurrentTabByTag(recentTabTag);
            } else if (id == R.id.lt_contacts)
            {
                // Both the contacts tab and the recent tab's call button open the picker in model
                // 1 with request code 1026, instead of switching tabs.
                startContactsSelect(1, 1026);
            } else if (id == R.id.lt_keyboard)
            {
                tabHost.setCurrentTabByTag(keyboardTabTag);
            } else if (id == R.id.bt_call)
            {
                startContactsSelect(1, 1026);
            } else if (id == R.id.lt_1)
            {
                phoneNumberInput.getText().append("1");
            } else if (id == R.id.phone_delete)
            {
                String phoneString = phoneNumberInput.getText().toString();
                if(TextUtils.isEmpty(phoneString))
                    return;
                // Removes only the last character, and does nothing on an empty field.
                phoneNumberInput.getText().delete(phoneString.length() - 1, phoneString.length());
            } else if (id == R.id.lt_2)
            {
                phoneNumberInput.getText().append("2");
            } else if (id == R.id.lt_3)
            {
                phoneNumberInput.getText().append("3");
            } else if (id == R.id.lt_4)
            {
                phoneNumberInput.getText().append("4");
            } else if (id == R.id.lt_5)
            {
                phoneNumberInput.getText().append("5");
            } else if (id == R.id.lt_6)
            {
                phoneNumberInput.getText().append("6");
            } else if (id == R.id.lt_7)
            {
                phoneNumberInput.getText().append("7");
            } else if (id == R.id.lt_8)
            {
                phoneNumberInput.getText().append("8");
            } else if (id == R.id.lt_9)
            {
                phoneNumberInput.getText().append("9");
            } else if (id == R.id.lt_xing)
            {
                phoneNumberInput.getText().append("*");
            } else if (id == R.id.lt_0)
            {
                phoneNumberInput.getText().append("0");
            } else if (id == R.id.lt_jing)
            {
                phoneNumberInput.getText().append("#");
            } else if (id == R.id.lt_call)
            {
                String phone = phoneNumberInput.getText().toString();
                // Only a number that passes the mobile check starts a call; anything else,
                // including a landline number, does nothing. The single member gets id -1, the
                // name "未知" and member type 1, and model 1 is used as for a picked contact.
                if (Util.isMobileNum(phone))
                {
                    ArrayList<TalkMember> members = new ArrayList<TalkMember>();
                    TalkMember talkMember = new TalkMember();
                    talkMember.setId(-1);
                    talkMember.setName("未知");
                    talkMember.setPhone(phone);
                    talkMember.setMemberType(1);
                    members.add(talkMember);
                    Intent intent = new Intent(TalkActivity.this, TalkCallActivity.class);
                    intent.putExtra("model", 1);
                    intent.putParcelableArrayListExtra("members", members);
                    startActivityForResult(intent, callRequestCode);
                }
            }
        }

    };
}
