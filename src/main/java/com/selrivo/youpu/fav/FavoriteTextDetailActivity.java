/*
 * Shows one saved favorite message: a header with the sender's avatar, name and save time, and a
 * body whose text is parsed into emoji and tappable spans. start() packs the Favorite and an
 * optional title into the intent; init reads the favorite back, then binds the header and then the
 * content, since both read it. The top-bar button calls showOptionDialog, which offers
 * unfavoriting, sharing, copying or cancelling; a successful unfavorite posts a
 * FavoriteUpdateEvent on EventBus and closes the screen. The activity is passed to IMMessageUtil
 * as its click listener, so phone taps lead to a call/copy/add dialog, and URL taps open a web
 * view.
 */
package com.selrivo.youpu.fav;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteOperationDialog;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.FavoriteUpdateEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;
import com.galnovex.sns.im.util.DialogUtil;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.SystemTool;
import com.galnovex.sns.im.util.TimeUtil;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTextDetailActivity extends SimpleTopbarActivity implements IMMessageUtil.onClickedListener{
    /**
     * Set once in init from the EXTRA_FAVORITE extra. The bind methods and the dialog handlers all
     * dereference it and its extra without null checks, so the activity has to be started with
     * that extra, as start() does.
     */
    private YYFavoriteList.Favorite favorite;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView timeView;
    protected TextView contentView;
    private AvatarManager avatarManager;
    
    /**
     * Rebuilt on every showOptionDialog call; the click listener dismisses whichever instance this
     * field holds at that moment.
     */
    private FavoriteOperationDialog optionDialog;
    /**
     * Stored in fields because each dialog's item listener dismisses its own dialog through the
     * field, which is assigned before the dialog is shown.
     */
    private Dialog phoneDialog, contactDialog;
    
    // 长按时交给 Touch 处理，避免触发链接点击
    LinkMovementMethod linkMovementMethod = new LinkMovementMethod() {  
        // Millisecond stamps of the latest down and up events. They are shared by every touch on
        // contentView, and each new ACTION_DOWN overwrites downTime.
        private long downTime = 0l;  
        private long upTime = 0l;  
  
        // The hold length is measured from the last ACTION_DOWN. For example, a down at 1000 and
        // an up at 1450 give 450, which is over 300, so the up goes to Touch and its result is
        // returned without reaching super. A down at 1000 and an up at 1200 give 200, so the event
        // falls through to super, where a link span can fire.
        @Override  
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {  
            switch (event.getAction()) {  
            case MotionEvent.ACTION_DOWN: {  
                downTime = System.currentTimeMillis();  
                break;  
            }  
            case MotionEvent.ACTION_UP: {  
                upTime = System.currentTimeMillis();  
                // The test is strictly greater than, so a press of exactly 300 ms is still handled
                // as a tap.
                if (Long.valueOf(upTime - downTime) > 300) {  
                    return Touch.onTouchEvent(widget, buffer, event);  
                }  
                break;  
            }  
            }  
            // The down, the move events and short ups all go to super, so LinkMovementMethod still
            // sees the whole gesture.
            return super.onTouchEvent(widget, buffer, event);  
        }  
    };
    
    /**
     * The favorite is read back with getSerializableExtra. favTitle may be null or empty, and then
     * getTopbarTitle falls back to the collect string.
     */
    public static void start(Context context, YYFavoriteList.Favorite favorite, String favTitle){
        Intent intent = new Intent(context, FavoriteTextDetailActivity.class);
        intent.putExtra("EXTRA_FAVORITE", favorite);
        intent.putExtra("EXTRA_TITLE", favTitle);
        context.startActivity(intent);
    }
    
    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_favorite_text_detail);
        
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        contentView = (TextView) findViewById(R.id.content);
        // Built from this activity before bindHeader, which uses it to load the avatar.
        avatarManager = new AvatarBuild(this).build();
        
        // If the extra is missing, this is null and bindHeader fails on its first dereference.
        favorite = (YYFavoriteList.Favorite) getIntent().getSerializableExtra("EXTRA_FAVORITE");
        
        bindHeader();
        bindContent();
    }
    
    @Override
    protected Object getTopbarTitle() {
        String title = getIntent().getStringExtra("EXTRA_TITLE");
        if(!TextUtils.isEmpty(title)){
            return title;
        }
        return getString(R.string.collect);
    }
    
    /**
     * FavoriteMoreFunc casts its activity to FavoriteTextDetailActivity in onclick, so it only
     * works when listed by this activity.
     */
    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        return new Class<?>[]{
            FavoriteMoreFunc.class
        };     
    }

    /**
     * The raw message text first has its emoji converted into spans sized at 15sp, converted to
     * pixels. The result goes through parsorContent with empty strings, a 0 and this activity as
     * the listener, which is how onPhoneClick and onUrlClick get called.
     */
    private void bindContent(){
        // 解析消息        
        contentView.setText(IMMessageUtil.parsorContent(EmojiUtil.convertNormalStringToSpannableString(this, favorite.getFavoriteExtra().getMessageContent().getMessage(),
                DensityUtils.sp2px(this, 15)), "", "", "", "", 0, this));
        // Without a movement method, clickable spans in a TextView do not receive taps; the custom
        // one also handles long presses.
        contentView.setMovementMethod(linkMovementMethod);
    }
    
    private void bindHeader(){
        YYFavoriteExtra yyFavoriteExtra = favorite.getFavoriteExtra();
        // created is multiplied by 1000 before formatting, so a stored 2 becomes 2000 ms; a 0
        // leaves the time blank.
        timeView.setText(favorite.getCreated() == 0 ? "" : TimeUtil.parseTimeDetail(favorite.getCreated() * 1000));
        // Any id other than the string "0" gets a user avatar, name and a tap that opens that
        // user's profile, with the id parsed by safeParseInt. With "0", only a pubaccountchat
        // extra that has a pub account fills the header; otherwise the icon and title keep their
        // layout state.
        if(!favorite.getId().equals("0")){
            avatarManager.loadAvatarOnRoute(favorite, AvatarType.user, iconView);
            titleView.setText(favorite.getName());
            iconView.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(favorite.getId()));
                }
            });
        }
        else if (yyFavoriteExtra.getChatType().equals("pubaccountchat") && yyFavoriteExtra.getPubAccount() != null) {
            avatarManager.loadAvatarOnRoute(yyFavoriteExtra.getPubAccount(), AvatarType.pubaccount, iconView);
            titleView.setText(yyFavoriteExtra.getPubAccount().getName());
        }
    }
    
    /**
     * Called from FavoriteMoreFunc's onclick. The dialog is given the favorite and a single
     * listener that dispatches on the clicked view's id.
     */
    public void showOptionDialog(){
        optionDialog = new FavoriteOperationDialog(context, favorite, new AntiFastClickListener() {
            
            @Override
            protected void onValidClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_fav) {
                    // Both ids are strings turned into ints by safeParseInt before the delete
                    // request. Only onSuccess is overridden on the callback.
                    FavoriteManager.getInstance().deleteFavorite(JUMPHelper.safeParseInt(favorite.getFavoriteId()), JUMPHelper.safeParseInt(favorite.getObjId()),
                            new YYIMSimpleCallBack() {
                                
                                @Override
                                public void onSuccess(Object obj) {
                                    onCancelSuccess((BaseRespBean)obj);
                                }
                                
                                // Passes the response to the base onSuccess, then moves the event,
                                // the toast and finish() onto the UI thread with runOnUiThread,
                                // since the callback's thread is not fixed here.
                                public void onCancelSuccess(BaseRespBean respBean) {
                                    super.onSuccess(respBean);
                                    ((Activity) context).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            FavoriteUpdateEvent event = new FavoriteUpdateEvent();
                                            // The event carries type 1 and this favoriteId and is
                                            // posted on the default EventBus for any subscriber;
                                            // the activity then finishes.
                                            event.setType(1);
                                            event.setFavId(favorite.getFavoriteId());
                                            EventBus.getDefault().post(event);
                                            ToastUtil.showShort(context, context.getString(R.string.favorite_cancel_success));
                                            FavoriteTextDetailActivity.this.finish();
                                        }
                                    });
                                }
                            });
                    // Dismissed right after the request is sent, without waiting for the result.
                    optionDialog.dismissDialog();
                }
                else if (id == R.id.dialog_share) {
                    shareFavorite(favorite);
                    optionDialog.dismissDialog();
                }
                else if (id == R.id.dialog_copy) {
                    // Copies the raw message string, not the parsed spans, and leaves the dialog
                    // open.
                    IMHelper.copy(favorite.getFavoriteExtra().getMessageContent().getMessage(), context);
                    ToastUtil.showShort(context, context.getString(com.galnovex.sns.im.R.string.im_copy_clip_sucess));
                }
                else if (id == R.id.dialog_cancel) {
                    optionDialog.dismissDialog();
                }
                
            }
        });
        optionDialog.showDialog();
    }
    
    private void shareFavorite(YYFavoriteList.Favorite item){
        // favType is a numeric string compared with the ordinal of FavType.feed, so this test
        // depends on the order of the enum's constants.
        if(JUMPHelper.safeParseInt(item.getFavType()) == FavoriteManager.FavType.feed.ordinal()){
            Intent intent=new Intent();
            intent.setClass(context, ShareActivity.class);
            //设置动作
            intent.setAction(Intent.ACTION_SEND);
            //设置传输类型
            intent.setType("share");
            intent.putExtra(Intent.EXTRA_TEXT, item.getContent());
            BaseJob baseJob = item.getFavoriteExtra().getBaseJob();
            // Assumes the extra holds a BaseJob; its short name is appended to the feed_from
            // label.
            intent.putExtra("extra_from_name", FavoriteTextDetailActivity.this.getString(R.string.feed_from) + baseJob.getQzShortName());
            //设置传输标题
            intent.putExtra(Intent.EXTRA_TITLE, String.format(context.getString(R.string.feed_content_view_share), item.getFavName()));//动态
            // An image is attached only when the files, the image list and at least one entry
            // exist, and only the first image's path is sent.
            if(baseJob.getFiles() != null && baseJob.getFiles().getImage() != null && baseJob.getFiles().getImage().size() > 0){
                intent.putExtra("EXTRA_IMG", ((MemailFile) baseJob.getFiles().getImage().get(0)).getFilepath());//图片路径
            }
            
            // The deep link is the fixed prefix followed by objId as it stands.
            intent.putExtra("EXTRA_URL", "esn://upesn.com/feedDetail?id="+item.getObjId());
            
            intent.putExtra("extra_from_id", item.getObjId());//来源ID
            
            context.startActivity(intent);
        }
        else {
           //收藏转发分享
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("SHARE_MARK", 9);
            intent.putExtra("MESSAGE_CONTENT_MARK", item.getFavoriteExtra().getMessageContent());
            context.startActivity(intent);
       }
    }

    @Override
    public void onPhoneClick(View view, String phoneNumber) {
        showPhoneDialog(phoneNumber);
    }

    /**
     * Only the url is used: title, content, tag and favType are ignored, and the pub content
     * passed to the web view has empty title, cover, digest and page title.
     */
    @Override
    public void onUrlClick(View view, String url, String title, String content, String tag, String favType) {
        YYMessagePubContent pubContet = new YYMessagePubContent();
        pubContet.setTitle("");
        pubContet.setCoverThumbId("");
        pubContet.setContentSourceUrl(url);
        pubContet.setDigest("");
        YYIMUIProviderHandler.getInstance().getEsnPageProvider()
                .openPubAccountWebView(this, "", url, pubContet);

    }
    
    /**
     * Three options: call, copy or add to contacts. The tapped item is matched by comparing its
     * label with the resource strings, so the three labels have to differ.
     */
    private void showPhoneDialog(final String phone){
        final List<String> options = new ArrayList<String>();
        options.add(getString(com.galnovex.sns.im.R.string.im_chat_text_phone_call));
        options.add(getString(com.galnovex.sns.im.R.string.im_chat_text_phone_copy));
        options.add(getString(com.galnovex.sns.im.R.string.im_chat_text_phone_add));

        phoneDialog = DialogUtil.getListDialog(this, options, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // Dismissed before acting, so the contact dialog opened by the third option does
                // not sit on top of this one.
                phoneDialog.dismiss();
                if (options.get(position).equals(getString(com.galnovex.sns.im.R.string.im_chat_text_phone_call))) {
                    SystemTool.call(FavoriteTextDetailActivity.this, phone);
                } else if (options.get(position).equals(getString(com.galnovex.sns.im.R.string.im_chat_text_phone_copy))) {
                  //复制到剪切板
                    IMHelper.copy(phone,FavoriteTextDetailActivity.this);
                    ToastUtil.showShort(FavoriteTextDetailActivity.this, getString(com.galnovex.sns.im.R.string.im_copy_clip_sucess));
                    
                } else if (options.get(position).equals(getString(com.galnovex.sns.im.R.string.im_chat_text_phone_add))) {
                    //添加到手机通讯录
                    showContactDialog(phone);
                }
            }
        });
        
        // A freshly built dialog is not yet showing, so in practice this always shows it.
        if(!phoneDialog.isShowing()){
            phoneDialog.show();
        }
    }
    
    /**
     * Both options ask for WRITE_CONTACTS with request code 23 and act only inside the permission
     * callback.
     */
    private void showContactDialog(final String phone){
        final List<String> options = new ArrayList<String>();
        options.add(getString(com.galnovex.sns.im.R.string.im_chat_add_new_contract));
        options.add(getString(com.galnovex.sns.im.R.string.im_chat_edit_old_contract));

       contactDialog =  DialogUtil.getListDialog(this, options, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                contactDialog.dismiss();
                if (options.get(position).equals(getString(com.galnovex.sns.im.R.string.im_chat_add_new_contract))) {
                    //添加新联系人
                    requestPermission( 23, Manifest.permission.WRITE_CONTACTS,
                            new PermissionCallBack() {
                                @Override
                                public void permissionResult( String[] grantedPermissions,
                                        String[] deniedPermissions) {
                                    // Acts only when the granted array is non-null and non-empty;
                                    // a denial does nothing and shows nothing.
                                    if(grantedPermissions != null && grantedPermissions.length > 0){
                                        SystemTool.addToPhoneRoster(FavoriteTextDetailActivity.this, phone);
                                    }
                                }
                            });
                    
                } else if (options.get(position).equals(getString(com.galnovex.sns.im.R.string.im_chat_edit_old_contract))) {
                    
                    requestPermission( 23, Manifest.permission.WRITE_CONTACTS,
                            new PermissionCallBack() {
                                @Override
                                public void permissionResult( String[] grantedPermissions,
                                        String[] deniedPermissions) {
                                    if(grantedPermissions != null && grantedPermissions.length > 0){
                                        SystemTool.editContract(FavoriteTextDetailActivity.this, phone);
                                    }
                                }
                            });
                }
            }
        });
        
          // Same show guard as in showPhoneDialog, applied to the new contact dialog.
          if(!contactDialog.isShowing()){
              contactDialog.show();
           }
    }
}
