/*
 * Runs the screen for writing, forwarding or editing an internal mail: recipient and copy token
 * fields, a title, a public/secret switch, and a content view that holds text, images, videos,
 * voices and files. init fills the form from a Memail passed as JSON, from a local draft in
 * MemailDraftStore, or from a server fetch. It keeps the original title, content, recipients,
 * files and secret flag so hasChanges can compare the form against them. Auto-save runs every 15
 * seconds and in onPause, but only when something changed. saveMemail turns the form into request
 * parameters, records the mail in MailStatusUpdater and DraftInfo, then queues a background job or
 * marks it failed when offline.
 */
package com.galnovex.chaoke.micromail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.reflect.TypeToken;
import com.galderel.http.download.AnnounceService;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadFileInfo;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.listener.DownloadCallback;
import com.media.audio.record.mp3.Mp3Recorder;
import com.path.android.jobqueue.JobManager;
import com.selrivo.youpu.micromail.biz.groupmember.MessageApi;
import com.selrivo.youpu.micromail.biz.mail.status.DraftStatusUpdater;
import com.selrivo.youpu.micromail.biz.mailstatus.MailStatusUpdater;
import com.selrivo.youpu.micromail.biz.mail.status.MemailDraftStore;
import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.adapter.ContactSelectAdapter;
import com.galnovex.chaoke.base.esn.adapter.ExpressPagerAdapter;
import com.galnovex.chaoke.base.esn.attachment.MoreOptionClickListener;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.FailedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.http.LibraryCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.jobs.AsyncAddJobCallback;
import com.galnovex.chaoke.base.esn.jobs.PostFeedOrMemailJob;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.VoicePanelListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.model.MediaModel;
import com.galnovex.chaoke.base.esn.task.ContactAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.SendMsgThread;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.DownloadUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.view.ExpressContainerView;
import com.galnovex.chaoke.base.esn.view.MoreOptionContainerView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TokenContactsCompletionView;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.view.VoicePanelView;
import com.galnovex.chaoke.base.esn.view.VoicePlayView;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.Draft;
import com.galnovex.chaoke.base.esn.vo.ErrorModel;
import com.galnovex.chaoke.base.esn.vo.FileItem;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.FvExtData;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.base.esn.vo.Member;
import com.galnovex.chaoke.micromail.R;
import com.galnovex.chaoke.micromail.config.HttpConfig;
import com.galnovex.chaoke.micromail.config.HttpResponse2;
import com.galnovex.chaoke.micromail.config.MediaResultConfig;
import com.galnovex.chaoke.micromail.constant.Priority;
import com.galnovex.chaoke.micromail.dialog.PriorityDialog;
import com.galnovex.netlibrary.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;

/**
 * The activity is its own listener for touches on the collapsed recipient fields, the secret
 * switch, the contact loader, request tasks, speech recognition, content changes, token collapse
 * and expand, and the tools pager's send action, so all of these callbacks read and write the same
 * form fields.
 */
