/*
 * Runs the compose screen for one outgoing mail. onCreate reads the mode from the TYPE extra and
 * starts a background load of saved contacts. It then builds the views, takes the source record
 * from EmailTools.newEmailEmailTable and prefills the fields for that mode. Recipient and copy
 * fields are TagInputLayouts, and typing in either shows matching contacts in a list placed under
 * that field's bar. Attachments come back through onActivityResult, are turned into file paths and
 * are added under a size cap. Sending passes addresses, subject and attachment paths to
 * SendEmailService as extras and the HTML body through a static field, while back or cancel can
 * save the mail as a type 5 draft.
 */
package com.galnovex.email;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.email.adapter.ContactSelectAdapter;
import com.galnovex.email.bean.EventUpdateDB;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.bean.MailAttachmentModel;
import com.galnovex.email.bean.MailInfo;
import com.galnovex.email.custom.EmailBottomPopupWindow;
import com.galnovex.email.custom.MailAttachmentItemView;
import com.galnovex.email.custom.MailAttachmentlistView;
import com.galnovex.email.custom.TagInputLayout;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;
import com.galnovex.email.db.EmailContact;
import com.galnovex.email.db.EmailTable;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.service.SendEmailService;
import com.galnovex.email.utils.EmailContactUtil;
import com.galnovex.email.utils.EmailTools;
import com.galnovex.email.utils.FileConfig;
import com.galnovex.email.utils.IOUtil;
import com.galnovex.email.utils.ImageMemoryOptimize;
import com.galnovex.email.utils.StringUtils;
import com.galnovex.email.utils.ToastUtils;
import com.galnovex.sns.im.core.YYIMProviderHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener, permission callback, popup item listener and tag listener, so
 * each of those callbacks below is a method of this activity.
 */
