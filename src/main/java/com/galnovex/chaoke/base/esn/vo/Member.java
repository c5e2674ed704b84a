/*
 * Member is one participant record carried in three ways: as a Parcelable for Android component
 * passing, as Serializable, and as an IUser whose id, name and icon come from member_id, name and
 * avatar. All fields are strings except isOutside, an int that isOutSide turns into a boolean.
 * Parceling writes ten strings and then the int in a fixed order, and createFromParcel reads them
 * back positionally in that same order, so the two must always change together.
 */
package com.galnovex.chaoke.base.esn.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovex.sns.im.entity.avatar.IUser;

import java.io.Serializable;

public class Member implements Parcelable, IUser,Serializable {
    
    private String member_id;
    
    private String has_read;
    private String content_read;
    private String has_view;
    private String message_type;
    // 是否外部用户，1是；0为企业用户
    private int    isOutside;
    
    private String name;
    
    private String avatar;
    private String mobile;
    
    private String refused;
    
    // 当前用户的email
    private String email;
    
    public String getRefused() {
        return refused;
    }
    
    public void setRefused(String refused) {
        this.refused = refused;
    }
    
    public String getMember_id() {
        return member_id;
    }
    
    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }
    
    public String getHas_read() {
        return has_read;
    }
    
    public void setHas_read(String has_read) {
        this.has_read = has_read;
    }
    
    public String getContent_read() {
        return content_read;
    }
    
    public void setContent_read(String content_read) {
        this.content_read = content_read;
    }
    
    public String getHas_view() {
        return has_view;
    }
    
    public void setHas_view(String has_view) {
        this.has_view = has_view;
    }
    
    public String getMessage_type() {
        return message_type;
    }
    
    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }
    
    @Override
    public String getName() {
        return this.name;
    }
    
    /**
     * IUser identity is member_id, so two Member objects with the same member_id report the same
     * getId value even when other fields differ.
     */
    @Override
    public String getId() {
        return this.member_id;
    }
    
    /**
     * getIcon and getAvatar both return the avatar field.
     */
    @Override
    public String getIcon() {
        return this.avatar;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getAvatar() {
        return avatar;
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public String getMobile() {
        return mobile;
    }
    
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    /**
     * The test is > 0, so any positive value counts as outside, and 0 or a negative value does
     * not.
     */
    public boolean isOutSide() {
        boolean isTrue = false;
        if (this.isOutside > 0) {
            isTrue = true;
        }
        return isTrue;
    }
    
    public void setIsOutside(int isOutside) {
        this.isOutside = isOutside;
    }
    
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The read side matches by position, not by name. If a string is added before name here
     * without the matching read, name's value would land in avatar and every later field would
     * shift by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        // Null strings survive the round trip, since Parcel.writeString records null and
        // readString returns it.
        dest.writeString(this.member_id);
        dest.writeString(this.has_read);
        dest.writeString(this.content_read);
        dest.writeString(this.has_view);
        dest.writeString(this.message_type);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.mobile);
        dest.writeString(this.refused);
        dest.writeString(this.email);
        dest.writeInt(this.isOutside);
    }
    
    /**
     * The Parcelable contract requires this public static field named CREATOR for Android to
     * rebuild a Member from a parcel.
     */
    public static final Parcelable.Creator<Member> CREATOR = new Creator<Member>() {
                                                               @Override
                                                               public Member createFromParcel(Parcel source) {
                                                                   // Builds an empty Member and assigns the private
                                                                   // fields directly, without going through the
                                                                   // setters.
                                                                   Member friend = new Member();
                                                                   
                                                                   friend.member_id = source.readString();
                                                                   friend.has_read = source.readString();
                                                                   friend.content_read = source.readString();
                                                                   friend.has_view = source.readString();
                                                                   friend.message_type = source.readString();
                                                                   friend.name = source.readString();
                                                                   friend.avatar = source.readString();
                                                                   friend.mobile = source.readString();
                                                                   friend.refused = source.readString();
                                                                   friend.email = source.readString();
                                                                   friend.isOutside = source.readInt();
                                                                   return friend;
                                                               }
                                                               
                                                               @Override
                                                               public Member[] newArray(int size) {
                                                                   // Used when a parcel holds an array of Member; the
                                                                   // returned array's elements start null.
                                                                   return new Member[size];
                                                               }
                                                           };
}
