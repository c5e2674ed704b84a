/*
 * Shows a text entry inside a combined message list, with emoji, clickable phone numbers and
 * links, and long-press actions. bindView converts the text to emoji spans, then passes it through
 * IMMessageUtil.parsorContent with this row as the click listener. Phone and URL taps therefore
 * come back to onPhoneClick and onUrlClick. A phone tap opens a list dialog to call, copy or add
 * the number. Adding opens a second dialog that requests WRITE_CONTACTS before creating or editing
 * a contact. A long press on the content or the row opens an options dialog, and a shared
 * LinkMovementMethod drops link clicks on long presses.
 */
package com.galnovex.sns.im.adapter.combine.text;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRow;
import com.galnovex.sns.im.adapter.combine.CombineMessageEnum;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;
import com.galnovex.sns.im.util.DialogUtil;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.SystemTool;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TextCombineRow extends BaseCombineRow implements IMMessageUtil.onClickedListener{

    /**
     * These hold the most recently built dialogs so their item listeners can dismiss them; each is
     * replaced on every call.
     */
    private Dialog imageDialog;
    private Dialog contractDialog;

    public TextCombineRow(Context context) {
        super(context);
    }

    @Override
    public void onPhoneClick(View view, String phone) {
        this.showPhoneOptDialog(phone);
    }

    @Override
    public void onUrlClick(View view, String titleUrl, String activityTitle, String activityUrl, String pictureUrl, String uaid) {
        // The link is wrapped in a YYMessagePubContent whose only set data is the source URL; the
        // title, cover and digest are empty strings.
        YYMessagePubContent entity = new YYMessagePubContent();
        entity.setTitle("");
        entity.setCoverThumbId("");
        entity.setContentSourceUrl(titleUrl);
        entity.setDigest("");
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openPubAccountWebView(getContext(), "", titleUrl, entity);
    }

    private void showPhoneOptDialog(final String phone) {
        // The chosen item is matched by comparing labels, not positions, so reordering the list
        // keeps each label's action.
        List<String> list = new ArrayList<String>();
        list.add(getContext().getString(R.string.im_chat_text_phone_call));
        list.add(getContext().getString(R.string.im_chat_text_phone_copy));
        list.add(getContext().getString(R.string.im_chat_text_phone_add));
        // A new dialog is built on every call, so the isShowing check below sees a fresh dialog.
        imageDialog = DialogUtil.getListDialog(getContext(), list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imageDialog.dismiss();
                // The dialog is dismissed before the action runs, so the call, copy or next dialog
                // appears without it.
                if (list.get(position).equals(getContext().getString(R.string.im_chat_text_phone_call))) {
                    SystemTool.call(getContext(), phone);
                }  else if (list.get(position).equals(getContext().getString(R.string.im_chat_text_phone_copy))) {
                    IMHelper.copy(phone, getContext());
                    ToastUtil.showShort(getContext(), getContext().getString(R.string.im_copy_clip_sucess));
                } else if (list.get(position).equals(getContext().getString(R.string.im_chat_text_phone_add))) {
                    showContratOpt(phone);
                }
            }
        });
        if (!imageDialog.isShowing()) {
            imageDialog.show();
        }
    }


    private void showContratOpt(final String phone) {
        List<String> list = new ArrayList<String>();
        list.add(getContext().getString(R.string.im_chat_add_new_contract));
        list.add(getContext().getString(R.string.im_chat_edit_old_contract));
        contractDialog = DialogUtil.getListDialog(getContext(), list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contractDialog.dismiss();
                if (list.get(position).equals(getContext().getString(R.string.im_chat_add_new_contract))) {
                    // The cast requires an MFragmentActivity context. Both branches use request
                    // code 23, and the contact action runs only when grantedPermissions is
                    // non-empty, so a denial does nothing.
                    final MFragmentActivity albumActivity = (MFragmentActivity)getContext();
                    albumActivity.requestPermission(23,
                            Manifest.permission.WRITE_CONTACTS, new PermissionCallBack() {

                                @Override
                                public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                                    if(grantedPermissions != null && grantedPermissions.length > 0){
                                        SystemTool.addToPhoneRoster(getContext(), phone);
                                    }

                                }
                            });
                } else if (list.get(position).equals(getContext().getString(R.string.im_chat_edit_old_contract))){
                    final MFragmentActivity albumActivity = (MFragmentActivity)getContext();
                    albumActivity.requestPermission(23,
                            Manifest.permission.WRITE_CONTACTS, new PermissionCallBack() {

                                @Override
                                public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                                    if(grantedPermissions != null && grantedPermissions.length > 0){
                                        SystemTool.editContract(getContext(), phone);
                                    }

                                }
                            });

                }
            }
        });
        if (!contractDialog.isShowing()) {
            contractDialog.show();
        }
    }

    @Override
    public View getView(View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.combine_text_item, parent, false);
            view.setTag(new TextCombineHolder(view));
        }
        return view;
    }

    @Override
    public View bindView(View view, final YYCombineMessage yyMessage) {

        Object object = view.getTag();
        if (object instanceof TextCombineHolder) {
            TextCombineHolder viewHolder = (TextCombineHolder) object;
            if (yyMessage.getMessageContent() != null) {
                // A business entity whose extend_type is "cardMessage" shows the fixed recent_card
                // string instead of the message text.
                if (yyMessage.getMessageContent().getYyAppBusinessEntity() != null
                        && !TextUtils.isEmpty(yyMessage.getMessageContent().getYyAppBusinessEntity().getExtend_type())
                        && yyMessage.getMessageContent().getYyAppBusinessEntity().getExtend_type().equals("cardMessage")) {
                    viewHolder.content.setText(getContext().getString(R.string.recent_card));
                } else {
                    // Emoji are converted first at the im_text_size font size. parsorContent then
                    // receives empty strings, 0, and this row as the listener for phone and URL
                    // spans.
                    viewHolder.content.setText(IMMessageUtil.parsorContent(EmojiUtil.convertNormalStringToSpannableString(getContext(), yyMessage.getMessageContent().getMessage(), getFontSize()),"","","","",0,this));
                }
                // The movement method is what lets the clickable spans receive taps; one instance
                // is shared by every view this row binds.
                viewHolder.content.setMovementMethod(linkMovementMethod);
            }

            // Long presses on the icon are consumed and do nothing.
            viewHolder.icon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // The content text gets its own long-press listener in addition to the row-level one,
            // and both open the same dialog.
            viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showOpMessageDialog(yyMessage);
                    return true;
                }
            });
        }
        // This is set outside the holder check, so a view with any tag gets the row long-press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOpMessageDialog(yyMessage);
                return true;
            }
        });
        return view;
    }


    protected void showOpMessageDialog(final YYCombineMessage yyMessage) {
        // A new dialog is built on every long press. Copy is offered only for content type 2 and
        // copies the raw message string, not the parsed spans.
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.message_more_op, null);
        dialog.setContentView(dialogView);
        final View copy = dialogView.findViewById(R.id.copy);
        if (yyMessage.getContentType() == 2) {
            copy.setVisibility(View.VISIBLE);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    IMHelper.copy(yyMessage.getMessageContent().getMessage(), context);
                    ToastUtil.showShort(context, context.getString(R.string.im_copy_clip_sucess));
                }
            });
        } else {
            copy.setVisibility(View.GONE);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);// 设置显示位置
        LayoutParams params = dialogWindow.getAttributes();
        // The width is 70% of the screen width, for example 1080 px → 756, written into the
        // window's attribute object.
        params.width = (int) (DensityUtils.getScreenWidth(context) * 0.7);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * start and end are shared by every text view using this instance, so a press's timing comes
     * from the most recent down and up events.
     */
    LinkMovementMethod linkMovementMethod = new LinkMovementMethod(){
        private long start = 0;
        private long end = 0;
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent mEvent) {
            switch (mEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    start = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    end = System.currentTimeMillis();
                    // 长按时不触发链接点击
                    if(Long.valueOf(end-start) > 300){
                        return Touch.onTouchEvent(widget, buffer, mEvent);
                    }
                    break;
            }
            return super.onTouchEvent(widget, buffer, mEvent);
        }
    };

    @Override
    public int getRowType() {
        return CombineMessageEnum.TEXT.ordinal();
    }
    
    private int getFontSize() {
        // getDimension returns pixels as a float, which is truncated to an int.
        return (int)getContext().getResources().getDimension(R.dimen.im_text_size);
    }
}