public class AddMemailActivity extends MFragmentActivity2
		implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
		LoaderManager.LoaderCallbacks,
		ExpressPagerAdapter.OnExpressionSelectListener, MAsyncTask.OnTaskListener,
		VoiceRecognize.VoiceRecognizeListener,
		EditWithAttachmentView.OnContentChangeWatcher,
		TokenContactsCompletionView.CollapseHandler,
		ToolsPagerView.ToolsPagerClickListener {
	private ContactSelectAdapter receiverAdapter, copyAdapter;
	/**
	 * Recipients and copy recipients as they were when the form was loaded; hasChanges compares
	 * the current tokens against them by id, and null means nothing was loaded.
	 */
	private List<Member> memberList ;
	private List<Member> copyMemberList ;
	private Memail memail;
	private String memailId;
	/**
	 * The original files, title and content are snapshots taken at load time and are never updated
	 * by edits; they stay null for a brand new mail, which hasChanges treats the same as empty.
	 */
	private Files originalFiles;
	private String originalTitle;
	private String originalContent;
	/**
	 * Read from the intent extra "model", defaulting to 21. saveMemail and the load code branch on
	 * it: 21 posts to the add URL, 22 edits the mail with id memailId, and 23 forwards with a
	 * "Fw:" title prefix and the source message_id.
	 */
	public int memailType;
	private NavBar navBar;
	private ImageView expressionBtn, voiceBtn, moreBtn,galleryBtn;
	private ToolsPagerView toolsPager;
	private TokenContactsCompletionView receiverView,copyView;
	private EditText receiverCollapse, copyCollapse;
	/**
	 * isPublic follows the switch, where checked means public; originalPublic is the loaded value,
	 * so hasChanges can tell whether the user flipped it.
	 */
	private boolean isPublic = true, originalPublic = true;
	private EditText titleEdit;
	private Switch secretSwitch;
	private EditWithAttachmentView contentView;
	private ExpressContainerView expressContainer;
	private MoreOptionContainerView moreOptionContainer;
	private MoreOptionClickListener moreOptionListener;
	private VoicePanelView voicePanel;
	private VoicePanelListener voicePanelListener;
	private Handler voiceHandler;
	/**
	 * Maps a recording's file name to its length in seconds, as reported by the panel listener
	 * when message 9 arrives; message 32 looks the length up again by file name before attaching.
	 */
	private HashMap<String, Integer> voiceDurations = new HashMap<>();
	/**
	 * Static, so one value is shared by every instance of this activity; the camera result for
	 * request 37121 and the permission result both read it.
	 */
	private static String cameraImagePath;
	/**
	 * voiceReady is set when message 33 keeps a finished recording for preview, and voiceCancelled
	 * when message 23 cancels one; message 9 uses them to keep, delete or attach the file.
	 * isNewMemail is true only when no mid was given but a local draft was found, so leaving still
	 * asks to save even without edits.
	 */
	private boolean voiceReady = false, voiceCancelled = false, isNewMemail;
	private VoiceRecognize voiceRecognizer;
	/**
	 * Upper bound on the number of receivers, passed to the contact picker as maxNum and checked
	 * again while tokens are added from the picker result.
	 */
	private final int maxReceiverNum=1500;
	@Override
	public  void toSend() {
		isOriginalImage=toolsPager.isOriginal();
		List<MediaModel> mediaData = toolsPager.getSelectedMedia();
		String[] imagePath = new String[mediaData.size()];
		int index = 0;
		for (MediaModel model : mediaData) {
			imagePath[index++] = model.getUrl();
		}

		contentView.addImages(imagePath, isOriginalImage);
		toolsPager.setSelectListSize(contentView.getImages().size());
	}
	private boolean showSendButton=true;
	private boolean replyEnabled=true;
	private ContactsSelectHelper selectHelper;
	private String selectKeyword;
	@Override
	public void onLoadFinished(Loader loader,
							   Object data) {
		onContactsLoaded(loader, (List) data);
	}

	@Override
	protected void init(Bundle extras) {
		setContentView(R.layout.app_memail_add);

		expressContainer =findViewById(R.id.express_lt);
		expressContainer.setOnExpressionSelectListener(this);

		// job carries whichever source fills the form. Intent JSON in "memail_data" wins; the
		// local draft store is consulted only when no JSON was passed.
		String data = null;
		String receiver=null;
		ArrayList<String> selectedMembers=null;
		BaseJob job = null;
		// Intent extras are read only when the user may send mail. Otherwise memailId stays null
		// and memailType keeps its field default of 0, which matches none of the cases in
		// saveMemail's switch.
		if (UserInfoManager.getInstance().canSendEmail()){
			data = getIntent().getStringExtra("memail_data");
			if (data != null) {
				Memail m = (Memail) GsonUtils.toObject(data, Memail.class);
				job = new BaseJob();
				job.setExtra(m);
			}

			memailId = getIntent().getStringExtra("mid");
			memailType = getIntent().getIntExtra("model", 21);
			receiver=getIntent().getStringExtra("receiver");
			selectedMembers = getIntent()
					.getStringArrayListExtra("receiver_list");
		}

		voiceBtn =findViewById(R.id.voice);
		expressionBtn = findViewById(R.id.expression);
		galleryBtn = findViewById(R.id.btn_gal);
		moreBtn = findViewById(R.id.memail_add_file);
		moreBtn =findViewById(R.id.memail_add_file);

		findViewById(R.id.at).setOnClickListener(clickListener);
		navBar =findViewById(R.id.nav_bar);
		navBar.setOnClickListener(clickListener);
		// The send text starts disabled in gray. The receiver watcher below switches it on once
		// the receiver field holds any text and off again when the field is empty.
		navBar.setRightText(false, ContextCompat.getColor(this,R.color.gray_light_2));
		navBar.setLeftTvColor(ContextCompat.getColor(this,R.color.app_memail_bg));
		toolsPager = findViewById(R.id.tools_pager);
		toolsPager.setSendText(R.string.ok);
		toolsPager.setToolsPagerClickListener(this);

		receiverCollapse = findViewById(R.id.et_memail_addresse_collapse);
		copyCollapse = findViewById(R.id.et_memail_cc_collapse);
		receiverCollapse.setOnTouchListener(this);
		copyCollapse.setOnTouchListener(this);

		receiverView = findViewById(R.id.et_memail_addresse);
		receiverAdapter = new ContactSelectAdapter(this);
		receiverView.setAdapter(receiverAdapter);
		// Both token fields are set up the same way: no best-guess completion, tokens split on
		// space, comma or semicolon, duplicate tokens refused, and collapse events routed to
		// onCollapse.
		receiverView.performBestGuess(false);
		receiverView.setSplitChar(new char[] { ' ', ',', ';' });
		receiverView.allowDuplicates(false);
		receiverView.setCollapseHandler(this);
		// A single receiver passed as JSON becomes a token. A JSONException is swallowed and
		// leaves the field without that token.
		if (!TextUtils.isEmpty(receiver)) {
			UserData obj;
			try {
				obj = UserData.newInstance(receiver);
				receiverView.addObject(obj);
			} catch (JSONException e) {}
		}
		// Each receiver_list entry is parsed in turn. Because the try wraps the whole loop, the
		// first entry that fails to parse stops all the entries after it.
		if(selectedMembers != null && selectedMembers.size()>0){
			try {
				for(String selectedReceiver : selectedMembers){
					UserData obj = UserData.newInstance(selectedReceiver);
					receiverView.addObject(obj);
				}
			} catch (JSONException e) {
			}
		}
		receiverView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after every edit of the receiver field; the send action is enabled purely
				// on whether the field's text is non-empty.
				if (editable.toString().length()>0){
					navBar.setRightText(true,  ContextCompat.getColor(AddMemailActivity.this,R.color.app_memail_bg));
				}else {
					navBar.setRightText(false,  ContextCompat.getColor(AddMemailActivity.this,R.color.gray_light_2));
				}
			}
		});
		findViewById(R.id.memail_addresses_iv).setOnClickListener(
				clickListener);

		copyView = findViewById(R.id.et_memail_cc);
		copyAdapter = new ContactSelectAdapter(this);
		copyView.setAdapter(copyAdapter);
		copyView.performBestGuess(false);
		copyView.setSplitChar(new char[] { ' ', ',', ';' });
		copyView.allowDuplicates(false);
		copyView.setCollapseHandler(this);
		findViewById(R.id.memail_bcc_iv).setOnClickListener(clickListener);

		titleEdit = findViewById(R.id.memail_title);

		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		secretSwitch =  findViewById(R.id.resend_st);
		// Checked means public, so the switch starts checked because isPublic starts true, before
		// any loaded mail overrides it.
		secretSwitch.setChecked(isPublic);
		secretSwitch.setOnCheckedChangeListener(this);

		contentView = findViewById(R.id.content_with_attachment);
		contentView.setOnContentChangeWatcher(this);
		// Caps the body at 5000. The deletion dialog colour and text size below only style the
		// embedded editor.
		contentView.setMaxLength(5000);
		contentView.setContentTextChangedListener(null);
		contentView.setDeleteDialogButtonColor(R.color.app_memail_bg);
		contentView.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.app_memail_padding_16));
		contentView.getEditText().setLineSpacing(getResources().getDimensionPixelSize(R.dimen.app_memail_padding_7), 1.0f);
		// An image-choose request from inside the content view goes through openGallery, so its
		// result arrives under request code 3 like the gallery button's.
		contentView.setiChooseImage(new EditWithAttachmentView.IChooseImage(){

			@Override
			public void chooseImage() {
				openGallery();

			}
		});
		moreBtn.setOnClickListener(clickListener);
		expressionBtn.setOnClickListener(clickListener);
		voiceBtn.setOnClickListener(clickListener);
		findViewById(R.id.btn_camera).setOnClickListener(clickListener);
		galleryBtn.setOnClickListener(clickListener);
		moreOptionContainer = findViewById(R.id.more_option_container);
		// The listener is stored in the field as it is registered, so onSpeechInput and onAddFile
		// in MoreOptionListener handle the more-options panel.
		moreOptionContainer.setOnMoreOptionClickListener(moreOptionListener
				= new MoreOptionListener(this, moreOptionContainer.getOptionMode()));

		voicePanel =findViewById(R.id.voice_panel);
		// VoiceMessageHandler holds the activity only weakly. The panel listener posts recording
		// events to it, and they are handled on the main thread.
		voiceHandler = new VoiceMessageHandler(this);
		voicePanel.setClickListener(voicePanelListener = new VoicePanelListener(voicePanel, this, voiceHandler));
		findViewById(R.id.ll_priority).setOnClickListener(clickListener);

		priorityText = (TextView) findViewById(R.id.tv_priority);
		// The draft store is read only when the intent gave no memail_data. The key is 0 for a new
		// mail, so every new compose screen without a mid reopens the same key-0 draft. A mid that
		// is not a decimal integer makes Integer.valueOf throw here.
		if(job == null) {
			int mailStatusId = this.memailId == null ? 0
					: Integer.valueOf(this.memailId);

			job = MemailDraftStore.getDraft(mailStatusId);

			isNewMemail = TextUtils.isEmpty(this.memailId) && (job != null);
		}
		// A draft job stores recipients, title and secret in its Memail extra, and content and
		// files on the job itself; this is the same shape autoSaveDraft writes.
		if(job != null){
			try {
				if(job.getExtra() != null){
					Memail m = (Memail) job.getExtra();
					memberList = m.getMemberArr();
					if(memberList != null){
						for(Member user : memberList){
							receiverView.addObject(UserData.newInstance(GsonUtils.toJson(user)));
						}
					}
					copyMemberList = m.getCopyMemberArr();
					if(copyMemberList != null){
						for(Member user : copyMemberList){
							copyView.addObject(UserData.newInstance(GsonUtils.toJson(user)));
						}
					}
					originalTitle = m.getTitle();
					// For a forward (type 23) the title gets "Fw:" unless it already starts with
					// it, so "Plan" shows as "Fw:Plan". originalTitle keeps "Plan", so hasChanges
					// reports a change for such a forward straight away.
					titleEdit.setText(((memailType == 23 && !m.getTitle()
							.startsWith("Fw:")) ? "Fw:" : "") + originalTitle);
					// A null secret or a value of 1 or more means secret; only values below 1 mean
					// public. For example "0" gives isPublic true and a checked switch, while "1"
					// gives false.
					isPublic = !(m.getSecret() == null || Integer.valueOf(m
							.getSecret()) >= 1);
					originalPublic = isPublic;
					secretSwitch.setChecked(isPublic);
				}

				originalContent = job.getContent();
				contentView.setContent(originalContent);
				originalFiles = job.getFiles();
				contentView.setAllFiles(originalFiles);
			} catch (JSONException e) {

			}
		} else {
			// With no intent data and no local draft but a mid present, the mail is fetched from
			// the server. The result fills the form in onPostExecute under
			// INVOKE_MESSAGE_MESSAGEINFO.
			if(!TextUtils.isEmpty(this.memailId)){
				MessageApi.getMessageInfo(qz_id,this.memailId,this);
			}
		}

		receiverView.requestFocus();
		// Loader 0 loads the contact list in the background; onContactsLoaded then gives the same
		// data to both the receiver and copy adapters.
		getSupportLoaderManager().initLoader(0, null,
				this);
		// First run after 15 s, then every 15 s. The TimerTask runs on the timer's own thread and
		// only posts message 1, so hasChanges and autoSaveDraft read the views on the main thread.
		autoSaveTimer = new Timer();
		autoSaveTimer.schedule(autoSaveTask, 15000, 15000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			//相机
			case ToolsPagerView.REQUEST_CAMERA_PERMISSION:
				//允许授权
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (TextUtils.isEmpty(cameraImagePath)) {
						return;
					}
					// Permission granted: when a camera image path is set, the pending image file
					// and request code 37121 are handed to ToolsPagerView so the capture result
					// comes back through onActivityResult.
					ToolsPagerView.finishPersimission(this,pendingImageFile,37121);

				}//拒绝授权
				else {
					ToolsPagerView.showSettingDialog(AddMemailActivity.this);
				}
				break;
		}
	}

	private void hideKeyboard() {
		Util.hideInputMethod(this);
	}

	/**
	 * Hides the keyboard and every other tool panel, so the expression panel is the only one
	 * showing; the caller updates the button icons.
	 */
	private void showExpressionPanel() {
		hideKeyboard();
		toolsPager.setVisibility(View.GONE);
		moreOptionContainer.setVisibility(View.GONE);
		expressContainer.setVisibility(View.VISIBLE);
		voicePanel.setVisibility(View.GONE);
	}

	/**
	 * Opening the voice panel closes the pager, expression and more-options panels and resets
	 * their icons to the unpressed state; closing only hides the voice panel and restores its own
	 * icon.
	 */
	private void toggleVoicePanel() {
		if (voicePanel.getVisibility() == View.GONE) {
			moreBtn.setImageResource(R.drawable.icon_tools_more);
			galleryBtn.setImageResource(R.drawable.icon_tools_picture);
			voiceBtn.setImageResource(R.drawable.icon_tools_speak_down);
			expressionBtn.setImageResource(R.drawable.icon_tools_expression);
			voicePanel.setVisibility(View.VISIBLE);
			toolsPager.setVisibility(View.GONE);
			expressContainer.setVisibility(View.GONE);
			moreOptionContainer.setVisibility(View.GONE);
		} else {
			voiceBtn.setImageResource(R.drawable.icon_tools_speak);
			voicePanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the pool of users that can be mentioned: receivers plus copy recipients with
	 * duplicates removed, leaving out the current user. For example receivers [A,B] and copies
	 * [B,C]: removeAll leaves [A], and addAll gives [A,B,C]. This relies on UserData equality
	 * matching tokens that appear in both fields.
	 */
	public void selectAtUser() {
		if (selectHelper == null) {
			selectHelper = new ContactsSelectHelper();
		}
		final ContactSelectInput input = ContactSelectInput.newInput();
		List<UserData> mUserList = new ArrayList<>(
				receiverView.getObjects());
		mUserList.removeAll(copyView.getObjects());
		mUserList.addAll(copyView.getObjects());
		ArrayList<ISelectUser> mIselect = new ArrayList<>();
		for(int i=0;i<mUserList.size();i++){
			UserData ud = mUserList.get(i);
			if(ud!=null&&ud.getMuid()!=UserInfoManager.getInstance().getMuserId()){
				mIselect.add(ud.toISelectUser());
			}
		}

		input.navColor = getResources().getColor(R.color.nav_bg_memail);
		input.model = 65536;
		input.showSelectable=true;
		input.selectableDatas=mIselect;
		input.selectSourceType=5;

		selectHelper.startSelectUser(this, 5,
				qz_id, String.valueOf(System.currentTimeMillis()),
				3 , input, new ICallback() {

					@Override
					public void onResult(Object result) {
						List<ISelectUser> users = (List<ISelectUser>) result;
						onUsersSelected(users);
					}

					void onUsersSelected(final List<ISelectUser> users) {
						ESNBaseApplication.getMainHandler().post(new Runnable() {

							@Override
							public void run() {
								// A null result falls back to contentView.addAtString. Otherwise
								// only the first chosen user is used. Spaces are removed from the
								// name: "Li Ming" is inserted as "@LiMing " and stored as key
								// "LiMing" in atUserMap, which saveMemail uses to put member ids
								// in place of the mentions.
								if(users == null){
									contentView.addAtString();
								}else{
									ISelectUser selectUser = users.get(0);
									if(selectUser!=null){
										String atString=selectUser.getName();
										if (TextUtils.isEmpty(atString)){
											contentView.addAtString();
										}else{
											atString=atString.replaceAll(" ", "");
											contentView.insertTextInEditor("@"+atString+" ");
											atUserMap.put(atString, selectUser.getId());
										}
									}
								}
							}
						});
					}
				});
	}

	/**
	 * Opens the contact picker with the current receiver tokens preselected and capped at
	 * maxReceiverNum. A non-null result replaces all receiver tokens rather than adding to them,
	 * and the callback is posted to the main thread because the token view is changed.
	 */
	private void selectReceivers() {
		if (selectHelper == null) {
			selectHelper = new ContactsSelectHelper();
		}
		final ContactSelectInput input = ContactSelectInput.newInput();
		input.navTitle = getResources().getString(R.string.select_receiver);
		input.navColor = getResources().getColor(R.color.nav_bg_memail);
		input.model = 1;
		input.fromType = 1;
		input.selectedDel = true;
		input.maxNum = maxReceiverNum;
		input.selectSourceType = 5;
		List<UserData> selectedReceivers = receiverView.getObjects();
		List<ISelectUser> selectedUsers = new ArrayList<>();
		for (UserData member : selectedReceivers) {
			selectedUsers.add(member.toISelectUser());
		}
		input.initSelectDatas = selectedUsers;
		selectHelper.startSelectUser(this, 5, qz_id,
				String.valueOf(System.currentTimeMillis()),
				3, input, new ICallback() {

					@Override
					public void onResult(Object result) {
						List<ISelectUser> users = (List<ISelectUser>) result;
						onUsersSelected(users);
					}

					void onUsersSelected(final List<ISelectUser> users) {
						ESNBaseApplication.getMainHandler().post(new Runnable() {

							@Override
							public void run() {
								if (users != null
										&& TextUtils.isEmpty(selectKeyword)) {
									receiverView.clear();
									try {

										for (int i = 0; i < users.size(); i++) {
											ISelectUser member = users.get(i);
											if (member != null
													&& !TextUtils.isEmpty(member
													.getId())) {
												// i counts every entry in the result, including
												// skipped null ones, so the toast and stop happen at
												// index 1500, the 1501st entry, and the first 1500
												// entries are kept.
												if(i+1>maxReceiverNum){
													ToastUtil.showShortToast(AddMemailActivity.this,R.string.app_memail_receiver_limit);
													break;
												}
												UserData data = UserData
														.newInstance(member);
												receiverView.addObject(data);

											}

										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
						});
					}
				});
	}

	/**
	 * Works like selectReceivers for the copy field, with the same preselection and cap passed to
	 * the picker, but the add loop has no count check. Each added copy recipient is also written
	 * to ESNContactsInfo on a pool thread, so local contact data includes them.
	 */
	private void selectCopyers() {
		if (selectHelper == null) {
			selectHelper = new ContactsSelectHelper();
		}
		final ContactSelectInput input = ContactSelectInput.newInput();
		input.navTitle = getResources().getString(R.string.select_copyer);
		input.navColor = getResources().getColor(R.color.nav_bg_memail);
		input.model = 1;
		input.fromType = 1;
		input.selectedDel = true;
		input.maxNum = maxReceiverNum;
		input.selectSourceType = 5;
		List<UserData> selectedReceivers = copyView.getObjects();
		List<ISelectUser> selectedUsers = new ArrayList<>();
		for (UserData member : selectedReceivers) {
			selectedUsers.add(member.toISelectUser());
		}
		input.initSelectDatas = selectedUsers;

		selectHelper.startSelectUser(this, 5, qz_id,
				String.valueOf(System.currentTimeMillis()),
				3, input, new ICallback() {

					@Override
					public void onResult(Object result) {
						List<ISelectUser> users = (List<ISelectUser>) result;
						onUsersSelected(users);
					}

					void onUsersSelected(final List<ISelectUser> users) {
						ESNBaseApplication.getMainHandler().post(new Runnable() {

							@Override
							public void run() {
								if (users != null
										&& TextUtils.isEmpty(selectKeyword)) {
									copyView.clear();
									try {
										for (int i = 0; i < users.size(); i++) {
											ISelectUser member = users.get(i);
											if (member != null
													&& !TextUtils.isEmpty(member
													.getId())) {
												UserData data = UserData
														.newInstance(member);
												copyView.addObject(data);
												CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
													@Override
													public void run() {
														ESNContactsInfo.addOrUpdateUser(data);
													}});
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
						});
					}
				});
	}

	/**
	 * Returns true on the first difference from the loaded snapshot, in this order: receivers,
	 * copies, title, secret flag, content, files. Recipients count as unchanged when the counts
	 * match and the union of old and new ids has the old count. For example old {1,2} and new
	 * {2,3} give a union {1,2,3} of size 3, which is not 2, so it reports a change.
	 */
	private boolean hasChanges() {
		List<UserData> users = receiverView.getObjects();
		if ((memberList != null && memberList.size() != 0)
				|| (users != null && users.size() != 0)) {
			if (memberList == null || users == null
					|| memberList.size() != users.size()) {
				return true;
			}
			else{
				Set<String> usersIds = new HashSet<String>();
				for (Member member : memberList) {
					usersIds.add(member.getMember_id());
				}
				for (UserData user : users) {
					usersIds.add(String.valueOf(user.getId()));
				}
				if(usersIds.size() != memberList.size()){
					return true;
				}
			}
		}
		List<UserData> copies = copyView.getObjects();
		if ((copyMemberList != null && copyMemberList.size() != 0)
				|| (copies != null && copies.size() != 0)) {
			if(copyMemberList == null || copies == null || copyMemberList.size() != copies.size()){
				return true;
			} else {
				Set<String> copyIds = new HashSet<String>();
				for (Member member : copyMemberList) {
					copyIds.add(member.getMember_id());
				}
				for (UserData user : copies) {
					copyIds.add(String.valueOf(user.getId()));
				}
				if(copyIds.size() != copyMemberList.size()){
					return true;
				}
			}
		}
		// Titles: both empty counts as unchanged, exactly one empty counts as changed, and
		// otherwise the strings must be equal.
		if (!(TextUtils.isEmpty(originalTitle) && TextUtils.isEmpty(titleEdit.getText().toString()))) {
			if (TextUtils.isEmpty(originalTitle)
					|| TextUtils.isEmpty(titleEdit.getText().toString())) {
				return true;
			} else if (!originalTitle.equals(titleEdit.getText().toString())){
				return true;
			}
		}
		if (originalPublic != isPublic)
			return true;

		// Content follows the same three-way rule as the title, comparing originalContent with the
		// current text of the content view.
		if(!(TextUtils.isEmpty(originalContent) && TextUtils.isEmpty(contentView.getContent().toString()))){
			if(TextUtils.isEmpty(originalContent) || TextUtils.isEmpty(contentView.getContent().toString()))
				return true;
			else if(!originalContent.equals(contentView.getContent().toString()))
				return true;
		}

		// The file check runs only if a snapshot exists or any list is non-empty. With no
		// snapshot, any attachment counts as a change. With a snapshot, each type is compared by
		// count and then by the union of file paths, the same way recipients are compared.
		if (originalFiles != null
				|| ((contentView.getImages() != null && contentView.getImages().size() != 0)
				|| (contentView.getVoices() != null && contentView.getVoices().size() != 0)
				|| (contentView.getVideos() != null && contentView.getVideos().size() != 0)
				|| (contentView.getAttachments() != null && contentView.getAttachments().size() != 0))) {
			if (originalFiles == null)
				return true;
			else {
				List<MemailFile> origImages = originalFiles.getImage();
				List<MemailFile> attachmentImages = contentView.getImages();
				if(origImages == null && attachmentImages == null){

				}else{
					if(origImages == null || attachmentImages == null || origImages.size() != attachmentImages.size()){
						return true;
					}else{
						Set<String> fileUrls = new HashSet<String>();
						for (MemailFile file : origImages) {
							fileUrls.add(file.getFilepath());
						}
						for (MemailFile file : attachmentImages) {
							fileUrls.add(file.getFilepath());
						}
						if(fileUrls.size() != origImages.size()){
							return true;
						}
					}
				}
				List<MemailFile> origAudios = originalFiles.getAudio();
				List<MemailFile> attachmentAudios = contentView.getVoices();
				if(origAudios == null && attachmentAudios == null){

				}else{
					if(origAudios == null || attachmentAudios == null || origAudios.size() != attachmentAudios.size()){
						return true;
					}else{
						Set<String> fileUrls = new HashSet<String>();
						for (MemailFile file : origAudios) {
							fileUrls.add(file.getFilepath());
						}
						for (MemailFile file : attachmentAudios) {
							fileUrls.add(file.getFilepath());
						}
						if(fileUrls.size() != origAudios.size()){
							return true;
						}
					}
				}

				List<MemailFile> origVideos = originalFiles.getVideo();
				List<MemailFile> attachmentVideos = contentView.getVideos();
				if(origVideos == null && attachmentVideos == null){

				}else{
					if(origVideos == null || attachmentVideos == null || origVideos.size() != attachmentVideos.size()){
						return true;
					}else{
						Set<String> fileUrls = new HashSet<String>();
						for (MemailFile file : origVideos) {
							fileUrls.add(file.getFilepath());
						}
						for (MemailFile file : attachmentVideos) {
							fileUrls.add(file.getFilepath());
						}
						if(fileUrls.size() != origVideos.size()){
							return true;
						}
					}
				}
				List<MemailFile> origFiles = originalFiles.getFile();
				List<MemailFile> attachmentFiles = contentView.getAttachments();
				if(origFiles == null && attachmentFiles == null){

				}else{
					if(origFiles == null || attachmentFiles == null || origFiles.size() != attachmentFiles.size()){
						return true;
					}else{
						Set<String> fileUrls = new HashSet<String>();
						for (MemailFile file : origFiles) {
							fileUrls.add(file.getFilepath());
						}
						for (MemailFile file : attachmentFiles) {
							fileUrls.add(file.getFilepath());
						}
						if(fileUrls.size() != origFiles.size()){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Handles the more-options panel. Speech input creates the recognizer once and reuses it, and
	 * its results arrive in onRecognize. Add-file opens ChooseFileActivity with request code 5,
	 * which onActivityResult handles. Add-log does nothing here.
	 */
	class MoreOptionListener extends MoreOptionClickListener {
		public MoreOptionListener(Activity activity, int optionMode) {
			super(activity, optionMode);
		}

		@Override
		public void onSpeechInput() {
			super.onSpeechInput();
			if (voiceRecognizer == null) {
				voiceRecognizer = new VoiceRecognize(AddMemailActivity.this);
				voiceRecognizer.setOnRecognizeListener(AddMemailActivity.this);
			}
			voiceRecognizer.startRecognize();
		}

		@Override
		public void onAddFile() {
			Intent intent = new Intent(AddMemailActivity.this, ChooseFileActivity.class);
			startActivityForResult(intent, 5);
		}

		@Override
		public void onAddLog() {
		}
	}

	/**
	 * Builds the draft in the same shape init reads back: the text and files in the job, and
	 * recipients, title and secret in a Memail extra. The form is read on the calling thread, and
	 * only the store write runs on a pool thread.
	 */
	private void autoSaveDraft() {
				BaseJob job = new BaseJob();
				job.setContent(contentView.getContent().toString());
				Files files = new Files();
				// copyFiles gives the saved job its own lists, so later edits to the content
				// view's lists do not change the draft. The MemailFile objects inside are still
				// shared.
				files.setImage(copyFiles(contentView.getImages()));
				files.setVideos(copyFiles(contentView.getVideos()));
				files.setAudios(copyFiles(contentView.getVoices()));
				files.setFile(copyFiles(contentView.getAttachments()));
				job.setFiles(files);

				Memail m = new Memail();
				List<UserData> users = receiverView.getObjects();
				List<Member> memberList = new ArrayList<Member>();
				for (UserData userData : users) {
					Member member = new Member();
					// A positive token id is stored as the member id; other tokens store their
					// email instead, so external addresses survive a save and reload.
					member.setMember_id(userData.getId() > 0 ? String.valueOf(userData.getId()) : userData.getEmail());
					member.setName(userData.getName());
					member.setAvatar(userData.getAvatar());
					memberList.add(member);
				}
				m.setMemberArr(memberList);

				List<UserData> copies = copyView.getObjects();
				List<Member> copyMemberList = new ArrayList<Member>();
				for (UserData userData : copies) {
					Member member = new Member();
					member.setMember_id(userData.getId() > 0 ? String.valueOf(userData.getId()) : userData.getEmail());
					member.setName(userData.getName());
					member.setAvatar(userData.getAvatar());
					copyMemberList.add(member);
				}
				m.setCopyMemberArr(copyMemberList);
				m.setTitle(titleEdit.getText().toString());
				// Written as "1" or "0" so that init's rule (null or 1 or more means secret) reads
				// the same flag back.
				if(!isPublic){
					m.setSecret("1");
				}else{
					m.setSecret("0");
				}
				m.setSend_email("0");
				job.setExtra(m);
				// The key is worked out on the main thread before the runnable runs, so the pool
				// thread writes under a fixed id; 0 is used for a mail without a mid.
				int mailStatusId = TextUtils.isEmpty(memailId) ? 0 : Integer.valueOf(memailId);
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				MemailDraftStore.saveDraft(mailStatusId, job);
			}
		});
	}

	/**
	 * Returns null for null and otherwise a new ArrayList holding the same elements.
	 */
	private static List<MemailFile> copyFiles(List<MemailFile> files) {
		return files == null ? null : new ArrayList<MemailFile>(files);
	}

	private void discardDraft() {
		// Auto-save is switched off before the delete is queued, so a pending handler message or a
		// later onPause cannot write the draft back after it is removed.
		autoSaveEnabled=false;
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				int mailStatusId = TextUtils.isEmpty(memailId) ? 0 : Integer.valueOf(memailId);
				MemailDraftStore.deleteDraft(mailStatusId);
			}
		});
	}

	/**
	 * Once the receivers pass validation, stops auto-save and deletes the local draft. From there
	 * on, the mail lives in DraftInfo and MailStatusUpdater instead of MemailDraftStore.
	 */
	private void saveMemail(boolean isDraft) {
		String url = "";
		String invokeUrl = null;
		List<List<ExtraNameValuePair>> fileUploadParams = null;

		List<ExtraNameValuePair> params = new ArrayList<ExtraNameValuePair>();


		// ids, userNames and avatars hold comma-separated internal receivers. externalEmails holds
		// the others. receivers holds every recipient, each followed by ";", for the allrecive
		// parameter.
		StringBuilder ids = new StringBuilder();
		StringBuilder externalEmails = new StringBuilder();
		StringBuilder userNames = new StringBuilder();
		StringBuilder avatars = new StringBuilder();
		StringBuilder receivers = new StringBuilder();


		for (UserData data : receiverView.getObjects()) {
			// Tokens with an id above 0 count as internal. Others use their email, or the token
			// name if the email is empty. For example an internal token 7 and an external token E
			// give receiveMids "7", receive_outside "E" and allrecive "7;E;".
			if (data.getId() > 0) {
				if (ids.length() > 0) {
					ids.append(",");
					userNames.append(",");
					avatars.append(",");
				}
				ids.append(data.getId());
				userNames.append(data.getName());
				// Each internal receiver gets exactly one avatar entry, the first one it has or
				// the app default, so avatars lines up with ids and names by position.
				avatars.append((data.getAvatars() != null && data.getAvatars().length > 0) ? data.getAvatars()[0]
						: ESNConstants.APP_DEFAULT_AVATAR);

				receivers.append(data.getId());
				receivers.append(";");
			} else {
				if (externalEmails.length() > 0) {
					externalEmails.append(",");
				}
				String value = null;
				if (!TextUtils.isEmpty(data.getEmail())) {
					value = data.getEmail();
				} else {
					value = data.getName();
				}
				externalEmails.append(value);

				receivers.append(value);
				receivers.append(";");
			}
		}
		// Sending needs at least one receiver, but saving as a draft does not. Returning here
		// comes before the timer is cancelled and the draft discarded, so the screen stays open
		// and auto-save keeps running.
		if(!isDraft && TextUtils.isEmpty(ids.toString()) && TextUtils.isEmpty(externalEmails.toString())){
			ToastUtil.showToast(context, getString(R.string.input_correct_receiver));
			return;
		}
		// Stops both the Timer and the task so no further save is posted, then deletes the local
		// draft. From here on the mail is stored through DraftInfo and MailStatusUpdater.
		if(autoSaveTimer != null) {
			autoSaveTimer.cancel();
			autoSaveTask.cancel();
		}
		discardDraft();

		if (memail == null) {
			memail = new Memail();
		}
		memail.setNames_receiver(userNames.toString());
		memail.setAvatars_receiver(avatars.toString());
		params.add(new ExtraNameValuePair("receiveMids", ids.toString()));
		params.add(new ExtraNameValuePair("receive_outside", externalEmails
				.toString()));

		// The builders are cleared and reused for copy recipients. Copy recipients collect no
		// names or avatars, and they count as internal whenever their id is not exactly -1, while
		// receivers need an id above 0.
		ids.setLength(0);
		externalEmails.setLength(0);
		StringBuilder copies = new StringBuilder();

		for (UserData data : copyView.getObjects()) {
			if (data.getId() != -1) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(data.getId());

				copies.append(data.getId());
				copies.append(";");
			} else {
				if (externalEmails.length() > 0) {
					externalEmails.append(",");
				}
				String value = null;
				if (!TextUtils.isEmpty(data.getEmail())) {
					value = data.getEmail();
				} else {
					value = data.getName();
				}
				externalEmails.append(value);

				copies.append(value);
				copies.append(";");
			}
		}

		params.add(new ExtraNameValuePair("copyMids", ids.toString()));
		params.add(new ExtraNameValuePair("copy_outside", externalEmails
				.toString()));
		String smsTitle = null;
		// An empty title is sent as the app's no-title string. A forward then gets the same "Fw:"
		// prefix rule as at load, and the local Memail stores the same final title.
		if (TextUtils.isEmpty(titleEdit.getText().toString())) {
			smsTitle = getString(R.string.app_memail_no_title);
		} else {
			smsTitle = titleEdit.getText().toString();
		}
		smsTitle=((memailType == 23 && !smsTitle
				.startsWith("Fw:")) ? "Fw:" : "")+smsTitle;
		params.add(new ExtraNameValuePair("title", smsTitle));

		memail.setTitle(smsTitle);
		if (!isPublic) { // 1 marks this memail as secret
			params.add(new ExtraNameValuePair("isSecret", String.valueOf(1)));
		}

		// The server receives the content with @names replaced using atUserMap, while the local
		// Memail keeps the plain text the user typed.
		String replaceAttatchDescription = ContentParser.atToStrWithMemberId(contentView.getContent().toString(),
				atUserMap).toString();
		params.add(new ExtraNameValuePair("content", replaceAttatchDescription));
		memail.setContent(contentView.getContent().toString());

		// Files already on the server are listed by id in oldIds. New files become upload
		// parameters whose name ends in "_listType_N_": 1 for images, 2 for files, 3 for videos, 4
		// for voices, so "a.jpg" becomes "a.jpg_listType_1_". Videos count as existing when the
		// path starts with "http"; the other types count as existing when the id is non-null.
		StringBuilder oldIds = new StringBuilder();
		for (MemailFile image : contentView.getImages()) {
			if (image.getId() != null) {
				if (oldIds.length() > 0) {
					oldIds.append(",");
				}
				oldIds.append(image.getId());
			} else {
				params.add(new ExtraNameValuePair("attachment_image", image.getFilepath(), image
						.getName()
						+ "_listType_" + 1+"_", image.isOriginal()?"1":"0"));
			}
		}
		for (MemailFile video : contentView.getVideos()) {
			if (video.getFilepath().startsWith("http")) {
				if (oldIds.length() > 0) {
					oldIds.append(",");
				}
				oldIds.append(video.getId());
			} else {
				params.add(new ExtraNameValuePair("attachment_file", video.getFilepath(), video
						.getName() + "_listType_" + 3+"_"));
			}
		}
		for (MemailFile voice : contentView.getVoices()) {
			if (voice.getId() != null) {
				if (oldIds.length() > 0) {
					oldIds.append(",");
				}
				oldIds.append(voice.getId());
			} else {
				params.add(new ExtraNameValuePair("attachment_file", voice.getFilepath(), voice
						.getName() + "_listType_" + 4+"_"));
			}
		}
		for (MemailFile attachment : contentView.getAttachments()) {
			if (attachment.getId() != null) {
				if (oldIds.length() > 0) {
					oldIds.append(",");
				}
				oldIds.append(attachment.getId());
			} else {
				params.add(new ExtraNameValuePair("attachment_file", attachment.getFilepath(),
						attachment.getName() + "_listType_" + 2+"_",attachment.isOriginal()?"1":"0"));
			}
		}
		Files memailFiles = new Files();
		memailFiles.setImage(contentView.getImages());
		memailFiles.setVideos(contentView.getVideos());
		memailFiles.setAudios(contentView.getVoices());
		memailFiles.setFile(contentView.getAttachments());
		memail.setFiles(memailFiles);

		if (!TextUtils.isEmpty(contentView.getDeleteAttachmentIds())) {
			params.add(new ExtraNameValuePair("deleteFileIds", contentView.getDeleteAttachmentIds()));
		}
		params.add(new ExtraNameValuePair("allrecive", receivers.toString()));
		params.add(new ExtraNameValuePair("allcopy", copies.toString()));
		// mode is 11 for a send and 12 for a draft. It goes into DraftInfo, the failure broadcast
		// and the background job.
		int mode = 11;
		// Each type builds its own request. 21 sends isDraft only for drafts, plus priority, to
		// the add URL. 23 adds message_id and oldFids, sets the id to "0" and uses the repeater
		// URL. 22 sends the id and, when not a draft, isSend, to the edit URL. When any file is
		// present, all three also prepare an upload step.
		switch (memailType) {
			case 21:
				if (isDraft) {
					params.add(new ExtraNameValuePair("isDraft", "1"));
					memail.setIs_draft("1");
					mode = 12;
				} else {
					memail.setIs_draft("0");
				}
				params.add(new ExtraNameValuePair("isSendOutsideMail", "0"));
				params.add(new ExtraNameValuePair("priority",String.valueOf(priority.getServerValue())));
				if (memailFiles.hasFile()) {
					invokeUrl = MAsyncTask.createInvokeUrlWithQzId(
							ESNConstants.InvokeRequestCategory.FILESYS,
							ESNConstants.RequestInterface.ACTION_UPLOAD_FILE,
							qz_id, null);
					fileUploadParams = buildUploadParams(memailFiles);
				}

				url = MessageApi.getAddMessageUrl(qz_id);
				break;
			case 23:
				params.add(new ExtraNameValuePair("message_id", memailId));
				params.add(new ExtraNameValuePair("oldFids", oldIds.toString()));

				memail.setId("0");
				if (isDraft) {
					params.add(new ExtraNameValuePair("isDraft", "1"));
					memail.setIs_draft("1");
					mode = 12;
				} else {
					memail.setIs_draft("0");
				}
				params.add(new ExtraNameValuePair("isSendOutsideMail", "0"));
				if (memailFiles.hasFile()) {
					invokeUrl = MAsyncTask.createInvokeUrlWithQzId(
							ESNConstants.InvokeRequestCategory.FILESYS,
							ESNConstants.RequestInterface.ACTION_UPLOAD_FILE,
							qz_id, null);
					fileUploadParams = buildUploadParams(memailFiles);
				}
				url = MessageApi.getRepeaterUrl(qz_id);
				break;
			case 22:
				params.add(new ExtraNameValuePair("id", memailId));
				memail.setId(memailId);
				if (isDraft) {
					memail.setIs_draft("1");
					mode = 12;
				} else {
					params.add(new ExtraNameValuePair("isSend", "1"));
					memail.setIs_draft("0");
				}
				params.add(new ExtraNameValuePair("isSendOutsideMail", "0"));
				if(memailFiles.hasFile()){
					invokeUrl = MAsyncTask.createInvokeUrlWithQzId(
							ESNConstants.InvokeRequestCategory.FILESYS,
							ESNConstants.RequestInterface.ACTION_UPLOAD_FILE,
							qz_id, null);
					fileUploadParams = buildUploadParams(memailFiles);
				}
				url = MessageApi.getEditMessageUrl(qz_id);
				break;
		}

		// url stays empty when memailType matches no case; then nothing is stored or queued, and
		// the screen just returns RESULT_OK.
		if(!TextUtils.isEmpty(url)) {
			// The ukey is a random UUID without dashes and keys the DraftInfo row and the job.
			// id_ukey is the mail's id when one is set (memailId for 22, "0" for 23) and the ukey
			// otherwise.
			String uniqueKey = UUID.randomUUID().toString().replaceAll("-", "");
			memail.setUkey(uniqueKey);
			if(TextUtils.isEmpty(memail.getId())){
				memail.setId_ukey(uniqueKey);
			}else{
				memail.setId_ukey(memail.getId());
			}
			memail.setSend_member(String.valueOf(UserInfoManager.getInstance().getMuserId()));
			memail.setMessage_type(String.valueOf(2));
			memail.setHas_view(String.valueOf(1));
			memail.setUpdatetime(String.valueOf(System.currentTimeMillis() / 1000));
			memail.setIs_delete(String.valueOf(0));
			// The mail is stored locally before the request is queued, with the sender, a message
			// type of 2 and the update time in seconds.
			MailStatusUpdater.saveMail(memail);
			List<String> paramsList = new ArrayList<String>();
			List<String> urlList = new ArrayList<String>();

			String paramsJson;
			// For all three types both url and paramsJson become JSON arrays in the same order,
			// with the optional upload step first. A send with files gives urls [invokeUrl,
			// addUrl] and params [uploadParamsJson, formParamsJson].
			switch (memailType) {
				case 21:
				case 22:
				case 23:
					if(fileUploadParams != null && fileUploadParams.size() > 0){
						paramsList.add(GsonUtils.toJson(fileUploadParams));
						urlList.add(invokeUrl);
					}
					paramsList.add(GsonUtils.toJson(params));
					urlList.add(url);
					paramsJson = GsonUtils.toJson(paramsList);
					url = GsonUtils.toJson(urlList);
					break;
				default:
					paramsJson = GsonUtils.toJson(params);
					break;
			}
			// The returned row id ties together the failure broadcast, the status update, the
			// failure event and the background job for this mail.
			long jobId = DraftInfo.insertDraft(mode, uniqueKey,
					System.currentTimeMillis(), 0, GsonUtils.toJson(memail),
					url, paramsJson, 0);
			// Offline, the mail is not sent: a JOB_FAIL broadcast carries the failure text, id and
			// mode, the row's status is set to 1, and a FailedFeedOrMemailEvent is posted. Online,
			// the job is added in the background; when no JobManager is available nothing is
			// queued, but the DraftInfo row stays.
			if (!NetWorkUtils.isConnectivity(this)) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.JOB_FAIL");
				intent.putExtra("error", Draft.getTypeDescFail(mode));
				intent.putExtra("id", jobId);
				intent.putExtra("mode", mode);
				sendBroadcast(intent);
				DraftStatusUpdater.updateStatus(jobId, 1);
				EventBus.getDefault().post(new FailedFeedOrMemailEvent(uniqueKey,mode,jobId));
			} else {
				AsyncAddJobCallback callback = new AsyncAddJobCallback(jobId);
				JobManager jobManager = JobManagerWrapper.getInstance().getJobManager();
				if (jobManager != null) {
					jobManager.addJobInBackground(new PostFeedOrMemailJob(mode,
							"post_memail", uniqueKey, jobId, url, paramsJson, 0),
							callback);
				}
			}
		}
		// The screen closes once the receiver check has passed, whatever happened with queueing.
		setResult(RESULT_OK);
		finish();
	}



	/**
	 * Maps a mention name, with spaces removed, to the chosen user's id. Entries are only ever
	 * added here, so a name keeps its mapping after its mention text is deleted.
	 */
	private Map<String,String> atUserMap=new HashMap<String,String>();
	private boolean autoSaveEnabled = true;
	/**
	 * Builds one parameter list per local file, skipping paths that start with "http", each with
	 * the file_upload path and a listType of 1 for images, 3 for videos, 4 for voices or 2 for
	 * files. Images and files also carry their original flag as "1" or "0". For example images
	 * [local a, http b] give one entry, for a.
	 */
	private List<List<ExtraNameValuePair>> buildUploadParams(Files memailFiles) {
		List<List<ExtraNameValuePair>> uploadFileParams = new ArrayList<List<ExtraNameValuePair>>();
		for (int i=0;i<memailFiles.getImage().size();i++) {
			List<ExtraNameValuePair> fileParam = new ArrayList<ExtraNameValuePair>();
			fileParam.add(new ExtraNameValuePair("file_upload", memailFiles.getImage().get(i).getFilepath(), "",memailFiles.getImage().get(i).isOriginal()?"1":"0"));
			fileParam.add(new ExtraNameValuePair("listType", String.valueOf(1), "",memailFiles.getImage().get(i).isOriginal()?"1":"0"));
			if (!memailFiles.getImage().get(i).getFilepath().startsWith("http")) {
				uploadFileParams.add(fileParam);
			}
		}
		for (int i=0;i<memailFiles.getVideo().size();i++) {
			List<ExtraNameValuePair> fileParam = new ArrayList<ExtraNameValuePair>();
			fileParam.add(new ExtraNameValuePair("file_upload", memailFiles.getVideo().get(i).getFilepath()));
			fileParam.add(new ExtraNameValuePair("listType", String.valueOf(3)));
			if (!memailFiles.getVideo().get(i).getFilepath().startsWith("http")) {
				uploadFileParams.add(fileParam);
			}
		}
		for (int i=0;i<memailFiles.getAudio().size();i++) {
			List<ExtraNameValuePair> fileParam = new ArrayList<ExtraNameValuePair>();
			fileParam.add(new ExtraNameValuePair("file_upload", memailFiles.getAudio().get(i).getFilepath()));
			fileParam.add(new ExtraNameValuePair("listType", String.valueOf(4)));
			if (!memailFiles.getAudio().get(i).getFilepath().startsWith("http")) {
				uploadFileParams.add(fileParam);
			}
		}
		for (int i=0;i<memailFiles.getFile().size();i++) {
			List<ExtraNameValuePair> fileParam = new ArrayList<ExtraNameValuePair>();
			fileParam.add(new ExtraNameValuePair("file_upload", memailFiles.getFile().get(i).getFilepath(), "",memailFiles.getFile().get(i).isOriginal()?"1":"0"));
			fileParam.add(new ExtraNameValuePair("listType", String.valueOf(2), "",memailFiles.getFile().get(i).isOriginal()?"1":"0"));
			if (!memailFiles.getFile().get(i).getFilepath().startsWith("http")) {
				uploadFileParams.add(fileParam);
			}
		}
		return uploadFileParams;
	}

	/**
	 * An empty path shows an error toast. Otherwise the attachment gets a null id, which makes
	 * saveMemail upload it as new, along with the file's name, its length from File.length() (0 if
	 * the file is missing) and a type from FileUtil.
	 */
	private void addFileAttachment(String pathName) {
		if (TextUtils.isEmpty(pathName)) {
			Toast.makeText(this, R.string.feed_file_path_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		File file = new File(pathName);
		contentView.addAttachment(new MemailFile(null, file.getName(), pathName, file
				.length(), FileUtil.getFileType(pathName)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are dropped, except for request 3, whose result codes are
		// matched against MediaResultConfig's own codes further down.
		if (requestCode != 3 && resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			// Adds the stored camera path as an image and asks the media scanner to index it; a
			// null path does nothing.
			case 37121: { // 拍照图片
				if (cameraImagePath == null) {
					return;
				}
				contentView.addImage(cameraImagePath);
				// 更新系统相册
				MediaScannerConnection.scanFile(this,
						new String[] {cameraImagePath}, null, null);
				break;
			}
			case 4097: { // 本地图片
				String[] paths = data.getStringArrayExtra("all_path");
				isOriginalImage=data.getBooleanExtra("is_original",false);
				contentView.addImages(paths,isOriginalImage);
				toolsPager.setSelectListSize(contentView.getImages().size());
				break;
			}
			// Gallery result: images are cleared first. The image result code also clears videos
			// and adds the chosen image path. The video code clears both and adds the video if a
			// path came back. Any other code clears videos and adds each returned media item along
			// with its photo id.
			case 3: {
				if (data != null && !"".equals(data)) {
					contentView.getImages().clear();
					MediaResultConfig resultConfig = HttpResponse2.getInstance().getMediaResultConfig();
					if (resultConfig == null) {
						return;
					}
					if (resultConfig.getImageResultCode() == resultCode) {
						contentView.getVideos().clear();
						contentView.notifyDataSetChangedVideo();
						boolean isOriginal = data.getBooleanExtra(resultConfig.getOriginalKey(), false);
						String imagePath = data.getStringExtra(resultConfig.getImagePathKey());
						contentView.addImages(imagePath, isOriginal);
						break;
					}
					if (resultConfig.getVideoResultCode() == resultCode) {
						contentView.getImages().clear();
						contentView.notifyDataSetChangedImg();
						contentView.getVideos().clear();
						contentView.notifyDataSetChangedVideo();
						String videoPath = data.getStringExtra(resultConfig.getVideoPathKey());
						if (!TextUtils.isEmpty(videoPath)) {
							contentView.addVideos(videoPath);
						}
						break;
					}
					contentView.getVideos().clear();
					contentView.notifyDataSetChangedVideo();
					ArrayList<YYMediaItem> mediaItems = (ArrayList<YYMediaItem>) data.getSerializableExtra(resultConfig.getMediaListKey());
					boolean isOriginal = data.getBooleanExtra(resultConfig.getOriginalKey(), false);
					for (YYMediaItem item : mediaItems) {
						contentView.addImages(item.getMediaPath(), isOriginal, "" + item.getPhotoId());
					}
					break;
				}
				return;
			}
			// Camera activity result: -1 is RESULT_OK. A capture of the configured video type is
			// added as a video. Otherwise an image is added only while fewer than 9 images are
			// attached; at 9 a toast is shown and the capture is dropped.
			case 4: {
				if (data == null) {
					return;
				}
				if (-1 == resultCode) {
					MediaResultConfig resultConfig = HttpResponse2.getInstance().getMediaResultConfig();
					if (resultConfig == null) {
						return;
					}
					int captureType = data.getIntExtra(resultConfig.getCaptureTypeKey(), -1);
					String capturePath = data.getStringExtra(resultConfig.getCapturePathKey());
					if (StringUtil.isEmptyOrNull(capturePath)) {
						return;
					}
					if (captureType == resultConfig.getVideoType()) {
						contentView.addVideos(capturePath);
						break;
					}
					if (contentView.getImages().size() >= 9) {
						UtlsTools.showShortToast(this, getResources().getString(R.string.most_nine));
						return;
					}
					contentView.addImage(capturePath);
				}
				break;
			}
			case 37120:
				if (data != null) {
					String[] allPaths = data.getStringArrayExtra("all_path");
					isOriginalImage = data.getBooleanExtra("is_original", false);
					contentView.addImages(allPaths, isOriginalImage);
					toolsPager.setSelectListSize(contentView.getImages().size());
				}
				break;
			// Result from ChooseFileActivity. Local files come as a JSON list of FileItem and are
			// attached straight away. Library selections are then handled; their numeric fids are
			// joined with a leading comma that is then cut, so fids 12, "x", 30 give ",12,30" and
			// then "12,30".
			case 5:
				if(data!=null){
					String path = data.getStringExtra("file_list_str");
					if(!TextUtils.isEmpty(path)){
						List<FileItem> files = (List<FileItem>)GsonUtils.toObject(path, new TypeToken<List<FileItem>>(){}.getType());
						if(files!=null&&files.size()>0){
							for(FileItem file : files){
								if(file==null) {
									continue;
								}
								addFileAttachment(file.getFilePath());
							}
						}
					}

					ArrayList<DownloadFileInfo> models =  (ArrayList<DownloadFileInfo>)data.getSerializableExtra("select_model");
					String ids = "";
					if(models != null && models.size() >0){
						for (DownloadFileInfo model : models){
							if(model != null && StringUtil.isNumber(model.getFid())) {
								ids = ids + "," + model.getFid();
							}
						}
						if (StringUtil.isNotEmptyOrNull(ids)){
							ids = ids.substring(1);
							// The server response shape depends on isLibraryUseJava. The Java path
							// gets a map from fid to a generic object and turns each value into a
							// FileModel through a JSON round trip; the other path gets FileModel
							// values directly. Both download every fid they find and attach the
							// file when the result is 0.
							if (UserInfoManager.getInstance().isLibraryUseJava()){
								LibraryRequestTool.getUrlByFids(ids,new RequestCallback() {
									@Override
									public void onStart() {

									}

									@Override
									public void onResult(int code, Object obj) {
										JavaRespBean respBean = (JavaRespBean) obj;
										handleResponse(code, respBean);
									}

									public void handleResponse(int code, JavaRespBean bean) {
										if (bean != null && bean.getCode() == 200) {
											Map<String, Object> map = (Map<String, Object>)bean.getData();
											for (DownloadFileInfo file : models){
												FileModel model = null;
												if(map != null && map.get(file.getFid()) != null){
													model = (FileModel) GsonUtils.toObject(GsonUtils.toJson(map.get(file.getFid())), FileModel.class);
													boolean isSameName = false;
													isSameName = isDuplicateFile(models,model);

													downloadFile(isSameName, model.getFilepath(), model.getName(), model.getExt(), new ExecCallback(){

														@Override
														public void onPreExecute(){

														}

														@Override
														public void onResult(int errCode, Object execResult){
															onFileReady(errCode, (File)execResult);
														}
														public void onFileReady(int result, File file){
															if(result == 0){
																addFileAttachment(file.getPath());
															}
														}
													});
												}
											}
										} else if (bean != null) {
											TextUtils.isEmpty(bean.getMessage());
										}
									}

								});
							}else{
								LibraryRequestTool.getUrlByFids(ids, new LibraryCallBack( ){

									@Override
									public void onSuccess(Object model) {
										handleFiles((Map<String,FileModel>)model);
									}

									void handleFiles(Map<String,FileModel> model){
										FileModel fModel = null;
										for (DownloadFileInfo file : models){
											fModel = null;
											if(model != null && model.get(file.getFid()) != null){
												fModel = model.get(file.getFid());
												boolean isSameName = false;
												isSameName = isDuplicateFile(models,fModel);
												downloadFile(isSameName, fModel.getFilepath(), fModel.getName(), fModel.getExt(), new ExecCallback(){

													@Override
													public void onPreExecute(){

													}

													@Override
													public void onResult(int errCode, Object execResult){
														onFileReady(errCode, (File)execResult);
													}
													public void onFileReady(int result, File file){
														if(result == 0){
															addFileAttachment(file.getPath());
														}
													}
												});
											}
										}
									}


									@Override
									public void onError(HttpException e) {

									}
								});
							}

						}else {
							for (DownloadFileInfo file : models){
								if(file == null) {
									continue;
								}
								String url = file.getDownUrl();
								boolean isSameName = false;
								isSameName = isDuplicateFile(models,file);
								downloadFile(isSameName, url, file.getName(), file.getExt(), new ExecCallback(){

									@Override
									public void onPreExecute(){

									}

									@Override
									public void onResult(int result, Object execResult){
										onFileReady(result, (File)execResult);
									}
									public void onFileReady(int result, File file){
										if(result == 0){
											addFileAttachment(file.getPath());
										}
									}

								});
							}
						}
					}
				}
				break;
			case MoreOptionClickListener.REQUEST_FILE: {
				// The path is read from the result extras; an empty path shows a parse-error toast
				// and nothing is attached.
				String pathName = data.getExtras().getString("filePath");
				if (TextUtils.isEmpty(pathName)) {
					Toast.makeText(this,
							getResources().getString(R.string.error_parsing_file_path), Toast.LENGTH_SHORT).show();
					return;
				}
				File file = new File(pathName);
				contentView.addAttachment(new MemailFile(null, file.getName(), pathName, file
						.length(), FileUtil.getFileType(pathName)));
				break;
			}
			case MoreOptionClickListener.REQUEST_VIDEO:
				if (data != null) {
					String[] videosPath = data.getStringArrayExtra("all_path");
					// Video durations come in the "ids" int array, which lines up by position with
					// the paths in "all_path".
					int[] durations = data.getIntArrayExtra("ids");
					contentView.addVideos(durations, videosPath);
				}
				break;
			case 37125:
				if (data != null) {
					String voicePath = data.getStringExtra("voicePath");
					long voiceTime = data.getLongExtra("voicetime", 0);
					FvExtData fvExtData = new FvExtData();
					fvExtData.setTimeLong(voiceTime);
					// A recorded voice comes back with its path and length in "voicetime" (0 if
					// missing) and is attached as type 8.
					contentView.addAttachment(voicePath, 8, fvExtData);
				}
				break;

			case 12544:
				// If "all_path" is present, the paths are added as images using the last original
				// flag. Otherwise the returned media list is put back into the tools pager so its
				// selection is updated.
				if (RESULT_OK==resultCode) {
					String[] paths1 = data.getStringArrayExtra("all_path");
					if(paths1 == null){
						ArrayList<MediaModel> mMediaList = (ArrayList<MediaModel>) data.getSerializableExtra("selectedlist");
						if(mMediaList != null){
							toolsPager.setSelectedMedia(mMediaList);
							toolsPager.updateMediaModels();
						}
					}else{
						contentView.addImages(paths1,isOriginalImage);
						toolsPager.setSelectListSize(contentView.getImages().size());
					}
				}
				break;
			case 4099: {
				// Replaces the whole image list with the returned paths, then updates the pager's
				// count to match.
				ArrayList<String> filePaths = data.getStringArrayListExtra("data");
				contentView.setImages(filePaths);
				toolsPager.setSelectListSize(contentView.getImages().size());
				break;
			}
		}
	}

	/**
	 * A name clash is either another selection with a different fid but the same name, or an
	 * existing attachment with the same name. Either one makes downloadFile add a timestamp to the
	 * file name.
	 */
	private boolean isDuplicateFile(ArrayList<DownloadFileInfo> dlist,DownloadFileInfo model){
		if(dlist!= null && dlist.size() >0){
			for (DownloadFileInfo file : dlist){
				if(file != null && !file.getFid().equals(model.getFid()) && file.getName().equals(model.getName())){
					return true;
				}
			}
		}
		List<MemailFile> memailFiles = contentView.getAttachments();
		if(memailFiles != null && memailFiles.size() >0){
			for (MemailFile file : memailFiles){
				if(file != null && file.getName().equals(model.getName())){
					return true;
				}
			}
		}
		return false;
	}

	private void downloadFile(boolean isSameName, String url, String name, String ext, ResultCallback<File> resultCallback){
		// The URL is percent-decoded first. A URL ending in "/" has no file name to use, so the
		// method returns without calling the callback.
		String downloadUrl = URLDecoder.decode(url);
		if (downloadUrl.endsWith("/")){
			return;
		}

		// A name without a dot gets ".ext" added when ext is given. With no name, the last path
		// segment is used and cut at the first ";", so ".../report;v=2" gives "report".
		if (!TextUtils.isEmpty(name)){
			if (!name.contains(".")){
				if (!TextUtils.isEmpty(ext)){
					name = name + "." + ext;
				}
			}
		}else{
			name = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
			if(!TextUtils.isEmpty(name) && name.contains(";")){
				String[] temp = name.split(";");
				if(temp.length>0){
					name = temp[0];
				}
			}
		}
		// Add a timestamp to the file name so a same-named file is not overwritten
		StringBuilder fileName = new StringBuilder(name);
		// With a name clash, "_" and the current milliseconds go before the last dot, so "a.pdf"
		// becomes "a_<millis>.pdf"; a name without a dot gets the suffix at the end.
		if(isSameName){
			if(name.contains(".")) {
				fileName.insert(fileName.lastIndexOf("."), "_" + System.currentTimeMillis());
			}
			else {
				fileName.append("_");
				fileName.append(System.currentTimeMillis());
			}
		}

		long cacheSize = 0, startPos = 0;
		File downloadDir = new File(DownloadUtil.getDownloadPath().getAbsolutePath());
		File localFile = new File(downloadDir, fileName.toString());
		// The target must resolve inside the download directory. A name that resolves outside it,
		// for example one containing "../", reports -1 and downloads nothing.
		if (!isInsideDirectory(downloadDir, localFile)) {
			if (resultCallback != null){
				resultCallback.onResult(-1, null);
			}
			return;
		}

		// Everything after the last dot, or the whole name when there is no dot. The comparisons
		// below are case-sensitive, so "PDF" matches no group.
		String fileExt = name.substring(name.lastIndexOf(".") + 1);

		// Sets the task's extflag by extension group: document types 0, presentations 1,
		// spreadsheets 2, txt 3, pdf 4, rar/zip 5, video formats 6, image formats 7, mp3/wav/wma
		// 8. Any other extension leaves the value set by the constructor.
		DownLoadData downloadTask = new DownLoadData(name, cacheSize, startPos, url, 0, 0, 1, 0, "");
		if("doc".equals(fileExt)|| "docx".equals(fileExt)|| "wps".equals(fileExt)|| "dps".equals(fileExt)|| "wpt".equals(fileExt)){
			downloadTask.setExtflag(0);
		}
		else if("pot".equals(fileExt)|| "potx".equals(fileExt)|| "ppt".equals(fileExt)|| "pptx".equals(fileExt)|| "dpt".equals(fileExt)||"pps".equals(fileExt)|| "ppsx".equals(fileExt)){
			downloadTask.setExtflag(1);
		}
		else if("xls".equals(fileExt)|| "xlsx".equals(fileExt)){
			downloadTask.setExtflag(2);
		}
		else if("txt".equals(fileExt)){

			downloadTask.setExtflag(3);
		}
		else if("pdf".equals(fileExt)){
			downloadTask.setExtflag(4);
		}
		else if("rar".equals(fileExt)|| "zip".equals(fileExt)){
			downloadTask.setExtflag(5);
		}
		else if("avi".equals(fileExt)||"rmvb".equals(fileExt)|| "rm".equals(fileExt)|| "asf".equals(fileExt)|| "divx".equals(fileExt)|| "mpg".equals(fileExt)|| "mpeg".equals(fileExt)|| "mpe".equals(fileExt)|| "wmv".equals(fileExt)|| "mp4".equals(fileExt)|| "mkv".equals(fileExt)|| "vob".equals(fileExt)|| "flv".equals(fileExt)){
			downloadTask.setExtflag(6);
		}
		else if("jpg".equals(fileExt)||"jpeg".equals(fileExt)|| "bmp".equals(fileExt)|| "psd".equals(fileExt)|| "divx".equals(fileExt)|| "gif".equals(fileExt)||"png".equals(fileExt)|| "tiff".equals(fileExt)){

			downloadTask.setExtflag(7);
		}else if("mp3".equals(fileExt)|| "wav".equals(fileExt)|| "wma".equals(fileExt)||downloadTask.getExtflag()==8){
			downloadTask.setExtflag(8);
		}

		String id=UUID.randomUUID().toString().replaceAll("-", "");
		downloadTask.setRandomId(id);
		downloadTask.setIsPause(false);
		downloadTask.setFileType(0);
		DownLoadData task = downloadTask;


		// The random id is both the task's id and the id given to the download manager. On success
		// a null file reports -1; otherwise the callback gets the localFile computed above, not
		// the file the manager passed back.
		DownloadManager.getInstance(this.context).startDownload(3,localFile,  id, url, null, new DownloadCallback(){

			@Override
			public void onDownloadSucc(AnnounceService service, File file){
				if (file == null) {
					if (resultCallback != null){
						resultCallback.onResult(-1, null);
					}
					return;
				}
				if (resultCallback != null){
					resultCallback.onResult(0, localFile);
				}
			}

			@Override
			public void onDownloadFailed(AnnounceService service, int downLoadId, String taskId){
				if (resultCallback != null){
					resultCallback.onResult(-1, null);
				}
			}
		}, null, task);

	}

	/**
	 * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
	 * The separator on the prefix keeps a sibling such as "downloads2" from matching "downloads".
	 * An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage messsage, ESNConstants.RequestInterface ri) {
		// The message-info fetch shows a progress dialog with no text. Other tasks show "saving"
		// when the message's what is 1 and "sending" otherwise.
		switch (ri) {
			case INVOKE_MESSAGE_MESSAGEINFO:
				showProgressDialog("");
				break;
			default:
				if (messsage!=null&&messsage.what==1) {
					showProgressDialog(R.string.saving);
				}else{
					showProgressDialog(R.string.feed_sending);
				}
		}

	}

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage messsage, ESNConstants.RequestInterface ri,
							  String result) {
		this.dismissProgressDialog();
		switch (ri) {
			case INVOKE_MESSAGE_MESSAGEINFO:
				// A fetched mail with error_code "0" fills the form the same way init fills it
				// from a draft, except that a forward (type 23) leaves its recipient fields empty.
				// The nav title changes to the edit title.
				Jmodel jmodel = GsonUtils.getJmodel(result, Memail.class);
				if(jmodel ==null ){
					return;
				}
				if ("0".equals(jmodel.getError_code())) {
					try {
						memail = (Memail) jmodel.getData();
						navBar.setTitle(getString(R.string.edit_memail_title));
						if (memailType != 23) {
							memberList = memail.getMemberArr();
							if(memberList != null){
								for(Member user : memberList){
									receiverView.addObject(UserData.newInstance(GsonUtils.toJson(user)));
								}
							}
							copyMemberList = memail.getCopyMemberArr();
							if(copyMemberList != null){
								for(Member user : copyMemberList){
									copyView.addObject(UserData.newInstance(GsonUtils.toJson(user)));
								}
							}
						}
						originalTitle = memail.getTitle();
						titleEdit.setText(((memailType == 23 && !originalTitle
								.startsWith("Fw:")) ? "Fw:" : "") + originalTitle);
						isPublic = !(memail.getSecret() == null || Integer.valueOf(memail.getSecret()) >= 1);
						originalPublic = isPublic;
						secretSwitch.setChecked(isPublic);
						originalContent = memail.getContent();
						// Strip <title> and <script> blocks before rendering the HTML content as text
						String content = originalContent.replaceAll("<title(?:[^<]++|<(?!/title>))*+</title>", "").replaceAll("<script(?:[^<]++|<(?!/script>))*+</script>", "");
						// The content is stored as HTML; after the strip above, Html.fromHtml
						// turns it into plain text for the editor, while originalContent keeps the
						// raw string.
						contentView.setContent(Html.fromHtml(content).toString());
						originalFiles = memail.getFiles();
						contentView.setAllFiles(originalFiles);
					} catch (JSONException e) {
					}
				}
				break;
			default:
				// For other tasks, any error description is shown as a toast. On error_code "0" a
				// success dialog shows for 1000 ms, then the screen returns RESULT_OK and closes.
				ErrorModel errorModel = (ErrorModel) GsonUtils.toObject(result,
						ErrorModel.class);
				if (!TextUtils.isEmpty(errorModel.getError_description())) {
					ToastUtil.showToast(context, errorModel.getError_description());
				}
				if ("0".equals(errorModel.getError_code())) {
					showCustomDialog(getResources().getString(R.string.send_success), 1000);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							setResult(RESULT_OK);
							finish();
						}
					}, 1000);
				}
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted whenever leaving would drop work, meaning a restored new draft or
		// any change; the exit dialog then offers leave or save.
		if (keyCode == KeyEvent.KEYCODE_BACK && (isNewMemail||hasChanges())) {
			showExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Static with only a weak reference to the activity, so a queued message does not keep a
	 * closed screen in memory. It owns the recorder, the current record path, the last start time
	 * and the send thread, and drives the voice panel through message codes.
	 */
	public static class VoiceMessageHandler extends Handler {
		WeakReference<AddMemailActivity> activityRef;
		private String recordPath = null;
		long recordStartTime;
		Mp3Recorder recorder;
		SendMsgThread sendThread;

		public VoiceMessageHandler(AddMemailActivity activity) {
			activityRef = new WeakReference<AddMemailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the activity has been collected, every message is ignored.
			AddMemailActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					activity.voicePanelListener.startTimer(activity, recordPath);
					break;
				case 1:
					removeMessages(18);
					break;
				case 4: // 录音权限
					resetVoiceState();
					ToastUtil.showToast(activity, R.string.record_no_permission);
					activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
					break;
				// The recorder has finished and passes the file path. Its length is kept by file
				// name. The file is then kept for preview if voiceReady is set, deleted if
				// voiceCancelled is set, and otherwise attached right away when it is long enough.
				case 9: {
					activity.dismissProgressDialog();
					resetVoiceState();
					String path = (String) msg.obj;
					File file = new File(path);
					activity.voiceDurations.put(file.getName(),
							activity.voicePanelListener.getTime());
					if (activity.voiceReady) {
						View playBtn = activity.voicePanel.getPlayBtn();
						View sendBtn = activity.voicePanel.getSendBtn();
						if (playBtn != null) {
							playBtn.setTag(R.id.voice_path, path);
							playBtn.setTag(R.id.voice_time, activity.voicePanelListener.getTime());
						}
						if (sendBtn != null) {
							sendBtn.setTag(R.id.voice_path, path);
							sendBtn.setTag(R.id.voice_time, activity.voicePanelListener.getTime());
						}
					} else if (activity.voiceCancelled){
						File cancelledFile = new File(path);
						if (cancelledFile.exists()) {
							cancelledFile.delete();
						}
					} else {
						// A recording is too short when the listener counted under 1 second or the
						// file plays for at most 1000 ms; it is then dropped with a toast.
						int voiceTimeLong =  Util.getMusicLength(activity, path);
						if(activity.voicePanelListener.getTime()<1 || voiceTimeLong<=1000){
							ToastUtil.showToast(activity, R.string.record_short_tip);
							activity.voicePanel.setState(VoicePanelView.STATE.IDLE);

						} else {
							activity.addVoiceAttachment(path, activity.voicePanelListener.getTime());
						}
					}
					break;
				}
				// A new recording starts only if more than one whole second has passed since the
				// last start. The division rounds down, so 1999 ms gives 1 and is refused; 2000 ms
				// is needed. The start time is reset either way.
				case 16:
					removeMessages(16);
					if ((System.currentTimeMillis() - recordStartTime) / 1000 > 1) {
						if (recorder != null) {
							recorder.stopRecording();
							recorder = null;
						}
						recordPath = Util.getCacheDir(activity, Environment.DIRECTORY_ALARMS)
								+ File.separator + Util.createFileName(16) + ".mp3";
						recorder = new Mp3Recorder(recordPath, 8000);
						recorder.setHandler(this);
						recorder.start();
					} else {
						ToastUtil.showToast(activity, R.string.record_later);
						resetVoiceState();
					}
					recordStartTime = System.currentTimeMillis();
					break;
				// Stops recording without keeping it for preview: both flags are cleared and the
				// panel's timer runnable and pending start messages are removed.
				case 17:
					activity.voiceReady = false;
					activity.voiceCancelled = false;
					removeCallbacks(activity.voicePanelListener.runnable);
					removeMessages(16);
					if (recorder != null) {
						recorder.stopRecording();
					}
					break;
				// Posts itself again every 300 ms; message 1 stops the loop by removing it.
				case 18:
					sendEmptyMessageDelayed(18, 300);
					break;
				// Only one send thread runs at a time; a running one is stopped first. A non-zero
				// arg2 selects the file-message request, and obj carries the list to send.
				case 19: {
					if (sendThread != null) {
						sendThread.stopThread();
						sendThread = null;
					}
					boolean isFileMsg = msg.arg2 != 0;
					sendThread = new SendMsgThread(msg.arg1,
							isFileMsg ? ESNConstants.RequestInterface.ACTION_SEND_FILE_MSG
									: ESNConstants.RequestInterface.ACTION_SEND_MSG,
							isFileMsg, (List) msg.obj, this);
					sendThread.start();
					break;
				}
				// Cancel: setting voiceCancelled makes message 9 delete the file once the recorder
				// hands it over.
				case 23:
					removeCallbacks(activity.voicePanelListener.runnable);
					removeMessages(16);
					activity.voiceCancelled = true;
					if (recorder != null) {
						recorder.stopRecording();
					}
					resetVoiceState();
					break;
				case 24: {
					int total = msg.arg1;
					int currentPosition = msg.arg2;
					activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(total));
					activity.voicePanel.updateProgress(currentPosition);
					break;
				}
				case 25: {
					int duration = msg.arg1;
					activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(duration));
					activity.voicePanel.setState(VoicePanelView.STATE.PAUSE);
					break;
				}
				// Sending from preview: the saved length is looked up by file name and must be at
				// least 1 second, and the file must play for more than 1000 ms.
				case 32: {
					activity.voiceReady = false;
					activity.voiceCancelled = false;
					String path = (String) msg.obj;
					if (TextUtils.isEmpty(path)) {
						ToastUtil.showToast(activity, R.string.record_later);
						activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
						return;
					}
					File f = new File(path);
					int duration1 = activity.voiceDurations.get(f.getName());
					int voiceTimeLong = Util.getMusicLength(activity, path);
					if (duration1 >= 1 && voiceTimeLong > 1000) {
						activity.addVoiceAttachment(path, activity.voicePanelListener.getTime());
					} else {
						ToastUtil.showToast(activity, R.string.record_short_tip);
					}
					break;
				}
				// A finish of at least 1 second is kept for preview: the panel pauses, the time
				// shown is seconds × 1000 as milliseconds, and recording stops. Anything shorter
				// is cancelled through the listener.
				case 33:
					if (activity.voicePanelListener.getTime() >= 1) {
						activity.voicePanel.setState(VoicePanelView.STATE.PAUSE);
						int duration = activity.voicePanelListener.getTime() * 1000;
						activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(duration));
						activity.voiceReady = true;
						activity.voiceCancelled = false;
						removeCallbacks(activity.voicePanelListener.runnable);
						removeMessages(16);
						if (recorder != null) {
							recorder.stopRecording();
						}
					} else {
						ToastUtil.showToast(activity, R.string.record_short_tip);
						resetVoiceState();
						activity.voicePanelListener.onCancleSend();
					}
					break;
				default:
					break;
			}
		}

		/**
		 * Removes the panel's timer runnable and clears it. The panel returns to idle unless a
		 * finished recording is waiting in preview.
		 */
		public void resetVoiceState() {
			AddMemailActivity activity = activityRef.get();
			removeCallbacks(activity.voicePanelListener.runnable);
			activity.voicePanelListener.runnable = null;
			if (!activity.voiceReady) {
				activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
			}
		}

	}

	/**
	 * Voice recordings are added with type "audio", the given length and attachment type 8, the
	 * same type used for voice results returned from another screen.
	 */
	private void addVoiceAttachment(String path, long timeLong) {
		FvExtData fvExtData = new FvExtData();
		fvExtData.setType("audio");
		fvExtData.setTimeLong(timeLong);
		contentView.addVoice(path, 8, fvExtData);
	}

	/**
	 * The camera activity class comes from HttpConfig. Without a config nothing happens. The
	 * result comes back under request code 4 and is handled in onActivityResult.
	 */
	private void openCamera() {

		HttpConfig config = HttpResponse2.getInstance().getHttpConfig();
		if(config == null){
			return;
		}

		Class camera =config.getCameraActivityClass();
		Intent intent=new Intent(this,camera);
		startActivityForResult(intent, 4);
		overridePendingTransition(R.anim.activity_in_bottom, 0);
	}
	/**
	 * The gallery intent is given the images already attached, and its result comes back under
	 * request code 3.
	 */
	private void openGallery() {
		HttpConfig config = HttpResponse2.getInstance().getHttpConfig();
		if(config == null){
			return;
		}
		Intent intent =config.createGalleryIntent(this, contentView.getImages());
		startActivityForResult(intent, 3);
	}

	@Override
	public void onPause() {
		// Saves before super.onPause so the form's views are still readable. Playback is stopped
		// afterwards.
		if (autoSaveEnabled && hasChanges()) {
			autoSaveDraft();
		}
		super.onPause();
		VoicePlayView.VoiceControl.getInstance().stopVoice();
	}

	@Override
	public void atDelete(String value) {

	}

	@Override
	public void topicDelete(int index) {

	}

	@Override
	public void onExpressionSelected(int ordinal, int drawableId, String value,
									 String group) {
	}

	@Override
	protected void onDestroy() {
		if (voiceRecognizer != null) {
			voiceRecognizer.stopRecognize();
		}
		if (selectHelper != null) {
			selectHelper.clear();
		}

		super.onDestroy();

		// The timer is cancelled after super.onDestroy, so a task run already under way can still
		// post message 1.
		if(autoSaveTimer != null) {
			autoSaveTimer.cancel();
			autoSaveTask.cancel();
		}
	}

	@Override
	public void onRecognize(String msg) {
		contentView.insertText(msg);
	}

	/**
	 * Creates the background loader for contacts; the callbacks below give its list to both
	 * adapters, or null when it resets.
	 */
	@Override
	public Loader<List<UserData>> onCreateLoader(int id,
												Bundle args) {
		return new ContactAsyncTaskLoader(this);
	}

	public void onContactsLoaded(Loader<List<UserData>> loader,
								 List<UserData> data) {
		receiverAdapter.setData(data);
		copyAdapter.setData(data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		receiverAdapter.setData(null);
		copyAdapter.setData(null);
	}
	private Timer autoSaveTimer;
	private ExitDialogAdapter exitDialog;
	/**
	 * Handles every click by view id. The nav bar, toolbar, recipient and priority buttons, and
	 * the exit dialog's leave and save buttons all share this listener.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View view) {
			if (view.getId() == R.id.nav_left_tv) {
				// 返回
				hideKeyboard();
				if(isNewMemail||hasChanges()){
					showExitDialog();
				}else{
					AddMemailActivity.this.onBackPressed();
				}
			} else if (view.getId() == R.id.nav_right_tv) {
				hideKeyboard();
				// An empty title asks for confirmation and sends only on OK. saveMemail then fills
				// in the app's no-title string.
				if(TextUtils.isEmpty(titleEdit.getText())){
					new CustomDialog.Builder(AddMemailActivity.this)
							.setTitle(R.string.app_memail_no_title_dialog_title)
							.setMessage(R.string.app_memail_no_title_dialog_message)
							.setButtonColor(R.color.app_memail_bg)
							.setPositiveButton(R.string.ok,
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											saveMemail(false);
										}
									})
							.setNegativeButton(R.string.cancel,
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create().show();
				}else{
					saveMemail(false);
				}
			} else if (view.getId() == R.id.memail_addresses_iv) {
				// 收件人
				selectReceivers();
			} else if (view.getId() == R.id.memail_bcc_iv) {
				// 抄送
				selectCopyers();
			} else if(view.getId()==R.id.et_memail_addresse_collapse){
				onExpand(receiverView);
			} else if (view.getId() ==R.id.et_memail_cc_collapse){
				onExpand(copyView);
			} else if (view.getId() == R.id.memail_add_file) {// 工具
				// Toggles the more-options panel. Opening it hides the other panels and resets the
				// other tool icons, just as the voice and expression toggles do.
				if (moreOptionContainer.getVisibility() == View.VISIBLE) {
					moreOptionContainer.setVisibility(View.GONE);
					moreBtn.setImageResource(R.drawable.icon_tools_more);
				} else {
					toolsPager.setVisibility(View.GONE);
					voicePanel.setVisibility(View.GONE);
					expressContainer.setVisibility(View.GONE);
					moreOptionContainer.setVisibility(View.VISIBLE);
					galleryBtn.setImageResource(R.drawable.icon_tools_picture);
					voiceBtn.setImageResource(R.drawable.icon_tools_speak);
					moreBtn.setImageResource(R.drawable.icon_tools_more_down);
					expressionBtn.setImageResource(R.drawable.icon_tools_expression);
				}
			} else if (view.getId() == R.id.btn_camera) {
				//相机
				openCamera();

			} else if (view.getId() == R.id.btn_gal) {

				//相册
				openGallery();

			} else if (view.getId() == R.id.expression) {// 表情
				if (expressContainer.getVisibility() == View.GONE) {
					showExpressionPanel();

					moreBtn.setImageResource(R.drawable.icon_tools_more);
					galleryBtn.setImageResource(R.drawable.icon_tools_picture);
					voiceBtn.setImageResource(R.drawable.icon_tools_speak);
					expressionBtn
							.setImageResource(R.drawable.icon_tools_expression_down);
				} else {
					expressionBtn
							.setImageResource(R.drawable.icon_tools_expression);
					expressContainer.setVisibility(View.GONE);
				}

			} else if (view.getId() == R.id.voice) {// 语音
				toggleVoicePanel();

			} else if (view.getId() == R.id.at) {
				selectAtUser();
			} else if (view.getId() == R.id.leave) {
				// Leave deletes the local draft and closes. Save closes the dialog and runs
				// saveMemail as a draft, which skips the receiver check and uses mode 12.
				discardDraft();
				exitDialog.dismissDialog();
				finish();
			} else if (view.getId() == R.id.save) {
				exitDialog.dismissDialog();
				saveMemail(true);
			}else if(view.getId() == R.id.ll_priority){
				// The dialog starts with the current priority selected. A choice updates the field
				// that saveMemail sends as "priority" for new mail, and updates the label.
				PriorityDialog dialog =new PriorityDialog(AddMemailActivity.this, new ICallback() {
					@Override
					public void onResult(Object obj) {
						selectPriority((Priority) obj);
					}
					public void selectPriority(Priority priority){
						AddMemailActivity.this.priority=priority;
						priorityText.setText(priority.getDesc());
					}

				});
				dialog.selectPriority(priority);
				dialog.show();
			}

		}

	};

	/**
	 * The last original-quality flag from an image picker; request 12544 reuses it when adding
	 * paths.
	 */
	private boolean isOriginalImage=false;

	@Override
	public void processAt() {
		selectAtUser();
	}

	@Override
	public void processTopic() {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the secret switch updates isPublic; hasChanges compares it with originalPublic.
		if (buttonView.getId() == R.id.resend_st) {
			isPublic = isChecked;
		}
	}

	@Override
	public void onCollapse(View view) {
		// A collapsed token field is swapped for a one-line EditText showing the first line of its
		// tokens.
		if (view.getId() == R.id.et_memail_addresse) {
			receiverCollapse.setVisibility(View.VISIBLE);
			receiverCollapse.setText(receiverView.getFirstLineText());
			receiverView.setVisibility(View.GONE);
		} else if (view.getId() == R.id.et_memail_cc) {
			copyCollapse.setVisibility(View.VISIBLE);
			copyCollapse.setText(copyView.getFirstLineText());
			copyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onExpand(View view) {
		if (view.getId() == R.id.et_memail_addresse) {
			receiverCollapse.setVisibility(View.GONE);
			receiverView.setVisibility(View.VISIBLE);
			receiverView.requestFocus();
			receiverView.setSelection(receiverView.getText().length());
		} else if (view.getId() == R.id.et_memail_cc) {
			copyCollapse.setVisibility(View.GONE);
			copyView.setVisibility(View.VISIBLE);
			copyView.requestFocus();
			copyView.setSelection(copyView.getText().length());
		}
	}

	/**
	 * Touching a collapsed summary expands the real token field. Returning false lets the touch
	 * continue to normal handling.
	 */
	@Override
	public boolean onTouch(View touchedView, MotionEvent event) {
		if (touchedView.getId() == R.id.et_memail_addresse_collapse) {
			onExpand(receiverView);
		} else if (touchedView.getId() == R.id.et_memail_cc_collapse) {
			onExpand(copyView);
		}
		return false;
	}

	/**
	 * Shows the leave-or-save choice as a full-width sheet at the bottom of the screen. When
	 * editing an existing mail (type 22) with changes, the buttons get the discard-changes and
	 * save-changes labels.
	 */
	class ExitDialogAdapter extends DialogAdapter {

		private View.OnClickListener clickListener;

		public ExitDialogAdapter(Context context,
				View.OnClickListener clickListener) {
			super(context);
			this.clickListener = clickListener;
		}

		@Override
		public int getDialogTheme() {
			return R.style.action_sheet;
		}

		@Override
		public View getContentView() {
			View leaveView = LayoutInflater.from(getContext()).inflate(
					R.layout.app_memail_dialog_cancel, null);
			final Button btnLeave = leaveView.findViewById(R.id.leave);
			final Button btnSave =  leaveView.findViewById(R.id.save);
			if(memailType==22&&hasChanges()){
				btnLeave.setText(R.string.app_memail_del_modify);
				btnSave.setText(R.string.app_memail_save_modify);
			}

			btnLeave.setOnClickListener(clickListener);
			btnSave.setOnClickListener(clickListener);
			return leaveView;
		}

		@Override
		public int getWindowAnimations() {
			return R.style.action_sheet_animation;
		}

		@Override
		public int getGravity() {
			return Gravity.BOTTOM;
		}

		@Override
		public int getHeight() {
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		@Override
		public int getWidth() {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}

	}

	private void showExitDialog() {
		// The dialog adapter is created on first use and reused after that.
		if(exitDialog==null){
			exitDialog = new ExitDialogAdapter(this, clickListener);
		}
		exitDialog.showDialog();
	}

	/**
	 * Created along with the activity, so its messages are handled on the main thread. Message 1
	 * saves only while auto-save is enabled and the form differs from its snapshot.
	 */
	private Handler autoSaveHandler= new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what ==1)
				if(autoSaveEnabled){
					if(hasChanges()) {
						autoSaveDraft();
					}
				}
			super.handleMessage(msg);
		};
	};
	private Priority priority = Priority.NORMAL;
	private TextView priorityText;

	/**
	 * Runs on the Timer's thread and only posts message 1, leaving all view access to
	 * autoSaveHandler.
	 */
	TimerTask autoSaveTask = new TimerTask(){
		@Override
		public void run() {
			try {
				autoSaveHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Passed to ToolsPagerView along with request code 37121 once camera permission is granted.
	 */
	File pendingImageFile;

}
