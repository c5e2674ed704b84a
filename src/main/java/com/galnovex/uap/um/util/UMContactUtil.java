package com.galnovex.uap.um.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.log.Log;

import java.util.ArrayList;

/**
 * 通讯录操作
 */
public class UMContactUtil {

    /**
     * 新建一个联系人（姓名、手机、单位与职位、办公电话、邮箱、地址，空的项不写）；
     * 结果写进 args 的 "saved"（"true"/"false"）
     */
    public static void saveContactInfo(Context context, UMEmployee employee, UMEventArgs args) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        if (!TextUtils.isEmpty(employee.getEmployeeName())) {
            ops.add(data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, employee.getEmployeeName())
                    .build());
        }
        if (!TextUtils.isEmpty(employee.getMobile())) {
            ops.add(data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, employee.getMobile())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        if (!TextUtils.isEmpty(employee.getOfficeTel())) {
            ops.add(data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, employee.getOfficeTel())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                    .build());
        }
        if (!TextUtils.isEmpty(employee.getOrgName()) || !TextUtils.isEmpty(employee.getJobName())) {
            ops.add(data(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, employee.getOrgName())
                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, employee.getJobName())
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .build());
        }
        if (!TextUtils.isEmpty(employee.getOfficeEmail())) {
            ops.add(data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, employee.getOfficeEmail())
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }
        if (!TextUtils.isEmpty(employee.getAddress())) {
            ops.add(data(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, employee.getAddress())
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                    .build());
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            args.put("saved", "true");
        } catch (Exception e) {
            Log.e("UMContactUtil", "saveContactInfo", e);
            args.put("saved", "false");
        }
    }

    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
