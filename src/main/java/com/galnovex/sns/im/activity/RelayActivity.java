/*
 * Runs a relay screen in two modes, chosen by whether a relay id arrives in the intent: with no id
 * the user composes a new relay, and with an id the user views an existing one and adds or edits
 * their own entries. Intent extras seed a RelayInfo handed to RelayViewModel, and LiveData
 * observers on that view model drive the progress dialog, the creator header, the entry list and
 * what happens after sending. Each entry row writes its edits straight into its list bean through
 * a TextWatcher, and checkSendEnable then re-evaluates the send button.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.EditTextScrollClashListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.SoftKeyBoardListener;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.databinding.ActivityRelayBinding;
import com.galnovex.sns.im.entity.IMRestResult;
import com.galnovex.sns.im.entity.RelayInfo;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMResultUtil;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.viewmodel.RelayViewModel;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.util.LinkedList;
import java.util.List;

public class RelayActivity extends BaseActivity {

    private static final String TAG = "RelayActivity";

    public static final String CHAT_GROUP_ID = "CHAT_GROUP_ID";
    public static final String RELAY_ID = "RELAY_ID";
    public static final String RELAY_TITLE = "#接龙";
    public static final String CONTENT = "CONTENT";
    public static final String ENTER_TYPE = "ENTER_TYPE";

    /**
     * The last known creator, kept so showInfo can still fill the header when the LiveData value
     * is null.
     */
    private YYUser mUser;
    private String mGroupId;
    private String mRelayId;
    private String mContent;

    private ActivityRelayBinding mBinding;

    private RelayViewModel mRelayViewModel;
    private AvatarManager mAvatarManager;

    /**
     * The down point of the current gesture; mIsChecking lets the keyboard check run at most once
     * per gesture and is reset on ACTION_UP.
     */
    private PointF mDownPoint;
    private boolean mIsChecking;

    @Override
    protected void init(Bundle savedInstanceState) {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_relay);

        mGroupId = getIntent().getStringExtra(CHAT_GROUP_ID);
        mRelayId = getIntent().getStringExtra(RELAY_ID);
        mContent = getIntent().getStringExtra(CONTENT);

        RelayInfo info = new RelayInfo();
        info.setGroupId(mGroupId);
        info.setSolitaireId(mRelayId);
        // Registers every observer before the mode branch below starts initNewRelay or loadData.
        initViewModel(info);

        mBinding.navBar.setTitle(R.string.relay_result);
        mBinding.navBar.setRightMode(NavBar.RightMode.TEXT);
        mBinding.navBar.setRightText(getString(R.string.send));
        mBinding.navBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left icon and the left text, which reads Cancel when viewing an existing
                // relay, both go through onBackPressed, so both get the same discard confirmation.
                if(v.getId() == R.id.nav_left_bt){
                    onBackPressed();
                }else if(v.getId() == R.id.nav_left_tv){
                    onBackPressed();
                }else if(v.getId() == R.id.nav_right_tv) {
                    // checkEmptyItems(true) has the view model prune empty entries and redraws the
                    // rows if any were removed. The relay is sent only if at least one entry
                    // remains; otherwise a toast reports the empty list.
                    if(checkEmptyItems(true) > 0) {
                        mRelayViewModel.send(mRelayId);
                    } else {
                        ToastUtil.showShortToast(RelayActivity.this, R.string.empty_list_msg);
                    }
                }
            }
        });

        // 添加
        mBinding.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem();
            }
        });

        // 新建接龙
        if (TextUtils.isEmpty(mRelayId)) {
            // No relay id means a new relay: send starts enabled, and the view model is seeded
            // with the current user id and any passed-in content.
            setSendEnable(true);
            // 新建数据
            mBinding.setInfo(info);
            mRelayViewModel.initNewRelay(YYIMSessionManager.getInstance().getUserId(), mContent);
        } else {
            // For an existing relay, send stays disabled until something changes, and the title,
            // example and description are hidden and made unfocusable so only list entries can be
            // edited. showInfo later reveals the fields that have content.
            setSendEnable(false);
            // 查看已有接龙
            mBinding.navBar.setLeftMode(NavBar.LeftMode.TEXT);
            mBinding.navBar.setLeftText(getString(R.string.cancel));
            mBinding.titleGroup.setVisibility(View.GONE);
            mBinding.titleEt.setFocusable(false);
            mBinding.exampleGroup.setVisibility(View.GONE);
            mBinding.exampleContentEt.setFocusable(false);

            mBinding.exampleContentEt.setTextColor(getResources().getColor(R.color.main_text_color_3));
            mBinding.descEt.setVisibility(View.GONE);
            mBinding.descEt.setFocusable(false);

            // 获取接龙
            mRelayViewModel.loadData(mGroupId, mRelayId);
        }

        // 处理输入框与页面滚动的冲突
        mBinding.titleEt.setOnTouchListener(new EditTextScrollClashListener(mBinding.titleEt));
        mBinding.exampleContentEt.setOnTouchListener(new EditTextScrollClashListener(mBinding.exampleContentEt));
        mBinding.descEt.setOnTouchListener(new EditTextScrollClashListener(mBinding.descEt));

        // The add button is hidden while the keyboard is up. When the keyboard goes down, empty
        // entries are pruned before the button comes back.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mBinding.addBtn.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                checkEmptyItems(true);
                mBinding.addBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViewModel(RelayInfo info){
        mRelayViewModel = ViewModelProviders.of(RelayActivity.this).get(RelayViewModel.class);
        mRelayViewModel.setRelayId(mRelayId);
        mRelayViewModel.setRelayInfo(info);
        mRelayViewModel.getStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // Statuses 1 and 5 show the sending dialog, 3 shows the loading dialog and 100
                // dismisses it; any other value leaves the dialog as it is.
                switch (status){
                    case 1:
                    case 5:
                        showProgressDialog(R.string.feed_sending);
                        break;
                    case 3:
                        showProgressDialog(R.string.loading);
                        break;
                    case 100:
                        dismissProgressDialog();
                        break;
                }
            }
        });

        mRelayViewModel.getUser().observe(this, new Observer<YYUser>() {
            @Override
            public void onChanged(YYUser yyUser) {
                showInfo();
            }
        });

        // 新建接龙
        if (TextUtils.isEmpty(mRelayId)){
            // Only one of the create or join results is observed, matching the mode. A result that
            // passes IMResultUtil.check returns RESULT_OK to the caller and closes the screen,
            // while one that fails leaves the screen open.
            mRelayViewModel.getCreateResult().observe(this, new Observer<IMRestResult>() {
                @Override
                public void onChanged(IMRestResult result) {
                    if(!IMResultUtil.check(RelayActivity.this, result, false, true)){
                        return;
                    }
                    ToastUtil.showShortToast(RelayActivity.this, R.string.send_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            // 参与接龙
        }else {
            mRelayViewModel.getJoinResult().observe(this, new Observer<IMRestResult>() {
                @Override
                public void onChanged(IMRestResult result) {
                    if(!IMResultUtil.check(RelayActivity.this, result, false, true)){
                        return;
                    }
                    ToastUtil.showShortToast(RelayActivity.this, R.string.send_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }

        // 获取接龙
        mRelayViewModel.getRelayResult().observe(this, new Observer<IMRestResult<RelayInfo>>() {
            @Override
            public void onChanged(IMRestResult<RelayInfo> result) {
                // A result that fails the check binds nothing and leaves the current rows in
                // place.
                if(!IMResultUtil.check(RelayActivity.this, result, true, true)){
                    return;
                }
                // The fetched RelayInfo is bound to the layout, and setList rebuilds the entries,
                // dropping any rows shown before.
                RelayInfo info = result.getResp().getData();
                mBinding.setInfo(info);

                // 显示接龙列表
                setList(info.getSolitaireList(), mBinding.listLl);

                showInfo();

                // Applies only to a new relay opened with enter type A. The fetched title goes
                // into the title field with the cursor at its end, so a 5-character title leaves
                // the cursor at 5 and an empty one at 0.
                if(TextUtils.isEmpty(mRelayId) && mRelayViewModel.getEnterType() == RelayViewModel.EnterType.A) {
                    String title = info.getTitle();
                    mBinding.titleEt.setText(title);
                    mBinding.titleEt.requestFocus();
                    Selection.setSelection(mBinding.titleEt.getText(), TextUtils.isEmpty(title) ? 0 : title.length());
                }
            }
        });
    }

    /**
     * The enable state and the colour change together: the accent colour when sending is allowed,
     * the grey text colour otherwise.
     */
    private void setSendEnable(boolean enable){
        if(enable){
            mBinding.navBar.setRightText(true, getResources().getColor(R.color.color_e14c46));
        }else{
            mBinding.navBar.setRightText(false, getResources().getColor(R.color.main_text_color_3));
        }
    }

    /**
     * Asks for confirmation only when the view model reports changes, and the dialog's listener
     * finishes the screen. With no changes the screen finishes at once.
     */
    private void checkChange(){
        if(mRelayViewModel.isChanged()){
            DialogUtil.showCustomDialog(this, null, getString(R.string.relay_exit_alert), new AntiDialogFastClickListener(){

                @Override
                protected void onValidClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, false);
        }else{
            finish();
        }
    }

    /**
     * With a non-null fragment, the fragment launches the screen, so any result goes back to that
     * fragment; otherwise the activity launches it. requestCode is used only when forResult is
     * true.
     */
    public static void start(Activity activity, Fragment fragment, String groupId, String relayId, int enterType, String content, boolean forResult, int requestCode){
        Intent i = new Intent(activity, RelayActivity.class);
        i.putExtra(CHAT_GROUP_ID, groupId);
        i.putExtra(RELAY_ID, relayId);
        i.putExtra(ENTER_TYPE, enterType);
        i.putExtra(CONTENT, content);
        if(forResult){
            if(fragment != null) {
                fragment.startActivityForResult(i, requestCode);
            }else {
                activity.startActivityForResult(i, requestCode);
            }
        } else {
            if(fragment != null) {
                fragment.startActivity(i);
            }else {
                activity.startActivity(i);
            }
        }
    }

    /**
     * Rebuilds the header from the view model's current user and RelayInfo. It is called both when
     * the user LiveData changes and after a relay loads.
     */
    private void showInfo() {
        String creatorName = "";

        YYUser tmpUser = mRelayViewModel.getUser().getValue();
        if (tmpUser != null) {
            mUser = tmpUser;
        }
        if (mUser != null) {
            creatorName = mUser.getName();
            // 设置头像
            if (mAvatarManager == null) {
                // The avatar loader is built lazily on first use and reused after that.
                mAvatarManager = new AvatarBuild(this)
                        .setAvatarRadius((int)getResources().getDimension(R.dimen.dimen_24))
                        .build();
            }
            mAvatarManager.loadAvatar(mUser.getName(), mUser.getAvatar(), mBinding.creatorAvatarIv);
        }

        // 接龙简介
        RelayInfo info = mRelayViewModel.getRelayInfo();

        // A new relay always shows zero participants; only an existing one reads the count from
        // its info.
        int participantCount = 0;
        if(!TextUtils.isEmpty(mRelayId) && info != null){
            participantCount = info.getParticipantCount();
        }

        // relay_title is filled with the creator name and then the count; with no known user the
        // name is an empty string.
        mBinding.introTv.setText(String.format(ESNBaseApplication.getContext().getString(R.string.relay_title), creatorName, participantCount));

        // 查看已有接龙时,标题、示例、描述为空则不显示
        boolean isVisibleTitle = TextUtils.isEmpty(mRelayId) || (info != null && !TextUtils.isEmpty(info.getTitle()));
        // For a new relay each field is always visible; for an existing one a field shows only
        // when its text is non-empty.
        mBinding.titleGroup.setVisibility(isVisibleTitle ? View.VISIBLE : View.GONE);

        boolean isVisibleExample = TextUtils.isEmpty(mRelayId) || (info != null && !TextUtils.isEmpty(info.getExample()));
        mBinding.exampleGroup.setVisibility(isVisibleExample ? View.VISIBLE : View.GONE);

        boolean isVisibleDesc = TextUtils.isEmpty(mRelayId) || (info != null && !TextUtils.isEmpty(info.getDescription()));
        mBinding.descEt.setVisibility(isVisibleDesc ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates a row without attaching it during inflation, adds it to the list container, then
     * binds it to a new entry.
     */
    private void addItem() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.relay_list_item, mBinding.listLl, false);
        mBinding.listLl.addView(rl);
        addItem((TextView)rl.findViewById(R.id.num_tv), (EditText)rl.findViewById(R.id.content_et));
    }

    /**
     * Creates the current user's entry, prefilled with the login name and a trailing space, and
     * appends it to the view model's list. The row is numbered after the existing entries, so with
     * 3 entries the new row shows 4. Nothing happens when the view model has no RelayInfo.
     */
    private void addItem(final TextView textView, final EditText editText) {
        RelayInfo info = mRelayViewModel.getRelayInfo();
        if(info == null){
            return;
        }

        List<RelayInfo.SolitaireListBean> list = info.getSolitaireList();
        // A missing list is replaced by a new one, which setSolitaireList below stores back into
        // the info.
        if(list == null){
            list = new LinkedList<>();
        }
        final int num = list.size();

        final String userStr = UserInfoManager.getInstance().getLoginName() + " ";

        final RelayInfo.SolitaireListBean item = new RelayInfo.SolitaireListBean(IDMaker.makeId(), userStr, YYIMSessionManager.getInstance().getUserId());
        editText.setText(item.getContent());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bean is updated on every edit, so the list always holds the typed text
                // without a separate save step.
                item.setContent(s.toString());
                checkSendEnable();
            }
        });
        list.add(item);
        textView.setText(String.valueOf(num + 1));
        info.setSolitaireList(list);

        editText.requestFocus();

        //设置光标位置
        Selection.setSelection(editText.getText(), userStr.length());

        //打开键盘
        InputMethodUtil.showInputMethod(this);

        checkSendEnable();
    }

    /**
     * Clears the container and redraws one row per entry. A null bean is skipped, but its index
     * still counts toward the numbering, so for [a, null, c] the rows show 1 and 3.
     */
    private void setList(List<RelayInfo.SolitaireListBean> list, LinearLayout listLl){
        if(listLl == null) return;

        listLl.removeAllViews();
        if(list == null || list.size() <= 0) {
            return;
        }

        for(int i = 0; i < list.size(); i++){
            final RelayInfo.SolitaireListBean bean = list.get(i);
            if(bean == null) continue;

            LayoutInflater layoutInflater = LayoutInflater.from(this);

            final RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.relay_list_item, listLl, false);
            TextView numTv = rl.findViewById(R.id.num_tv);
            numTv.setText(String.valueOf(i + 1));

            final EditText contentEt = (EditText)rl.findViewById(R.id.content_et);
            contentEt.setText(bean.getContent());
            // Only entries whose creator's bare id equals the current user id stay focusable in
            // the main colour. Other users' entries, and entries with no creator, are greyed out
            // and unfocusable.
            if(!TextUtils.isEmpty(bean.getCreator())){
                if(TextUtils.equals(JUMPHelper.getBareId(bean.getCreator()), YYIMSessionManager.getInstance().getUserId())){
                    contentEt.setFocusable(true);
                    contentEt.setTextColor(getResources().getColor(R.color.main_text_color));
                }else{
                    // 别人的接龙不可编辑
                    contentEt.setFocusable(false);
                    contentEt.setTextColor(getResources().getColor(R.color.main_text_color_3));
                }
            }else{
                contentEt.setFocusable(false);
                contentEt.setTextColor(getResources().getColor(R.color.main_text_color_3));
            }

            contentEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    bean.setContent(s.toString());
                    checkSendEnable();
                }
            });

            listLl.addView(rl);

            //设置焦点
            if(TextUtils.isEmpty(mRelayId) && (mRelayViewModel.getEnterType() == RelayViewModel.EnterType.B || mRelayViewModel.getEnterType() == RelayViewModel.EnterType.C)
                    && i == list.size() - 1){
                // When composing with enter type B or C, focus and the cursor go to the end of the
                // last row's text.
                contentEt.requestFocus();
                //设置光标位置
                Selection.setSelection(contentEt.getText(), !TextUtils.isEmpty(bean.getContent()) ? bean.getContent().length() : 0);
            }
        }
    }

    /**
     * Returns how many entries remain after the view model's empty-entry check, or 0 when there is
     * no info or no list. With delete true, empty entries are dropped and the rows are rebuilt
     * only if the count changed: 4 entries with 1 empty gives 3 and a redraw.
     */
    private int checkEmptyItems(boolean delete) {
        RelayInfo info = mRelayViewModel.getRelayInfo();
        if(info == null){
            return 0;
        }

        List<RelayInfo.SolitaireListBean> list = mRelayViewModel.getRelayInfo().getSolitaireList();
        if(list == null || list.size() <= 0){
            return 0;
        }

        int before = list.size();

        int after = 0;
        List<RelayInfo.SolitaireListBean> newList = mRelayViewModel.checkEmptyItems(delete);
        if(newList != null){
            after = newList.size();
        }

        if(delete && before != after){
            setList(newList, mBinding.listLl);
        }

        return after;
    }

    /**
     * For an existing relay, send stays off until the view model reports a change. After that, and
     * always for a new relay, send is on when at least one non-empty entry exists, counted without
     * deleting anything.
     */
    private void checkSendEnable(){
        if(!TextUtils.isEmpty(mRelayId) && !mRelayViewModel.isChanged()){
            setSendEnable(false);
            return;
        }

        setSendEnable(checkEmptyItems(false) > 0);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back action through the same unsaved-change confirmation as the top
        // bar.
        checkChange();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //设置点击位置x、y
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPoint = new PointF(ev.getX(), ev.getY());
                YYIMLogger.i(TAG, String.format("ACTION_DOWN x=%f, y=%f", ev.getX(), ev.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                if(!mIsChecking) {
                    PointF movePoint = new PointF(ev.getX(), ev.getY());
                    float dis = getDistanceBetween2Points(mDownPoint, movePoint);
                    YYIMLogger.i(TAG, String.format("ACTION_MOVE  x=%f, y=%f, dis=%f", ev.getX(), ev.getY(), dis));
                    // The keyboard check runs once the finger is more than 20 pixels from the down
                    // point, so taps and small jitters leave the keyboard alone.
                    if (dis > 20) {
                        mIsChecking = true;
                        // 滑动时判断是否隐藏软键盘
                        InputMethodUtil.checkHideKeyboard(ev, getCurrentFocus(), this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsChecking = false;
                break;
        }
        // The event is always passed on, so this tracking never consumes touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Straight-line distance: from (0,0) to (12,16) it is 20, which does not exceed the threshold
     * of 20.
     */
    private static float getDistanceBetween2Points(PointF a, PointF b) {
        return (float) Math.sqrt(Math.pow(a.y - b.y, 2) + Math.pow(a.x - b.x, 2));
    }
}
