/*
 * Static helpers that open the injected chat screen for a group, discussion, public account or
 * single user, and that show a confirm-then-dial dialog for phone calls. Most chat paths funnel
 * into startChat, which puts the id and a type string ("groupchat", "pubaccountchat" or "chat")
 * into the intent. goQunzuChatForResult builds the same intent but launches it from a fragment for
 * a result. Calling goes through showCallDialog, which asks for the CALL_PHONE permission only
 * after the user confirms.
 */
package com.selrivo.youpu.contacts.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.util.JUMPHelper;

public class ContactsClickListenerUtil {
    /**
     * The IM group id is built by JUMPHelper from the numeric group id and its type, then opened
     * as a group chat.
     */
    public static void goQunzuChatWithQz(Context context, final int qzId, final int qzType) {
        final String groupId = JUMPHelper.buildImGroupIdWithQz(qzId, qzType);
        startChat(context, groupId, "groupchat");
    }

    public static void goQunzuChat(Context context, final String gid) {
        startChat(context, gid, "groupchat");
    }

    /**
     * Same extras and flag as startChat, but launched through the fragment, so the result comes
     * back to it with requestCode. It returns silently when no chat screen class is registered.
     */
    public static void goQunzuChatForResult(Fragment fragment, String gid, int requestCode) {
        Class<?> chatUIClass = IMInjectManager.getInstance().getChatUIClass();
        if (null == chatUIClass) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), chatUIClass);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", gid);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", "groupchat");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Discussions open as "groupchat" too, with an id composed by JUMPHelper from the group id and
     * the discussion id.
     */
    public static void goDiscussionChat(Context context, String qzId, String disId) {
        goIMDiscussionChat(context, JUMPHelper.buildIMDGroupId(qzId, disId));
    }

    public static void goIMDiscussionChat(Context context, final String gid) {
        startChat(context, gid, "groupchat");
    }

    public static void goIMPubaccountChat(final Context context, final String paId) {
        startChat(context, paId, "pubaccountchat");
    }

    /**
     * Picking oneself opens one's own profile page instead of a chat; a null context does nothing.
     */
    public static void chatUser(final Context context, final int touid) {
        if (context == null) {
            return;
        }

        if (touid == UserInfoManager.getInstance().getMuserId()) {
            RedirectHelper.startUserInfo(context, touid, false, 0, "", false);
        } else {
            startChat(context, String.valueOf(touid), "chat");
        }
    }

    public static void startChat(Context context, String id, String type) {
        // The chat activity class comes from IMInjectManager; when none is injected the call does
        // nothing and shows no error.
        Class<?> chatUIClass = IMInjectManager.getInstance().getChatUIClass();
        if (null == chatUIClass) {
            return;
        }
        Intent intent = new Intent(context, chatUIClass);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", id);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", type);
        // With CLEAR_TOP an existing chat activity in the task is reused and the activities above
        // it are removed, rather than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * mobile only appears in the dialog text, while phone is the number dialled, so the two may
     * differ.
     */
    public static void callUser(Activity activity, String mobile, final String phone) {
        showCallDialog(activity, mobile, phone);
    }

    private static void showCallDialog(final Activity activity, String mobile,
                                       final String phone) {
        // The message fills call_to_alert with mobile; the negative button has no listener and
        // only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity)
                .setTitle(R.string.call).setMessage(String.format(
                        activity.getString(R.string.call_to_alert), mobile))
                .setGrivty(Gravity.LEFT)
                .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {

                    @Override
                    public void onValidClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials at once without the dialer screen, which is why
                        // CALL_PHONE is requested. The activity is cast to MFragmentActivity, so
                        // callUser must be given one or the confirm click throws
                        // ClassCastException.
                        final Intent intent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + phone));
                        ((MFragmentActivity) activity).requestPermission(0, new String[]{"android.permission.CALL_PHONE"}, false, new PermissionCallBack() {

                            @Override
                            public void permissionResult(String[] permissions, String[] deniedPermissions) {
                                // The call is placed only when the callback's first permission is
                                // CALL_PHONE; null, empty or any other first entry shows the
                                // call-permission toast.
                                if (permissions != null && permissions.length > 0 && "android.permission.CALL_PHONE".equals(permissions[0])) {
                                    try {
                                        // A failed dial shows the call-permission toast to the
                                        // user.
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        ToastUtil.showLongToast(activity, R.string.call_phone_alert);
                                    }
                                } else {
                                    ToastUtil.showLongToast(activity, R.string.call_phone_alert);
                                }

                            }

                        });

                    }
                }).setNegativeButton(R.string.cancel, null);
        // Nothing is dialled until the positive button is clicked.
        builder.create().show();
    }
}
