/*
 * Maps a file's sharing permissions to and from JSON through Gson. It holds the share mode, the
 * download and edit flags, a talk id, and eight category lists; each list entry carries a role_id
 * list of integers. AggregationRangeParams is the outgoing shape of the same eight categories,
 * with each entry a map to a set of integers. BindingData is built lazily from allDown and allEdit
 * by getBindingData and exposes them as booleans to data-bound views.
 */
package com.galnovex.chaoke.base.esn.vo;

import androidx.databinding.Bindable;
import androidx.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FilePermission {
    @SerializedName("is_share")
    public int                      shareType;
    /**
     * allDown and allEdit are private ints reached through accessors; BindingData treats only the
     * value 1 as true, so 0, 2 or -1 all show as off.
     */
    @SerializedName("all_down")
    private int                 allDown;
    @SerializedName("all_edit")
    private int                 allEdit;
    @SerializedName("file_talk_id")
    public String fileTalkId;

    /**
     * Filled only by getBindingData or setBindingData and cached after that; it is never rebuilt
     * on its own when allDown or allEdit change.
     */
    private BindingData bindingData;

    public ArrayList<MemberInfo>       member;
    public ArrayList<GroupInfo>        group;
    public ArrayList<OrganizationInfo> organization;
    public ArrayList<FilePermissionInfo>          puballuser;
    public ArrayList<QzInfo>           qz;
    public ArrayList<LimitQzInfo>      limitqz;
    public ArrayList<LimitImTalk>      limitimtalk;
    public ArrayList<TalkInfo>         talk;

    /**
     * Every category list starts empty rather than null. Gson builds instances through this no-arg
     * constructor, so a key missing from the JSON leaves an empty list and callers can iterate
     * without null checks.
     */
    public FilePermission() {
        member = new ArrayList<MemberInfo>();
        group = new ArrayList<GroupInfo>();
        organization = new ArrayList<OrganizationInfo>();
        puballuser = new ArrayList<FilePermissionInfo>();
        qz = new ArrayList<QzInfo>();
        limitqz = new ArrayList<LimitQzInfo>();
        limitimtalk = new ArrayList<LimitImTalk>();

        talk = new ArrayList<TalkInfo>();
    }

    public static class TalkInfo {
        @SerializedName("talk_id")
        public String       talkId;
        @SerializedName("power_value")
        public String       powerValue;
        @SerializedName("role_id")
        public List<Integer> roleId;
    }

    /**
     * Unlike the sibling entry types in this class, this one implements Serializable.
     */
    public static class LimitImTalk implements Serializable{
        @SerializedName("imtalk_id")
        public String imTalkId;
        @SerializedName("role_id")
        public List<Integer> roleId;
    }

    public static class LimitQzInfo {
        @SerializedName("name")
        public String       name;
        @SerializedName("qz_id")
        public Integer       qzId;
        @SerializedName("role_id")
        public List<Integer> roleId;
    }

    public static class OrganizationInfo {
        @SerializedName("dept_id")
        public Integer       deptId;
        @SerializedName("dept_name")
        public String       deptName;
        @SerializedName("dept_sub_name")
        public String       deptSubName;
        @SerializedName("qz_id")
        public Integer       qzId;
        @SerializedName("role_id")
        public List<Integer> roleId;
    }

    public static class GroupInfo {
        @SerializedName("gid")
        public String       gid;
        @SerializedName("group_name")
        public String       groupName;
        @SerializedName("qz_id")
        public Integer        qzId;
        @SerializedName("role_id")
        public List<Integer>  roleId;
        @SerializedName("imtalk_id")
        public String imtalkId;
    }

    public static class QzInfo {
        @SerializedName("name")
        public String       name;
        @SerializedName("qz_id")
        public Integer        qzId;
        @SerializedName("role_id")
        public List<Integer>  roleId;
    }

    public static class MemberInfo {
        @SerializedName("dept_id")
        public String       deptId;
        @SerializedName("dept_name")
        public String       deptName;
        @SerializedName("dept_sub_name")
        public String       deptSubName;
        @SerializedName("member_id")
        public Integer        memberId;
        public  String        name;
        @SerializedName("qz_id")
        public Integer        qzId;
        @SerializedName("role_id")
        public  List<Integer>  roleId;
    }

    /**
     * This is the element type of puballuser. Its qzId is a primitive int, so a missing qz_id
     * reads as 0 instead of null, unlike the Integer qzId in the other entry types.
     */
    public static class FilePermissionInfo {
        @SerializedName("qz_id")
        public  int            qzId;
        public String        id;
        public  String        name;
        @SerializedName("role_id")
        public ArrayList<Integer> roleId;
    }

    // 提交设置分享范围打包参数的格式
    public static class AggregationRangeParams {
        @SerializedName("is_share")
        public  int                                  isShare;
        /**
         * Each category is a list of maps from a string key to a HashSet of integers; the set
         * drops duplicates, so adding role 3 twice under the same key keeps one entry.
         */
        public ArrayList<HashMap<String, HashSet<Integer>>> member;
        public ArrayList<HashMap<String, HashSet<Integer>>> group;
        public ArrayList<HashMap<String, HashSet<Integer>>> organization;
        public ArrayList<HashMap<String, HashSet<Integer>>> qz;
        public ArrayList<HashMap<String, HashSet<Integer>>> puballuser;
        public ArrayList<HashMap<String, HashSet<Integer>>> limitqz;
        public ArrayList<HashMap<String, HashSet<Integer>>> limitimtalk;
        public ArrayList<HashMap<String, HashSet<Integer>>> talk;

        /**
         * All eight lists start empty, so a category with no selections serializes as an empty
         * array instead of being dropped, since Gson omits null fields by default.
         */
        public AggregationRangeParams() {
            member = new ArrayList<HashMap<String, HashSet<Integer>>>();
            group = new ArrayList<HashMap<String, HashSet<Integer>>>();
            organization = new ArrayList<HashMap<String, HashSet<Integer>>>();
            qz = new ArrayList<HashMap<String, HashSet<Integer>>>();
            puballuser = new ArrayList<HashMap<String, HashSet<Integer>>>();
            limitqz = new ArrayList<HashMap<String, HashSet<Integer>>>();
            limitimtalk = new ArrayList<HashMap<String, HashSet<Integer>>>();
            talk = new ArrayList<HashMap<String, HashSet<Integer>>>();
        }
    }

    // 文件共享成员数据汇总之后的共享分类数据
    public static class AggregationRange {

    }

    public int getAllDown() {
        return allDown;
    }

    public void setAllDown(int allDown) {
        this.allDown = allDown;
    }

    public int getAllEdit() {
        return allEdit;
    }

    public void setAllEdit(int allEdit) {
        this.allEdit = allEdit;
    }

    // 获取View层数据绑定对象
    public BindingData getBindingData() {
        if (null == bindingData) {
            bindingData = new BindingData(this);
        }
        return bindingData;
    }

    /**
     * Replaces the cached binding object; passing null makes the next getBindingData rebuild it
     * from the current flags.
     */
    public void setBindingData(BindingData bindingData) {
        this.bindingData = bindingData;
    }

    // 提供View层数据绑定的数据结构
    public static class BindingData extends BaseObservable {
        private boolean isAllDown;
        private boolean isAllEdit;

        /**
         * A null argument returns early and leaves both flags false; otherwise each flag is true
         * only when the source int equals exactly 1.
         */
        public BindingData(FilePermission filePermission) {
            if (null == filePermission) {
                return;
            }
            isAllDown = (1 == filePermission.allDown);
            isAllEdit = (1 == filePermission.allEdit);
        }

        @Bindable
        public boolean isAllDown() {
            return isAllDown;
        }

        public void setAllDown(boolean allDown) {
            isAllDown = allDown;
        }

        @Bindable
        public boolean isAllEdit() {
            return isAllEdit;
        }

        public void setAllEdit(boolean allEdit) {
            isAllEdit = allEdit;
        }
    }
}
