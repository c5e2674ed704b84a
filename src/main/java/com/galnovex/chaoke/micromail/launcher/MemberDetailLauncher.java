package com.galnovex.chaoke.micromail.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.micromail.ui.AddMemailActivity;
import com.selrivo.youpu.app.task.TaskEditActivity;

import java.util.ArrayList;

/**
 * Screens the mail pages open outside the mail module: a member's detail, the mail editor for a
 * reply, forward or addition, a task made from a mail, a phone conference with the mail's members,
 * and the contact picker.
 */
public class MemberDetailLauncher {

    /** Task type the task editor uses for an ordinary task. */
    private static final int TASK_TYPE = 35;

    public static void startMemberDetail(Context context, int qzId, int memberId) {
        RedirectHelper.startUserInfo(context, memberId);
    }

    public static void showMemberDetail(Context context, int qzId, int memberId) {
        startMemberDetail(context, qzId, memberId);
    }

    public static void launch(Context context, int qzId, int memberId) {
        startMemberDetail(context, qzId, memberId);
    }

    /**
     * Opens the mail editor.
     *
     * @param model      Draft.Type: 5 reply, 6 reply to a reply / forward, 7 add to the mail
     * @param recipients the mail's recipients, preselected in the editor
     * @param replyId    the reply answered, -1 for none
     */
    public static void startEditMemail(Activity activity, int qzId, int model, String memailId,
                                       ArrayList<String> recipients, int replyId, int requestCode) {
        Intent intent = new Intent(activity, AddMemailActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("mid", memailId);
        intent.putStringArrayListExtra("receiver_list", recipients);
        intent.putExtra("reply_id", replyId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the task editor filled from the mail (title, content and attachments). */
    public static void createTask(Activity activity, int qzId, Memail memail) {
        Intent intent = new Intent(activity, TaskEditActivity.class);
        intent.putExtra("memail_info", GsonUtils.toJson(memail));
        intent.putExtra("extra_type", TASK_TYPE);
        activity.startActivity(intent);
    }

    /** Starts a phone conference with the members. */
    public static void startChat(Context context, int qzId, int model, ArrayList<TalkMember> members) {
        RedirectHelper.startTalkCall(context, model, members);
    }

    /**
     * Opens the contact picker; the picked users come back in "data2" to requestCode.
     *
     * @param selected    users shown as already picked
     * @param selectedDel whether the already picked users can be removed
     */
    public static void launch(Activity activity, String title, int navColor, int model, int scope,
                              ArrayList<UserData> selected, boolean selectedDel, int requestCode) {
        Class pickerClass = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        if (pickerClass == null) {
            return;
        }
        Intent intent = new Intent(activity, pickerClass);
        if (selected != null && selected.size() > 0) {
            ArrayList<String> list = new ArrayList<String>();
            for (UserData user : selected) {
                list.add(user.toString());
            }
            intent.putStringArrayListExtra("extra_selected_list", list);
            intent.putExtra("extra_selected_del", selectedDel);
        }
        intent.putExtra("nav_title", title);
        intent.putExtra("nav_bg", navColor);
        intent.putExtra("model", model);
        intent.putExtra("extra_scope", scope);
        activity.startActivityForResult(intent, requestCode);
    }
}
