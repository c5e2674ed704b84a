package com.galnovex.email.utils;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.util.CharacterParser;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.db.EmailContact;

import java.util.List;

/**
 * Helpers for mail contacts: joining address lists for storage, and the avatar text and index
 * letter derived from a nickname.
 */
public class EmailContactUtil {

    /**
     * Joins the strings with ",", e.g. {"a@x.com", "b@x.com"} gives "a@x.com,b@x.com". Null
     * gives "".
     */
    public static String array2String(String[] array) {
        if (array == null) {
            return "";
        }
        return TextUtils.join(",", array);
    }

    public static String list2String(List<String> list) {
        if (list == null) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    /**
     * The contacts' nicknames joined with ","; a contact without a nickname contributes its
     * address.
     */
    public static String putContact2Name(List<EmailContact> contacts) {
        if (contacts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (EmailContact contact : contacts) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(TextUtils.isEmpty(contact.getNickName()) ? contact.getEmail() : contact.getNickName());
        }
        return sb.toString();
    }

    /**
     * A contact of the current mailbox with the avatar text and index letter filled in.
     */
    public static EmailContact createEmailContact(String nickName, String email) {
        EmailContact contact = new EmailContact();
        contact.setNickName(nickName);
        contact.setEmail(email);
        contact.setLogo(getLogoLettersFromNiCkName(nickName));
        contact.setSortLetters(getSortLettersFromNiCkName(nickName));
        if (MailApp.info != null) {
            contact.setEmailUserName(MailApp.info.getFromAddress());
        }
        return contact;
    }

    public static String parseContactLogo(String nickName) {
        return getLogoLettersFromNiCkName(nickName);
    }

    /**
     * Avatar text: the last two characters of a Chinese name ("张三丰" gives "三丰"), otherwise the
     * first letter in upper case ("tom" gives "T"). Empty for an empty name.
     */
    public static String getLogoLettersFromNiCkName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return "";
        }
        String name = nickName.trim();
        if (name.length() == 0) {
            return "";
        }
        char first = name.charAt(0);
        if (first >= 0x4E00 && first <= 0x9FA5) {
            return name.length() > 2 ? name.substring(name.length() - 2) : name;
        }
        return name.substring(0, 1).toUpperCase();
    }

    public static String getSortLettersFromNiCkName(String nickName) {
        return getSortKey(nickName);
    }

    /**
     * Index letter: the upper-case first letter of the name's pinyin, or "#" when it is not A-Z.
     */
    public static String getSortKey(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return "#";
        }
        String pinyin = CharacterParser.getInstance().getSelling(nickName);
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        String letter = pinyin.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
