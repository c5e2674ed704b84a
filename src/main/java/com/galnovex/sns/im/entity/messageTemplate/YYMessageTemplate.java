/*
 * Maps one row of a message-template table to an object and back. The Cursor constructor reads the
 * nine columns named by the string constants, and toContentValues writes the same nine keys, so a
 * template read and then written keeps those values. equals and hashCode cover exactly those nine
 * fields, which lets templates be compared or deduplicated by content. The TYPE_ constants are the
 * documented values for the type field.
 */
package com.galnovex.sns.im.entity.messageTemplate;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;

/**
 * 消息模板
 */
public class YYMessageTemplate implements BaseColumns , Serializable
{

    /**
     * Fixed serial version. Changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 979802485149157205L;

    /**
     * 模板编码
     */
    public static final String TEMPLATE_ID = "template_id";

    /**
     * 模板分类编码
     */
    public static final String TEMPLATE_TYPE = "template_type";

    /**
     * 模板分类来源
     */
    public static final String TEMPLATE_ORIGIN = "template_origin";

    /**
     * 模版更新时间
     */
    public static final String TEMPLATE_UTIME = "template_utime";

    /**
     * 模板cn
     */
    public static final String TEMPLATE_CN = "template_cn";


    /**
     * 模板en
     */
    public static final String TEMPLATE_EN = "template_en";

    /**
     * 模板tw
     */
    public static final String TEMPLATE_TW = "template_tw";

    /**
     * 模板分类
     */
    public static final String TEMPLATE_CATEGORY = "template_category";

    /**
     * 模版创建时间
     */
    public static final String TEMPLATE_CTIME = "template_ctime";

    /**
     * 模板类型：KV 、TODO、MUC_NOTIFY、MUC_PROMPT、WORK_NOTIFY
     */
    public static final String TYPE_KV = "KV";
    public static final String TYPE_TODO = "TODO";//待办消息
    public static final String TYPE_MUC_NOTIFY = "MUC_NOTIFY";
    public static final String TYPE_MUC_PROMPT = "MUC_PROMPT";
    public static final String TYPE_WORK_NOTIFY = "WORK_NOTIFY";


    // 模板编码
    private String id;

    // 模板类型
    private String type;

    // 模板来源
    private String origin;

    //更新时间
    private long utime;

    // cn template
    private String templateCn;

    // en template
    private String templateEn;

    //tw template
    private String templateTw;

    // 分类
    private String category;

    /**
     * Creation time, read from and written to the TEMPLATE_CTIME column as a long. It has no
     * getter-side defaulting, so an unset value is 0.
     */
    private long ctime;

    /**
     * Leaves every String null and both times 0. toContentValues then puts null and 0 values for
     * those columns.
     */
    public YYMessageTemplate() {
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     * Each column is looked up by name through YMDbUtil, so the query may return the columns in
     * any order.
     */
    public YYMessageTemplate(Cursor cursor) {
        this.id = YMDbUtil.getString(cursor, TEMPLATE_ID);
        this.type = YMDbUtil.getString(cursor, TEMPLATE_TYPE);
        this.origin = YMDbUtil.getString(cursor, TEMPLATE_ORIGIN);
        this.utime = YMDbUtil.getLong(cursor, TEMPLATE_UTIME);
        this.templateCn = YMDbUtil.getString(cursor, TEMPLATE_CN);
        this.templateEn = YMDbUtil.getString(cursor, TEMPLATE_EN);
        this.templateTw = YMDbUtil.getString(cursor, TEMPLATE_TW);
        this.ctime = YMDbUtil.getLong(cursor, TEMPLATE_CTIME);
        this.category = YMDbUtil.getString(cursor, TEMPLATE_CATEGORY);
    }

    /**
     * Puts the same nine keys that the Cursor constructor reads. The BaseColumns _ID column is not
     * put, so the row id stays under the database's control on insert or update.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TEMPLATE_ID, this.id);
        cv.put(TEMPLATE_TYPE, this.type);
        cv.put(TEMPLATE_ORIGIN, this.origin);
        cv.put(TEMPLATE_UTIME, this.utime);
        cv.put(TEMPLATE_CN, this.templateCn);
        cv.put(TEMPLATE_EN, this.templateEn);
        cv.put(TEMPLATE_TW, this.templateTw);
        cv.put(TEMPLATE_CATEGORY, this.category);
        cv.put(TEMPLATE_CTIME, this.ctime);
        return cv;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public String getTemplateCn() {
        return templateCn;
    }

    public void setTemplateCn(String templateCn) {
        this.templateCn = templateCn;
    }

    public String getTemplateEn() {
        return templateEn;
    }

    public void setTemplateEn(String templateEn) {
        this.templateEn = templateEn;
    }

    public String getTemplateTw() {
        return templateTw;
    }

    public void setTemplateTw(String templateTw) {
        this.templateTw = templateTw;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    @Override
    public String toString() {
        // Debug text only. Values are concatenated, so a null field prints as null, and only some
        // fields are wrapped in quotes.
        return "YYMessageTemplate{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", origin=" + origin +
                ", utime='" + utime + '\'' +
                ", templateCn='" + templateCn + '\'' +
                ", templateEn='" + templateEn + '\'' +
                ", templateTw='" + templateTw + '\'' +
                ", category='" + category + '\'' +
                ", ctime='" + ctime + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so a subclass instance can compare equal to a
        // plain YYMessageTemplate.
        if (!(o instanceof YYMessageTemplate)) return false;

        YYMessageTemplate that = (YYMessageTemplate) o;

        // TextUtils.equals treats two nulls as equal, so two templates with an unset id still
        // match on this field.
        if (!TextUtils.equals(this.getId(), that.getId())) return false;
        if (!TextUtils.equals(this.getType(), that.getType()))
            return false;
        if (!TextUtils.equals(this.getOrigin(), that.getOrigin())) return false;
        if (!(this.getUtime() == that.getUtime())) return false;
        if (!TextUtils.equals(this.getTemplateCn(), that.getTemplateCn())) return false;
        if (!TextUtils.equals(this.getTemplateEn(), that.getTemplateEn())) return false;
        if (!TextUtils.equals(this.getTemplateTw(), that.getTemplateTw())) return false;
        if (!TextUtils.equals(this.getCategory(), that.getCategory())) return false;
        if (!(this.getCtime() == that.getCtime())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal templates always get equal
        // hashes. Null strings contribute 0.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getOrigin() != null ? getOrigin().hashCode() : 0);
        result = 31 * result + (getTemplateCn() != null ? getTemplateCn().hashCode() : 0);
        result = 31 * result + (getTemplateEn() != null ? getTemplateEn().hashCode() : 0);
        result = 31 * result + (getTemplateTw() != null ? getTemplateTw().hashCode() : 0);
        // Folds each long into an int by XOR-ing its high and low halves. For example, utime
        // 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003, which the int cast reduces to 3.
        result = 31 * result + (int) (getUtime() ^ (getUtime() >>> 32));
        result = 31 * result + (int) (getCtime() ^ (getCtime() >>> 32));
        result = 31 * result + (getCategory() != null ? getCategory().hashCode() : 0);
        return result;
    }

}
