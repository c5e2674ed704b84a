package com.galnovex.uap.um.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;

/**
 * 交给系统应用完成的设备功能：通讯录、短信、彩信、电话、邮件
 */
public class UMDeviceResource {
    public static final int REQUEST_CONTACT = 0x5C01;

    private final Activity activity;

    public UMDeviceResource(Activity activity) {
        this.activity = activity;
    }

    /** 打开通讯录选一个电话号码 */
    public void getTelephoneContent() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_CONTACT);
    }

    /** 打开短信编辑，收件人可以是逗号分隔的多个号码 */
    public void sendSMS(String receive, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + receive.replace(",", ";")));
        intent.putExtra("sms_body", message);
        activity.startActivity(intent);
    }

    /** 打开彩信编辑，带上图片（页面路径，见 ThirdControl.getFile） */
    public void sendCaixin(String receive, String message, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra("address", receive);
        intent.putExtra("sms_body", message);
        File image = ThirdControl.getFile(activity, imgPath);
        intent.putExtra(Intent.EXTRA_STREAM, androidx.core.content.FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".provider", image));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        activity.startActivity(intent);
    }

    /** 打开拨号盘并填好号码 */
    public void openCallPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /** 打开邮件编辑：to 为第一收件人，moreTo 为其余收件人，cc 为抄送（可为 null） */
    public static void sendEmail(Activity activity, String to, String title, String content,
                                 String[] moreTo, String[] cc) {
        int count = 1 + (moreTo == null ? 0 : moreTo.length);
        String[] receivers = new String[count];
        receivers[0] = to;
        if (moreTo != null) {
            System.arraycopy(moreTo, 0, receivers, 1, moreTo.length);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, receivers);
        if (cc != null && cc.length > 0 && !TextUtils.isEmpty(cc[0])) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, title == null ? "" : title));
    }
}