public class NewEmailActivity extends SecondTitleActivity implements
		View.OnClickListener, PermissionCallBack, EmailBottomPopupWindow.OnSelectItemListener,
		TagInputLayout.OnTagChangeListener, TagInputLayout.OnTextChangeedListener {

	/**
	 * Send button in the title bar. It starts disabled and tagChange enables it once the recipient
	 * field holds at least one tag.
	 */
	private TextView mRight;
	/**
	 * Recipient input. getTo and getReceiveContactsList read its tags, and it is the only input
	 * whose tag count switches the send button.
	 */
	private TagInputLayout til_addfresser;
	/**
	 * Copy input. getCc reads its tags.
	 */
	private TagInputLayout til_copy;
	private EditText et_subject_content;
	private EditText et_mail_body;// 邮件正文
	/**
	 * Signature text, appended under the body by getContent. It also serves as the anchor view for
	 * the attachment popup.
	 */
	private EditText tv_mail_platform;// 邮件平台
	/**
	 * Attachment list. getAttachmentSize gives the running total in KB that addAttachment checks
	 * against the cap.
	 */
	private MailAttachmentlistView ll_attachment_list;// 添加附件
	/**
	 * Shows the quoted original mail. getEmailTable makes it visible only for types 3 to 6.
	 */
	private WebView wb_mailcontent;// 原邮件内容
	/**
	 * Refreshed from the tags before each send or save, then passed to the service and stored as
	 * contacts.
	 */
	private String[] mailTo;// 收件人
	/**
	 * Copy addresses, refreshed from til_copy the same way as mailTo.
	 */
	private String[] mailCc;// 抄送人
	private String mailSubject = "";
	private String mailContent = "";
	/**
	 * Result of splitting a stored comma-separated attachment list into paths.
	 */
	private String[] mailAttachment;
	/**
	 * Thumbnails created in addAttachment. The list is created lazily in onActivityResult, before
	 * any addAttachment call can run, and onDestroy recycles every entry.
	 */
	private List<Bitmap> bitmaps = null;

	/**
	 * Cap on the total attachment size, in KB: 20480 KB is 20 MB. Sizes are file length / 1024
	 * truncated, so a 1500-byte file counts as 1 KB and a 900-byte file counts as 0.
	 */
	private long ATTACHMENT_MAX_SIZE = 20480L;// 附件大小限制(KB)
	/**
	 * Request code passed to requestPermission. The answer arrives in permissionResult.
	 */
	private int CAMERA_PERMISSION = 10010;// 照相机Manifest.permission.CAMERA请求码
	/**
	 * Starts true, so the camera item works before any permission answer arrives. permissionResult
	 * sets it false unless CAMERA was granted.
	 */
	private boolean isCamera = true;

	// for add attachment
	public static final int ADD_PICTURE = 0x01;
	/**
	 * Request codes that onActivityResult uses to tell results apart. Codes 5 and 6 belong to the
	 * contact picker started from the two add icons.
	 */
	public static final int ADD_VIDEO = 0x02;
	public static final int ADD_CAMERA = 0x03;
	public static final int ADD_FILE = 0x04;
	public static final int ADD_TO_CONTACT = 5;
	public static final int ADD_CC_CONTACT = 6; 

	private EmailBottomPopupWindow bottomWindow;
	/**
	 * Extra key returned by the album launcher. onActivityResult uses it to read the chosen media
	 * list from the result intent.
	 */
	private String potoDataKey;
	/**
	 * 1 表示普通写邮件
	 * 2 表示草稿箱
	 * 3 表示回复邮件
	 * 4 表示回复全部
	 * 5 表示转发
	 * 6 表示编辑
	 * 7 表示给指定联系人写邮件
	 * */
	private static int TYPE = 1;
	/**
	 * Source record handed over through EmailTools.newEmailEmailTable. It is assigned only for
	 * types 2 to 6 and otherwise stays null, so each use below checks for null or runs only in
	 * those modes.
	 */
	private EmailTable emailTable;// 映射成bean对象
	private  final String TAG =NewEmailActivity.class.getSimpleName();
	private RelativeLayout rl_toBar;
	private RelativeLayout rl_ccBar;
	private LinearLayout ll_baseContent;
	/**
	 * Side of the square attachment thumbnails, 45dp in pixels. initData sets it before any
	 * attachment can be added.
	 */
	private int thumbnailWidth; 
	/**
	 * Chooses OPEN_DOCUMENT for video selection and enables the document URI branch in getUriPath.
	 */
	private boolean isKitKatO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	/**
	 * Cache for autocomplete. It is filled on a background thread and read on the main thread, and
	 * it is replaced only when the database returns a non-empty list.
	 */
	private List<EmailContact> emailContactList = new ArrayList<EmailContact>();
	/**
	 * Suggestion list. textChange creates it on the first match and removes and nulls it when the
	 * input text becomes empty.
	 */
	private ListView contactListView;
	private ContactSelectAdapter contactSelectAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_mail);
		TYPE = getIntent().getIntExtra("TYPE", 1);
		// Loads contacts off the main thread so opening the screen does not wait for the database.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadEmailContacts();
			}
		}).start();
		// initView must run before initData: getEmailTable loads the WebView and bindView fills
		// views that initView looks up.
		initView();
		initData();
		// Asks for CAMERA and WRITE_SETTINGS together. The camera item in SelectItemListener
		// depends on the answer.
		requestPermission(CAMERA_PERMISSION, new String[] {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_SETTINGS}, this);
	}

	/**
	 * Computes the thumbnail size, loads the source record for the mode, then prefills the views
	 * from it.
	 */
	private void initData() {
		thumbnailWidth = (int) EmailTools.dip2px(this, 45);
		getEmailTable();
		bindView();
	}

	@Override
	protected void initView() {
		super.initView();
		tv_mail_platform = (EditText) findViewById(R.id.tv_mail_platform);
		tv_mail_platform.setText(getResources().getString(R.string.mail_from));
		super.setTitle(getString(R.string.email_write_email));
		mRight = (TextView) findViewById(R.id.right);
		mRight.setVisibility(View.VISIBLE);
		mRight.setText(getString(R.string.email_send));
		mRight.setTextColor(Util.getMColor(getResources(),
				R.color.app_text_blue));
		setLeftBtn(getString(R.string.cancel), this,
				Util.getMColor(getResources(), R.color.app_text_blue));
		setEnable(mRight, false);
		rl_toBar = (RelativeLayout) findViewById(R.id.rl_toBar);
		rl_ccBar = (RelativeLayout) findViewById(R.id.rl_ccBar);
		ll_baseContent = (LinearLayout) findViewById(R.id.ll_baseContent);
		TextViewPlus backTextViewPlus = (TextViewPlus) findViewById(R.id.back);
		wb_mailcontent = (WebView) findViewById(R.id.wb_mailcontent);
		ImageButton ib_add_attachment = (ImageButton) findViewById(R.id.ib_add_attachment);
		til_addfresser = (TagInputLayout) findViewById(R.id.til_addfresser);
		til_copy = (TagInputLayout) findViewById(R.id.til_copy);
		ImageView iv_add_addressee = (ImageView) findViewById(R.id.iv_add_addressee);
		ImageView iv_copy_person = (ImageView) findViewById(R.id.iv_copy_person);
		til_addfresser.mInputView.setHint(getString(R.string.email_input_email));
		til_copy.mInputView.setHint(getString(R.string.email_input_email));
		et_subject_content = (EditText) findViewById(R.id.et_subject_content);
		et_mail_body = (EditText) findViewById(R.id.et_mail_body);
		ll_attachment_list = (MailAttachmentlistView) findViewById(R.id.ll_attachment_list);
		ll_attachment_list.setChileType(2);
		// Opens the soft keyboard on the recipient input so the user can type an address at once.
		EmailTools.forcedShowInput(this, til_addfresser.mInputView);
		til_addfresser.setOnTagChangeListener(this);
		// One listener serves all five views, and onClick dispatches on the view id.
		setOnClickListenerForView(new View[] { backTextViewPlus, mRight, iv_add_addressee, iv_copy_person, ib_add_attachment }, this);
		initBottomWindow();
		// Both inputs report text to textChange, which receives the input that fired so
		// suggestions appear under the right bar.
		til_addfresser.setOnTextChangeedListener(this);
		til_copy.setOnTextChangeedListener(this);
	}

	/**
	 * 绑定数据
	 */
	private void bindView() {
		if (TYPE == 2 && emailTable != null) {
			if(!StringUtils.isNullOrEmpty(emailTable.getToAddress())){
				mailTo = emailTable.getToAddress().split(",");
				// Draft tags are rebuilt from addresses alone, without pairing names as setTo
				// does.
				til_addfresser.setTagArray(mailTo);
			}
			String copyAddress = emailTable.getCopyAddress();
			if(!StringUtils.isNullOrEmpty(copyAddress)){
				mailCc = copyAddress.split(",");
				til_copy.setTagArray(mailCc);
			}
			mailSubject = emailTable.getSubject();
			if(!StringUtils.isNullOrEmpty(mailSubject)){
				et_subject_content.setText(mailSubject);
			}
			mailContent = emailTable.getSummary();
			if(!StringUtils.isNullOrEmpty(mailContent)){
				et_mail_body.setText(mailContent);
			}
			String attachMent = emailTable.getAttachMent();
			if (!StringUtils.isNullOrEmpty(attachMent)) {// 展示附件
				mailAttachment = attachMent.split(",");
				for(String path : mailAttachment){
					File file = new File(path);
					if(file.exists()){
						// A stored path that no longer exists on disk is skipped. Sizes use the
						// same truncated KB as addAttachment, but this path does not check the
						// cap.
						ll_attachment_list.addAttachment(new MailAttachmentModel(file.getPath(),file.getName(),file.length()/1024L));
					}
				}
			}
		} else if (TYPE == 3 && emailTable != null) {
			setTitle(getString(R.string.email_reply_email));
			setSubject(getString(R.string.email_reply2));
			setTo(til_addfresser, 1);
			requestFocus(et_mail_body);
		} else if (TYPE == 4 && emailTable != null) {
			setTitle(getString(R.string.email_reply_email));
			setSubject(getString(R.string.email_reply2));
			setTo(til_addfresser, 2);
			setCc(til_copy);
			requestFocus(et_mail_body);
		} else if (TYPE == 5 && emailTable != null) {
			setTitle(getString(R.string.email_forward_email));
			setSubject(getString(R.string.email_forward2));
			addAttachMent();
		} else if (TYPE == 6 && emailTable != null) {
			setTitle(getString(R.string.email_edit_email));
			setTo(til_addfresser, 3);
			setCc(til_copy);
			addAttachMent();
		} else if (TYPE == 7) {
			// Mode 7 expects an EmailContact under the CONTACT extra and adds it as the only
			// recipient tag.
			EmailContact contact = (EmailContact) getIntent().getSerializableExtra("CONTACT");
			String userName = contact.getNickName();
			String fromAddress = contact.getEmail();
			til_addfresser.addTag(userName, fromAddress);
		}
	}

	/**
	 * 展示原邮件的附件
	 */
	private void addAttachMent() {
		String attachMent = emailTable.getAttachMent();
		if (!StringUtils.isNullOrEmpty(attachMent)) {// 展示附件
			mailAttachment = attachMent.split(",");
			for(String path : mailAttachment){
				File file = new File(path);
				if(file.exists()){
					ll_attachment_list.addAttachment(new MailAttachmentModel(file.getPath(), file.getName(), file.length()/1024L));
				}
			}
		}
	}

	/**
	 * 设置主题
	 * 
	 * @param subject
	 *            主题前缀
	 */
	private void setSubject(String subject) {
		// Adds the prefix once. With a prefix of "Re:", a subject "Hello" becomes "Re:Hello",
		// while "Re:Hello" stays as it is. The prefixed subject is written back into emailTable,
		// so the quoted block that getReplyContent builds at send time carries it, while the
		// preview loaded earlier in getEmailTable shows the original.
		String subjecTmp = emailTable.getSubject();
		if (!StringUtils.isNullOrEmpty(subjecTmp)) {
			subjecTmp = subjecTmp.trim();
			if (subjecTmp.startsWith(subject)) {
				setSubjectForView(subjecTmp);
			} else {

				setSubjectForView(subject + emailTable.getSubject());
			}
		}
	}

	/**
	 * Ignores null or empty text, so neither the record nor the field is changed then.
	 */
	private void setSubjectForView(String subjecTmp) {
		if(!StringUtils.isNullOrEmpty(subjecTmp)){
			emailTable.setSubject(subjecTmp);
			et_subject_content.setText(subjecTmp);
		}
	}

	/**
	 * 光标定义
	 * 
	 * @param editText
	 * 
	 */
	private void requestFocus(EditText editText) {
		editText.requestFocus();
	}

	/**
	 * 邮件发件人
	 */
	private void setFrom(TagInputLayout addresseeView) {
		String userName = emailTable.getFromUser();
		String fromAddress = emailTable.getFromAddress();
		if (StringUtils.isNullOrEmpty(userName)) {
			userName = "";
		}
		if (StringUtils.isNullOrEmpty(fromAddress)) {
			fromAddress = "";
		}
		addresseeView.addTag(userName, fromAddress);
	}

	/**
	 * 将收件人添加到地址栏目中
	 * 
	 * @param type
	 *            1 回复 2 回复全部 其他 编辑
	 */
	private void setTo(TagInputLayout addresseeView, int type) {
		String fromAddress = "";
		String userName = "";
		if (type == 1) {// 回复
			fromAddress = emailTable.getFromAddress();
			userName = emailTable.getFromUser();
		} else if (type == 2) {// 回复全部
			fromAddress = emailTable.getFromAddress();
			userName = emailTable.getFromUser();
			String toAddress = emailTable.getToAddress();
			String toUser = emailTable.getToUser();
			fromAddress += ","+ toAddress;
			userName += ","+ toUser;
		} else {// 编辑
			fromAddress = emailTable.getToAddress();
			userName = emailTable.getToUser();
		}
		if (!StringUtils.isNullOrEmpty(fromAddress)) {
			String[] to = fromAddress.split(",");
			String[] userNames = null;
			if (!StringUtils.isNullOrEmpty(userName)) {
				userNames = userName.split(",");
			}
			for (int i = 0; i < to.length; i++) {
				String email = to[i];
				String userNameAc = "";
				if (userNames != null && userNames.length > i) {
					userNameAc = userNames[i];// 中文名字
				}
				addresseeView.addTag(userNameAc, email);
			}
		}
	}

	/**
	 * 将抄送人添加到抄送人
	 */
	private void setCc(TagInputLayout addresseeView) {
		String copyAddress = emailTable.getCopyAddress();
		if (!StringUtils.isNullOrEmpty(copyAddress)) {
			String copyUser = emailTable.getCopyUser();
			String[] copy = copyAddress.split(",");
			String[] copyUsers = null;
			if (!StringUtils.isNullOrEmpty(copyUser)) {
				copyUsers = copyUser.split(",");
			}
			for (int i = 0; i < copy.length; i++) {
				String email = copy[i];
				String user = "";
				if (copyUsers != null && copyUsers.length > i) {
					user = copyUsers[i];// 中文名字
				}
				addresseeView.addTag(user, email);
			}
		}
	}

	/**
	 * 初始化底部选择窗口
	 */
	private void initBottomWindow() {
		String []strArray = new String[]{getString(R.string.email_add_picture),getString(R.string.email_add_video),
				getString(R.string.email_record),getString(R.string.email_choose_file)};
		bottomWindow = new EmailBottomPopupWindow(this);
		bottomWindow.setDatas(strArray);
		bottomWindow.setScreenToDark(true);
		bottomWindow.setOnSelectItemListener(this);
		bottomWindow.commit();
	}

	/**
	 * 设置按钮是否可以
	 */
	private void setEnable(TextView right, boolean isEnable) {
		int color = isEnable ? getResources().getColor(R.color.ab_background)
				: Color.GRAY;
		right.setEnabled(isEnable);
		right.setTextColor(color);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.right) {
			mailTo = getTo();
			if (mailTo.length == 0) {// 收件人为空
				return;
			}
			mailSubject = getSubject();
			mailCc = getCc();
			mailContent = getContent();
			// Modes other than plain compose and write-to-contact append the quoted original, as
			// HTML, after the body.
			if(TYPE != 1 && TYPE != 7){
				mailContent = new StringBuffer().append(mailContent).append(getReplyContent())
						.toString();
			}
			sendEmail();
		} else if (id == R.id.iv_add_addressee) {// 添加收件人
			Intent intent = new Intent(NewEmailActivity.this,MailSelectContactActivity.class);
			startActivityForResult(intent, ADD_TO_CONTACT);
		} else if (id == R.id.iv_copy_person) {// 添加抄送人
			Intent teeIntent = new Intent(NewEmailActivity.this,MailSelectContactActivity.class);
			startActivityForResult(teeIntent, ADD_CC_CONTACT);
		} else if (id == R.id.ib_add_attachment) {// 添加附件
			EmailTools.closeSoftInput(this);
			// Closes the keyboard first so the popup shows over the screen, anchored to the
			// signature field.
			bottomWindow.showPopupwindow(tv_mail_platform);
		} else if (id == R.id.back) {// 保持草稿箱
			// The title bar's cancel goes through the same draft prompt as the hardware back key.
			saveDraft();
		}
	}
	
	@Override
	public void onBackPressed() {
		saveDraft();
	}

	/**
	 * 保持草稿箱中
	 */
	private void saveDraft() {
		mailContent = getTextContent();
		if (!StringUtils.isNullOrEmpty(mailContent)) {
			showSavaToDraftsDialog();
		} else {
			finish();
		}
	}

	/**
	 * Save stores the mail as type 5 and closes. The other button closes without saving.
	 */
	private void showSavaToDraftsDialog() {
		showDialog(getString(R.string.email_save_to_draft),
				getResources().getString(R.string.email_save),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sava2DB(5);
						finish();
					}
				},
				getString(R.string.email_not_save),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}
	
	/**
	 * 对话框
	 * @param content
	 * @param postName
	 * @param postLister
	 * @param favName
	 * @param favLister
	 */
	private void showDialog(String content,String postName,DialogInterface.OnClickListener postLister,String favName,DialogInterface.OnClickListener favLister){
		CustomDialog.Builder dialog = null;
		if(!StringUtils.isNullOrEmpty(favName)){
			dialog = new CustomDialog.Builder(this).setTitle(getResources().getString(R.string.mail_prompt)).setMessage(content).setPositiveButton(postName, postLister).setNegativeButton(favName,favLister);
		}else{
			dialog =  new CustomDialog.Builder(this).setTitle(getResources().getString(R.string.mail_prompt)).setMessage(content).setPositiveButton(postName, postLister);
		}
		dialog.create().show();
	}

	/**
	 * Builds the record from what is on screen now, not from the fields loaded at start. If the
	 * record passed in is itself a draft (type 5) and type is 5, that same record is changed and
	 * updated in place. Otherwise a new row is saved with the current time as its message id.
	 */
	private void sava2DB(int type) {
		ArrayList<EmailContact> receiveContactsList = getReceiveContactsList();
		mailTo = getTo();
		mailCc = getCc();
		mailSubject = getSubject();
		mailContent = getTextContent();
		ArrayList<String> allAttachmentPath = ll_attachment_list.getAllAttachmentPath();
		// The local copy shadows the field. When no draft was passed in (a reply, forward or edit
		// passes the original mail), a fresh one is built here and the field itself stays as it is.
		EmailTable emailTable = this.emailTable != null && this.emailTable.getType() == 5 ? this.emailTable : null;
		if (emailTable == null) {
			emailTable = new EmailTable();
			emailTable.setReaded(true);
			emailTable.setNews(false);
			emailTable.setHtml(true);
			if(MailApp.info == null){
				MailApp.info = new MailInfo(ESNBaseApplication.getContext());
			}
			emailTable.setFromAddress(MailApp.info.getFromAddress());
		}
		// The type is set on both the reused and the new record, so a draft saved from a reply
		// becomes a type 5 row.
		emailTable.setType(type);
		String toAddress = EmailContactUtil.array2String(mailTo);
		// Recipient names come from the tag contacts. Copy names are not stored by this method.
		String toUser = EmailContactUtil.putContact2Name(receiveContactsList);
		MailInfo mail = MailApp.info;
		if(mail != null){
			emailTable.setFromUser(mail.getUserName());
			emailTable.setFromAddress(mail.getFromAddress());
		}
		emailTable.setToAddress(toAddress);
		emailTable.setToUser(toUser);
		emailTable.setCopyAddress(EmailContactUtil.array2String(mailCc));
		// Attachment fields are written only when at least one path is listed.
		if(allAttachmentPath!=null && allAttachmentPath.size()>0){
			emailTable.setAttachment(true);
			emailTable.setAttachMent(EmailContactUtil.list2String(allAttachmentPath));
		}
		// Only a non-empty subject or body overwrites the record. The body fills both content and
		// summary.
		if(!StringUtils.isNullOrEmpty(mailSubject)){
			emailTable.setSubject(mailSubject);
		}
		if(!StringUtils.isNullOrEmpty(mailContent)){
			emailTable.setContent(mailContent);
			emailTable.setSummary(mailContent);
		}
		emailTable.setSendDate(System.currentTimeMillis());
		long currentTimeMillis = System.currentTimeMillis();
		emailTable.setSendDate(currentTimeMillis);
		// Updates in place only when the record reused above is the passed-in draft. Every other
		// case inserts a new row keyed by the current time in milliseconds.
		if(emailTable == this.emailTable && type == 5){
			MailDBHelper.getInstance().updateEmialTable(emailTable);
		}else{
			emailTable.setMessageId(currentTimeMillis+"");
			MailDBHelper.getInstance().saveEmail(emailTable);
		}
		// Tells EventBus subscribers that stored mail changed so they can refresh.
		EventBus.getDefault().post(new EventUpdateDB(true));
	}

	/**
	 * 开启服务
	 */
	private void startService() {
		ArrayList<String> allAttachmentPath = ll_attachment_list	.getAllAttachmentPath();
		Intent service = new Intent(this, SendEmailService.class);
		if(emailTable != null){
			service.putExtra("MESSAGE_ID", emailTable.getMessageId());
		}
		service.putExtra("ATTACHMENT_PATHS", allAttachmentPath);
		service.putExtra("TO", mailTo);
		service.putExtra("CC", mailCc);
		service.putExtra("SUBJECT", mailSubject);
		EmailTools.sendEmailServicEmailContent = mailContent;
		service.putExtra("SUMMARY", et_mail_body.getText().toString());
		startService(service);
		savaContactToDB(mailTo);
		savaContactToDB(mailCc);
	}

	/**
	 * Looks each address up by email. An unknown address is saved with the address itself used for
	 * both arguments of createEmailContact, and addresses already stored are left unchanged.
	 */
	private void savaContactToDB(String[] users) {
		for (String string : users) {
			EmailContact info = MailDBHelper.getInstance().getEmailContactByEmail(string);
			if(info == null){
				info = EmailContactUtil.createEmailContact(string, string);
				MailDBHelper.getInstance().saveOrUpdateContact(info);
			}
		}
	}
	
	/**
	 * 发邮件
	 */
	private void sendEmail() {
		if (StringUtils.isNullOrEmpty(mailSubject)) {
			String hint = getString(R.string.email_no_subject);
			showDialog(hint,getString(R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startService();
					finish();
				}
			}, getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
		} else {
			startService();
			finish();
		}
	}

	@Override
	public void tagChange(int length) {
		if (length > 0) {
			setEnable(mRight, true);
		} else {
			setEnable(mRight, false);
		}
	}
	/**
	 * 获取收件人
	 * 
	 * @return
	 */
	private String[] getTo() {
		return til_addfresser.getTagEmailArray();
	}
	
	private ArrayList<EmailContact> getReceiveContactsList(){
		return til_addfresser.getEmailContactsList();
	}

	/**
	 * 抄送人
	 * 
	 * @return
	 */
	private String[] getCc() {
		return til_copy.getTagEmailArray();
	}

	private ArrayList<EmailContact> getCopyContactsList(){
		return til_copy.getEmailContactsList();
	}
	/**
	 * 获取主题
	 * 
	 * @return
	 */
	private String getSubject() {
		// Trimmed, so a subject of spaces counts as empty and triggers the no-subject prompt.
		return et_subject_content.getText().toString().trim();
	}

	/**
	 * 获取邮件内容
	 * 
	 * @return :html <div>"+et_mail_body.getText().toString().replace("\n",
	 *         "</br>")+"
	 *         <div/></br><div>"+tv_mail_platform.getText().toString().trim()+"</div>
	 */
	private String getContent() {
		// Body "Hi\nBye" with signature "S" gives "<div>Hi</br>Bye<div/></br><div>S</div>". Line
		// breaks become </br>, and the signature is trimmed.
		return "<div>"
				+ et_mail_body.getText().toString().replace("\n", "</br>")
				+ "<div/></br><div>" + tv_mail_platform.getText().toString().trim() + "</div>";
	}
	/**
	 * 获取纯文本mail_body
	 */
	private String getTextContent(){
		// Raw and untrimmed. This is what the draft check and sava2DB store.
		return et_mail_body.getText().toString();
	}

	@Override
	public void SelectItemListener(int position) {
		switch (position) {
		case 0:
			potoDataKey = YYIMProviderHandler.getInstance().getEsnApiProvider().startToSingleAlbumPhotoActivity(this, 1);
			break;
		case 1:
			Intent selectIntent;
			if(isKitKatO){
				selectIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
			}else{
				selectIntent = new Intent(Intent.ACTION_GET_CONTENT);
			}
			selectIntent.setType("video/*");
			startActivityForResult(selectIntent, ADD_VIDEO);
			break;
		case 2:
			if(isCamera){
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, ADD_CAMERA);
			}else{
				requestPermission(CAMERA_PERMISSION,new String[] {android.Manifest.permission.CAMERA,android.Manifest.permission.WRITE_SETTINGS},this);
				ToastUtils.showLong(this, getString(R.string.email_open_camera_permission));
			}
			break;
		case 3:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(Intent.createChooser(intent, getString(R.string.email_choose_file)), ADD_FILE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(bitmaps ==null){
			bitmaps = new ArrayList<Bitmap>();
		}
		if (requestCode == ADD_PICTURE && resultCode == Activity.RESULT_OK) {
			if (data != null && !"".equals(data)) {
				@SuppressWarnings("unchecked")
				ArrayList<YYMediaItem> medias = (ArrayList<YYMediaItem>) data.getSerializableExtra(potoDataKey);
				// Only the first chosen media item is attached.
				if(medias != null && medias.get(0) != null){
					String path = null;
					path = medias.get(0).getMediaPath();
					if(!StringUtils.isNullOrEmpty(path)){
						addAttachment(path);
					}
				}
			}
		}else if(requestCode == ADD_VIDEO && resultCode == Activity.RESULT_OK){
			if (data != null) {
				// Video and file picks both arrive as a URI that getUriPath turns into a path. A
				// null or empty path is dropped.
				String path = getUriPath(this, data.getData());
				if (!StringUtils.isNullOrEmpty(path)) {
					addAttachment(path);
				}
			}
		}else if(requestCode == ADD_CAMERA && resultCode == Activity.RESULT_OK){
			if (data != null) {
				// A camera result is first saved as a JPEG file, because addAttachment works only
				// on paths that exist.
				String recordPath = savaImage2SdCard(data);
				if(!StringUtils.isNullOrEmpty(recordPath)){
					addAttachment(recordPath);
				}
			}
		}else if(requestCode == ADD_FILE && resultCode == Activity.RESULT_OK){
			if (data != null) {
				String path = getUriPath(this, data.getData());// 文件
				if(!StringUtils.isNullOrEmpty(path)){
					addAttachment(path);
				}
			}
		}else if(requestCode == ADD_TO_CONTACT && resultCode == Activity.RESULT_OK){
			if(MailSelectContactActivity.selectDatas != null){
				for (EmailContact info : MailSelectContactActivity.selectDatas) {
					til_addfresser.addTag(info.getNickName(), info.getEmail());
				}
				MailSelectContactActivity.selectDatas = null;
			}
		}else if(requestCode == ADD_CC_CONTACT && resultCode == Activity.RESULT_OK){
			if(MailSelectContactActivity.selectDatas != null){
				for (EmailContact info : MailSelectContactActivity.selectDatas) {
					til_copy.addTag(info.getNickName(), info.getEmail());
				}
				MailSelectContactActivity.selectDatas = null;
			}
		}
	}
	
	/**存到本地*/
	private String savaImage2SdCard(Intent intent) {
		// The file name is the current time in milliseconds plus ".jpg". With a data URI the full
		// image is read through the content resolver; without one the "data" extra bitmap is used.
		// Either bitmap is recycled once written. The method returns "" when nothing was saved or
		// an exception was caught.
		String img_url = System.currentTimeMillis() +".jpg";
		Uri uri = intent.getData();
		String relativePath ="";
		Bitmap photo = null;
		if (uri != null) {
			try {
			photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				if (photo != null) {
					relativePath = IOUtil.savePicToSdcard(photo, FileConfig.EMAIL_ATTACHMENT, img_url);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if (photo != null && !photo.isRecycled()) {
					photo.recycle();
				}
			}
		} else {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
				if (photo != null) {
					relativePath = IOUtil.savePicToSdcard(photo, FileConfig.EMAIL_ATTACHMENT, img_url);
				}
				if(photo!=null && !photo.isRecycled()){
					photo.recycle();
				}
			}
		}
		return relativePath;

	}

	/**
	 * A path that does not exist is ignored. The cap is checked on the running total: 20000 KB
	 * listed plus a 600 KB file gives 20600 > 20480, so a toast is shown and nothing is added,
	 * while a total of exactly 20480 is allowed.
	 */
	private void addAttachment(String path) {
		File file = new File(path);
		if(file.exists()){
			MailAttachmentItemView attachment = null;
			long divide = file.length()/1024L;
			if(ll_attachment_list.getAttachmentSize()+divide>ATTACHMENT_MAX_SIZE){
				ToastUtils.showLong(NewEmailActivity.this, getString(R.string.email_attachment_too_large));
			}else{
				attachment = ll_attachment_list.addAttachment(new MailAttachmentModel(path, file.getName(), divide));
				// File type 1 gets a scaled image thumbnail and type 2 a video frame thumbnail.
				// Both are kept in bitmaps so onDestroy can recycle them.
				if (attachment.getData().getFileType() == 1) {// 图片
					Bitmap scaleBitmap = null;
					scaleBitmap = ImageMemoryOptimize.getSmallBitmapForPath(this, path, thumbnailWidth,thumbnailWidth);
					attachment.iv_icon.setImageBitmap(scaleBitmap);
					bitmaps.add(scaleBitmap);
				} else if (attachment.getData().getFileType() == 2) {// 视频
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,MediaStore.Video.Thumbnails.MICRO_KIND);
					// The micro thumbnail is cropped and scaled to the same square size used for
					// images.
					Bitmap scaleBitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth,thumbnailWidth);
					attachment.iv_icon.setImageBitmap(scaleBitmap);
					bitmaps.add(scaleBitmap);
				}
			}
		}
	}
	
	/**uri返回path*/
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public String getUriPath(final Context context, final Uri uri) {
		if (uri == null) {
			return null;
		}
		String path ;
		if (isKitKatO && DocumentsContract.isDocumentUri(context, uri)) {
			// ExternalStorageProvider
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				if (split != null && split.length > 0 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/"+ split[1];
				}
			}
			// DownloadsProvider
			else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				final String id = DocumentsContract.getDocumentId(uri);
				if (isNumeric(id)) {
					path = getDataColumn(context,ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
					return path;
				} else {
					return "";
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				if (split != null && split.length>0) {
					Uri contentUri = null;
					String type = split[0];
					if("image".equals(type)){
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					}else if("video".equals(type)){
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					}else if("audio".equals(type)){
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}
					final String selection = "_id=?";
					// split[1] is the row id that follows the type prefix in the media document
					// id.
					final String[] selectionArgs = new String[] {split[1]};
					path = getDataColumn(context, contentUri, selection, selectionArgs);
					return path;
				}
			}
		}else{
			if ("content".equalsIgnoreCase(uri.getScheme())) {

				// Return the remote address
				if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
					return uri.getLastPathSegment();
				}
				return getDataColumn(context, uri, null, null);
			}
			// File
			else if("file".equalsIgnoreCase(uri.getScheme())) {
				return uri.getPath();
			}
		}
		return null;
	}
	
	/**
	 * The empty check comes first because "[0-9]*" also matches "". So "123" gives true, while
	 * "raw:/x", "" and null give false.
	 */
	public static boolean isNumeric(String str){
		if (StringUtil.isEmptyOrNull(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches(); 
	}

	 /**
	  * Reads only the _data column of the first row. It returns null when there is no row, the
	  * cursor is null or any exception is caught, and the cursor is closed in every case.
	  */
	 public String getDataColumn(Context context, Uri uri, String selection ,String[] selectionArgs) {
		Cursor cursor = null;
		String column = "_data";
		String[] projection = {column};//筛选字段 
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(column);
				String result = cursor.getString(column_index);
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		EmailTools.newEmailEmailTable = null;
		if(bitmaps!=null && bitmaps.size()>0){
			for (Bitmap bitmap : bitmaps) {
				if(bitmap!=null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * 获取传递过来的值
	 */
	private EmailTable getEmailTable() {
		if (TYPE == 2) {// 草稿箱
			emailTable = EmailTools.newEmailEmailTable;
		} else if (TYPE == 3 || TYPE == 4 || TYPE == 5 || TYPE == 6) {
			emailTable = EmailTools.newEmailEmailTable;
			if (emailTable == null) {
				EsnLogger.e(TAG, "传递过来的数据为空 "
						+ TYPE);
				finish();
				return null;
			}
			wb_mailcontent.setVisibility(View.VISIBLE);
			setWebView();
			String content = getReplyContent();
			wb_mailcontent.loadDataWithBaseURL(null, content, "text/html","utf-8", null);
		}
		return emailTable;
	}
	
	/**
	 * 添加回复的内容
	 * 
	 * @return html文本
	 */
	private String getReplyContent() {
		StringBuffer content = new StringBuffer();
		content.append("<div class=\"nav\" style=\"font-size: 14px;margin-bottom: 2px;\">------"
				+ getResources().getString(R.string.email_input_original_mail)
				+ "------</div>");
		content.append("<div class=\"outer\" style=\"background-color:#F0F0F0; width:100%;border-radius: 6px; padding: 5px 0px\">");
		content.append("<div class=\"box\" style=\"width:100%;overflow: hidden;margin-left: 5px;overflow: hidden;white-space: nowrap;text-overflow: ellipsis;\"><span style=\"display:inline-block;color:#aaa;height:14px;line-height: 14px;font-size: 12px;\">"
				+ getResources().getString(R.string.email_sender)
				+ "</span><p style=\"margin:0;padding:0;border:0;display: inline;width:50%;height:14px;line-height: 12px;font-size: 12px;\"><span style=\"color:#666; line-height: 20px;\">");
		String userName = emailTable.getFromUser();
		if (!StringUtils.isNullOrEmpty(userName)) {
			content.append(TextUtils.htmlEncode(userName));
		}
		String fromAddress = emailTable.getFromAddress();
		if (StringUtils.isNullOrEmpty(fromAddress)) {
			fromAddress = "";
		}
		content.append("</span><span style=\"color:#aaa;\">&nbsp;&nbsp;"
				+ TextUtils.htmlEncode(fromAddress) + "</span></p></div>");
		content.append("<div class=\"box\" style=\"width:100%;overflow: hidden;margin-left: 5px;overflow: hidden;white-space: nowrap;text-overflow: ellipsis;\"><span style=\"display:inline-block;color:#aaa;height:14px;line-height: 14px;font-size: 12px;\">"
				+ getResources().getString(R.string.email_sender)
				+ "</span><p style=\"margin:0;padding:0;border:0;display: inline;width:50%;height:14px;line-height: 14px;font-size: 12px;\"><span style=\"color:#666; line-height: 20px;\">");
		String toAddress = emailTable.getToAddress();
		String touser = emailTable.getToUser();
		String[] touserName = null;
		if (!StringUtils.isNullOrEmpty(toAddress)) {
			String[] strings = toAddress.split(",");
			if (!StringUtils.isNullOrEmpty(touser)) {
				touserName = touser.split(",");
				if (touserName.length > 0) {
					content.append(TextUtils.htmlEncode(touserName[0]));
				}
			}
			content.append("</span><span style=\"color:#aaa;\">");
			if (strings.length > 0) {
				content.append("&nbsp;&nbsp;" + TextUtils.htmlEncode(strings[0]));
			}
			content.append("</span></p></div>");

			// Extra addresses get their own rows with an invisible placeholder label so they line
			// up under the first. With to "b@x,c@x" and users "B", row one shows "B b@x" and row
			// two an empty name and "c@x".
			for (int i = 1; i < strings.length; i++) {
				content.append("<div class=\"box\" style=\"width:100%;overflow: hidden;margin-left: 5px;overflow: hidden;white-space: nowrap;text-overflow: ellipsis;\"><span style=\"display:inline-block;color:#aaa;height:12px;visibility:hidden;line-height: 14px;font-size: 12px;\">"
						+ getResources().getString(R.string.email_placeholder)
						+ "</span><p style=\"margin:0;padding:0;border:0;display: inline;width:50%;height:14px;line-height: 14px;font-size: 12px;\"><span style=\"color:#666; line-height: 20px;\">");
				if (touserName != null && touserName.length > i) {
					content.append(TextUtils.htmlEncode(touserName[i]));
				}
				content.append("</span><span style=\"color:#aaa;\">");
				content.append("&nbsp;&nbsp;" + TextUtils.htmlEncode(strings[i]));
				content.append("</span></p></div>");
			}
		} else {
			content.append("</span></p></div>");
		}
		String copyAddress = emailTable.getCopyAddress();
		if (!StringUtils.isNullOrEmpty(copyAddress)) {
			String copyUser = emailTable.getCopyUser();
			content.append("<div class=\"box\" style=\"width:100%;overflow: hidden;margin-left: 5px;overflow: hidden;white-space: nowrap;text-overflow: ellipsis;\"><span style=\"display:inline-block;color:#aaa;height:14px;line-height: 14px;font-size: 12px;\">"
					+ getResources().getString(R.string.email_CC)
					+ "</span><p style=\"margin:0;padding:0;border:0;display: inline;width:50%;height:14px;line-height: 14px;font-size: 12px;\"><span style=\"color:#666; line-height: 20px;\">");
			String[] ccUserName = null;
			if (!StringUtils.isNullOrEmpty(copyAddress)) {
				String[] strings = copyAddress.split(",");
				if (!StringUtils.isNullOrEmpty(copyUser)) {
					ccUserName = copyUser.split(",");
					if (ccUserName.length > 0) {
						content.append(TextUtils.htmlEncode(ccUserName[0]));
					}
				}
				content.append("</span><span style=\"color:#aaa;\">");
				if (strings.length > 0) {
					content.append("&nbsp;&nbsp;" + TextUtils.htmlEncode(strings[0]));
				}
				content.append("</span></p></div>");

				for (int i = 1; i < strings.length; i++) {
					content.append("<div class=\"box\" style=\"width:100%;overflow: hidden;margin-left: 5px;overflow: hidden;white-space: nowrap;text-overflow: ellipsis;\"><span style=\"display:inline-block;color:#aaa;visibility:hidden;height:14px;line-height: 14px;font-size: 12px;\">"
							+ getResources().getString(R.string.email_placeholder)
							+ "</span><p style=\"margin:0;padding:0;border:0;display: inline;width:50%;height:14px;line-height: 14px;font-size: 12px;\"><span style=\"color:#666; line-height: 20px;\">");
					if (ccUserName != null && ccUserName.length > i) {
						content.append(TextUtils.htmlEncode(ccUserName[i]));
					}
					content.append("</span><span style=\"color:#aaa;\">");
					content.append("&nbsp;&nbsp;" + TextUtils.htmlEncode(strings[i]));
					content.append("</span></p></div>");
				}
			} else {
				content.append("</span></p></div>");
			}
		}
		content.append("<div class=\"box\" style=\"width:100%;overflow: hidden;margin-left: 5px;\"><span style=\"display:inline-block;color:#aaa;height:14px;line-height: 14px;font-size: 12px;\">"
				+ getResources().getString(R.string.email_time)
				+ "</span><p style=\"margin:0;padding:0;border:0;display: inline;width:50%;height:12px;line-height: 14px;font-size: 12px;\"><span style=\"color:#666; line-height: 20px;\">");
		// The date pattern comes from a string resource and uses the default locale. The time is
		// the record's send date in milliseconds.
		SimpleDateFormat dataFormat = new SimpleDateFormat(
				getString(R.string.email_date_hh_mm), Locale.getDefault());
		content.append(dataFormat.format(new Date(emailTable.getSendDate())))
				.append("</div></div>");
		String subject = emailTable.getSubject();
		if (StringUtils.isNullOrEmpty(subject)) {
			subject = "";
		}
		content.append("</br><div>"
				+ getResources().getString(R.string.email_subject)
				+ ";<font color='#aaa'>" + TextUtils.htmlEncode(subject) + "</font></div>");
		String summary = emailTable.getContent();
		if (StringUtils.isNullOrEmpty(summary)) {
			summary = "";
		}
		content.append("</br>" + summary);
		return content.toString();
	}

	/**
	 * JavaScript is off for the quoted HTML. Zoom is supported without built-in controls, and
	 * network images are not blocked.
	 */
	private void setWebView() {
		wb_mailcontent.setVisibility(View.VISIBLE);
		wb_mailcontent.getSettings().setSupportZoom(true);
		wb_mailcontent.getSettings().setBuiltInZoomControls(false);
		wb_mailcontent.getSettings().setLoadWithOverviewMode(true);
		wb_mailcontent.getSettings().setUseWideViewPort(false);
		wb_mailcontent.getSettings().setJavaScriptEnabled(false);
		wb_mailcontent.getSettings().setBlockNetworkImage(false);
		wb_mailcontent.getSettings().setSavePassword(false);
	}
	
	/**
	 * Runs on the thread from onCreate. An empty or null result leaves the current list untouched.
	 */
	private void loadEmailContacts() {
		List<EmailContact> contacts = MailDBHelper.getInstance().getAllContact();
		if(contacts != null && contacts.size() > 0){
			emailContactList.clear();
			emailContactList.addAll(contacts);
		}
	}
	
	@Override
	public void textChange(TagInputLayout tagInput, String text) {
		if(!StringUtils.isNullOrEmpty(text)){
			List<EmailContact> filterList = getMatchEmailContact(text);
			if(filterList == null || filterList.size() == 0){
				return;
			}
			if(contactListView == null){
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.write_new_email_select_contact_item_height) * filterList.size()));
				contactListView = new ListView(this);
				contactListView.setBackgroundColor(Util.getMColor(getResources(), R.color.checking_bg));
				contactListView.setLayoutParams(params);
				contactListView.setDivider(null);
				int index = getIndex(tagInput);
				ll_baseContent.addView(contactListView, index + 1);
				contactSelectAdapter = new ContactSelectAdapter(this);
				contactListView.setAdapter(contactSelectAdapter);
				contactListView.setOnItemClickListener(new SelectContactListener(tagInput));
			}
			contactSelectAdapter.setData(filterList);
		}else{
			if(contactListView != null){
				ll_baseContent.removeView(contactListView);
				contactListView = null;
			}
		}
	}
	
	/**
	 * Filters on the calling thread whenever the cache list exists and returns the filled list.
	 */
	private List<EmailContact> getMatchEmailContact(final String text) {
		final List<EmailContact> filterList = new ArrayList<EmailContact>();
		if(emailContactList == null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadEmailContacts();
					Handler handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							matchEmailContact(text, filterList);
						}
					});
				}
			}).start();
		}else{
			matchEmailContact(text, filterList);
		}
		return filterList;
	}

	/**
	 * Case-sensitive substring match on nickname or email: "li" matches "lily@x" but not a
	 * nickname "Li". Null entries are skipped.
	 */
	private List<EmailContact> matchEmailContact(final String text, final List<EmailContact> filterList) {
		for (EmailContact contact : emailContactList) {
			if(contact != null && (!TextUtils.isEmpty(contact.getNickName()) && contact.getNickName().contains(text)
					|| (!TextUtils.isEmpty(contact.getEmail()) && contact.getEmail().contains(text)))){
				filterList.add(contact);
			}
		}
		return filterList;
	}
	
	/**
	 * Remembers which input the list was created for, and a click turns the chosen adapter item
	 * into a tag there.
	 */
	private class SelectContactListener implements AdapterView.OnItemClickListener{
		
		private TagInputLayout tagInputLayout;
		
		public SelectContactListener(TagInputLayout tagInputLayout) {
			this.tagInputLayout = tagInputLayout;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tagInputLayout.generatateContactTag(contactSelectAdapter.getData().get(position));
		}
	}
	
	/**
	 * Any input other than the recipient field is treated as the copy field.
	 */
	private int getIndex(TagInputLayout tagInputLayout) {
		int index = 0;
		if(tagInputLayout == til_addfresser){
			index = searchViewPosition(ll_baseContent, rl_toBar);
		}else{
			index = searchViewPosition(ll_baseContent, rl_ccBar);
		}
		return index;
	}
	
	/**
	 * Returns 0 when the view is not a direct child, so textChange would then insert the list at
	 * index 1.
	 */
	private int searchViewPosition(ViewGroup parent, View view) {
		int position = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			if(parent.getChildAt(i) == view){
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public void permissionResult(String[] grantResults, String[] deniedResults) {
		isCamera = false;
		if(grantResults != null){
			isCamera = isHasPermission(android.Manifest.permission.CAMERA,grantResults);
		}		
	}
}
